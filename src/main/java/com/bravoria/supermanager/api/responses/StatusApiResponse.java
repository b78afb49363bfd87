package com.bravoria.supermanager.api.responses;

/**
 * Reply of checkApiStatus: a status code (200 when all is well) and a message for the user.
 */
public class StatusApiResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
