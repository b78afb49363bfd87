/*
 * Binds stored activity entries to list rows. The base adapter watches the Realm collection passed
 * in, so rows change as the stored data changes. Each row's icon, background and achievement badge
 * are chosen from the entry's category text.
 */
package com.bravoria.supermanager.ui.activity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.ActivityRealm;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.utils.GeneralUtils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class ActivityAdapter extends RealmRecyclerViewAdapter<ActivityRealm, ActivityAdapter.ActivityItemHolder> {

    private PersistenceController persistenceController;
    private Context context;

    public ActivityAdapter(OrderedRealmCollection<ActivityRealm> activities, Context context) {

        // The two true flags turn on automatic updates and updates when a single item changes, so
        // the list refreshes without manual notify calls.
        super(activities, true, true);
        this.persistenceController = new PersistenceController();
        this.context = context;
    }

    @Override
    public ActivityItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it to the list
        // itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        return new ActivityItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ActivityItemHolder holder, int position) {

        final ActivityRealm activityRealm = getItem(position);
        holder.activityHolder = activityRealm;

        holder.txtCategory.setText(activityRealm.getCategory());

        // Holders are reused, so the badge is hidden first and shown again only for achievement
        // rows; otherwise a recycled "Logros" row would keep it visible.
        holder.imgLogro.setVisibility(View.GONE);
        // Categories are matched by exact text. "Jornada" uses the general icon, and only "Logros"
        // gets the brand grey background and the badge.
        switch (activityRealm.getCategory()) {

            case "General":

                holder.imgCategory.setImageResource(R.drawable.ic_category_general);
                holder.linearActivity.setBackgroundColor(context.getResources().getColor(R.color.interfaceGrey700));

                break;

            case "Mercado":

                holder.imgCategory.setImageResource(R.drawable.ic_category_market);
                holder.linearActivity.setBackgroundColor(context.getResources().getColor(R.color.interfaceGrey700));

                break;

            case "Jornada":

                holder.imgCategory.setImageResource(R.drawable.ic_category_general);
                holder.linearActivity.setBackgroundColor(context.getResources().getColor(R.color.interfaceGrey700));

                break;

            case "Logros":

                holder.linearActivity.setBackgroundColor(context.getResources().getColor(R.color.brandGrey));
                holder.imgCategory.setImageResource(R.drawable.ic_category_logro);
                holder.imgLogro.setVisibility(View.VISIBLE);

                break;
        }

        holder.txtTeam.setText(activityRealm.getNameTeam());
        holder.txtDescription.setText(activityRealm.getDescription());
        // The stored date is shown as a time relative to now.
        holder.txtDate.setText(GeneralUtils.getRelativeTime(activityRealm.getDate()));

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ActivityItemHolder extends RecyclerView.ViewHolder {

        //Definimos la view del Item
        private LinearLayout linearActivity;
        private ImageView imgCategory;
        private TextView txtCategory;
        private TextView txtDate;
        private TextView txtTeam;
        private TextView txtDescription;
        private ImageView imgLogro;

        /**
         * Holds the entry last bound to this row and is replaced on every onBindViewHolder call.
         */
        public ActivityRealm activityHolder;

        public ActivityItemHolder(View v) {
            super(v);

            linearActivity = v.findViewById(R.id.linearActivity);
            imgCategory = v.findViewById(R.id.imgCategory);
            txtCategory = v.findViewById(R.id.txtCategory);
            txtDate = v.findViewById(R.id.txtDate);
            txtTeam = v.findViewById(R.id.txtTeam);
            txtDescription = v.findViewById(R.id.txtDescription);
            imgLogro = v.findViewById(R.id.imgLogro);

        }
    }

}
