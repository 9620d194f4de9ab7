/*
 * Lists every stored account by a label and returns the one tapped. The account list is copied
 * once into a field, so the adapter's row positions and the indices used on click refer to the
 * same order. The current account is checked by its index in that copy.
 */
package de.fenvonia.flinkster.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.ResultCode;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Lets the user choose one of the stored accounts to book with; the current one is checked.
 * Answers ResultCode.SUCCESS with the chosen account as extra IntentKeys.ACCOUNT; back leaves the
 * result canceled.
 */
public class SelectAccountActivity extends BaseActivity {

    @Inject
    AccountManager accountManager;

    /**
     * A copy of the accounts in display order: row position n in the list view is accounts.get(n).
     */
    private ArrayList<Account> accounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);

        // getSupportActionBar can return null when the theme has no action bar, hence the check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.activity_select_account);
        }

        accounts = new ArrayList<>(accountManager.getAllAccounts());
        ArrayList<String> labels = new ArrayList<>(accounts.size());
        for (Account account : accounts) {
            // Like the account button of the confirm screen: the customer number when known,
            // otherwise the card number.
            if (account.getCustomerNr() != null) {
                labels.add(String.format(getString(R.string.select_account_customer_number), account.getCustomerNr()));
            } else {
                labels.add(String.format(getString(R.string.select_account_card_number), account.getCardNr()));
            }
        }

        ListView listView = findViewById(de.fenvonia.flinkster.R.id.list_accounts);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        // indexOf relies on Account.equals; a current account that is not found gives -1 and
        // leaves no row checked.
        int current = accounts.indexOf(accountManager.getCurrent());
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The extra key is the enum constant's name and the result code is its ordinal.
                data.putExtra(IntentKeys.ACCOUNT.name(), accounts.get(position));
                setResult(ResultCode.SUCCESS.ordinal(), data);
                // Finishing right after setResult returns the choice to the caller at once, with
                // no confirm step.
                finish();
            }
        });
    }
}
