package com.drabeto.fruitcut.engine.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in native byte order, as GL reads them.
 */
public class BufferUtils {
	public static ByteBuffer newByteBuffer(int bytes) {
		return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
	}

	public static FloatBuffer newFloatBuffer(int floats) {
		return newByteBuffer(floats * 4).asFloatBuffer();
	}

	public static ShortBuffer createShortBuffer(int shorts) {
		return newByteBuffer(shorts * 2).asShortBuffer();
	}

	// The views share the byte buffer's memory, so writes through them reach GL.
	public static FloatBuffer asFloatBuffer(ByteBuffer buffer) {
		return buffer.asFloatBuffer();
	}

	public static ShortBuffer asShortBuffer(ByteBuffer buffer) {
		return buffer.asShortBuffer();
	}

	// Raw bytes of the floats in native order, ready to be put into a direct byte buffer.
	public static byte[] toBytes(float[] values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.nativeOrder());
		buffer.asFloatBuffer().put(values);
		return buffer.array();
	}
}
