/*
 * Binds live TeamPlayerRealm results, showing each team's name and stored amount. The amount is
 * coloured by comparing it with the given PlayerRealm's price. Both strings have their dots
 * removed and are parsed as BigInteger, so large sums compare exactly. The two true flags keep the
 * list in step with Realm, including changes to existing rows.
 */
package com.bravoria.supermanager.ui.main.teams.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.PlayerRealm;
import com.bravoria.supermanager.persistence.TeamPlayerRealm;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.math.BigInteger;

/**
 * Lists the user's teams in the sign-a-player panel: name and money, the money in red when it
 * does not cover the player's price. A row tap goes to Callback.
 */
public class TeamSelectorChangePlayerAdapter extends RealmRecyclerViewAdapter<TeamPlayerRealm, TeamSelectorChangePlayerAdapter.TeamItemHolder> {

    private PlayerRealm player;
    private Callback callback;

    public TeamSelectorChangePlayerAdapter(RealmResults<TeamPlayerRealm> teams, PlayerRealm player, Callback callback) {
        super(teams, true, true);
        this.player = player;
        this.callback = callback;
    }

    @Override
    public TeamItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_selector_change_player, parent, false);
        return new TeamItemHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamItemHolder holder, int position) {
        // getItem reads from the live results, so the click passes the managed object for this
        // row.
        TeamPlayerRealm team = getItem(position);

        holder.txtNameTeam.setText(team.getNameTeam());
        holder.txtAmount.setText(team.getAmount());
        // Amounts and prices are dotted strings such as "1.250.000".
        boolean affordable = new BigInteger(player.getPriceFormat().replace(".", ""))
                .compareTo(new BigInteger(team.getAmount().replace(".", ""))) <= 0;
        // Both colours are set on every bind, so a recycled row never keeps the red of a team it
        // showed before.
        holder.txtAmount.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                affordable ? R.color.interfaceGrey700 : R.color.brandRed));

        holder.itemView.setOnClickListener(view -> callback.onTeamClick(team));
    }

    public class TeamItemHolder extends RecyclerView.ViewHolder {

        private TextView txtNameTeam;
        private TextView txtAmount;

        public TeamItemHolder(View view) {
            super(view);
            txtNameTeam = view.findViewById(R.id.txtNameTeam);
            txtAmount = view.findViewById(R.id.txtAmount);
        }
    }

    public interface Callback {
        void onTeamClick(TeamPlayerRealm team);
    }
}
