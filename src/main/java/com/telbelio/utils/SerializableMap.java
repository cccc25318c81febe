package com.telbelio.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries one address row (a Map) through an Intent's Bundle.
 */
public class SerializableMap implements Serializable {
	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
