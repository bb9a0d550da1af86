/*
 * Debug screen with three buttons: one opens the view-tree screen, and two send device-added or
 * device-removed notifications through LifeCycleManager. The two notification buttons act only
 * when SocketServerManager reports REMOTE as the current server type.
 */
package com.prirovio.appex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.prirovio.appex.R;
import com.prirovio.appex.common.SocketServerManager;
import com.prirovio.appex.socketserver.LifeCycleManager;

public class LaboratoryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appex_activity_laboratory);
        findViewById(R.id.view_tree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LaboratoryActivity.this, ViewTreeActivity.class));
            }
        });

        findViewById(R.id.connect_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server type is read at click time, so a mode change made in settings takes
                // effect without reopening this screen; in any other mode a short toast says
                // server-connection mode is not active and nothing is sent.
                if (SocketServerManager.getCurrentServerType() == SocketServerManager.Type.REMOTE) {
                    LifeCycleManager.notifyDeviceAdded();
                } else {
                    Toast.makeText(LaboratoryActivity.this, "AppEx当前未运行在服务端连接模式", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.release_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same REMOTE guard as the connect button, but sends the removal notification.
                if (SocketServerManager.getCurrentServerType() == SocketServerManager.Type.REMOTE) {
                    LifeCycleManager.notifyDeviceRemoved();
                } else {
                    Toast.makeText(LaboratoryActivity.this, "AppEx当前未运行在服务端连接模式", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
