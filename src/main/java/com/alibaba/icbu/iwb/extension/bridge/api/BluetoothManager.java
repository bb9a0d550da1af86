/*
 * Exposes Android Bluetooth Low Energy to plugins as one shared session that one plugin owns at a
 * time: opening the adapter, scanning for peripherals, connecting through GATT, discovering
 * services, and reading, writing or subscribing to characteristics. Each request answers its
 * CallbackContext with a BridgeResult, either at once or later. The later answers come from GATT
 * callbacks that are posted to the main thread and reach resolveBLEAction, which completes the
 * matching pending-callback field. State changes and found devices are also pushed as local
 * broadcasts: global ones for adapter and connection state, and plugin-scoped ones for devices,
 * services and characteristic changes. The calls depend on order: open sets up the adapter,
 * connect only finds devices seen by startDiscovery, and the characteristic operations need a
 * connection and a finished service discovery.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;


/**
 * Reached only through getInstance, so every plugin shares the same adapter, scan list, GATT
 * connection and pending callbacks. currentPluginId decides which plugin currently owns them.
 */
public class BluetoothManager {


    private static final String TAG = "BluetoothManager";

    public static final String QAP_SUCCESS = "QAP_SUCCESS";
    public static final String QAP_FAILED = "QAP_FAILURE";

    public static final String OPEN_BLUETOOTH = "openBluetooth";

    /**
     * True only between a successful startLeScan and the next stopDiscovery or releaseResource.
     * getState, releaseResource and the state receiver OR it with the adapter's own isDiscovering.
     */
    private boolean isDiscovering = false;

    /**
     * Holds the plugin that last called open. A call from a different plugin releases everything
     * first, and onDestroy releases only for the matching id, so one plugin at a time owns the
     * session.
     */
    private String currentPluginId;

