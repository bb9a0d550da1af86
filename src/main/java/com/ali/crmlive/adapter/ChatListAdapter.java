/*
 * Keeps a capped list of chat rows for a RecyclerView and renders each as one text row. Only
 * enter, follow and text messages are accepted. New messages go on the end, and the oldest are
 * dropped from the front once the list passes 200 entries. Back-to-back enter messages merge into
 * the last row instead of adding a new one. The holder showing the last row, if it is an enter
 * message, runs an EnterRunnalbe that steps through the entering users' names every 150 ms. Each
 * rebind of a holder first cancels that holder's running animation.
 */
package com.ali.crmlive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.crmlive.R;
import com.ali.crmmsg.model.common.UserAvatar;
import com.ali.crmmsg.model.message.ChatMessage;

import java.util.ArrayList;

public class ChatListAdapter
        extends RecyclerView.Adapter<ChatListAdapter.MsgItemViewHolder> {
    /**
     * Upper bound on stored rows. Both add paths trim from index 0, so the newest messages are the
     * ones kept.
     */
    private static final int MAX_SIZE = 200;
    private Context mContext;
    /**
     * Created in the constructor and never replaced; clear empties it in place.
     */
    private ArrayList<ChatMessage> mMessageList;

    public ChatListAdapter(Context context) {
        this.mContext = context;
        this.mMessageList = new ArrayList<ChatMessage>();
    }

    @Override
    public int getItemCount() {
        return mMessageList != null ? mMessageList.size() : 0;
    }

    /**
     * Filter shared by both add methods: null messages and any type other than the three that
     * bindData renders are dropped before storage.
     */
    private boolean isValid(ChatMessage msg) {
        return (msg != null) && (msg.mType == ChatMessage.MessageType.ENTER
                || msg.mType == ChatMessage.MessageType.FOLLOW
                || msg.mType == ChatMessage.MessageType.TXT);
    }

    public void clear() {
        if (mMessageList != null) {
            this.mMessageList.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Filters the batch first, so nothing is notified when no message passes. For example, with
     * 198 stored and 5 valid arriving, the list reaches 203 and the loop removes the 3 oldest.
     */
    public void addItems(ArrayList<ChatMessage> list) {
        if ((list != null) && (list.size() > 0)) {
            ArrayList<ChatMessage> tmp = new ArrayList<>();
            for (ChatMessage msg : list) {
                if (isValid(msg)) {
                    tmp.add(msg);
                }
            }
            if (tmp.size() > 0) {
                mMessageList.addAll(tmp);
                if (mMessageList.size() > MAX_SIZE) {
                    // A loop rather than a single remove because a batch can overshoot the cap by
                    // more than one.
                    while (mMessageList.size() > MAX_SIZE) {
                        mMessageList.remove(0);
                    }
                }
                // One full refresh covers both the append and the front removals, since every
                // remaining position may have shifted.
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds at most one row, so at most one removal is needed to get back under the cap.
     */
    public void addItem(ChatMessage msg) {
        if ((msg != null) && (mMessageList != null) && isValid(msg)) {
            // Consecutive enter messages collapse: the existing last row object keeps its place
            // and takes the new message's users, and the incoming message object is not stored.
            if (msg.mType == ChatMessage.MessageType.ENTER && mMessageList.size() > 0) {
                ChatMessage lastMsg = mMessageList.get(mMessageList.size() - 1);
                if (lastMsg.mType == ChatMessage.MessageType.ENTER) {
                    lastMsg.mEnterUsers.clear();
                    lastMsg.mEnterUsers.addAll(msg.mEnterUsers);
                    // The refresh rebinds the last row, which restarts its name animation with the
                    // new users.
                    this.notifyDataSetChanged();
                    return;
                }
            }
            mMessageList.add(msg);
            if (mMessageList.size() > MAX_SIZE) {
                mMessageList.remove(0);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Drops the oldest (head) row; does nothing on an empty list.
     */
    public void removeItem() {
        if (mMessageList != null && mMessageList.size() > 0) {
            mMessageList.remove(0);
            this.notifyItemRemoved(0);
        }
    }

    /**
     * indexOf matches by ChatMessage.equals and removes only the first match; an absent message is
     * a no-op.
     */
    public void removeItem(ChatMessage msg) {
        if (mMessageList != null) {
            int i = mMessageList.indexOf(msg);
            if (i >= 0) {
                mMessageList.remove(i);
                this.notifyItemRemoved(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(MsgItemViewHolder holder, int position) {
        ChatMessage msg = mMessageList.get(position);
        holder.bindData(msg);
    }

    @Override
    public MsgItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.live_msg_item, parent, false);
        MsgItemViewHolder holder = new MsgItemViewHolder(view);
        return holder;
    }

    public class MsgItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mContent;
        /**
         * At most one animation per holder, kept so that a later bind can cancel it.
         */
        private EnterRunnalbe mRunnable;

        public MsgItemViewHolder(View itemView) {
            super(itemView);
            mContent = (TextView) itemView.findViewById(R.id.live_chat_item_content);
        }

        public void bindData(ChatMessage msg) {
            if (msg != null) {
                // A recycled holder may still have a posted step from an earlier enter row.
                // Removing it and setting the stop flag keeps stale names from overwriting the new
                // text.
                if (mRunnable != null) {
                    mContent.removeCallbacks(mRunnable);
                    mRunnable.stop();
                    mRunnable = null;
                }
                switch (msg.mType) {
                    case ENTER:
                        mContent.setTextColor(mContext.getResources()
                                .getColor(R.color.live_text_color_gray));
                        mContent.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.live_chat_msg_text_bg));
                        // Only the row at the last adapter position animates. Earlier enter rows
                        // show static text.
                        if (getAdapterPosition() == getItemCount() - 1) {
                            mRunnable = new EnterRunnalbe(mContent, msg.mEnterUsers);
                            mRunnable.run();
                        } else {
                            // Shows the last user in the list, the same name the animation ends
                            // on. An empty mEnterUsers list would throw here.
                            mContent.setText(
                                    msg.mEnterUsers.get(msg.mEnterUsers.size() - 1).name
                                            + mContext.getString(
                                            R.string.live_chat_join));
                        }
                        break;
                    case TXT:
                        mContent.setTextColor(
                                mContext.getResources().getColor(R.color.live_chat_txt_text));
                        mContent.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.live_chat_msg_text_bg));
                        // The two spaces belong to the colored span. For example, nick "Ann" gives
                        // a span over characters 0 to 5.
                        String nick = msg.mUserNick + "  ";
                        String content = nick + msg.mContent;
                        SpannableString ss = new SpannableString(content);
                        // mNickColor is passed to getColor, so it must hold a color resource id.
                        ss.setSpan(new ForegroundColorSpan(
                                        mContext.getResources()
                                                .getColor(msg.mNickColor)), 0, nick.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mContent.setText(ss);
                        break;
                    case FOLLOW:
                        mContent.setTextColor(mContext.getResources()
                                .getColor(R.color.live_text_color_gray));
                        mContent.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.live_chat_msg_text_bg));
                        // The row reads like a join: the nickname, then the content after its
                        // three marker characters.
                        mContent.setText(msg.mUserNick + msg.mContent.substring(3));
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Shows one entering user per step and re-posts itself on the TextView every 150 ms until the
     * list is exhausted. The first step runs synchronously inside bindData.
     */
    public static class EnterRunnalbe implements Runnable {
        private int mIndex = 0;
        /**
         * The empty default means a null list yields a run that shows nothing. A non-null list is
         * held by reference, so a merge in addItem that refills that list is seen by an animation
         * that is still running.
         */
        private ArrayList<UserAvatar> mAvatars = new ArrayList<>();
        private boolean mStop = false;
        private TextView mTextView;

        public EnterRunnalbe(TextView textView, ArrayList<UserAvatar> avatars) {
            this.mTextView = textView;
            if (avatars != null) {
                mAvatars = avatars;
            }
        }

        @Override
        public void run() {
            if (!mStop) {
                // Stops posting after the last index. For example, three users give three texts at
                // 0, 150 and 300 ms and no fourth post.
                if (mIndex < mAvatars.size()) {
                    mTextView.setText(mAvatars.get(mIndex).name
                            + mTextView.getContext().getString(R.string.live_chat_join));
                    mIndex++;
                    mTextView.postDelayed(this, 150);
                }
            } else {
                // Once stopped, drops any pending post of itself.
                mTextView.removeCallbacks(this);
            }
        }

        /**
         * Only sets the flag; bindData also removes the pending callback so the stopped step never
         * runs.
         */
        public void stop() {
            this.mStop = true;
        }
    }
}
