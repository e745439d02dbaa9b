package com.galrodex.ecodos.ble;

/**
 * Receives what the connected dispenser sends. Both methods are called on the main thread.
 */
public interface DeviceResponseListener {

    /**
     * One whole reply, its notification chunks joined.
     */
    void onDataReceived(String data);

    /**
     * True once the link is ready for commands, false when it is lost or could not be made.
     */
    void onConnectStateChange(boolean isConnected);
}
