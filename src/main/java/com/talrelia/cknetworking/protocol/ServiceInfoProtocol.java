/*
 * Decodes service info: a 32-byte service id and a body length, then a name prefixed by its length
 * in 2 ASCII digits and a description prefixed by its length in 1 ASCII digit. Parsing stops early
 * and returns the offset reached when a length is zero or cannot be parsed.
 */
package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.utils.PacketUtils;

public class ServiceInfoProtocol extends SizedProtocol {
	public static final int NAME_LENGTH_DIGITS = 2; // 名称的字符长度的长度
	public static final int DESC_LENGTH_DIGITS = 1; // 描述的字符长度的长度
	public static final int SERVICE_ID_LENGTH = 32;
	protected String serviceId; // 业务的唯一编号
	protected String description = "";
	protected String name = "";
	protected int nameLength = 0;
	protected int descLength = 0;

	@Override
	public int decode(byte[] data) throws ProtocolException {
		int index = 0;
		index = super.decode(data);
		serviceId = new String(data, index, SERVICE_ID_LENGTH);
		index += SERVICE_ID_LENGTH;

		this.length = PacketUtils.readInt(data, index);
		index += LENGTH_BYTES;
		try {
			// A bad digit string is swallowed, nameLength stays 0, and decode returns early. For
			// example, "05" followed by five bytes reads a 5-byte name.
			nameLength = Integer.parseInt(new String(data, index,
					NAME_LENGTH_DIGITS));
			index += NAME_LENGTH_DIGITS;
		} catch (Throwable t) {
		}
		if (this.nameLength > 0) {
			name = new String(data, index, nameLength);
			index += nameLength;
		} else {
			return index;
		}

		try {
			descLength = Integer.parseInt(new String(data, index,
					DESC_LENGTH_DIGITS));
			index += DESC_LENGTH_DIGITS;
		} catch (Throwable t) {
		}

		if (descLength > 0) {
			description = new String(data, index, descLength);
			index += descLength;
		} else {
			return index;
		}

		return index;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getCommand() {
		return "0007";
	}

	public String getDescription() {
		return description;
	}
}
