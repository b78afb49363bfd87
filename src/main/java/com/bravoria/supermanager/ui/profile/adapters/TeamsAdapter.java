/*
 * Lists teams from a Realm query as selectable tiles. Each tile shows the team's name and logo,
 * marks itself selected when its id equals the chosen team's id, and reports taps through
 * Callback. The adapter never changes the selection itself. Instead, the owner passes new results
 * and the new choice to updateStatusTeams, which redraws every tile.
 */
package com.bravoria.supermanager.ui.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.TeamRealm;
import com.bumptech.glide.Glide;

import io.realm.RealmResults;

/**
 * Grid of teams to choose from. The selected team is highlighted and a tap is passed to Callback.
 */
public class TeamsAdapter extends RecyclerView.Adapter<TeamsAdapter.TeamItemHolder> {

    private RealmResults<TeamRealm> teams;
    /**
     * May be null, in which case no tile is highlighted.
     */
    private TeamRealm teamSelected;
    private Context context;
    private Callback callback;

    public interface Callback {
        void onTeamClick(TeamRealm team);
    }

    public TeamsAdapter(RealmResults<TeamRealm> teams, TeamRealm teamSelected, Context context, Callback callback) {
        this.teams = teams;
        this.teamSelected = teamSelected;
        this.context = context;
        this.callback = callback;
    }

    public void updateStatusTeams(RealmResults<TeamRealm> teams, TeamRealm teamSelected) {
        this.teams = teams;
        this.teamSelected = teamSelected;
        // Redraws all tiles, since both the list and the highlighted tile may have changed.
        notifyDataSetChanged();
    }

    @Override
    public TeamItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_selector, parent, false);
        return new TeamItemHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamItemHolder holder, int position) {
        TeamRealm team = teams.get(position);

        holder.txtTeam.setText(team.getFullName());

        // The "none" entry has no logo, so its URL ends in "null".
        if (team.getLogoPositive().endsWith("null")) {
            holder.imgTeam.setImageResource(R.drawable.ic_team_default);
        } else {
            // The default image shows while the logo loads and stays if the load fails.
            Glide.with(context).load(team.getLogoPositive()).error(R.drawable.ic_team_default).placeholder(R.drawable.ic_team_default).into(holder.imgTeam);
        }

        // Matched on the team id rather than the object itself, so a team read from another query
        // still shows as chosen.
        boolean selected = teamSelected != null && teamSelected.getIdTeam() == team.getIdTeam();
        // Set on every bind, so a recycled tile never keeps the highlight of the team it showed
        // before.
        holder.linearTeam.setSelected(selected);

        // Set again on every bind, so a recycled tile reports the team it now shows.
        holder.linearTeam.setOnClickListener(view -> callback.onTeamClick(team));
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    public class TeamItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearTeam;
        private ImageView imgTeam;
        private TextView txtTeam;

        public TeamItemHolder(View view) {
            super(view);
            linearTeam = view.findViewById(R.id.linearTeam);
            imgTeam = view.findViewById(R.id.imgTeam);
            txtTeam = view.findViewById(R.id.txtTeam);
        }
    }
}
