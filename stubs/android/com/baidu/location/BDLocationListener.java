/*
 * Stand-in for the Baidu location SDK's BDLocationListener (a device service that cannot be had
 * here). LocationClient below calls it on the main thread with the position of the setting
 * telbelio.location.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
