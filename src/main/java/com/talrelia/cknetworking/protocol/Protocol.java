package com.talrelia.cknetworking.protocol;

/**
 * Description ：长连接的连接协议的基类
 */
 public interface Protocol {
	/**
	 * encode此协议内容
	 * 
	 * @return 此协议的encode内容
	 */
	byte[] encode();

	/**
	 * 解码
	 * 
	 * @return 此次协议解析内容的长度
	 */
	int decode(byte[] data) throws ProtocolException;

	/**
	 * @return the command code
	 */
	String getCommand();
}
