/*
 * Wraps one Baidu LocationClient built from the given context and forwards listener registration,
 * options, start and stop to it. The default options are built once and reused on later calls.
 */
package com.telbelio.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装百度定位的LocationClient
 */
public class LocationService {

	private LocationClient client = null;
	private LocationClientOption mOption;

	/**
	 * @param locationContext 传入ApplicationContext
	 */
	public LocationService(Context locationContext) {
		client = new LocationClient(locationContext);
	}

	/**
	 * 注册定位监听
	 */
	public boolean registerListener(BDLocationListener listener) {
		// Returns false and registers nothing when listener is null; otherwise the result is true.
		boolean isSuccess = false;
		if (listener != null) {
			client.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/**
	 * 设置定位参数
	 */
	public boolean setLocationOption(LocationClientOption option) {
		boolean isSuccess = false;
		if (option != null) {
			client.setLocOption(option);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 默认定位参数：百度经纬度坐标，需要地址信息，打开GPS
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built on first call and cached, so every caller gets the same instance and a change one
		// caller makes to it is seen by all later callers.
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setCoorType("bd09ll");
			mOption.setScanSpan(0);
			mOption.setIsNeedAddress(true);
			mOption.setOpenGps(true);
		}
		return mOption;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
