/*
 * Shows one fantasy team's points journey by journey: a horizontal strip of journeys, the squad
 * split into pivot, alero and base grids, the standings block, the journey title and the total
 * points. onCreateView binds the views and layout managers. The host then passes the data to
 * loadTeamPoints, which must therefore run after the view exists. The selected journey number
 * lives in journeySelected and is handed to the journey and squad adapters, whose taps come back
 * through onJourneyClick and onPlayerClick. shareTeam renders the share area to a bitmap, saves it
 * as a JPEG on external storage and sends it with an ACTION_SEND intent.
 */
package com.bravoria.supermanager.ui.main.teams;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.Standing;
import com.bravoria.supermanager.models.TeamPoints;
import com.bravoria.supermanager.persistence.TeamPlayerRealm;
import com.bravoria.supermanager.ui.main.teams.adapters.JourneysTeamPointsAdapter;
import com.bravoria.supermanager.ui.main.teams.adapters.StandingsAdapter;
import com.bravoria.supermanager.ui.main.teams.adapters.TeamPointsSquadAdapter;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the callback for both adapters, so the squad grids report player taps and the journey
 * strip reports journey taps to this fragment.
 */
public class TeamPointsFragment extends SuperManagerFragment implements TeamPointsSquadAdapter.Callback, JourneysTeamPointsAdapter.Callback {

