package de.fenvonia.flinkster.main;

/**
 * A fragment of the main screen names the navigation item that shows it.
 */
public interface FragmentIdentifier {

    /**
     * @return the id of the fragment's navigation item
     */
    int getFragmentId();
}
