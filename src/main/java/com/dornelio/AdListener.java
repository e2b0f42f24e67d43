package com.dornelio;

/**
 * Told when the user closes a promotion (the interstitial's close icon or button).
 */
public interface AdListener {
	public void onClose();
}
