package com.ali.crm.base.plugin.customer.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户服务节点
 * 客户详情里的一条服务节点（nodeInfos 的一项），点击时打开 uri
 */
public class ServerNode implements Parcelable {
    public String serviceName;//服务名称

    public String nodeName;//节点名称

    public String nodeInfo;//节点信息

    public String uri;//插件uri

    public ServerNode() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceName);
        dest.writeString(nodeName);
        dest.writeString(nodeInfo);
        dest.writeString(uri);
    }

    public static final Creator<ServerNode> CREATOR = new Creator<ServerNode>() {
        public ServerNode createFromParcel(Parcel source) {
            ServerNode node = new ServerNode();
            node.serviceName = source.readString();
            node.nodeName = source.readString();
            node.nodeInfo = source.readString();
            node.uri = source.readString();
            return node;
        }

        public ServerNode[] newArray(int size) {
            return new ServerNode[size];
        }
    };
}
