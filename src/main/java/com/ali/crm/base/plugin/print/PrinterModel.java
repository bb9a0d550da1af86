/*
 * Holds the data for one printer: its name, address, numeric printerId, a status string and its
 * port parameters. It is Serializable because the activity passes it as an intent extra and loads
 * it from local storage. PrintUtil reads only printerId to check the connection. Two models are
 * equal when both name and address match.
 */
package com.ali.crm.base.plugin.print;

import com.ali.crm.common.platform.util.StringUtil;
import com.gprinter.io.PortParameters;

import java.io.Serializable;

public class PrinterModel implements Serializable {
	/**
	 * The fixed serialVersionUID lets stored or passed instances still deserialize against this
	 * class.
	 */
	private static final long serialVersionUID = 1742120576086029233L;

	private String deviceName;

	private String deviceAddress;

	private int printerId;

	/**
	 * Starts as "unconnected" for every new model. Nothing in this class changes it except
	 * setConnectStatus.
	 */
	private String connectStatus = "unconnected";

	private PortParameters portParameters;

	public PortParameters getPortParameters() {
		return portParameters;
	}

	public void setPortParameters(PortParameters portParameters) {
		this.portParameters = portParameters;
	}

	/**
	 * With this constructor printerId stays 0, so connection checks use printer 0 until
	 * setPrinterId is called.
	 */
	public PrinterModel(String deviceName, String deviceAddress) {
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
	}

	public PrinterModel(String deviceName, String deviceAddress, int printerId) {
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
		this.printerId = printerId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public int getPrinterId() {
		return printerId;
	}

	public void setPrinterId(int printerId) {
		this.printerId = printerId;
	}

	public String getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(String connectStatus) {
		this.connectStatus = connectStatus;
	}

	@Override
	public boolean equals(Object obj) {// 为空返回false，同一对象返回true，同类型时比较设备名和设备地址
		if (obj == null) {
			return false;
		} else if (this == obj) {
			return true;
		} else if (getClass() == obj.getClass()) {
			PrinterModel pm = (PrinterModel) obj;
			// printerId, connectStatus and portParameters are ignored, so the same device under
			// different ids compares equal. StringUtil.equals is used for the name and address
			// comparison.
			if (StringUtil.equals(deviceName, pm.deviceName)) {
				if (StringUtil.equals(deviceAddress, pm.deviceAddress)) {
					return true;
				}
			}
		}
		return false;
	}
}
