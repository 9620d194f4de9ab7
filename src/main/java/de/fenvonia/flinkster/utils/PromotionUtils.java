/*
 * Offers a promotion popup through PromotionFragment, bounded by a time window parsed from
 * constant timestamps. The window, a link, a numeric setting and a preference key name go into a
 * PromotionConfig. Whether the popup actually appears is left to showIfAllowed, which receives the
 * given preferences and fragment manager.
 */
package de.fenvonia.flinkster.utils;

import android.content.SharedPreferences;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import de.fenvonia.flinkster.api.constants.LegacyPrefKeys;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.config.PromotionConfig;
import de.fenvonia.flinkster.fragments.PromotionFragment;

import java.text.ParseException;
import java.util.Date;

public final class PromotionUtils {

    private PromotionUtils() {}

    /**
     * Checks if the EM 2016 promotion popup should be shown and shows it if necessary
     * @param preferences the shared preferences
     * @param manager the fragment manager for the popup
     */
    public static void showEMPromotion(SharedPreferences preferences, FragmentManager manager) {

        Date beginDate = null, endDate = null;
        try {
            beginDate = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", "2016-06-10 00:00:01");
            endDate = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", "2016-07-12 00:00:00");
        } catch (ParseException e) {
            // If parsing fails, the trace is printed and a date stays null, so no popup is built.
            e.printStackTrace();
        }

        if (beginDate != null && endDate != null) {
            // The window is passed as epoch milliseconds, with the begin first and the end second.
            Pair<Long, Long> timeSpan = new Pair<>(beginDate.getTime(), endDate.getTime());

            // The enum constant's name serves as the key string, so renaming that LegacyPrefKeys
            // constant changes the key given to the config.
            PromotionFragment.newInstance(
                new PromotionConfig(
                    "http://www.promotion.example/popup",
                    timeSpan,
                    259200000,
                    LegacyPrefKeys.EM_PROMOTION_LAST_DISPLAY.name()
                )
            ).showIfAllowed(preferences, manager);
        }
    }
}
