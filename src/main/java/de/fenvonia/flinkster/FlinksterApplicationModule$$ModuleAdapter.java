package de.fenvonia.flinkster;

import dagger.internal.ModuleAdapter;

/**
 * Dagger adapter of {@link FlinksterApplicationModule}: it injects FlinksterApplication and
 * BaseMainActivity and provides nothing.
 */
public final class FlinksterApplicationModule$$ModuleAdapter extends ModuleAdapter<FlinksterApplicationModule> {
    private static final String[] INJECTS = { "members/de.fenvonia.flinkster.FlinksterApplication",
                                              "members/de.fenvonia.flinkster.main.BaseMainActivity" };

    private static final Class<?>[] STATIC_INJECTIONS = {};

    private static final Class<?>[] INCLUDES = {};

    public FlinksterApplicationModule$$ModuleAdapter() {
        // module class, injectable types, static injections, overrides = false, includes,
        // complete = false, library = true
        super(FlinksterApplicationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override public FlinksterApplicationModule newModule() {
        return new FlinksterApplicationModule();
    }
}