    private View rootView;
    private RecyclerView listPivots, listAleros, listBases, listJourneys, listStandings;
    private LinearLayout linearLoadingContent, linearRanking, linearShare;
    private TextView txtTotalPoints, txtJourney;
    private TeamPointsSquadAdapter teamPointsSquadAdapter;
    private StandingsAdapter standingsAdapter;
    private JourneysTeamPointsAdapter journeysTeamPointsAdapter;
    /**
     * Number of the journey on screen; it stays 0 until loadTeamPoints reads the competition's
     * current journey, and changes on each journey tap.
     */
    private int journeySelected = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_team_points, container, false);
        bindUi();
        return rootView;
    }

    /**
     * Only the team id goes into the arguments, under the key "Team".
     */
    public static TeamPointsFragment newInstance(TeamPlayerRealm teamPlayerRealm) {
        TeamPointsFragment f = new TeamPointsFragment();
        Bundle b = new Bundle();
        b.putInt("Team", teamPlayerRealm.getIdUserTeam());
        f.setArguments(b);
        return f;
    }


    private void bindUi() {
        listPivots = rootView.findViewById(R.id.listPivots);
        listAleros = rootView.findViewById(R.id.listAleros);
        listBases = rootView.findViewById(R.id.listBases);
        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);
        listJourneys = rootView.findViewById(R.id.listJourneis);
        txtTotalPoints = rootView.findViewById(R.id.txtTotalPoints);
        txtJourney = rootView.findViewById(R.id.txtJourney);
        listStandings = rootView.findViewById(R.id.listStandings);
        linearRanking = rootView.findViewById(R.id.linearRanking);
        linearShare = rootView.findViewById(R.id.linearShare);

        // Column counts match the padding in loadPlayers (four pivots, four aleros, two bases), so
        // a full squad fills exactly one row per position.
        GridLayoutManager gridLayoutPivots = new GridLayoutManager(getContext(), 4);
        listPivots.setLayoutManager(gridLayoutPivots);

        GridLayoutManager gridLayoutAlero = new GridLayoutManager(getContext(), 4);
        listAleros.setLayoutManager(gridLayoutAlero);

        GridLayoutManager gridLayoutBase = new GridLayoutManager(getContext(), 2);
        listBases.setLayoutManager(gridLayoutBase);

        LinearLayoutManager layoutManagerJourneys = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        listJourneys.setLayoutManager(layoutManagerJourneys);

        LinearLayoutManager layoutManagerStandings = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listStandings.setLayoutManager(layoutManagerStandings);
        bindLoadingApi(rootView);
    }

    /**
     * Shows the current journey by default: the competition's actual journey becomes the
     * selection, the strip is built with it highlighted, and the matching entry fills the squad,
     * standings and header.
     */
    public void loadTeamPoints(ArrayList<TeamPoints> listTeamPoints) {
        linearLoadingContent.setVisibility(View.GONE);
        journeySelected = smPref.getCompetition().getActualJourney();
        journeysTeamPointsAdapter = new JourneysTeamPointsAdapter(listTeamPoints, getContext(), this, journeySelected);
        listJourneys.setAdapter(journeysTeamPointsAdapter);
        // Scrolls the strip to its last entry.
        listJourneys.scrollToPosition(listTeamPoints.size() -1);


        // Every entry is checked, so if two share a number the last one wins. If none matches, the
        // squad, standings and header keep whatever they showed before.
        for (TeamPoints teamPoints : listTeamPoints) {
            if (teamPoints.getNumber() == journeySelected) {
                loadPlayers(teamPoints.getPlayerList());
                loadStandings(teamPoints.getStanding());

                txtJourney.setText(getString(R.string.journey_number_large, teamPoints.getNumber()));
                // "###.#" keeps at most one decimal and drops a zero one, so 40.0 shows as "40"
                // and 87.25 as "87.2" under the default half-even rounding; larger integer parts
                // are not cut.
                txtTotalPoints.setText(new DecimalFormat("###.#").format(teamPoints.getTotalStats().getTotalPoints()));
            }
        }
    }

    /**
     * A null list and an empty list both hide the whole ranking block rather than showing an empty
     * list.
     */
    private void loadStandings(ArrayList<Standing> standings) {
        if (standings != null && !standings.isEmpty()) {
            linearRanking.setVisibility(View.VISIBLE);
            standingsAdapter = new StandingsAdapter(standings, getContext());
            listStandings.setAdapter(standingsAdapter);
        } else {
            linearRanking.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the journey's players by position and pads each group with blank Player placeholders
     * up to four pivots, four aleros and two bases, so every grid slot draws; three pivots, for
     * example, get one placeholder. Larger groups are kept as they are, and a player with any
     * other position is left out.
     */
    private void loadPlayers(ArrayList<Player> players) {
        ArrayList<Player> listBasePlayer = new ArrayList<>();
        ArrayList<Player> listPivotPlayer = new ArrayList<>();
        ArrayList<Player> listAleroPlayer = new ArrayList<>();
        for (Player player : players) {
            switch (player.getPosition()) {
                case Player.POSITION_BASE:
                    listBasePlayer.add(player);
                    break;
                case Player.POSITION_ALERO:
                    listAleroPlayer.add(player);
                    break;
                case Player.POSITION_PIVOT:
                    listPivotPlayer.add(player);
                    break;
            }
        }

        while (listPivotPlayer.size() < 4) {
            Player player = new Player(Player.POSITION_PIVOT);
            listPivotPlayer.add(player);
        }

        while (listAleroPlayer.size() < 4) {
            Player player = new Player(Player.POSITION_ALERO);
            listAleroPlayer.add(player);
        }

        while (listBasePlayer.size() < 2) {
            Player player = new Player(Player.POSITION_BASE);
            listBasePlayer.add(player);
        }

        // The field ends up holding only the bases adapter. Each grid keeps its own adapter, and
        // all three get the same journey and this fragment as callback.
        teamPointsSquadAdapter = new TeamPointsSquadAdapter(listPivotPlayer, getContext(), journeySelected, this);
        listPivots.setAdapter(teamPointsSquadAdapter);

        teamPointsSquadAdapter = new TeamPointsSquadAdapter(listAleroPlayer, getContext(), journeySelected, this);
        listAleros.setAdapter(teamPointsSquadAdapter);

        teamPointsSquadAdapter = new TeamPointsSquadAdapter(listBasePlayer, getContext(), journeySelected, this);
        listBases.setAdapter(teamPointsSquadAdapter);
    }

    /**
     * Moves the highlight to the tapped journey and redraws the whole strip. It then refills the
     * squad, standings and header from that entry, the same way loadTeamPoints does.
     */
    @Override
    public void onJourneyClick(TeamPoints teamPoints) {
        journeySelected = teamPoints.getNumber();
        journeysTeamPointsAdapter.setJourneySelected(journeySelected);
        journeysTeamPointsAdapter.notifyDataSetChanged();
        loadPlayers(teamPoints.getPlayerList());
        loadStandings(teamPoints.getStanding());

        txtJourney.setText(getString(R.string.journey_number_large, teamPoints.getNumber()));
        txtTotalPoints.setText(new DecimalFormat("###.#").format(teamPoints.getTotalStats().getTotalPoints()));
    }

    @Override
    public void onPlayerClick(Player playerClicked) {
        goPlayerDetails(playerClicked);
    }

    /**
     * Logs an analytics event with the player's id and opens the detail screen with the Player
     * under "PlayerObject". The right-to-left slide is applied after startActivity so that it
     * affects this transition.
     */
    private void goPlayerDetails(Player player) {
        AnalyticsUtils.registerEventGenericId("Jugador_Puntos", "" + player.getIdPlayer(), getContext());
        Intent playerDetailsIntent = new Intent(getActivity(), PlayerDetailsActivity.class);
        playerDetailsIntent.putExtra("PlayerObject", player);
        startActivity(playerDetailsIntent);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    /**
     * Saves the capture as "yyyyMMdd_HHmmss.jpeg" in an "acb" folder at the root of external
     * storage, at full JPEG quality. A failure while writing is only printed, and the share below
     * still runs with the same bitmap.
     */
    public void shareTeam() {
        Bitmap bitmap = GeneralUtils.getBitmapFromView(rootView.findViewById(R.id.linearShare));

        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath(), "/acb");
        myDir.mkdirs();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());
        currentDateandTime += ".jpeg";
        File file = new File(myDir, currentDateandTime);
        file.renameTo(file);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so it appears in galleries.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        share(bitmap);
    }

    /**
     * The image is sent through MediaStore rather than the saved file. Any exception from
     * inserting it or starting the activity ends in the general error toast.
     */
    private void share(Bitmap bmp) {
        try {
            Uri bmpUri = getImageUri(getContext(), bmp);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_team_message_no_name));
            shareIntent.setType("image/jpg");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareIntent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inserts the bitmap into MediaStore titled with the app name and turns the returned path
     * string into a Uri; an exception here propagates to share, which handles it.
     */
    private Uri getImageUri(Context context, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, getString(R.string.app_name), null);
        return Uri.parse(path);
    }


}
