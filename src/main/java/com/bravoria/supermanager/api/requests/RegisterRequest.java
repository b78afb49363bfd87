package com.bravoria.supermanager.api.requests;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body of register. RegisterActivity fills the credentials and passes it to TermsActivity, which
 * adds the accepted terms before sending it.
 */
public class RegisterRequest implements Serializable {
    private String email;
    private String password;
    private boolean acceptedTerms;
    private ArrayList<Integer> idTerms;

    public RegisterRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setAcceptedTerms(boolean acceptedTerms) {
        this.acceptedTerms = acceptedTerms;
    }

    public void setIdTerms(ArrayList<Integer> idTerms) {
        this.idTerms = idTerms;
    }
}
