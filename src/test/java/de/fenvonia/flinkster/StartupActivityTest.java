/*
 * Follows the launcher path. The package's MAIN/LAUNCHER intent must resolve to StartupActivity,
 * which must finish itself and start the activity named by the map_activity_name string. That main
 * screen is then opened from the started intent, and its navigation drawer is switched from the
 * map item to the settings item.
 */
package de.fenvonia.flinkster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import de.fenvonia.flinkster.main.BaseMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.StandInTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(StandInTestRunner.class)
public class StartupActivityTest {

    @Test
    public void launcherLeadsToTheMainScreenWithItsNavigation() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(StartupActivity.class.getName(), launcher.activityInfo.name);

        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
        // Nothing runs the looper between setup and this read, so StartupActivity must start the
        // next screen and mark itself finishing during its own setup.
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertTrue(startup.isFinishing());
        // The expected class name comes from a string resource of the bw R class, not from a class
        // literal.
        assertEquals(app.getString(de.fenvonia.flinkster.bw.R.string.map_activity_name), next.getComponent().getClassName());

        // The main screen is built from the very intent StartupActivity started, so any extras it
        // carries reach BaseMainActivity.
        BaseMainActivity main = Robolectric.buildActivity(BaseMainActivity.class, next).setup().get();
        Menu navigation = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        assertEquals(6, navigation.size());
        assertTrue(navigation.findItem(R.id.nav_item_map).isChecked());

        // Flags 0 is passed. The checks that follow require the settings item to become checked
        // and its text_version view to be shown.
        navigation.performIdentifierAction(R.id.nav_item_setting, 0);
        assertTrue(navigation.findItem(R.id.nav_item_setting).isChecked());
        assertTrue(main.findViewById(R.id.text_version).isShown());
    }
}
