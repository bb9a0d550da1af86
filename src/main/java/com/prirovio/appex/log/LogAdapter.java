/*
 * Holds the log lines shown in a RecyclerView and filters them by level. put is called from the
 * logcat thread and posts each item to the main looper. There the item is appended if its level is
 * at least the current threshold, the list is trimmed from the oldest end to queueSize, and the
 * adapter is notified. setLevel either turns collection off or changes the threshold, dropping
 * held items when the threshold rises. The starting threshold and off state come from the stored
 * "log_level_num" value.
 */
package com.prirovio.appex.log;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovio.appex.R;
import com.prirovio.appex.settings.SimpleStorage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogAdapter {

    /**
     * Sentinel above every android.util.Log level (2 to 7), so no item can match it; setLevel(OFF)
     * stops collection without changing the threshold.
     */
    public final static int OFF = 10;
    private static boolean isOff = SimpleStorage.getInt("log_level_num") == OFF;
    /**
     * A new size takes effect at the next put, which trims the oldest items down to it.
     */
    private static int queueSize = 1000;
    private static int level = SimpleStorage.getInt("log_level_num");
    /**
     * Copy-on-write lets setLevel remove during iteration without ConcurrentModificationException,
     * because iterators see a snapshot.
     */
    private static List<InnerLogcatWorker.LogItem> dataSet = new CopyOnWriteArrayList<>();

    private static synchronized List<InnerLogcatWorker.LogItem> getDataSet() {
        return dataSet;
    }

    /**
     * Message 1, sent by setLevel and clear, asks for a full refresh; it does nothing until get
     * has created the adapter.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    public static void setQueueSize(int queueSize) {
        LogAdapter.queueSize = queueSize;
    }

    public static void setLevel(int level) {
        if (level == OFF) {
            isOff = true;
        } else {
            isOff = false;
            // Only a raised threshold removes items. For example, going from DEBUG (3) to WARN (5)
            // drops the VERBOSE, DEBUG and INFO items. Lowering it cannot bring back items that
            // were filtered earlier.
            if (LogAdapter.level < level) {
                for (InnerLogcatWorker.LogItem item : getDataSet()) {
                    if (item.level < level) {
                        getDataSet().remove(item);
                    }
                }
            }

            handler.sendEmptyMessage(1);

            // Assigned after the removal; posted put runnables compare against this value when
            // they run on the main thread.
            LogAdapter.level = level;
        }
    }

    public static void put(final InnerLogcatWorker.LogItem data) {
        // While off, items are discarded at once and nothing is posted.
        if (!isOff) {
            // The logcat thread calls this. The list changes on the main thread, where the list view
            // reads it, and the list view is told in the same step.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (data.level >= level) {
                        getDataSet().add(data);
                    }


                    // With queueSize 1000 and 1001 items, index 0 is removed once, keeping the
                    // newest 1000.
                    while (dataSet.size() > queueSize) {
                        getDataSet().remove(0);
                    }

                    // Told even when the item was filtered out.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private static LogListAdapter adapter;

    /**
     * Creates the adapter on first call and returns that same instance afterwards.
     */
    public static RecyclerView.Adapter get() {
        if (adapter == null) {
            adapter = new LogListAdapter();
        }

        return adapter;
    }

    public static synchronized void clear() {
        getDataSet().clear();

        handler.sendEmptyMessage(1);

    }

    private static class LogListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appex_logcat_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Position indexes the shared list directly, so it must match the size getItemCount
            // reported.
            InnerLogcatWorker.LogItem logItem = getDataSet().get(position);

            ((ItemHolder) holder).msg.setText("" + logItem.message);

            // Colours go from light grey for VERBOSE to red for ERROR; other levels keep whatever
            // colour the recycled view had.
            switch (logItem.level) {
                case Log.VERBOSE:
                    ((ItemHolder) holder).msg.setTextColor(Color.LTGRAY);
                    break;
                case Log.DEBUG:
                    ((ItemHolder) holder).msg.setTextColor(Color.DKGRAY);
                    break;
                case Log.INFO:
                    ((ItemHolder) holder).msg.setTextColor(Color.BLACK);
                    break;
                case Log.WARN:
                    ((ItemHolder) holder).msg.setTextColor(Color.BLUE);
                    break;
                case Log.ERROR:
                    ((ItemHolder) holder).msg.setTextColor(Color.RED);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return getDataSet().size();
        }

        private class ItemHolder extends RecyclerView.ViewHolder {

            public View container;

            public TextView msg;

            public ItemHolder(View itemView) {
                super(itemView);
                container = itemView;

                msg = (TextView) itemView.findViewById(R.id.message);
            }
        }
    }

}
