/*
 * Asynchronous room-info lookup by room id, reporting a ChatRoomInfo on success or a bare failure
 * through the listener.
 */
package com.ali.crmmsg.core.interfaces;

import com.ali.crmmsg.model.common.ChatRoomInfo;

public interface IRoomDataProvider {
    public void getChatRoomInfo(String roomId, IGetChatRoomInfoListener listener);
    public void destroy();
    public interface IGetChatRoomInfoListener{
        public void onGetChatRoomInfoSuccess(ChatRoomInfo room);
        public void onGetChatRoomInfoFail();
    }
}
