/*
 * Notification message that echoes a response. After the header it writes a 4-character notify
 * code, the 32-character user id and the body length, which ProtocolFactory.createNotifyProtocol
 * copies from a ResponseProtocol.
 */
package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.utils.PacketUtils;

import java.io.ByteArrayOutputStream;

public class NotifyProtocol extends SizedProtocol {
	private static final int NOTIFY_CODE_LENGTH = 4;
	private static final int USER_ID_LENGTH = 32;

	private String notifyCode;
	private String userId;

	@Override
	public byte[] encode() {
		// 46 is only the initial capacity (6 header + 4 + 32 + 4 bytes); the stream grows if
		// needed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(46);
		byte[] data = super.encode();
		bos.write(data, 0, data.length);
		bos.write(notifyCode.getBytes(), 0, NOTIFY_CODE_LENGTH);
		bos.write(userId.getBytes(), 0, USER_ID_LENGTH);
		// 最后写入body长度
		bos.write(PacketUtils.intToBytes(length), 0, LENGTH_BYTES);
		return bos.toByteArray();
	}

	@Override
	public String getCommand() {
		return "0004";
	}

	/**
	 * Both setters reject null or wrong-length values, which the factory turns into a null result.
	 */
	public void setNotifyCode(String notifyCode) {
		if (null == notifyCode || notifyCode.length() != NOTIFY_CODE_LENGTH)
			throw new IllegalArgumentException("notify code length must be "
					+ NOTIFY_CODE_LENGTH);
		this.notifyCode = notifyCode;
	}

	public void setUserId(String userId) {
		if (null == userId || userId.length() != USER_ID_LENGTH)
			throw new IllegalArgumentException("userId length must be "
					+ USER_ID_LENGTH);
		this.userId = userId;
	}
}
