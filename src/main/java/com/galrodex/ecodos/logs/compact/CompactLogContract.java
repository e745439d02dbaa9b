/*
 * Lets the compact log presenter learn of view lifecycle and menu actions, and push log text or an
 * email back to the view.
 */
package com.galrodex.ecodos.logs.compact;

public interface CompactLogContract {

    interface Presenter {
        void onUiReady();

        void onUiUnready();

        void onSendEmailClick();

        void onEraseClick();

        void onReadAllLogsClick();
    }

    interface View {
        void showData(String data);

        void sendEmail(String title, String body);

        /**
         * Lets the presenter skip updating a view that is not on screen.
         */
        boolean isActive();
    }
}
