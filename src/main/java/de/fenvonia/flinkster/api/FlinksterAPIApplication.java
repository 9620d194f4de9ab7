/*
 * Abstract application base that builds the dependency graph on start and exposes it through a
 * static inject method. It also reads two boolean feature flags from resources and builds a
 * version label from package info.
 */
package de.fenvonia.flinkster.api;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.List;

/**
 * Superklasse der Applikation.
 */
public abstract class FlinksterAPIApplication extends Application {

    private static ObjectGraph applicationGraph;

    public static FlinksterAPIApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before the graph is built, because the module's constructor reads this field
        // during getModules().
        instance = this;

        applicationGraph = ObjectGraph.create(getModules().toArray());
        // The graph is stored on the line above before this call, so objects created while
        // injecting the application can already use the static inject.
        applicationGraph.inject(this);
    }

    public boolean showTimeframe() {
        return getResources().getBoolean(R.bool.showTimeframe);
    }

    public boolean showUnLockCar() {
        return getResources().getBoolean(R.bool.showUnlockCar);
    }

    public String versionInfoString() {
        String versionName = "?";
        int versionCode = -1;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(FlinksterAPIApplication.class.getSimpleName(), "something wrong", e);
        }

        // For versionName 1.2 and versionCode 5 this gives the display name followed by Version
        // 1.2-5; if the package lookup fails it gives Version ?--1.
        return getString(R.string.app_display_name) + " Version " + versionName + "-" + versionCode;
    }

    protected List<Object> getModules() {
        return Arrays.asList(new Object[]{new FlinksterAPIModule()});
    }

    public static void inject(Object object) {
        // Only usable after onCreate, because applicationGraph stays null until then.
        applicationGraph.inject(object);
    }

}
