package de.fenvonia.flinkster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.StandInTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start command of the README: starts the stand-in server, then the app as Android would (the
 * application named in the manifest, then its MAIN/LAUNCHER activity, then each activity the app
 * starts itself) and, for every screen reached, prints the texts it shows and writes a picture of
 * it to target/screens/. The normal build leaves this class out; it runs with -Dtest=StartApp.
 */
@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        StandInServer.ensureRunning();
        SCREENS.mkdirs();

        // The application has been created from the manifest at this point.
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);

        for (int screen = 1; intent != null && screen <= 10; screen++) {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (target == null || !packageName.equals(target.activityInfo.packageName)) {
                System.out.println("The app asks for " + intent + ", which is outside the app.");
                break;
            }
            Class<? extends Activity> activityClass = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            settle(activity);
            show(screen, activity);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /**
     * Runs the main looper until what the screen shows has not changed for a second (answers of
     * the stand-in server arrive meanwhile), at most ten seconds.
     */
    private static void settle(Activity activity) throws InterruptedException {
        List<String> shown = visibleTexts(activity);
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 10000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> now = visibleTexts(activity);
            if (!now.equals(shown)) {
                shown = now;
                stableSince = System.currentTimeMillis();
            }
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        File picture = new File(SCREENS, screen + "-" + name + ".png");
        System.out.println();
        System.out.println("== Screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (closed itself)" : ""));
        for (String text : visibleTexts(activity)) {
            System.out.println("   " + text);
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + picture.getPath());
    }

    /**
     * The texts of the text views that are on the screen, in layout order; an empty input shows
     * its hint in brackets.
     */
    private static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (!TextUtils.isEmpty(textView.getText())) {
                texts.add(textView.getText().toString());
            } else if (!TextUtils.isEmpty(textView.getHint())) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = firstUncovered(group); i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Children are drawn in order, so an opaque child as large as its parent hides the ones before
     * it (e.g. a view laid over a fragment's content).
     */
    private static int firstUncovered(ViewGroup group) {
        for (int i = group.getChildCount() - 1; i > 0; i--) {
            View child = group.getChildAt(i);
            Drawable background = child.getBackground();
            if (child.isShown() && background != null && background.getOpacity() == PixelFormat.OPAQUE
                    && child.getWidth() >= group.getWidth() && child.getHeight() >= group.getHeight()) {
                return i;
            }
        }
        return 0;
    }
}
