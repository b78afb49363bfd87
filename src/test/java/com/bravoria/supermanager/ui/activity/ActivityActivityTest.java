package com.bravoria.supermanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.ui.configuration.SignedInTest;

import org.junit.Test;

public class ActivityActivityTest extends SignedInTest {

    @Test
    public void showsTheCompetitionsActivityWithItsIconsAndTheMarkOnlyOnAchievements() throws Exception {
        answers.put("GET /api/basic/activity/1", TestApi.json(200, "["
                + "{\"idActivity\":1,\"category\":\"Logros\",\"nameTeam\":\"Los Triples\",\"description\":\"Logro: diez jugadores.\"},"
                + "{\"idActivity\":2,\"category\":\"Mercado\",\"nameTeam\":\"Los Triples\",\"description\":\"Has fichado a Hugo Romero.\"}]"));

        Activity screen = open(main(), R.id.txtActivity).get();

        assertEquals("/api/basic/activity/1?_page=1", request("/api/basic/activity").getPath());
        RecyclerView list = screen.findViewById(R.id.listActivity);
        waitFor(() -> list.getChildCount() == 2);
        int[] icons = {R.drawable.ic_category_logro, R.drawable.ic_category_market};
        int[] marks = {View.VISIBLE, View.GONE};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            ImageView icon = row.findViewById(R.id.imgCategory);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(marks[i], row.findViewById(R.id.imgLogro).getVisibility());
        }
        assertEquals("Has fichado a Hugo Romero.", ((TextView) list.getChildAt(1).findViewById(R.id.txtDescription)).getText().toString());
        assertEquals(2, persistenceController.getActivityRealm().size());
    }
}
