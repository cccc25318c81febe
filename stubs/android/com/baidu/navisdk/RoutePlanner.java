/*
 * Stand-in for the device-side route engine (the Baidu navigation SDK), which cannot be had here: it
 * keeps the last start and destination it was given and does nothing else (no route, no guidance).
 */
package com.baidu.navisdk;

public class RoutePlanner {
	private static double[] lastStart;
	private static double[] lastDestination;
	private static String lastDestinationName;

	/**
	 * Hands a route from (startLat, startLng) to (endLat, endLng) to the engine.
	 */
	public static void launchNavigator(double startLat, double startLng, double endLat, double endLng, String endName) {
		lastStart = new double[] { startLat, startLng };
		lastDestination = new double[] { endLat, endLng };
		lastDestinationName = endName;
	}

	/** {latitude, longitude} of the last start, or null if none was given. */
	public static double[] getLastStart() {
		return lastStart;
	}

	/** {latitude, longitude} of the last destination, or null if none was given. */
	public static double[] getLastDestination() {
		return lastDestination;
	}

	public static String getLastDestinationName() {
		return lastDestinationName;
	}
}
