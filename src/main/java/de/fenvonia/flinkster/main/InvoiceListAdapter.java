/*
 * Turns a list of invoices into RecyclerView rows. Each row holder keeps its three text views, and
 * binding a row writes the number, the date and a formatted amount, or a dash when no amount is
 * given. The list is kept as passed, so its size and items are read at layout time.
 */
package de.fenvonia.flinkster.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.api.hal3.model.InvoiceItem;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.List;

import javax.inject.Inject;

/**
 * Rows of the account screen's invoice card: number, date and amount of each invoice. Every row is
 * bill_list_item_height high, which AccountFragment relies on when it sizes the list.
 */
public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.InvoiceViewHolder> {

    @Inject
    FormattingHelper formattingHelper;

    private final List<InvoiceItem> invoices;

    public InvoiceListAdapter(List<InvoiceItem> invoices) {
        // Injection comes first because onBindViewHolder needs formattingHelper.
        FlinksterApplication.inject(this);
        this.invoices = invoices;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        InvoiceItem invoice = invoices.get(position);
        holder.number.setText(invoice.getNumber());
        holder.date.setText(invoice.getDate());
        // Amounts come in cents as integer text, like the other amounts of the API.
        if (invoice.getAmount() != null) {
            // Example: "1250" is parsed to 1250 and formatted with the invoice's currency; text
            // that is not an integer makes parseInt throw NumberFormatException.
            holder.amount.setText(formattingHelper.formatAmount(Integer.parseInt(invoice.getAmount()), invoice.getCurrency()));
        } else {
            holder.amount.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list on each call, so a change to it shows only after one of the adapter's
        // notify calls.
        return invoices.size();
    }

    static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView date;
        final TextView amount;

        InvoiceViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per row view here, so binding a row searches no
            // view tree.
            number = (TextView) itemView.findViewById(de.fenvonia.flinkster.R.id.text_invoice_number);
            date = (TextView) itemView.findViewById(de.fenvonia.flinkster.R.id.text_invoice_date);
            amount = (TextView) itemView.findViewById(de.fenvonia.flinkster.R.id.text_invoice_amount);
        }
    }
}
