/*
 * Shows a live Realm list of players as cards for a trade screen, one card per player. Each bind
 * fills in name, price, average, nationality, fitness and position icons. It dims cards that the
 * fixed budget and squad counts passed to the constructor rule out, and loads photos through
 * Glide. It also queries stored stats per player: it takes the first record as the next opponent
 * and the rest as up to three recent scores. Taps are passed to a Callback with the bound player,
 * and buy taps also carry the price comparison.
 */
package com.bravoria.supermanager.ui.main.teams.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.persistence.PlayerRealm;
import com.bravoria.supermanager.persistence.PlayerStatsRealm;
import com.bumptech.glide.Glide;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the squad limits and budget for the whole list, so every row is judged against the same
 * values until a new adapter is built.
 */
public class TeamPlayerTradeListAdapter extends RealmRecyclerViewAdapter<PlayerRealm, TeamPlayerTradeListAdapter.PlayerItemHolder> {

    private Callback callback;
    private Context context;
    /**
     * Budget as a dot-grouped number string, compared digit for digit against each player's
     * formatted price.
     */
    private String teamAmount;
    private Player playerChange;
    /**
     * Count of extra-community players already owned; at two or more, extra-community rows are
     * dimmed.
     */
    private int extraCommunityNumber;
    /**
     * Used with actualPlayersNumber in the dimming rule for non-national players.
     */
    private int nationalNumber;
    private int actualPlayersNumber = 0;

    /**
     * Each bind queries it for the stats records shown in the next-fixture area and the score
     * bars.
     */
    private PersistenceController persistenceController = new PersistenceController();


    public TeamPlayerTradeListAdapter(OrderedRealmCollection<PlayerRealm> data, Player playerChange, String teamAmount, int extraCommunityNumber, int nationalNumber, int actualPlayersNumber, Context context, Callback callback) {
        // The two true flags turn on Realm's automatic updates, so the list redraws itself when
        // the backing collection or its objects change.
        super(data, true, true);

        this.context = context;
        this.callback = callback;
        this.teamAmount = teamAmount;
        this.playerChange = playerChange;
        this.extraCommunityNumber = extraCommunityNumber;
        this.nationalNumber = nationalNumber;
        this.actualPlayersNumber = actualPlayersNumber;
    }

