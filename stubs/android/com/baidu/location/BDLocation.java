/*
 * Stand-in for the Baidu location SDK's BDLocation (a device service that cannot be had here): a
 * plain holder of one position fix, filled by the stand-in LocationClient.
 */
package com.baidu.location;

public class BDLocation {
	private int locType;
	private String city;
	private double latitude;
	private double longitude;
	private String addrStr;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
