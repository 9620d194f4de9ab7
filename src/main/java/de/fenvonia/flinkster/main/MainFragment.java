package de.fenvonia.flinkster.main;

import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

/**
 * Base of the fragments the main screen shows through its navigation. Subclasses are injected by
 * FlinksterBaseFragment's constructor.
 */
public class MainFragment extends FlinksterBaseFragment {
}
