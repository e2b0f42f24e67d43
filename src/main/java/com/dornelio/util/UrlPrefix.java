package com.dornelio.util;

/**
 * Addresses the helper uses. SHARE is put before the package name in share texts; SERVER is the
 * promotion server, a setting (system property dornelio.server) that points at this machine.
 */
public enum UrlPrefix {
	SHARE("https://play.google.com/store/apps/details?id="),
	SERVER(System.getProperty("dornelio.server", "http://127.0.0.1:8765"));
	
	private String value;
	
	private UrlPrefix(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}
