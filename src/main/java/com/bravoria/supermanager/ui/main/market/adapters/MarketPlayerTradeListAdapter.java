/*
 * Binds a live Realm collection of players into trade-list cards. Each card shows the player's
 * name, price, competition average, nationality and fitness badges, position icon, club crest and
 * photo, an optional next-opponent badge, and up to three recent journey score bars. The buy
 * button and the card's opacity depend on two things: whether the player's price fits the team
 * amount given at construction, and whether the player is resting. Each bind reads the player's
 * stats from PersistenceController, and taps on the card or the button are passed out through
 * Callback.
 */
package com.bravoria.supermanager.ui.main.market.adapters;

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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.persistence.PlayerRealm;
import com.bravoria.supermanager.persistence.PlayerStatsRealm;
import com.bumptech.glide.Glide;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Every bind sets the card from the item at that position and from stats read at bind time, so the
 * card follows the current Realm data.
 */
public class MarketPlayerTradeListAdapter extends RealmRecyclerViewAdapter<PlayerRealm, MarketPlayerTradeListAdapter.PlayerItemHolder> {
    /**
     * May be null; both click handlers check it before forwarding.
     */
    private Callback callback;
    /**
     * Used for Glide, strings and progress drawables. The image loaders skip their requests when
     * it is null, but onBindViewHolder reads strings and drawables from it directly.
     */
    private Context context;
    private PlayerRealm playerChange;
    /**
     * A dot-grouped number string such as "1.000.000". Each bind strips the dots and parses the
     * rest as a BigInteger, so any other character throws NumberFormatException.
     */
    private String teamAmount;
    /**
     * One controller per adapter, queried for the bound player's stats on every bind.
     */
    private PersistenceController persistenceController = new PersistenceController();

    public MarketPlayerTradeListAdapter(@Nullable OrderedRealmCollection<PlayerRealm> data, PlayerRealm player, String teamAmount, Context context, Callback callback) {
        // The two flags make RealmRecyclerViewAdapter listen to the collection and notify for
        // changes and in-place modifications, so cards refresh as Realm data changes.
        super(data, true, true);
        this.context = context;
        this.callback = callback;
        this.teamAmount = teamAmount;
        this.playerChange = player;
    }

