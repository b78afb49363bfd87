/*
 * Binds a list of TeamPlayer to item_ranking_player rows through RankingLeaguePlayerItemHolder.
 * Each bind fills every text, shows points or the brokerbasket amount by category, picks the
 * number for the position column, then colours the row by whether it belongs to myNameProfile, and
 * loads the avatar with Glide. Every view property is set on each bind, so recycled rows carry
 * nothing over.
 */
package com.bravoria.supermanager.ui.main.ranking.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.TeamPlayer;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The teams of a league's ranking, by points (category 1) or brokerbasket (2). The user's own
 * teams (username equal to myNameProfile) are highlighted. A private league ranks only its own
 * teams, so its rows are numbered by place; a public one shows the server's position.
 */
public class RankingLeaguePlayersAdapter extends RecyclerView.Adapter<RankingLeaguePlayersAdapter.RankingLeaguePlayerItemHolder> {

    /**
     * Held as given, and getItemCount reads its size, so whoever changes this list must notify the
     * adapter.
     */
    private ArrayList<TeamPlayer> players;
    private Context context;
    private int category;
    private String myNameProfile;
    private boolean isPrivate;

    public RankingLeaguePlayersAdapter(ArrayList<TeamPlayer> players, Context context, int category, String myNameProfile, boolean isPrivate) {
        this.players = players;
        this.context = context;
        this.category = category;
        this.myNameProfile = myNameProfile;
        this.isPrivate = isPrivate;
    }

    public class RankingLeaguePlayerItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeItem;
        private TextView txtName;
        private TextView txtTeam;
        private TextView txtPosition;
        private TextView txtPoints;
        private ImageView imgPlayer;
        private RelativeLayout relativeBrokerbasket;
        private TextView txtAmount;
        private ImageView imgEuro;

        public RankingLeaguePlayerItemHolder(View view) {
            super(view);
            relativeItem = view.findViewById(R.id.relativeItem);
            txtName = view.findViewById(R.id.txtName);
            txtTeam = view.findViewById(R.id.txtTeam);
            txtPosition = view.findViewById(R.id.txtPosition);
            txtPoints = view.findViewById(R.id.txtPoints);
            imgPlayer = view.findViewById(R.id.imgPlayer);
            relativeBrokerbasket = view.findViewById(R.id.relativeBrokerbasket);
            txtAmount = view.findViewById(R.id.txtAmount);
            imgEuro = view.findViewById(R.id.imgEuro);
        }
    }

    @Override
    public RankingLeaguePlayerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ranking_player, parent, false);
        return new RankingLeaguePlayerItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingLeaguePlayerItemHolder holder, int position) {
        TeamPlayer player = players.get(position);
        holder.txtTeam.setText(player.getNameTeam());
        holder.txtName.setText(player.getUsername());
        // "###.#" keeps at most one decimal and drops a trailing zero: 7.0 shows "7", 12.34 shows
        // "12.3".
        holder.txtPoints.setText(new DecimalFormat("###.#").format(player.getTotalPlayerPoints()));
        holder.txtAmount.setText(player.getBrokerValor());
        // Both values are set above and only visibility chooses; any category other than 2 shows
        // points.
        holder.txtPoints.setVisibility(category == 2 ? View.GONE : View.VISIBLE);
        holder.relativeBrokerbasket.setVisibility(category == 2 ? View.VISIBLE : View.GONE);

        // A position of Integer.MAX_VALUE shows "-" before any other rule applies.
        if (player.getPosition() == Integer.MAX_VALUE) {
            holder.txtPosition.setText("-");
        } else if (isPrivate || category != 1) {
            holder.txtPosition.setText(String.valueOf(position + 1));
        } else {
            holder.txtPosition.setText(String.valueOf(player.getPosition()));
        }

        // A null username never matches, and calling equals on the username avoids a
        // NullPointerException when myNameProfile is null.
        boolean mine = player.getUsername() != null && player.getUsername().equals(myNameProfile);
        // One accent colour is shared by the points, the amount and the euro icon.
        int accent = ContextCompat.getColor(context, mine ? R.color.brandRed : R.color.interfaceWhite);
        // Colours are set in both cases because rows are recycled; setting only the highlighted
        // ones would leave a reused row highlighted.
        holder.relativeItem.setBackgroundColor(ContextCompat.getColor(context, mine ? R.color.interfaceWhite : R.color.interfaceBlack));
        holder.txtTeam.setTextColor(ContextCompat.getColor(context, mine ? R.color.interfaceBlack : R.color.interfaceWhite));
        holder.txtName.setTextColor(ContextCompat.getColor(context, mine ? R.color.brandGrey : R.color.interfaceGrey300));
        holder.txtPosition.setTextColor(ContextCompat.getColor(context, mine ? R.color.brandGrey : R.color.interfaceGrey300));
        holder.txtPoints.setTextColor(accent);
        holder.txtAmount.setTextColor(accent);
        // MULTIPLY tints the euro icon with the accent colour.
        holder.imgEuro.setColorFilter(accent, PorterDuff.Mode.MULTIPLY);

        // Expects a non-null avatar string; one containing "/null" gets the default image without
        // a load.
        if (!player.getUserAvatar().contains("/null")) {
            Glide.with(context)
                    .load(player.getUserAvatar())
                    .centerCrop()
                    .error(R.drawable.img_user_default)
                    .placeholder(R.drawable.img_user_default)
                    .into(holder.imgPlayer);
        } else {
            // Set directly so a recycled row never keeps the previous user's avatar.
            holder.imgPlayer.setImageResource(R.drawable.img_user_default);
        }
    }

    @Override
    public int getItemCount() {
        return players.size();
    }
}
