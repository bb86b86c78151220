/*
 * Adds two one-character flag bytes right after the 6-byte header, on both encode and decode, so
 * subclasses read their fields from offset 8. getCharset returns a fixed name, which the connect
 * and response decoders resolve through DimensionUtils.getCharsetName.
 */
package com.talrelia.cknetworking.protocol;

import java.io.ByteArrayOutputStream;

/**
 * Description ：协议的两个标识位
 */

public abstract class FlagProtocol extends SizedProtocol {
	// flag 参数
	public static final String FLAG_ON = "1";
	public static final String FLAG_OFF = "0";
	public static final String CHARSET = "com.dalbelio.service.connection.socket.protocol.EncodeProtocol.UTF8";

	private static final int FIRST_FLAG_LENGTH = 1;
	private static final int SECOND_FLAG_LENGTH = 1;

	private String firstFlag; // 编码方式
	private String secondFlag;

	@Override
	public byte[] encode() {
		byte[] data = super.encode();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length + 2);
		bos.write(data, 0, data.length);
		// Only the first byte of each flag is sent. Both flags must be set before encode, since
		// getBytes on a null flag throws.
		bos.write(firstFlag.getBytes(), 0, FIRST_FLAG_LENGTH);
		bos.write(secondFlag.getBytes(), 0, SECOND_FLAG_LENGTH);
		return bos.toByteArray();
	}

	@Override
	public int decode(byte[] data) throws ProtocolException {
		int start = super.decode(data);
		firstFlag = new String(data, start, FIRST_FLAG_LENGTH);
		secondFlag = new String(data, start + FIRST_FLAG_LENGTH,
				SECOND_FLAG_LENGTH);
		return start + FIRST_FLAG_LENGTH + SECOND_FLAG_LENGTH;
	}

	public String getFirstFlag() {
		return firstFlag;
	}

	public String getSecondFlag() {
		return secondFlag;
	}

	public void setFirstFlag(String firstFlag) {
		this.firstFlag = firstFlag;
	}

	public void setSecondFlag(String secondFlag) {
		this.secondFlag = secondFlag;
	}

	public String getCharset() throws ProtocolException {
		return CHARSET;
	}
}
