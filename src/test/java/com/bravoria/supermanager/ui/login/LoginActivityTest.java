/*
 * Tests the login screen reached from the intro, and the recovery screen it links to. Answers are
 * given in the order the app asks for them, and the request bodies are read back with sent. It
 * checks the stored tokens and credentials, the profile-creation route for a user with no name,
 * and the server messages shown on failure.
 */
package com.bravoria.supermanager.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.ui.ScreenTestBase;
import com.bravoria.supermanager.ui.profile.NewProfileActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * Logging in from the intro, a wrong password, and the password recovery the login screen links to.
 */
public class LoginActivityTest extends ScreenTestBase {

    /**
     * Each call starts a new login screen, fills in a fixed email and the given password, and
     * submits.
     */
    private LoginActivity fill(String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.editEmailAddress, "ana@example.com");
        type(login, R.id.editPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    @Test
    public void loginStoresTokensAndCredentialsAndAProfileWithoutNameGoesToProfileCreation() throws Exception {
        click(start(IntroActivity.class, null), R.id.btnLogin);
        opened(LoginActivity.class);
        // Two answers in request order: the token request and then the profile request.
        answer(200, "{'access_token':'a1','refresh_token':'r1'}");
        answer(200, "{'idUser':1,'email':'ana@example.com'}");

        fill("Canasta1");

        // The profile answer has no nameProfile, so login goes on to profile creation and passes
        // the email along.
        assertEquals("ana@example.com", opened(NewProfileActivity.class).getStringExtra("Email"));
        String login = sent("/oauth/V2/token/open");
        assertTrue(login, login.contains("'username':'ana@example.com','password':'Canasta1'"));
        // The token request was taken by sent, so the next recorded request is the profile fetch.
        assertEquals("/api/basic/user/me", server.takeRequest().getPath());
        assertEquals("a1", prefs().getToken());
        assertEquals("r1", prefs().getRefreshToken());
        assertEquals("ana@example.com", prefs().getEmail());
        // The password typed is stored as given.
        assertEquals("Canasta1", prefs().getPassword());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        // The error body is a list of code and message, and only the message is shown.
        answer(400, "[{'code':'USRLG010','message':'Contraseña incorrecta'}]");

        LoginActivity login = fill("Mala123");

        waitText(login, R.id.txtMessageLoading, "Contraseña incorrecta");
        // No token is stored after a failed login.
        assertNull(prefs().getToken());
    }

    @Test
    public void recoveryShowsFailureThenSuccessAndCloses() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.txtForgotPassword);
        RecoveryPasswordActivity recovery = open(RecoveryPasswordActivity.class);
        // The first send fails and the second succeeds, so the screen shows the error and then the
        // success text.
        answer(400, "[{'code':'USRRC001','message':'Email desconocido'}]");
        answer(200, "");
        type(recovery, R.id.editEmailAddress, "ana@example.com");

        click(recovery, R.id.btnSend);
        waitText(recovery, R.id.txtMessageLoading, "Email desconocido");
        click(recovery, R.id.btnSend);
        waitText(recovery, R.id.txtMessageLoading, recovery.getString(R.string.recovery_password_success, "ana@example.com"));
        // Three seconds of looper time let the delayed close after the success message run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(recovery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recovery).getResultCode());
        assertEquals("{'email':'ana@example.com'}", sent("/oauth/V2/open/recovery"));
    }
}
