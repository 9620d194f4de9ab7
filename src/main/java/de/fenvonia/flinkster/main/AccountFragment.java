/*
 * Shows the current account's name, membership number, travel credit balance and invoice list, and
 * lets the user log out, redeem a coupon or buy travel credit. Each server call goes through
 * HAL3Client with a ResponseReceiver delivered over LocalBroadcastManager; every receiver
 * unregisters itself on its first answer. refresh starts the balance and invoice requests
 * together, and the progress view stays up until both receivers have set their finished flag. A
 * refresh runs on resume, from the refresh menu item, on every account change and after a
 * successful purchase; buying goes from the tariff list request, to TravelCreditsDialogFragment,
 * back to onBuyCreditClicked.
 */
package de.fenvonia.flinkster.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.credit.PurchaseTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditSubmission;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditsRequest;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditsResponse;
import de.fenvonia.flinkster.api.hal3.model.CustomerInfo;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.InvoiceItem;
import de.fenvonia.flinkster.api.hal3.model.TravelCreditType;
import de.fenvonia.flinkster.api.hal3.requests.GetCustomerTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetInvoiceListRequest;
import de.fenvonia.flinkster.api.hal3.responses.CustomerTravelCreditResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetInvoiceListResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.dialog.RedeemCouponDialogFragment;
import de.fenvonia.flinkster.dialog.TravelCreditsDialogFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AccountFragment extends LoginRequiredFragment implements AccountChangeListener, TravelCreditsDialogFragment.BuyClickListener, FragmentIdentifier {
    @Inject
    AnalyticManager analyticManager;
    @Inject
    HAL3Client hal3Client;
    @Inject
    FormattingHelper formattingHelper;
    @Inject
    AccountManager accountManager;
    private TextView userName;
    private TextView customerNumber;
    private Button logoutButton;
    private TextView customerBalanceLeft;
    private TextView customerBalanceValidity;
    private Button couponButton;
    private ResponseReceiver travelCreditReceiver;
    private RecyclerView cardContentBills;
    private ResponseReceiver invoiceListReceiver;
    private CardView billsCard;
    private View progressView;
    private ViewGroup contentContainer;
    /**
     * Set by the invoice receiver and reset by requestBills; read with balanceFinished to decide
     * when loading is over.
     */
    private boolean billsFinished;
    private boolean balanceFinished;
    /**
     * Id returned when this fragment registers as account listener, needed to remove it again in
     * onDetach.
     */
    private int accountChangeListenerId;
    private View buyCreditButton;
    private ResponseReceiver listTravelCreditsTariffReceiver;
    private ResponseReceiver purchaseCreditReceiver;
    /**
     * Cached in onActivityCreated and read by fillBillsList to size the invoice list.
     */
    private Resources resources;

    public static Fragment newInstance() {
        return new AccountFragment();
    }

    public AccountFragment() {
        // Fills the @Inject fields at construction, so they are set before any lifecycle callback
        // uses them.
        FlinksterApplication.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.action_account);

        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // The inflated root is kept as the container handed out by getViewContainer.
        this.contentContainer = (ViewGroup) view;

        userName = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.user_name);
        customerNumber = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.customer_number);
        logoutButton = (Button) view.findViewById(de.fenvonia.flinkster.R.id.button_logout);
        customerBalanceLeft = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.customer_balance_left);
        customerBalanceValidity = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.customer_valid_until);
        couponButton = (Button) view.findViewById(de.fenvonia.flinkster.R.id.button_coupon);
        cardContentBills = (RecyclerView) view.findViewById(de.fenvonia.flinkster.R.id.card_bills_content);
        billsCard = (CardView) view.findViewById(de.fenvonia.flinkster.R.id.card_bills);
        progressView = view.findViewById(de.fenvonia.flinkster.R.id.progress_view);
        buyCreditButton = view.findViewById(de.fenvonia.flinkster.R.id.button_travel_credit);

        // The button is made visible only when this flag is true; otherwise it keeps whatever
        // visibility the layout gives it.
        if (getResources().getBoolean(R.bool.buy_credit_enable)) {
            buyCreditButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);


        // Must run after onCreateView, because it attaches listeners to the buttons found there.
        setupCallbacks();
        // Registered here and removed in onDetach, so account changes reach this fragment only
        // while it is attached.
        accountChangeListenerId = accountManager.addAccountChangeListener(this);
        resources = getResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        accountManager.removeAccountChangeListener(accountChangeListenerId);
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticManager.sendScreen(getActivity(), "account");
        refresh(accountManager.getCurrent());
    }

    private void requestTravelCredit(Account account) {
        balanceFinished = false;

        createTravelCreditReceiver();

        hal3Client.getCustomerTravelCredit(new GetCustomerTravelCreditRequest(), travelCreditReceiver, account);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by others before inflating, so the menu holds only this fragment's
        // entries.
        menu.clear();
        inflater.inflate(R.menu.fragment_account, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == de.fenvonia.flinkster.R.id.menu_refresh) {
            refresh(accountManager.getCurrent());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters every pending receiver when the views go away, so a late answer no longer
        // updates the discarded layout; each field is nulled so a later request creates a fresh
        // receiver.
        if (travelCreditReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(travelCreditReceiver);
            travelCreditReceiver = null;
        }
        if (invoiceListReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(invoiceListReceiver);
            invoiceListReceiver = null;
        }
        if (listTravelCreditsTariffReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listTravelCreditsTariffReceiver);
            listTravelCreditsTariffReceiver = null;
        }
        if (purchaseCreditReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(purchaseCreditReceiver);
            purchaseCreditReceiver = null;
        }
    }

    private void requestBills(Account account) {
        billsFinished = false;

        // Drops a receiver still waiting for an earlier request, so only this answer updates the
        // views.
        if (invoiceListReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(invoiceListReceiver);
        }
        invoiceListReceiver = createInvoiceListResponseReceiver();
        hal3Client.getInvoiceList(new GetInvoiceListRequest(), invoiceListReceiver, account);
    }

    private void refresh(Account account) {
        // A try-out account gets the login view and no server requests at all.
        if (account.isTryOutAccount()) {
            showLoginView();
        } else {
            hideLoginView();
            // Stays visible until both the balance and the invoice answer have arrived; see
            // hideLoadingViewIfAllFinished.
            progressView.setVisibility(View.VISIBLE);

            updateCustomerInfos(account.getCustomerInfo());

            // Both requests reset their finished flag before being sent, so an answer from an
            // earlier refresh cannot hide the progress view early.
            requestTravelCredit(account);
            requestBills(account);
        }
    }

    /**
     * Called by both response receivers; only the second one to arrive hides the spinner. Example:
     * invoices arrive first, so billsFinished is true and balanceFinished false, and nothing
     * happens; when the balance arrives, both are true and the view is hidden.
     */
    private void hideLoadingViewIfAllFinished() {
        if (billsFinished && balanceFinished) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * After logging out, a login screen is started when no stored accounts remain; otherwise the
     * first remaining account becomes current.
     */
    private void logout() {
        accountManager.logout();

        List<Account> allAccounts = accountManager.getAllAccounts();
        if (allAccounts.isEmpty()) {
            IntentStarter.startLoginActivityForResult(getActivity(), RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal());
        } else {
            accountManager.switchAccount(allAccounts.get(0));
        }

    }

    private void updateCustomerInfos(CustomerInfo selectedAccountCustomerInfo) {
        if (selectedAccountCustomerInfo == null) {
            // With no customer info only the name field changes; the membership number keeps its
            // previous text.
            userName.setText(R.string.not_logged_in_label);
        } else {
            userName.setText(selectedAccountCustomerInfo.getDisplayName());
            customerNumber.setText(selectedAccountCustomerInfo.getMembershipNo());
        }
    }

    /**
     * Shows the remaining amount, formatted with its currency, and either an unlimited-validity
     * label or the expiry date; null, which the receiver also passes on a failed request, shows a
     * dash in both fields.
     */
    private void updateCustomerBalance(TravelCreditType travelCreditType) {
        if (travelCreditType != null) {
            Integer amount = travelCreditType.getLeft().getAmount();
            String currency = travelCreditType.getLeft().getCurrency();

            customerBalanceLeft.setText(formattingHelper.formatAmount(amount, currency));

            if (travelCreditType.getUnlimitedValidity()) {
                customerBalanceValidity.setText(R.string.validity_unlimited);
            } else {
                customerBalanceValidity.setText(formattingHelper.shortDateString(travelCreditType.getValidity()));
            }
        } else {
            customerBalanceLeft.setText("-");
            customerBalanceValidity.setText("-");
        }
    }

    private void setupCallbacks() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The logout itself runs only from the dialog's click listener, so the first
                // button press just asks for confirmation.
                DialogCreator.createLogoutDialog(getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).show();
            }
        });
        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedeemCouponDialogFragment dialogFragment = new RedeemCouponDialogFragment();
                dialogFragment.show(getFragmentManager(), "redeemPasswordDialog");
            }
        });

        buyCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showProgressDialog(R.string.search_travel_credits_title);
                requestTravelCredits();
            }
        });
    }

    private void requestTravelCredits() {
        // The account is captured at click time and used both for the tariff request and for the
        // dialog that follows.
        final Account account = accountManager.getCurrent();

        listTravelCreditsTariffReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                boolean succeeded = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

                BaseActivity activity = (BaseActivity) getActivity();
                // getActivity is null once the fragment is detached; the answer is then dropped
                // without any UI work.
                if (activity != null) {
                    activity.hideProgressDialog();
                    if (succeeded) {
                        TravelCreditsResponse response = (TravelCreditsResponse) intent.getSerializableExtra("RESULT");
                        final ArrayList<TravelCreditSubmission> submissionList = (ArrayList<TravelCreditSubmission>) response.getSubmissionList();
                        // An empty tariff list is reported with the same error dialog as a failed
                        // request.
                        if (submissionList.size() > 0) {
                            TravelCreditsDialogFragment travelCreditsDialogFragment = TravelCreditsDialogFragment.newInstance(submissionList, account);
                            // Routes the dialog's buy action back to onBuyCreditClicked on this
                            // fragment.
                            travelCreditsDialogFragment.setBuyClickListener(AccountFragment.this);
                            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                            travelCreditsDialogFragment.show(supportFragmentManager, "TravelCredits");

                        } else {
                            DialogCreator.createSimpleMessageDialog(activity, context.getString(R.string.search_travel_credits_error),
                                    context.getString(R.string.error_title)).show();
                        }
                    } else {
                        DialogCreator.createSimpleMessageDialog(activity, context.getString(R.string.search_travel_credits_error),
                                context.getString(R.string.error_title)).show();
                    }
                }
            }
        };

        hal3Client.getTravelCredits(new TravelCreditsRequest(), listTravelCreditsTariffReceiver, account);
    }

    @Override
    public int getLoginRequestCode() {
        // The enum's ordinal serves as the request code for the login activity.
        return RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal();
    }

    @Override
    public ViewGroup getViewContainer() {
        return contentContainer;
    }

    private ResponseReceiver createInvoiceListResponseReceiver() {
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent resultIntent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                // Set before the success check, so a failed invoice request still counts as
                // finished and cannot leave the spinner showing forever.
                billsFinished = true;
                boolean succeeded = resultIntent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (succeeded) {
                    GetInvoiceListResponse response = (GetInvoiceListResponse) resultIntent.getSerializableExtra("RESULT");
                    List<InvoiceItem> invoiceList = response.getInvoiceList();
                    fillBillsList(invoiceList);
                } else {
                    // Failure handling is delegated to handleError; the bills card keeps its
                    // previous content.
                    handleError(resultIntent);
                }
                hideLoadingViewIfAllFinished();
            }
        };
    }

    private void createTravelCreditReceiver() {
        if (travelCreditReceiver != null) {
            // Drops a receiver still waiting for an earlier balance request, so only the newest
            // answer updates the views.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(travelCreditReceiver);
        }

        travelCreditReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent result) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                balanceFinished = true;
                // Cleared so createTravelCreditReceiver and onDestroyView do not unregister this
                // receiver a second time.
                travelCreditReceiver = null;
                boolean succeeded = result.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (succeeded) {
                    CustomerTravelCreditResponse response = (CustomerTravelCreditResponse) result.getSerializableExtra("RESULT");
                    TravelCreditType travelCredit = response.getTravelCredit();
                    updateCustomerBalance(travelCredit);
                } else {
                    updateCustomerBalance(null);
                }
                hideLoadingViewIfAllFinished();
            }
        };
    }

    private void fillBillsList(List<InvoiceItem> invoiceList) {
        if (invoiceList != null) {
            cardContentBills.setLayoutManager(new LinearLayoutManager(getContext()));

            int billListItemHeight = (int) resources.getDimension(R.dimen.bill_list_item_height);
            int billListItemVerticalPadding = (int) resources.getDimension(R.dimen.bill_list_item_vertical_padding);
            // Sizes the list to fit every row: item height times row count plus padding above and
            // below. Example: with a 48 px item height, 8 px padding and 3 invoices, the height is
            // 48 × 3 + 2 × 8 = 160 px. The dimensions are truncated to int before multiplying.
            int billListHeight = (billListItemHeight * invoiceList.size()) + (2 * billListItemVerticalPadding);
            cardContentBills.getLayoutParams().height = billListHeight;
            InvoiceListAdapter adapter = new InvoiceListAdapter(invoiceList);

            cardContentBills.setAdapter(adapter);
        } else {
            // A null list hides the whole bills card; an empty list instead gets a list only as
            // tall as its padding.
            billsCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccountChange(Account selectedAccount) {
        // Each account switch reloads every section for the newly selected account.
        refresh(selectedAccount);
    }

    @Override
    public void onBuyCreditClicked(final TravelCreditSubmission submission) {
        progressView.setVisibility(View.VISIBLE);

        // Any earlier purchase receiver is unregistered, so only the answer to this purchase shows
        // a result dialog.
        if (purchaseCreditReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(purchaseCreditReceiver);
            purchaseCreditReceiver = null;
        }

        purchaseCreditReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                Activity activity = getActivity();
                if (activity != null) {
                    if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                        Account refreshedAccount = accountManager.getCurrent();
                        // A successful purchase reloads the balance and invoices of the account
                        // that is current at answer time.
                        refresh(refreshedAccount);

                        final Dialog dialog = DialogCreator.createSimpleMessageDialog(activity,
                                getString(R.string.buy_travel_credits_success, submission.getName()),
                                activity.getString(R.string.response_success_title));
                        dialog.show();

                    } else {
                        // The failure dialog shows the fault text of the HAL3Error sent in the
                        // RESULT_ERROR extra.
                        HAL3Error hal3Error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                        final Dialog dialog = DialogCreator.createSimpleMessageDialog(activity,
                                getString(R.string.buy_travel_credits_failed, hal3Error.getFaultString()),
                                activity.getString(R.string.error_title));
                        dialog.show();
                    }

                    progressView.setVisibility(View.GONE);
                }
            }
        };

        Account account = accountManager.getCurrent();
        // The purchase names the chosen tariff by its uid and is sent for the account current at
        // that moment.
        hal3Client.purchaseTravelCredit(new PurchaseTravelCreditRequest(submission.getUid()), purchaseCreditReceiver, account);
    }

    @Override
    public int getFragmentId() {
        // Identifies this screen by the id of its navigation item.
        return de.fenvonia.flinkster.R.id.nav_item_account;
    }
}
