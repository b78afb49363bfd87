/*
 * Shows a list of team players as ranking rows, each with team name, username, avatar, a rank, and
 * either points or a broker value. The adapter stores the ArrayList it is given and reads it on
 * every bind and count, so changes to it appear after the adapter is notified. isMyTeams and
 * category are fixed per adapter. They decide how the rank is computed, which value is visible,
 * and whether rows get the light my-teams colours.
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
 * Raw Adapter type, so onBindViewHolder receives a plain ViewHolder and must cast it.
 */
public class RankingPlayersAdapter extends RecyclerView.Adapter {

    private ArrayList<TeamPlayer> players;
    private Context context;
    private boolean isMyTeams;
    /**
     * 1 selects the points ranking and 2 the brokerbasket ranking. Other values leave both views
     * as the layout inflated them.
     */
    private int category;

    public RankingPlayersAdapter(ArrayList<TeamPlayer> players, Context context, boolean isMyTeams, int category) {
        this.players = players;
        this.context = context;
        this.isMyTeams = isMyTeams;
        this.category = category;
    }

    public class RankingPlayerItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeItem;
        private TextView txtName;
        private TextView txtTeam;
        private TextView txtPosition;
        private TextView txtPoints;
        private ImageView imgPlayer;
        private RelativeLayout relativeBrokerbasket;
        private TextView txtAmount;
        private ImageView imgEuro;

        public RankingPlayerItemHolder(View view) {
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ranking_player, parent, false);
        return new RankingPlayerItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe only because onCreateViewHolder creates nothing but RankingPlayerItemHolder.
        RankingPlayerItemHolder rankingPlayerItemHolder = (RankingPlayerItemHolder) holder;

        rankingPlayerItemHolder.txtTeam.setText(players.get(position).getNameTeam());
        rankingPlayerItemHolder.txtName.setText(players.get(position).getUsername());
        // Keeps at most one decimal and drops a trailing zero, so 12.0 shows as "12" and 12.34 as
        // "12.3".
        DecimalFormat df = new DecimalFormat("###.#");
        rankingPlayerItemHolder.txtPoints.setText(df.format(players.get(position).getTotalPlayerPoints()));
        // getBrokerValor is passed straight to setText, so it is shown as given without local
        // formatting.
        rankingPlayerItemHolder.txtAmount.setText(players.get(position).getBrokerValor());
        loadImagePlayer(players.get(position).getUserAvatar(), rankingPlayerItemHolder);

        // Integer.MAX_VALUE marks a player with no rank, shown as a dash. This check comes first,
        // so it applies in every category.
        if (players.get(position).getPosition() == Integer.MAX_VALUE) {
            rankingPlayerItemHolder.txtPosition.setText("-");
        } else if (category != 1 && !isMyTeams) {
            rankingPlayerItemHolder.txtPosition.setText("" + (position + 1));
        } else {
            rankingPlayerItemHolder.txtPosition.setText("" + players.get(position).getPosition());
        }

        // 1: points ranking, 2: brokerbasket ranking
        switch (category) {
            case 1:
                rankingPlayerItemHolder.txtPoints.setVisibility(View.VISIBLE);
                rankingPlayerItemHolder.relativeBrokerbasket.setVisibility(View.GONE);
                break;
            case 2:
                rankingPlayerItemHolder.txtPoints.setVisibility(View.GONE);
                rankingPlayerItemHolder.relativeBrokerbasket.setVisibility(View.VISIBLE);
                break;
        }

        // Colours are set only when isMyTeams is true. The flag is the same for every row, so in
        // other lists all rows keep the layout's colours.
        if (isMyTeams) {
            rankingPlayerItemHolder.relativeItem.setBackgroundColor(context.getResources().getColor(R.color.interfaceWhite));
            rankingPlayerItemHolder.txtTeam.setTextColor(context.getResources().getColor(R.color.interfaceBlack));
            rankingPlayerItemHolder.txtName.setTextColor(context.getResources().getColor(R.color.brandGrey));
            rankingPlayerItemHolder.txtPosition.setTextColor(context.getResources().getColor(R.color.brandGrey));
            rankingPlayerItemHolder.txtPoints.setTextColor(context.getResources().getColor(R.color.brandRed));
            rankingPlayerItemHolder.txtAmount.setTextColor(context.getResources().getColor(R.color.brandRed));
            rankingPlayerItemHolder.imgEuro.setColorFilter(ContextCompat.getColor(context, R.color.brandRed), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public int getItemCount() {
        // players must be non-null. An empty list shows no rows.
        return players.size();
    }

    private void loadImagePlayer(String url, RankingPlayerItemHolder rankingPlayerItemHolder) {
        // Same "/null" rule as in the leagues adapter: the image is not loaded and the view shows
        // the default avatar. The url must be non-null.
        if (!url.contains("/null")) {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.img_user_default)
                    .placeholder(R.drawable.img_user_default)
                    .into(rankingPlayerItemHolder.imgPlayer);
        } else {
            Glide.with(context).clear(rankingPlayerItemHolder.imgPlayer);
            rankingPlayerItemHolder.imgPlayer.setImageResource(R.drawable.img_user_default);
        }
    }
}
