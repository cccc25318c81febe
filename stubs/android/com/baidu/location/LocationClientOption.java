/*
 * Stand-in for the Baidu location SDK's LocationClientOption (a device service that cannot be had
 * here): a plain holder of the options; the stand-in LocationClient reads none of them.
 */
package com.baidu.location;

public class LocationClientOption {
	private String coorType;
	private int scanSpan;
	private boolean isNeedAddress;
	private boolean openGps;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
