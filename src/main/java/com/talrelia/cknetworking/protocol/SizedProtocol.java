/*
 * Adds an int body length, which is -1 until set or decoded, and a needsResponse flag that
 * defaults to false.
 */
package com.talrelia.cknetworking.protocol;

public abstract class SizedProtocol extends BaseProtocol {
	public static final int LENGTH_BYTES = 4; // 4 to payload size

	protected int length = -1;

	public int getLength() {
		return length;
	}

	public boolean needsResponse() {
		return false;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

}