    @NonNull
    @Override
    public PlayerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, as RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_trade, parent, false);
        return new PlayerItemHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final PlayerItemHolder holder, int position) {
        PlayerRealm playerData = getItem(position);

        // Keeps the bound player on the holder so code holding the view can reach it.
        holder.playerHolder = playerData;


        holder.txtName.setText(playerData.getShortName());
        holder.txtPrice.setText(playerData.getPriceFormat());
        holder.txtCompAverage.setText(playerData.getCompetitionAverage() + "");

        if (playerData.isNational()) {
            holder.imgNational.setVisibility(View.VISIBLE);
            holder.imgNational.setImageResource(R.drawable.ic_national);
        } else if (playerData.isExtraCommunity()) {
            holder.imgNational.setVisibility(View.VISIBLE);
            holder.imgNational.setImageResource(R.drawable.ic_extracomunity);
        } else {
            holder.imgNational.setVisibility(View.GONE);
        }

        // A status outside these five strings leaves the status icon and text as the reused holder
        // last had them.
        switch (playerData.getFisicStatus()) {
            case "doubtful":
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_doubtful);

                holder.txtStatus.setVisibility(View.GONE);
                break;
            case "injured":
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_injured);

                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.txtStatus.setText(context.getString(R.string.status_player_injured));
                break;
            case "fit":
            case "recovered":
                holder.imgStatus.setVisibility(View.GONE);

                holder.txtStatus.setVisibility(View.GONE);
                break;
            case "rest":
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_rest);

                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.txtStatus.setText(context.getString(R.string.status_player_rest));
                break;

        }

        switch (playerData.getPosition()) {
            case PlayerRealm.POSITION_BASE:
                holder.imgPosition.setImageResource(R.drawable.ic_position_base);
                break;
            case PlayerRealm.POSITION_ALERO:
                holder.imgPosition.setImageResource(R.drawable.ic_position_alero);
                break;
            case PlayerRealm.POSITION_PIVOT:
                holder.imgPosition.setImageResource(R.drawable.ic_position_pivot);
                break;
        }

        // Removing the dots turns both strings into plain integers, and BigInteger keeps large
        // amounts exact. For example, a price of "1.250.000" against a budget of "1.000.000"
        // compares 1250000 to 1000000 and gives 1, which dims the card. Both strings must hold
        // only digits once the dots are gone, or the constructor throws NumberFormatException.
        int priceComparable = (new BigInteger(playerData.getPriceFormat().replace(".", "")).compareTo(new BigInteger(teamAmount.replace(".", ""))));

        // The first matching reason wins; each one only lowers alpha to 0.4, and the order decides
        // nothing beyond that.
        if (playerData.getFisicStatus().equals("rest")) {
            holder.relativeCard.setAlpha(0.4f);
        } else if (priceComparable == 1) {
            holder.relativeCard.setAlpha(0.4f);
        } else if (playerData.isExtraCommunity() && (extraCommunityNumber >= 2)) {
            holder.relativeCard.setAlpha(0.4f);
        } else if ((nationalNumber == 0 && actualPlayersNumber == 6 && !playerData.isNational()) ||
                (nationalNumber == 1 && actualPlayersNumber == 7 && !playerData.isNational()) ||
                (nationalNumber == 2 && actualPlayersNumber == 8 && !playerData.isNational()) ||
                (nationalNumber == 3 && actualPlayersNumber == 9 && !playerData.isNational())) {
            holder.relativeCard.setAlpha(0.4f);
        } else {
            holder.btnAction.setEnabled(true);
            holder.relativeCard.setAlpha(1f);
        }

        // Runs after the checks above, so a blocked player is always dimmed and loses its buy
        // button, whatever they decided.
        if (playerData.isBlock()) {
            holder.btnAction.setVisibility(View.GONE);
            holder.relativeCard.setAlpha(0.4f);
        } else {
            holder.btnAction.setVisibility(View.VISIBLE);
        }

        loadImagePlayer(playerData, holder);
        loadImageTeam(playerData, holder);

        //GET RESULTS
        List<PlayerStatsRealm> results = new ArrayList<>();

        // Copied into an ArrayList so the next-fixture record can be removed, and the indexes
        // below then refer only to the records that remain.
        results.addAll(persistenceController.getPlayerStatsRealmById(playerData.getIdPlayer()));

        //LOGIC FOR SHOW NEXT JOURNEY
        if (!results.isEmpty() && results.get(0).getTeam() != null && !results.get(0).getTeam().contains("null")) {
            holder.relativeNextJoruney.setVisibility(View.VISIBLE);
            loadImageTeamOpponent(results.get(0).getTeam(), holder);

            // The marker is shown for records that are not local and hidden for local ones.
            if (results.get(0).isLocal()) {
                holder.imgLocal.setVisibility(View.GONE);
            } else {
                holder.imgLocal.setVisibility(View.VISIBLE);
            }

            results.remove(0);
        } else {
            holder.relativeNextJoruney.setVisibility(View.GONE);
        }

        //PROGRESS BAR
        //LOGIC FOR PROGRESS THIRD
        if (results.size() > 0) {
            PlayerStatsRealm playerStats = results.get(0);

            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.VISIBLE);
            // The cast cuts the fraction before the sign is dropped, so -12.7 gives a bar of 12,
            // and the drawable chosen next shows whether the score was positive.
            holder.progressThird.setProgress(Math.abs((int) playerStats.getPointsJourney()));

            if (playerStats.getPointsJourney() >= 0) {
                holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            } else {
                // The exact value -999 swaps the bar for the empty label instead of drawing a
                // brown bar.
                if (playerStats.getPointsJourney() == -999.0f) {
                    holder.txtProgressEmptyThird.setVisibility(View.VISIBLE);
                    holder.relativeProgressThird.setVisibility(View.GONE);
                } else {
                    holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
                }
            }

            // The pattern prints at most one decimal and no trailing zero, so 7.0 shows "7" and
            // 3.14 shows "3.1".
            holder.txtProgressThird.setText(new DecimalFormat("###.#").format(playerStats.getPointsJourney()));
        } else {
            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.GONE);
        }

        //LOGIC FOR PROGRESS SECOND
        if (results.size() > 1) {
            PlayerStatsRealm playerStats = results.get(1);

            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.VISIBLE);
            // Same steps as the third bar, applied to the second remaining record.
            holder.progressSecond.setProgress(Math.abs((int) playerStats.getPointsJourney()));

            if (playerStats.getPointsJourney() >= 0) {
                holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            } else {
                if (playerStats.getPointsJourney() == -999.0f) {
                    holder.txtProgressEmptySecond.setVisibility(View.VISIBLE);
                    holder.relativeProgressSecond.setVisibility(View.GONE);
                } else {
                    holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
                }
            }

            holder.txtProgressSecond.setText(new DecimalFormat("###.#").format(playerStats.getPointsJourney()));
        } else {
            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.GONE);
        }

        //LOGIC FOR PROGRESS FIRST
        if (results.size() > 2) {
            PlayerStatsRealm playerStats = results.get(2);

            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.VISIBLE);
            // Same steps again for the third remaining record, when there is one.
            holder.progressFirst.setProgress(Math.abs((int) playerStats.getPointsJourney()));

            if (playerStats.getPointsJourney() >= 0) {
                holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            } else {
                if (playerStats.getPointsJourney() == -999.0f) {
                    holder.txtProgressEmptyFirst.setVisibility(View.VISIBLE);
                    holder.relativeProgressFirst.setVisibility(View.GONE);
                } else {
                    holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
                }
            }

            holder.txtProgressFirst.setText(new DecimalFormat("###.#").format(playerStats.getPointsJourney()));
        } else {
            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.GONE);
        }

        //CALLBACKS


        holder.relativePlayer.setOnClickListener(v -> {

            // The lambda captures this bind's player, so a reused holder reports the player bound
            // most recently.
            if (callback != null)
                callback.onPlayerClick(playerData);

        });


        // priceComparable is worked out at bind time; if teamAmount changes, the adapter has to be
        // rebuilt or rebound before a buy tap reflects it.
        holder.btnAction.setOnClickListener(v -> {

            if (callback != null)
                callback.onBuyClick(playerData, priceComparable);

        });

    }

    /**
     * The host implements this interface; onBuyClick gets the compareTo result (1 when the price
     * is above the budget, 0 or -1 otherwise) so it can decide what to do.
     */
    public interface Callback {
        void onPlayerClick(PlayerRealm playerData);
        void onBuyClick(PlayerRealm playerData, int priceComparable);
    }

    public class PlayerItemHolder extends RecyclerView.ViewHolder {
        /**
         * Updated on every bind, so it always refers to the player currently shown.
         */
        public PlayerRealm playerHolder;

        private ImageView imgPlayer, imgTeamPlayer, imgTeamOpponent, imgLocal, imgPosition, imgStatus, imgNational;
        private TextView txtName;
        private TextView txtPrice;
        private RelativeLayout relativePlayer;
        private Button btnAction;
        private ProgressBar progressFirst, progressSecond, progressThird;
        private TextView txtProgressFirst, txtProgressSecond, txtProgressThird;
        private TextView txtProgressEmptyFirst, txtProgressEmptySecond, txtProgressEmptyThird;
        private RelativeLayout relativeProgressFirst, relativeProgressSecond, relativeProgressThird;
        private RelativeLayout relativeNextJoruney;
        private TextView txtCompAverage;
        private RelativeLayout relativeCard;
        private TextView txtStatus;


        /**
         * Looks up each view once, when the holder is created, so binding only sets values.
         */
        public PlayerItemHolder(@NonNull View itemView) {
            super(itemView);

            imgPlayer = itemView.findViewById(R.id.imgPlayer);
            imgTeamPlayer = itemView.findViewById(R.id.imgTeamPlayer);
            imgTeamOpponent = itemView.findViewById(R.id.imgTeamOpponent);
            imgLocal = itemView.findViewById(R.id.imgLocal);
            imgPosition = itemView.findViewById(R.id.imgPosition);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            imgNational = itemView.findViewById(R.id.imgNational);

            txtName = itemView.findViewById(R.id.txtName);
            txtPrice = itemView.findViewById(R.id.txtPrice);

            relativePlayer = itemView.findViewById(R.id.relativePlayer);
            btnAction = itemView.findViewById(R.id.btnAction);

            progressFirst = itemView.findViewById(R.id.progressFirst);
            progressSecond = itemView.findViewById(R.id.progressSecond);
            progressThird = itemView.findViewById(R.id.progressThird);

            txtProgressFirst = itemView.findViewById(R.id.txtProgressFirst);
            txtProgressSecond = itemView.findViewById(R.id.txtProgressSecond);
            txtProgressThird = itemView.findViewById(R.id.txtProgressThird);

            txtProgressEmptyFirst = itemView.findViewById(R.id.txtProgressEmptyFirst);
            txtProgressEmptySecond = itemView.findViewById(R.id.txtProgressEmptySecond);
            txtProgressEmptyThird = itemView.findViewById(R.id.txtProgressEmptyThird);

            relativeProgressFirst = itemView.findViewById(R.id.relativeProgressFirst);
            relativeProgressSecond = itemView.findViewById(R.id.relativeProgressSecond);
            relativeProgressThird = itemView.findViewById(R.id.relativeProgressThird);

            relativeNextJoruney = itemView.findViewById(R.id.relativeNextJoruney);

            txtCompAverage = itemView.findViewById(R.id.txtCompAverage);

            relativeCard = itemView.findViewById(R.id.relativeCard);

            txtStatus = itemView.findViewById(R.id.txtStatus);

        }
    }

    /**
     * Methods
     */

    private void loadImagePlayer(PlayerRealm playerData, PlayerItemHolder holder) {

        // A URL containing "/null" and a null context both skip loading; the "/null" case also
        // drops any earlier request, which puts the default image back.
        if (!playerData.getPhoto2().contains("/null")) {

            if (context != null) {
                Glide
                        .with(context)
                        .load(playerData.getPhoto2())
                        .centerCrop()
                        .error(R.drawable.ic_player_default)
                        .placeholder(R.drawable.ic_player_default)
                        .into(holder.imgPlayer);
            }

        } else {
            Glide.with(holder.imgPlayer).clear(holder.imgPlayer);
        }

    }

    /**
     * Works like the player photo loader, but targets the team crest, uses centerInside so the
     * crest is not cropped, and falls back to the empty-team drawable while loading or on failure.
     */
    private void loadImageTeam(PlayerRealm playerData, PlayerItemHolder holder) {
        if (!playerData.getImageTeam().contains("/null")) {

            if (context != null) {
                Glide
                        .with(context)
                        .load(playerData.getImageTeam())
                        .centerInside()
                        .error(R.drawable.ic_team_empty)
                        .placeholder(R.drawable.ic_team_empty)
                        .into(holder.imgTeamPlayer);
            }

        } else {
            Glide.with(holder.imgTeamPlayer).clear(holder.imgTeamPlayer);
        }
    }

    /**
     * Gets the opponent's image string straight from the next-fixture stats record. A string
     * containing "/null" or a null context loads nothing.
     */
    private void loadImageTeamOpponent(String imageTeam, PlayerItemHolder holder) {
        if (!imageTeam.contains("/null")) {

            if (context != null) {
                Glide
                        .with(context)
                        .load(imageTeam)
                        .centerInside()
                        .error(R.drawable.ic_team_empty)
                        .placeholder(R.drawable.ic_team_empty)
                        .into(holder.imgTeamOpponent);
            }

        }
    }
}
