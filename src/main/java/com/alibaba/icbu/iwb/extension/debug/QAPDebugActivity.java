/*
 * Entry screen for debug links. start() passes the URL and space id as intent extras. onCreate
 * switches IWB into debug mode, posts the processing to a Coordinator task and finishes at once.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.icbu.iwb.extension.IWB;
import com.taobao.android.task.Coordinator;

public class QAPDebugActivity extends AppCompatActivity {
    private static final String sTAG = "QAPDebugActivity";

    public static void start(Activity activity, String spaceId, String url) {
        Intent intent = new Intent(activity, QAPDebugActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("spaceId", spaceId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWB.getInstance().setDebug(true);
        Coordinator.postTask(new Coordinator.TaggedRunnable("qapdebugactivity") {
            @Override
            public void run() {
                Intent intent = getIntent();
                String resultUrl = intent.getStringExtra("url");
                String spaceId = intent.getStringExtra("spaceId");
                QAPURIProcessorFactory factory = new QAPURIProcessorFactory();
                // The factory picks a processor for the URL and may return null, in which case
                // nothing happens; exceptions from process() are printed and then swallowed.
                QAPURIProcessor processor = factory.create(spaceId, QAPDebugActivity.this, resultUrl);
                if (processor != null) {
                    try {
                        processor.process();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // finish() is called right after posting, while the task still reads this activity's
        // intent and passes the activity to the processor.
        finish();
    }
}
