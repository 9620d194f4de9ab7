package de.fenvonia.flinkster;

import dagger.Module;

import de.fenvonia.flinkster.main.BaseMainActivity;

/**
 * The app's own entry points that FlinksterBaseModule does not list: the application, which
 * FlinksterAPIApplication.onCreate injects, and the main screen. This must stay in step with
 * FlinksterApplicationModule$$ModuleAdapter.
 */
@Module(complete = false, library = true, injects = {FlinksterApplication.class, BaseMainActivity.class})
public class FlinksterApplicationModule {
}
