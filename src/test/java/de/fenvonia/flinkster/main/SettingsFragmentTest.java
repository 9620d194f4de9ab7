/*
 * Opens the settings page of the main activity and checks that its controls write through to the
 * fragment's dataManager and searchSettings. It also checks the version text and the ten-tap path
 * to the test server. Before each test the static search settings are cleared by reflection, so
 * every test begins as a new process would.
 */
package de.fenvonia.flinkster.main;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static de.fenvonia.flinkster.Screens.fragment;
import static de.fenvonia.flinkster.Screens.logIn;
import static de.fenvonia.flinkster.Screens.mainScreen;
import static de.fenvonia.flinkster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.constants.RequestCode;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class SettingsFragmentTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    /**
     * The search settings live in a static of the app's process; each test starts the app anew,
     * so they are dropped as a new process would not have them.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        // The field is static, so set receives null as the target object. Renaming the field makes
        // every test in this class fail here.
        Field instance = SearchSettings.class.getDeclaredField("searchSettings");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void choicesAreStoredAndTheDurationMovesTheSearchEnd() {
        BaseMainActivity main = mainScreen(R.id.nav_item_setting);
        SettingsFragment settings = fragment(main, SettingsFragment.class);

        Switch notifications = main.findViewById(R.id.check_notifications);
        // Notifications start switched on; one click must turn them off in the data manager too.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertFalse(settings.dataManager.notifications());
        // the app's analytics stand-in collects nothing, so there is no usage data to switch
        assertFalse(main.findViewById(R.id.check_usage_data_section).isShown());

        Spinner duration = main.findViewById(R.id.spinner_duration);
        assertEquals("1 hour", duration.getSelectedItem().toString());
        // Position 1 is the second duration choice. Idling the main looper runs the spinner's
        // selection listener, after which the duration is stored as 120 minutes. The search window
        // then spans 120 × 60000 = 7,200,000 ms from begin to end.
        duration.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, settings.dataManager.getDuration());
        assertEquals(120 * 60000L, settings.searchSettings.cloneEnd().getTimeInMillis()
                - settings.searchSettings.cloneBegin().getTimeInMillis());

        assertEquals(FlinksterAPIApplication.instance.versionInfoString(), text(main, R.id.text_version));
    }

    @Test
    public void tenFastTapsOfferTheTestServerWhichThenTakesTheCalls() {
        logIn("1000123", "geheim123");
        BaseMainActivity main = mainScreen(R.id.nav_item_setting);
        View icon = main.findViewById(R.id.ic_launcher_icon);
        View choices = main.findViewById(R.id.api_choices);
        // Nine taps must not reveal the API choices; the tenth does.
        for (int i = 0; i < 9; i++) {
            icon.performClick();
        }
        assertFalse(choices.isShown());
        icon.performClick();
        assertTrue(choices.isShown());

        // The number of server calls before the switch is recorded, so only calls made afterwards
        // are checked.
        int before = StandInServer.ensureRunning().hal3CallsReceived().size();
        main.findViewById(R.id.api_test).performClick();

        assertTrue(fragment(main, SettingsFragment.class).appMode.isTestMode());
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result, with the first-launch request code's ordinal.
        assertEquals(RequestCode.LOGIN_REQUEST_FIRST_LAUNCH.ordinal(), login.requestCode);
        // Waits until the demo login call appears among the calls made after the switch, which
        // shows the test server is now taking the calls.
        idleUntil(() -> {
            List<String> calls = StandInServer.ensureRunning().hal3CallsReceived();
            return calls.subList(before, calls.size()).contains("/hal3demo Api.login");
        });
    }
}
