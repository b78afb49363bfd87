/*
 * Runs the Google sign-in path of the pre-register screen. signInWithGoogle starts the screen,
 * clicks the Google button and answers the recorded sign-in intent with a built account, so the
 * screen proceeds as after a real sign-in. Each test queues the server's answers beforehand, then
 * checks what the app sends and stores or shows.
 */
package com.bravoria.supermanager.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.ui.ScreenTestBase;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;

/**
 * Google sign-in: Google's own screen cannot run here, so the test hands back the result it returns.
 */
public class PreRegisterActivityTest extends ScreenTestBase {

    private PreRegisterActivity signInWithGoogle() throws Exception {
        PreRegisterActivity preRegister = start(PreRegisterActivity.class, null);
        click(preRegister, R.id.btnGoogle);
        Intent signIn = shadowOf(preRegister).getNextStartedActivity();
        // The library's own reader of a signed-in account, as Google's screen returns it.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(("{'tokenId':'id-token-1','email':'ana@gmail.com',"
                + "'expirationTime':'9999999999','grantedScopes':[],'obfuscatedIdentifier':'x'}").replace('\'', '"'));
        // Delivered as the result of the recorded sign-in intent, so the screen handles it as a
        // finished Google sign-in.
        shadowOf(preRegister).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return preRegister;
    }

    @Test
    public void googleAccountLogsInStoresTheTokensAndGoesOnAsALogin() throws Exception {
        // Two answers in order: the token exchange for the Google ID token, then the user, whose
        // first competition becomes the stored one.
        answer(200, "{'access_token':'g1','refresh_token':'gr1'}");
        answer(200, "{'idUser':1,'nameProfile':'Ana','competitionList':[{'idCompetition':1,'name':'Liga'}]}");

        signInWithGoogle();

        opened(MainActivity.class);
        String body = sent("/oauth/V2/token/open/google");
        // The ID token and email sent are the ones put into the built account.
        assertTrue(body, body.contains("'idToken':'id-token-1','email':'ana@gmail.com'"));
        assertEquals("g1", prefs().getToken());
        assertEquals("gr1", prefs().getRefreshToken());
        assertEquals("Liga", prefs().getCompetition().getName());
    }

    @Test
    public void aRejectedGoogleSignUpShowsTheServersMessage() throws Exception {
        answer(400, "[{'code':'USR010','message':'La cuenta de Google no está disponible'}]");

        PreRegisterActivity preRegister = signInWithGoogle();

        waitText(preRegister, R.id.txtMessageLoading, "La cuenta de Google no está disponible");
        // The first request is the token exchange, the one this rejection answers.
        assertEquals("/oauth/V2/token/open/google", server.takeRequest().getPath());
    }
}