    @NonNull
    @Override
    public PlayerItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = layoutInflater.inflate(R.layout.item_player_trade, viewGroup, false);
        return new PlayerItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerItemHolder playerItemHolder, int i) {

        final PlayerRealm playerRealm = getItem(i);
        // The bound player is also kept on the holder.
        playerItemHolder.playerHolder = playerRealm;

        playerItemHolder.txtName.setText(playerRealm.getShortName());
        playerItemHolder.txtPrice.setText(playerRealm.getPriceFormat());
        playerItemHolder.txtCompAverage.setText(playerRealm.getCompetitionAverage() + "");

        // National takes precedence, so a player flagged both national and extra-community gets
        // only the national badge.
        if (playerRealm.isNational()) {
            playerItemHolder.imgNational.setVisibility(View.VISIBLE);
            playerItemHolder.imgNational.setImageResource(R.drawable.ic_national);
        } else if (playerRealm.isExtraCommunity()) {
            playerItemHolder.imgNational.setVisibility(View.VISIBLE);
            playerItemHolder.imgNational.setImageResource(R.drawable.ic_extracomunity);
        } else {
            playerItemHolder.imgNational.setVisibility(View.GONE);
        }

        // "fit" and "recovered" hide both status views. "doubtful" shows only the icon. "injured"
        // and "rest" show the icon and a text label.
        switch (playerRealm.getFisicStatus()) {
            case "fit":
                playerItemHolder.imgStatus.setVisibility(View.GONE);
                playerItemHolder.txtStatus.setVisibility(View.GONE);
                break;
            case "doubtful":
                playerItemHolder.imgStatus.setVisibility(View.VISIBLE);
                playerItemHolder.imgStatus.setImageResource(R.drawable.ic_doubtful);
                playerItemHolder.txtStatus.setVisibility(View.GONE);
                break;
            case "injured":
                playerItemHolder.imgStatus.setVisibility(View.VISIBLE);
                playerItemHolder.imgStatus.setImageResource(R.drawable.ic_injured);
                playerItemHolder.txtStatus.setVisibility(View.VISIBLE);
                playerItemHolder.txtStatus.setText(context.getString(R.string.status_player_injured));
                break;
            case "rest":
                playerItemHolder.imgStatus.setVisibility(View.VISIBLE);
                playerItemHolder.imgStatus.setImageResource(R.drawable.ic_rest);
                playerItemHolder.txtStatus.setVisibility(View.VISIBLE);
                playerItemHolder.txtStatus.setText(context.getString(R.string.status_player_rest));
                break;
            case "recovered":
                playerItemHolder.imgStatus.setVisibility(View.GONE);
                playerItemHolder.txtStatus.setVisibility(View.GONE);
                break;
        }

        // A position matching none of the three constants leaves the previous icon in place.
        switch (playerRealm.getPosition()) {
            case PlayerRealm.POSITION_BASE:
                playerItemHolder.imgPosition.setImageResource(R.drawable.ic_position_base);
                break;
            case PlayerRealm.POSITION_ALERO:
                playerItemHolder.imgPosition.setImageResource(R.drawable.ic_position_alero);
                break;
            case PlayerRealm.POSITION_PIVOT:
                playerItemHolder.imgPosition.setImageResource(R.drawable.ic_position_pivot);
                break;
        }

        // Removing the dots leaves plain digits, so "1.250.000" becomes 1250000. BigInteger keeps
        // large amounts from overflowing.
        BigInteger playerPrice = new BigInteger(playerRealm.getPriceFormat().replace(".", ""));
        BigInteger teamPrice = new BigInteger(teamAmount.replace(".", ""));

        // compareTo returns -1, 0 or 1, and only 1 means the player costs more than the team
        // amount.
        int resultComparePrice = playerPrice.compareTo(teamPrice);

        // A resting player is always disabled and dimmed to 0.4 alpha, whatever the price.
        // Otherwise 1250000 against 1000000 gives 1, which disables and dims the card. Equal
        // amounts give 0, which keeps it enabled at full opacity.
        if (!(playerRealm.getFisicStatus().equals("rest"))) {
            if (resultComparePrice != 1) {
                playerItemHolder.btnAction.setEnabled(true);
                playerItemHolder.relativeCard.setAlpha(1f);
            } else {
                playerItemHolder.btnAction.setEnabled(false);
                playerItemHolder.relativeCard.setAlpha(0.4f);
            }
        } else {
            playerItemHolder.btnAction.setEnabled(false);
            playerItemHolder.relativeCard.setAlpha(0.4f);
        }

        loadImagePlayer(playerRealm, playerItemHolder);
        loadImageTeam(playerRealm, playerItemHolder);

        // The stats go into a mutable list so it can be reversed and its head removed.
        ArrayList<PlayerStatsRealm> listStats = new ArrayList<>();
        listStats.addAll(persistenceController.getPlayerStatsRealmById(playerRealm.getIdPlayer()));
        Collections.reverse(listStats);

        // After reversing, an entry with an opponent team is the next journey
        if (!listStats.isEmpty() && listStats.get(0).getTeam() != null) {
            playerItemHolder.relativeNextJoruney.setVisibility(View.VISIBLE);
            loadImageTeamOpponent(listStats.get(0).getTeam(), playerItemHolder);
            if (listStats.get(0).isLocal()) {
                playerItemHolder.imgLocal.setVisibility(View.GONE);
            } else {
                playerItemHolder.imgLocal.setVisibility(View.VISIBLE);
            }
            // Dropping the next-journey entry moves the played journeys to start at index 0. For
            // example, the reversed list [A with team, B, C, D] shows A as the next opponent; then
            // B fills the third bar, C the second and D the first.
            listStats.remove(0);
        } else {
            playerItemHolder.relativeNextJoruney.setVisibility(View.GONE);
        }

        // Index 0 fills the "Third" slot, index 1 the "Second" and index 2 the "First". A missing
        // index hides both the bar and its empty label.
        if (listStats.size() > 0) {
            PlayerStatsRealm item = listStats.get(0);
            playerItemHolder.txtProgressEmptyThird.setVisibility(View.GONE);
            playerItemHolder.relativeProgressThird.setVisibility(View.VISIBLE);

            // The bar uses the absolute integer part of the points. So -4.7 gives 4 and takes the
            // brown drawable, while 12.3 gives 12 and takes the green one.
            int progress = (int) item.getPointsJourney();
            progress = Math.abs(progress);
            playerItemHolder.progressThird.setProgress(progress);
            if (item.getPointsJourney() >= 0) {
                playerItemHolder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            } else {
                // Exactly -999 shows the empty label and hides the bar instead of drawing it
                // brown.
                if (item.getPointsJourney() == -999) {
                    playerItemHolder.txtProgressEmptyThird.setVisibility(View.VISIBLE);
                    playerItemHolder.relativeProgressThird.setVisibility(View.GONE);
                } else {
                    playerItemHolder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
                }
            }
            // "###.#" keeps at most one decimal and drops a trailing zero, so 12.0 shows "12".
            // With DecimalFormat's default HALF_EVEN rounding, -4.75 shows "-4.8". The text is set
            // even when the -999 branch has hidden the bar's container.
            playerItemHolder.txtProgressThird.setText(new DecimalFormat("###.#").format(item.getPointsJourney()));
        } else {
            playerItemHolder.txtProgressEmptyThird.setVisibility(View.GONE);
            playerItemHolder.relativeProgressThird.setVisibility(View.GONE);
        }

        // Same rules as the third slot, applied to the second remaining stats entry.
        if (listStats.size() > 1) {
            PlayerStatsRealm item = listStats.get(1);
            playerItemHolder.txtProgressEmptySecond.setVisibility(View.GONE);
            playerItemHolder.relativeProgressSecond.setVisibility(View.VISIBLE);

            int progress = (int) item.getPointsJourney();
            progress = Math.abs(progress);
            playerItemHolder.progressSecond.setProgress(progress);
            if (item.getPointsJourney() >= 0) {
                playerItemHolder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            } else {
                if (item.getPointsJourney() == -999) {
                    playerItemHolder.txtProgressEmptySecond.setVisibility(View.VISIBLE);
                    playerItemHolder.relativeProgressSecond.setVisibility(View.GONE);
                } else {
                    playerItemHolder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
                }
            }
            playerItemHolder.txtProgressSecond.setText(new DecimalFormat("###.#").format(item.getPointsJourney()));
        } else {
            playerItemHolder.txtProgressEmptySecond.setVisibility(View.GONE);
            playerItemHolder.relativeProgressSecond.setVisibility(View.GONE);
        }

        // Same rules, applied to the third remaining entry, which is shown in the "First" slot.
        if (listStats.size() > 2) {
            PlayerStatsRealm item = listStats.get(2);
            playerItemHolder.txtProgressEmptyFirst.setVisibility(View.GONE);
            playerItemHolder.relativeProgressFirst.setVisibility(View.VISIBLE);

            int progress = (int) item.getPointsJourney();
            progress = Math.abs(progress);
            playerItemHolder.progressFirst.setProgress(progress);

            if (item.getPointsJourney() >= 0) {
                playerItemHolder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            } else {
                if (item.getPointsJourney() == -999) {
                    playerItemHolder.txtProgressEmptyFirst.setVisibility(View.VISIBLE);
                    playerItemHolder.relativeProgressFirst.setVisibility(View.GONE);
                } else {
                    playerItemHolder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
                }
            }
            playerItemHolder.txtProgressFirst.setText(new DecimalFormat("###.#").format(item.getPointsJourney()));
        } else {
            playerItemHolder.txtProgressEmptyFirst.setVisibility(View.GONE);
            playerItemHolder.relativeProgressFirst.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture the player now at this position,
        // not one from a recycled bind.
        playerItemHolder.relativePlayer.setOnClickListener(v -> {
            if (callback != null) {
                callback.onPlayerClick(playerRealm);
            }
        });

        // A disabled button delivers no clicks, so onBuyClick is reached only for non-resting
        // players priced at or below the team amount.
        playerItemHolder.btnAction.setOnClickListener(v -> {
            if (callback != null) {
                callback.onBuyClick(playerRealm);
            }
        });

    }

    /**
     * URLs containing "/null" are never loaded: any earlier request is dropped and the default
     * image comes back. Nothing is loaded without a context. Glide shows the default player image
     * while loading and on error.
     */
    private void loadImagePlayer(PlayerRealm playerRealm, PlayerItemHolder playerItemHolder) {
        if (!(playerRealm.getPhoto2().contains("/null"))) {
            if (context != null) {
                Glide.with(context)
                        .load(playerRealm.getPhoto2())
                        .centerCrop()
                        .error(R.drawable.ic_player_default)
                        .placeholder(R.drawable.ic_player_default)
                        .into(playerItemHolder.imgPlayer);
            }
        } else {
            Glide.with(playerItemHolder.imgPlayer).clear(playerItemHolder.imgPlayer);
        }
    }

    /**
     * Follows the same rules as the player photo, but for the club crest. It uses centerInside and
     * the empty team drawable as placeholder and error image.
     */
    private void loadImageTeam(PlayerRealm playerRealm, PlayerItemHolder playerItemHolder) {
        if (!(playerRealm.getImageTeam().contains("/null"))) {
            if (context != null) {
                Glide.with(context)
                        .load(playerRealm.getImageTeam())
                        .centerInside()
                        .error(R.drawable.ic_team_empty)
                        .placeholder(R.drawable.ic_team_empty)
                        .into(playerItemHolder.imgTeamPlayer);
            }
        } else {
            Glide.with(playerItemHolder.imgTeamPlayer).clear(playerItemHolder.imgTeamPlayer);
        }
    }

    /**
     * A URL containing "/null", or a null context, starts no request. The opponent image then
     * keeps whatever it showed before.
     */
    private void loadImageTeamOpponent(String url, PlayerItemHolder playerItemHolder) {
        if (!(url.contains("/null"))) {
            if (context != null) {
                Glide.with(context)
                        .load(url)
                        .centerInside()
                        .error(R.drawable.ic_team_empty)
                        .placeholder(R.drawable.ic_team_empty)
                        .into(playerItemHolder.imgTeamOpponent);
            }
        }
    }

    /**
     * Holds view references looked up once per inflated card, so binds don't repeat findViewById.
     */
    public class PlayerItemHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind to the player this card currently shows.
         */
        public PlayerRealm playerHolder;
        private ImageView imgPlayer, imgTeamPlayer, imgTeamOpponent, imgLocal, imgPosition, imgStatus, imgNational;
        private TextView txtName, txtPrice, txtProgressFirst, txtProgressSecond, txtProgressThird, txtProgressEmptyFirst, txtProgressEmptySecond, txtProgressEmptyThird, txtCompAverage, txtStatus;
        private RelativeLayout relativePlayer, relativeProgressFirst, relativeProgressSecond, relativeProgressThird, relativeNextJoruney, relativeCard;
        private Button btnAction;
        private ProgressBar progressFirst, progressSecond, progressThird;

        /**
         * Every reference is found by id in item_player_trade. onBindViewHolder dereferences these
         * fields without null checks, so the layout must contain each id used here.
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
     * Receives the bound player when its card area or its action button is tapped.
     */
    public interface Callback {
        /**
         * Fired by taps on relativePlayer.
         */
        void onPlayerClick(PlayerRealm playerRealm);

        /**
         * Fired by btnAction, which is only enabled for affordable, non-resting players.
         */
        void onBuyClick(PlayerRealm playerRealm);
    }
}
