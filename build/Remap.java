// Copies a jar, renaming class references by package prefix (ASM). Used by the build for two things:
// relocating the Kotlin Android Extensions plugin to the plain kotlin-compiler's packages, and moving a
// library built on the old support library to androidx, as Jetifier does.
// Run: java -cp asm.jar:asm-commons.jar Remap.java in.jar out.jar old/prefix/=new/prefix/ ...
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Remap {
	public static void main(String[] args) throws IOException {
		Map<String, String> prefixes = new LinkedHashMap<>();
		for (int i = 2; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			prefixes.put(pair[0], pair[1]);
		}
		Remapper remapper = new Remapper() {
			@Override
			public String map(String name) {
				for (Map.Entry<String, String> e : prefixes.entrySet()) {
					if (name.startsWith(e.getKey())) {
						return e.getValue() + name.substring(e.getKey().length());
					}
				}
				return name;
			}
		};
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
			Set<String> written = new HashSet<>();
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				byte[] data = in.readAllBytes();
				String name = e.getName();
				if (name.endsWith(".class")) {
					ClassReader reader = new ClassReader(data);
					ClassWriter writer = new ClassWriter(0);
					reader.accept(new ClassRemapper(writer, remapper), 0);
					data = writer.toByteArray();
					name = remapper.map(name.substring(0, name.length() - 6)) + ".class";
				}
				if (written.add(name)) {
					out.putNextEntry(new ZipEntry(name));
					out.write(data);
					out.closeEntry();
				}
			}
		}
	}
}
