/*
 * Resolves resource ids and names through the Resources of FlinksterApplication.instance, picks
 * map marker drawables for stations, and converts dp to pixels. The lookups by name and id need
 * that instance to be set.
 */
package de.fenvonia.flinkster.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.api.hal3.model.CompanyInfo;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.bw.R;

import java.util.Objects;

public class ResourceUtils {

    private ResourceUtils(){
    }
    /**
     * getIdentifier returns 0 when no resource with this name and type exists in the app package.
     */
    public static int getResourceIdFromName(String name, String defType){
        Context context= FlinksterApplication.instance;
        Resources resources = context.getResources();
        return resources.getIdentifier(name, defType, context.getPackageName());

    }

    /**
     * getResourceEntryName throws Resources.NotFoundException for an id that is not a resource.
     */
    public static String getKeyForLayerId(int id){

        return FlinksterApplication.instance.getResources().getResourceEntryName(id);

    }

    /**
     * Virtual stations get the virtual marker and all others the car marker, here in the
     * not-matched variants.
     */
    public static int getUnavailableStationDrawableId(Station station) {
        return station.isVirtual()?
                R.drawable.marker_station_virtual_not_matched:
                R.drawable.marker_car_not_matched;
    }
    public static int getStationDrawableId(Station station) {
        return station.isVirtual()?
                R.drawable.marker_station_virtual_matched:
                getForeignJetztMarker(station.getCompany());
    }

    /**
     * find foreign marker by company
     */
    public static int getForeignJetztMarker(CompanyInfo company){
        boolean foreignMarker = false;
        if(company != null) {
            foreignMarker = "de.fenvonia.flinkster.bw".equals("de.jez_mobil")
                    && !Objects.equals(company.getUid(), "1400");

        }else
            foreignMarker = "de.fenvonia.flinkster.bw".equals("de.jez_mobil");
        if(foreignMarker){
            return R.drawable.marker_foreign_jetzt;
        }
        return R.drawable.marker_car_matched;

    }

    /**
     * Converts the given number in dp to a number in px, using the system's display metrics.
     * @param dp a number in dp
     * @return the converted number in px
     */
    public static int dpToPx(int dp) {
        // The product is truncated, not rounded: 3 dp at a density of 2.625 gives 7.875 and so 7
        // px.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

}
