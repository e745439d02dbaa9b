package com.galrodex.ecodos.login;

/**
 * Body of a refused login, read with Gson.
 */
public class LoginErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
