/*
 * Sliding search panel that collects a location, a result count, a search radius, vehicle classes
 * and a timeframe, and stores them in the shared SearchSettings. setupSearchPanel must run once
 * after the layout is inflated, because it looks up the child views, loads the animations and
 * wires the spinners and buttons; openSearchPanel and closeSearchPanel then show and hide the
 * panel. Choosing a location starts a reverse-geocoding lookup and a closest-city request, and
 * that reply in turn triggers a vehicle-class request for the city. Each reply arrives through a
 * one-shot receiver kept in a field. setSearchData finally copies the panel's choices into
 * SearchSettings.
 */
package de.fenvonia.flinkster.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.VehicleClass;
import de.fenvonia.flinkster.api.hal3.requests.GetClassesByCityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetClosestCityRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetClassesByCityResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetClosestCityResponse;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ITimeframeView;
import de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

/**
 * Implements ITimeframeView so SelectTimeframeDelegate can reach the four date and time buttons
 * and read the initial timeframe.
 */
public class SearchPanelView extends FrameLayout implements ITimeframeView
{
    /**
     * Created in setupSearchPanel, so refreshDates and setSearchData can only run after setup.
     */
    private SelectTimeframeDelegate timeframeDelegate;

    @Inject
    DataManager dataManager;
    @Inject
    FormattingHelper formattingHelper;
    @Inject
    GeocodingAPI geocoder;
    @Inject
    SearchSettings searchSettings;
    @Inject
    HAL3Client hal3Client;
    @Inject
    CityStore cityStore;
    @Inject
    AccountManager accountManager;
    @Inject
    AnalyticManager analyticManager;
    @Inject
    @Named("SearchPanelView")
    Logger logger;

    private View searchPanelContent;
    private View searchPanelBackground;

    private Animation slideIn;
    private Animation slideOut;

    private Animation fadeOut;
    private Animation fadeIn;

    private Spinner spinner;

    private TextView searchField;

    private FragmentActivity activity;

    /**
     * Guards the search field so that one tap opens at most one autocomplete screen. A tap clears
     * it, and only enableSearchField sets it again.
     */
    private boolean searchFieldEnable = true;
    
    /* CarClass */
    private Button carClassButton;
    /**
     * Classes picked in the panel. It is loaded from searchSettings.selectedClasses at setup and
     * on each open, replaced by a new set on every dialog click, and written back only in
     * setSearchData.
     */
    private HashSet<VehicleClass> panelSelectedClasses;

    /**
     * Location the search will use, set by openSearchPanel, by a place result or by the
     * my-location button. It stays null until the panel is first opened.
     */
    private LatLng  currentLocation;
    /**
     * Latest reverse-geocoded address. It can belong to an earlier location, since the field text
     * is set before each lookup returns.
     */
    private Address currentLocationAddress;    

    /**
     * Device position if one was given, otherwise the map center passed to openSearchPanel. The
     * my-location button jumps back to it.
     */
    private LatLng  myLocation;

    // Search Radius Ints
    private int[] searchRadiusValues;
    /**
     * These arrays run parallel to the spinner label arrays: spinner position i stands for value
     * i.
     */
    private int[] nrOfHitsValues;

    /**
     * Each receiver field holds the one pending reply of its kind. Creating a new receiver
     * unregisters the old one, so only the latest request's reply is applied, and each receiver
     * clears its own field when it fires.
     */
    private ResponseReceiver classesReceiver;
    private ResponseReceiver closestCityReceiver;
    private ResponseReceiver reverseGeoReceiver;

    public SearchPanelView(Context context)
    {
        // Injection happens in the three-argument constructor this delegates to.
        this(context, null, 0);
    }

