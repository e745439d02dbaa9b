/*
 * Owns the single GATT connection to the chosen dispenser. connect opens it, and the callback then
 * discovers the service and enables notifications by writing the config descriptor; only that
 * descriptor write's success marks the link connected. write splits a command into CHUNK_SIZE
 * pieces and queues them, writeNext hands one to the stack, and each onCharacteristicWrite sends
 * the next, so only one GATT write is in flight at a time. Notification chunks are appended to a
 * buffer until a short chunk closes the reply, which is posted to the listener on the main thread.
 * All link state is guarded by this object's monitor, and each callback ignores events from a gatt
 * that has since been replaced or closed.
 */
package com.galrodex.ecodos.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galrodex.ecodos.Constants;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

/**
 * The GATT link to the chosen dispenser, shared by every screen. Commands are written in
 * CHUNK_SIZE pieces, one at a time; notification chunks are joined into whole replies, which reach
 * the listener on the main thread.
 */
public class BleDeviceManager {

    private static final String TAG = "BleDeviceManager";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    /**
     * True only from a successful descriptor write until the next reset, and write refuses every
     * command while it is false.
     */
    private boolean connected;

    private DeviceResponseListener deviceResponseListener;

    /**
     * Chunks not yet handed to the stack, which may belong to several queued commands.
     */
    private final Queue<byte[]> pendingWrites = new ArrayDeque<>();
    /**
     * True while one chunk has been handed to the stack and its onCharacteristicWrite has not yet
     * arrived.
     */
    private boolean writing;
    /**
     * Holds the chunks of the reply in progress; it is emptied when a reply completes or the link
     * is reset.
     */
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();

    public BleDeviceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * Chooses the dispenser; a link to another one is closed first.
     */
    public void setBluetoothDevice(BluetoothDevice device) {
        // Choosing the same device again keeps an open link, while a different device or null
        // closes it.
        if (bluetoothDevice != null && !bluetoothDevice.equals(device)) {
            disconnectGattServer();
        }
        bluetoothDevice = device;
    }

    public void setDeviceResponseListener(DeviceResponseListener listener) {
        deviceResponseListener = listener;
    }

    /**
     * True once services are found and notifications are on, so commands can be written.
     */
    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void connect() {
        // Closing first keeps at most one gatt, so late callbacks from an old link fail the g !=
        // gatt check. bluetoothDevice must be set beforehand, or getAddress throws a
        // NullPointerException.
        disconnectGattServer();
        Log.d(TAG, "connect: " + bluetoothDevice.getAddress());
        // The callbacks lock the same monitor that connect holds, so a callback arriving early
        // waits until gatt is assigned here and can then match it.
        gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
    }

    public synchronized void disconnectGattServer() {
        Log.d(TAG, "disconnectGattServer");
        if (gatt != null) {
            // gatt is cleared before disconnect and close, so callbacks caused by this teardown
            // see a different gatt and return early.
            BluetoothGatt closing = gatt;
            gatt = null;
            closing.disconnect();
            closing.close();
        }
        // This runs even when there is no gatt, which drops queued chunks and any partial reply.
        resetLink();
    }