    /**
     * Makes the adapter usable for pluginId and answers success once an adapter exists. When the
     * device has no Bluetooth adapter, it fails instead. Repeated calls from the same plugin just
     * succeed again without registering anything twice.
     */
    public void open(String pluginId, Context mContext, String data, CallbackContext callbackContext) {
        // Switching owner tears down the previous plugin's scan, connection and receiver.
        // TextUtils.equals treats two nulls as equal, so a null id on the first call releases
        // nothing.
        if (!TextUtils.equals(currentPluginId, pluginId)) {
            this.releaseResource(mContext);
            currentPluginId = pluginId;
        }
        // The adapter is null on first use and after releaseResource, so this block is the one
        // place that creates it again and registers the state receiver.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on hardware without Bluetooth. The request then fails
            // and the field stays null, so the next open tries again.
            if (mBluetoothAdapter == null) {
                adapterNotAvailableCallback(callbackContext);
                return;
            }

            // The receiver is registered before the first event so that later adapter on/off
            // changes reach listeners too. This opening event always reports available true and
            // discovering false.
            registerBluetoothStateChangedReceiver(mContext);
            JSONObject bluetoothStateChangedObject = new JSONObject();
            bluetoothStateChangedObject.put("available", true);
            bluetoothStateChangedObject.put("discovering", false);
            bluetoothStateChangedObject.put("event", "BluetoothStateChange");
            sendGlobalEventBroadcast(mContext, "BluetoothStateChange", bluetoothStateChangedObject);

        }
        // Reached both when the adapter already existed and when it was just created; the answer
        // carries empty data and an empty message.
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setData("");
        bridgeResult.setErrorMsg("");
        bridgeResult.setErrorCode(QAP_SUCCESS);
        callbackContext.success(bridgeResult);
    }

    /**
     * Releases the session and answers success even when nothing was open; in that case the
     * message says it was already closed. A null callbackContext is allowed, and then only the
     * broadcasts are sent.
     */
    @IWBPluginAnno
    public void close(Context mContext, String data, CallbackContext callbackContext) {

        if (mBluetoothAdapter != null) {
            releaseResource(mContext);
            if (callbackContext != null) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setData("");
                bridgeResult.setErrorCode(QAP_SUCCESS);
                callbackContext.success(bridgeResult);
            }
            // Sent after the release so that listeners see available false once the adapter is
            // gone.
            JSONObject bluetoothStateChangedObject = new JSONObject();
            bluetoothStateChangedObject.put("available", false);
            bluetoothStateChangedObject.put("discovering", false);
            bluetoothStateChangedObject.put("event", "BluetoothStateChange");
            sendGlobalEventBroadcast(mContext, "BluetoothStateChange", bluetoothStateChangedObject);
            // releaseResource leaves mConnectBluetoothDevice in place, which is what lets this
            // block still name the connected peripheral in a BluetoothConnectionChange event.
            // Clearing it afterwards makes disconnect and resolveBLEAction treat the session as
            // unconnected.
            if (mConnectBluetoothDevice != null) {
                JSONObject peripheral = new JSONObject();
                peripheral.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                peripheral.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                peripheral.put("type", "peripheral");
                peripheral.put("rssi", mConnectBluetoothDevice.rssi);
                bluetoothStateChangedObject.put("device", peripheral);
                sendGlobalEventBroadcast(mContext, "BluetoothConnectionChange", bluetoothStateChangedObject);
                mConnectBluetoothDevice = null;
            }
        } else {
            if (callbackContext != null) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setData("");
                bridgeResult.setErrorMsg("bluetooth already closed");
                bridgeResult.setErrorCode(QAP_SUCCESS);
                callbackContext.success(bridgeResult);
            }

        }
    }

    /**
     * Tears the session down in dependency order. It stops any scan while the adapter and scan
     * callback still exist, drops the device list, and disconnects and closes the GATT client. It
     * then drops both callback objects, so the next scan or connect builds fresh ones, and
     * unregisters the state receiver. mConnectBluetoothDevice and the pending callback fields are
     * left untouched.
     */
    private void releaseResource(Context mContext) {
        if (mBluetoothAdapter != null) {
            // stopLeScan must receive the same callback instance that was passed to startLeScan,
            // so this has to run before mBLEScanCallback is nulled below. The SDK check guards the
            // API 18 scan method.
            if ((mBluetoothAdapter.isDiscovering() || isDiscovering) && Build.VERSION.SDK_INT >= 18) {
                mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            }
            mBluetoothAdapter = null;
        }
        mScannedDeviceList.clear();
        isDiscovering = false;
        // close releases the GATT client after disconnect. Below API 18 no client could have been
        // created by this class, so the reference is only dropped.
        if (mBluetoothGatt != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
            mBluetoothGatt = null;
        }
        // Nulling both callbacks makes startDiscovery and doConnect create new ones that carry the
        // current context and pluginId, since both are fixed at construction.
        if (mBLEScanCallback != null) {
            mBLEScanCallback = null;
        }
        if (bluetoothGattCallback != null) {
            bluetoothGattCallback = null;
        }
        // Runs last. A second releaseResource call finds nothing left to release, because the
        // adapter, client and receiver fields are all null by then.
        unregisterBluetoothStateChangedReceiver(mContext);

    }

    /**
     * Unregisters the adapter-state receiver with the given context, but only when one is
     * registered.
     */
    private void unregisterBluetoothStateChangedReceiver(Context mContext) {
        if (mBluetoothStateChangedReceiver != null) {
            try {
                mContext.unregisterReceiver(mBluetoothStateChangedReceiver);
                mBluetoothStateChangedReceiver = null;
            } catch (Exception e) {
                // Any exception from unregisterReceiver, for example for a context that never
                // registered it, is logged. The field is cleared either way, so the next open
                // registers a new receiver.
                IWBLogUtils.e(TAG, "unregisterBluetoothStateChangedReceiver: ", e);
                mBluetoothStateChangedReceiver = null;
            }
        }

    }


    /**
     * Never fails. With an adapter it reports whether the adapter is enabled and whether any scan
     * runs; without one it reports both as false, so callers can poll it before open. data is not
     * read.
     */
    public void getState(String data, CallbackContext callbackContext) {

        if (mBluetoothAdapter != null) {

            JSONObject object = new JSONObject();
            object.put("available", mBluetoothAdapter.isEnabled());
            object.put("discovering", mBluetoothAdapter.isDiscovering() || isDiscovering);

            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_SUCCESS);
            bridgeResult.setData(object);
            bridgeResult.setErrorMsg("");
            callbackContext.success(bridgeResult);
        } else {
            JSONObject object = new JSONObject();
            object.put("available", false);
            object.put("discovering", false);
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_SUCCESS);
            bridgeResult.setData(object);
            bridgeResult.setErrorMsg("");
            callbackContext.success(bridgeResult);
        }
    }

    /**
     * Starts an LE scan, optionally filtered by service UUIDs, and announces it with a global
     * BluetoothStateChange event. Found devices arrive later through BLEScanCallback as
     * BluetoothDevicesFound events for pluginId. Requires open and API 18; otherwise it fails as
     * adapter not available.
     */
    @IWBPluginAnno
    public void startDiscovery(Context mContext, String data, final CallbackContext callbackContext, String pluginId) {

        if (mBluetoothAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Clearing the list lets devices seen in an earlier scan be reported again, because
            // onLeScan only reports addresses that are missing from the map.
            mScannedDeviceList.clear();
            // data must be a JSON object; a missing or empty services array scans for all devices.
            // Example: {"services":[first, second]} becomes a UUID[2] filter. A string that is not
            // a valid UUID makes UUID.fromString throw out of this method.
            JSONArray serviceIds = JSONObject.parseObject(data).getJSONArray("services");
            // Created once and reused until releaseResource, so the context and pluginId of the
            // first startDiscovery stay bound to the callback for later scans too.
            if (mBLEScanCallback == null) {
                mBLEScanCallback = new BLEScanCallback(mContext, pluginId);
            }

            boolean scanResult;
            if (serviceIds != null && serviceIds.size() > 0) {
                UUID[] uuids = new UUID[serviceIds.size()];
                for (int i = 0; i < serviceIds.size(); i++) {
                    uuids[i] = UUID.fromString(serviceIds.getString(i));
                }
                scanResult = mBluetoothAdapter.startLeScan(uuids, (BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            } else {
                scanResult = mBluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            }
            // startLeScan returns false when the scan could not be started. Only then does the
            // request fail, and isDiscovering stays unchanged.
            if (scanResult) {
                isDiscovering = true;
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_SUCCESS);
                bridgeResult.setErrorMsg("");
                bridgeResult.setData("");
                callbackContext.success(bridgeResult);

                // Listeners get discovering true only after the caller has been answered.
                JSONObject object = new JSONObject();
                object.put("available", true);
                object.put("discovering", true);
                object.put("event", "BluetoothStateChange");
                sendGlobalEventBroadcast(mContext, "BluetoothStateChange", object);
            } else {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setErrorMsg("start discovery failed");
                bridgeResult.setData("");
                callbackContext.fail(bridgeResult);

            }
        } else {
            adapterNotAvailableCallback(callbackContext);
        }

    }

    /**
     * Stops the running scan and reports discovering false. There are three outcomes. If both the
     * adapter and the scan callback exist, the scan stops. If there is no scan callback,
     * startDiscovery never ran or the session was released. If a callback exists but no adapter,
     * the call fails as adapter not available. The scanned list is kept, so getDevices and connect
     * still see the results.
     */
    public void stopDiscovery(Context mContext, String data, CallbackContext callbackContext) {

        // The stored callback is used because stopLeScan only stops the scan registered with that
        // same instance.
        if (mBluetoothAdapter != null && mBLEScanCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            }
            isDiscovering = false;
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_SUCCESS);
            bridgeResult.setErrorMsg("");
            bridgeResult.setData("");
            callbackContext.success(bridgeResult);

            JSONObject object = new JSONObject();
            object.put("available", true);
            object.put("discovering", false);
            object.put("event", "BluetoothStateChange");
            sendGlobalEventBroadcast(mContext, "BluetoothStateChange", object);
        } else if (mBLEScanCallback == null) {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_FAILED);
            bridgeResult.setErrorMsg("call startDiscovery() first");
            bridgeResult.setData("");
            callbackContext.fail(bridgeResult);
        } else {
            adapterNotAvailableCallback(callbackContext);
        }

    }

    /**
     * Returns every device collected by the current scan, in HashMap iteration order, each with
     * its address as uuid, its name, and the rssi of its first sighting. It needs both an adapter
     * and a scan callback, so it fails until startDiscovery has run.
     */
    @IWBPluginAnno
    public void getDevices(String data, CallbackContext callbackContext) {
        if (mBluetoothAdapter != null && mBLEScanCallback != null) {
            JSONArray array = new JSONArray();
            for (RSSIBluetoothDevice bluetoothDevice : mScannedDeviceList.values()) {
                JSONObject object = new JSONObject();
                object.put("uuid", bluetoothDevice.bluetoothDevice.getAddress());
                object.put("name", bluetoothDevice.bluetoothDevice.getName());
                object.put("type", "peripheral");
                object.put("rssi", bluetoothDevice.rssi);
                object.put("advertisData", bluetoothDevice.bluetoothDevice.getAddress());
                array.add(object);
            }

            JSONObject result = new JSONObject();
            result.put("devices", array);
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_SUCCESS);
            bridgeResult.setErrorMsg("");
            bridgeResult.setData(result);
            callbackContext.success(bridgeResult);

        } else {
            adapterNotAvailableCallback(callbackContext);
        }
    }

    /**
     * Bound to the main looper. GATT and scan callbacks post their work here, so their changes to
     * the shared fields below happen on the main thread rather than on the Bluetooth callback
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Connects to a device found by the current scan, looked up by the address given as uuid in
     * data. The result comes later from the GATT callback unless the attempt fails at once.
     * "device not found 1" means the scan list is empty; "device not found 2" means the list lacks
     * this address.
     */
    public void connect(Context mContext, String data, CallbackContext callbackContext, String pluginId) {
        IWBLogUtils.d(TAG, "connect() called with: mContext = [" + mContext + "], param = [" + data + "], callbackContext = [" + callbackContext + "], pluginId = [" + pluginId + "]");
        if (mBluetoothAdapter != null) {
            // The bridge calls the device address uuid, so this value is matched against
            // getAddress, not against a service UUID.
            final String bluetoothId = JSONObject.parseObject(data).getString("uuid");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (mScannedDeviceList != null && !mScannedDeviceList.isEmpty()) {
                    for (RSSIBluetoothDevice bluetoothDevice : mScannedDeviceList.values()) {
                        if (TextUtils.equals(bluetoothId, bluetoothDevice.bluetoothDevice.getAddress())) {
                            // Recorded before connecting, because resolveBLEAction reads it to
                            // build connection events and to retry after status 133.
                            mConnectBluetoothDevice = bluetoothDevice;
                            doConnect(mContext, callbackContext, bluetoothDevice, pluginId);
                            return;
                        }
                    }
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode(QAP_FAILED);
                    bridgeResult.setErrorMsg("device not found 2");
                    callbackContext.fail(bridgeResult);
                    // Clearing the device on each failure path means a later disconnect answers
                    // "already disconnect or not connected".
                    mConnectBluetoothDevice=null;
                } else {

                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode(QAP_FAILED);
                    bridgeResult.setErrorMsg("device not found 1");
                    callbackContext.fail(bridgeResult);
                    mConnectBluetoothDevice = null;
                }
            } else {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setErrorMsg("android api not support , current api is " + Build.VERSION.SDK_INT);
                callbackContext.fail(bridgeResult);
                mConnectBluetoothDevice = null;
            }
        } else {
            adapterNotAvailableCallback(callbackContext);
        }

    }

    /**
     * Opens a GATT client to bluetoothDevice and parks callbackContext in mConnectCallbackContext,
     * which resolveBLEAction completes when the connection state changes. Any previous client is
     * closed first, so only one connection exists at a time. Status-133 retries also call this
     * method and reuse the existing wrapper.
     */
    private void doConnect(Context mContext, CallbackContext callbackContext, RSSIBluetoothDevice bluetoothDevice, String pluginId) {
        IWBLogUtils.d(TAG, "doConnect() called with: mContext = [" + mContext + "], callbackContext = [" + callbackContext + "], bluetoothDevice = [" + bluetoothDevice + "], pluginId = [" + pluginId + "]");
        // The GATT callback serves every later connection until releaseResource, so its context
        // and pluginId come from the first connect.
        if (bluetoothGattCallback == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothGattCallback = new MyBluetoothGattCallback(mContext, pluginId);
        }
        if (bluetoothGattCallback != null) {
            // A wrapper that still exists means a retry is in progress, so only its callback is
            // swapped and retryTimes keeps counting. After success or final failure the field is
            // null, and a fresh wrapper starts at zero.
            if (mConnectCallbackContext == null) {
                mConnectCallbackContext = new BLECallbackContextWrapper(callbackContext);
            } else {
                mConnectCallbackContext.callbackContext = callbackContext;
            }
            IWBLogUtils.d(TAG, "doConnect: " + bluetoothDevice.bluetoothDevice.getAddress());

            // Closing the old client before connectGatt keeps mBluetoothGatt pointing at the
            // newest connection only. Retries reach this point after the disconnected handler has
            // already closed and cleared it.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            // autoConnect false asks for a direct connection. TRANSPORT_LE forces the LE
            // transport, which the public four-argument overload offers from API 23.
            if (Build.VERSION.SDK_INT >= 23) {

                mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
            }else if (Build.VERSION.SDK_INT >=21) {

                // The LE transport overload of connectGatt is reached by reflection on API 21-22
                Method connectGattMethod = null;
                try {
                    connectGattMethod = bluetoothDevice.bluetoothDevice.getClass().getMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class, int.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                try {
                    // Any IllegalAccessException, IllegalArgumentException or
                    // InvocationTargetException from invoke falls back to the plain three-argument
                    // connectGatt. A connection is then still attempted, just without choosing a
                    // transport.
                    mBluetoothGatt = (BluetoothGatt) connectGattMethod.invoke(bluetoothDevice.bluetoothDevice, mContext, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);

                } catch (IllegalAccessException e) {
                    mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
                    IWBLogUtils.e(TAG, "doConnect: ", e);
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
                    e.printStackTrace();
                    IWBLogUtils.e(TAG, "doConnect: ", e);
                } catch (InvocationTargetException e) {
                    mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
                    e.printStackTrace();
                    IWBLogUtils.e(TAG, "doConnect: ", e);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // API 18 to 20 only have the three-argument overload.
                mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);

            } else {
                mBluetoothGatt = null;
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setErrorMsg("connect required api level 18 ,but current is " + Build.VERSION.SDK_INT);
                callbackContext.fail(bridgeResult);
                mConnectCallbackContext = null;
                return;
            }



            // A null client fails the request at once. The pending wrapper is dropped, so a later
            // connect starts with a fresh retry count.
            if (mBluetoothGatt == null) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setErrorMsg("device connect failed");
                callbackContext.fail(bridgeResult);
                mConnectCallbackContext = null;
            }
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_FAILED);
            bridgeResult.setErrorMsg("device connect failed");
            callbackContext.fail(bridgeResult);
            mConnectCallbackContext = null;
        }
    }

    /**
     * Pairs the caller's connect callback with the number of 133 retries made so far. The wrapper
     * outlives individual attempts, so the count survives each doConnect.
     */
    class BLECallbackContextWrapper {
        BLECallbackContextWrapper(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
            this.retryTimes = 0;
        }

        public CallbackContext callbackContext;
        /**
         * Read and raised only from runnables on the main handler; it bounds the retry loop in
         * resolveBLEAction.
         */
        public volatile int retryTimes = 0;
    }

    /**
     * Receives GATT events for the current connection and reposts each one to mHandler before
     * touching shared state; every override except onDescriptorWrite does so. Context and pluginId
     * are fixed when the callback is created and address the plugin-scoped events.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    class MyBluetoothGattCallback extends BluetoothGattCallback {

        private final Context context;
        private final String pluginId;

        public MyBluetoothGattCallback(Context context, String pluginId) {
            this.context = context;
            this.pluginId = pluginId;
        }

        /**
         * Maps the new state. Connected and disconnected go to resolveBLEAction with the status as
         * text, so it can detect 133. Any intermediate state fails and clears whatever connect and
         * disconnect requests are pending.
         */
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onConnectionStateChange() called with: gatt = [" + gatt + "], status = [" + status + "], newState = [" + newState + "]");

                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        resolveBLEAction(context, ACTION_GATT_CONNECTED, pluginId, status + "");
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        resolveBLEAction(context, ACTION_GATT_DISCONNECTED, pluginId, status + "");
                    } else {
                        if (mConnectCallbackContext != null) {
                            BridgeResult wrapperCallbackContext = new BridgeResult();
                            wrapperCallbackContext.setData("connect error with status code " + status);
                            wrapperCallbackContext.setErrorCode(QAP_FAILED);
                            mConnectCallbackContext.callbackContext.fail(wrapperCallbackContext);
                            mConnectCallbackContext = null;
                        }
                        if (mDisConnectCallbackContext != null) {
                            BridgeResult wrapperCallbackContext = new BridgeResult();
                            wrapperCallbackContext.setData("connect error with status code " + status);
                            wrapperCallbackContext.setErrorCode(QAP_SUCCESS);
                            mDisConnectCallbackContext.fail(wrapperCallbackContext);
                            mDisConnectCallbackContext = null;
                        }

                    }
                }
            });
        }

        /**
         * Notifications from a subscribed characteristic become BluetoothCharacteristicChange
         * events for the plugin; no pending callback is involved.
         */
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onCharacteristicChanged() called with: gatt = [" + gatt + "], characteristic = [" + characteristic + "]");
                    resolveBLEAction(context, ACTION_GATT_CHARACTERISTICS_CHANGED, characteristic, pluginId);
                }
            });
        }

        /**
         * On success, the pending getServices request is answered first, then resolveBLEAction
         * sends the service and characteristic events to the plugin. On any other status, only the
         * pending request is failed and no event is sent.
         */
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onServicesDiscovered() called with: gatt = [" + gatt + "], status = [" + status + "]");
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (mGetServiceCallbackContext != null && mBluetoothGatt != null) {
                            onServicesCallback(mGetServiceCallbackContext);
                            mGetServiceCallbackContext = null;
                        }
                        resolveBLEAction(context, ACTION_GATT_SERVICES_DISCOVERED, pluginId, status + "");
                    } else if (status == 129 || status == 133) {
                        if (mGetServiceCallbackContext != null) {
                            BridgeResult wrapperCallbackContext = new BridgeResult();
                            wrapperCallbackContext.setData("read error with status code " + status);
                            wrapperCallbackContext.setErrorCode(QAP_FAILED);
                            mGetServiceCallbackContext.fail(wrapperCallbackContext);
                            mGetServiceCallbackContext = null;
                        }
                        IWBLogUtils.e("onServicesDiscovered + status" + status);
                    } else {
                        if (mGetServiceCallbackContext != null) {
                            BridgeResult wrapperCallbackContext = new BridgeResult();
                            wrapperCallbackContext.setData("read error with status code " + status);
                            wrapperCallbackContext.setErrorCode(QAP_FAILED);
                            mGetServiceCallbackContext.fail(wrapperCallbackContext);
                            mGetServiceCallbackContext = null;
                        }
                    }
                }
            });
        }

        /**
         * A successful read is decoded and answers mReadCharacteristicCallback in
         * resolveBLEAction. A failed one fails it here, with the status code in data.
         */
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onCharacteristicRead() called with: gatt = [" + gatt + "], characteristic = [" + characteristic + "], status = [" + status + "]");
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        resolveBLEAction(context, ACTION_DATA_AVAILABLE, characteristic, pluginId);
                    } else {
                        if (mReadCharacteristicCallback != null) {
                            BridgeResult wrapperCallbackContext = new BridgeResult();
                            wrapperCallbackContext.setData("read error with status code " + status);
                            wrapperCallbackContext.setErrorCode(QAP_FAILED);
                            mReadCharacteristicCallback.fail(wrapperCallbackContext);
                            mReadCharacteristicCallback = null;
                        }
                    }
                }
            });

        }


        /**
         * Same split as reads: success answers mWriteCharacteristicCallback through
         * resolveBLEAction, and failure answers it here.
         */
        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onCharacteristicWrite() called with: gatt = [" + gatt + "], characteristic = [" + characteristic + "], status = [" + status + "]");
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        resolveBLEAction(context, ACTION_DATA_WRITE_SUCCESS, characteristic, pluginId);
                    } else {
                        if (mWriteCharacteristicCallback != null) {
                            BridgeResult wrapperCallbackContext = new BridgeResult();
                            wrapperCallbackContext.setErrorCode(QAP_FAILED);
                            wrapperCallbackContext.setData("write error with status code " + status);
                            mWriteCharacteristicCallback.fail(wrapperCallbackContext);
                            mWriteCharacteristicCallback = null;
                        }
                    }
                }
            });

        }

        /**
         * Only logged. The descriptor writes issued by setCharacteristicNotify have no pending
         * callback to complete.
         */
        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            IWBLogUtils.d(TAG, "onDescriptorWrite() called with: gatt = [" + gatt + "], descriptor = [" + descriptor + "], status = [" + status + "]");
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    }

    /**
     * One scan hit: the device plus the signal strength measured when it was first seen, since
     * onLeScan ignores later sightings of a known address.
     */
    class RSSIBluetoothDevice {
        public BluetoothDevice bluetoothDevice;
        public int rssi;

        public RSSIBluetoothDevice(BluetoothDevice bluetoothDevice, int rssi) {
            this.bluetoothDevice = bluetoothDevice;
            this.rssi = rssi;
        }
    }

    /**
     * Turns connection-level GATT outcomes, already on the main thread, into callback answers and
     * events. errorCode is the GATT status as text and matters only for disconnects, where "133"
     * starts a retry. Characteristic-level actions go through the overload further below.
     */
    private void resolveBLEAction(Context context, String action, String pluginId, String errorCode) {
        if (ACTION_GATT_CONNECTED.equals(action)) {
            // A global event tells every listener about the connection; the waiting connect
            // request is answered afterwards.
            if (mConnectBluetoothDevice != null) {
                JSONObject object = new JSONObject();
                object.put("connected", true);
                object.put("event", "BluetoothConnectionChange");
                JSONObject peripheral = new JSONObject();
                peripheral.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                peripheral.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                peripheral.put("type", "peripheral");
                peripheral.put("rssi", mConnectBluetoothDevice.rssi);
                object.put("device", peripheral);
                sendGlobalEventBroadcast(context, "BluetoothConnectionChange", object);
            }
            if (mConnectCallbackContext != null) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_SUCCESS);
                mConnectCallbackContext.callbackContext.success(bridgeResult);
                mConnectCallbackContext = null;
            }
        } else if (ACTION_GATT_DISCONNECTED.equals(action)) {
            // The client is closed on every disconnect on API 18 and later. getServices and the
            // characteristic calls then fail until a new connect succeeds, and each retry opens a
            // new client.
            if(mBluetoothGatt!=null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
                mBluetoothGatt.close();
                mBluetoothGatt=null;
            }
            if (mConnectCallbackContext != null) {
                // On status 133 the connection is retried up to three times with a growing delay
                if (TextUtils.equals(errorCode, "133") && mConnectCallbackContext.retryTimes <= 2) {

                    IWBLogUtils.d(TAG, "resolveBLEAction: 133 retry times =  " + mConnectCallbackContext.retryTimes);
                    // The delays work out as follows. The first 133 posts with retryTimes 0, so
                    // there is no delay, and the runnable raises it to 1. The second 133 waits 200
                    // ms and the third 400 ms. A fourth finds retryTimes 3 and falls to the
                    // failure branch. An exception from doConnect during a retry fails the request
                    // and broadcasts a disconnection instead.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mConnectCallbackContext.retryTimes += 1;
                                doConnect(context, mConnectCallbackContext.callbackContext, mConnectBluetoothDevice, pluginId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                BridgeResult wrapperCallbackContext = new BridgeResult();
                                wrapperCallbackContext.setData("connect error with status code " + errorCode + " and retry failed " + e.getMessage());
                                wrapperCallbackContext.setErrorCode(QAP_FAILED);
                                mConnectCallbackContext.callbackContext.fail(wrapperCallbackContext);
                                mConnectCallbackContext = null;
                                if (mConnectBluetoothDevice != null) {
                                    JSONObject object = new JSONObject();
                                    object.put("connected", false);
                                    object.put("event", "BluetoothConnectionChange");
                                    JSONObject peripheral = new JSONObject();
                                    peripheral.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                                    peripheral.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                                    peripheral.put("type", "peripheral");
                                    peripheral.put("rssi", mConnectBluetoothDevice.rssi);
                                    object.put("device", peripheral);
                                    mConnectBluetoothDevice = null;
                                    sendGlobalEventBroadcast(context, "BluetoothConnectionChange", object);
                                }
                            }
                        }
                    }, mConnectCallbackContext.retryTimes * 200);
                    // Returning skips the disconnection event and the disconnect callback below,
                    // so listeners see nothing while a retry is scheduled.
                    return;
                } else {
                    // A final failure answers the connect request and broadcasts connected false.
                    // Clearing the device here keeps the block below from sending the same event a
                    // second time.
                    BridgeResult wrapperCallbackContext = new BridgeResult();
                    wrapperCallbackContext.setData("connect error with status code " + errorCode);
                    wrapperCallbackContext.setErrorCode(QAP_FAILED);
                    mConnectCallbackContext.callbackContext.fail(wrapperCallbackContext);
                    mConnectCallbackContext = null;
                    if (mConnectBluetoothDevice != null) {
                        JSONObject object = new JSONObject();
                        object.put("connected", false);
                        object.put("event", "BluetoothConnectionChange");
                        JSONObject peripheral = new JSONObject();
                        peripheral.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                        peripheral.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                        peripheral.put("type", "peripheral");
                        peripheral.put("rssi", mConnectBluetoothDevice.rssi);
                        object.put("device", peripheral);
                        mConnectBluetoothDevice = null;
                        sendGlobalEventBroadcast(context, "BluetoothConnectionChange", object);
                    }
                }
            }
            // Reached with a device still recorded when no connect request was waiting, for
            // example when an established link drops or disconnect was called. It reports
            // connected false once and forgets the device.
            if (mConnectBluetoothDevice != null) {
                JSONObject object = new JSONObject();
                object.put("connected", false);
                object.put("event", "BluetoothConnectionChange");
                JSONObject peripheral = new JSONObject();
                peripheral.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                peripheral.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                peripheral.put("type", "peripheral");
                peripheral.put("rssi", mConnectBluetoothDevice.rssi);
                object.put("device", peripheral);
                mConnectBluetoothDevice = null;
                sendGlobalEventBroadcast(context, "BluetoothConnectionChange", object);
            }

            // Completes a disconnect started by disconnect(). A link that drops by itself has no
            // such request waiting.
            if (mDisConnectCallbackContext != null) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_SUCCESS);
                mDisConnectCallbackContext.success(bridgeResult);
                mDisConnectCallbackContext = null;
            }


        } else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            // Builds two parallel lists from the discovered services: the services themselves, and
            // every characteristic of each one, each embedding its service object. Both lists are
            // sent as plugin-scoped events rather than returned to a caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mBluetoothGatt != null) {
                List<BluetoothGattService> serviceList = mBluetoothGatt.getServices();
                JSONArray services = new JSONArray();
                JSONArray characteristics = new JSONArray();
                for (BluetoothGattService service : serviceList) {
                    JSONObject serviceObject = new JSONObject();
                    serviceObject.put("uuid", service.getUuid());
                    serviceObject.put("type", "service");
                    serviceObject.put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    services.add(serviceObject);
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        JSONObject characteristicObject = new JSONObject();
                        characteristicObject.put("uuid", characteristic.getUuid());
                        characteristicObject.put("type", "characteristic");
                        // The flags come from the property bitmask. Example: properties 0x1A is
                        // NOTIFY 0x10 plus WRITE 0x08 plus READ 0x02, which gives readable,
                        // writable and notifiable true and broadcast false. WRITE_NO_RESPONSE 0x04
                        // alone also makes writable true.
                        characteristicObject.put("readable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                        characteristicObject.put("writable",
                                (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
                        characteristicObject.put("notifiable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                        characteristicObject.put("broadcast", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);
                        characteristicObject.put("service", serviceObject);
                        characteristics.add(characteristicObject);

                    }
                }
                JSONObject servicesObject = new JSONObject();
                servicesObject.put("services", services);
                servicesObject.put("event", "BluetoothServiceFound");
                sendAppEventBroadcast(context, "BluetoothServiceFound", servicesObject, pluginId);


                JSONObject characteristicsObject = new JSONObject();
                characteristicsObject.put("characteristics", characteristics);
                characteristicsObject.put("event", "BluetoothCharacteristicFound");
                sendAppEventBroadcast(context, "BluetoothCharacteristicFound", characteristicsObject, pluginId);
            } else {
                IWBLogUtils.d("ACTION GATT SERVICE FOUND BUT API IS TOO LOW");
            }
        }
    }

    /**
     * Starts service discovery on the current connection; the answer comes from
     * onServicesDiscovered. It fails at once without a connection, or when discoverServices
     * returns false.
     */
    public void getServices(String data, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "getServices() called with: param = [" + data + "], callbackContext = [" + callbackContext + "]");
        if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Stored before discoverServices so that the asynchronous result can find it. A second
            // getServices before the first completes replaces it.
            mGetServiceCallbackContext = callbackContext;
            boolean discoverResult = mBluetoothGatt.discoverServices();
            if (!discoverResult) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setErrorMsg("getServiceFailed ");
                callbackContext.fail(bridgeResult);
            }
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_FAILED);
            bridgeResult.setErrorMsg("cannot get services with no connection ");
            callbackContext.fail(bridgeResult);
        }
    }

    /**
     * Answers a getServices request with only the service list read from mBluetoothGatt;
     * characteristics go out separately as the BluetoothCharacteristicFound event. The parameter
     * shadows the field of the same name, and the caller clears that field afterwards.
     */
    private void onServicesCallback(CallbackContext mGetServiceCallbackContext) {


        JSONObject servicesObject = new JSONObject();
        JSONArray services = new JSONArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            List<BluetoothGattService> serviceList = mBluetoothGatt.getServices();
            for (BluetoothGattService service : serviceList) {
                JSONObject serviceObject = new JSONObject();
                serviceObject.put("uuid", service.getUuid());
                serviceObject.put("type", "service");
                serviceObject.put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                services.add(serviceObject);
            }
        }
        servicesObject.put("services", services);
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode(QAP_SUCCESS);
        bridgeResult.setData(servicesObject);
        mGetServiceCallbackContext.success(bridgeResult);
    }

    /**
     * Lists characteristics from the services mBluetoothGatt already knows, so it only sees what a
     * completed getServices discovery has filled in; no discovery starts here. An optional
     * serviceId limits the result to that one service.
     */
    public void getCharacteristics(String data, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "getCharacteristics() called with: param = [" + data + "], callbackContext = [" + callbackContext + "]");
        final JSONObject rawParam = JSONObject.parseObject(data);
        String serviceId = null;
        if (rawParam.containsKey("serviceId")) {
            serviceId = rawParam.getString("serviceId");
        }
        if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            JSONObject resultObject = new JSONObject();
            JSONArray characteristicArray = new JSONArray();
            JSONObject characteristicObject;
            // A missing or empty serviceId walks every service. Otherwise getService looks the
            // UUID up directly, and an invalid UUID string makes UUID.fromString throw out of this
            // method.
            if (TextUtils.isEmpty(serviceId)) {
                for (BluetoothGattService service : mBluetoothGatt.getServices()) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        characteristicObject = new JSONObject();
                        characteristicObject.put("uuid", characteristic.getUuid());
                        characteristicObject.put("type", "characteristic");
                        characteristicObject.put("readable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                        characteristicObject.put("writable",
                                (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
                        characteristicObject.put("notifiable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                        characteristicObject.put("broadcast", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);
                        JSONObject serviceObject = new JSONObject();
                        serviceObject.put("uuid", service.getUuid());
                        serviceObject.put("type", "service");
                        serviceObject.put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                        characteristicObject.put("service", serviceObject);
                        characteristicArray.add(characteristicObject);
                    }
                }
            } else {
                for (BluetoothGattCharacteristic characteristic : mBluetoothGatt.getService(UUID.fromString(serviceId)).getCharacteristics()) {
                    characteristicObject = new JSONObject();
                    characteristicObject.put("uuid", characteristic.getUuid());
                    characteristicObject.put("type", "characteristic");
                    characteristicObject.put("readable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                    characteristicObject.put("writable",
                            (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
                    characteristicObject.put("notifiable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                    characteristicObject.put("broadcast", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);
                    JSONObject serviceObject = new JSONObject();
                    serviceObject.put("uuid", mBluetoothGatt.getService(UUID.fromString(serviceId)).getUuid());
                    serviceObject.put("type", "service");
                    serviceObject.put("isPrimary", mBluetoothGatt.getService(UUID.fromString(serviceId)).getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    characteristicObject.put("service", serviceObject);
                    characteristicArray.add(characteristicObject);
                }
            }
            resultObject.put("characteristics", characteristicArray);
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_SUCCESS);
            bridgeResult.setData(resultObject);
            callbackContext.success(bridgeResult);
            IWBLogUtils.d(TAG, "getCharacteristics: success  " + characteristicArray);
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_FAILED);
            bridgeResult.setErrorMsg("cannot get services with no connection ");
            callbackContext.fail(bridgeResult);
        }


    }

    /**
     * Disconnects the current peripheral. With no recorded device it answers success at once. With
     * a live client on API 18 or later, the answer waits for STATE_DISCONNECTED in
     * resolveBLEAction. With a recorded device but no client, it also answers success at once.
     */
    public void disconnect(Context context, String data, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "disconnect() called with: context = [" + context + "], param = [" + data + "], callbackContext = [" + callbackContext + "]");
        if (mConnectBluetoothDevice == null) {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_SUCCESS);
            bridgeResult.setErrorMsg("already disconnect or  not connected");
            callbackContext.success(bridgeResult);
        } else if (mBluetoothGatt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Stored before disconnect so that the state callback can complete it.
                mDisConnectCallbackContext = callbackContext;
                mBluetoothGatt.disconnect();
            } else {
                mBluetoothGatt = null;
            }


        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_SUCCESS);
            callbackContext.success(bridgeResult);
        }
    }


    /**
     * LE scan callback for startDiscovery. It reports each address once per scan as a
     * BluetoothDevicesFound event, addressed to the plugin that created this callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    class BLEScanCallback implements BluetoothAdapter.LeScanCallback {
        private Context context;

        BLEScanCallback(Context context, String pluginId) {
            this.context = context;
            this.pluginid = pluginId;
        }

        private String pluginid;

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {


            // Only addresses not yet in the map are reported. The insert and the event are posted
            // to mHandler, carrying the device and rssi captured from this call.
            if (!mScannedDeviceList.containsKey(bluetoothDevice.getAddress())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RSSIBluetoothDevice rssiBluetoothDevice = new RSSIBluetoothDevice(bluetoothDevice, rssi);
                        mScannedDeviceList.put(bluetoothDevice.getAddress(), rssiBluetoothDevice);
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("uuid", bluetoothDevice.getAddress());
                        jsonObject.put("name", bluetoothDevice.getName());
                        jsonObject.put("type", "peripheral");
                        jsonObject.put("rssi", rssi);
                        jsonObject.put("advertisData", bluetoothDevice.getAddress());
                        // Each event carries a one-element devices array, the same entry shape
                        // that getDevices returns for the whole list.
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.add(jsonObject);
                        JSONObject deviceObject = new JSONObject();
                        deviceObject.put("devices", jsonArray);
                        deviceObject.put("event", "BluetoothDevicesFound");
                        sendAppEventBroadcast(context, "BluetoothDevicesFound", deviceObject, pluginid);
                    }
                });


            }


        }
    }

    /**
     * Relays adapter on/off changes from the system as global BluetoothStateChange events while
     * the session is open.
     */
    private class BluetoothStateChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                // A missing extra reads as STATE_OFF. The turning-on and turning-off states fail
                // the check below and are not reported.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

                if (blueState == BluetoothAdapter.STATE_ON || blueState == BluetoothAdapter.STATE_OFF) {
                    JSONObject object = new JSONObject();
                    boolean isAvailable = blueState == BluetoothAdapter.STATE_ON;
                    object.put("available", isAvailable);

                    // discovering can only be true when the adapter turned on and this class still
                    // holds an adapter. On STATE_OFF it is false regardless of isDiscovering.
                    object.put("discovering", isAvailable && (mBluetoothAdapter != null && (mBluetoothAdapter.isDiscovering() || isDiscovering)));
                    object.put("event", "BluetoothStateChange");
                    sendGlobalEventBroadcast(context, "BluetoothStateChange", object);
                }

            }


        }
    }

    /**
     * Typed Object and cast to LeScanCallback at each use. It holds the BLEScanCallback from
     * startDiscovery until releaseResource.
     */
    private Object mBLEScanCallback;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Devices from the current scan, keyed by address. It is cleared at each startDiscovery and on
     * release, and filled only from onLeScan.
     */
    private HashMap<String, RSSIBluetoothDevice> mScannedDeviceList = new HashMap<>();
    private BluetoothGattCallback bluetoothGattCallback;
    private BluetoothStateChangedReceiver mBluetoothStateChangedReceiver;



    /**
     * The scan entry chosen by connect. Its presence is what disconnect and the connection events
     * treat as being connected. It is cleared on connect failure, on close, and once a
     * disconnection has been reported.
     */
    private RSSIBluetoothDevice mConnectBluetoothDevice;
    private BluetoothGatt mBluetoothGatt;
    /**
     * The pending connect request. The fields after it each hold at most one pending request of
     * their kind, set by the request method and cleared when that request is answered.
     */
    private BLECallbackContextWrapper mConnectCallbackContext;
    private CallbackContext mDisConnectCallbackContext;
    private CallbackContext mGetServiceCallbackContext;
    private CallbackContext mReadCharacteristicCallback;
    private CallbackContext mWriteCharacteristicCallback;




    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    /**
     * Internal tags passed to the two resolveBLEAction overloads to pick a branch; they are
     * compared with equals.
     */
    public static final String ACTION_DATA_AVAILABLE = "com.qap.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.qap.bluetooth.le.EXTRA_DATA";
    public final static String ACTION_GATT_CONNECTED = "com.qap.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.qap.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.qap.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_GATT_CHARACTERISTICS_CHANGED = "com.qap.bluetooth.le.ACTION_GATT_CHARACTERISTICS_CHANGED";
    public final static String ACTION_DATA_WRITE_SUCCESS = "com.qap.bluetooth.le.ACTION_DATA_WRITE_SUCCESS";


    /**
     * Eager singleton; the private constructor below keeps all session state in this one object.
     */
    private static final BluetoothManager instance = new BluetoothManager();

    private BluetoothManager() {

    }

    public static BluetoothManager getInstance() {
        return instance;
    }

    /**
     * The null check keeps the same receiver from being registered twice within one open cycle.
     */
    private void registerBluetoothStateChangedReceiver(Context mContext) {
        if (mBluetoothStateChangedReceiver == null) {
            mBluetoothStateChangedReceiver = new BluetoothStateChangedReceiver();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(mBluetoothStateChangedReceiver, filter);
        }
    }

    /**
     * Another plugin's destruction leaves the current owner's session running.
     */
    public void onDestroy(Context context, String pluginId) {
        if (TextUtils.equals(currentPluginId, pluginId)) {
            releaseResource(context);
        }
    }



    /**
     * Sends a process-local broadcast that every listener of the global action receives. The event
     * name goes in the key extra, and the payload is wrapped as {"info": data} and serialized,
     * e.g. {"info":{"available":true,"discovering":false,"event":"BluetoothStateChange"}}.
     */
    private void sendGlobalEventBroadcast(Context context, String event, JSONObject data) {
        IWBLogUtils.d(TAG, "sendGlobalEventBroadcast() called with: mContext = [" + context + "], key = [" + event + "], object = [" + data + "]");
        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", event);
        JSONObject result = new JSONObject();
        result.put("info", data);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", result.toJSONString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Uses the same envelope as the global broadcast, but the action ends with pluginInstanceAppId
     * so that only that plugin's listeners get it. A type extra of 0 is added.
     */
    private void sendAppEventBroadcast(Context context, String event, JSONObject data, String pluginInstanceAppId) {
        IWBLogUtils.d(TAG, "sendAppEventBroadcast() called with: mContext = [" + context + "], key = [" + event + "], object = [" + data + "], pluginId = [" + pluginInstanceAppId + "]");

        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_app_" + pluginInstanceAppId);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", event);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.type", 0);
        JSONObject result = new JSONObject();
        result.put("info", data);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", result.toJSONString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Handles characteristic-level results: notifications become plugin events, and read results
     * and write confirmations answer their pending callbacks. Values are decoded from bytes with
     * the GBK charset, the same one writeCharacteristic encodes with.
     */
    private void resolveBLEAction(Context context, String action, BluetoothGattCharacteristic characteristic, String pluginId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ACTION_GATT_CHARACTERISTICS_CHANGED.equals(action)) {
                JSONObject resultObject = new JSONObject();
                byte[] data = characteristic.getValue();
                // An empty or null value leaves the value key out of the event rather than sending
                // an empty string.
                if (data != null && data.length > 0) {
                    String result = new String(data, Charset.forName("GBK"));
                    resultObject.put("value", result);
                }
                resultObject.put("event", "BluetoothCharacteristicChange");

                JSONObject characteristicObject = new JSONObject();
                characteristicObject.put("uuid", characteristic.getUuid());
                characteristicObject.put("type", "characteristic");
                characteristicObject.put("readable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                characteristicObject.put("writable",
                        (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
                characteristicObject.put("notifiable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                characteristicObject.put("broadcast", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);
                JSONObject serviceObject = new JSONObject();
                serviceObject.put("uuid", characteristic.getService().getUuid());
                serviceObject.put("type", "service");
                serviceObject.put("isPrimary", characteristic.getService().getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                characteristicObject.put("service", serviceObject);

                resultObject.put("characteristic", characteristicObject);
                resultObject.put("event", "BluetoothCharacteristicChange");
                sendAppEventBroadcast(context, "BluetoothCharacteristicChange", resultObject, pluginId);
            } else if (ACTION_DATA_AVAILABLE.equals(action)) {
                byte[] data = characteristic.getValue();
                String result = null;
                if (data != null && data.length > 0) {
                    result = new String(data, Charset.forName("GBK"));
                }
                // Only a non-empty value answers the pending read; a read that returns no bytes
                // produces no answer in this branch.
                if (data != null && data.length > 0) {
                    if (mReadCharacteristicCallback != null) {
                        JSONObject object = new JSONObject();
                        object.put("value", result);


                        BridgeResult bridgeResult = new BridgeResult();
                        bridgeResult.setData(object);
                        bridgeResult.setErrorCode(QAP_SUCCESS);
                        mReadCharacteristicCallback.success(bridgeResult);
                        mReadCharacteristicCallback = null;
                    } else {
                        IWBLogUtils.e(TAG, "resolveBLEAction: mReadCharacteristicCallback is null" );
                    }
                }
            } else if (ACTION_DATA_WRITE_SUCCESS.equals(action)) {

                // Without a pending write callback, the confirmation is only logged.
                if (mWriteCharacteristicCallback != null) {
                    IWBLogUtils.d("write success callback " + characteristic.getUuid());

                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode(QAP_SUCCESS);
                    mWriteCharacteristicCallback.success(bridgeResult);
                    mWriteCharacteristicCallback = null;

                } else {
                    IWBLogUtils.e(TAG, "resolveBLEAction: mWriteCharacteristicCallback is null" );
                }

            }
        }else
        if (ACTION_GATT_CHARACTERISTICS_CHANGED.equals(action)) {
            // Below API 18 nothing is decoded: notifications are logged, and pending reads or
            // writes are failed with "android api not support".
            IWBLogUtils.d(TAG, "resolveBLEAction: android api not support" + action);
        }else if (ACTION_DATA_AVAILABLE.equals(action)) {
            if (mReadCharacteristicCallback != null) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setErrorMsg("android api not support");
                mReadCharacteristicCallback.fail(bridgeResult);
                mReadCharacteristicCallback = null;

            }
        }else if(ACTION_DATA_WRITE_SUCCESS.equals(action)){

        if (mWriteCharacteristicCallback != null) {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_FAILED);
            bridgeResult.setErrorMsg("android api not support");
            mWriteCharacteristicCallback.fail(bridgeResult);
            mWriteCharacteristicCallback = null;

        }

    }
    }


    /**
     * Turns notifications for one characteristic on or off. data supplies characteristic.uuid and
     * an enable string, and the first service that contains the UUID wins. Success is reported as
     * soon as the local subscription changes, without waiting for the descriptor writes.
     */
    public void setCharacteristicNotify(String data, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "setCharacteristicNotify() called with: param = [" + data + "], callbackContext = [" + callbackContext + "]");

        try {
            JSONObject param = JSONObject.parseObject(data);
            String uuid = param.getJSONObject("characteristic").getString("uuid");
            // enable is read as text and converted with Boolean.parseBoolean. "true" in any letter
            // case enables; any other non-empty value, such as "1", disables.
            String enable = param.getString("enable");
            if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(enable)) {
                if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    for (BluetoothGattService service : mBluetoothGatt.getServices()) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(uuid));
                        if (characteristic != null) {
                            boolean setResult = mBluetoothGatt.setCharacteristicNotification(characteristic, Boolean.parseBoolean(enable));
                            if (setResult) {
                                // Every descriptor of the characteristic gets the notification
                                // enable or disable value. The writes are issued back to back, and
                                // their results are only logged by onDescriptorWrite.
                                List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
                                if (descriptorList != null && descriptorList.size() > 0) {
                                    for (BluetoothGattDescriptor descriptor : descriptorList) {
                                        descriptor.setValue(Boolean.parseBoolean(enable) ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                        mBluetoothGatt.writeDescriptor(descriptor);
                                    }
                                }
                            }
                            if (setResult) {
                                BridgeResult bridgeResult = new BridgeResult();
                                bridgeResult.setErrorCode(QAP_SUCCESS);
                                callbackContext.success(bridgeResult);
                            } else {
                                BridgeResult bridgeResult = new BridgeResult();
                                bridgeResult.setErrorCode(QAP_FAILED);
                                bridgeResult.setErrorMsg("can not set characteristic with uuid " + uuid + " to value " + enable);
                                callbackContext.fail(bridgeResult);
                            }
                            return;
                        }
                    }
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode(QAP_FAILED);
                    bridgeResult.setErrorMsg("can not find characteristic with uuid " + uuid);
                    callbackContext.fail(bridgeResult);
                } else {
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode(QAP_FAILED);
                    bridgeResult.setErrorMsg("setCharacteristicNotify requires api level 18 but current is  " + Build.VERSION.SDK_INT);
                    callbackContext.fail(bridgeResult);
                }
            } else {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setErrorMsg("both uuid and enable are necessary ");
                callbackContext.fail(bridgeResult);
            }
        } catch (Exception e) {
            // Parsing errors, a missing characteristic object and malformed UUIDs all end here as
            // a failure carrying the exception text.
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_FAILED);
            bridgeResult.setErrorMsg("setCharacteristicNotify with exception  " + e);
            callbackContext.fail(bridgeResult);
        }

    }

    /**
     * Failure answer for calls that need open to have run first.
     */
    private void adapterNotAvailableCallback(CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILED");
        bridgeResult.setErrorMsg("adapter not available, call open() first ");
        callbackContext.fail(bridgeResult);
    }

    /**
     * Same failure answer, but with a message the caller supplies.
     */
    private void adapterNotAvailableCallback(CallbackContext callbackContext, String msg) {
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILED");
        bridgeResult.setErrorMsg(msg);
        callbackContext.fail(bridgeResult);
    }

    /**
     * Writes a string value to a characteristic found by UUID in any discovered service. The
     * answer comes from onCharacteristicWrite unless writeCharacteristic returns false. A
     * non-empty uuid and value are both required.
     */
    public void writeCharacteristic(String data, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "writeCharacteristic() called with: param = [" + data + "], callbackContext = [" + callbackContext + "]");
        long start = System.currentTimeMillis();
        try {
            JSONObject param = JSONObject.parseObject(data);
            String uuid = param.getJSONObject("characteristic").getString("uuid");
            String value = param.getString("value");
            param.getString("type");
            if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(value)) {
                if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    for (BluetoothGattService service : mBluetoothGatt.getServices()) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(uuid));
                        if (characteristic != null) {
                            // The text is encoded as GBK bytes, the charset that reads and
                            // notifications are decoded with. Example: "AB" becomes the two bytes
                            // 0x41 0x42.
                            characteristic.setValue(value.getBytes("GBK"));
                            // Set before the write so that the asynchronous confirmation finds it,
                            // and cleared again if the write could not be started.
                            mWriteCharacteristicCallback = callbackContext;
                            boolean result = mBluetoothGatt.writeCharacteristic(characteristic);
                            IWBLogUtils.d("write :" + characteristic.getUuid() + " time cost"+(System.currentTimeMillis()-start)+"result = " + result);
                            if (!result) {
                                mWriteCharacteristicCallback = null;
                                BridgeResult bridgeResult = new BridgeResult();
                                bridgeResult.setErrorCode(QAP_FAILED);
                                bridgeResult.setErrorMsg("write failed " + uuid);
                                callbackContext.fail(bridgeResult);
                            }
                            return;
                        }
                    }
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode(QAP_FAILED);
                    bridgeResult.setErrorMsg("can not find characteristic with uuid " + uuid);
                    callbackContext.fail(bridgeResult);
                } else {
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode(QAP_FAILED);
                    bridgeResult.setErrorMsg("write characteristic requires api level 18 but current is  " + Build.VERSION.SDK_INT);
                    callbackContext.fail(bridgeResult);
                }
            } else {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setErrorMsg("both uuid and value are necessary ");
                callbackContext.fail(bridgeResult);
            }
        } catch (Exception e) {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_FAILED);
            bridgeResult.setErrorMsg("write characteristic with exception  " + e);
            callbackContext.fail(bridgeResult);
        }


    }


    /**
     * Reads a characteristic found by UUID in any discovered service; the value arrives through
     * onCharacteristicRead. Unlike the write, this checks the connection and API level before the
     * uuid.
     */
    public void readCharacteristic(String data, CallbackContext callbackContext) {


        try {
            JSONObject param = JSONObject.parseObject(data);
            String uuid = param.getJSONObject("characteristic").getString("uuid");
            if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!TextUtils.isEmpty(uuid)) {
                    for (BluetoothGattService service : mBluetoothGatt.getServices()) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(uuid));
                        if (characteristic != null) {
                            // Same order as the write: the callback is parked first, then dropped
                            // if readCharacteristic refuses the request.
                            mReadCharacteristicCallback = callbackContext;
                            boolean result = mBluetoothGatt.readCharacteristic(characteristic);
                            if (!result) {
                                mReadCharacteristicCallback = null;
                                BridgeResult bridgeResult = new BridgeResult();
                                bridgeResult.setErrorCode(QAP_FAILED);
                                bridgeResult.setErrorMsg("readCharacteristic failed : " + uuid);
                                callbackContext.fail(bridgeResult);
                            }
                            return;
                        }
                    }
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode(QAP_FAILED);
                    bridgeResult.setErrorMsg("can not find characteristic with uuid " + uuid);
                    callbackContext.fail(bridgeResult);
                } else {
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode(QAP_FAILED);
                    bridgeResult.setErrorMsg("characteristic uuid is necessary");
                    callbackContext.fail(bridgeResult);
                }
            } else {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setErrorMsg("cannot read characteristic with no connection or low api");
                callbackContext.fail(bridgeResult);
            }
        } catch (Exception e) {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(QAP_FAILED);
            bridgeResult.setErrorMsg("cannot read characteristic with exception " + e);
            callbackContext.fail(bridgeResult);
        }
    }
}
