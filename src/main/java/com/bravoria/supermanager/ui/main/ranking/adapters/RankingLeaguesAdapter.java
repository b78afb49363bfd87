/*
 * Binds a live Realm list of leagues to ranking rows. Each row shows the league's name and team
 * count, up to three avatars with a names line, the user's team and position, and an options icon.
 * The adapter-wide User supplies the current user's avatar, which goes after the listed members'
 * avatars when one or two are listed. Every bind sets the row's colours and background from the
 * league's flags, so a recycled row does not keep another league's look. Taps on the row and on
 * the options icon go to the Callback passed in, if it is non-null.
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
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.persistence.LeagueRealm;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

/**
 * getItem(position) reads straight from the collection given to the constructor, so the rows
 * follow that collection's current contents.
 */
public class RankingLeaguesAdapter extends RealmRecyclerViewAdapter<LeagueRealm, RankingLeaguesAdapter.RankingLeagueItemHolder> {

    /**
     * Current user. Only its avatar URL is read, and it fills the slot after the listed members.
     */
    private User user;
    private Context context;
    private Callback callback;

    public RankingLeaguesAdapter(OrderedRealmCollection<LeagueRealm> data, Context context, Callback callback, User user) {
        // The two true flags turn on Realm auto-update, so the list refreshes when the collection
        // changes and also when an object in it is modified.
        super(data, true, true);
        this.context = context;
        this.callback = callback;
        this.user = user;
    }

    public class RankingLeagueItemHolder extends RecyclerView.ViewHolder {
        /**
         * League bound to this holder by the latest onBindViewHolder call.
         */
        public LeagueRealm leagueHolder;

        private RelativeLayout relativeLeague;
        private ImageView imgLeague;
        private ImageView imgPoints;
        private TextView txtLeague;
        private TextView txtParticipants;
        private ImageView imgPlayerFirst;
        private ImageView imgPlayerSecond;
        private ImageView imgPlayerThird;
        private TextView txtNames;
        private TextView txtTeams;
        private TextView txtPosition;
        private TextView txtPositionNumber;
        private ImageView imgTeamBook;
        private RelativeLayout relativeTeamAndPosition;
        private RelativeLayout relativeImages;

        public RankingLeagueItemHolder(View view) {
            super(view);
            relativeLeague = view.findViewById(R.id.relativeLeague);
            imgLeague = view.findViewById(R.id.imgLeague);
            imgPoints = view.findViewById(R.id.imgPoints);
            txtLeague = view.findViewById(R.id.txtLeague);
            txtParticipants = view.findViewById(R.id.txtParticipants);
            imgPlayerFirst = view.findViewById(R.id.imgPlayerFirst);
            imgPlayerSecond = view.findViewById(R.id.imgPlayerSecond);
            imgPlayerThird = view.findViewById(R.id.imgPlayerThird);
            txtNames = view.findViewById(R.id.txtNames);
            txtTeams = view.findViewById(R.id.txtTeams);
            txtPosition = view.findViewById(R.id.txtPosition);
            txtPositionNumber = view.findViewById(R.id.txtPositionNumber);
            imgTeamBook = view.findViewById(R.id.imgTeamBook);
            relativeTeamAndPosition = view.findViewById(R.id.relativeTeamAndPosition);
            relativeImages = view.findViewById(R.id.relativeImages);
        }
    }

