/*
 * Shows each player of a Realm-backed list as a market card in a RecyclerView and reports taps
 * through the Callback given at construction. onCreateViewHolder inflates a card, and
 * PlayerItemHolder looks up its child views once. onBindViewHolder then fills them from the
 * PlayerRealm and from that player's stats, which it fetches through the PersistenceController on
 * every bind. Holders are recycled, so each bind sets the visibility, enabled state and alpha of
 * most views it may change, and a card does not carry over the look of the player shown before.
 * The three load methods hand image URLs to Glide and skip URLs that contain "/null".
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MarketPlayersAdapter extends RealmRecyclerViewAdapter<PlayerRealm, MarketPlayersAdapter.PlayerItemHolder> {

    /**
     * One controller per adapter; each bind asks it for the bound player's stats list.
     */
    private PersistenceController persistenceController = new PersistenceController();
    /**
     * Used for label strings, progress drawables and as the Glide request scope; the image loaders
     * check it for null before starting a URL load.
     */
    private Context context;
    /**
     * May be null; each click listener checks it before calling.
     */
    private Callback callback;

    /**
     * Events a card raises: a tap on the player area, a tap on the action button, and a tap on the
     * banner button, which carries no player.
     */
    public interface Callback{
        void onPlayerClick(PlayerRealm playerRealm);
        void onActionClick(PlayerRealm playerRealm);
        void onBannerClick();
    }

    /**
     * Both flags are passed as true (autoUpdate and updateOnModification), so the Realm adapter
     * listens to the collection and refreshes rows when items are added, removed or modified.
     */
    public MarketPlayersAdapter(@Nullable OrderedRealmCollection<PlayerRealm> data, Context context, Callback callback) {
        super(data, true, true);
        this.context = context;
        this.callback = callback;
    }

    @NonNull
    @Override
    public PlayerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView adds the
        // view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_market_player, parent, false);
        return new PlayerItemHolder(v);

    }

    @Override
    public void onBindViewHolder(final PlayerItemHolder holder, int position) {
        final PlayerRealm playerRealm = getItem(position);

        // The public field lets code holding the holder read which player the card is bound to.
        holder.playerHolder = playerRealm;

        holder.txtName.setText(playerRealm.getShortName());
        holder.txtPrice.setText(playerRealm.getPriceFormat());
        holder.txtCompAverage.setText("" + playerRealm.getCompetitionAverage());
        // National wins when both flags are set; with neither, the icon is GONE so a recycled card
        // drops any earlier flag.
        if (playerRealm.isNational()) {
            holder.imgNational.setVisibility(View.VISIBLE);
            holder.imgNational.setImageResource(R.drawable.ic_national);
        }
        else if (playerRealm.isExtraCommunity()) {
            holder.imgNational.setVisibility(View.VISIBLE);
            holder.imgNational.setImageResource(R.drawable.ic_extracomunity);
        }
        else
            holder.imgNational.setVisibility(View.GONE);

        // "fit" and "recovered" hide both status views, "doubtful" shows only the icon, and "rest"
        // and "injured" show the icon and a label. A value that matches no case leaves both views
        // as the previous binding set them.
        switch (playerRealm.getFisicStatus()) {
            case "fit":
                holder.imgStatus.setVisibility(View.GONE);
                holder.txtStatus.setVisibility(View.GONE);
                break;
            case "recovered":
                holder.imgStatus.setVisibility(View.GONE);
                holder.txtStatus.setVisibility(View.GONE);
                break;
            case "doubtful":
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_doubtful);
                holder.txtStatus.setVisibility(View.GONE);
                break;
            case "rest":
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_rest);
                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.txtStatus.setText(context.getString(R.string.status_player_rest));
                break;
            case "injured":
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_injured);
                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.txtStatus.setText(context.getString(R.string.status_player_injured));
                break;
        }

        // Only the icon changes here; a position that matches no case keeps the icon the recycled
        // card already had.
        switch (playerRealm.getPosition()) {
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

        // A resting player's card is dimmed to 40% opacity and its action button disabled; the
        // else branch restores both, because a recycled card may still be dimmed.
        if(playerRealm.getFisicStatus().equals("rest")){
            holder.btnAction.setEnabled(false);
            holder.relativeCard.setAlpha(0.4f);
        }else {
            holder.btnAction.setEnabled(true);
            holder.relativeCard.setAlpha(1);
        }

        loadImagePlayer(playerRealm, holder);
        loadImageTeam(playerRealm, holder);

        // BAR
        ArrayList<PlayerStatsRealm> playerStatsList = new ArrayList<>();
        // The stats are copied into a local ArrayList, so remove(0) below only shortens this list
        // and not the stored results.
        playerStatsList.addAll(persistenceController.getPlayerStatsRealmById(playerRealm.getIdPlayer()));
        // The first entry counts as the next game only when its team is set and does not contain
        // "null". Otherwise, or with no entries, the next-game strip is made INVISIBLE, so it still
        // takes up its space.
        if(!playerStatsList.isEmpty() && playerStatsList.get(0).getTeam() != null && !playerStatsList.get(0).getTeam().contains("null")){
            holder.relativeNextJoruney.setVisibility(View.VISIBLE);
            // The check above already excludes any team containing "null", so the "/null" branch
            // in loadImageTeamOpponent is never reached from this call.
            loadImageTeamOpponent(playerStatsList.get(0).getTeam(), holder);
            // imgLocal is shown only when the entry's isLocal() is false.
            if(playerStatsList.get(0).isLocal()){
                holder.imgLocal.setVisibility(View.GONE);
            }
            else
                holder.imgLocal.setVisibility(View.VISIBLE);
            // Dropping the next-game entry shifts the rest down, so the bars below read the
            // entries that follow it.
            playerStatsList.remove(0);
        }else
            holder.relativeNextJoruney.setVisibility(View.INVISIBLE);

        // Slots fill in reverse: entry 0 of the remaining list goes to the Third bar, entry 1 to
        // Second and entry 2 to First. For stats [next, A, B], the strip uses next, A fills Third,
        // B fills Second, and First is hidden. When the first entry fails the next-game check it
        // is not removed, so it lands in Third.
        if(playerStatsList.size() > 0){
            PlayerStatsRealm playerStatsRealm = playerStatsList.get(0);
            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.VISIBLE);
            // The bar length is the absolute integer part. For -3.7 the cast gives -3, the
            // progress is 3 with the brown drawable, and the label reads "-3.7". For 12.34 the
            // progress is 12 with the green drawable, and the label reads "12.3".
            holder.progressThird.setProgress(Math.abs((int)playerStatsRealm.getPointsJourney()));
            if(playerStatsRealm .getPointsJourney() >= 0)
                holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            else if(playerStatsRealm .getPointsJourney() == -999){
                holder.txtProgressEmptyThird.setVisibility(View.VISIBLE);
                holder.relativeProgressThird.setVisibility(View.GONE);
            }
            else
                holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
            holder.txtProgressThird.setText(new DecimalFormat("###.#").format(playerStatsRealm .getPointsJourney()));
        }
        else {
            // With no entry for this slot, both the bar container and the empty text are hidden.
            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.GONE);
        }

        // Same rules as the Third bar, applied to the second remaining entry.
        if(playerStatsList.size() > 1){
            PlayerStatsRealm playerStatsRealm = playerStatsList.get(1);
            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.VISIBLE);
            holder.progressSecond.setProgress(Math.abs((int)playerStatsRealm.getPointsJourney()));
            if(playerStatsRealm .getPointsJourney() >= 0)
                holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            else if(playerStatsRealm .getPointsJourney() == -999){
                holder.txtProgressEmptySecond.setVisibility(View.VISIBLE);
                holder.relativeProgressSecond.setVisibility(View.GONE);
            }
            else
                holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
            holder.txtProgressSecond.setText(new DecimalFormat("###.#").format(playerStatsRealm .getPointsJourney()));
        }
        else {
            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.GONE);
        }


        // Same rules, applied to the third remaining entry; entries after it are not shown.
        if(playerStatsList.size() > 2){
            PlayerStatsRealm playerStatsRealm = playerStatsList.get(2);
            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.VISIBLE);
            holder.progressFirst.setProgress(Math.abs((int)playerStatsRealm.getPointsJourney()));
            if(playerStatsRealm .getPointsJourney() >= 0)
                holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            else if(playerStatsRealm .getPointsJourney() == -999){
                holder.txtProgressEmptyFirst.setVisibility(View.VISIBLE);
                holder.relativeProgressFirst.setVisibility(View.GONE);
            }
            else
                holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
            holder.txtProgressFirst.setText(new DecimalFormat("###.#").format(playerStatsRealm .getPointsJourney()));
        }
        else {
            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.GONE);
        }

        // Only the card at adapter position 1, the second row, shows the banner; every other card
        // hides it again.
        if(position == 1)
            holder.relativeBanner.setVisibility(View.VISIBLE);
        else
            holder.relativeBanner.setVisibility(View.GONE);


        // Listeners are replaced on each bind and capture this binding's player, so a recycled
        // card reports the player it now shows.
        holder.relativePlayer.setOnClickListener(view -> {
            if(callback != null)
                callback.onPlayerClick(playerRealm);
        });

        holder.btnAction.setOnClickListener(view -> {
            if(callback != null)
                callback.onActionClick(playerRealm);
        });

        holder.btnBanner.setOnClickListener(v -> {
            if(callback != null)
                callback.onBannerClick();
        });
    }
    /**
     * A URL containing "/null" is not loaded: the ImageView drops any earlier request and shows
     * its default image. With a null context no URL is loaded and the ImageView keeps its image.
     */
    private void loadImagePlayer(PlayerRealm item, @NonNull final PlayerItemHolder holder) {
        if (item.getPhoto2().contains("/null"))
            Glide.with(holder.imgPlayer).clear(holder.imgPlayer);
        else if (context != null) {
            Glide.with(context).load(item.getPhoto2()).centerCrop()
                    .error(R.drawable.ic_player_default)
                    .placeholder(R.drawable.ic_player_default)
                    .into(holder.imgPlayer);
        }
    }

    /**
     * Same rules as loadImagePlayer, applied to the team crest, with centerInside instead of
     * centerCrop and the team placeholder for loading and error.
     */
    private void loadImageTeam(PlayerRealm item, @NonNull final PlayerItemHolder holder) {
        if (item.getImageTeam().contains("/null"))
            Glide.with(holder.imgTeamPlayer).clear(holder.imgTeamPlayer);
        else if (context != null) {
            Glide.with(context).load(item.getImageTeam()).centerInside()
                    .error(R.drawable.ic_team_empty)
                    .placeholder(R.drawable.ic_team_empty)
                    .into(holder.imgTeamPlayer);
        }
    }

    /**
     * A URL containing "/null" does nothing here, without clearing the view, so imgTeamOpponent
     * keeps whatever it last showed; any other URL loads like loadImageTeam.
     */
    private void loadImageTeamOpponent(String url, @NonNull final PlayerItemHolder holder) {
        if (url.contains("/null"));
        else if (context != null) {
            Glide.with(context).load(url).centerInside()
                    .error(R.drawable.ic_team_empty)
                    .placeholder(R.drawable.ic_team_empty)
                    .into(holder.imgTeamOpponent);
        }
    }
    /**
     * The player id serves as the item id, so the id belongs to the player rather than to the row.
     */
    @Override
    public long getItemId(int index) {
        return getItem(index).getIdPlayer();
    }

    /**
     * Finds every child view once, when the card is inflated, so later binds reuse the same
     * references.
     */
    public class PlayerItemHolder extends RecyclerView.ViewHolder {
        private ImageView imgPlayer, imgTeamPlayer, imgTeamOpponent, imgLocal, imgPosition, imgStatus, imgNational;
        private TextView txtName, txtPrice, txtCompAverage, txtStatus;
        private Button btnAction, btnBanner;
        private RelativeLayout relativePlayer, relativeNextJoruney, relativeBanner, relativeProgressFirst, relativeProgressSecond, relativeProgressThird, relativeCard;

        private ProgressBar progressFirst, progressSecond, progressThird;
        private TextView txtProgressFirst, txtProgressSecond, txtProgressThird, txtProgressEmptyFirst, txtProgressEmptySecond, txtProgressEmptyThird;

        public PlayerRealm playerHolder;

        public PlayerItemHolder(View v) {
            super(v);
            imgPlayer = v.findViewById(R.id.imgPlayer);
            imgTeamPlayer = v.findViewById(R.id.imgTeamPlayer);
            imgTeamOpponent = v.findViewById(R.id.imgTeamOpponent);
            imgLocal = v.findViewById(R.id.imgLocal);
            imgPosition = v.findViewById(R.id.imgPosition);
            imgStatus = v.findViewById(R.id.imgStatus);
            imgNational = v.findViewById(R.id.imgNational);
            txtName = v.findViewById(R.id.txtName);
            txtPrice = v.findViewById(R.id.txtPrice);
            relativePlayer = v.findViewById(R.id.relativePlayer);
            btnAction = v.findViewById(R.id.btnAction);
            progressFirst = v.findViewById(R.id.progressFirst);
            progressSecond = v.findViewById(R.id.progressSecond);
            progressThird = v.findViewById(R.id.progressThird);
            txtProgressFirst = v.findViewById(R.id.txtProgressFirst);
            txtProgressSecond = v.findViewById(R.id.txtProgressSecond);
            txtProgressThird = v.findViewById(R.id.txtProgressThird);
            txtProgressEmptyFirst = v.findViewById(R.id.txtProgressEmptyFirst);
            txtProgressEmptySecond = v.findViewById(R.id.txtProgressEmptySecond);
            txtProgressEmptyThird = v.findViewById(R.id.txtProgressEmptyThird);
            relativeProgressFirst = v.findViewById(R.id.relativeProgressFirst);
            relativeProgressSecond = v.findViewById(R.id.relativeProgressSecond);
            relativeProgressThird = v.findViewById(R.id.relativeProgressThird);
            relativeNextJoruney = v.findViewById(R.id.relativeNextJoruney);
            txtCompAverage = v.findViewById(R.id.txtCompAverage);
            txtStatus = v.findViewById(R.id.txtStatus);
            relativeCard = v.findViewById(R.id.relativeCard);
            relativeBanner = v.findViewById(R.id.relativeBanner);
            btnBanner = v.findViewById(R.id.btnBanner);
        }
    }
}
