/*
 * Stand-in for a dispenser, a Bluetooth LE peripheral that is another machine: it runs on
 * Robolectric's Bluetooth shadows, advertises Constants.SERVICE_UUID under its name while it is on,
 * serves the one characteristic the app writes commands to, keeps its own state and answers each
 * command from that state in CHUNK_SIZE notifications. Written for this project's tests and start.
 */
package com.galrodex.ecodos.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galrodex.ecodos.Constants;
import com.galrodex.ecodos.ble.BaseBleDeviceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

public abstract class DispenserStandIn {

    static final String LINE_END = "\r\n";
    static final String OK = "OK";

    private static final long ADVERTISING_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private boolean on;
    private boolean refusingWrites;

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();

    public String name;
    public String firmware;
    /** dd/MM/yy */
    public String date = "17/12/26";
    /** HH:mm */
    public String time = "08:30";
    public double batteryVolts = 3.11;
    public boolean batteryReported = true;
    /** Seconds. */
    public int waitTime;
    public final List<String> records = new ArrayList<>();

    protected DispenserStandIn(String address, String name, String firmware) {
        this.name = name;
        this.firmware = firmware;
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** Starts advertising; the app's scans see it from then on. */
    public DispenserStandIn powerOn() {
        if (!on) {
            on = true;
            handler.post(advertising);
        }
        return this;
    }

    /** While true, the app's writes to this dispenser fail, as over a failing radio link. */
    public void refuseWrites(boolean refuse) {
        refusingWrites = refuse;
        if (gatt != null) {
            shadowOf(gatt).setWriteCharacteristicResult(refuse ? BluetoothStatusCodes.ERROR_UNKNOWN : BluetoothStatusCodes.SUCCESS);
        }
    }

    /** The dispenser drops the link, as when it goes out of range. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    public String getName() {
        return name;
    }

    /** Whether an app holds a GATT link to this dispenser. */
    public boolean isLinked() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    /** The reply to the enter command, formatted from the current state. */
    public abstract String infoReply();

    /**
     * Applies a command of this model; returns its reply lines, or null when the command is not
     * one of the model's.
     */
    protected abstract List<String> modelCommand(String command);

    /** The info reply's last lines: the name, then the battery when it is reported. */
    protected void appendNameAndBattery(StringBuilder reply) {
        reply.append("NAME=").append(name).append(LINE_END);
        if (batteryReported) {
            reply.append(String.format(Locale.US, "%.2fV", batteryVolts).replace('.', ',')).append(LINE_END);
        }
    }

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (!on) {
                return;
            }
            // Connected peripherals stop advertising.
            if (!isLinked()) {
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    callback.onLeScan(device, -60, advertisement());
                }
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** Flags, the complete list of 16-bit service UUIDs and the complete local name. */
    private byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer record = ByteBuffer.allocate(3 + 4 + 2 + nameBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        record.put((byte) 2).put((byte) 0x01).put((byte) 0x06);
        record.put((byte) 3).put((byte) 0x03)
                .putShort((short) (Constants.SERVICE_UUID.getMostSignificantBits() >>> 32));
        record.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        return record.array();
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        if (!on) {
            return;
        }
        gatt = newGatt;
        command.reset();
        refuseWrites(refusingWrites);
        BluetoothGattService service = new BluetoothGattService(Constants.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(Constants.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(Constants.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(characteristic);

        appCallback = shadowOf(newGatt).getGattCallback();
        shadowOf(newGatt).setGattCallback(new Forwarder());
        handler.post(() -> {
            if (newGatt == gatt) {
                shadowOf(newGatt).notifyConnection(device.getAddress());
            }
        });
    }

    private void onWritten(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] chunk) {
        if (g != gatt || chunk == null) {
            return;
        }
        command.write(chunk, 0, chunk.length);
        String text = new String(command.toByteArray(), StandardCharsets.US_ASCII);
        int end;
        while ((end = text.indexOf(Constants.COMMAND_END)) >= 0) {
            String one = text.substring(0, end);
            text = text.substring(end + Constants.COMMAND_END.length());
            List<List<String>> replies = answer(one);
            for (List<String> reply : replies) {
                notifyReply(g, characteristic, reply);
            }
        }
        command.reset();
        byte[] rest = text.getBytes(StandardCharsets.US_ASCII);
        command.write(rest, 0, rest.length);
    }

    /** Applies one command; returns the replies it sends, each a list of lines. */
    private List<List<String>> answer(String cmd) {
        List<List<String>> replies = new ArrayList<>();
        if (cmd.equals(BaseBleDeviceManager.COMMAND_ENTER)) {
            replies.add(Arrays.asList(infoReply().split(LINE_END)));
            return replies;
        }
        if (cmd.startsWith(BaseBleDeviceManager.COMMAND_NAME)) {
            name = cmd.substring(BaseBleDeviceManager.COMMAND_NAME.length());
            shadowOf(device).setName(name);
        } else if (cmd.startsWith(BaseBleDeviceManager.COMMAND_DATE)) {
            String d = cmd.substring(BaseBleDeviceManager.COMMAND_DATE.length());
            date = d.substring(0, 2) + "/" + d.substring(2, 4) + "/" + d.substring(4, 6);
        } else if (cmd.startsWith(BaseBleDeviceManager.COMMAND_TIME)) {
            String t = cmd.substring(BaseBleDeviceManager.COMMAND_TIME.length());
            time = t.substring(0, 2) + ":" + t.substring(2, 4);
        } else if (cmd.startsWith(BaseBleDeviceManager.COMMAND_WAIT)) {
            waitTime = Integer.parseInt(cmd.substring(BaseBleDeviceManager.COMMAND_WAIT.length()));
        } else if (cmd.equals(BaseBleDeviceManager.COMMAND_ERASE)) {
            records.clear();
        } else {
            List<String> lines = modelCommand(cmd);
            if (lines == null) {
                lines = Arrays.asList("ERROR");
            }
            // A model command may answer in several replies, split at empty lines.
            List<String> reply = new ArrayList<>();
            for (String line : lines) {
                if (line.isEmpty()) {
                    replies.add(reply);
                    reply = new ArrayList<>();
                } else {
                    reply.add(line);
                }
            }
            replies.add(reply);
            return replies;
        }
        replies.add(Arrays.asList(OK));
        return replies;
    }

    private void notifyReply(BluetoothGatt g, BluetoothGattCharacteristic characteristic, List<String> lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append(LINE_END);
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.US_ASCII);
        // Full chunks, then a shorter one (empty when the reply fills the last chunk exactly).
        for (int i = 0; i <= bytes.length; i += Constants.CHUNK_SIZE) {
            byte[] chunk = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + Constants.CHUNK_SIZE));
            handler.post(() -> {
                if (g == gatt) {
                    characteristic.setValue(chunk);
                    appCallback.onCharacteristicChanged(g, characteristic);
                }
            });
        }
    }

    /** Passes every event on to the app's callback, reading each written chunk on the way. */
    private class Forwarder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
            }
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            appCallback.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Read before the app's callback writes its next chunk.
            onWritten(g, characteristic, characteristic.getValue());
            appCallback.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            appCallback.onCharacteristicChanged(g, characteristic);
        }
    }
}
