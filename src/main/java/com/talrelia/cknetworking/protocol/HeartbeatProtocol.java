package com.talrelia.cknetworking.protocol;

/**
 * Description ：长连接的心跳包
 */

public class HeartbeatProtocol extends BaseProtocol {

	/**
	 * There is no body to parse. The version is not checked and the whole buffer counts as
	 * consumed.
	 */
	@Override
	public int decode(byte[] data) throws ProtocolException {
		return data.length;
	}

	@Override
	public String getCommand() {
		return "0000";
	}
}
