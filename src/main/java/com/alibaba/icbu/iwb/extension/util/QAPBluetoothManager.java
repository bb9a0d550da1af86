/*
 * Bridges a plugin's Bluetooth Low Energy calls to the Android adapter and GATT APIs. Each call is
 * answered through a CallbackContext with a BridgeResult, and events go out as in-process
 * broadcasts. One shared instance holds the adapter, the scanned-device map, the single GATT
 * connection and at most one pending callback per kind of request, all on behalf of one plugin id
 * at a time. open must run first, scanning fills the device map, connect looks devices up there,
 * and service, read, write and notify calls need the live GATT. Scan and GATT callbacks are
 * re-posted to a main-thread handler and routed through the two resolveBLEAction overloads, which
 * answer stored callbacks and emit events.
 */
package com.alibaba.icbu.iwb.extension.util;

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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * An eager singleton reached through getInstance, so every plugin shares this one set of Bluetooth
 * state. Calling open with a different plugin id tears down whatever the previous plugin left
 * behind.
 */
public class QAPBluetoothManager {
    /**
     * These action tags are only compared inside the resolveBLEAction overloads to pick a branch.
     * This class does not send them as intents; the broadcasts it sends use their own action
     * strings.
     */
    public static final String ACTION_GATT_CONNECTED = "com.qap.bluetooth.le.ACTION_GATT_CONNECTED";

    public static final String ACTION_GATT_DISCONNECTED = "com.qap.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.qap.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.qap.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DATA_WRITE_SUCCESS = "com.qap.bluetooth.le.ACTION_DATA_WRITE_SUCCESS";
    public final static String ACTION_GATT_CHARACTERISTICS_CHANGED = "com.qap.bluetooth.le.ACTION_GATT_CHARACTERISTICS_CHANGED";
    public final static String EXTRA_DATA = "com.qap.bluetooth.le.EXTRA_DATA";
    private static final String TAG = "QAPBluetoothManager";
    /**
     * Built when the class loads, so getInstance needs no locking and always returns this object.
     */
    private static final QAPBluetoothManager instance = new QAPBluetoothManager();
    /**
     * Put into BridgeResult.setErrorCode by almost every reply; callers tell success from failure
     * by this code as well as by success versus fail.
     */
    public static final String QAP_SUCCESS = "QAP_SUCCESS";
    public static final String QAP_FAILED = "QAP_FAILURE";
    public static final String OPEN_BLUETOOTH = "openBluetooth";
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    //当有不同插件调用api，直接关闭当前蓝牙，初始化新的蓝牙
    private String currentPluginId;
    /**
     * Non-null only between a successful open and the next releaseResource. Most entry points
     * treat null as "open() not called" and fail through adapterNotAvailableCallback.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Devices seen since the last startDiscovery, keyed by MAC address. Cleared at each new scan
     * and on release, and connect finds devices only here.
     */
    private HashMap<String, RSSIBluetoothDevice> mScannedDeviceList = new HashMap<>();
    /**
     * The single live GATT client. doConnect disconnects and closes any previous one before
     * replacing it, and the disconnected-state handler closes and nulls it.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Device picked by connect. It fills connection-change payloads and is the target of
     * status-133 retries, and it is nulled whenever a connected=false event is sent.
     */
    private RSSIBluetoothDevice mConnectBluetoothDevice;
    /**
     * Each pending-callback field holds at most one waiting caller. A new request of the same kind
     * overwrites it, and the matching GATT result handler answers it and sets it back to null.
     */
    private CallbackContext mDisConnectCallbackContext;
    /**
     * Carries the pending connect caller together with its retry count, so a retry can reuse both.
     */
    private BLECallbackContextWrapper mConnectCallbackContext;
    private CallbackContext mGetServiceCallbackContext;
    private CallbackContext mReadCharacteristicCallback;
    private CallbackContext mWriteCharacteristicCallback;
    private BluetoothStateChangedReceiver mBluetoothStateChangedReceiver;
    /**
     * Holds a BLEScanCallback typed as Object and cast to BluetoothAdapter.LeScanCallback at each
     * use. The same instance must reach stopLeScan for the scan to stop, so it lives until
     * releaseResource.
     */
    private Object mBLEScanCallback;
    /**
     * Created lazily by doConnect and reused for every connection until releaseResource. Events it
     * produces therefore keep the context and plugin id of the first connect in the session.
     */
    private BluetoothGattCallback bluetoothGattCallback;
    /**
     * Bound to the main looper. Scan and GATT callbacks post their work here so the shared fields
     * above are changed on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when startLeScan succeeds and cleared by stopDiscovery. State reports OR it with
     * adapter.isDiscovering().
     */
    private boolean isDiscovering = false;


    private QAPBluetoothManager() {

    }

    public static QAPBluetoothManager getInstance() {
        return instance;
    }

