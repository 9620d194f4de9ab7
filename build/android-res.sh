#!/usr/bin/env bash
# The Android part of the Maven build, run by pom.xml in the initialize phase:
#  1. installs Debian's aapt and android-framework-res when they are missing;
#  2. copies src/main/java to target/android/src without the files listed in build/not-compiling.txt;
#  3. unpacks the AARs that maven-dependency-plugin copied: classes into target/classes (test-only AARs into
#     target/test-classes), res/ patched so that aapt v1 accepts it;
#  4. runs aapt over the app's res (first) and every AAR's res: R.java for the app, its extra packages and
#     every library package, the resource apk, and Robolectric's test_config.properties;
#  5. relocates the Kotlin Android Extensions plugin for the plain kotlin-compiler.
# Usage: android-res.sh <extra app packages, colon-separated>
set -euo pipefail
extra_app_packages=$1
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
android=$target/android
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

if ! command -v aapt >/dev/null || [ ! -f "$framework" ] || ! command -v unzip >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

# 2. sources that compile
rm -rf "$android/src"
mkdir -p "$android/src"
cp -r "$base/src/main/java/." "$android/src/"
sed '/^[[:space:]]*#/d' "$base/build/not-compiling.txt" | while read -r path; do
	[ -n "$path" ] && rm -f "$android/src/$path"
done

# 3. AARs
fix_res_for_aapt1() {
	local res=$1
	find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
	find "$res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
		s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
		s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
		s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
		s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
	' {} +
	find "$res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
}

res_dirs=()
lib_packages=()
for scope in main test; do
	classes=$target/classes
	[ "$scope" = test ] && classes=$target/test-classes
	mkdir -p "$classes"
	for aar in "$android/aars/$scope"/*.aar; do
		[ -e "$aar" ] || continue
		name=$(basename "$aar" .aar)
		out=$android/unpacked/$name
		if [ ! -f "$out/.done" ]; then
			rm -rf "$out"
			mkdir -p "$out"
			unzip -q -o "$aar" -d "$out"
			[ -d "$out/res" ] && fix_res_for_aapt1 "$out/res"
			if [ "${name%%-[0-9]*}" = mvp ] && [ -f "$out/classes.jar" ]; then
				java -cp "$android/tools/asm.jar:$android/tools/asm-commons.jar" "$base/build/Remap.java" \
					"$out/classes.jar" "$out/classes-androidx.jar" \
					android/support/annotation/=androidx/annotation/ \
					android/support/v4/app/=androidx/fragment/app/ \
					android/support/v7/app/=androidx/appcompat/app/
				mv "$out/classes-androidx.jar" "$out/classes.jar"
			fi
			touch "$out/.done"
		fi
		for jar in "$out/classes.jar" "$out"/libs/*.jar; do
			[ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
		done
		if [ "$scope" = main ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
			res_dirs+=(-S "$out/res")
			lib_packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$out/AndroidManifest.xml")")
		fi
	done
done

# 4. resources
gen=$target/generated-sources/aapt
rm -rf "$gen"
mkdir -p "$gen" "$android/assets" "$android/test-config/com/android/tools"
packages=$extra_app_packages
for p in "${lib_packages[@]}"; do packages=$packages:$p; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M "$manifest" -S "$base/src/main/res" "${res_dirs[@]}" -A "$android/assets" -I "$framework" \
	-J "$gen" --output-text-symbols "$android" --extra-packages "$packages" -F "$android/resources.ap_"

app_package=$(perl -ne 'print $1 if /package="([^"]+)"/' "$manifest")
cat > "$android/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_merged_assets=$android/assets
android_resource_apk=$android/resources.ap_
android_custom_package=$app_package
EOF

# 5. Kotlin Android Extensions for the plain compiler
plugin=$android/tools/kotlin-android-extensions-unshaded.jar
if [ ! -f "$plugin" ]; then
	java -cp "$android/tools/asm.jar:$android/tools/asm-commons.jar" "$base/build/Remap.java" \
		"$android/tools/kotlin-android-extensions.jar" "$plugin" org/jetbrains/kotlin/com/intellij/=com/intellij/
fi
