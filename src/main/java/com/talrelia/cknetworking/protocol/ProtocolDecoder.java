/*
 * Reads one framed message from a SocketConnection. An 8-byte long gives the body length, which
 * the connection checks, and the body is then read fully. The command code at bytes 2-5 selects a
 * class from the registry, which is instantiated reflectively and asked to decode. A missing match
 * or a decode error yields null instead of an exception.
 */
package com.talrelia.cknetworking.protocol;

import android.text.TextUtils;

import com.talrelia.cknetworking.tcp.channel.SocketConnection;
import com.talrelia.cknetworking.utils.PacketUtils;

import java.util.HashMap;
import java.util.Map;

import log.AppLog;

/**
 * Description ：协议解码器
 */

public class ProtocolDecoder {

	private static final String TAG = "ProtocolDecoder";

	/**
	 * The constructor fills the static registry; constructing again just re-puts the same entries.
	 */
	public ProtocolDecoder() {
		protocolClasses.put("0000", HeartbeatProtocol.class);
		protocolClasses.put("0001", LoginProtocol.class);
		protocolClasses.put("0002", ConnectProtocol.class);
		protocolClasses.put("0003", ResponseProtocol.class);
		protocolClasses.put("0004", NotifyProtocol.class);
		protocolClasses.put("0005", UidProtocol.class);
		protocolClasses.put("0007", ServiceInfoProtocol.class);
	}

	private static final class SingletonHolder {
		static final ProtocolDecoder INSTANCE = new ProtocolDecoder();
	}

	private BaseProtocol createProtocol(byte[] data) {
		if (null == data) {
			return null;
		}
		String cmdCode = BaseProtocol.parseCommand(data);
		AppLog.logDebugWithTag(TAG, "receive ======= cmdCode -> "+cmdCode);
		Class clazz = null;

		if (!TextUtils.isEmpty(cmdCode)) {
			clazz = protocolClasses.get(cmdCode);
		}
		if (null == clazz)
			return null;
		BaseProtocol p = null;
		try {
			// Each registered class needs a public no-argument constructor. Decode errors are
			// logged and p stays null.
			BaseProtocol decoded = (BaseProtocol) clazz.newInstance();
			decoded.decode(data);
			p = decoded;
		} catch (Exception e) {
			AppLog.logDebugWithTagAndThrowable(TAG, "decode error ", e);
		}
		return p;
	}

	private static Map<String, Class> protocolClasses = new HashMap<String, Class>();

	private byte[] readFully(SocketConnection conn, int size) throws Exception {
		int readed = 0;
		byte[] data = new byte[size];
		// Loops until size bytes arrive, and a read of 0 just retries. A -1 ends the loop early
		// and leaves the rest of the array zero-filled.
		while (readed < size) {
			int tmpLen = conn.read(data, readed, size - readed);
			if (tmpLen == -1) {
				break;
			} else if (tmpLen > 0) {
				readed += tmpLen;
			}
		}
		return data;
	}

	private long readHeaderLength(SocketConnection conn) throws Exception {
		byte[] header = readFully(conn, 8);
		return PacketUtils.readLong(header, 0);
	}

	public BaseProtocol decode(SocketConnection conn) throws Exception {
		if (null == conn) {
			return null;
		}
		long bodyLength = readHeaderLength(conn);

		if (!conn.checkBodyLength(bodyLength)) {
			return null;
		}
		byte[] body = readFully(conn, (int) bodyLength);
		return createProtocol(body);
	}

	public static ProtocolDecoder getInstance() {
		return SingletonHolder.INSTANCE;
	}
}
