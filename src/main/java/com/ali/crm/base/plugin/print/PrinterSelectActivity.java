/*
 * Lets the user pick a Bluetooth printer and returns the chosen one to the caller. onCreate checks
 * for an adapter, registers the two receivers, and binds GpPrintService, asking the system to
 * enable Bluetooth first if needed. Once bound, onServiceConnected restores the printer passed in
 * by the launching intent and starts discovery, and found devices fill the unconnected list.
 * Tapping a device opens its port, closing the current one first if still connected. Status
 * broadcasts then move models between the two lists, and finish() hands back whichever printer is
 * in the connected list.
 */
package com.ali.crm.base.plugin.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.service.GpPrintService;

import java.util.ArrayList;

/**
 * Both lists are read directly by the inner adapters, so each change to either list is followed by
 * notifyDataSetChanged on the matching adapter.
 */
public class PrinterSelectActivity extends BaseActivity {
    private static final String TAG = PrinterSelectActivity.class.getSimpleName();

    /**
     * Request code passed to the enable-Bluetooth prompt and matched again in onActivityResult.
     */
    public static final int REQUEST_ENABLE_BT = 2;
    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;
    /**
     * Set true by status code 2 and cleared by codes 0 and 5; while it is true, taps on either
     * list only show a "changing status" toast.
     */
    private boolean isHandleConnecting;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Treated as holding one current printer: callers read only index 0, and the code-5 branch
     * clears the list before adding.
     */
    private ArrayList<PrinterModel> connectedList = new ArrayList<>();
    private ArrayList<PrinterModel> unconnectedList = new ArrayList<>();

    private ListView connectedListview;
    private BaseAdapter connectedAdapter;

    private ListView unconnectedListview;
    private BaseAdapter unconnectedAdapter;

