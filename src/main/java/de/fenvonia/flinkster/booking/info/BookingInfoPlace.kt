/*
 * A booking info field whose value is picked through the Google Places autocomplete screen instead
 * of being typed. setupInfoView locks the inherited text view against editing and opens the
 * autocomplete on click or focus. The hosting activity receives the chosen place under the
 * PLACE_AUTOCOMPLETE request code and can write it back with initPlaceField.
 */
package de.fenvonia.flinkster.booking.info

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission
import de.fenvonia.flinkster.bw.R
import de.fenvonia.flinkster.constants.RequestCode

class BookingInfoPlace(submission: BookingInfoSubmission?) : BookingInfoText(submission) {

    /**
     * Place data requested for the chosen suggestion.
     */
    private var searchPlacesFields = listOf(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.LAT_LNG,
            Place.Field.ADDRESS)

    override fun setupInfoView(infoView: View?) {
        super.setupInfoView(infoView)

        valueView.setOnFocusChangeListener { _, focused ->
            if (focused) {
                startPlaceAutocompleteIntent(infoView?.context)
            }
        }

        valueView.setOnClickListener {
            startPlaceAutocompleteIntent(infoView?.context)
        }

        // TYPE_NULL keeps the soft keyboard away and the view is unfocusable, so a tap reaches the
        // click listener rather than editing text.
        valueView.setOnKeyListener(null)
        (valueView as EditText).inputType = InputType.TYPE_NULL
        valueView.isFocusable = false
    }

    private fun startPlaceAutocompleteIntent(context: Context?) {
        // Only an Activity can start the screen for a result; any other context, as well as a Play
        // Services error, leaves the field unchanged without any feedback.
        if (context is Activity) {
            try {
                // Suggestions are limited to addresses in the country with code DE.
                val intent = Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.FULLSCREEN, searchPlacesFields)
                        .setTypeFilter(TypeFilter.ADDRESS)
                        .setCountry("DE")
                        .build(context)

                context.startActivityForResult(
                        intent, RequestCode.PLACE_AUTOCOMPLETE.ordinal)
            } catch (e: GooglePlayServicesRepairableException) {
            } catch (e: GooglePlayServicesNotAvailableException) {
            }
        }
    }

    fun initPlaceField(text: String)  {
        valueView.text = text
    }

    override fun viewResource(): Int = R.layout.booking_info_text
}
