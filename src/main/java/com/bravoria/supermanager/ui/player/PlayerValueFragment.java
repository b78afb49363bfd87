/*
 * Shows a player's current price, the three value figures from player.getValue(), and a filled
 * line chart of the player's price across their stats entries. loadPlayerValue is the entry point:
 * it must run after onCreateView has bound the views, and it stores the player so that tapping a
 * filter row can run it again. The selected filter (whole season, first ten or first five entries)
 * picks the slice of stats. calculateMaxPrice sets the chart's y-range from that slice, and
 * loadChart styles the chart before setDataToChart plots one point per entry.
 */
package com.bravoria.supermanager.ui.player;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.PlayerStats;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class PlayerValueFragment extends SuperManagerFragment {

    private View rootView;

    private LinearLayout linearSeason;
    private LinearLayout linearMatch10;
    private LinearLayout linearMatch5;
    private CheckBox cbSeason;
    private CheckBox cbMatch10;
    private CheckBox cbMatch5;
    private LinearLayout linearLoadingContent;
    private TextView txtPrice;
    private TextView txtUpValue;
    private TextView txtKeptValue;
    private TextView txtDownValue;
    private LineChart chartValue;
    private RelativeLayout relativeMatch10Disabled;
    private RelativeLayout relativeMatch5Disabled;

    /**
     * Which slice of the stats list the chart shows; it starts on the whole season, and
     * changePositionFilter replaces it.
     */
    private int filterSelected = FILTER_SEASON;
    /**
     * The player from the last loadPlayerValue call, kept so a filter change can redraw without
     * the caller passing it again.
     */
    private Player player;

    /**
     * Filter values compared in changePositionFilter and in the filtering loop of loadPlayerValue.
     */
    public static final int FILTER_SEASON = 0;
    public static final int FILTER_MATCH_10 = 1;
    public static final int FILTER_MATCH_5 = 2;

    public PlayerValueFragment() {
    }

    public static PlayerValueFragment newInstance() {
        return new PlayerValueFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment is inflated without attaching to the container, as fragments must, and all
        // views are looked up before the listeners that use them are set.
        rootView = inflater.inflate(R.layout.fragment_player_value, container, false);
        bindUi();
        setListeners();
        return rootView;
    }

    /***********************************************************************************************
     * SETUP
     **********************************************************************************************/

    private void bindUi() {
        linearSeason = rootView.findViewById(R.id.linearSeason);
        linearMatch10 = rootView.findViewById(R.id.linearMatch10);
        linearMatch5 = rootView.findViewById(R.id.linearMatch5);
        cbSeason = rootView.findViewById(R.id.cbSeason);
        cbMatch10 = rootView.findViewById(R.id.cbMatch10);
        cbMatch5 = rootView.findViewById(R.id.cbMatch5);
        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);
        txtPrice = rootView.findViewById(R.id.txtPrice);
        txtUpValue = rootView.findViewById(R.id.txtUpValue);
        txtKeptValue = rootView.findViewById(R.id.txtKeptValue);
        txtDownValue = rootView.findViewById(R.id.txtDownValue);
        chartValue = rootView.findViewById(R.id.chartValue);
        relativeMatch10Disabled = rootView.findViewById(R.id.relativeMatch10Disabled);
        relativeMatch5Disabled = rootView.findViewById(R.id.relativeMatch5Disabled);

        bindLoadingApi(rootView);
    }

    private void setListeners() {
        // The whole row is the tap target; the checkbox inside it only reflects the selection.
        linearSeason.setOnClickListener(view -> changePositionFilter(FILTER_SEASON));
        linearMatch10.setOnClickListener(view -> changePositionFilter(FILTER_MATCH_10));
        linearMatch5.setOnClickListener(view -> changePositionFilter(FILTER_MATCH_5));
    }

    /**
     * Makes the three checkboxes behave as a single choice by checking the one matching the filter
     * and clearing the other two. A value outside the three constants is still stored but leaves
     * the checkboxes as they were.
     */
    private void changePositionFilter(int filter) {
        this.filterSelected = filter;

        switch (this.filterSelected) {
            case FILTER_SEASON:
                cbSeason.setChecked(true);
                cbMatch10.setChecked(false);
                cbMatch5.setChecked(false);
                break;

            case FILTER_MATCH_10:
                cbSeason.setChecked(false);
                cbMatch10.setChecked(true);
                cbMatch5.setChecked(false);
                break;

            case FILTER_MATCH_5:
                cbSeason.setChecked(false);
                cbMatch10.setChecked(false);
                cbMatch5.setChecked(true);
                break;
        }

        // Redraws with the stored player, so this relies on loadPlayerValue having run at least
        // once.
        loadPlayerValue(player);
    }

    /***********************************************************************************************
     * LOAD DATA
     **********************************************************************************************/

    public void loadPlayerValue(Player player) {
        this.player = player;

        // The price text is set on every load, whether or not value data exists.
        txtPrice.setText(player.getPriceFormated());
        // When the player has no value data, the three value labels keep whatever text they
        // already had.
        if (player.getValue() != null) {
            // "###.#" shows at most one decimal and drops a trailing zero, so 12.34 shows as
            // "12.3" and 12.0 as "12".
            txtUpValue.setText(new DecimalFormat("###.#").format(player.getValue().getUp15()));
            txtKeptValue.setText(new DecimalFormat("###.#").format(player.getValue().getKeep()));
            txtDownValue.setText(new DecimalFormat("###.#").format(player.getValue().getDown15()));
        }

        // With 8 stats entries this shows the ten-match overlay but not the five-match one; with 4
        // entries both are shown.
        if (player.getPlayerStats().size() <= 10) {
            relativeMatch10Disabled.setVisibility(View.VISIBLE);
        }

        if (player.getPlayerStats().size() <= 5) {
            relativeMatch5Disabled.setVisibility(View.VISIBLE);
        }

        ArrayList<PlayerStats> playerStatsFiltered = new ArrayList<>();

        // Keeps entries in list order and stops adding once the cap is hit. For example, with 12
        // entries and FILTER_MATCH_5, entries 0 to 4 are kept and the rest are skipped.
        for (PlayerStats ps : player.getPlayerStats()) {
            if (filterSelected == FILTER_MATCH_10 && playerStatsFiltered.size() < 10) {
                playerStatsFiltered.add(ps);
            } else if (filterSelected == FILTER_MATCH_5 && playerStatsFiltered.size() < 5) {
                playerStatsFiltered.add(ps);
            } else if (filterSelected == FILTER_SEASON) {
                playerStatsFiltered.add(ps);
            }
        }

        double maxPrice = calculateMaxPrice(playerStatsFiltered);

        // The maximum is 0 or less when the slice is empty or every price is 0 or less; the chart
        // is then not built at all.
        if (maxPrice <= 0) {
            showNoResults();
        } else {
            linearLoadingContent.setVisibility(View.GONE);
            loadChart(playerStatsFiltered, maxPrice);
        }
    }

    /***********************************************************************************************
     * LIMITS CHART
     **********************************************************************************************/

    private void loadChart(ArrayList<PlayerStats> playerStats, double maxPrice) {
        // setDataToChart reverses the list again, so the plotted points end up in the same order
        // as player.getPlayerStats().
        Collections.reverse(playerStats);

        // Offsets are left 0, top 29dp, right 68dp and bottom 5dp. The wide right margin leaves
        // room for the price labels drawn outside the chart on the right axis.
        chartValue.setViewPortOffsets(0, GeneralUtils.convertDpToPixel(29, getContext()), GeneralUtils.convertDpToPixel(68, getContext()), GeneralUtils.convertDpToPixel(5, getContext()));
        chartValue.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        // no description text
        chartValue.getDescription().setEnabled(false);

        // disable touch gestures
        chartValue.setTouchEnabled(false);

        // disable scaling and dragging
        chartValue.setDragEnabled(false);
        chartValue.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chartValue.setPinchZoom(false);
        chartValue.setDrawGridBackground(false);
        chartValue.getLegend().setEnabled(false);
        // Two setPinchZoom calls are made here, and the later one, true, sets the final state.
        chartValue.setHighlightPerDragEnabled(true);

        // if disabled (true), scaling can be done on x- and y-axis separately. If pinchzoom aviable, disable scale x and y above
        chartValue.setPinchZoom(true);

        // Both axes animate in over 2000 ms each time the data loads.
        chartValue.animateXY(2000, 2000);

        XAxis xAxis = chartValue.getXAxis();
        xAxis.setEnabled(false);

        YAxis yLeftAxis = chartValue.getAxisLeft();
        yLeftAxis.setEnabled(false);

        YAxis yRightAxis = chartValue.getAxisRight();
        // The font is read from the app's assets on every chart load.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Heebo-Regular.ttf");
        yRightAxis.setTypeface(typeface);
        // Forcing the count places exactly five labels spread between the axis minimum and maximum
        // set below.
        yRightAxis.setLabelCount(5, true);
        yRightAxis.setDrawLabels(true);
        yRightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yRightAxis.setDrawGridLines(true);
        yRightAxis.setDrawGridLinesBehindData(false);
        yRightAxis.setDrawAxisLine(false);
        yRightAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.txtWhiteOpacity20));
        yRightAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.txtGrey300Opacity75));
        yRightAxis.setCenterAxisLabels(true);
        // The maximum already includes the 10% headroom from calculateMaxPrice, so the highest
        // point sits below the top edge.
        yRightAxis.setAxisMaximum((float) maxPrice);
        yRightAxis.setAxisMinimum(0);
        yRightAxis.setValueFormatter(new PriceValueFormatter());
        yRightAxis.setEnabled(true);
        yRightAxis.setTextSize(11);

        setDataToChart(playerStats);
        chartValue.invalidate();
    }

    private void setDataToChart(ArrayList<PlayerStats> playerStats) {
        ArrayList<Entry> yVals = new ArrayList<>();
        Collections.reverse(playerStats);
        for (PlayerStats ps : playerStats) {
            // The x value is the entry's position in the list, so the points are spaced evenly
            // whatever the dates or rounds behind them.
            yVals.add(new Entry(playerStats.indexOf(ps), (float) ps.getPlayerPrice()));
        }

        LineDataSet dataSet;

        // create a dataset and give it a type
        dataSet = new LineDataSet(yVals, "Player Price");
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawFilled(true);
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.brandRed));
        dataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.brandRed));
        // An alpha of 255 makes the area under the line fully opaque in the brand colour.
        dataSet.setFillAlpha(255);
        dataSet.setLineWidth(0.2f);
        dataSet.setDrawValues(false);

        LineData data = new LineData(dataSet); // create a data object with the data sets
        data.setDrawValues(false);
        dataSet.setDrawCircles(false);

        chartValue.setData(data); // set data
    }

    /**
     * Turns right-axis prices into short labels with a leading space that separates them from the
     * chart. For example, 1500000 becomes " 1.5M", 2500 becomes " 2.5K", 750 becomes " 750.0", and
     * any value of 0 or less becomes " 0". String.format uses the default locale, so the decimal
     * separator follows the device language.
     */
    public class PriceValueFormatter extends ValueFormatter {

        @Override
        public String getFormattedValue(float value) {
            if (value <= 0) {
                return " 0";
            } else if (value >= 1000000) {
                return " " + String.format("%.1f", value / 1000000) + "M";
            } else if (value >= 1000) {
                return " " + String.format("%.1f", value / 1000) + "K";
            } else {
                return " " + String.valueOf(value);
            }
        }
    }

    /**
     * Returns the highest price in the slice plus 10% headroom, for example 2,000,000 becomes
     * 2,200,000. An empty slice, or one with no positive price, returns 0, which loadPlayerValue
     * treats as no results.
     */
    private double calculateMaxPrice(ArrayList<PlayerStats> playerStats) {
        double maxPrice = 0;

        for (PlayerStats playerStat : playerStats) {
            if (playerStat.getPlayerPrice() > maxPrice) {
                maxPrice = playerStat.getPlayerPrice();
            }
        }

        double added = maxPrice * 10 / 100;
        return maxPrice + added;
    }

}