    @Override
    public RankingLeagueItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_league, parent, false);
        return new RankingLeagueItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final RankingLeagueItemHolder holder, int position) {
        // Final so the click listeners created below capture the league bound in this call.
        final LeagueRealm league = getItem(position);
        holder.leagueHolder = league;

        // Sponsor leagues get a light card with dark text and their own logo. Others get a dark
        // card with light text and no logo. Both branches set the same views, so a recycled row
        // loses the previous league's colours.
        if (league.isSponsor()) {
            holder.imgLeague.setVisibility(View.VISIBLE);
            holder.txtLeague.setTextColor(context.getResources().getColor(R.color.interfaceBlack));
            holder.txtParticipants.setTextColor(context.getResources().getColor(R.color.brandGrey));
            holder.txtNames.setTextColor(context.getResources().getColor(R.color.brandGrey));
            holder.txtTeams.setTextColor(context.getResources().getColor(R.color.brandGrey));
            holder.txtPosition.setTextColor(context.getResources().getColor(R.color.brandGrey));
            holder.txtPositionNumber.setTextColor(context.getResources().getColor(R.color.interfaceBlack));
            holder.relativeLeague.setBackgroundResource(R.drawable.bg_item_rounded_light);
            holder.imgTeamBook.setColorFilter(ContextCompat.getColor(context, R.color.brandGrey), PorterDuff.Mode.MULTIPLY);

            // Only sponsor rows load a logo. Other rows hide the view instead of clearing it.
            loadImageLeague(league.getUrlImage(), holder.imgLeague);
        } else {
            holder.imgLeague.setVisibility(View.GONE);
            holder.txtLeague.setTextColor(context.getResources().getColor(R.color.interfaceWhite));
            holder.txtParticipants.setTextColor(context.getResources().getColor(R.color.interfaceGrey300));
            holder.txtNames.setTextColor(context.getResources().getColor(R.color.interfaceGrey300));
            holder.txtTeams.setTextColor(context.getResources().getColor(R.color.interfaceGrey300));
            holder.txtPosition.setTextColor(context.getResources().getColor(R.color.interfaceGrey300));
            holder.txtPositionNumber.setTextColor(context.getResources().getColor(R.color.interfaceWhite));
            holder.relativeLeague.setBackgroundResource(R.drawable.bg_item_rounded_dark);
            holder.imgTeamBook.setColorFilter(ContextCompat.getColor(context, R.color.interfaceGrey300), PorterDuff.Mode.MULTIPLY);
        }

        holder.txtLeague.setText(league.getName());
        // Any count but 1 uses the plural string, so 0 teams shows the x_teams text with "0",
        // while exactly 1 uses one_team.
        if (league.getTotalTeams() != 1) {
            holder.txtParticipants.setText(context.getString(R.string.x_teams, Integer.toString(league.getTotalTeams())));
        } else {
            holder.txtParticipants.setText(context.getString(R.string.one_team));
        }

        // ----------- USERS --------------------------
        if (league.getUsers() != null) {
            // With no other members listed, only the current user's avatar is shown, in the first
            // slot, whether or not the user joined. When not joined, the names line is set to
            // empty so a recycled row's text does not remain.
            if (league.getUsers().isEmpty()) {
                holder.imgPlayerFirst.setVisibility(View.VISIBLE);
                loadImageUser(user.getUrlAvatar(), holder.imgPlayerFirst);
                holder.imgPlayerSecond.setVisibility(View.GONE);
                holder.imgPlayerThird.setVisibility(View.GONE);

                if (league.isUserJoined()) {
                    holder.txtNames.setText(context.getString(R.string.you_and_no_more));
                } else {
                    holder.txtNames.setText("");
                }
            }

            // This check is separate from the empty case above. An empty list fails both it and
            // the size-2 check, so nothing more runs for it.
            if (league.getUsers().size() == 1) {
                holder.imgPlayerFirst.setVisibility(View.VISIBLE);
                loadImageUser(league.getUsers().get(0).getUrlAvatar(), holder.imgPlayerFirst);
                holder.imgPlayerSecond.setVisibility(View.VISIBLE);
                loadImageUser(user.getUrlAvatar(), holder.imgPlayerSecond);
                holder.imgPlayerThird.setVisibility(View.GONE);

                // usersLeft counts members beyond those listed. Example: one listed member and
                // usersLeft 4 gives the member's name, a comma, then you_and_x_more with 4 if
                // joined, or and_x_more with 4 if not.
                if (league.getUsersLeft() != 0) {
                    if (league.isUserJoined()) {
                        holder.txtNames.setText(league.getUsers().get(0).getNameProfile() + ", " + context.getString(R.string.you_and_x_more, league.getUsersLeft()));
                    } else {
                        holder.txtNames.setText(league.getUsers().get(0).getNameProfile() + ", " + context.getString(R.string.and_x_more, league.getUsersLeft()));
                    }
                } else {
                    if (league.isUserJoined()) {
                        // With nobody left, the one listed name goes into a format string instead
                        // of being joined by a comma.
                        holder.txtNames.setText(context.getString(R.string.another_and_you, league.getUsers().get(0).getNameProfile()));
                    } else {
                        holder.txtNames.setText(context.getString(R.string.another, league.getUsers().get(0).getNameProfile()));
                    }
                }
            } else {
                // Two listed members fill the first two slots, and the current user takes the
                // third.
                if (league.getUsers().size() == 2) {
                    holder.imgPlayerFirst.setVisibility(View.VISIBLE);
                    loadImageUser(league.getUsers().get(0).getUrlAvatar(), holder.imgPlayerFirst);
                    holder.imgPlayerSecond.setVisibility(View.VISIBLE);
                    loadImageUser(league.getUsers().get(1).getUrlAvatar(), holder.imgPlayerSecond);
                    holder.imgPlayerThird.setVisibility(View.VISIBLE);
                    loadImageUser(user.getUrlAvatar(), holder.imgPlayerThird);

                    if (league.getUsersLeft() != 0) {
                        if (league.isUserJoined()) {
                            holder.txtNames.setText(league.getUsers().get(0).getNameProfile() + ", " + league.getUsers().get(1).getNameProfile() + ", " + context.getString(R.string.you_and_x_more, league.getUsersLeft()));
                        } else {
                            holder.txtNames.setText(league.getUsers().get(0).getNameProfile() + ", " + league.getUsers().get(1).getNameProfile() + ", " + context.getString(R.string.and_x_more, league.getUsersLeft()));
                        }
                    } else {
                        // With nobody left, the joined case appends you_and_no_more, and the other
                        // case only joins the two names with a comma.
                        if (league.isUserJoined()) {
                            holder.txtNames.setText(league.getUsers().get(0).getNameProfile() + ", " + league.getUsers().get(1).getNameProfile() + ", " + context.getString(R.string.you_and_no_more));
                        } else {
                            holder.txtNames.setText(league.getUsers().get(0).getNameProfile() + ", " + league.getUsers().get(1).getNameProfile());
                        }
                    }
                }
            }
        }

        // ----------- INFO --------------------------
        holder.txtPositionNumber.setText(GeneralUtils.convertPosition(league.getTeamPosition()));
        // With one team, the label shows the user's position and the team line shows its name.
        // With several, the label shows the best position and the team line shows the first team
        // plus a count of the rest.
        if (league.getTeams() !=null && !league.getTeams().isEmpty()) {
            if (league.getTeams().size() == 1) {
                holder.txtPosition.setText(context.getString(R.string.your_position));
                holder.txtTeams.setText(league.getTeams().get(0));
            } else {
                // Example: three teams give extra = 2, shown with the first team's name.
                int extra = league.getTeams().size() - 1;
                holder.txtTeams.setText(context.getString(R.string.team_and_x_more, league.getTeams().get(0), extra));
                holder.txtPosition.setText(context.getString(R.string.best_position));
            }
        } else {
            holder.txtTeams.setText(context.getString(R.string.no_teams));
        }

        // Private leagues hide the avatars and names and show the options icon. Public ones do the
        // reverse.
        if (league.isPrivate()) {
            holder.relativeImages.setVisibility(View.GONE);
            holder.txtNames.setVisibility(View.GONE);
            holder.imgPoints.setVisibility(View.VISIBLE);
        } else {
            holder.relativeImages.setVisibility(View.VISIBLE);
            holder.txtNames.setVisibility(View.VISIBLE);
            holder.imgPoints.setVisibility(View.GONE);
        }

        // Runs after the private check and overrides it. A user who has not joined sees neither
        // the team and position block nor the options icon, even in a private league.
        if (!league.isUserJoined()) {
            holder.relativeTeamAndPosition.setVisibility(View.GONE);
            holder.imgPoints.setVisibility(View.GONE);
        } else {
            holder.relativeTeamAndPosition.setVisibility(View.VISIBLE);
        }

        //---------------- ON CLICKS ----------------
        holder.relativeLeague.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind installs a new listener in place of the old one, so a recycled row
                // reports its current league. With a null callback, taps do nothing.
                if (callback != null) {
                    callback.onLeagueClick(league);
                }
            }
        });

        // Reports the same league through onOptionsLeagueClick. It receives taps only while
        // imgPoints is visible, which means a private league the user joined.
        holder.imgPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOptionsLeagueClick(league);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Uses the league id as the RecyclerView item id instead of the row position.
        return getItem(position).getIdLeague();
    }

    private void loadImageUser(String url, ImageView imageView) {
        // A URL containing "/null" is not loaded, and the view shows the default avatar instead of
        // what a recycled row had. The url must be non-null, or contains() throws.
        if (!url.contains("/null")) {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.img_user_default)
                    .placeholder(R.drawable.img_user_default)
                    .into(imageView);
        } else {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.img_user_default);
        }
    }

    private void loadImageLeague(String url, ImageView imageView) {
        // Same rule as loadImageUser, but with the app logo as placeholder, error and default image.
        if (!url.contains("/null")) {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.img_logo)
                    .placeholder(R.drawable.img_logo)
                    .into(imageView);
        } else {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.img_logo);
        }
    }

    /**
     * Receives row taps. Both methods get the league of the tapped row.
     */
    public interface Callback {
        void onLeagueClick(LeagueRealm league);
        void onOptionsLeagueClick(LeagueRealm league);
    }
}
