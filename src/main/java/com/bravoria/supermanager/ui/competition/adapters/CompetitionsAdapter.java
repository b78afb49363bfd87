/*
 * Binds a list of Competition entries to rows in a RecyclerView. onCreateViewHolder inflates
 * item_competition and caches its three views in CompetitionItemHolder, and onBindViewHolder fills
 * them for one position, comparing that competition's id with the one passed in as current. The
 * list is kept by reference, so the row count follows whatever the caller's list holds when the
 * adapter is asked.
 */
package com.bravoria.supermanager.ui.competition.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Competition;

import java.util.ArrayList;

/**
 * Rows of the competitions the user can switch to. The current one is marked; a tap goes to
 * Callback.
 */
public class CompetitionsAdapter extends RecyclerView.Adapter<CompetitionsAdapter.CompetitionItemHolder> {

    private ArrayList<Competition> competitions;
    private Context context;
    private Callback callback;
    /**
     * Competition to mark. It is compared by id, so a different object with the same id still
     * matches. It may be null, and then no row is marked.
     */
    private Competition current;

    public interface Callback {
        void onCompetitionClick(Competition competition);
    }

    public CompetitionsAdapter(ArrayList<Competition> competitions, Context context, Callback callback, Competition current) {
        this.competitions = competitions;
        this.context = context;
        this.callback = callback;
        this.current = current;
    }

    @Override
    public CompetitionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_competition, parent, false);
        return new CompetitionItemHolder(view);
    }

    @Override
    public void onBindViewHolder(CompetitionItemHolder holder, int position) {
        Competition competition = competitions.get(position);
        // A match by id both selects the row's layout and shows the check image. INVISIBLE rather
        // than GONE keeps the image's space, so the name sits in the same place on marked and
        // unmarked rows.
        boolean isCurrent = current != null && current.getIdCompetition() == competition.getIdCompetition();

        holder.txtName.setText(competition.getName());
        holder.linearCompetition.setSelected(isCurrent);
        holder.imgSelected.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
        // The listener is set again on every bind, so a recycled row always calls back with the
        // competition it shows now.
        holder.linearCompetition.setOnClickListener(view -> callback.onCompetitionClick(competition));
    }

    @Override
    public int getItemCount() {
        return competitions.size();
    }

    public class CompetitionItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearCompetition;
        private TextView txtName;
        private ImageView imgSelected;

        public CompetitionItemHolder(View view) {
            super(view);
            linearCompetition = view.findViewById(R.id.linearCompetition);
            txtName = view.findViewById(R.id.txtName);
            imgSelected = view.findViewById(R.id.imgSelected);
        }
    }
}