    /**
     * connectedModel is the printer being disconnected and unconnectedModel the one being
     * connected; they are set before a port call so the status receiver knows which rows to
     * update.
     */
    private PrinterModel connectedModel;
    private PrinterModel unconnectedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_bluetooth_list);

        // 获得BluetoothAdapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 是否支持蓝牙
        if (bluetoothAdapter == null) {
            // No receivers are registered on this path, and onDestroy skips unregistering through
            // the same null check; finish() reports RESULT_CANCELED because the connected list is
            // still empty.
            UIHelper.showToastAsCenter(this, getString(R.string.print_bluetooth_not_supported));
            finish();
        } else {
            // 初始化view
            initView();

            // Registered on both the enabled and the disabled path, so onDestroy can unregister
            // whenever an adapter exists.
            addReceiver();

            // When Bluetooth is off, binding the service is deferred until onActivityResult
            // reports that the user accepted the prompt.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                connection();
            }
        }
    }

    private void connection() {
        // Kept in a field so onDestroy unbinds only when a bind was made; the rest of the setup
        // continues in onServiceConnected.
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);
        // 绑定PrinterService
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    // 添加广播
    private void addReceiver() {
        // 注册接收 查找到设备 action的Receiver
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(foundReceiver, intent);

        // 连接状态
        IntentFilter intent1 = new IntentFilter();
        intent1.addAction("action.connect.status");
        registerReceiver(connectStatusReceiver, intent1);
    }

    private BroadcastReceiver connectStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.connect.status".equals(action)) {
                // A broadcast without this extra reads as 0 and so goes through the reset branch
                // below.
                int type = intent.getIntExtra("connect.status", 0);
                intent.getIntExtra("printer.id", 0);
                Logger.d(TAG, "connect status " + type);
                // Code 2 only marks rows as in progress and blocks further taps; no list
                // membership changes until code 0 or 5 arrives.
                if (type == 2) {
                    isHandleConnecting = true;
                    if (connectedModel != null) {
                        // 连接中的连接处于切断状态
                        connectedModel.setConnectStatus("unconnecting");
                        connectedAdapter.notifyDataSetChanged();
                    }
                    if (unconnectedModel != null) {
                        // 连接中的未连接处于连接状态
                        unconnectedModel.setConnectStatus("connecting");
                        unconnectedAdapter.notifyDataSetChanged();
                    }
                } else if (type == 0) {
                    isHandleConnecting = false;
                    if (connectedModel != null) {
                        // 连接中的切断状态：标识为未连接
                        UIHelper.showToastAsCenter(PrinterSelectActivity.this, getString(R.string.print_unconnect_success));
                        connectedModel.setConnectStatus("unconnected");
                        // 切断状态的连接机到未连接的向量中
                        unconnectedList.add(0, connectedModel);

                        // 清空连接缓存
                        LocalAccessor.getInstance().saveObject("connectedModel", null);

                        //重新设置连接的打印机
                        connectedList.clear();
                        connectedModel = null;

                        //UI重新加载
                        connectedAdapter.notifyDataSetChanged();
                        unconnectedAdapter.notifyDataSetChanged();

                        // 连接中的切断处理完成 如果有待连接状态，连接
                        if (unconnectedModel != null && "tobeconnected".equals(unconnectedModel.getConnectStatus())) {
                            connectToDevice(unconnectedModel);
                        }
                    }
                    // A pending switch keeps tobeconnected and is skipped here. Otherwise a code 0
                    // while connecting means the attempt failed, so the row is reset and the model
                    // dropped.
                    if (unconnectedModel != null && !"tobeconnected".equals(unconnectedModel.getConnectStatus())) {
                        // 未连接中的连接处理,重置状态
                        UIHelper.showToastAsCenter(PrinterSelectActivity.this, getString(R.string.print_invalid_device));
                        unconnectedModel.setConnectStatus("unconnected");
                        unconnectedAdapter.notifyDataSetChanged();
                        unconnectedModel = null;
                    }
                } else if (type == 5) {
                    // The newly connected printer replaces the connected list and is saved under
                    // the same "connectedModel" key that the code-0 branch clears.
                    isHandleConnecting = false;
                    if (unconnectedModel != null) {
                        UIHelper.showToastAsCenter(PrinterSelectActivity.this, getString(R.string.print_connect_success));
                        // 未连接中的连接状态，更新连接机
                        unconnectedModel.setConnectStatus("connected");

                        // 重置连接机
                        connectedList.clear();
                        connectedList.add(unconnectedModel);
                        LocalAccessor.getInstance().saveObject("connectedModel", unconnectedModel);

                        //清除连接中的未连接机
                        unconnectedList.remove(unconnectedModel);
                        unconnectedModel = null;

                        // 刷新UI
                        connectedAdapter.notifyDataSetChanged();
                        unconnectedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // The found device comes from the broadcast's EXTRA_DEVICE parcel.
                BluetoothDevice fDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.d(TAG, "ACTION_FOUND getName:" + fDevice.getName() + "getAddress:" + fDevice.getAddress());
                // Devices with a blank name are listed under the print_unknown string.
                String name = StringUtil.isBlank(fDevice.getName()) ? getString(R.string.print_unknown) : fDevice.getName();
                PrinterModel model = new PrinterModel(name, fDevice.getAddress());
                // Duplicate detection here and below depends on PrinterModel.equals.
                Logger.d(TAG, "unconnectedList.contains" + unconnectedList.contains(model));

                // 已连接过的机器不再显示
                if (connectedList.size() > 0 && model.equals(connectedList.get(0))) {
                    return;
                }

                //显示新机/未重复的机器
                if (!unconnectedList.contains(model)) {
                    unconnectedList.add(model);
                    unconnectedAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Only logged; the scan is not restarted when it ends.
                Logger.d(TAG, "ACTION_DISCOVERY_FINISHED");
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭服务
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (conn != null) {
            unbindService(conn);
        }
        // 不支持蓝牙时广播未注册
        if (bluetoothAdapter != null) {
            unregisterReceiver(foundReceiver);
            unregisterReceiver(connectStatusReceiver);
        }
    }

    private void initView() {
        View back = findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new BackButtonOnClickListener(this));

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.print_select));

        //已连接机
        connectedListview = (ListView) findViewById(R.id.connected_device);
        connectedAdapter = new ConnectedAdapter(PrinterSelectActivity.this);
        connectedListview.setAdapter(connectedAdapter);


        //未连接机
        unconnectedListview = (ListView) findViewById(R.id.unconnected_device);
        unconnectedAdapter = new UnconnectedAdapter(PrinterSelectActivity.this);
        unconnectedListview.setAdapter(unconnectedAdapter);
        // Only the unconnected list takes item clicks; the connected row is driven by its cutoff
        // button in ConnectedAdapter.
        unconnectedListview.setOnItemClickListener(unconnectedItemClickListener);
    }

    private AdapterView.OnItemClickListener unconnectedItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.d(TAG, "unconnected onItemClick");
            if (isHandleConnecting) {
                // 连接切换中
                UIHelper.showToastAsCenter(PrinterSelectActivity.this, getString(R.string.print_changing_status));
            } else {
                // 连接前 关闭搜索
                bluetoothAdapter.cancelDiscovery();
                unconnectedModel = unconnectedList.get(position);
                // The live status is checked through the bound service, not just list membership.
                // If the current printer is still connected, it is closed first and the tapped one
                // waits as tobeconnected for the code-0 handler.
                if (connectedList.size() > 0 && PrintUtil.checkConnectStatus(mGpService, (connectedList.get(0)))) {
                    // 以前已经连接过并且正处在连接中的状态，切断连接
                    unconnectedModel.setConnectStatus("tobeconnected");
                    connectedModel = connectedList.get(0);
                    disConnectToDevice(connectedModel);
                } else {
                    connectToDevice(unconnectedModel);
                }
            }
        }
    };

    private void disConnectToDevice(PrinterModel printerModel) {
        // The connection is checked again; if it has already dropped, no port call is made and the
        // row states stay as they were.
        if (connectedList.size() > 0 && PrintUtil.checkConnectStatus(mGpService, (connectedList.get(0)))) {
            try {
                // 关闭端口，传入打印机ID
                mGpService.closePort(printerModel.getPrinterId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The outcome is not returned here but arrives later through connectStatusReceiver; a
     * RemoteException is only printed.
     */
    private void connectToDevice(PrinterModel printerModel) {
        try {
            // 打开端口,传入打印机ID，类型-蓝牙，打印机地址，端口号
            mGpService.openPort(printerModel.getPrinterId(), 4, printerModel.getDeviceAddress(), 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //连接服务
    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "onServiceDisconnected");
            // Cleared so that later calls see no service after the connection is lost.
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "onServiceConnected");
            mGpService = GpService.Stub.asInterface(service);

            // Runs after mGpService is assigned because the restore check queries the service;
            // discovery starts afterwards, so a found device matching the restored printer is
            // filtered out.
            getDeviceList();

            discoveryDevice();
        }
    }

    /**
     * 获取已连接过的机器数据
     */
    protected void getDeviceList() {
        // This local variable leaves the connectedModel field untouched; the extra uses the same
        // key that finish() writes into its result.
        PrinterModel connectedModel = (PrinterModel)getIntent().getSerializableExtra("connectedModel");
        // The passed-in printer is shown as connected only if the service still reports it
        // connected.
        if (PrintUtil.checkConnectStatus(mGpService, connectedModel)) {
            connectedList.add(connectedModel);
            connectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user refuses, only a toast is shown: no service is bound, no scan starts, and
        // both lists stay empty.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                connection();
            } else {
                UIHelper.showToastAsCenter(this, getString(R.string.print_bluetooth_denied));
            }
        }
    }

    // 开启搜索
    private void discoveryDevice() {
        // Cancelling an active scan first makes each call start a fresh discovery.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Shared by both adapters: the unconnected rows fill only connecting, and the connected rows
     * fill only cutoff.
     */
    class ViewHolder {
        TextView device_name;
        TextView connecting;
        TextView cutoff;
    }

    class UnconnectedAdapter extends BaseAdapter {

        private Context context;

        public UnconnectedAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return unconnectedList.size();
        }

        @Override
        public Object getItem(int position) {
            return unconnectedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder itemView;
            // Recycled rows keep their holder in the view tag, so views are looked up only when a
            // row is first inflated.
            if (convertView == null) {
                itemView = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.print_unconnected_item, parent, false);
                itemView.device_name = (TextView) convertView.findViewById(R.id.device_name);
                itemView.connecting = (TextView) convertView.findViewById(R.id.connecting);

                convertView.setTag(itemView);
            } else {
                itemView = (ViewHolder) convertView.getTag();
            }

            PrinterModel printerModel = unconnectedList.get(position);

            // 从切断状态到连接状态的过程
            final boolean isToggling = "connecting".equals(printerModel.getConnectStatus()) ||
                                    "tobeconnected".equals(printerModel.getConnectStatus());
            // The progress label shows while a connect is pending, whether it waits on a
            // disconnect or is already under way.
            itemView.connecting.setVisibility(isToggling ? View.VISIBLE : View.GONE);
            itemView.device_name.setText(printerModel.getDeviceName());

            return convertView;
        }
    }

    class ConnectedAdapter extends BaseAdapter {

        private Context context;

        public ConnectedAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return connectedList.size();
        }

        @Override
        public Object getItem(int position) {
            return connectedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder itemView;
            if (convertView == null) {
                itemView = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.print_connected_item, parent, false);
                itemView.device_name = (TextView) convertView.findViewById(R.id.device_name);
                itemView.cutoff = (TextView) convertView.findViewById(R.id.cutoff);

                convertView.setTag(itemView);
            } else {
                itemView = (ViewHolder) convertView.getTag();
            }

            PrinterModel printerModel = connectedList.get(position);

            // 从连接状态到切断状态的过程
            boolean isToggling = "unconnecting".equals(printerModel.getConnectStatus());
            itemView.device_name.setText(printerModel.getDeviceName());
            // While the row is unconnecting, the button shows print_connecting in place of
            // print_cutoff.
            itemView.cutoff.setText(isToggling ? R.string.print_connecting : R.string.print_cutoff);
            // The listener is set again on every bind and always disconnects index 0, which
            // matches the single-entry use of connectedList.
            itemView.cutoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "cutoff onClick");
                    if (isHandleConnecting) {
                        // 连接切换中
                        UIHelper.showToastAsCenter(PrinterSelectActivity.this, getString(R.string.print_changing_status));
                    } else {
                        // Recorded so that the code-0 branch knows which printer to move back into
                        // the unconnected list.
                        connectedModel = connectedList.get(0);
                        disConnectToDevice(connectedModel);
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, including the back button and the no-Bluetooth path, so the caller
        // always gets RESULT_OK with the printer or RESULT_CANCELED.
        if (connectedList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("connectedModel", connectedList.get(0));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }
}
