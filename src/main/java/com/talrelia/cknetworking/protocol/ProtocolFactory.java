/*
 * Builds outgoing messages from ConnectionInfo or from a received response, routing every value
 * through the validating setters. An IllegalArgumentException from any wrong-length field makes
 * the method return null, so callers must check for null before encoding.
 */
package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.data.ConnectionInfo;

/**
 * Description ：协议工厂
 */

public final class ProtocolFactory {
	private ProtocolFactory() {
	};

	public static HeartbeatProtocol createHeartbeatProtocol() {
		return new HeartbeatProtocol();
	}

	public static UidProtocol createDefaultUidProtocol() {
		return createUidProtocol(ConnectionInfo.getInstance());
	}

	public static UidProtocol createUidProtocol(ConnectionInfo c) {
		UidProtocol uup = null;
		try {
			uup = new UidProtocol();
			uup.setUid(c.getUserId());
		} catch (IllegalArgumentException e) {
			return null;
		}
		return uup;
	}

	public static LoginProtocol createDefaultLoginProtocol(String seviceCode,
			String payload) {
		return createLoginProtocol(ConnectionInfo.getInstance(), seviceCode,
				payload);
	}

	public static LoginProtocol createLoginProtocol(ConnectionInfo c,
			String seviceCode, String payload) {
		LoginProtocol lp = null;
		try {
			lp = new LoginProtocol();
			// Flags come from the encoding and compression settings and are not length-checked
			// here; only their first byte is sent.
			lp.setFirstFlag(c.getEncoding());
			lp.setSecondFlag(c.getCompression());

			lp.setSystemCode(c.getSystemCode());
			lp.setAccessToken(c.getAccessToken());
			lp.setSourceId(c.getSourceId());
			lp.setUserId(c.getUserId());
			lp.setClientId(c.getClientId());
			lp.setTerminalType(c.getClientVersion());
			lp.setServiceCode(seviceCode);
			lp.setPayload(payload);

		} catch (IllegalArgumentException e) {
			return null;
		}
		return lp;
	}

	/**
	 * Copies the session id into the user id, the result code into the notify code, and the body
	 * length. A null response, or a session id or result code of the wrong length, gives null.
	 */
	public static NotifyProtocol createNotifyProtocol(ResponseProtocol protocol) {
		if (protocol == null)
			return null;
		NotifyProtocol np = null;
		try {
			np = new NotifyProtocol();
			np.setUserId(protocol.getSessionId());
			np.setNotifyCode(protocol.getResultCode());
			np.setLength(protocol.length);

		} catch (IllegalArgumentException e) {
			return null;
		}
		return np;
	}
}
