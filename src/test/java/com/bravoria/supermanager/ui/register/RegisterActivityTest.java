/*
 * Drives the email sign-up screens end to end against queued server answers. The intro leads
 * through the pre-register choice to the form, and the form's own checks run before any request.
 * Then the email check, terms, registration and resend requests follow, and their bodies are
 * compared at the end. A second test queues a rejection and expects its message under the email
 * field.
 */
package com.bravoria.supermanager.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.TestApi;
import com.bravoria.supermanager.ui.ScreenTestBase;
import com.bravoria.supermanager.ui.login.IntroActivity;
import com.bravoria.supermanager.ui.login.LoginActivity;
import com.bravoria.supermanager.ui.terms.TermsActivity;

import org.junit.Test;

/**
 * Registering by email from the intro: format checks, the email check, the terms and the
 * confirmation screen; and a taken email.
 */
public class RegisterActivityTest extends ScreenTestBase {

    /**
     * Types both fields and presses register; every form submission in these tests goes through
     * here.
     */
    private static void fill(RegisterActivity register, String email, String password) {
        type(register, R.id.editEmailAddress, email);
        type(register, R.id.editPassword, password);
        click(register, R.id.btnRegister);
    }

    @Test
    public void registrationSendsTheAcceptedTermsAndTheConfirmationLeadsToLogin() throws Exception {
        click(start(IntroActivity.class, null), R.id.btnRegister);
        click(open(PreRegisterActivity.class), R.id.btnEmail);
        RegisterActivity register = open(RegisterActivity.class);
        // Neither value passes the local format checks, so both errors show and no request reaches
        // the server.
        fill(register, "ana.example.com", "corta");
        assertEquals(register.getString(R.string.bad_format_email), text(register, R.id.txtErrorEmail));
        assertTrue(register.findViewById(R.id.txtErrorPassword).isShown());
        assertEquals(0, server.getRequestCount());

        // One answer is queued per request, in the order the requests are made: email check, terms
        // list, registration, then the resend from the confirmation screen.
        answer(200, "");
        answer(200, "[{'id':1,'text':'Condiciones','isRequired':true},{'id':2,'text':'Privacidad','isRequired':true},"
                + "{'id':3,'text':'Ofertas','isRequired':false}]");
        answer(200, "");
        answer(200, "");
        fill(register, "ana@example.com", "Canasta1");
        TermsActivity terms = open(TermsActivity.class);
        RecyclerView list = terms.findViewById(R.id.listTerms);
        TestApi.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        settle();
        // Ticking only the first term leaves the second required one unticked, so continue stays
        // disabled and the conditions error shows.
        row(list, 0).findViewById(R.id.cbAccept).performClick();
        View btnContinue = terms.findViewById(R.id.btnContinue);
        assertFalse(btnContinue.isEnabled());
        assertTrue(terms.findViewById(R.id.txtConditionsError).isShown());
        // Accept all also ticks the optional third term, which is why the registration body lists
        // ids 1, 2 and 3.
        click(terms, R.id.swAcceptAll);
        assertTrue(btnContinue.isEnabled());
        btnContinue.performClick();

        EmailConfirmationActivity confirmation = open(EmailConfirmationActivity.class);
        assertTrue(text(confirmation, R.id.txtMessage).contains("ana@example.com"));
        click(confirmation, R.id.btnSendAgain);
        waitText(confirmation, R.id.txtMessageLoading, confirmation.getString(R.string.confirmation_email_succes));
        click(confirmation, R.id.btnDoLogin);
        opened(LoginActivity.class);

        assertEquals("{'email':'ana@example.com'}", sent("/oauth/V2/open/account/checkEmail"));
        sent("/oauth/V2/open/terms");
        assertEquals("{'email':'ana@example.com','password':'Canasta1','acceptedTerms':true,'idTerms':[1,2,3]}",
                sent("/oauth/V2/open/register"));
        assertEquals("{'email':'ana@example.com'}", sent("/oauth/V2/open/register/validEmail"));
    }

    @Test
    public void takenEmailShowsTheServerMessageUnderTheField() {
        // A 400 carrying a coded error list; the screen is expected to show its message text, not
        // the code.
        answer(400, "[{'code':'USRRG002','message':'El email ya está registrado'}]");
        RegisterActivity register = start(RegisterActivity.class, null);

        fill(register, "ana@example.com", "Canasta1");

        waitText(register, R.id.txtErrorEmail, "El email ya está registrado");
        assertTrue(register.findViewById(R.id.txtErrorEmail).isShown());
    }
}
