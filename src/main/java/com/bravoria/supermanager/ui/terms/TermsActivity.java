/*
 * Shows the terms fetched from the API, lets the user accept them one by one or all at once, and
 * then sends the registration request received through the intent together with the ids of the
 * accepted terms. onCreate binds the views, installs listeners, reads the request extra and starts
 * the terms load; the load's callback fills the list that the adapter shares with this activity.
 * Every acceptance change ends in checkTermsStatus, which enables Continue only while all required
 * terms are accepted. A successful registration opens email confirmation and closes this screen,
 * and a failed terms load closes it too.
 */
package com.bravoria.supermanager.ui.terms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.RegisterRequest;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.models.Term;
import com.bravoria.supermanager.ui.register.EmailConfirmationActivity;
import com.bravoria.supermanager.ui.terms.adapters.TermsAdapter;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

public class TermsActivity extends SuperManagerActivity implements TermsAdapter.Callback, ApiRetriever.RegisterUserCallback, ApiRetriever.GetTermsCallback {

    //UI COMPONENTS
    private Button btnContinue;
    private RecyclerView listTerms;
    private TermsAdapter termsAdapter;
    private ImageView imgBack;
    private SwitchCompat swAcceptAll;
    private LinearLayout linearLoadingContent;
    private TextView txtConditionsError;

    //VAR
    private RegisterRequest registerRequest;
    /**
     * Created here so that the adapter built in bindUi receives this same list; the terms callback
     * fills it in place with addAll instead of replacing it.
     */
    private ArrayList<Term> terms = new ArrayList<Term>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        bindUi();
        setListeners();
        // attemptRegister dereferences registerRequest, so this extra must be present before
        // Continue is pressed.
        getExtras();
        loadTerms();
    }

    private void bindUi(){
        this.btnContinue = findViewById(R.id.btnContinue);
        this.listTerms = findViewById(R.id.listTerms);
        this.imgBack = findViewById(R.id.imgBack);
        this.swAcceptAll = findViewById(R.id.swAcceptAll);
        this.linearLoadingContent = findViewById(R.id.linearLoadingContent);
        this.txtConditionsError = findViewById(R.id.txtConditionsError);
        this.termsAdapter = new TermsAdapter(this.terms, this, this);
        this.listTerms.setLayoutManager(new LinearLayoutManager(this));
        this.listTerms.setAdapter(termsAdapter);
        bindLoadingApi();
    }

    private void setListeners(){
        this.btnContinue.setOnClickListener(view -> attemptRegister());

        this.imgBack.setOnClickListener(view -> {
            goBack();
        });

        // Only a change to checked does anything; unchecking leaves the terms as they are. When
        // checkTermsStatus checks the switch, this listener runs changeTermsStatus once more, and
        // that repeat stops because the switch is already checked and no further change is
        // reported.
        this.swAcceptAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                changeTermsStatus();
            }
        });
    }

    private void getExtras(){
        this.registerRequest = (RegisterRequest)getIntent().getSerializableExtra(Constants.EXTRA_REGISTER_REQUEST);
    }

    /**
     * Compares counts only. With two required terms, any two accepted ids set acceptedTerms to
     * true; with fewer, the flag keeps the value the request arrived with.
     */
    private void attemptRegister(){
        int mandatoryTerms = 0;
        ArrayList<Integer> termsId = new ArrayList<Integer>();
        for(Term term : terms){
            if (term.isRequired()) mandatoryTerms ++;
            if (term.isAccepted()) termsId.add(term.getId());
        }
        if (termsId.size()>=mandatoryTerms) this.registerRequest.setAcceptedTerms(true);
        this.registerRequest.setIdTerms(termsId);
        // The result arrives through the register callbacks below.
        showLoading(null);
        ApiRetriever.doRegisterUser(registerRequest, this);
    }

    private void goEmailConfirmation(){
        Intent emailConfirmation = new Intent(this, EmailConfirmationActivity.class);
        emailConfirmation.putExtra(Constants.EXTRA_EMAIL, this.registerRequest.getEmail());
        startActivityForResult(emailConfirmation, Constants.ACTION_REGISTER);
        // Called right after the start call so that the slide animation applies to this
        // transition.
        overridePendingTransition( R.anim.slide_enter_right_left, R.anim.slide_exit_right_left );
        finishOk();
    }

    private void loadTerms(){
        ApiRetriever.getTerms(this);
    }

    /**
     * requiredTermsStatus turns false when any required term is unaccepted, and allTermsStatus
     * when any term at all is. An empty list leaves both true, which enables Continue and checks
     * the switch.
     */
    private void checkTermsStatus(){
        boolean requiredTermsStatus = true;
        boolean allTermsStatus = true;
        for(Term term : terms){
            if (!term.isAccepted()){
                if (term.isRequired()){
                    if (!term.isAccepted()) requiredTermsStatus=false;
                }
                allTermsStatus = false;
            }
        }
        if (requiredTermsStatus){
            this.btnContinue.setEnabled(true);
            this.txtConditionsError.setVisibility(View.INVISIBLE);
            // The switch is only ever turned on here; while an optional term is still unaccepted,
            // the switch keeps its current state.
            if (allTermsStatus) this.swAcceptAll.setChecked(true);
        }
        else {
            // Unchecking the switch here clears no terms, since its listener ignores the unchecked
            // state.
            this.swAcceptAll.setChecked(false);
            this.btnContinue.setEnabled(false);
            this.txtConditionsError.setVisibility(View.VISIBLE);
        }
    }

    private void changeTermsStatus(){
        for(Term term : terms){
            term.setAccepted(true);
        }
        this.termsAdapter.updateStatusTerms(terms);
        checkTermsStatus();
    }

    @Override
    public void onTermClick(int position) {

    }

    @Override
    public void onAcceptClick(int position, boolean checked) {
        terms.get(position).setAccepted(checked);
        // The adapter refresh is queued on the list's message queue and runs after this callback
        // returns, while the button and error state update at once.
        this.listTerms.post(() -> termsAdapter.updateStatusTerms(terms));
        checkTermsStatus();
    }

    @Override
    public void onGetTermsSuccessfully(ArrayList<Term> terms) {
        // Appends to the existing list, so each successful call adds its terms to those already
        // there.
        this.terms.addAll(terms);
        this.termsAdapter.updateStatusTerms(this.terms);
        // The loading overlay is hidden only here; the failure callbacks finish the activity
        // instead.
        linearLoadingContent.setVisibility(View.GONE);
    }

    @Override
    public void onRegisterUserSuccessfully() {
        goEmailConfirmation();
    }

    @Override
    public void onRegisterUserFailed(ArrayList<Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onRegisterUserError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onGetTermsFailed(ArrayList<Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
        // Unlike a failed registration, a failed terms load also closes the screen.
        finish();
    }

    @Override
    public void onGetTermsError() {
        Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
        finish();
    }
}
