package com.ali.crmlive.adapter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ali.crmmsg.model.common.UserAvatar;
import com.ali.crmmsg.model.message.ChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {
    private ChatListAdapter adapter;

    @Before
    public void setUp() {
        adapter = new ChatListAdapter(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static ChatMessage text(String content) {
        ChatMessage message = new ChatMessage();
        message.mUserNick = "小李";
        message.mContent = content;
        return message;
    }

    private static ChatMessage enter(String... names) {
        ArrayList<UserAvatar> users = new ArrayList<>();
        for (String name : names) {
            UserAvatar user = new UserAvatar();
            user.name = name;
            users.add(user);
        }
        return ChatMessage.createEnterMessage(users);
    }

    @Test
    public void listKeepsTheNewestTwoHundred() {
        ArrayList<ChatMessage> batch = new ArrayList<>();
        for (int i = 0; i < 198; i++) {
            batch.add(text("t" + i));
        }
        adapter.addItems(batch);
        ArrayList<ChatMessage> more = new ArrayList<>();
        for (int i = 198; i < 203; i++) {
            more.add(text("t" + i));
        }
        adapter.addItems(more);
        assertEquals(200, adapter.getItemCount());

        adapter.addItem(text("t203"));
        assertEquals(200, adapter.getItemCount());
        adapter.removeItem();
        assertEquals(199, adapter.getItemCount());
    }

    @Test
    public void consecutiveEntersShareARow() {
        adapter.addItem(enter("甲"));
        adapter.addItem(enter("乙", "丙"));
        assertEquals(1, adapter.getItemCount());

        adapter.addItem(text("你好"));
        adapter.addItem(enter("丁"));
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void nullAndEmptyBatchesAddNothing() {
        adapter.addItem(null);
        adapter.addItems(null);
        ArrayList<ChatMessage> withNull = new ArrayList<>();
        withNull.add(null);
        adapter.addItems(withNull);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void aFollowRowNamesTheFollowerInARecycledRow() {
        adapter.addItem(text("你好"));
        ChatMessage follow = text("\u2042\u2230\u23c7关注了主播");
        follow.mType = ChatMessage.MessageType.FOLLOW;
        adapter.addItem(follow);
        ChatListAdapter.MsgItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);

        assertEquals("小李关注了主播", row.mContent.getText().toString());
    }
}
