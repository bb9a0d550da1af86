/*
 * Shows the result of a QR-code check-in and lets the user print a label on a printer reached
 * through GpPrintService. onCreate binds the print service. Once onServiceConnected fires, the
 * activity restores the last saved printer model, updates the connection label and sends the
 * check-in request, so the request is never made before the service is bound. The response arrives
 * in handleMessage through the Handler, which shows success or failure, reveals the print controls
 * and stores the returned content lines. Up to four of those lines are displayed, and the whole
 * list is sent when printing. Choosing a printer goes through PrinterSelectActivity, and the
 * choice comes back in onActivityResult.
 */
package com.ali.crm.base.plugin.customer;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.plugin.print.PrintUtil;
import com.ali.crm.base.plugin.print.PrinterModel;
import com.ali.crm.base.plugin.print.PrinterSelectActivity;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.gprinter.aidl.GpService;
import com.gprinter.service.GpPrintService;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 打印机签到页面
 *
 */
public class PrintCheckInActivity extends BaseActivity implements Handler.Callback {

    private static final String TAG = PrintCheckInActivity.class.getSimpleName();
    /**
     * The what code of the check-in request; handleMessage matches on it to route the response.
     */
    private static final int GET_RECIPIENTS_CURRENTID = 10100;
    private View ll_printer;
    private TextView sign_status, print_label, continue_scan, printer, connect_status, text_one, text_two, text_three, text_four;
    /**
     * Set in onServiceConnected and cleared on disconnect, so it is null before binding completes;
     * PrintUtil.checkConnectStatus receives it as it is.
     */
    private GpService mGpService;
    private PrinterServiceConnection conn;
    /**
     * Created with this activity as its callback, so responses from remoteApiClient are delivered
     * to handleMessage on the thread that created the activity.
     */
    private Handler handler = new Handler(this);
    private ProgressDialog progressDialog;
    private RemoteApiClient remoteApiClient;
    /**
     * Holds the content lines of the last successful check-in and stays empty until then, so
     * printing before a successful response sends an empty list.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * The printer chosen last, restored from LocalAccessor on connect or returned from
     * PrinterSelectActivity; null means none.
     */
    private PrinterModel connectedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_checkin);
        remoteApiClient = new RemoteApiClient(this);
        initView();
        initPrinter();
    }

    private void initView() {
        View back = findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.print_checkin));

        sign_status = (TextView) findViewById(R.id.sign_status);
        print_label = (TextView) findViewById(R.id.print_label);
        continue_scan = (TextView) findViewById(R.id.continue_scan);
        ll_printer = findViewById(R.id.ll_printer);
        printer = (TextView) findViewById(R.id.printer);
        connect_status = (TextView) findViewById(R.id.connect_status);
        text_one = (TextView) findViewById(R.id.text_one);
        text_two = (TextView) findViewById(R.id.text_two);
        text_three = (TextView) findViewById(R.id.text_three);
        text_four = (TextView) findViewById(R.id.text_four);
        print_label.setOnClickListener(this);
        continue_scan.setOnClickListener(this);
        printer.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.print_label) {
            //marker 监控信息
            UTUtil.commit("richscan_printnameplate");
            // The label is sent only when the service and the chosen printer report connected;
            // otherwise the return below also skips super.onClick.
            if (PrintUtil.checkConnectStatus(mGpService, connectedModel)) {
                PrintUtil.sendLabel(PrintCheckInActivity.this, mGpService, list);
            } else {
                UIHelper.showToastAsCenter(PrintCheckInActivity.this, getString(R.string.print_connect_first));
                return;
            }
        } else if (id == R.id.continue_scan) {
            //marker 监控信息
            UTUtil.commit("richscan_goonrichsacn");
            Intent intent = new Intent(PrintCheckInActivity.this, CameraMaActivity.class);
            startActivity(intent);
            // Finishing hands the user to a fresh camera activity instead of leaving this page
            // under it.
            finish();
        } else if (id == R.id.printer) {
            //marker 监控信息
            UTUtil.commit("richscan_printer");
            Intent intent = new Intent(PrintCheckInActivity.this, PrinterSelectActivity.class);
            // Passes the current printer to the picker, which returns its choice under the same
            // key with request code 3005.
            intent.putExtra("connectedModel",connectedModel);
            startActivityForResult(intent,3005);
        } else if (id == R.id.back) {
            //marker 监控信息
            UTUtil.commit("richscan_returntoqrcode");
            finish();
        }
        // Reached in every branch except the unconnected print case.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK shows the unconnected text, while connectedModel itself
        // keeps its previous value.
        if(requestCode == 3005){
            if(resultCode == RESULT_OK){
                connectedModel = (PrinterModel) data.getSerializableExtra("connectedModel");
                setConnectStatusText(mGpService, connectedModel);
            }else {
                setConnectStatusText(mGpService, null);
            }
        }
    }

    private void initPrinter() {

        connection();
    }

    private void connection() {
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);
        // BIND_AUTO_CREATE starts the service if needed; binding is asynchronous, so mGpService
        // stays null until onServiceConnected runs.
        bindService(intent, conn, BIND_AUTO_CREATE); // bindService
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // conn is set in onCreate through connection(), so the null check matters only if that
        // setup never ran.
        if (conn != null)
            unbindService(conn); // unBindService
    }

    /**
     * An inner class, so its callbacks can write the activity's mGpService and connectedModel.
     */
    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "onServiceDisconnected");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "onServiceConnected");
            mGpService = GpService.Stub.asInterface(service);
            // Restores the printer saved under "connectedModel"; this may be null when none was
            // saved.
            connectedModel = (PrinterModel) LocalAccessor.getInstance().loadObject("connectedModel");
            setConnectStatusText(mGpService,connectedModel);
            // The check-in request is sent here rather than in onCreate, so it runs each time the
            // service connection callback fires.
            doSign();
        }
    }

    private void setConnectStatusText(GpService gpService, PrinterModel printerModel) {
        if (PrintUtil.checkConnectStatus(gpService, printerModel)) {
            connect_status.setText(getString(R.string.print_connected));
        } else {
            connect_status.setText(getString(R.string.print_unconnected));
        }
    }

    private void doSign() {
        // The scanned id comes from the "id" extra of the launching intent.
        String id = getIntent().getStringExtra("id");
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(PrintCheckInActivity.this,remoteApiClient);
        remoteApiClient.checkInActivityQRCode(handler, GET_RECIPIENTS_CURRENTID, id);
    }

    @Override
    public boolean handleMessage(Message message) {
        // The progress dialog is closed first, so it disappears on success and on failure alike.
        UIHelper.closeProgress(progressDialog);
        // When MessageHelper.process returns false, the response is treated as failed and a
        // generic failure status is shown.
        if(!MessageHelper.process(message,this)){
            updateSignStatus(R.drawable.print_status_wrong,R.string.print_scan_checkin_fail);
            return false;
        }
        RemoteApiResponse resp = (RemoteApiResponse) message.obj;
        // 所有的方法回调都在这里了
        switch (message.what) {
            case GET_RECIPIENTS_CURRENTID:
                if (resp.obj != null) {
                    // A missing isSuccess counts as failure; the server's msg text is shown in
                    // both cases.
                    boolean isSuccess = resp.obj.optBoolean("isSuccess", false);
                    updateSignStatus(isSuccess ? R.drawable.print_status_right :R.drawable.print_status_wrong, resp.obj.optString("msg"));
                    if (isSuccess) {
                        //成功
                        print_label.setVisibility(View.VISIBLE);
                        ll_printer.setVisibility(View.VISIBLE);
                        JSONArray content = resp.obj.optJSONArray("content");
                        // The previous list is cleared only when the new content is non-empty;
                        // entries are read with optString, so non-string values become their
                        // string form.
                        if (content != null && content.length() > 0) {
                            list.clear();
                            for (int i = 0; i < content.length(); i++) {
                                list.add(content.optString(i));
                            }
                            addShowTextView(list);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Only indexes 0 to 3 are shown, one per text view; extra lines do not appear on screen but
     * are still printed. Example: six lines fill text_one to text_four, and the last two are only
     * printed.
     */
    private void addShowTextView(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                text_one.setText(list.get(0));
            } else if (i == 1) {
                text_two.setText(list.get(1));
            } else if (i == 2) {
                text_three.setText(list.get(2));
            } else if (i == 3) {
                text_four.setText(list.get(3));
            }
        }
    }

    private void updateSignStatus(int resId, int stringId) {
        updateSignStatus(resId,getString(stringId));
    }

    private void updateSignStatus(int resId, String string) {
        Drawable drawable = ContextCompat.getDrawable(this,resId);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the bounds
        // must be set here from its minimum size or the icon is not drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sign_status.setCompoundDrawables(drawable,null,null,null);
        sign_status.setText(string);
    }
}
