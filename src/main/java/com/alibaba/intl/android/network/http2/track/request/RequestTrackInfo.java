package com.alibaba.intl.android.network.http2.track.request;

import com.alibaba.intl.android.network.core.Request;

/**
 * 一次请求的跟踪数据，setter 可链式调用
 */
public class RequestTrackInfo {

    private String spdyconntime;
    private String spdytranstime;
    private String httptime;
    private boolean downgrade;
    private String speed;
    private String reqsize;
    private String respsize;
    private String dnstime;
    private String ab;
    private String rid;
    private String errCode;
    private String ip;
    private boolean success;
    private Request request;
    private Throwable throwable;

    public RequestTrackInfo setSpdyconntime(String spdyconntime) {
        this.spdyconntime = spdyconntime;
        return this;
    }

    public RequestTrackInfo setSpdytranstime(String spdytranstime) {
        this.spdytranstime = spdytranstime;
        return this;
    }

    public RequestTrackInfo setHttptime(String httptime) {
        this.httptime = httptime;
        return this;
    }

    public RequestTrackInfo setDowngrade(boolean downgrade) {
        this.downgrade = downgrade;
        return this;
    }

    public RequestTrackInfo setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    public RequestTrackInfo setReqsize(String reqsize) {
        this.reqsize = reqsize;
        return this;
    }

    public RequestTrackInfo setRespsize(String respsize) {
        this.respsize = respsize;
        return this;
    }

    public RequestTrackInfo setDnstime(String dnstime) {
        this.dnstime = dnstime;
        return this;
    }

    public RequestTrackInfo setAb(String ab) {
        this.ab = ab;
        return this;
    }

    public RequestTrackInfo setRid(String rid) {
        this.rid = rid;
        return this;
    }

    public RequestTrackInfo setErrCode(String errCode) {
        this.errCode = errCode;
        return this;
    }

    public RequestTrackInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public RequestTrackInfo setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public RequestTrackInfo setRequest(Request request) {
        this.request = request;
        return this;
    }

    public RequestTrackInfo setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    @Override
    public String toString() {
        return "RequestTrackInfo{" +
                "spdyconntime='" + spdyconntime + '\'' +
                ", spdytranstime='" + spdytranstime + '\'' +
                ", httptime='" + httptime + '\'' +
                ", downgrade=" + downgrade +
                ", speed='" + speed + '\'' +
                ", reqsize='" + reqsize + '\'' +
                ", respsize='" + respsize + '\'' +
                ", dnstime='" + dnstime + '\'' +
                ", ab='" + ab + '\'' +
                ", rid='" + rid + '\'' +
                ", errCode='" + errCode + '\'' +
                ", ip='" + ip + '\'' +
                ", success=" + success +
                ", request=" + request +
                ", throwable=" + throwable +
                '}';
    }
}
