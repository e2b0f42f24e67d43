package com.dornelio.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
	/**
	 * Closes c, ignoring null and any error.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
