/*
 * Exercises the signed-in profile screens in the Spanish locale: viewing the profile and changing
 * name, email, password, favourite team, province and avatar. SignedInTest supplies the starting
 * user USER, the answers map keyed by HTTP method and path, and helpers that open a screen from a
 * click, type into fields, fetch a recorded request by path and wait on a condition. Each test
 * overrides only the answers it needs, then checks the request body sent, the screen's reaction
 * and, where a change is saved, the user kept in smPref.
 */
package com.bravoria.supermanager.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.ui.configuration.SignedInTest;
import com.bravoria.supermanager.ui.login.RecoveryPasswordActivity;
import com.bravoria.supermanager.utils.Constants;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.RecordedRequest;

@Config(qualifiers = "es-rES")
public class ProfileActivityTest extends SignedInTest {

    /**
     * The reply is USER after one textual replacement, so it is the same user with only the
     * changed field. from has to appear in USER exactly as written, or the reply stays unchanged.
     */
    private void answerUser(String method, String path, String from, String to) {
        answers.put(method + " " + path, TestApi.json(200, USER.replace(from, to)));
    }

    @Test
    public void showsNameEmailTeamAndProvince() throws Exception {
        Activity profile = profile().get();

        assertEquals(Arrays.asList("Laura Demo", "demo@supermanager.example", "Cántabros Basket", "Madrid"),
                Arrays.asList(text(profile, R.id.txtManager), text(profile, R.id.txtEmail), text(profile, R.id.txtTeam), text(profile, R.id.txtLocation)));
        // The avatar falls back to the bundled default resource; USER's urlAvatar is null, as the
        // avatar test's replacement relies on.
        assertEquals(R.drawable.img_user_default, shadowOf(((ImageView) profile.findViewById(R.id.imgUserAvatar)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changesTheNameAndShowsItOnReturn() throws Exception {
        answerUser("PUT", "/api/basic/user/changeNameProfile", "Laura Demo", "Laura Canasta");
        ActivityController<?> profile = profile();
        Activity name = open(profile.get(), R.id.relativeManager).get();

        type(name, R.id.editUsername, "Laura Canasta");
        name.findViewById(R.id.btnUpdate).performClick();

        assertEquals("{\"nameProfile\":\"Laura Canasta\"}", request("/api/basic/user/changeNameProfile").getBody().readUtf8());
        waitFor(name::isFinishing);
        // The name is checked only after a pause and resume of the still-open profile, so the
        // refresh rides on resume.
        profile.pause().resume();
        assertEquals("Laura Canasta", text(profile.get(), R.id.txtManager));
    }

    @Test
    public void changesTheEmailAndEndsTheChainWithResultOk() throws Exception {
        // Settings, then personal data, then email, each started from the previous screen, so the
        // results below can travel back up the chain.
        Activity settings = open(main(), R.id.txtSettings).get();
        Activity profile = open(settings, R.id.relativePersonal).get();
        Activity email = open(profile, R.id.relativeEmail).get();

        // A malformed address shows the error without a finish; the request checked below is the
        // one sent after the valid address.
        type(email, R.id.editEmailAddress, "nuevo@");
        type(email, R.id.editPassword, "Canasta2024");
        email.findViewById(R.id.btnUpdate).performClick();
        assertEquals(View.VISIBLE, email.findViewById(R.id.txtErrorEmail).getVisibility());
        type(email, R.id.editEmailAddress, "nuevo@supermanager.example");
        email.findViewById(R.id.btnUpdate).performClick();

        assertEquals("{\"password\":\"Canasta2024\",\"email\":\"nuevo@supermanager.example\"}",
                request("/api/basic/user/updateEmail").getBody().readUtf8());
        String success = email.getString(R.string.update_email_success, "nuevo@supermanager.example");
        waitFor(() -> text(email, R.id.txtMessageLoading).equals(success));
        waitFor(email::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
        // returnTo hands each finished screen's result to its parent: the email screen's RESULT_OK
        // reaches the profile, and the profile's result then ends settings with RESULT_OK.
        returnTo(email, profile);
        returnTo(profile, settings);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void changesThePasswordAndLinksToTheRecovery() throws Exception {
        Activity password = open(profile().get(), R.id.relativePassword).get();

        type(password, R.id.editPasswordCurrent, "Canasta2024");
        type(password, R.id.editPasswordNew, "Triple2025");
        password.findViewById(R.id.btnUpdate).performClick();

        assertEquals("{\"currentPassword\":\"Canasta2024\",\"newPassword\":\"Triple2025\"}",
                request("/oauth/V2/basic/account").getBody().readUtf8());
        waitFor(password::isFinishing);
        assertEquals(password.getString(R.string.success_change_password), ShadowToast.getTextOfLatestToast());
        // The forgotten-password link on the same screen opens the recovery screen.
        assertEquals(RecoveryPasswordActivity.class.getName(),
                open(password, R.id.txtRememberPass).get().getClass().getName());
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersMessage() throws Exception {
        // Overrides the default answer with a 400 error array; its message shows in the loading
        // area and the screen stays open for another try.
        answers.put("PUT /oauth/V2/basic/account", TestApi.json(400,
                "[{\"code\":\"USRPW001\",\"message\":\"La contraseña actual no es correcta\"}]"));
        Activity password = open(profile().get(), R.id.relativePassword).get();

        type(password, R.id.editPasswordCurrent, "Canasta");
        type(password, R.id.editPasswordNew, "Triple2025");
        password.findViewById(R.id.btnUpdate).performClick();

        waitFor(() -> text(password, R.id.txtMessageLoading).equals("La contraseña actual no es correcta"));
        assertFalse(password.isFinishing());
    }

    @Test
    public void changesTheFavouriteTeamWithTheCurrentOnePreselected() throws Exception {
        // Team 1 is the user's current one. The list lays out three children; child 0, the current
        // team, starts selected and child 1 is the second team.
        answers.put("GET /api/basic/editionteam/1", TestApi.json(200, "[{\"idTeam\":1,\"fullName\":\"Cántabros Basket\"},"
                + "{\"idTeam\":2,\"fullName\":\"Rías Baixas\"}]"));
        answerUser("PUT", "/api/basic/user/changeTeam", "\"favoriteTeam\":1,\"favoriteTeamName\":\"Cántabros Basket\"",
                "\"favoriteTeam\":2,\"favoriteTeamName\":\"Rías Baixas\"");
        Activity selector = open(profile().get(), R.id.relativeTeam).get();
        RecyclerView list = selector.findViewById(R.id.listTeams);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(list.getChildAt(0).isSelected());
        assertFalse(list.getChildAt(1).isSelected());

        list.getChildAt(1).performClick();
        waitFor(() -> list.getChildAt(1).isSelected());
        selector.findViewById(R.id.btnContinue).performClick();

        assertEquals("{\"idTeam\":2}", request("/api/basic/user/changeTeam").getBody().readUtf8());
        waitFor(selector::isFinishing);
        assertEquals("Rías Baixas", smPref.getUserProfile().getFavoriteTeamName());
    }

    @Test
    public void changesTheProvince() throws Exception {
        answerUser("PUT", "/api/basic/user/changeProvince", "Madrid", "Sevilla");
        Activity locations = open(profile().get(), R.id.relativeLocation).get();
        ListView list = locations.findViewById(R.id.listLocations);

        // The position is looked up in the provinces array, so the click lands on the right
        // province wherever the resource puts it.
        shadowOf(list).performItemClick(Arrays.asList(locations.getResources().getStringArray(R.array.provinces)).indexOf("Sevilla"));

        assertEquals("{\"province\":\"Sevilla\"}", request("/api/basic/user/changeProvince").getBody().readUtf8());
        waitFor(locations::isFinishing);
        assertEquals("Sevilla", smPref.getUserProfile().getProvince());
    }

    @Test
    public void changesTheAvatarWithACroppedImage() throws Exception {
        answerUser("POST", "/api/basic/user/avatar", "\"urlAvatar\":null", "\"urlAvatar\":\"avatar/nuevo.jpg\"");
        // Granted before the click; the next activity started for a result is then the crop
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity profile = profile().get();
        profile.findViewById(R.id.imgUserAvatar).performClick();
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Built from the profile's own crop intent. It starts a picker of its own, answered with
        // an 800x400 PNG written to a temp file.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();

        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        BufferedImage cropped = ImageIO.read(new File(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath()));
        // The 800x400 picture comes back as a 500x500 square.
        assertEquals(Arrays.asList(500, 500), Arrays.asList(cropped.getWidth(), cropped.getHeight()));

        // Delivered as the answer to the profile's crop request: the profile shows the 500-pixel
        // bitmap and uploads it as a multipart part named avatar.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertEquals(500, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imgUserAvatar)).getDrawable()).getBitmap().getWidth());
        RecordedRequest upload = request("/api/basic/user/avatar");
        assertTrue(upload.getBody().readUtf8().contains("name=\"avatar\""));
        waitFor(() -> smPref.getUserProfile().getUrlAvatar().endsWith("avatar/nuevo.jpg"));
    }

    @Test
    public void anAvatarPickedWithoutAFileShowsTheErrorAndTheLoadingGoes() throws Exception {
        Activity profile = profile().get();
        View loading = profile.findViewById(R.id.linearLoadingContent);

        // Two picks with no readable file behind them: a path that does not exist and a content
        // URI with no data; each must show the general error and end with the loading block gone.
        for (Uri picked : new Uri[]{Uri.fromFile(new File("/sin/imagen.jpg")), Uri.parse("content://media/external/images/media/7")}) {
            shadowOf(profile).callOnActivityResult(Constants.ACTION_IMAGE_REQUEST, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(profile.getString(R.string.error_general), text(profile, R.id.txtMessageLoading));
            waitFor(() -> loading.getVisibility() == View.GONE);
        }
    }
}
