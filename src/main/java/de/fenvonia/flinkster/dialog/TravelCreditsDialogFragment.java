/*
 * Shows a dialog that lets the user pick one travel credit package from a list passed in through
 * the fragment arguments. newInstance stores the list, and onCreateDialog reads it back, sorts it
 * and adds one radio button per entry, using the entry's index as the button id. The buy button is
 * rewired once the dialog is shown, so the dialog closes only when an entry is checked. The chosen
 * submission then goes to the listener set through setBuyClickListener.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import de.fenvonia.flinkster.api.hal3.credit.TravelCreditSubmission;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.ArrayList;
import java.util.Collections;

public class TravelCreditsDialogFragment extends BaseDialogFragment {

    public interface BuyClickListener {
        void onBuyCreditClicked(TravelCreditSubmission submission);
    }

    /**
     * Set through setBuyClickListener and may stay null; a buy click then just closes the dialog
     * without passing on the selection.
     */
    private BuyClickListener buyClickListener;

    /**
     * Puts the list under the "submissions" key that onCreateDialog reads back; a fragment built
     * without these arguments fails when its dialog is created.
     */
    public static TravelCreditsDialogFragment newInstance(ArrayList<TravelCreditSubmission> submissionList, Account account) {
        TravelCreditsDialogFragment fragment = new TravelCreditsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("submissions", submissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_travel_credits, null, false);
        final RadioGroup travelCreditGroup = (RadioGroup) view.findViewById(de.fenvonia.flinkster.R.id.radio_group);

        Bundle args = getArguments();
        // Fails fast when the fragment was built with its plain constructor instead of
        // newInstance.
        if (args == null) {
            throw new IllegalArgumentException("use newInstance method to init the dialog fragment and pass the data to it");
        }

        final ArrayList<TravelCreditSubmission> list = args.getParcelableArrayList("submissions");
        // Sorts in place before ids are assigned, so button id i and the click handler's
        // list.get(i) both refer to the sorted order; the order comes from
        // TravelCreditSubmission's own comparison.
        Collections.sort(list);
        final FormattingHelper helper = new FormattingHelper(getActivity());
        for (int i = 0; i < list.size(); i++) {
            TravelCreditSubmission travelCreditSubmission = list.get(i);
            RadioButton radioButton = new RadioButton(getActivity());
            // getDimension returns pixels as a float, and the cast truncates, so 48.7 becomes a
            // height of 48.
            radioButton.setHeight((int) getResources().getDimension(R.dimen.radio_button_height));
            // the index doubles as the id so the checked button maps back to the list entry
            radioButton.setId(i);

            String formatCreditsAmount = helper.formatAmount(Integer.valueOf(travelCreditSubmission.getValue().getAmount()), travelCreditSubmission.getValue().getCurrency());
            String formatCreditsCost = helper.formatAmount(Integer.valueOf(travelCreditSubmission.getCost().getAmount()), travelCreditSubmission.getCost().getCurrency());
            // Fills the item detail string with the formatted credit value first and its price
            // second, shown under the package name.
            String summary = getString(R.string.buy_travel_credits_item_detail, formatCreditsAmount, formatCreditsCost);
            radioButton.setText(travelCreditSubmission.getName() + "\n" + summary);

            travelCreditGroup.addView(radioButton);
        }

        AlertDialog.Builder builder = getDialogBuilder(getActivity());
        // The positive button gets no listener here; its click handler is replaced in onShow, so
        // the dialog's usual close-on-click does not happen before a selection is checked.
        builder
                .setTitle(getString(R.string.buy_travel_credits_title))
                .setMessage(getString(R.string.buy_travel_credits_message))
                .setView(view)
                .setPositiveButton(getString(R.string.buy_travel_credits_purchase), null)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alertDialog = builder.create();

        // getButton only yields the button once the dialog has been shown, which is why the click
        // handler is attached here rather than on the builder.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button buyButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectedId = travelCreditGroup
                                .getCheckedRadioButtonId();
                        // RadioGroup reports -1 when no button is checked; the dialog then stays
                        // open and nothing is passed on.
                        if (selectedId == -1) {
                            return;
                        }
                        // Closes the dialog first, then looks up the entry by the checked id and
                        // hands it to the listener.
                        dismiss();
                        TravelCreditSubmission selectedSubmission = list.get(selectedId);
                        if (buyClickListener != null) {
                            buyClickListener.onBuyCreditClicked(selectedSubmission);
                        }
                    }
                });
            }
        });

        return alertDialog;
    }

    public void setBuyClickListener(BuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }
}
