/*
 * Binds the players of one position in a journey, sorting each by getIdPlayer. Id 0 gets a dimmed
 * default picture and the empty-slot text. Any other id gets its photo loaded with Glide, plus its
 * name and points. The journey given to the constructor picks the PlayerStats entry that getPoints
 * reads when the player has no journey points of its own. Callback receives taps only from real
 * players.
 */
package com.bravoria.supermanager.ui.main.teams.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.PlayerStats;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One position of a team in a journey: each player's photo, name and points in that journey. A
 * Player built from a position only (no id) is an empty slot, shown as such and not clickable.
 */
public class TeamPointsSquadAdapter extends RecyclerView.Adapter<TeamPointsSquadAdapter.PlayerItemHolder> {

    private ArrayList<Player> players;
    private Context context;
    /**
     * This is a journey number matched against PlayerStats.getNumberJourney, not a list index.
     */
    private int journey;
    private Callback callback;

    public TeamPointsSquadAdapter(ArrayList<Player> players, Context context, int journey, Callback callback) {
        this.players = players;
        this.context = context;
        this.journey = journey;
        this.callback = callback;
    }

    @Override
    public PlayerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_team_points_player, parent, false);
        return new PlayerItemHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayerItemHolder holder, int position) {
        Player player = players.get(position);

        // Holders are recycled, so each branch sets alpha, text and listener. Otherwise a row
        // reused for an empty slot would keep the previous player's full opacity and click.
        if (player.getIdPlayer() == 0) {
            holder.imgPlayer.setImageResource(R.drawable.ic_player_default);
            holder.imgPlayer.setAlpha(0.4f);
            holder.txtName.setText(context.getString(R.string.team_empty_slot));
            holder.txtPoints.setText("");
            // Clearing the listener stops a recycled empty slot from opening the player that was
            // bound to it before.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.imgPlayer.setAlpha(1f);
            // While the photo loads, and if its path fails, the default player picture is shown.
            Glide.with(context)
                    .load(player.getPhotoPath2())
                    .centerCrop()
                    .error(R.drawable.ic_player_default)
                    .placeholder(R.drawable.ic_player_default)
                    .into(holder.imgPlayer);
            holder.txtName.setText(player.getShortName());
            holder.txtPoints.setText(getPoints(player));
            holder.itemView.setOnClickListener(view -> callback.onPlayerClick(player));
        }
    }

    /**
     * The journey's points the list came with, else those of the player's stats for the journey;
     * "-" when he has none.
     */
    private String getPoints(Player player) {
        // Journey points take priority over stats whenever they are not null, and a value of 0
        // still counts.
        if (player.getJourneyPoints() != null) {
            return new DecimalFormat("###.#").format(player.getJourneyPoints());
        }
        if (player.getPlayerStats() != null) {
            for (PlayerStats stats : player.getPlayerStats()) {
                // An entry whose points equal -999 counts as having none. For journey 5 with stats
                // [4: 10, 5: 7.5] the result is "7.5"; if journey 5 holds -999 and nothing else
                // matches, the result is "-".
                if (stats.getNumberJourney() == journey && stats.getPointsJourney() != -999) {
                    return new DecimalFormat("###.#").format(stats.getPointsJourney());
                }
            }
        }
        return "-";
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    public class PlayerItemHolder extends RecyclerView.ViewHolder {

        private ImageView imgPlayer;
        private TextView txtName;
        private TextView txtPoints;

        public PlayerItemHolder(View view) {
            super(view);
            imgPlayer = view.findViewById(R.id.imgPlayer);
            txtName = view.findViewById(R.id.txtName);
            txtPoints = view.findViewById(R.id.txtPoints);
        }
    }

    public interface Callback {
        void onPlayerClick(Player player);
    }
}
