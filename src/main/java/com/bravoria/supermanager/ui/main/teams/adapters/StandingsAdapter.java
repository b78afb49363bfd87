/*
 * Binds one row per Standing: the position goes through GeneralUtils.convertPosition, the team
 * name is shown as given, and the points have at most one decimal. Rows take no clicks. The list
 * is kept by reference, so the caller must notify the adapter when it changes.
 */
package com.bravoria.supermanager.ui.main.teams.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Standing;
import com.bravoria.supermanager.utils.GeneralUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A journey's standings beside a team's points: position, team name and points.
 */
public class StandingsAdapter extends RecyclerView.Adapter<StandingsAdapter.StandingItemHolder> {

    /**
     * Kept by reference: changes the caller makes show only after a notify call.
     */
    private ArrayList<Standing> standings;
    private Context context;

    public StandingsAdapter(ArrayList<Standing> standings, Context context) {
        this.standings = standings;
        this.context = context;
    }

    @Override
    public StandingItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context instead of the parent's, so rows take that context's
        // theme.
        View view = LayoutInflater.from(context).inflate(R.layout.item_standing, parent, false);
        return new StandingItemHolder(view);
    }

    @Override
    public void onBindViewHolder(StandingItemHolder holder, int position) {
        Standing standing = standings.get(position);

        holder.txtPosition.setText(GeneralUtils.convertPosition(standing.getPosition()));
        holder.txtNameTeam.setText(standing.getNameTeam());
        // The pattern ###.# shows 85.0 as "85" and 85.25 as "85.2", since DecimalFormat rounds
        // half-even by default.
        holder.txtPoints.setText(new DecimalFormat("###.#").format(standing.getPoints()));
    }

    @Override
    public int getItemCount() {
        return standings.size();
    }

    public class StandingItemHolder extends RecyclerView.ViewHolder {

        private TextView txtPosition;
        private TextView txtNameTeam;
        private TextView txtPoints;

        public StandingItemHolder(View view) {
            super(view);
            txtPosition = view.findViewById(R.id.txtPosition);
            txtNameTeam = view.findViewById(R.id.txtNameTeam);
            txtPoints = view.findViewById(R.id.txtPoints);
        }
    }
}
