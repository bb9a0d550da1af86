package com.ali.crmlive;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.crmlive.model.InitConfig;
import com.ali.crmlive.utils.LiveManager;
import com.ali.crmmsg.core.interfaces.ILoginStrategy;
import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.tao.powermsg.common.TextPowerMessage;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A live room for the page tests: the app's user is signed in as the app does it, and a second
 * member of the room (the test) listens and talks through the message service.
 */
public class LiveRoomTestSupport {
    public static final int OTHER_MEMBER = 11;
    public final String topic;
    public final List<PowerMessage> otherReceived = new ArrayList<>();

    public LiveRoomTestSupport(String topic) {
        this.topic = topic;
        LiveManager.getInstance().init(RuntimeEnvironment.getApplication(), InitConfig.build().setNeedLog(false)
                .setLoginStrategy(new ILoginStrategy() {
                    @Override
                    public String getUserId() {
                        return "1001";
                    }

                    @Override
                    public String getSid() {
                        return null;
                    }

                    @Override
                    public String getNick() {
                        return "小王";
                    }
                }));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void otherMemberJoins() {
        PowerMsgService.registerDispatcher(OTHER_MEMBER, new IPowerMsgDispatcher() {
            @Override
            public void onDispatch(PowerMessage message) {
                otherReceived.add(message);
            }

            @Override
            public void onError(int errorCode, Object syncData) {
            }
        });
        PowerMsgService.subscribe(OTHER_MEMBER, topic, "小李", null);
        idle();
    }

    public void otherMemberSays(String text) {
        // the service stamps messages with the wall clock, the chat pool keys them by it
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
            Thread.yield();
        }
        TextPowerMessage message = new TextPowerMessage();
        message.topic = topic;
        message.text = text;
        message.from = "小李";
        message.userId = "2002";
        PowerMsgService.sendText(OTHER_MEMBER, message, null);
        idle();
    }

    public void leave() {
        PowerMsgService.registerDispatcher(OTHER_MEMBER, null);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chat rows' texts, after laying the list out as a frame would. */
    public static List<String> chatRows(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.live_chat_item_content)).getText().toString());
        }
        return rows;
    }
}
