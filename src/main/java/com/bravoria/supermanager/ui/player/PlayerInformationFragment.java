/*
 * Reads a Player stored in the arguments under "Player" and copies its fields into seven text
 * views once, when the view is created. Nothing refreshes them later, so a changed player needs a
 * new instance. Because the data sits in the arguments, it is there again after the fragment is
 * recreated.
 */
package com.bravoria.supermanager.ui.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

/**
 * The player's own data: birth date, age, nationality, birthplace, height, number and team.
 */
public class PlayerInformationFragment extends SuperManagerFragment {

    private View rootView;
    private TextView txtBirthdate, txtAge, txtNationality, txtBirthplace, txtHeight, txtNumber, txtTeam;

    public static PlayerInformationFragment newInstance(Player player) {
        PlayerInformationFragment fragment = new PlayerInformationFragment();
        Bundle args = new Bundle();
        args.putSerializable("Player", player);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player_information, container, false);

        bindUi();
        // bindUi must run first so the views exist. The cast relies on newInstance having stored a
        // Player under this key.
        showPlayer((Player) getArguments().getSerializable("Player"));

        return rootView;
    }

    private void bindUi() {
        txtBirthdate = rootView.findViewById(R.id.txtBirthdate);
        txtAge = rootView.findViewById(R.id.txtAge);
        txtNationality = rootView.findViewById(R.id.txtNationality);
        txtBirthplace = rootView.findViewById(R.id.txtBirthplace);
        txtHeight = rootView.findViewById(R.id.txtHeight);
        txtNumber = rootView.findViewById(R.id.txtNumber);
        txtTeam = rootView.findViewById(R.id.txtTeam);
    }

    private void showPlayer(Player player) {
        txtBirthdate.setText(player.getBirthdate());
        // Age goes through a formatted string. The number is turned into text with String.valueOf,
        // because setText with a plain int would be read as a resource id.
        txtAge.setText(getString(R.string.player_age_years, player.getAge()));
        txtNationality.setText(player.getNationality());
        txtBirthplace.setText(player.getBirthplace());
        txtHeight.setText(player.getHeight());
        txtNumber.setText(String.valueOf(player.getNumber()));
        txtTeam.setText(player.getNameTeam());
    }
}
