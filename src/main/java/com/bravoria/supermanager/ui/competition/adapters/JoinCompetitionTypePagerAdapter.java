/*
 * Builds ViewPager pages for a list of competitions, each showing a name, a description, an image
 * and a join button. instantiateItem inflates item_competition_type, adds the view to the
 * container and returns the view itself as the page key. destroyItem removes it, and
 * isViewFromObject matches by identity. Pages are not recycled, so each call inflates a fresh
 * view.
 */
package com.bravoria.supermanager.ui.competition.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Competition;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One card per competition, each with a join button passed to Callback. It reads the caller's
 * list, so the caller only notifies it after changing that list.
 */
public class JoinCompetitionTypePagerAdapter extends PagerAdapter {

    private ArrayList<Competition> competitions;
    private Context context;
    private Callback callback;

    public interface Callback {
        void onButtonClick(Competition competition);
    }

    public JoinCompetitionTypePagerAdapter(ArrayList<Competition> competitions, Context context, Callback callback) {
        this.competitions = competitions;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Competition competition = competitions.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_competition_type, container, false);

        ImageView imgCompetition = view.findViewById(R.id.imgCompetition);
        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtDescription = view.findViewById(R.id.txtDescription);
        Button btnJoin = view.findViewById(R.id.btnJoin);

        txtName.setText(competition.getName());
        txtDescription.setText(competition.getDescription());
        // Glide shows img_logo while the image loads and keeps it there when loading fails.
        Glide.with(context).load(competition.getUrlImage()).error(R.drawable.img_logo).placeholder(R.drawable.img_logo).into(imgCompetition);
        btnJoin.setOnClickListener(v -> callback.onButtonClick(competition));

        container.addView(view);
        // Returning the view as the key is what lets isViewFromObject compare with == and lets
        // destroyItem cast the object back to View.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A count of zero leaves the pager empty, and instantiateItem is never called.
        return competitions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
