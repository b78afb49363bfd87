/*
 * Binds a list of squad players to a RecyclerView, with three row layouts: an open slot with buy
 * and cancel buttons, a newly added player with a cancel button, and a regular player with a sell
 * button. getItemViewType reads each player's squad status to choose the layout;
 * onCreateViewHolder inflates it, and onBindViewHolder hands the row to the matching load method.
 * New and regular rows both split the player's stats list into an optional next-fixture block plus
 * up to three point bars. Clicks go to the Callback. The buttonsActive flag is shared by every
 * row: a buy click clears it, and only setButtonsActive can set it again.
 */
package com.bravoria.supermanager.ui.main.teams.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.PlayerStats;
import com.bravoria.supermanager.utils.MarketUtils;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Rows are keyed only by position in the shared players list; no stable ids are used, so every
 * bind must set every view state again on a possibly recycled holder.
 */
public class TeamPlayerListSquadAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder and
     * onBindViewHolder; any value other than TYPE_NEW or TYPE_EMPTY inflates the regular layout.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_NEW = 3;

    /**
     * Starts true. A buy click sets it false so later buy and cancel taps on open-slot rows are
     * ignored until setButtonsActive(true) is called; taps on new and regular rows never read it.
     */
    private boolean buttonsActive = true;

    /**
     * Held by reference, not copied, so getItemCount and getItemViewType always see the caller's
     * current list contents.
     */
    private ArrayList<Player> players;
    private Context context;
    private Callback callback;

    /**
     * The callback may be null; every click listener checks for that before calling it.
     */
    public TeamPlayerListSquadAdapter(ArrayList<Player> players, Context context, Callback callback) {
        this.players = players;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each branch inflates with attachToRoot false, because RecyclerView attaches the returned
     * view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NEW) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_player_squad_list, parent, false);
            return new PlayerNewItemHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_empty_player_squad_list, parent, false);
            return new PlayerEmptyItemHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_normal_player_squad_list, parent, false);
            return new PlayerNormalItemHolder(view);
        }
    }

    /**
     * Only one load method runs per row, because the empty check and the new-or-normal chain test
     * mutually exclusive view types.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read before the type check, so a null entry reaches a load method and fails there on its
        // first getter call.
        final Player player = players.get(position);

        // The cast matches the holder built in onCreateViewHolder for the same view type.
        if (getItemViewType(position) == TYPE_EMPTY) {
            loadPlayerEmpty((PlayerEmptyItemHolder) holder, player);
        }

        // TYPE_EMPTY matches neither branch here, so an open-slot row is bound only once.
        if (getItemViewType(position) == TYPE_NEW) {
            loadPlayerNew((PlayerNewItemHolder) holder, player);
        } else if (getItemViewType(position) == TYPE_NORMAL) {
            loadPlayerNormal((PlayerNormalItemHolder) holder, player);
        }
    }

    /**
     * Open-slot row: shows the slot's position icon and wires buy and cancel. Both buttons appear
     * only while MarketUtils reports the market open.
     */
    private void loadPlayerEmpty(PlayerEmptyItemHolder holder, final Player player) {

        // Position values must be compile-time constants to serve as case labels; any other value
        // leaves the recycled icon unchanged.
        switch (player.getPosition()) {
            case Player.POSITION_BASE:
                holder.imgPosition.setImageResource(R.drawable.ic_position_base);
                break;
            case Player.POSITION_ALERO:
                holder.imgPosition.setImageResource(R.drawable.ic_position_alero);
                break;
            case Player.POSITION_PIVOT:
                holder.imgPosition.setImageResource(R.drawable.ic_position_pivot);
                break;
        }

        // Both branches set visibility, so a recycled row never keeps the state from its previous
        // player.
        if (!MarketUtils.isMarketOpened(context)) {
            holder.btnBuy.setVisibility(View.GONE);
            holder.btnCancel.setVisibility(View.GONE);
        } else {
            holder.btnBuy.setVisibility(View.VISIBLE);
            holder.btnCancel.setVisibility(View.VISIBLE);
        }

        // Clearing buttonsActive before calling back makes a double tap send one buy; cancel on
        // these rows is blocked too until the flag is reset.
        holder.btnBuy.setOnClickListener(v -> {
            if (callback != null && buttonsActive) {
                buttonsActive = false;
                callback.onBuyClick(player);
            }
        });

        // Unlike buy, cancel leaves buttonsActive as it is, so repeated cancel taps each reach the
        // callback.
        holder.btnCancel.setOnClickListener(v -> {
            if (callback != null && buttonsActive) {
                callback.onCancelClick(player);
            }
        });


    }

    /**
     * New-player row: fills name, price, average, badges and status, then the fixture and point
     * bars, using the light drawable variants and the cancel button in place of sell.
     */
    private void loadPlayerNew(PlayerNewItemHolder holder, final Player player) {
        //Load player
        holder.txtName.setText(player.getShortName());
        holder.txtPrice.setText(player.getPriceFormated());
        // Concatenating with "" turns the average into its default string form, whatever numeric
        // type it has.
        holder.txtCompAverage.setText(player.getCompetitionAverage() + "");

        // National takes precedence: a player flagged both national and extra-community shows only
        // the national icon.
        if(player.isNational()) {
            holder.imgNational.setVisibility(View.VISIBLE);
            holder.imgNational.setImageResource(R.drawable.ic_national);
        }
        else if(player.isExtraCommunity()) {
            holder.imgNational.setVisibility(View.VISIBLE);
            holder.imgNational.setImageResource(R.drawable.ic_extracomunity);
        } else holder.imgNational.setVisibility(View.GONE);

        //Sanction and condition
        switch (player.getFisicStatus()) {
            // Both these statuses hide icon and text. A status outside the four cases changes
            // neither view, and a null status makes the string switch throw NullPointerException.
            case "recovered":
            case "fit":
                holder.imgStatus.setVisibility(View.GONE);
                holder.txtStatus.setVisibility(View.GONE);
                break;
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
            case "rest":
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_rest);
                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.txtStatus.setText(context.getString(R.string.status_player_rest));
                break;
        }

        // Rest rows are dimmed to 40% opacity; the else branch restores full opacity on recycled
        // rows.
        if(player.getFisicStatus().equals("rest")) {
            holder.relativeCard.setAlpha(0.4f);
        } else {
            holder.relativeCard.setAlpha(1f);
        }

        // Cancel is hidden when the player is blocked or the market is closed, and shown only when
        // neither holds.
        if (player.isBlock() || !MarketUtils.isMarketOpened(context)) {
            holder.btnCancel.setVisibility(View.GONE);
        } else {
            holder.btnCancel.setVisibility(View.VISIBLE);
        }

        // Position icon, same mapping as open-slot rows; unmatched values keep the previous icon.
        switch (player.getPosition()) {
            case Player.POSITION_BASE:
                holder.imgPosition.setImageResource(R.drawable.ic_position_base);
                break;
            case Player.POSITION_ALERO:
                holder.imgPosition.setImageResource(R.drawable.ic_position_alero);
                break;
            case Player.POSITION_PIVOT:
                holder.imgPosition.setImageResource(R.drawable.ic_position_pivot);
                break;
        }

        loadImagePlayer(player, holder.imgPlayer);
        loadImageTeam(player, holder.imgTeamPlayer);

        //Load next journey
        ArrayList<PlayerStats> playerStatsList = new ArrayList<>();
        // Copies the references into a new list so remove(0) below leaves the player's own list
        // untouched; a null list from getPlayerStats makes addAll throw NullPointerException.
        playerStatsList.addAll(player.getPlayerStats());

        // Entry 0 counts as the next fixture only when there is one and its team is non-null and
        // does not contain "null". Otherwise it is not removed and becomes the first progress bar
        // below.
        if (!playerStatsList.isEmpty() && playerStatsList.get(0).getTeam() != null && !playerStatsList.get(0).getTeam().contains("null")) {

            // Shows the fixture block and loads the opponent crest from the entry's team path.
            holder.relativeNextJoruney.setVisibility(View.VISIBLE);
            loadImageTeamOpponent(playerStatsList.get(0).getTeamPath(), holder.imgTeamOpponent);

            // The imgLocal marker shows only when the fixture is not local.
            if (playerStatsList.get(0).isLocal())
                holder.imgLocal.setVisibility(View.GONE);
            else
                holder.imgLocal.setVisibility(View.VISIBLE);

            // Dropping the fixture entry shifts the rest down. With four stats and a valid
            // fixture, entries 1, 2 and 3 fill the Third, Second and First bars; with no valid
            // fixture, entries 0, 1 and 2 fill them and entry 3 is not shown.
            playerStatsList.remove(0);
        } else {
            holder.relativeNextJoruney.setVisibility(View.GONE);
        }

        //Load progressbars
        if (playerStatsList.size() > 0) {
            // The bar named Third takes list index 0, Second index 1 and First index 2.
            final PlayerStats playerStatsThird = playerStatsList.get(0);
            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.VISIBLE);
            // The cast drops the fraction before abs, so -7.6 gives -7 and a bar length of 7; the
            // sign only chooses the drawable below.
            holder.progressThird.setProgress(Math.abs((int) playerStatsThird.getPointsJourney()));
            // Zero and positive points use the green drawable.
            if (playerStatsThird.getPointsJourney() >= 0)
                holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            else if (playerStatsThird.getPointsJourney() == -999) {
                // Exactly -999 swaps the bar block for the empty text. The progress was still set
                // to 999 above and the label below is still written, but the bar block is hidden.
                holder.txtProgressEmptyThird.setVisibility(View.VISIBLE);
                holder.relativeProgressThird.setVisibility(View.GONE);
            } else
                holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            // The ###.# pattern keeps at most one decimal and drops trailing zeros: 12.34 gives
            // "12.3", 5.0 gives "5", and -7.6 gives "-7.6".
            holder.txtProgressThird.setText(new DecimalFormat("###.#").format(playerStatsThird.getPointsJourney()));
        } else {
            // With no stats left, both the bar and its empty text are hidden, so this slot shows
            // nothing.
            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.GONE);
        }

        // Second bar, same rules, needs at least two remaining entries.
        if (playerStatsList.size() > 1) {
            final PlayerStats playerStatsSecond = playerStatsList.get(1);
            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.VISIBLE);
            holder.progressSecond.setProgress(Math.abs((int) playerStatsSecond.getPointsJourney()));
            if (playerStatsSecond.getPointsJourney() >= 0)
                holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            else if (playerStatsSecond.getPointsJourney() == -999) {
                holder.txtProgressEmptySecond.setVisibility(View.VISIBLE);
                holder.relativeProgressSecond.setVisibility(View.GONE);
            } else
                holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            holder.txtProgressSecond.setText(new DecimalFormat("###.#").format(playerStatsSecond.getPointsJourney()));
        } else {
            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.GONE);
        }

        // First bar, same rules, needs at least three remaining entries.
        if (playerStatsList.size() > 2) {
            final PlayerStats playerStatsFirst = playerStatsList.get(2);
            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.VISIBLE);
            holder.progressFirst.setProgress(Math.abs((int) playerStatsFirst.getPointsJourney()));
            if (playerStatsFirst.getPointsJourney() >= 0)
                holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            else if (playerStatsFirst.getPointsJourney() == -999) {
                holder.txtProgressEmptyFirst.setVisibility(View.VISIBLE);
                holder.relativeProgressFirst.setVisibility(View.GONE);
            } else
                holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            holder.txtProgressFirst.setText(new DecimalFormat("###.#").format(playerStatsFirst.getPointsJourney()));
        } else {
            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.GONE);
        }

        // Tapping the row body reports the player; this ignores buttonsActive.
        holder.relativePlayer.setOnClickListener(v -> {
            if (callback != null) {
                callback.onPlayerClick(player);
            }
        });

        // Replaces any listener left from an earlier bind, so the click reports the player bound
        // now.
        holder.btnCancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancelClick(player);
            }
        });

    }

    /**
     * Regular row: same steps as new rows, but it uses the non-light drawables, dims
     * relativePlayerNormal, and shows a sell button instead of cancel.
     */
    private void loadPlayerNormal(PlayerNormalItemHolder holder, final Player player) {
        //Load player
        holder.txtName.setText(player.getShortName());
        holder.txtPrice.setText(player.getPriceFormated());
        holder.txtCompAverage.setText(player.getCompetitionAverage() + "");

        if(player.isNational()) {
            holder.imgNational.setVisibility(View.VISIBLE);
            holder.imgNational.setImageResource(R.drawable.ic_national);
        }
        else if(player.isExtraCommunity()) {
            holder.imgNational.setVisibility(View.VISIBLE);
            holder.imgNational.setImageResource(R.drawable.ic_extracomunity);
        } else holder.imgNational.setVisibility(View.GONE);

        //Sanction and condition
        switch (player.getFisicStatus()) {
            case "recovered":
            case "fit":
                holder.imgStatus.setVisibility(View.GONE);
                holder.txtStatus.setVisibility(View.GONE);
                break;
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
            case "rest":
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_rest);
                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.txtStatus.setText(context.getString(R.string.status_player_rest));
                break;
        }

        // Rest dimming as on new rows, applied to this layout's own container.
        if(player.getFisicStatus().equals("rest")) {
            holder.relativePlayerNormal.setAlpha(0.4f);
        } else {
            holder.relativePlayerNormal.setAlpha(1f);
        }

        // Sell shows only for an unblocked player while the market is open.
        if (player.isBlock() || !MarketUtils.isMarketOpened(context)) {
            holder.btnSell.setVisibility(View.GONE);
        } else {
            holder.btnSell.setVisibility(View.VISIBLE);
        }

        switch (player.getPosition()) {
            case Player.POSITION_BASE:
                holder.imgPosition.setImageResource(R.drawable.ic_position_base);
                break;
            case Player.POSITION_ALERO:
                holder.imgPosition.setImageResource(R.drawable.ic_position_alero);
                break;
            case Player.POSITION_PIVOT:
                holder.imgPosition.setImageResource(R.drawable.ic_position_pivot);
                break;
        }

        loadImagePlayer(player, holder.imgPlayer);
        loadImageTeam(player, holder.imgTeamPlayer);

        //Load next journey
        ArrayList<PlayerStats> playerStatsList = new ArrayList<>();
        // Copied for the same reason as on new rows: the fixture entry is removed from the copy
        // only.
        playerStatsList.addAll(player.getPlayerStats());

        // Same fixture rule as for new rows: entry 0 is consumed only when it names a real
        // opponent team.
        if (!playerStatsList.isEmpty() && playerStatsList.get(0).getTeam() != null && !playerStatsList.get(0).getTeam().contains("null")) {

            holder.relativeNextJoruney.setVisibility(View.VISIBLE);
            loadImageTeamOpponent(playerStatsList.get(0).getTeamPath(), holder.imgTeamOpponent);

            if (playerStatsList.get(0).isLocal())
                holder.imgLocal.setVisibility(View.GONE);
            else
                holder.imgLocal.setVisibility(View.VISIBLE);

            // Entries left after this feed the three bars in the order Third, Second, First.
            playerStatsList.remove(0);
        } else {
            holder.relativeNextJoruney.setVisibility(View.GONE);
        }

        //Load progressbars
        if (playerStatsList.size() > 0) {
            // Same bar rules as new rows: abs of the truncated value sets the length, the sign
            // picks green or brown, and -999 shows the empty text.
            final PlayerStats playerStatsThird = playerStatsList.get(0);
            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.VISIBLE);
            // Example: 3.9 points gives a bar of 3, the green drawable and the label "3.9".
            holder.progressThird.setProgress(Math.abs((int) playerStatsThird.getPointsJourney()));
            if (playerStatsThird.getPointsJourney() >= 0)
                holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            else if (playerStatsThird.getPointsJourney() == -999) {
                holder.txtProgressEmptyThird.setVisibility(View.VISIBLE);
                holder.relativeProgressThird.setVisibility(View.GONE);
            } else
                holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
            holder.txtProgressThird.setText(new DecimalFormat("###.#").format(playerStatsThird.getPointsJourney()));
        } else {
            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.GONE);
        }

        if (playerStatsList.size() > 1) {
            final PlayerStats playerStatsSecond = playerStatsList.get(1);
            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.VISIBLE);
            holder.progressSecond.setProgress(Math.abs((int) playerStatsSecond.getPointsJourney()));
            if (playerStatsSecond.getPointsJourney() >= 0)
                holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            else if (playerStatsSecond.getPointsJourney() == -999) {
                holder.txtProgressEmptySecond.setVisibility(View.VISIBLE);
                holder.relativeProgressSecond.setVisibility(View.GONE);
            } else
                holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
            holder.txtProgressSecond.setText(new DecimalFormat("###.#").format(playerStatsSecond.getPointsJourney()));
        } else {
            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.GONE);
        }

        if (playerStatsList.size() > 2) {
            final PlayerStats playerStatsFirst = playerStatsList.get(2);
            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.VISIBLE);
            holder.progressFirst.setProgress(Math.abs((int) playerStatsFirst.getPointsJourney()));
            if (playerStatsFirst.getPointsJourney() >= 0)
                holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            else if (playerStatsFirst.getPointsJourney() == -999) {
                holder.txtProgressEmptyFirst.setVisibility(View.VISIBLE);
                holder.relativeProgressFirst.setVisibility(View.GONE);
            } else
                holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
            holder.txtProgressFirst.setText(new DecimalFormat("###.#").format(playerStatsFirst.getPointsJourney()));
        } else {
            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.GONE);
        }

        holder.relativePlayer.setOnClickListener(v -> {
            if (callback != null) {
                callback.onPlayerClick(player);
            }
        });

        // Sell does not check buttonsActive, so every tap reaches the callback.
        holder.btnSell.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSellClick(player);
            }
        });

    }

    /**
     * The count comes straight from the shared list, so a change to that list shows only after the
     * adapter is notified.
     */
    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * "new" and "newRest" share the new layout; every other status, including unknown ones, gets
     * the regular layout. A null status throws NullPointerException from the string switch.
     */
    @Override
    public int getItemViewType(int position) {
        switch (players.get(position).getStatusTeamSquad()) {
            case "new":
            case "newRest":
                return TYPE_NEW;
            case "empty":
                return TYPE_EMPTY;
            default:
                return TYPE_NORMAL;
        }
    }

    /**
     * Photo uses centerCrop and the default player drawable for both placeholder and error; a null
     * path makes contains throw.
     */
    private void loadImagePlayer(Player player, ImageView imgPlayer) {
        // Paths containing "/null" skip loading entirely and drop any earlier request, which puts
        // the default placeholder back.
        if (!player.getPhotoPath2().contains("/null")) {
            // A null context skips the load and leaves the view as it was.
            if (context != null)
                Glide.with(context)
                        .load(player.getPhotoPath2())
                        .centerCrop()
                        .error(R.drawable.ic_player_default)
                        .placeholder(R.drawable.ic_player_default)
                        .into(imgPlayer);
        } else {
            Glide.with(imgPlayer).clear(imgPlayer);
        }
    }

    /**
     * Crest is fitted with centerInside so the whole badge stays visible, with the empty-team
     * drawable as placeholder and error.
     */
    private void loadImageTeam(Player player, ImageView imgTeam) {
        // Same "/null" rule as the player photo: no load, and any earlier request is dropped.
        if (!player.getImageTeam().contains("/null")) {
            if (context != null)
                Glide.with(context)
                        .load(player.getImageTeam())
                        .centerInside()
                        .error(R.drawable.ic_team_empty)
                        .placeholder(R.drawable.ic_team_empty)
                        .into(imgTeam);
        } else {
            Glide.with(imgTeam).clear(imgTeam);
        }
    }

    /**
     * Opponent crest loader fed by the fixture entry's team path rather than by a Player.
     */
    private void loadImageTeamOpponent(String imgPath, ImageView imgTeam) {
        // Paths containing "/null" make no request here, so the view keeps what it showed before.
        if (!imgPath.contains("/null")) {
            if (context != null)
                Glide.with(context)
                        .load(imgPath)
                        .centerInside()
                        .error(R.drawable.ic_team_empty)
                        .placeholder(R.drawable.ic_team_empty)
                        .into(imgTeam);
        }
    }

    /**
     * The only way to re-enable buy and cancel on open-slot rows after a buy click; rows already
     * bound read the new value on their next tap, since the listeners check the field at click
     * time.
     */
    public void setButtonsActive(boolean buttonsActive) {
        this.buttonsActive = buttonsActive;
    }

    /**
     * Holder for regular rows; all views are looked up once by id when the holder is created and
     * reused on each bind.
     */
    public class PlayerNormalItemHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtPrice, txtProgressFirst,
                txtProgressSecond, txtProgressThird, txtProgressEmptyFirst,
                txtProgressEmptySecond, txtProgressEmptyThird, txtCompAverage, txtStatus;
        private ImageView imgPlayer, imgTeamPlayer, imgTeamOpponent, imgLocal, imgPosition, imgStatus, imgNational;
        private Button btnSell;
        private ProgressBar progressFirst, progressSecond, progressThird;
        private RelativeLayout relativePlayer, relativeProgressFirst,
                relativeProgressSecond, relativeProgressThird, relativeNextJoruney, relativePlayerNormal;

        /**
         * relativePlayerNormal is the container dimmed for resting players; relativePlayer takes
         * the row click.
         */
        public PlayerNormalItemHolder(final View itemView) {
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
            btnSell = itemView.findViewById(R.id.btnSell);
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
            relativePlayer = itemView.findViewById(R.id.relativePlayer);
            txtCompAverage = itemView.findViewById(R.id.txtCompAverage);
            txtStatus = itemView.findViewById(R.id.txtStatus);

            relativePlayerNormal = itemView.findViewById(R.id.relativePlayerNormal);
        }

    }

    /**
     * Holder for new rows; same view set as the regular holder, plus btnCancel and relativeCard.
     */
    public class PlayerNewItemHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtPrice, txtProgressFirst,
                txtProgressSecond, txtProgressThird, txtProgressEmptyFirst,
                txtProgressEmptySecond, txtProgressEmptyThird, txtCompAverage, txtStatus;
        private ImageView imgPlayer, imgTeamPlayer, imgTeamOpponent, imgLocal, imgPosition, imgStatus, imgNational;
        private Button btnSell, btnCancel;
        private ProgressBar progressFirst, progressSecond, progressThird;
        private RelativeLayout relativePlayer, relativeProgressFirst,
                relativeProgressSecond, relativeProgressThird, relativeNextJoruney, relativeCard;

        /**
         * relativeCard is the container dimmed for resting players in this layout.
         */
        public PlayerNewItemHolder(final View itemView) {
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
            btnSell = itemView.findViewById(R.id.btnSell);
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
            relativePlayer = itemView.findViewById(R.id.relativePlayer);
            txtCompAverage = itemView.findViewById(R.id.txtCompAverage);
            btnCancel = itemView.findViewById(R.id.btnCancel);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            relativeCard = itemView.findViewById(R.id.relativeCard);
        }

    }

    /**
     * Holder for open slots: only the two buttons and the position icon are bound.
     */
    public class PlayerEmptyItemHolder extends RecyclerView.ViewHolder {

        private Button btnBuy, btnCancel;
        private ImageView imgPosition;

        public PlayerEmptyItemHolder(View itemView) {
            super(itemView);

            btnBuy = itemView.findViewById(R.id.btnBuy);
            btnCancel = itemView.findViewById(R.id.btnCancel);
            imgPosition = itemView.findViewById(R.id.imgPosition);
        }
    }

    //region Callback

    public interface Callback {

        /**
         * Sent from open-slot rows only, and at most once until setButtonsActive(true) is called.
         */
        void onBuyClick(Player player);
        /**
         * Sent from open-slot rows while buttonsActive is true, and from new rows whenever cancel
         * is visible.
         */
        void onCancelClick(Player player);
        /**
         * Sent from regular rows when the sell button is visible.
         */
        void onSellClick(Player player);
        /**
         * Sent when the body of a new or regular row is tapped.
         */
        void onPlayerClick(Player player);

    }
    //endregion

}