    /**
     * Queues the command for writing. False when there is no link to write to or the write was
     * refused.
     */
    public synchronized boolean write(String command) {
        if (!connected || characteristic == null) {
            Log.d(TAG, "write: not connected");
            return false;
        }
        byte[] bytes = command.getBytes(StandardCharsets.US_ASCII);
        // For example, "ENTER" plus the line end is 7 bytes, one chunk, while a 45-byte command
        // becomes chunks of 20, 20 and 5 bytes.
        for (int i = 0; i < bytes.length; i += Constants.CHUNK_SIZE) {
            pendingWrites.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + Constants.CHUNK_SIZE)));
        }
        // If a chunk is already in flight, the new chunks wait for onCharacteristicWrite to send
        // them. Otherwise writeNext starts at once. A true result means only that the first chunk
        // was accepted, not that the whole command was written.
        return writing || writeNext();
    }

    /**
     * Returns true when the queue is empty or the next chunk was accepted, and false when there is
     * no gatt or the stack refuses the write. A refusal drops the whole queue, including chunks of
     * other commands.
     */
    private synchronized boolean writeNext() {
        byte[] chunk = pendingWrites.poll();
        if (chunk == null || gatt == null) {
            writing = false;
            return chunk == null;
        }
        writing = true;
        characteristic.setValue(chunk);
        // A write with response, so onCharacteristicWrite reports each chunk before the next one
        // goes.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!gatt.writeCharacteristic(characteristic)) {
            Log.d(TAG, "writeNext: write refused");
            pendingWrites.clear();
            writing = false;
            return false;
        }
        return true;
    }

    /**
     * Called with the monitor held, from disconnectGattServer. The listener is kept, so it still
     * receives the events of the next connect.
     */
    private void resetLink() {
        connected = false;
        characteristic = null;
        pendingWrites.clear();
        writing = false;
        reply.reset();
    }

    private void notifyConnectState(final boolean isConnected) {
        // The listener is read when the post runs, not when it is queued, so a listener swapped in
        // between receives the event.
        mainHandler.post(() -> {
            if (deviceResponseListener != null) {
                deviceResponseListener.onConnectStateChange(isConnected);
            }
        });
    }

    private void notifyData(final String data) {
        mainHandler.post(() -> {
            if (deviceResponseListener != null) {
                deviceResponseListener.onDataReceived(data);
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (BleDeviceManager.this) {
                // Events of a link that was closed meanwhile are ignored.
                if (g != gatt) {
                    return;
                }
                Log.d(TAG, "onConnectionStateChange: status " + status + " state " + newState);
                // A successful connect only starts service discovery; connected stays false until
                // the descriptor write succeeds. Any other status or state closes the link.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                    return;
                }
                disconnectGattServer();
            }
            // Reached only on the failure or disconnect path, and posted outside the lock.
            notifyConnectState(false);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (BleDeviceManager.this) {
                if (g != gatt) {
                    return;
                }
                // Each lookup can yield null, and a missing service, characteristic or descriptor
                // falls through to disconnect.
                BluetoothGattService service = g.getService(Constants.SERVICE_UUID);
                BluetoothGattCharacteristic ch = service == null ? null
                        : service.getCharacteristic(Constants.CHARACTERISTIC_UUID);
                BluetoothGattDescriptor descriptor = ch == null ? null
                        : ch.getDescriptor(Constants.CLIENT_CONFIG_UUID);
                // setCharacteristicNotification turns on local delivery, and the descriptor write
                // that follows asks the dispenser to send.
                if (status == BluetoothGatt.GATT_SUCCESS && descriptor != null
                        && g.setCharacteristicNotification(ch, true)) {
                    // The characteristic is stored now, but write still refuses commands until
                    // onDescriptorWrite sets connected.
                    characteristic = ch;
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // On acceptance the outcome arrives in onDescriptorWrite; a refused write
                    // falls through to disconnect.
                    if (g.writeDescriptor(descriptor)) {
                        return;
                    }
                }
                Log.d(TAG, "onServicesDiscovered: no dispenser service");
                disconnectGattServer();
            }
            notifyConnectState(false);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            synchronized (BleDeviceManager.this) {
                if (g != gatt) {
                    return;
                }
                // A failed descriptor write leaves connected false and the gatt open, and the
                // listener is told false.
                connected = status == BluetoothGatt.GATT_SUCCESS;
            }
            notifyConnectState(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            synchronized (BleDeviceManager.this) {
                if (g != gatt) {
                    return;
                }
                // After a failed chunk the rest of the queue is dropped, so writeNext finds it
                // empty and clears writing.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    pendingWrites.clear();
                }
                writeNext();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            // The value is read before the lock is taken; a null value is skipped.
            byte[] chunk = ch.getValue();
            String data = null;
            synchronized (BleDeviceManager.this) {
                if (g != gatt || chunk == null) {
                    return;
                }
                reply.write(chunk, 0, chunk.length);
                // A chunk shorter than CHUNK_SIZE ends the reply.
                if (chunk.length < Constants.CHUNK_SIZE) {
                    // The joined bytes are decoded as US-ASCII, and the buffer is emptied for the
                    // next reply.
                    data = new String(reply.toByteArray(), StandardCharsets.US_ASCII);
                    reply.reset();
                }
            }
            if (data != null) {
                // Posted outside the lock, so the monitor is not held while the event is queued.
                notifyData(data);
            }
        }
    };
}
