/*
 * Binds each NewRealm from the results to an item_new row held by NewItemHolder, which finds the
 * views once. Image loading goes through Glide, and row taps go to the Callback given at
 * construction.
 */
package com.bravoria.supermanager.ui.main.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.NewRealm;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

/**
 * Lists the stored news from a live Realm collection: image, category, title and relative date.
 * A row tap goes to Callback.
 */
public class NewsAdapter extends RealmRecyclerViewAdapter<NewRealm, NewsAdapter.NewItemHolder> {

    private Context context;
    private Callback callback;

    public NewsAdapter(RealmResults<NewRealm> news, Context context, Callback callback) {
        // The two true flags make the adapter refresh itself when the results change, including
        // edits to existing items, so callers need not notify it.
        super(news, true, true);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public NewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new, parent, false);
        return new NewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(NewItemHolder holder, int position) {
        NewRealm newRealm = getItem(position);

        holder.txtCategory.setText(newRealm.getCategory());
        holder.txtTitle.setText(newRealm.getTitle());
        holder.txtDate.setText(GeneralUtils.getRelativeTime(newRealm.getDate()));

        // Rows are recycled, so visibility is set in both branches; otherwise a reused row keeps
        // the previous item's image state.
        if (newRealm.haveImage()) {
            holder.imgNew.setVisibility(View.VISIBLE);
            // The same default drawable shows while loading and when the load fails.
            Glide.with(context)
                    .load(newRealm.getUrlImage())
                    .centerCrop()
                    .error(R.drawable.ic_player_default)
                    .placeholder(R.drawable.ic_player_default)
                    .into(holder.imgNew);
        } else {
            holder.imgNew.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled row reports its current item, not the one it first
        // showed.
        holder.itemView.setOnClickListener(view -> callback.onNewClick(newRealm));
    }

    public class NewItemHolder extends RecyclerView.ViewHolder {

        private ImageView imgNew;
        private TextView txtCategory;
        private TextView txtTitle;
        private TextView txtDate;

        public NewItemHolder(View view) {
            super(view);
            imgNew = view.findViewById(R.id.imgNew);
            txtCategory = view.findViewById(R.id.txtCategory);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtDate = view.findViewById(R.id.txtDate);
        }
    }

    public interface Callback {
        void onNewClick(NewRealm newRealm);
    }
}
