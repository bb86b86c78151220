/*
 * Lays out the start of every message body: a 2-byte version "00" followed by a 4-byte ASCII
 * command code. encode writes these six bytes and decode checks the version, and subclasses then
 * append or read their own fields after them.
 */
package com.talrelia.cknetworking.protocol;

import java.io.ByteArrayOutputStream;

/**
 * Description ：协议基类
 */

public abstract class BaseProtocol implements Protocol {
	public static final int VERSION_LENGTH = 2;
	public static final int COMMAND_LENGTH = 4;
	public static final String VERSION = "00";

	/**
	 * 获取命令解析
	 * 
	 * @return 不足版本号加命令号长度的时候返回null
	 */
	public static String parseCommand(byte[] raw) {
		// Six bytes are needed; shorter input yields null, which ProtocolDecoder treats as an
		// unknown command.
		if (raw.length < VERSION_LENGTH + COMMAND_LENGTH)
			return null;
		return new String(raw, VERSION_LENGTH, COMMAND_LENGTH);
	}

	@Override
	public byte[] encode() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(6);
		bos.write(VERSION.getBytes(), 0, VERSION_LENGTH);
		bos.write(getCommand().getBytes(), 0, COMMAND_LENGTH);
		return bos.toByteArray();
	}

	@Override
	public int decode(byte[] data) throws ProtocolException {
		String ver = new String(data, 0, VERSION_LENGTH);
		if (!ver.equals(VERSION))
			throw new ProtocolException("income protocol ver error, ver = "
					+ ver);
		// The command bytes are not checked here; the returned 6 is the offset where subclass
		// fields begin.
		return VERSION_LENGTH + COMMAND_LENGTH;
	}
}
