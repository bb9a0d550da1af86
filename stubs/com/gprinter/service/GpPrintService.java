// Stand-in for the label printer SDK, which no registry serves. The printer is a Bluetooth device: this
// service keeps the open ports, "connects" to any valid Bluetooth address (announcing the status on the
// broadcast action.connect.status with connect.status 2 connecting, 3 connected, 5 ready, 0 closed, and
// printer.id) and keeps the label commands sent to an open port instead of printing them.
package com.gprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpPrintService extends Service {
    public static final String ACTION_CONNECT_STATUS = "action.connect.status";
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_VALID_PRINTER = 5;

    /** Every port that has been opened: printer id to device address. */
    private static final Map<Integer, String> OPEN_PORTS = new HashMap<Integer, String>();
    /** What each printer was sent, in order. */
    private static final Map<Integer, List<byte[]>> PRINTED = new HashMap<Integer, List<byte[]>>();

    private final GpService.Stub binder = new GpService.Stub() {
        @Override
        public int openPort(int printerId, int portType, String address, int port) {
            if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
                status(printerId, STATE_NONE);
                return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
            }
            status(printerId, STATE_CONNECTING);
            synchronized (OPEN_PORTS) {
                OPEN_PORTS.put(printerId, address);
            }
            status(printerId, STATE_CONNECTED);
            status(printerId, STATE_VALID_PRINTER);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public void closePort(int printerId) {
            boolean wasOpen;
            synchronized (OPEN_PORTS) {
                wasOpen = OPEN_PORTS.remove(printerId) != null;
            }
            if (wasOpen) {
                status(printerId, STATE_NONE);
            }
        }

        @Override
        public int getPrinterConnectStatus(int printerId) {
            synchronized (OPEN_PORTS) {
                return OPEN_PORTS.containsKey(printerId) ? STATE_CONNECTED : STATE_NONE;
            }
        }

        @Override
        public int sendLabelCommand(int printerId, String base64Command) {
            byte[] command;
            try {
                command = Base64.decode(base64Command, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return GpCom.ERROR_CODE.INVALID_COMMAND.ordinal();
            }
            synchronized (OPEN_PORTS) {
                if (!OPEN_PORTS.containsKey(printerId)) {
                    return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
                }
                List<byte[]> printed = PRINTED.get(printerId);
                if (printed == null) {
                    printed = new ArrayList<byte[]>();
                    PRINTED.put(printerId, printed);
                }
                printed.add(command);
            }
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }
    };

    /** The label commands that a printer has been sent. */
    public static List<byte[]> getPrinted(int printerId) {
        synchronized (OPEN_PORTS) {
            List<byte[]> printed = PRINTED.get(printerId);
            return printed == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(printed);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void status(int printerId, int state) {
        Intent intent = new Intent(ACTION_CONNECT_STATUS);
        intent.putExtra("connect.status", state);
        intent.putExtra("printer.id", printerId);
        sendBroadcast(intent);
    }
}
