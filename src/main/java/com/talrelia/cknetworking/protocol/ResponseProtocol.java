/*
 * Decodes a server response. After the header and flags it reads a 4-character result code, a
 * 32-character session id, an 8-byte timestamp and a 4-byte body length, then treats the rest as
 * payload. Charset and argument errors are wrapped in ProtocolException, so the decoder logs them
 * and returns null.
 */
package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.utils.PacketUtils;
import encoding.DimensionUtils;

import java.io.UnsupportedEncodingException;

public class ResponseProtocol extends FlagProtocol {
	public static final int RESULT_CODE_LENGTH = 4;
	public static final int TIMESTAMP_LENGTH = 8;
	public static final int SESSION_ID_LENGTH = 32;

	private String resultCode;
	private Long timestamp;
	private String sessionId;
	private String payload;

	@Override
	public int decode(byte[] data) throws ProtocolException {
		// Fields start at offset 8, so the payload begins at 8+4+32+8+4 = 56.
		int start = super.decode(data);
		try {
			String charset = DimensionUtils.getCharsetName(getCharset());
			resultCode = new String(data, start, RESULT_CODE_LENGTH, charset);
			start += RESULT_CODE_LENGTH;
			sessionId = new String(data, start, SESSION_ID_LENGTH, charset);
			start += SESSION_ID_LENGTH;
			timestamp = PacketUtils.readLong(data, start);
			start += TIMESTAMP_LENGTH;
			length = PacketUtils.readInt(data, start);
			start += LENGTH_BYTES;
			payload = new String(data, start, data.length - start, charset);
		} catch (UnsupportedEncodingException e) {
			throw new ProtocolException("income protocol encode error", e);
		} catch (IllegalArgumentException e) {
			throw new ProtocolException(e);
		}
		return data.length;
	}

	@Override
	public String getCommand() {
		return "0003";
	}

	public String getPayload() {
		return payload;
	}

	public String getResultCode() {
		return resultCode;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public String getSessionId() {
		return sessionId;
	}
}
