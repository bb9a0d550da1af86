/*
 * Exposes Bluetooth operations to pages. Most methods forward params and the callback to the
 * BluetoothManager singleton, adding the context and plugin id where that call takes them. Only
 * open does work itself. It fails when no adapter exists, asks the user to enable Bluetooth
 * through a system activity when the adapter is off, and otherwise opens at once. The enable
 * request comes back through onActivityResult, which either finishes the open or fails the
 * callback it receives.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

public class IWBBluetooth extends ApiPlugin {
    private static final String TAG = "IWBBluetooth";
    public static final String OPEN_BLUETOOTH = "openBluetooth";
    public static final String QAP_SUCCESS = "QAP_SUCCESS";
    public static final String QAP_FAILED = "QAP_FAILURE";
    /**
     * Refreshed from the default adapter on every open call and not read by any other method here.
     */
    private BluetoothAdapter mBluetoothAdapter;

    @IWBPluginAnno(runOnUIThread = true)
    public void open(String params, CallbackContext callbackContext) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            adapterNotAvailableCallback(callbackContext);
            return;
        }

        // When Bluetooth is off and an Activity is available, the callback passed here is not
        // answered directly. The outcome is reported later through onActivityResult, using the
        // callback that method receives.
        if (!mBluetoothAdapter.isEnabled()) {
            // Starting the enable dialog needs an Activity. Any other context fails at once with
            // the same reply as a missing adapter.
            if (mContext instanceof Activity) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity)mContext).startActivityForResult(enableBtIntent,saveRequest(OPEN_BLUETOOTH));
            }
            else {
                adapterNotAvailableCallback(callbackContext);
            }
        }else{
            BluetoothManager.getInstance().open(mPageContext.getPluginId(), mContext, params, callbackContext);
        }
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void close(String params, CallbackContext callbackContext) {
        BluetoothManager.getInstance().close(mContext, params, callbackContext);
    }

    /**
     * 获取蓝牙适配器状态，是否开启
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void getState(String params, CallbackContext callbackContext) {
        BluetoothManager.getInstance().getState(params, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void startDiscovery(String params, CallbackContext callbackContext) {
        // Discovery and connect also receive the plugin id, unlike most other forwarded calls.
        BluetoothManager.getInstance().startDiscovery(mContext,params, callbackContext,mPageContext.getPluginId());
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void stopDiscovery(String params, CallbackContext callbackContext) {
        BluetoothManager.getInstance().stopDiscovery(mContext,params, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void getDevices(String params, CallbackContext callbackContext){
        BluetoothManager.getInstance().getDevices(params, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void connect(String param, CallbackContext callbackContext) {
        BluetoothManager.getInstance().connect(mContext,param,callbackContext,mPageContext.getPluginId());
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void disconnect(String param, CallbackContext callbackContext){
        BluetoothManager.getInstance().disconnect(mContext,param,callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void getServices(String param, CallbackContext callbackContext) {
        BluetoothManager.getInstance().getServices(param,callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void getCharacteristics(String param, CallbackContext callbackContext) {
        BluetoothManager.getInstance().getCharacteristics(param,callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void readCharacteristic(String param,CallbackContext callbackContext){
        BluetoothManager.getInstance().readCharacteristic(param,callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void writeCharacteristic(String param,CallbackContext callbackContext){
        BluetoothManager.getInstance().writeCharacteristic(param,callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void setCharacteristicNotify(String param,CallbackContext callbackContext){
        BluetoothManager.getInstance().setCharacteristicNotify(param,callbackContext);
    }


    /**
     * The base handler runs first. Only results keyed OPEN_BLUETOOTH are handled here, and other
     * keys are ignored.
     */
    @Override
    public void onActivityResult(CallbackContext context,String requestKey,int requestCode,int resultCode, Intent data) {
        super.onActivityResult(context,requestKey, requestCode, resultCode, data);
        if(OPEN_BLUETOOTH.equals(requestKey)){
            if(resultCode == Activity.RESULT_OK){
                // After the user enables Bluetooth, open runs with null params, so the params of
                // the first open call are not passed on.
                BluetoothManager.getInstance().open(mPageContext.getPluginId(), mContext,null, context);
            }else{
                // A cancelled or refused enable request fails with code QAP_FAILURE, empty data
                // and a fixed message.
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setData("");
                result.setErrorMsg("bluetooth open failed");
                context.fail(result);
            }
        }
    }

    /**
     * Builds the shared failure reply for a missing adapter, or for a non-Activity context while
     * Bluetooth is off.
     */
    private void adapterNotAvailableCallback(CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_FAILED");
        result.setErrorMsg("adapter not available");
        callbackContext.fail(result);
    }
}
