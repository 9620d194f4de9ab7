package de.fenvonia.flinkster;

import android.os.Bundle;

/**
 * The launcher: opens the main screen and closes itself.
 */
public class StartupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentStarter.startMainActivity(this);
        finish();
    }
}
