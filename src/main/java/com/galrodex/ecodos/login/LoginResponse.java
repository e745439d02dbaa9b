package com.galrodex.ecodos.login;

/**
 * Body of a successful login, read with Gson.
 */
public class LoginResponse {

    private User user;

    public User getUser() {
        return user;
    }

    public static class User {

        /**
         * DeviceType bits as a binary string, e.g. "01000000".
         */
        private String permissions;

        public String getPermissions() {
            return permissions;
        }
    }
}