    /**
     * Switching to a different plugin id first releases everything held for the previous one. On
     * the very first call currentPluginId is null, so the release runs on empty state. The adapter
     * is fetched only while null, so a repeated open from the same plugin skips receiver
     * registration and the state event and just reports success. getDefaultAdapter returns null on
     * hardware without Bluetooth, and the call then fails.
     */
    public void open(String pluginId, Context mContext, String param, CallbackContext callbackContext) {
        if (!TextUtils.equals(currentPluginId, pluginId)) {
            releaseResource(mContext);
            currentPluginId = pluginId;
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                adapterNotAvailableCallback(callbackContext);
                return;
            }
            // Registering before the first state event means later on/off switches of the adapter
            // are also reported as BluetoothStateChange.
            registerBluetoothStateChangedReceiver(mContext);
            // Payload shape shared by all state events: {available, discovering, event}. It is
            // wrapped under "info" by sendGlobalEventBroadcast.
            JSONObject result = new JSONObject();
            result.put("available", true);
            result.put("discovering", false);
            result.put("event", "BluetoothStateChange");
            sendGlobalEventBroadcast(mContext, "BluetoothStateChange", result);
        }

        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setData("");
        bridgeResult.setErrorMsg("");
        bridgeResult.setErrorCode(QAP_SUCCESS);
        callbackContext.success(bridgeResult);
    }

    @IWBPluginAnno
    public void close(Context mContext, String param, CallbackContext callbackContext) {
        if (mBluetoothAdapter != null) {
            releaseResource(mContext);
            if (callbackContext != null) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setData("");
                bridgeResult.setErrorCode(QAP_SUCCESS);
                callbackContext.success(bridgeResult);
            }
            JSONObject result = new JSONObject();
            result.put("available", false);
            result.put("discovering", false);
            result.put("event", "BluetoothStateChange");
            sendGlobalEventBroadcast(mContext, "BluetoothStateChange", result);
            //如果有连接的设备，也执行断开连接的事件
            if (mConnectBluetoothDevice != null) {
                // The device is added to the same state payload, so this connection event also
                // carries available=false and discovering=false. Nulling the device afterwards
                // makes a later disconnect answer "already disconnect or not connected".
                JSONObject device = new JSONObject();
                device.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                device.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                device.put("type", "peripheral");
                device.put("rssi", mConnectBluetoothDevice.rssi);
                result.put("device", device);
                sendGlobalEventBroadcast(mContext, "BluetoothConnectionChange", result);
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
     * Stops a running scan, forgets the scanned devices, disconnects and closes the GATT, drops
     * both callback objects and unregisters the state receiver. Afterwards the entry points behave
     * as before open. Pending request callbacks, mConnectBluetoothDevice and currentPluginId are
     * not touched here.
     */
    private void releaseResource(Context mContext) {
        // The scan is stopped with the stored callback instance, which is why mBLEScanCallback is
        // only cleared further down.
        if (mBluetoothAdapter != null && (mBluetoothAdapter.isDiscovering() || isDiscovering)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            }
        }
        // Nulling the adapter is what makes later calls fail with "call open() first" until open
        // fetches it again.
        mBluetoothAdapter = null;
        mScannedDeviceList.clear();
        if (mBluetoothGatt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // disconnect comes before close because close releases the client object.
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
            mBluetoothGatt = null;
        }

        if (mBLEScanCallback != null) {
            mBLEScanCallback = null;
        }

        if (bluetoothGattCallback != null) {
            bluetoothGattCallback = null;
        }
        unregisterBluetoothStateChangedReceiver(mContext);
    }


    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver the context does not know.
     * The catch logs it and still clears the field, so a later open can register afresh.
     */
    private void unregisterBluetoothStateChangedReceiver(Context mContext) {
        if (mBluetoothStateChangedReceiver != null) {
            try {
                mContext.unregisterReceiver(mBluetoothStateChangedReceiver);
                mBluetoothStateChangedReceiver = null;
            } catch (Exception e) {
                IWBLogUtils.e(TAG, "unregisterBluetoothStateChangedReceiver: ", e);
                mBluetoothStateChangedReceiver = null;
            }
        }
    }

    /**
     * Always answers success. With no adapter both flags are false. With an adapter, available
     * comes from isEnabled, so a present but switched-off adapter reports false.
     */
    public void getState(String param, CallbackContext callbackContext) {
        if (mBluetoothAdapter != null) {
            JSONObject data = new JSONObject();
            data.put("available", mBluetoothAdapter.isEnabled());
            data.put("discovering", (mBluetoothAdapter.isDiscovering() || isDiscovering));
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setData(data);
            result.setErrorMsg("");
            callbackContext.success(result);
        } else {
            JSONObject data = new JSONObject();
            data.put("available", false);
            data.put("discovering", false);
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setData(data);
            result.setErrorMsg("");
            callbackContext.success(result);
        }
    }

    @IWBPluginAnno
    public void startDiscovery(Context mContext, String param, CallbackContext callbackContext, String pluginId) {
        if (mBluetoothAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Clearing on every start means devices found by an earlier scan are reported again as
            // new.
            mScannedDeviceList.clear();
            JSONObject object = JSONObject.parseObject(param);
            JSONArray services = object.getJSONArray("services");
            // The callback is created once per open session, so it keeps the context and plugin id
            // of the first startDiscovery after open.
            if (mBLEScanCallback == null) {
                mBLEScanCallback = new BLEScanCallback(mContext,pluginId);
            }
            boolean scanSuccess;
            // With two UUID strings in "services" a two-element UUID[] filter is passed to
            // startLeScan. An absent or empty array takes the unfiltered overload and reports
            // every advertising device.
            if (services != null && services.size() > 0) {
                UUID[] uuids = new UUID[services.size()];
                for (int i = 0; i < services.size(); i++) {
                    uuids[i] = UUID.fromString(services.getString(i));
                }
                scanSuccess = mBluetoothAdapter.startLeScan(uuids, (BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            } else {
                scanSuccess = mBluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            }
            // startLeScan returns false when the scan cannot start. Then isDiscovering stays as it
            // was and no state event is sent.
            if (scanSuccess) {
                isDiscovering = true;
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_SUCCESS);
                result.setErrorMsg("");
                result.setData("");
                callbackContext.success(result);
                JSONObject data = new JSONObject();
                data.put("available", true);
                data.put("discovering", true);
                data.put("event", "BluetoothStateChange");
                sendGlobalEventBroadcast(mContext, "BluetoothStateChange", data);
            } else {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("start discovery failed");
                result.setData("");
                callbackContext.fail(result);
            }

        } else {
            adapterNotAvailableCallback(callbackContext);
        }
    }

    /**
     * The branches are checked in this order. Adapter and scan callback both present: stop, clear
     * the flag, answer success and broadcast discovering=false. Scan callback null: "call
     * startDiscovery() first", whether or not open ran. After close both are null, so that message
     * is what comes back. Only an adapter-null case with a leftover callback gives the adapter
     * error. The device map is kept, so getDevices and connect still see found devices.
     */
    public void stopDiscovery(Context mContext, String param, CallbackContext callbackContext) {

        if (mBluetoothAdapter != null && mBLEScanCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            }
            isDiscovering = false;
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setErrorMsg("");
            result.setData("");
            callbackContext.success(result);
            JSONObject data = new JSONObject();
            data.put("available", true);
            data.put("discovering", false);
            data.put("event", "BluetoothStateChange");
            sendGlobalEventBroadcast(mContext, "BluetoothStateChange", data);
        } else if (mBLEScanCallback == null) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("call startDiscovery() first");
            result.setData("");
            callbackContext.fail(result);
        } else {
            adapterNotAvailableCallback(callbackContext);
        }
    }

    @IWBPluginAnno
    public void getDevices(String param, CallbackContext callbackContext) {
        if (mBluetoothAdapter != null && mBLEScanCallback != null) {
            JSONArray devices = new JSONArray();
            Collection<RSSIBluetoothDevice> values = mScannedDeviceList.values();
            for (RSSIBluetoothDevice device : values) {
                JSONObject jsonDevice = new JSONObject();
                jsonDevice.put("uuid", device.bluetoothDevice.getAddress());
                jsonDevice.put("name", device.bluetoothDevice.getName());
                jsonDevice.put("type", "peripheral");
                jsonDevice.put("rssi", device.rssi);
                // advertisData is filled with the MAC address as well; the scanRecord bytes given
                // to onLeScan are never stored.
                jsonDevice.put("advertisData", device.bluetoothDevice.getAddress());
                devices.add(jsonDevice);
            }

            JSONObject obj = new JSONObject();
            obj.put("devices", devices);

            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setErrorMsg("");
            result.setData(obj);
            callbackContext.success(result);

        } else {
            adapterNotAvailableCallback(callbackContext);
        }

    }

    /**
     * The "uuid" key in param is matched against device MAC addresses from the last scan, not
     * against a service UUID. An empty device map fails with "device not found 1", and a missing
     * entry fails with "device not found 2". The chosen device is recorded before doConnect, so
     * connection events and retries can describe it. The caller is normally answered later from
     * the GATT callback.
     */
    public void connect(final Context mContext, String param, CallbackContext callbackContext, final String pluginId) {
        IWBLogUtils.d(TAG, "connect() called with: mContext = [" + mContext + "], param = [" + param + "], callbackContext = [" + callbackContext + "], pluginId = [" + pluginId + "]");
        if (mBluetoothAdapter != null) {
            // For {"uuid":"AA:BB:CC:DD:EE:FF"} the entry whose getAddress() returns exactly that
            // text is chosen; TextUtils.equals is case-sensitive.
            JSONObject jsonObject = JSONObject.parseObject(param);
            final String uuid = jsonObject.getString("uuid");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (mScannedDeviceList != null && !mScannedDeviceList.isEmpty()) {
                    Collection<RSSIBluetoothDevice> values = mScannedDeviceList.values();
                    for (RSSIBluetoothDevice item : values) {
                        if (TextUtils.equals(uuid, item.bluetoothDevice.getAddress())) {
                            mConnectBluetoothDevice = item;
                            doConnect(mContext, callbackContext, item, pluginId);
                            return;
                        }
                    }

                    BridgeResult r = new BridgeResult();
                    r.setErrorCode(QAP_FAILED);
                    r.setErrorMsg("device not found 2");
                    callbackContext.fail(r);
                    mConnectBluetoothDevice = null;

                } else {
                    BridgeResult r = new BridgeResult();
                    r.setErrorCode(QAP_FAILED);
                    r.setErrorMsg("device not found 1");
                    callbackContext.fail(r);
                    mConnectBluetoothDevice = null;
                }
            } else {
                BridgeResult r = new BridgeResult();
                r.setErrorCode(QAP_FAILED);
                r.setErrorMsg("android api not support , current api is " + Build.VERSION.SDK_INT);
                callbackContext.fail(r);
                mConnectBluetoothDevice = null;

            }
        } else {
            adapterNotAvailableCallback(callbackContext);
        }
    }

    /**
     * Starts an asynchronous connection. Only immediate failures are answered here; success, or a
     * dropped attempt, arrives later through onConnectionStateChange. The status-133 retry path
     * calls this again with the same wrapper.
     */
    private void doConnect(final Context mContext, CallbackContext callbackContext, final RSSIBluetoothDevice item, final String pluginId) {
        IWBLogUtils.d(TAG, "doConnect() called with: mContext = [" + mContext + "], callbackContext = [" + callbackContext + "], bluetoothDevice = [" + item + "], pluginId = [" + pluginId + "]");
        // Below API 18 no GATT callback is made, so the outer check falls to the "device connect
        // failed" branch.
        if (bluetoothGattCallback == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothGattCallback = new MyBluetoothGattCallback(mContext, pluginId);
            }
        }

        if (bluetoothGattCallback != null) {
            // Reusing the wrapper instead of creating one keeps retryTimes across retries. Every
            // completion nulls the field, so a fresh connect starts with a new wrapper at 0.
            if (mConnectCallbackContext == null) {
                mConnectCallbackContext = new BLECallbackContextWrapper(callbackContext);
            } else {
                mConnectCallbackContext.callbackContext = callbackContext;
            }
            IWBLogUtils.d(TAG, "doConnect: " + item.bluetoothDevice.getAddress());
            // Only one client is held at a time, so the previous one is disconnected and closed
            // before a new connection is opened.
            if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            // autoConnect=false requests a direct connection, and TRANSPORT_LE selects the LE
            // transport on dual-mode devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mBluetoothGatt = item.bluetoothDevice
                        .connectGatt(mContext, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // the transport overload is hidden before API 23, so it is called reflectively
                Method connectGatt = null;
                try {
                    connectGatt = item.bluetoothDevice.getClass()
                            .getMethod("connectGatt", Context.class, boolean.class,
                                    BluetoothGattCallback.class, int.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                try {
                    // Each exception the invoke can raise falls back to the three-argument
                    // connectGatt, which takes no transport.
                    mBluetoothGatt = (BluetoothGatt) connectGatt.invoke(item.bluetoothDevice, mContext, false,
                            bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
                } catch (IllegalAccessException e) {
                    mBluetoothGatt =
                            item.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
                    IWBLogUtils.e(TAG, "doConnect: ", e);
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    mBluetoothGatt =
                            item.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
                    e.printStackTrace();
                    IWBLogUtils.e(TAG, "doConnect: ", e);

                } catch (InvocationTargetException e) {
                    mBluetoothGatt =
                            item.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
                    e.printStackTrace();
                    IWBLogUtils.e(TAG, "doConnect: ", e);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // API 18 to 20 have only the three-argument connectGatt.
                mBluetoothGatt =
                        item.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
            } else {
                mBluetoothGatt = null;
                BridgeResult r = new BridgeResult();
                r.setErrorCode(QAP_FAILED);
                r.setErrorMsg("connect required api level 18 ,but current is " + Build.VERSION.SDK_INT);
                callbackContext.fail(r);
                mConnectCallbackContext = null;
                return;
            }

            // connectGatt returned no client, so no callback will follow: fail now and drop the
            // wrapper so the next connect starts clean.
            if (mBluetoothGatt == null) {
                BridgeResult connectReuslt = new BridgeResult();
                connectReuslt.setErrorCode(QAP_FAILED);
                connectReuslt.setErrorMsg("device connect failed");
                callbackContext.fail(connectReuslt);
                mConnectCallbackContext = null;
            }
        } else {
            BridgeResult connectReuslt = new BridgeResult();
            connectReuslt.setErrorCode(QAP_FAILED);
            connectReuslt.setErrorMsg("device connect failed");
            callbackContext.fail(connectReuslt);
            mConnectCallbackContext = null;
        }

    }


    /**
     * With a recorded device and a live client, the answer is deferred: the callback is stored and
     * answered with success once the disconnected state reaches resolveBLEAction. With no recorded
     * device it succeeds at once with "already disconnect or not connected". With a device but no
     * client it also succeeds at once.
     */
    public void disconnect(Context context, String param, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "disconnect() called with: context = [" + context + "], param = [" + param + "], callbackContext = [" + callbackContext + "]");
        if (mConnectBluetoothDevice == null) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setErrorMsg("already disconnect or  not connected");
            callbackContext.success(result);
        } else {
            if (mBluetoothGatt != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mDisConnectCallbackContext = callbackContext;
                    mBluetoothGatt.disconnect();
                } else {
                    mBluetoothGatt = null;
                }
            } else {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_SUCCESS);
                callbackContext.success(result);
            }
        }
    }

    /**
     * discoverServices only starts discovery. The list reaches this caller from
     * onServicesDiscovered through onServicesCallback, and the same discovery also sends the
     * BluetoothServiceFound and BluetoothCharacteristicFound app events. A false return fails the
     * caller at once.
     */
    public void getServices(String param, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "getServices() called with: param = [" + param + "], callbackContext = [" + callbackContext + "]");
        if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mGetServiceCallbackContext = callbackContext;
            boolean getServiceResult = mBluetoothGatt.discoverServices();

            if (!getServiceResult) {
                BridgeResult r = new BridgeResult();
                r.setErrorCode(QAP_FAILED);
                r.setErrorMsg("getServiceFailed ");
                callbackContext.fail(r);
            }
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("cannot get services with no connection ");
            callbackContext.fail(result);
        }
    }

    /**
     * Builds {services:[{uuid, type, isPrimary}]} from the services cached on mBluetoothGatt. Its
     * only caller checks mBluetoothGatt for null, since it is used here without a check.
     */
    private void onServicesCallback(CallbackContext callbackContext) {
        JSONObject data = new JSONObject();
        JSONArray services = new JSONArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            List<BluetoothGattService> serviceList = mBluetoothGatt.getServices();
            for (BluetoothGattService item : serviceList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uuid", item.getUuid());
                jsonObject.put("type", "service");
                jsonObject.put("isPrimary", item.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                services.add(jsonObject);
            }
        }
        data.put("services", services);
        BridgeResult result = new BridgeResult();
        result.setErrorCode(QAP_SUCCESS);
        result.setData(data);
        callbackContext.success(result);
    }

    /**
     * Reads the GATT's cached service list, which stays empty until discovery has completed, so
     * getServices normally comes first. Without "serviceId", or with an empty one, it lists the
     * characteristics of every service, each tagged with its owning service. With one, it lists
     * that service only and fails if the GATT does not know it. A malformed serviceId throws from
     * UUID.fromString inside parseObject's caller, with no catch here.
     */
    public void getCharacteristics(String param, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "getCharacteristics() called with: param = [" + param + "], callbackContext = [" + callbackContext + "]");
        JSONObject object = JSONObject.parseObject(param);
        String serviceId = null;
        if (object.containsKey("serviceId")) {
            serviceId = object.getString("serviceId");
        }

        if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            JSONObject data = new JSONObject();
            JSONArray characteristics = new JSONArray();
            if (TextUtils.isEmpty(serviceId)) {
                List<BluetoothGattService> serviceList = mBluetoothGatt.getServices();
                for (BluetoothGattService item : serviceList) {
                    List<BluetoothGattCharacteristic> characteristicList = item.getCharacteristics();
                    for (BluetoothGattCharacteristic c : characteristicList) {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uuid", c.getUuid());
                        jsonObject.put("type", "characteristic");
                        // Flags come from the property bitmask. Properties 0x12 (PROPERTY_READ
                        // 0x02 | PROPERTY_NOTIFY 0x10) give readable and notifiable true, and
                        // writable and broadcast false. writable is true for either PROPERTY_WRITE
                        // or PROPERTY_WRITE_NO_RESPONSE.
                        jsonObject.put("readable",
                                (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                        jsonObject.put("writable",
                                (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                                        || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                                        > 0);
                        jsonObject.put("notifiable",
                                (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                        jsonObject.put("broadcast",
                                (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);

                        JSONObject service = new JSONObject();
                        service.put("uuid", item.getUuid());
                        service.put("type", "service");
                        service.put("isPrimary", item.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);

                        jsonObject.put("service", service);

                        characteristics.add(jsonObject);
                    }
                }

            } else {
                // getService returns null for an id absent from the discovered services, including
                // every id before discovery has run.
                BluetoothGattService gattService = mBluetoothGatt.getService(UUID.fromString(serviceId));
                if (gattService == null) {
                    BridgeResult r = new BridgeResult();
                    r.setErrorCode(QAP_FAILED);
                    r.setErrorMsg("can not find service with uuid " + serviceId);
                    callbackContext.fail(r);
                    return;
                }
                List<BluetoothGattCharacteristic> characteristicList = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic c : characteristicList) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uuid", c.getUuid());
                    jsonObject.put("type", "characteristic");
                    jsonObject.put("readable",
                            (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                    jsonObject.put("writable",
                            (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                                    || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                                    > 0);
                    jsonObject.put("notifiable",
                            (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                    jsonObject.put("broadcast",
                            (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);

                    JSONObject service = new JSONObject();
                    service.put("uuid",
                            mBluetoothGatt.getService(UUID.fromString(serviceId)).getUuid());
                    service.put("type", "service");
                    service.put("isPrimary",
                            mBluetoothGatt.getService(UUID.fromString(serviceId)).getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);

                    jsonObject.put("service", service);

                    characteristics.add(jsonObject);
                }
            }
            data.put("characteristics", characteristics);
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setData(data);
            callbackContext.success(result);
            IWBLogUtils.d(TAG, "getCharacteristics: success  " + characteristics);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("cannot get services with no connection ");
            callbackContext.fail(result);
        }
    }

    /**
     * Only the characteristic uuid is taken from param, as {"characteristic":{"uuid":...}}. Every
     * discovered service is searched, and the first service holding that characteristic wins. The
     * read is asynchronous: the callback waits in mReadCharacteristicCallback until
     * onCharacteristicRead, and a second read started before then replaces it. Parse errors, a
     * missing "characteristic" object and bad UUIDs are caught and reported as failures.
     */
    public void readCharacteristic(String param, CallbackContext callbackContext) {
        try {
            JSONObject params = JSONObject.parseObject(param);
            JSONObject characteristic = params.getJSONObject("characteristic");
            String uuid = characteristic.getString("uuid");

            if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!TextUtils.isEmpty(uuid)) {
                    List<BluetoothGattService> serviceList = mBluetoothGatt.getServices();
                    for (BluetoothGattService service : serviceList) {
                        BluetoothGattCharacteristic characteristic1 = service.getCharacteristic(UUID.fromString(uuid));
                        if (characteristic1 != null) {
                            // Stored before the request so the result handler can find it, even if
                            // the result comes back quickly.
                            mReadCharacteristicCallback = callbackContext;
                            boolean readResult = mBluetoothGatt.readCharacteristic(characteristic1);
                            // A refused request produces no GATT callback, so the stored callback
                            // is cleared and the caller is answered here instead.
                            if (!readResult) {
                                mReadCharacteristicCallback = null;
                                BridgeResult result = new BridgeResult();
                                result.setErrorCode(QAP_FAILED);
                                result.setErrorMsg("readCharacteristic failed : " + uuid);
                                callbackContext.fail(result);
                            }
                            return;
                        }
                    }

                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("can not find characteristic with uuid " + uuid);
                    callbackContext.fail(result);

                } else {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("characteristic uuid is necessary");
                    callbackContext.fail(result);
                }
            } else {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("cannot read characteristic with no connection or low api");
                callbackContext.fail(result);
            }

        } catch (Exception e) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("cannot read characteristic with exception " + e);
            callbackContext.fail(result);

        }

    }

    /**
     * Encodes "value" as GBK bytes and writes them to the first matching characteristic; success
     * waits for onCharacteristicWrite. For example, "AB" becomes the two bytes 0x41 0x42, because
     * GBK matches ASCII below 0x80. An empty value or missing uuid fails before the GATT is
     * touched. As with reads, only one pending write callback is held at a time.
     */
    public void writeCharacteristic(String param, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "writeCharacteristic() called with: param = [" + param + "], callbackContext = [" + callbackContext + "]");
        long start = System.currentTimeMillis();
        try {
            JSONObject params = JSONObject.parseObject(param);
            JSONObject characteristic = params.getJSONObject("characteristic");
            String uuid = characteristic.getString("uuid");
            String value = params.getString("value");
            String type = params.getString("type");

            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(value)) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("both uuid and value are necessary ");
                callbackContext.fail(result);
                return;
            }

            if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                List<BluetoothGattService> serviceList = mBluetoothGatt.getServices();

                boolean writeResult;
                for (BluetoothGattService service : serviceList) {
                    BluetoothGattCharacteristic characteristic1 = service.getCharacteristic(UUID.fromString(uuid));
                    if (characteristic1 != null) {
                        // getBytes with a charset name can throw UnsupportedEncodingException; the
                        // outer catch turns it into a failure reply.
                        characteristic1.setValue(value.getBytes("GBK"));
                        mWriteCharacteristicCallback = callbackContext;
                        // The write uses whatever write type the characteristic already carries;
                        // nothing here sets it.
                        writeResult = mBluetoothGatt.writeCharacteristic(characteristic1);
                        IWBLogUtils.d("write :" + characteristic1.getUuid() + " time cost" + (System.currentTimeMillis() - start) + "result = " + writeResult);
                        // A refused write gets no GATT callback, so the stored callback is cleared
                        // and the caller is failed at once.
                        if (!writeResult) {
                            mWriteCharacteristicCallback = null;
                            BridgeResult result = new BridgeResult();
                            result.setErrorCode(QAP_FAILED);
                            result.setErrorMsg("write failed " + uuid);
                            callbackContext.fail(result);
                        }
                        return;
                    }
                }
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("can not find characteristic with uuid " + uuid);
                callbackContext.fail(result);

            } else {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("write characteristic requires api level 18 but current is  " + Build.VERSION.SDK_INT);
                callbackContext.fail(result);
            }

        } catch (Exception e) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("write characteristic with exception  " + e);
            callbackContext.fail(result);

        }

    }

    /**
     * Turns local notification delivery for the characteristic on or off, then writes the matching
     * value to its descriptors. The caller is answered as soon as setCharacteristicNotification
     * returns, without waiting for the descriptor writes, which are only logged in
     * onDescriptorWrite. Incoming values then arrive as BluetoothCharacteristicChange app events.
     */
    public void setCharacteristicNotify(String param, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "setCharacteristicNotify() called with: param = [" + param + "], callbackContext = [" + callbackContext + "]");
        try {
            JSONObject params = JSONObject.parseObject(param);
            JSONObject characteristic = params.getJSONObject("characteristic");
            String uuid = characteristic.getString("uuid");
            String enable = params.getString("enable"); //true or false

            // enable goes through Boolean.parseBoolean, where only "true" in any letter case means
            // on. "1" or "yes" pass this emptiness check but switch notifications off.
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(enable)) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("both uuid and enable are necessary ");
                callbackContext.fail(result);
                return;
            }

            if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                List<BluetoothGattService> serviceList = mBluetoothGatt.getServices();
                for (BluetoothGattService service : serviceList) {
                    BluetoothGattCharacteristic characteristic1 = service.getCharacteristic(UUID.fromString(uuid));
                    if (characteristic1 != null) {
                        boolean result = mBluetoothGatt.setCharacteristicNotification(characteristic1, Boolean.parseBoolean(enable));

                        if (result) {
                            List<BluetoothGattDescriptor> descriptors = characteristic1.getDescriptors();
                            if (descriptors != null && descriptors.size() > 0) {
                                for (BluetoothGattDescriptor descriptor : descriptors) {
                                    // The same enable or disable value is written to every
                                    // descriptor of the characteristic, and the boolean returned
                                    // by writeDescriptor is not checked.
                                    descriptor.setValue(Boolean.parseBoolean(enable)
                                            ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                    mBluetoothGatt.writeDescriptor(descriptor);
                                }
                            }
                        }
                        if (result) {
                            BridgeResult r = new BridgeResult();
                            r.setErrorCode(QAP_SUCCESS);
                            callbackContext.success(r);
                        } else {
                            BridgeResult r = new BridgeResult();
                            r.setErrorCode(QAP_FAILED);
                            r.setErrorMsg("can not set characteristic with uuid " + uuid + " to value " + enable);
                            callbackContext.fail(r);
                        }

                        return;
                    }
                }

                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("can not find characteristic with uuid " + uuid);
                callbackContext.fail(result);
            } else {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("setCharacteristicNotify requires api level 18 but current is  " + Build.VERSION.SDK_INT);
                callbackContext.fail(result);
            }
        } catch (Exception e) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("setCharacteristicNotify with exception  " + e);
            callbackContext.fail(result);
        }
    }

    /**
     * Registers at most once per open session, listening for adapter on/off changes.
     * releaseResource unregisters it and clears the field.
     */
    private void registerBluetoothStateChangedReceiver(Context mContext) {
        if (mBluetoothStateChangedReceiver == null) {
            mBluetoothStateChangedReceiver = new BluetoothStateChangedReceiver();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(mBluetoothStateChangedReceiver, filter);
        }
    }

    /**
     * Frees resources only when the finishing app id matches the current owner, so teardown of
     * another plugin leaves Bluetooth in use untouched. currentPluginId keeps its value.
     */
    public void onDestroy(Context context, String appId) {
        if (TextUtils.equals(currentPluginId, appId)) {
            releaseResource(context);
        }
    }

    /**
     * Sends the event under the key extra. data is wrapped as {"info": data} and stored as a JSON
     * string in the value extra. For a state event the value reads
     * {"info":{"available":true,"discovering":false,"event":"BluetoothStateChange"}}.
     * LocalBroadcastManager keeps delivery inside this process.
     */
    private void sendGlobalEventBroadcast(Context mContext, String key, JSONObject data) {
        IWBLogUtils.d(TAG, "sendGlobalEventBroadcast() called with: mContext = [" + mContext + "], key = [" + key + "], object = [" + data + "]");
        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", key);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("info", data);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", jsonObject.toJSONString());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Uses the same envelope, but the action ends in the plugin id, so only receivers registered
     * for that plugin's action get it. A type extra of 0 is added.
     */
    private void sendAppEventBroadcast(Context mContext, String key, JSONObject data, String pluginId) {
        IWBLogUtils.d(TAG, "sendAppEventBroadcast() called with: mContext = [" + mContext + "], key = [" + key + "], object = [" + data + "], pluginId = [" + pluginId + "]");
        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_app_" + pluginId);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", key);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.type", 0);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("info", data);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", jsonObject.toJSONString());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Handles link and discovery outcomes on the main thread. On connect, it emits
     * BluetoothConnectionChange and answers the pending connect. On disconnect, it closes the
     * client, then either schedules a retry for status "133" or fails the pending connect and
     * emits connected=false, and finally answers a pending disconnect. On services discovered, it
     * emits one BluetoothServiceFound and one BluetoothCharacteristicFound app event.
     */
    private void resolveBLEAction(Context context, String action, final String pluginid, String status) {

        if (ACTION_GATT_CONNECTED.equals(action)) {
            if (mConnectBluetoothDevice != null) {
                JSONObject data = new JSONObject();
                data.put("connected", true);
                data.put("event", "BluetoothConnectionChange");
                JSONObject device = new JSONObject();
                device.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                device.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                device.put("type", "peripheral");
                device.put("rssi", mConnectBluetoothDevice.rssi);
                data.put("device", device);
                sendGlobalEventBroadcast(context, "BluetoothConnectionChange", data);
            }

            // Nulling the wrapper on success means the next connect starts with retryTimes 0.
            if (mConnectCallbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_SUCCESS);
                mConnectCallbackContext.callbackContext.success(result);
                mConnectCallbackContext = null;
            }

        } else if (ACTION_GATT_DISCONNECTED.equals(action)) {

            // The client is closed before any retry, and doConnect then opens a new one.
            if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            if (mConnectCallbackContext != null) {

                // status 133 is retried a few times with a growing delay
                if (TextUtils.equals(status, "133") && mConnectCallbackContext.retryTimes <= 2) {
                    IWBLogUtils.d(TAG, "resolveBLEAction: 133 retry times =  " + mConnectCallbackContext.retryTimes);
                    // The delay uses retryTimes before the increment. Attempts run after 0, 200
                    // and 400 ms while retryTimes goes 0→1, 1→2 and 2→3. A fourth 133 finds
                    // retryTimes 3, fails the connect and emits connected=false. Any earlier
                    // return skips the disconnect answer further down.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The count is raised on the main thread just before reconnecting,
                                // so the next 133 sees the new value when it computes its delay.
                                mConnectCallbackContext.retryTimes = mConnectCallbackContext.retryTimes + 1;
                                doConnect(context, mConnectCallbackContext.callbackContext, mConnectBluetoothDevice, pluginid);
                            } catch (Exception e) {
                                // If the retry throws, the original caller is failed and
                                // connected=false is emitted, as in the non-retry failure path.
                                e.printStackTrace();
                                BridgeResult result = new BridgeResult();
                                result.setData("connect error with status code " + status + " and retry failed " + e.getMessage());
                                result.setErrorCode(QAP_FAILED);
                                mConnectCallbackContext.callbackContext.fail(result);
                                mConnectCallbackContext = null;
                                if (mConnectBluetoothDevice != null) {
                                    JSONObject data = new JSONObject();
                                    data.put("connected", false);
                                    data.put("event", "BluetoothConnectionChange");
                                    JSONObject device = new JSONObject();
                                    device.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                                    device.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                                    device.put("type", "peripheral");
                                    device.put("rssi", mConnectBluetoothDevice.rssi);
                                    data.put("device", device);
                                    mConnectBluetoothDevice = null;
                                    sendGlobalEventBroadcast(context, "BluetoothConnectionChange", data);
                                }

                            }
                        }
                    }, mConnectCallbackContext.retryTimes * 200);
                    return;

                } else {

                    // Any other status, or retries used up, fails the connect. The status text
                    // goes into data, and the device is reported gone.
                    BridgeResult result = new BridgeResult();
                    result.setData("connect error with status code " + status);
                    result.setErrorCode(QAP_FAILED);
                    mConnectCallbackContext.callbackContext.fail(result);
                    mConnectCallbackContext = null;
                    if (mConnectBluetoothDevice != null) {
                        JSONObject data = new JSONObject();
                        data.put("connected", false);
                        data.put("event", "BluetoothConnectionChange");
                        JSONObject device = new JSONObject();
                        device.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                        device.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                        device.put("type", "peripheral");
                        device.put("rssi", mConnectBluetoothDevice.rssi);
                        data.put("device", device);
                        mConnectBluetoothDevice = null;
                        sendGlobalEventBroadcast(context, "BluetoothConnectionChange", data);
                    }
                }
            } else {

                // No pending connect means an established link dropped or was closed by
                // disconnect, so only the connected=false event is sent.
                if (mConnectBluetoothDevice != null) {
                    JSONObject data = new JSONObject();
                    data.put("connected", false);
                    data.put("event", "BluetoothConnectionChange");
                    JSONObject device = new JSONObject();
                    device.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                    device.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                    device.put("type", "peripheral");
                    device.put("rssi", mConnectBluetoothDevice.rssi);
                    data.put("device", device);
                    mConnectBluetoothDevice = null;
                    sendGlobalEventBroadcast(context, "BluetoothConnectionChange", data);
                }
            }

            // A pending disconnect is answered last, after the link events, whichever branch ran
            // above.
            if (mDisConnectCallbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_SUCCESS);
                mDisConnectCallbackContext.success(result);
                mDisConnectCallbackContext = null;
            }

        } else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {

            // Each characteristic entry embeds the same service object that is also placed in the
            // services list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mBluetoothGatt != null) {
                List<BluetoothGattService> serviceList = mBluetoothGatt.getServices();
                JSONArray services = new JSONArray();
                JSONArray characteristics = new JSONArray();
                for (BluetoothGattService item : serviceList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uuid", item.getUuid());
                    jsonObject.put("type", "service");
                    jsonObject.put("isPrimary", item.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    services.add(jsonObject);

                    List<BluetoothGattCharacteristic> characteristicList = item.getCharacteristics();
                    for (BluetoothGattCharacteristic c : characteristicList) {
                        JSONObject cha = new JSONObject();
                        cha.put("uuid", c.getUuid());
                        cha.put("type", "characteristic");
                        cha.put("readable",
                                (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                        cha.put("writable",
                                (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                                        || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                                        > 0);
                        cha.put("notifiable",
                                (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                        cha.put("broadcast",
                                (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);

                        cha.put("service", jsonObject);

                        characteristics.add(cha);
                    }
                }

                // Services and characteristics go out as two separate app events to the plugin
                // that made the connection.
                JSONObject data = new JSONObject();
                data.put("services", services);
                data.put("event", "BluetoothServiceFound");
                sendAppEventBroadcast(context, "BluetoothServiceFound", data, pluginid);

                JSONObject characterJsonObject = new JSONObject();
                characterJsonObject.put("characteristics", characteristics);
                characterJsonObject.put("event", "BluetoothCharacteristicFound");
                sendAppEventBroadcast(context, "BluetoothCharacteristicFound", characterJsonObject, pluginid);

            } else {
                IWBLogUtils.d("ACTION GATT SERVICE FOUND BUT API IS TOO LOW");
            }
        }
    }

    /**
     * Handles characteristic-level results. Changed: the value is decoded as GBK into "value",
     * which is left out when empty, and BluetoothCharacteristicChange is emitted with the
     * characteristic's flags and owning service. Data available: the pending read is answered with
     * the decoded string, or "" for a zero-length value. Write success: the pending write is
     * answered. Below API 18, pending reads and writes are failed instead.
     */
    private void resolveBLEAction(Context context, String action, BluetoothGattCharacteristic c, String pluginId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ACTION_GATT_CHARACTERISTICS_CHANGED.equals(action)) {
                JSONObject data = new JSONObject();
                byte[] bytes = c.getValue();
                if (bytes != null && bytes.length > 0) {
                    // For example, the bytes 0x48 0x69 decode to "Hi", since GBK matches ASCII
                    // below 0x80. Multi-byte sequences decode as GBK characters.
                    String result = new String(bytes, Charset.forName("GBK"));
                    data.put("value", result);
                }
                data.put("event", "BluetoothCharacteristicChange");
                JSONObject c1 = new JSONObject();
                c1.put("uuid", c.getUuid());
                c1.put("type", "characteristic");
                c1.put("readable",
                        (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                c1.put("writable",
                        (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                                || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                                > 0);
                c1.put("notifiable",
                        (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                c1.put("broadcast",
                        (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);

                JSONObject ser = new JSONObject();
                ser.put("uuid",
                        c.getService().getUuid());
                ser.put("type", "service");
                ser.put("isPrimary",
                        c.getService().getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);

                c1.put("service", ser);
                data.put("characteristic", c1);

                data.put("event", "BluetoothCharacteristicChange");

                sendAppEventBroadcast(context, "BluetoothCharacteristicChange", data, pluginId);
            } else if (ACTION_DATA_AVAILABLE.equals(action)) {


                byte[] bytes = c.getValue();

                if (bytes != null && bytes.length > 0) {
                    String data = null;
                    if (bytes != null && bytes.length > 0) {
                        data = new String(bytes, Charset.forName("GBK"));
                    }
                    // A read result with no waiting caller is only logged.
                    if (mReadCharacteristicCallback != null) {
                        JSONObject object = new JSONObject();
                        object.put("value", data);
                        BridgeResult result = new BridgeResult();
                        result.setData(object);
                        result.setErrorCode(QAP_SUCCESS);
                        mReadCharacteristicCallback.success(result);
                        mReadCharacteristicCallback = null;
                    } else {
                        IWBLogUtils.e(TAG, "resolveBLEAction: mReadCharacteristicCallback is null");
                    }
                } else if (mReadCharacteristicCallback != null) {
                    // A zero-length value is answered with an empty string.
                    JSONObject object = new JSONObject();
                    object.put("value", "");
                    BridgeResult result = new BridgeResult();
                    result.setData(object);
                    result.setErrorCode(QAP_SUCCESS);
                    mReadCharacteristicCallback.success(result);
                    mReadCharacteristicCallback = null;
                }

            } else if (ACTION_DATA_WRITE_SUCCESS.equals(action)) {
                // The pending write is answered without any value; only the success code is
                // returned.
                if (mWriteCharacteristicCallback != null) {

                    IWBLogUtils.d("write success callback " + c.getUuid());

                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_SUCCESS);
                    mWriteCharacteristicCallback.success(result);
                    mWriteCharacteristicCallback = null;

                } else {
                    IWBLogUtils.e(TAG, "resolveBLEAction: mWriteCharacteristicCallback is null");
                }
            }
        } else {
            if (ACTION_GATT_CHARACTERISTICS_CHANGED.equals(action)) {
                IWBLogUtils.d(TAG, "resolveBLEAction: android api not support" + action);
            } else if (ACTION_DATA_AVAILABLE.equals(action)) {
                if (mReadCharacteristicCallback != null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("android api not support");
                    mReadCharacteristicCallback.fail(result);
                    mReadCharacteristicCallback = null;
                }
            } else if (ACTION_DATA_WRITE_SUCCESS.equals(action)) {
                if (mWriteCharacteristicCallback != null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("android api not support");
                    mWriteCharacteristicCallback.fail(result);
                    mWriteCharacteristicCallback = null;
                }
            }
        }

    }

    /**
     * The shared failure for calls that need the adapter before open or after close. Its message
     * tells the caller to call open() first.
     */
    private void adapterNotAvailableCallback(CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILED");
        bridgeResult.setErrorMsg("adapter not available, call open() first ");
        callbackContext.fail(bridgeResult);
    }

    private void adapterNotAvailableCallback(CallbackContext callbackContext, String msg) {
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILED");
        bridgeResult.setErrorMsg(msg);
        callbackContext.fail(bridgeResult);
    }


    /**
     * Reports only the settled ON and OFF states, so turning-on and turning-off transitions are
     * ignored. A missing extra reads as STATE_OFF. discovering is true only when the adapter is
     * on, open has run, and a scan is active.
     */
    class BluetoothStateChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    JSONObject result = new JSONObject();
                    result.put("available", state == BluetoothAdapter.STATE_ON);
                    result.put("discovering",
                            state == BluetoothAdapter.STATE_ON && mBluetoothAdapter != null &&
                                    (mBluetoothAdapter.isDiscovering() || isDiscovering));

                    result.put("event", "BluetoothStateChange");
                    sendGlobalEventBroadcast(context, "BluetoothStateChange", result);
                }
            }
        }
    }


    /**
     * Every handler except onDescriptorWrite re-posts its work to mHandler, so the shared fields
     * are read and written on the main thread. context and pluginId are fixed at creation and used
     * for every event this callback produces.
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
         * Connected and disconnected states go to resolveBLEAction. Any other new state, such as
         * connecting or disconnecting, fails both a pending connect and a pending disconnect, with
         * the status placed in the data.
         */
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onConnectionStateChange() called with: gatt = [" + gatt + "], status = [" + status + "], newState = [" + newState + "]");

                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // status is passed as text so resolveBLEAction can compare it with "133".
                        resolveBLEAction(context, ACTION_GATT_CONNECTED, pluginId, status + "");
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        resolveBLEAction(context, ACTION_GATT_DISCONNECTED, pluginId, status + "");
                    } else {
                        if (mConnectCallbackContext != null) {
                            BridgeResult result = new BridgeResult();
                            result.setData("connect error with status code " + status);
                            result.setErrorCode(QAP_FAILED);
                            mConnectCallbackContext.callbackContext.fail(result);
                            mConnectCallbackContext = null;
                        }
                        if (mDisConnectCallbackContext != null) {
                            BridgeResult result = new BridgeResult();
                            result.setData("connect error with status code " + status);
                            result.setErrorCode(QAP_SUCCESS);
                            mDisConnectCallbackContext.fail(result);
                            mDisConnectCallbackContext = null;
                        }

                    }
                }
            });
        }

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
         * On success, the getServices caller is answered first and then the discovery events are
         * sent. On failure, only that caller is answered. Statuses 129 and 133 are also logged;
         * otherwise both failure branches do the same.
         */
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onServicesDiscovered() called with: gatt = [" + gatt + "], status = [" + status + "]");
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // onServicesCallback reads mBluetoothGatt without a check, so it is tested
                        // here.
                        if (mGetServiceCallbackContext != null && mBluetoothGatt != null) {
                            onServicesCallback(mGetServiceCallbackContext);
                            mGetServiceCallbackContext = null;
                        }
                        resolveBLEAction(context, ACTION_GATT_SERVICES_DISCOVERED, pluginId, status + "");
                    } else {
                        if (status == 129 || status == 133) {
                            if (mGetServiceCallbackContext != null) {
                                BridgeResult result = new BridgeResult();
                                result.setData("read error with status code " + status);
                                result.setErrorCode(QAP_FAILED);
                                mGetServiceCallbackContext.fail(result);
                                mGetServiceCallbackContext = null;
                            }
                            IWBLogUtils.e("onServicesDiscovered + status" + status);

                        } else {
                            if (mGetServiceCallbackContext != null) {
                                BridgeResult result = new BridgeResult();
                                result.setData("read error with status code " + status);
                                result.setErrorCode(QAP_FAILED);
                                mGetServiceCallbackContext.fail(result);
                                mGetServiceCallbackContext = null;
                            }
                        }
                    }
                }
            });

        }

        /**
         * A successful read is decoded and answered in resolveBLEAction. Any other status fails
         * the pending read with that status in the data.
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
                            BridgeResult result = new BridgeResult();
                            result.setData("read error with status code " + status);
                            result.setErrorCode(QAP_FAILED);
                            mReadCharacteristicCallback.fail(result);
                            mReadCharacteristicCallback = null;
                        }
                    }
                }
            });

        }

        /**
         * A successful write answers the pending write through resolveBLEAction. Any other status
         * fails it with the status in the data.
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
                            BridgeResult result = new BridgeResult();
                            result.setErrorCode(QAP_FAILED);
                            result.setData("write error with status code " + status);
                            mWriteCharacteristicCallback.fail(result);
                            mWriteCharacteristicCallback = null;
                        }
                    }
                }
            });

        }

        /**
         * Runs on the calling thread rather than the handler and only logs;
         * setCharacteristicNotify has already answered its caller.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            IWBLogUtils.d(TAG, "onDescriptorWrite() called with: gatt = [" + gatt + "], descriptor = [" + descriptor + "], status = [" + status + "]");
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    }

    /**
     * Reports each device once per scan. Devices already in the map are skipped, and the map
     * insert plus a single-device BluetoothDevicesFound event are posted to the main handler.
     * Later sightings of the same address do not update its rssi.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    class BLEScanCallback implements BluetoothAdapter.LeScanCallback {

        private Context context;
        private String pluginid;

        BLEScanCallback(Context context, String pluginid) {
            this.context = context;
            this.pluginid = pluginid;
        }

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Deduplication is by MAC address. startDiscovery clears the map, so a new scan
            // reports every device again.
            if (!mScannedDeviceList.containsKey(device.getAddress())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RSSIBluetoothDevice value = new RSSIBluetoothDevice(device, rssi);
                        mScannedDeviceList.put(device.getAddress(), value);

                        JSONObject jsonDevice = new JSONObject();
                        jsonDevice.put("uuid", device.getAddress());
                        jsonDevice.put("name", device.getName());
                        jsonDevice.put("type", "peripheral");
                        jsonDevice.put("rssi", rssi);
                        jsonDevice.put("advertisData", device.getAddress());
                        JSONArray devices = new JSONArray();
                        devices.add(jsonDevice);
                        JSONObject data = new JSONObject();
                        data.put("devices", devices);
                        data.put("event", "BluetoothDevicesFound");
                        sendAppEventBroadcast(context, "BluetoothDevicesFound", data, pluginid);
                    }
                });
            }
        }
    }


    /**
     * Pairs a device with the RSSI from its first sighting in the current scan. getDevices and the
     * connection events report that stored value.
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
     * Wraps the pending connect callback with the number of status-133 retries already made.
     * doConnect swaps callbackContext in place, so the count survives each retry until the connect
     * succeeds or finally fails.
     */
    class BLECallbackContextWrapper {
        public CallbackContext callbackContext;
        public volatile int retryTimes = 0;

        BLECallbackContextWrapper(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
            this.retryTimes = 0;
        }
    }

}
