/*
 * Pairs a login presenter, which takes the typed credentials, with a view that it tells of each
 * outcome.
 */
package com.galrodex.ecodos.login;

public interface LoginContract {

    interface Presenter {
        void onLoginClick(String email, String pass);
    }

    interface View {

        void showEmptyFieldToast();

        void showLoginError();

        void showLoginError(String message);

        void showPermissionNotAllowed();

        void showSettings();

        void close();
    }
}
