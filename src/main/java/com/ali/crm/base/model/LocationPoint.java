/*
 * Serializable latitude and longitude pair stored as doubles, with an optional address string that
 * starts empty rather than null.
 */
package com.ali.crm.base.model;

import com.pnf.dex2jar3;

import java.io.Serializable;

public class LocationPoint implements Serializable {
    private static final long serialVersionUID = 1L;
    private double latitude;// 维度
    private double longitude; // 经度
    private String addrStr="";//地址

    /**
     * The address is not set here, so getAddrStr returns the empty string until setAddrStr is
     * called.
     */
    public LocationPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddrStr(String addrStr){
    	this.addrStr=addrStr;
    }
    
    public String getAddrStr(){
    	return this.addrStr;
    }
}
