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
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.PlayerStats;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class MarketTradeFromTeamAdapter extends RecyclerView.Adapter{

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_NEW = 3;

    private Callback callback;
    private ArrayList<Player> players;
    private Context context;

    /**
     * The list is kept by reference. Changes made to it elsewhere appear here only after the
     * adapter is notified.
     */
    public MarketTradeFromTeamAdapter(ArrayList<Player> players, Context context, Callback callback) {
        this.players = players;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to display different
     * items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same layout and holder, so the cast in onBindViewHolder holds
        // for any value returned by getItemViewType.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_normal_player_squad_list, parent, false);
        return new PlayerNormalItemHolder(view);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position indexes players directly, and there are no header or extra rows.
        Player player = players.get(position);
        loadPlayerNormal((PlayerNormalItemHolder) holder, player);
    }

    private void loadPlayerNormal(final PlayerNormalItemHolder holder, final Player player){
        holder.txtName.setText(player.getShortName());
        holder.txtPrice.setText(player.getPriceFormated());
        // Concatenating with "" shows the average through String conversion, for example 12.5
        // becomes "12.5".
        holder.txtCompAverage.setText(player.getCompetitionAverage()+"");
        //Nationality
        if(player.isNational()){
            holder.imgNational.setVisibility(View.VISIBLE);
            holder.imgNational.setImageResource(R.drawable.ic_national);
        }else{
            if(player.isExtraCommunity()){
                holder.imgNational.setVisibility(View.VISIBLE);
                holder.imgNational.setImageResource(R.drawable.ic_extracomunity);
            }else{
                // Only players who are neither national nor extra-community hide the icon.
                holder.imgNational.setVisibility(View.GONE);
            }
        }
        //Status
        int status = -1;
        // A switch on a String throws NullPointerException when getFisicStatus() returns null.
        switch (player.getFisicStatus()){
            case "fit":
                status = 0;
                break;
            case "recovered":
                status = 1;
                break;
            case "doubtful":
                status = 2;
                break;
            case "injured":
                status = 3;
                break;
            case "rest":
                status = 4;
                break;
        }
        // Status 0 falls through to 1, so fit and recovered players both hide the status views. An
        // unknown status string leaves status at -1, no branch runs, and the views keep the values
        // from the holder's previous bind.
        switch (status){
            case 0:
                //Fit
            case 1:
                //Recovered
                holder.imgStatus.setVisibility(View.GONE);
                holder.txtStatus.setVisibility(View.GONE);
                break;
            case 2:
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_doubtful);
                holder.txtStatus.setVisibility(View.GONE);
                break;
            case 3:
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_injured);
                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.txtStatus.setText(context.getString(R.string.status_player_injured));
                break;
            case 4:
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_rest);
                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.txtStatus.setText(context.getString(R.string.status_player_rest));
                break;
        }
        // Alpha is set on both branches because holders are recycled. Without the reset to 1, a
        // row reused after a resting player would stay faded.
        if(player.getFisicStatus().equals("rest")){
            holder.relativePlayerNormal.setAlpha(.4f);
        }else{
            holder.relativePlayerNormal.setAlpha(1);
        }
        //Position
        switch (player.getPosition()){
            // Only positions 1, 3 and 5 have icons. Any other value leaves the image from the
            // previous bind.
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
        //Image
        loadImagePlayer(player, holder.imgPlayer);
        loadImageTeam(player, holder.imgTeamPlayer);

        //Stats
        ArrayList<PlayerStats> stats = new ArrayList<>();
        stats.addAll(player.getPlayerStats());
        // The copy is reversed so index 0 holds the last entry of getPlayerStats(); the player's
        // own list keeps its order because only the copy is reversed.
        Collections.reverse(stats);

        //Next journey
        if(!stats.isEmpty() && stats.get(0).getTeam() != null && !stats.get(0).getTeam().contains("null")){
            holder.relativeNextJoruney.setVisibility(View.VISIBLE);
            loadImageTeamOpponent(stats.get(0).getTeamPath(), holder.imgTeamOpponent);
            // The marker is visible only when the next journey is not local.
            if(stats.get(0).isLocal()){
                holder.imgLocal.setVisibility(View.GONE);
            }else{
                holder.imgLocal.setVisibility(View.VISIBLE);
            }

            // Removing the entry shifts the list, so index 0 below is the entry that came before
            // the upcoming one.
            stats.remove(0);
        }else{
            holder.relativeNextJoruney.setVisibility(View.GONE);
        }

        //Progress bars

        //Third
        if(stats.size() > 0 ){
            PlayerStats playerStatsThird = stats.get(0);
            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.VISIBLE);
            //Progress
            holder.progressThird.setProgress(Math.abs((int) playerStatsThird.getPointsJourney()));
            //Drawable
            if(playerStatsThird.getPointsJourney() >= 0){
                holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            }else{
                // -999 marks a journey with no score. The empty label replaces the bar, and the
                // formatted text is set but stays hidden inside the gone layout.
                if(playerStatsThird.getPointsJourney() == -999){
                    holder.txtProgressEmptyThird.setVisibility(View.VISIBLE);
                    holder.relativeProgressThird.setVisibility(View.GONE);
                }else{
                    holder.progressThird.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
                }

            }
            //TextPoints
            holder.txtProgressThird.setText(new DecimalFormat("###.#").format(playerStatsThird.getPointsJourney()));

        }else{
            holder.txtProgressEmptyThird.setVisibility(View.GONE);
            holder.relativeProgressThird.setVisibility(View.GONE);
        }

        //Second
        if(stats.size() > 1){
            PlayerStats playerStatsSecond = stats.get(1);
            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.VISIBLE);
            //Progress
            holder.progressSecond.setProgress(Math.abs((int) playerStatsSecond.getPointsJourney()));
            //Drawable
            if(playerStatsSecond.getPointsJourney() >= 0){
                holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            }else{
                if(playerStatsSecond.getPointsJourney() == -999){
                    holder.txtProgressEmptySecond.setVisibility(View.VISIBLE);
                    holder.relativeProgressSecond.setVisibility(View.GONE);
                }else{
                    holder.progressSecond.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
                }
            }
            //TextPoints
            holder.txtProgressSecond.setText(new DecimalFormat("###.#").format(playerStatsSecond.getPointsJourney()));

        }else{
            holder.txtProgressEmptySecond.setVisibility(View.GONE);
            holder.relativeProgressSecond.setVisibility(View.GONE);
        }

        //First
        if(stats.size() > 2){
            PlayerStats playerStatsFirst = stats.get(2);
            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.VISIBLE);
            //Progress
            holder.progressFirst.setProgress(Math.abs((int) playerStatsFirst.getPointsJourney()));
            //Drawable
            if(playerStatsFirst.getPointsJourney() >= 0){
                holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_green));
            }else{
                if(playerStatsFirst.getPointsJourney() == -999){
                    holder.txtProgressEmptyFirst.setVisibility(View.VISIBLE);
                    holder.relativeProgressFirst.setVisibility(View.GONE);
                }else{
                    holder.progressFirst.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_item_player_brown));
                }
            }
            //TextPoints
            holder.txtProgressFirst.setText(new DecimalFormat("###.#").format(playerStatsFirst.getPointsJourney()));

        }else{
            holder.txtProgressEmptyFirst.setVisibility(View.GONE);
            holder.relativeProgressFirst.setVisibility(View.GONE);
        }

        //Functions
        holder.relativePlayer.setOnClickListener(view -> {
            if(callback != null){
                callback.onPlayerClick(player);
            }
        });

        holder.btnSell.setOnClickListener(view -> {
            if(callback != null){
                callback.onSellClick(player);
            }
        });
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     * <p>
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        // Any status other than "empty" or "new" is treated as normal, including unknown values. A
        // null status throws NullPointerException.
        switch (players.get(position).getStatusTeamSquad()){
            case "normal":
                return TYPE_NORMAL;
            case "empty":
                return TYPE_EMPTY;
            case "new":
                return TYPE_NEW;
            default:
                return TYPE_NORMAL;
        }
    }

    private void loadImagePlayer(Player player, ImageView imgPlayerNormal){
        // A URL containing "/null" makes no Glide request; any earlier one is dropped, which puts
        // the default image back. Glide is also skipped when context is null.
        if(!player.getPhotoPath2().contains("/null") && context!=null){
            Glide.with(context)
                    .load(player.getPhotoPath2())
                    .centerCrop()
                    .error(R.drawable.ic_player_default)
                    .placeholder(R.drawable.ic_player_default)
                    .into(imgPlayerNormal);
        }else if(player.getPhotoPath2().contains("/null")){
            Glide.with(imgPlayerNormal).clear(imgPlayerNormal);
        }
    }

    private void loadImageTeam(Player player, ImageView imgTeamNormal){
        if(!player.getImageTeam().contains("/null") && context!=null){
            Glide.with(context)
                    .load(player.getImageTeam())
                    .centerInside()
                    .error(R.drawable.ic_team_empty)
                    .placeholder(R.drawable.ic_team_empty)
                    .into(imgTeamNormal);
        }else if(player.getImageTeam().contains("/null")){
            Glide.with(imgTeamNormal).clear(imgTeamNormal);
        }
    }

    /**
     * The next-opponent crest follows the same "/null" and context rules as the other image
     * loaders.
     */
    private void loadImageTeamOpponent(String url, ImageView imgTeamOpponent){
        if(!url.contains("/null") && context!=null){
            Glide.with(context)
                    .load(url)
                    .centerInside()
                    .error(R.drawable.ic_team_empty)
                    .placeholder(R.drawable.ic_team_empty)
                    .into(imgTeamOpponent);
        }
    }

    public interface Callback{
        void onPlayerClick(Player player);
        void onBuyClick(Player player);
        void onSellClick(Player player);
        void onCancelClick(Player player);
    }

    /**
     * Looks up every child view once so binds reuse the references. All ids must exist in
     * item_normal_player_squad_list.
     */
    public class PlayerNormalItemHolder extends RecyclerView.ViewHolder{
        private ImageView imgPlayer;
        private ImageView imgTeamPlayer;
        private ImageView imgTeamOpponent;
        private ImageView imgLocal;
        private ImageView imgPosition;
        private ImageView imgStatus;
        private ImageView imgNational;
        private TextView txtName;
        private TextView txtPrice;
        private TextView txtCompAverage;
        private TextView txtProgressFirst;
        private TextView txtProgressSecond;
        private TextView txtProgressThird;
        private TextView txtProgressEmptyFirst;
        private TextView txtProgressEmptySecond;
        private TextView txtProgressEmptyThird;
        private TextView txtStatus;
        private ProgressBar progressFirst;
        private ProgressBar progressSecond;
        private ProgressBar progressThird;
        private RelativeLayout relativePlayer;
        private RelativeLayout relativePlayerNormal;
        private RelativeLayout relativeProgressFirst;
        private RelativeLayout relativeProgressSecond;
        private RelativeLayout relativeProgressThird;
        private RelativeLayout relativeNextJoruney;
        private Button btnSell;

        public PlayerNormalItemHolder(@NonNull View view) {
            super(view);
            imgPlayer = view.findViewById(R.id.imgPlayer);
            imgTeamPlayer = view.findViewById(R.id.imgTeamPlayer);
            imgTeamOpponent = view.findViewById(R.id.imgTeamOpponent);
            imgLocal = view.findViewById(R.id.imgLocal);
            imgPosition = view.findViewById(R.id.imgPosition);
            imgStatus = view.findViewById(R.id.imgStatus);
            imgNational = view.findViewById(R.id.imgNational);
            txtName = view.findViewById(R.id.txtName);
            txtPrice = view.findViewById(R.id.txtPrice);
            relativePlayer = view.findViewById(R.id.relativePlayer);
            btnSell = view.findViewById(R.id.btnSell);
            progressFirst = view.findViewById(R.id.progressFirst);
            progressSecond = view.findViewById(R.id.progressSecond);
            progressThird = view.findViewById(R.id.progressThird);
            txtProgressFirst = view.findViewById(R.id.txtProgressFirst);
            txtProgressSecond = view.findViewById(R.id.txtProgressSecond);
            txtProgressThird = view.findViewById(R.id.txtProgressThird);
            txtProgressEmptyFirst = view.findViewById(R.id.txtProgressEmptyFirst);
            txtProgressEmptySecond = view.findViewById(R.id.txtProgressEmptySecond);
            txtProgressEmptyThird = view.findViewById(R.id.txtProgressEmptyThird);
            relativeProgressFirst = view.findViewById(R.id.relativeProgressFirst);
            relativeProgressSecond = view.findViewById(R.id.relativeProgressSecond);
            relativeProgressThird = view.findViewById(R.id.relativeProgressThird);
            relativeNextJoruney = view.findViewById(R.id.relativeNextJoruney);
            txtCompAverage = view.findViewById(R.id.txtCompAverage);
            txtStatus = view.findViewById(R.id.txtStatus);
            relativePlayerNormal = view.findViewById(R.id.relativePlayerNormal);
        }
    }
}
