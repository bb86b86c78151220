/*
 * Client login request. After the header and two flags it writes the access token, system code,
 * source id, user id, client id, a 4-byte terminal type, the service code, the body length and
 * then the raw payload. The setters reject null or wrong-length values with
 * IllegalArgumentException, so ProtocolFactory gets either a complete message or none; this
 * message needs a response.
 */
package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.utils.PacketUtils;

import java.io.ByteArrayOutputStream;

/**
 * 登录协议
 */
public class LoginProtocol extends FlagProtocol {
	public static final int SERVICE_CODE_LENGTH = 6; // 6 to service code
	public static final int SYSTEM_CODE_LENGTH = 2; // 2 to system code
	public static final int SOURCE_ID_LENGTH = 8; // 8 to source id
	public static final int ACCESS_TOKEN_LENGTH = 32; // 32 to access token
	public static final int USER_ID_LENGTH = 32; // 32 to user id
	public static final int CLIENT_ID_LENGTH = 20; // 20 to client id
	public static final int TERMINAL_TYPE_LENGTH = 4; // 4 to terminal type

	/**
	 * Defaults are empty strings, but encode writes a fixed number of bytes from each, so a field
	 * left unset makes the write throw rather than pad.
	 */
	protected String accessToken = "";
	protected String systemCode = "";
	protected String sourceId = "";
	protected String userId = "";
	protected String clientId = "";
	protected int terminalType = 1;
	protected String serviceCode = "";
	protected String payload = "";

	@Override
	public byte[] encode() {
		byte[] data = super.encode();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
		// The 8 header-and-flag bytes come first, then 32+2+8+32+20+4+6+4 = 108 bytes of fixed
		// fields, so the payload starts at byte 116.
		baos.write(data, 0, data.length); // version, command and flags
		// getBytes uses the platform default charset. The setters check the character count, so
		// non-ASCII text may encode to more bytes and be cut at the field width.
		baos.write(accessToken.getBytes(), 0, ACCESS_TOKEN_LENGTH); // 32 to
																	// access
																	// token
		baos.write(systemCode.getBytes(), 0, SYSTEM_CODE_LENGTH); // 2 to
																	// system
																	// code
		baos.write(sourceId.getBytes(), 0, SOURCE_ID_LENGTH); // 8 to source id
		baos.write(userId.getBytes(), 0, USER_ID_LENGTH); // 32 to user id
		baos.write(clientId.getBytes(), 0, CLIENT_ID_LENGTH); // 20 to client
																// id

		baos.write(PacketUtils.intToBytes(terminalType), 0, TERMINAL_TYPE_LENGTH); // 4
																			// to
																			// terminal
																			// type
		baos.write(serviceCode.getBytes(), 0, SERVICE_CODE_LENGTH); // 6 to
																	// service
																	// code
		baos.write(PacketUtils.intToBytes(length), 0, LENGTH_BYTES);
		// The length written just above is whatever setLength stored, -1 by default. The payload
		// itself is written in full, with no fixed width.
		byte[] payloadData = payload.getBytes();
		baos.write(payloadData, 0, payloadData.length);
		return baos.toByteArray();
	}

	@Override
	public boolean needsResponse() {
		return true;
	}

	@Override
	public String getCommand() {
		return "0001";
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayload() {
		return payload;
	}

	public String getClientId() {
		return clientId;
	}

	public int getTerminalType() {
		return terminalType;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Each validating setter checks the exact character length; for example, a 31-character token
	 * throws.
	 */
	public void setAccessToken(String accessToken) {
		if (null == accessToken || accessToken.length() != ACCESS_TOKEN_LENGTH)
			throw new IllegalArgumentException("access token length must be "
					+ ACCESS_TOKEN_LENGTH);
		this.accessToken = accessToken;
	}

	public void setClientId(String clientId) {
		if (clientId == null || clientId.length() != CLIENT_ID_LENGTH) {
			throw new IllegalArgumentException("client id length must be "
					+ CLIENT_ID_LENGTH);
		}
		this.clientId = clientId;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * Terminal type and payload are not checked; a null payload would make encode throw.
	 */
	public void setTerminalType(int terminalType) {
		this.terminalType = terminalType;
	}

	public void setServiceCode(String serviceCode) {
		if (serviceCode == null || serviceCode.length() != SERVICE_CODE_LENGTH)
			throw new IllegalArgumentException(
					"serviceCode is length must be: " + SERVICE_CODE_LENGTH);
		this.serviceCode = serviceCode;
	}

	public void setSourceId(String sourceId) {
		if (null == sourceId || sourceId.length() != SOURCE_ID_LENGTH)
			throw new IllegalArgumentException("source id length must be "
					+ SOURCE_ID_LENGTH);
		this.sourceId = sourceId;
	}

	public void setSystemCode(String systemCode) {
		if (null == systemCode || systemCode.length() != SYSTEM_CODE_LENGTH)
			throw new IllegalArgumentException("system code length must be "
					+ SYSTEM_CODE_LENGTH);
		this.systemCode = systemCode;
	}

	public void setUserId(String userId) {
		if (null == userId || userId.length() != USER_ID_LENGTH)
			throw new IllegalArgumentException("user id length must be "
					+ USER_ID_LENGTH);
		this.userId = userId;
	}

}
