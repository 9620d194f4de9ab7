/*
 * Models one piece of booking information the user must supply, described by a
 * BookingInfoSubmission with its name, description, value type and mandatory flag. setupFrom picks
 * the concrete subclass, and viewResource tells the caller which layout to inflate. setupInfoView
 * binds the label, description and error marker to that inflated view. infoEntry later reads the
 * subclass's value back as a BookingInfoEntry, so setupInfoView must run first.
 */
package de.fenvonia.flinkster.booking.info;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoEntry;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoValueType;

/**
 * A wrapper around the handling of booking information that has to be collected by the app
 * during the booking steps
 */
public abstract class BookingInfo {

    protected BookingInfoSubmission submissionInfo;

    protected String initialValue;

    private View errorView;

    protected BookingInfo() {}

    public BookingInfo(BookingInfoSubmission info) {
        submissionInfo = info;
        // setup runs inside the superclass constructor, so a subclass override executes before the
        // subclass's own constructor body and field initializers.
        setup();
    }

    /**
     * Returns null for a null submission and also when no branch matches a display type, e.g. a
     * non-text submission without a display type.
     */
    public static BookingInfo setupFrom(BookingInfoSubmission info) {
        if (info == null) {
            return null;
        }

        BookingInfo res = null;

        // Order matters here: a text value type with no display type wins first, then uid "61"
        // always becomes a place entry whatever its display type, and only after that is the
        // display type consulted.
        if (info.getDisplayType() == null && info.getValueType() == BookingInfoValueType.text) {
            res = new BookingInfoText(info);
        } else if (info.getUid().equals("61")) {
            res = new BookingInfoPlace(info);
        } else if (info.getDisplayType() != null) {
            switch (info.getDisplayType()) {
            case checkbox:
                res = new BookingInfoBool(info);
                break;
            case select:
                res = new BookingInfoEnum(info);
                break;
            case radio:
                res = new BookingInfoEnum(info);
                break;
            case combo:
                res = new BookingInfoText(info);
                break;
            case input:
                res = new BookingInfoText(info);
                break;
            default:
                break;
            }
        }

        return res;

    }

    public abstract int viewResource();

    protected void setupLabel(View infoView, String name) {
        final TextView label = (TextView) infoView.findViewById(R.id.label_view);

        label.setText(name);
    }

    protected void showDescription(View desc, String text) {
        final TextView labelDec = (TextView) desc.findViewById(R.id.desc_view);

        labelDec.setVisibility(View.VISIBLE);
        labelDec.setText(submissionInfo.getDescription());
    }

    public void setupInfoView(View infoView) {
        errorView = infoView.findViewById(R.id.error_view);
        setupLabel(infoView, submissionInfo.getName());

        if (!TextUtils.isEmpty(submissionInfo.getDescription())) {
            showDescription(infoView, submissionInfo.getDescription());
        }
    }

    protected void indicateError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public BookingInfoEntry infoEntry() {
        // Clearing the marker first means an earlier error stays visible only if this read fails
        // again.
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }

        final String info = getValueStringFromView();
        // An empty mandatory value yields null after showing the error, while an empty optional
        // value is still returned as an entry holding an empty string.
        if (info.length() == 0 && submissionInfo.isMandatory()) {
            indicateError();
            return null;
        }

        return new BookingInfoEntry(submissionInfo.getUid(), submissionInfo.getType(), info);

    }

    protected View getValueView(View infoView) {
        return infoView.findViewById(R.id.value_view);
    }

    protected void setup() {
    };

    protected abstract String getValueStringFromView();

}
