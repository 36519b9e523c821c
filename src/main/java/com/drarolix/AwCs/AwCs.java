package com.drarolix.AwCs;

/**
 * The MIDlet the phone (here MicroEmulator) starts. It answers CasinoGame's two abstract methods
 * from the platform: descriptor properties, and the shop URL handed to the platform.
 */
public final class AwCs extends CasinoGame {

	public AwCs() {
		instance = this;
	}

	public final String getProperty(String key) {
		return getAppProperty(key);
	}

	public final boolean requestUrl(String url) {
		try {
			return platformRequest(url);
		} catch (javax.microedition.io.ConnectionNotFoundException ex) {
			return false;
		}
	}
}
