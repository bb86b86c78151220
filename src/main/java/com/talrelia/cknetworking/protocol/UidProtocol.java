/*
 * Connect-by-uid message: after the header come a 32-character uid and a 4-byte body length, for
 * both encode and decode, and it needs a response. ProtocolFactory fills the uid from
 * ConnectionInfo and gets null back when its length is wrong.
 */
package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.utils.PacketUtils;

import java.io.ByteArrayOutputStream;

import log.AppLog;

/**
 * Description ：使用指定的Uid进行连接
 */

public class UidProtocol extends SizedProtocol {
	public static final int UID_LENGTH = 32; // uid bit
	protected String uid;

	@Override
	public byte[] encode() {
		byte[] data = super.encode();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length + UID_LENGTH
				+ LENGTH_BYTES); // 32 to uid --- | 4 to body length
		baos.write(data, 0, data.length);
		baos.write(uid.getBytes(), 0, UID_LENGTH);
		baos.write(PacketUtils.intToBytes(length), 0, LENGTH_BYTES);

		return baos.toByteArray();
	}

	@Override
	public int decode(byte[] data) throws ProtocolException {
		// The local length shadows the field and holds the byte offset, first 6 and then 38, while
		// this.length gets the decoded body length; the return value is 42.
		int length = super.decode(data);
		uid = new String(data, length, UID_LENGTH);
		length += UID_LENGTH;
		this.length = PacketUtils.readInt(data, length);
		return length += LENGTH_BYTES;
	}

	@Override
	public boolean needsResponse() {
		return true;
	}

	@Override
	public String getCommand() {
		return "0005";
	}

	public void setUid(String uid) {
		if (null == uid || uid.length() != UID_LENGTH)
			throw new IllegalArgumentException("uid length must be "
					+ UID_LENGTH);
		this.uid = uid;
		AppLog.logDebugWithTag("", "send ======= uid -> "+uid);
	}
}
