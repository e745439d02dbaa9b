/*
 * Splits the log screen into a view that shows text and sends email, and a presenter reacting to
 * lifecycle and clicks.
 */
package com.galrodex.ecodos.logs.easy;

public interface EasyLogContract {

    interface View {
        boolean isActive();
        void showData(String data);
        void sendEmail(String subject,String body);
    }

    interface Presenter {
        void onUiReady();
        void onUiUnready();
        void onSendEmailClick();
        void onEraseClick();
    }

}
