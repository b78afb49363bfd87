/*
 * Binds live TeamPlayerRealm results and passes row taps on with the managed team. The number
 * shown is the row index plus one, so the ranking comes from the order of the results the caller
 * passes in. Points have at most one decimal and are placed in a formatted string; the amount is
 * shown as stored.
 */
package com.bravoria.supermanager.ui.main.teams.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.TeamPlayerRealm;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.text.DecimalFormat;

/**
 * Lists the user's stored teams of a competition: position, name, points and money. A row tap goes
 * to Callback.
 */
public class TeamsUserAdapter extends RealmRecyclerViewAdapter<TeamPlayerRealm, TeamsUserAdapter.TeamItemHolder> {

    private Context context;
    private Callback callback;

    public TeamsUserAdapter(RealmResults<TeamPlayerRealm> teams, Context context, Callback callback) {
        // With autoUpdate and updateOnModification both true, the adapter follows Realm changes,
        // including changes to existing rows.
        super(teams, true, true);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public TeamItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_user, parent, false);
        return new TeamItemHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamItemHolder holder, int position) {
        TeamPlayerRealm team = getItem(position);

        // This comes from the index, so index 0 shows "1". It works as a rank only if the results
        // are already sorted by points.
        holder.txtPosition.setText(String.valueOf(position + 1));
        holder.txtNameTeam.setText(team.getNameTeam());
        // A total of 132.0 becomes "132" and 132.25 becomes "132.2" before it goes into
        // team_points_short.
        holder.txtPoints.setText(context.getString(R.string.team_points_short, new DecimalFormat("###.#").format(team.getTotalPlayerPoints())));
        holder.txtAmount.setText(team.getAmount());

        holder.itemView.setOnClickListener(view -> callback.onTeamClick(team));
    }

    public class TeamItemHolder extends RecyclerView.ViewHolder {

        private TextView txtPosition;
        private TextView txtNameTeam;
        private TextView txtPoints;
        private TextView txtAmount;

        public TeamItemHolder(View view) {
            super(view);
            txtPosition = view.findViewById(R.id.txtPosition);
            txtNameTeam = view.findViewById(R.id.txtNameTeam);
            txtPoints = view.findViewById(R.id.txtPoints);
            txtAmount = view.findViewById(R.id.txtAmount);
        }
    }

    public interface Callback {
        void onTeamClick(TeamPlayerRealm teamPlayerRealm);
    }
}
