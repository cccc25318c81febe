/*
 * Stand-in for the Baidu location SDK's LocationClient (a device service that cannot be had here).
 * start() posts one fix to the main thread: the position of the system property
 * telbelio.location, "lat,lng,city" (default 30.67,104.06,成都市), with locType 161.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private LocationClientOption option;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation currentLocation() {
		String[] parts = System.getProperty("telbelio.location", "30.67,104.06,成都市").split(",", 3);
		BDLocation location = new BDLocation();
		location.setLocType(161);
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setCity(parts.length > 2 ? parts[2].trim() : "成都市");
		location.setAddrStr(location.getCity());
		return location;
	}
}
