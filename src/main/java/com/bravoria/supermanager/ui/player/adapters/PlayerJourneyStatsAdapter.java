/*
 * Shows a player's per-stat results as a RecyclerView list. Each JourneyStats entry becomes one
 * inflated row, and binding fills its name, value and points texts. The points are tinted red when
 * negative and green otherwise. The list passed in is used as it is, so the row count follows its
 * current size.
 */
package com.bravoria.supermanager.ui.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.JourneyStats;

import java.util.ArrayList;

/**
 * The breakdown of a player's journey: one row per stat with its value and the points it gave.
 */
public class PlayerJourneyStatsAdapter extends RecyclerView.Adapter<PlayerJourneyStatsAdapter.StatItemHolder> {

    private ArrayList<JourneyStats> journeyStats;
    /**
     * Used only to resolve the point colours when a row is bound.
     */
    private Context context;

    public PlayerJourneyStatsAdapter(ArrayList<JourneyStats> journeyStats, Context context) {
        this.journeyStats = journeyStats;
        this.context = context;
    }

    @Override
    public StatItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_journey_stats, parent, false);
        return new StatItemHolder(view);
    }

    @Override
    public void onBindViewHolder(StatItemHolder holder, int position) {
        JourneyStats stats = journeyStats.get(position);

        holder.txtName.setText(stats.getName());
        holder.txtValue.setText(stats.getValue());
        // The points go through String.valueOf so they show as a number; setText given an int
        // would look it up as a string resource id.
        holder.txtPoints.setText(String.valueOf(stats.getPoints()));
        // Zero counts as non-negative and is shown green: -3 is red, while 0 and 5 are green.
        holder.txtPoints.setTextColor(context.getResources().getColor(stats.getPoints() < 0 ? R.color.brandRed : R.color.interfaceGreen));
    }

    @Override
    public int getItemCount() {
        return journeyStats.size();
    }

    /**
     * Keeps the three text views of one row so each bind does not search the layout again.
     */
    public class StatItemHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtValue;
        private TextView txtPoints;

        public StatItemHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtValue = view.findViewById(R.id.txtValue);
            txtPoints = view.findViewById(R.id.txtPoints);
        }
    }
}
