/*
 * Decodes the connect/auth reply. After the version, command and two flag bytes it reads a result
 * code, a 6-byte service code, a 32-byte token, a 20-byte client id, a 4-byte body length and a
 * success byte, then treats all remaining bytes as payload. Only decoding is implemented here.
 */
package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.utils.PacketUtils;
import encoding.DimensionUtils;

import java.io.UnsupportedEncodingException;

/**
 * Description ：连接认证协议
 */

public class ConnectProtocol extends FlagProtocol {
	public static final int RESULT_CODE_LENGTH = 4;
	public static final int TOKEN_LENGTH = 32; // 32 to access token
	public static final int CLIENT_ID_LENGTH = 20; // 20 to client id
	public static final int SERVICE_CODE_LENGTH = 6; // 6 to service code
	protected byte success;
	protected int resultCode;
	protected String token;
	protected String clientId;
	protected String serviceCode;
	protected String payload;

	@Override
	public int decode(byte[] data) throws ProtocolException {
		int index = 0;

		// Starts at offset 8: the 6 header bytes from BaseProtocol plus the two flag bytes from
		// FlagProtocol.
		index = super.decode(data);
		try {
			String charset = DimensionUtils.getCharsetName(getCharset());
			resultCode = PacketUtils.readInt(data, index);
			index += RESULT_CODE_LENGTH;
			serviceCode = new String(data, index, SERVICE_CODE_LENGTH);
			index += SERVICE_CODE_LENGTH;
			token = new String(data, index, TOKEN_LENGTH, charset);
			index += TOKEN_LENGTH;
			clientId = new String(data, index, CLIENT_ID_LENGTH, charset);
			index += CLIENT_ID_LENGTH;
			length = PacketUtils.readInt(data, index);
			index += LENGTH_BYTES;
			success = data[index];
			index++;
			// The payload runs to the end of the array, so the length field read above is stored
			// but does not bound it.
			payload = new String(data, index, data.length - index, charset);
		} catch (UnsupportedEncodingException e) {
			throw new ProtocolException("income protocol encode error", e);
		} catch (IllegalArgumentException e) {
			throw new ProtocolException(e);
		}
		return data.length;
	}

	@Override
	public String getCommand() {
		return "0002";
	}

	public String getToken() {
		return token;
	}

	public String getPayload() {
		return payload;
	}

	public String getClientId() {
		return clientId;
	}

	public boolean isSuccess() {
		// A success byte of zero means success; any other value means failure.
		return success == (byte) 0x00;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getServiceCode() {
		return serviceCode;
	}
}
