/*
 * Binds one row per TeamPoints entry, showing its journey number through a formatted string and
 * its total points with at most one decimal. The selection is a journey number compared on each
 * bind, so after setJourneySelected the caller has to notify the adapter for the highlight to
 * move. The list is kept by reference, so the caller's changes appear only after a notify.
 */
package com.bravoria.supermanager.ui.main.teams.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.TeamPoints;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The strip of a team's journeys: number and total points of each, with the selected journey
 * (a journey number) highlighted. A tap goes to Callback.
 */
public class JourneysTeamPointsAdapter extends RecyclerView.Adapter<JourneysTeamPointsAdapter.JourneyItemHolder> {

    private ArrayList<TeamPoints> teamPoints;
    private Context context;
    private Callback callback;
    /**
     * This is a journey number, not a list position; if no entry has that number, no row is
     * highlighted.
     */
    private int journeySelected;

    public JourneysTeamPointsAdapter(ArrayList<TeamPoints> teamPoints, Context context, Callback callback, int journeySelected) {
        this.teamPoints = teamPoints;
        this.context = context;
        this.callback = callback;
        this.journeySelected = journeySelected;
    }

    /**
     * Only the field changes here; rows already bound keep their old state until they are bound
     * again.
     */
    public void setJourneySelected(int journeySelected) {
        this.journeySelected = journeySelected;
    }

    @Override
    public JourneyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_journey_team_points, parent, false);
        return new JourneyItemHolder(view);
    }

    @Override
    public void onBindViewHolder(JourneyItemHolder holder, int position) {
        // The item bound here is captured by the click lambda below, so a tap reports this entry
        // even after the row is reused.
        TeamPoints journey = teamPoints.get(position);

        holder.txtNumber.setText(context.getString(R.string.player_journey_short, journey.getNumber()));
        // The pattern ###.# shows 12.0 as "12" and 12.5 as "12.5".
        holder.txtPoints.setText(new DecimalFormat("###.#").format(journey.getTotalStats().getTotalPoints()));
        // The selected state is set on every bind, so a recycled row never keeps the highlight of
        // the entry it showed before.
        holder.itemView.setSelected(journey.getNumber() == journeySelected);
        holder.itemView.setOnClickListener(view -> callback.onJourneyClick(journey));
    }

    @Override
    public int getItemCount() {
        return teamPoints.size();
    }

    public class JourneyItemHolder extends RecyclerView.ViewHolder {

        private TextView txtNumber;
        private TextView txtPoints;

        public JourneyItemHolder(View view) {
            super(view);
            txtNumber = view.findViewById(R.id.txtNumber);
            txtPoints = view.findViewById(R.id.txtPoints);
        }
    }

    public interface Callback {
        void onJourneyClick(TeamPoints teamPoints);
    }
}