    public SearchPanelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Injecting here sets the @Inject fields before setupSearchPanel or any listener uses
        // them.
        FlinksterApplication.inject(this);
    }

    public SearchPanelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        FlinksterApplication.inject(this);
    }

    public void setupSearchPanel()
    {
        searchPanelContent = findViewById(R.id.search_panel_content);
        searchPanelBackground = findViewById(R.id.search_panel_background);

        slideIn = AnimationUtils.loadAnimation(getContext().getApplicationContext(), de.fenvonia.flinkster.bw.R.anim.slide_in);
        slideOut = AnimationUtils.loadAnimation(getContext().getApplicationContext(), de.fenvonia.flinkster.bw.R.anim.slide_out);
        fadeIn = AnimationUtils.loadAnimation(getContext().getApplicationContext(), de.fenvonia.flinkster.bw.R.anim.fade_in_medium);
        fadeOut = AnimationUtils.loadAnimation(getContext().getApplicationContext(), de.fenvonia.flinkster.bw.R.anim.fade_out_medium);

        searchPanelContent.setVisibility(View.GONE);
        searchPanelBackground.setVisibility(View.GONE);
        
        // A clickable background consumes touches, so they do not reach the views behind the open
        // panel.
        searchPanelBackground.setClickable(true);

        // The hosting context must be a FragmentActivity, or this cast throws ClassCastException.
        // The activity is used to start the autocomplete screen, inflate dialog rows and get the
        // fragment manager.
        activity = (FragmentActivity)getContext();

        setupSearchAutoComplete();
        setupNrOfHits();
        // Looks up its own spinner, so the hit count keeps its list and listener.
        setupSearchRadius();            
        // This must precede setupCarClassButton, which reads panelSelectedClasses for the button's
        // first label.
        refreshSelectedClasses();
        setupCarClassButton();
        setupMyLocationButton();

        timeframeDelegate = new SelectTimeframeDelegate(activity.getFragmentManager(), this);

        // The first closest-city lookup starts loading the city list and finds no city yet. The
        // store announces the loaded list once; the classes are then looked up again.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the handler run for the first announcement only.
                // currentLocation is still null if the panel was never opened; in that case
                // opening it later requests the classes anyway.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (currentLocation != null) {
                    refreshCarClasses();
                }
            }
        }, new IntentFilter("cities.available.intent"));
    }
    
    public void closeSearchPanel()
    {
    	searchPanelContent.startAnimation(slideOut);
        searchPanelContent.setVisibility(View.GONE);
        searchPanelBackground.startAnimation(fadeOut);
        searchPanelBackground.setVisibility(View.GONE);
    }
    
    public void openSearchPanel(LatLng centerLatLng, Location location)
    {
    	searchPanelContent.startAnimation(slideIn);
        searchPanelContent.setVisibility(View.VISIBLE);
        searchPanelBackground.startAnimation(fadeIn);
        searchPanelBackground.setVisibility(View.VISIBLE);
        analyticManager.sendScreen(activity, "search");

        currentLocation = centerLatLng;

        // Without a device location, myLocation falls back to the map center, so the my-location
        // button then returns to where the panel was opened.
        if (location != null) {
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            myLocation = currentLocation;
        }

        // Reloading from searchSettings drops dialog changes from an earlier opening that
        // setSearchData never stored.
        refreshSelectedClasses();
        // refreshLocation dereferences currentLocation, so centerLatLng must not be null.
        refreshLocation();
        refreshDates();
    }

    /**
     * The field shows the place's name, not a geocoded address, and currentLocationAddress is left
     * unchanged. Only the closest-city and class lookup is repeated for the new position.
     */
    public void onSearchResultReturned(LatLng latLng, Place place) {
        currentLocation = latLng;

        refreshCarClasses();
        searchField.setText(place.getName());        
    }

    /**
     * Within this class it is called only after a failed launch. After a successful launch the
     * field stays locked until another caller re-enables it.
     */
    public void enableSearchField() {
    	searchFieldEnable = true;
    }

    public void disableSearchField() {
    	searchFieldEnable = false;
    }

    /* NUMBER OF HITS */

    private void setupNrOfHits(ArrayAdapter<CharSequence> adapter, int selection)
    {
        // Assigns the shared spinner field, which setOnItemSelectedListeners uses next. The
        // listener therefore has to be set before another setup reassigns the field.
        spinner = (Spinner) findViewById(R.id.panel_spinner_nr_hits);

        spinner.setAdapter(adapter);
        // A -1 from getIndexOf means the stored value is not in the list, and the spinner keeps
        // its default first row.
        if (selection != -1)
        {
            spinner.setSelection(selection);
        }
    }

    /**
     * Acts on whichever spinner was looked up most recently.
     */
    private void setOnItemSelectedListeners(AdapterView.OnItemSelectedListener listener)
    {
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Linear scan that returns the first matching index, or -1 when there is none. For example,
     * value 10 in {5, 10, 20} gives 1.
     */
    private int getIndexOf(int value, int[] values)
    {
        for (int i = 0; i < values.length; ++i)
        {
            if (values[i] == value)
            {
                return i;
            }
        }
        return -1;
    }

    /* RADIUS */

    private void setupSearchRadius(ArrayAdapter<CharSequence> adapter, int selection)
    {
        // Reassigns the shared spinner field, so the radius listener set next lands on this
        // spinner.
        spinner = (Spinner) findViewById(R.id.panel_spinner_radius);
        spinner.setAdapter(adapter);
        if (selection != -1)
        {
            spinner.setSelection(selection);
        }
    }

    /* Car Classes */

    private void setupCarClassButton(OnClickListener onclick, boolean enabled, HashSet<VehicleClass> selectedClasses)
    {
        carClassButton = (Button) findViewById(R.id.button_car_classes);
        // Starts disabled; updateCarClassButton then applies the real state.
        carClassButton.setEnabled(false);
        carClassButton.setOnClickListener(onclick);

        updateCarClassButton(enabled, selectedClasses);
    }

    /* Update the Car Class button */
    private void updateCarClassButton(boolean enabled, HashSet<VehicleClass> selectedClasses)
    {
        carClassButton.setEnabled(enabled);
        // A null or empty selection shows the "none" label.
        if (selectedClasses == null || selectedClasses.size() == 0)
        {
        	carClassButton.setText(de.fenvonia.flinkster.bw.R.string.car_class_none);
        }
        else        
        {
	        // Put all selected items in text separated by ';'
	        StringBuilder classes = new StringBuilder();
	        // Names follow HashSet iteration order, which is not fixed. For example, classes A and
	        // B give "A;B" or "B;A" once the trailing ';' is removed.
	        for (VehicleClass vclass : selectedClasses)
	        {
	        	classes.append(vclass.getName()).append(';');
	        }
	        // Delete last ';'
	        classes.deleteCharAt(classes.length() - 1);
	        carClassButton.setText(classes.toString());
        }
    }        

    // My Location

    private void setupMyLocationButton(OnClickListener onclick)
    {

        findViewById(R.id.button_my_location).setOnClickListener(onclick);
    }    

    private void setClassesText()
    {
        // Shown while a class request is pending. The disabled button keeps the dialog closed,
        // since the dialog needs the class list.
        carClassButton.setText(de.fenvonia.flinkster.bw.R.string.car_class_loading);
        carClassButton.setEnabled(false);
    }    

    /* INIT */

    private void setupSearchAutoComplete() {
    	searchField = (TextView) findViewById(R.id.panel_search_field);

    	searchField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (searchFieldEnable) {
                        disableSearchField();

                        // The autocomplete returns only the fields in searchPlacesFields. Its
                        // result goes back to the activity with the PLACE_AUTOCOMPLETE ordinal as
                        // request code.
                        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, searchPlacesFields).build(activity);
                        activity.startActivityForResult(intent, RequestCode.PLACE_AUTOCOMPLETE.ordinal());
                        analyticManager.sendScreen(activity, "search-address");
                    }
                } catch (Exception e) {
                    // If the launch throws, the guard is lifted so the field can be tapped again.
                    logger.warn("place autocomplete could not start", e);
                    enableSearchField();
                }
            }
        });
    }

    /**
     * Only these place fields are requested from the autocomplete; onSearchResultReturned shows
     * the name.
     */
    List<Place.Field> searchPlacesFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

    private void setupNrOfHits()
    {
        // Values and labels come from parallel resource arrays, and label row i maps to
        // nrOfHitsValues[i]. Both arrays must therefore have the same length and order.
        nrOfHitsValues = getResources().getIntArray(de.fenvonia.flinkster.bw.R.array.nr_hits_ints);

        ArrayAdapter<CharSequence> adapterNrHits = ArrayAdapter.createFromResource(getContext(),
                                                                                  de.fenvonia.flinkster.bw.R.array.nr_hits_labels,
                                                                                  de.fenvonia.flinkster.bw.R.layout.list_item_class_simple_spinner);

        adapterNrHits.setDropDownViewResource(de.fenvonia.flinkster.bw.R.layout.list_item_check_spinner);

        // Preselects the row of the stored maximum when that value is in the list.
        setupNrOfHits(adapterNrHits, getIndexOf(searchSettings.maxResults(), nrOfHitsValues));

        setOnItemSelectedListeners(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // The choice goes to searchSettings and dataManager right away, without waiting
                // for setSearchData.
                int value = nrOfHitsValues[pos];
                searchSettings.maxResults(value);
                dataManager.setMaxResults(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    private void setupSearchRadius()
    {
        // Uses the same parallel-array scheme as the hit count, here for the radius.
        searchRadiusValues = getResources().getIntArray(de.fenvonia.flinkster.bw.R.array.search_radius_ints);

        ArrayAdapter<CharSequence> adapterRadius = ArrayAdapter.createFromResource(getContext(),
                                                                                   de.fenvonia.flinkster.bw.R.array.search_radius_labels,
                                                                                   de.fenvonia.flinkster.bw.R.layout.list_item_class_simple_spinner);
        adapterRadius.setDropDownViewResource(de.fenvonia.flinkster.bw.R.layout.list_item_check_spinner);

        setupSearchRadius(adapterRadius, getIndexOf(searchSettings.radius(), searchRadiusValues));

        setOnItemSelectedListeners(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // As with the hit count, the value is applied at once to both searchSettings and
                // dataManager.
                int value = searchRadiusValues[pos];
                searchSettings.radius(value);
                dataManager.setRadius(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

    }

    private void setupCarClassButton()
    {
        HashSet<VehicleClass> selected = this.panelSelectedClasses;
        // The button is enabled only once a class list is stored, because the dialog is built from
        // that list.
        boolean enabled = searchSettings.vehicleClasses() != null;
        setupCarClassButton(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                showClassSelectionDialog();
            }
        }, enabled, selected);
    }

    private void showClassSelectionDialog()
    {
        // checkedItems has one more slot than the class list. Slot 0 is the "none" row and slot i
        // is vehicle class i - 1, matching carClassList. Both arrays are final and shared by every
        // row's click listener.
        final boolean[] checkedItems = checkedItems();

        final String[] carClassList = carClassList();

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                                                                     android.R.layout.select_dialog_multichoice)
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                CheckedTextView checkedTextView;
                // New rows receive the click listener once, while reused rows keep theirs. The tag
                // set below tells the listener which position the row shows.
                if (convertView == null)
                {
                    checkedTextView = (CheckedTextView)activity.getLayoutInflater().inflate(
                                                                                            de.fenvonia.flinkster.bw.R.layout.list_item_class_check,
                                                                                            parent,
                                                                                            false);
                    checkedTextView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Each click rebuilds panelSelectedClasses, so the button text updates
                            // live while the dialog is open. The tag holds the position the row
                            // shows now, as a reused row shows another one than it was made for.
                            updateCheckedItems(checkedItems, (Integer) v.getTag());

                            // updateCheckedItems has just replaced this field through
                            // checkedClasses, so it holds the new set.
                            HashSet<VehicleClass> selectedClasses = panelSelectedClasses;
                            boolean enabled = searchSettings.vehicleClasses() != null;
                            updateCarClassButton(enabled, selectedClasses);
                            // Redraws every row, because clicking "none" unchecks all classes and
                            // clicking a class unchecks "none".
                            notifyDataSetChanged();
                        }
                    });
                }
                else
                {
                    checkedTextView = (CheckedTextView)convertView;
                }

                checkedTextView.setText(carClassList[position]);
                checkedTextView.setTag(position);
                boolean checked = checkedItems[position];
                checkedTextView.setChecked(checked);

                return checkedTextView;
            }
        };

        // The added items only give the adapter its count; getView draws each row from
        // carClassList and checkedItems by position.
        arrayAdapter.addAll(carClassList);
        DialogCreator.createCarClassesDialog(getContext(), arrayAdapter).show();
        analyticManager.sendScreen(activity, "search-vehicleclass");
    }

    private void updateCheckedItems(final boolean[] checkedItems, int position)
    {
        // Clicking "none" checks it and clears every class; clicking a class toggles that class
        // and unchecks "none". For example, {true,false,false} with a click on 2 gives
        // {false,false,true}. Clicking 2 again leaves all slots false, which checkedClasses turns
        // into an empty selection.
        if (position == 0)
        {
            for (int i = 1; i < checkedItems.length; ++i)
            {
                checkedItems[i] = false;
            }
            checkedItems[0] = true;
        }
        else
        {
            checkedItems[position] = !checkedItems[position];
            checkedItems[0] = false;
        }
        checkedClasses(checkedItems);
    }

    private void checkedClasses(final boolean[] checkedItems)
    {
        // With "none" checked and a selection present, the set is cleared. Otherwise the set is
        // rebuilt from slot 1 onward. When "none" is checked and nothing was selected, every class
        // slot is false, so the rebuild also yields an empty set.
        if (checkedItems[0] && hasSelectedClasses())
        {
            // Clear Item
            // (index = 0) -> none Item is
            // checked
            clearSelectedClasses();
        }
        else
        {            
            // Update Item
            HashSet<VehicleClass> selectedClasses = new HashSet<VehicleClass>();
            for (int i = 1; i < checkedItems.length; ++i)
            {
                if (checkedItems[i])
                {
                    // Slot i maps to index i - 1 of the class list, because slot 0 is "none".
                    selectedClasses.add(searchSettings.vehicleClasses().get(i - 1));
                }
            }

            // A new set replaces the field instead of being edited in place, so the set taken from
            // searchSettings.selectedClasses is not changed here.
            this.panelSelectedClasses = selectedClasses;
        }        
    }

    private void clearSelectedClasses()
    {
        this.panelSelectedClasses = new HashSet<VehicleClass>();
    }

    private String[] carClassList()
    {
        ArrayList<VehicleClass> vehicleClasses = searchSettings.vehicleClasses();

        // The extra slot is for the leading "none" label; for example, two classes give three
        // rows.
        String[] result = new String[vehicleClasses.size() + 1];
        result[0] = getContext().getString(de.fenvonia.flinkster.bw.R.string.car_class_none);

        int i = 1;
        for (VehicleClass vehicleClass : vehicleClasses)
        {
            result[i++] = vehicleClass.getName();
        }

        return result;
    }

    private void updateClasses(City city)
    {
        searchSettings.setClassesCity(city);

        // A request is sent only when the city is known and no class list is stored. Meanwhile the
        // selection is emptied and the button shows the loading text. In every other case,
        // including a null city, the button is refreshed from whatever list searchSettings holds.
        if (city != null && searchSettings.vehicleClasses() == null)
        {
            setClassesText();
            this.panelSelectedClasses = new HashSet<VehicleClass>();
            this.createClassesReceiver();

            Account account = accountManager.getCurrent();
            GetClassesByCityRequest classesRequest = new GetClassesByCityRequest(city);
            hal3Client.getClassesByCity(classesRequest, classesReceiver, account);
        }
        else
        {
            updateVehicleClasses(searchSettings.vehicleClasses());
        }
    }

    private void createClassesReceiver()
    {
        // A reply still pending from an earlier class request is dropped by unregistering its
        // receiver.
        if (classesReceiver != null)
        {
            LocalBroadcastManager
                    .getInstance(activity.getBaseContext())
                    .unregisterReceiver(classesReceiver);
        }

        classesReceiver = new ResponseReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Unregisters itself and clears the field, so the next request starts with a fresh
                // receiver.
                LocalBroadcastManager
                        .getInstance(activity.getBaseContext())
                        .unregisterReceiver(this);
                classesReceiver = null;

                // On failure nothing is updated, so the button keeps the loading text set before
                // the request and stays disabled.
                boolean succeed = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (succeed)
                {
                    GetClassesByCityResponse response =
                            (GetClassesByCityResponse) intent.getSerializableExtra("RESULT");
                    ArrayList<VehicleClass> vehicleClasses = response.getVehicleClasses();

                    updateVehicleClasses(vehicleClasses);
                }
            }
        };
    }

    private void updateVehicleClasses(ArrayList<VehicleClass> vehicleClasses)
    {
        // Stores the list first, then refreshes the button, whose enabled state follows whether
        // the stored list is null.
        searchSettings.vehicleClasses(vehicleClasses);

        HashSet<VehicleClass> selected = this.panelSelectedClasses;
        boolean enabled = searchSettings.vehicleClasses() != null;
        updateCarClassButton(enabled, selected);

    }

    private boolean hasSelectedClasses()
    {
        return panelSelectedClasses != null && panelSelectedClasses.size() > 0;
    }

    /**
     * Builds the dialog's initial checks: "none" stays checked unless some listed class is in the
     * selection, and selected classes missing from the list are ignored. For example, selection
     * {B} over list [A, B] gives {false, false, true}.
     */
    private boolean[] checkedItems()
    {
        boolean[] checkedItems;
        
        HashSet<VehicleClass> selectedClasses = this.panelSelectedClasses;
        ArrayList<VehicleClass> vehicleClasses = searchSettings.vehicleClasses();

        checkedItems = new boolean[vehicleClasses.size() + 1];
        checkedItems[0] = true;


        if (selectedClasses != null && selectedClasses.size() != 0)
        {
            int i = 1;
            for (VehicleClass vehicleClass : vehicleClasses)
            {
                if (selectedClasses.contains(vehicleClass))
                {
                    checkedItems[i] = true;
                    checkedItems[0] = false;
                }
                i++;
            }
        }

        return checkedItems;
    }

    /* BUTTONS */

    private void createClosestCityReceiver()
    {
        // Unregistering the previous receiver drops a reply still pending from an earlier
        // closest-city request.
        if (closestCityReceiver != null)
        {
            LocalBroadcastManager.getInstance(activity.getBaseContext())
                    .unregisterReceiver(closestCityReceiver);
        }
        closestCityReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                LocalBroadcastManager.getInstance(activity.getBaseContext())
                        .unregisterReceiver(this);
                closestCityReceiver = null;

                boolean succeed = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (succeed)
                {
                    GetClosestCityResponse response = (GetClosestCityResponse) intent.getSerializableExtra("RESULT");
                    // The city may be null, as the setupSearchPanel comment notes for the first
                    // lookup. updateClasses then only refreshes the button from the stored list.
                    City city = response.getClosestCity();
                    updateClasses(city);
                }
                else
                {
                    // The error is only logged, and the class list and button stay as they were.
                    HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                    logger.warn("GetClosestCity error {}, {}", error.getFaultCode(), error.getFaultString());
                }
            }
        };
    }

    private void setupMyLocationButton() {

        setupMyLocationButton(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Moves the search location back to myLocation and repeats the address and class
                // lookups.
                currentLocation = myLocation;
                refreshLocation();
            }
        });
    }

    private void refreshLocation()
    {
        // The reverse lookup answers later. The text is set now from the previous address, then
        // set again, along with a second class request, when the reply succeeds.
        startLocationAddressLookup(currentLocation.latitude, currentLocation.longitude);
        refreshTextLocationAndCarClasses();
    }

    private void refreshDates()
    {
    	timeframeDelegate.resetTimeframe();
    }

    private void refreshSelectedClasses()
    {
    	panelSelectedClasses = searchSettings.selectedClasses();
    }

    private void refreshTextLocationAndCarClasses()
    {
    	// currentLocationAddress may still be null or belong to an earlier location.
    	String address = geocoder.getAddressString(currentLocationAddress);
    	searchField.setText(address);
    	refreshCarClasses();
    }

    private void refreshCarClasses()
    {
        // Replaces any pending closest-city receiver before sending, so only this request's reply
        // is handled.
        createClosestCityReceiver();

        Account account = accountManager.getCurrent();
        GetClosestCityRequest closestCityRequest = new GetClosestCityRequest(currentLocation, account);
        closestCityRequest.setStorage(cityStore);

        hal3Client.getClosestCity(closestCityRequest, closestCityReceiver, account);
    }

    /* LOCATION */

    private void createReverseGeoReceiver()
    {
        if (reverseGeoReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reverseGeoReceiver);
        }
        reverseGeoReceiver = new ResponseReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters and clears the field as soon as the reply arrives.
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this);
                reverseGeoReceiver = null;

                // This reply's success flag uses the RESULT_SUCCESS key, not the REQUEST_SUCCEEDED
                // key of the HAL3 replies. On failure the field keeps the text set before the
                // lookup.
                boolean success = intent.getBooleanExtra("RESULT_SUCCESS", false);
                if (success)
                {
                    Bundle bundleResult = intent.getBundleExtra(GeocodingAPI.RESULT);
                    ReverseGeocodingResponse response = (ReverseGeocodingResponse) bundleResult.getSerializable(GeocodingAPI.RESULT);
                    // A null response keeps the old address, but the text and classes are still
                    // refreshed.
                    if (response != null)
                    {
                        currentLocationAddress = response.getAddress();
                    }

                    refreshTextLocationAndCarClasses();
                }
            }
        };
    }

    private void startLocationAddressLookup(double latitude, double longitude)
    {
        // The receiver has to exist before reverseGeocode is called, since that call takes it as
        // an argument.
        createReverseGeoReceiver();
        geocoder.reverseGeocode(latitude, longitude, reverseGeoReceiver);
    }

    /* Send data to settings */

    public void setSearchData()
    {
        // The selection and both dates are stored whether or not the dates validate. Only storing
        // the search location depends on that check.
        searchSettings.selectedClasses(panelSelectedClasses);
        searchSettings.setBegin(timeframeDelegate.getBegin());
        searchSettings.setEnd(timeframeDelegate.getEnd());
        searchSettings.validateStartTime();

        // When the timeframe is hidden, no date check is made.
        if (FlinksterAPIApplication.instance.showTimeframe())
        {
            if (timeframeDelegate.validateDates())
            {
                setSearchLocation();
            }
            else
            {
                Toast.makeText(activity, de.fenvonia.flinkster.bw.R.string.search_panel_invalid_timeframe, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            setSearchLocation();
        }
    }

    private void setSearchLocation()
    {
        // A null location leaves the stored search location unchanged.
        if(currentLocation != null)
        {
            searchSettings.searchLocation(currentLocation);
        }
    }
    
    @Override
	public Button getBeginDateButton() {
		// Each of the four getters looks its button up on every call. Together they supply the
		// buttons the timeframe delegate works with.
		return (Button) findViewById(R.id.button_begin_date);
	}

	@Override
	public Button getBeginTimeButton() {
		return (Button) findViewById(R.id.button_begin_time);
	}

	@Override
	public Button getEndDateButton() {
		return (Button) findViewById(R.id.button_end_date);
	}

	@Override
	public Button getEndTimeButton() {
		return (Button) findViewById(R.id.button_end_time);
	}

	@Override
	public Pair<Calendar, Calendar> getInitialTimeframe() {
		// Hands the delegate the timeframe currently stored in searchSettings as its starting
		// point.
		return new Pair<Calendar, Calendar>(searchSettings.cloneBegin(), searchSettings.cloneEnd());
	}

	@Override
	public void onDateUpdated() {
		// nothing here
	}

}
