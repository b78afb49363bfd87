/*
 * Binds one cell per PlayerStats in list order, labelled with its journey number. An entry that
 * carries a team gets the opponent's logo through Glide in place of points. Every other entry
 * shows its points, or "-" when they equal -999. The selection is a journey number compared on
 * each bind, and setJourneySelected only changes the field, so the caller must notify the adapter.
 * Taps on the inner linear layout send that entry to Callback.
 */
package com.bravoria.supermanager.ui.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.PlayerStats;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The strip of a player's journeys: the points of each played one (the opponent's logo for the
 * next one), with the selected journey highlighted. A tap is passed to Callback.
 */
public class PlayerJourneyAdapter extends RecyclerView.Adapter<PlayerJourneyAdapter.JourneyItemHolder> {

    private ArrayList<PlayerStats> playerStats;
    private Context context;
    /**
     * Matched against getNumberJourney; when no entry has this number, no cell is highlighted.
     */
    private int journeySelected;
    private Callback callback;

    public interface Callback {
        void onJourneyClick(PlayerStats stats);
    }

    public PlayerJourneyAdapter(ArrayList<PlayerStats> playerStats, Context context, int journeySelected, Callback callback) {
        this.playerStats = playerStats;
        this.context = context;
        this.journeySelected = journeySelected;
        this.callback = callback;
    }

    public void setJourneySelected(int journeySelected) {
        this.journeySelected = journeySelected;
    }

    @Override
    public JourneyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_journey, parent, false);
        return new JourneyItemHolder(view);
    }

    @Override
    public void onBindViewHolder(JourneyItemHolder holder, int position) {
        PlayerStats stats = playerStats.get(position);

        holder.txtJourney.setText(context.getString(R.string.player_journey_short, stats.getNumberJourney()));

        // Only the next journey comes with an opponent, and it has no points yet.
        if (stats.getTeam() != null) {
            // Each branch sets the visibility of both views, because a recycled cell may have
            // shown the other kind.
            holder.txtPoints.setVisibility(View.GONE);
            holder.imgTeam.setVisibility(View.VISIBLE);
            // The team-empty drawable covers both the time the logo is loading and a path that
            // fails.
            Glide.with(context).load(stats.getTeamPath()).error(R.drawable.ic_team_empty).placeholder(R.drawable.ic_team_empty).into(holder.imgTeam);
        } else {
            holder.imgTeam.setVisibility(View.GONE);
            holder.txtPoints.setVisibility(View.VISIBLE);
            // Points of 12.5 show as "12.5", 8.0 shows as "8", and -999 shows as "-".
            holder.txtPoints.setText(stats.getPointsJourney() == -999 ? "-" : new DecimalFormat("###.#").format(stats.getPointsJourney()));
        }

        // The selected state is set on every bind, so a recycled cell drops an old highlight.
        holder.linearJourney.setSelected(stats.getNumberJourney() == journeySelected);
        // The listener sits on linearJourney rather than the item view, and it captures this
        // entry, so the tap reports this journey.
        holder.linearJourney.setOnClickListener(view -> callback.onJourneyClick(stats));
    }

    @Override
    public int getItemCount() {
        return playerStats.size();
    }

    public class JourneyItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearJourney;
        private TextView txtJourney;
        private TextView txtPoints;
        private ImageView imgTeam;

        public JourneyItemHolder(View view) {
            super(view);
            linearJourney = view.findViewById(R.id.linearJourney);
            txtJourney = view.findViewById(R.id.txtJourney);
            txtPoints = view.findViewById(R.id.txtPoints);
            imgTeam = view.findViewById(R.id.imgTeam);
        }
    }
}
