/*
 * Shows terms as rows with HTML-formatted text, a required marker and an accept checkbox. The
 * adapter keeps no accept state of its own. Taps on the text or the checkbox go to Callback with
 * the row's current position. The owner then updates the terms and calls updateStatusTerms to
 * redraw them with their accepted flags.
 */
package com.bravoria.supermanager.ui.terms.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Term;

import java.util.ArrayList;

/**
 * Rows of the terms screen: each term's text, whether it is required and its accept box. Taps go
 * to the callback; the screen keeps the accepted state and hands the list back.
 */
public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermViewHolder> {

    /**
     * Positions come from getAdapterPosition at tap time, not from the bind, so they stay correct
     * after the list changes. They can be RecyclerView.NO_POSITION (-1) while a row is being
     * removed.
     */
    public interface Callback {
        void onTermClick(int position);

        void onAcceptClick(int position, boolean checked);
    }

    private ArrayList<Term> terms;
    private final Context context;
    private final Callback callback;

    public TermsAdapter(ArrayList<Term> terms, Context context, Callback callback) {
        this.terms = terms;
        this.context = context;
        this.callback = callback;
    }

    public void updateStatusTerms(ArrayList<Term> terms) {
        this.terms = terms;
        // Redraws every row, because each checkbox is set from Term.isAccepted only during a bind.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TermViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TermViewHolder(LayoutInflater.from(context).inflate(R.layout.item_term, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TermViewHolder holder, int position) {
        Term term = terms.get(position);
        // The term text is HTML, so markup such as bold is rendered rather than shown as raw tags.
        holder.txtTerm.setText(Html.fromHtml(term.getText()));
        holder.txtRequired.setVisibility(term.isRequired() ? View.VISIBLE : View.GONE);
        // Resets a recycled row to this term's stored flag. A tap toggles the box before its click
        // listener runs, so the isChecked sent to the callback is the new state.
        holder.cbAccept.setChecked(term.isAccepted());

        holder.txtTerm.setOnClickListener(v -> callback.onTermClick(holder.getAdapterPosition()));
        holder.cbAccept.setOnClickListener(v -> callback.onAcceptClick(holder.getAdapterPosition(), holder.cbAccept.isChecked()));
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    static class TermViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox cbAccept;
        private final TextView txtTerm, txtRequired;

        TermViewHolder(View itemView) {
            super(itemView);
            cbAccept = itemView.findViewById(R.id.cbAccept);
            txtTerm = itemView.findViewById(R.id.txtTerm);
            txtRequired = itemView.findViewById(R.id.txtRequired);
        }
    }
}
