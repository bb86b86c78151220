/*
 * Builds the device-info message from the shared ConnectionInfo and the device brand. encode first
 * fills every field from those sources, then writes them as fixed-width ASCII after the header.
 * Coordinates are signed and padded or cut to width, area and zip codes are left-padded with
 * zeros, and the operator name maps to a two-digit code.
 */
package com.talrelia.cknetworking.protocol;

import android.os.Build;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.utils.ManufacturerCode;
import com.talrelia.cknetworking.utils.PacketUtils;

import java.io.ByteArrayOutputStream;

public class DeviceInfoProtocol extends SizedProtocol{
	public static final int TOKEN_LENGTH = 32; // device token
	public static final int OPERATOR_CODE_LENGTH = 2; // operator code
	public static final int BRAND_LENGTH = 2; // brand
	public static final int LONGITUDE_LENGTH = 11; // longitude
	public static final int LATITUDE_LENGTH = 10; // latitude
	public static final int AREA_CODE_LENGTH = 4; // area code
	public static final int ZIP_CODE_LENGTH = 6; // zip code

	protected String token;
	protected String operatorCode;
	protected String brand;

	protected String longitude;

	protected String latitude;

	protected String areaCode;

	protected String zipCode;

	/**
	 * Only pads, so "12" with needLen 4 gives "0012". A string longer than needLen comes back
	 * unchanged, and encode then writes only its first needLen bytes.
	 */
	private static String padLeftWithZeros(String origin, int needLen) {
		if (origin.length() == needLen)
			return origin;
		StringBuilder sb = new StringBuilder();
		int padLen = needLen - origin.length();
		for (int idx = 0; idx < padLen; idx++) {
			sb.append("0");
		}
		sb.append(origin);
		return sb.toString();
	}

	/**
	 * Adds a leading "+" for non-negative values, then truncates or right-pads with zeros to size.
	 * For example, 116.4 with size 11 becomes "+116.4" and then "+116.400000".
	 */
	private static String formatCoordinate(double d, int size) {
		String origin = Double.toString(d);
		if (d >= 0) {
			origin = "+" + origin;
		}
		if (origin.length() == size)
			return origin;
		else if (origin.length() > size)
			return origin.substring(0, size);

		StringBuilder sb = new StringBuilder(origin);
		int padLen = size - origin.length();
		for (int idx = 0; idx < padLen; idx++) {
			sb.append("0");
		}
		return sb.toString();
	}

	/**
	 * Each of the three recognised operator strings maps to "01", "02" or "03"; any other value,
	 * including null, gives "00".
	 */
	private static String operatorCodeOf(String operator) {
		if ("CMCC".equals(operator)) {
			return "01";
		}
		if ("CUCC".equals(operator)) {
			return "02";
		}
		if ("CTCC".equals(operator)) {
			return "03";
		}
		return "00";
	}

	@Override
	public byte[] encode() {
		token = ConnectionInfo.getInstance().getUserId();
		operatorCode = operatorCodeOf(ConnectionInfo.getInstance().getOperator());
		brand = ManufacturerCode.getManufacturerCode(Build.BRAND);
		longitude = formatCoordinate(ConnectionInfo.getInstance().getLongitude(), LONGITUDE_LENGTH);
		latitude = formatCoordinate(ConnectionInfo.getInstance().getLatitude(), LATITUDE_LENGTH);
		areaCode = padLeftWithZeros(ConnectionInfo.getInstance().getCitycode(), AREA_CODE_LENGTH);
		zipCode = padLeftWithZeros(ConnectionInfo.getInstance().getAdcode(), ZIP_CODE_LENGTH);

		// The 6-byte header from super.encode is written first; the order of the writes below is
		// the wire layout.
		byte[] data = super.encode();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				data.length + TOKEN_LENGTH + LENGTH_BYTES + OPERATOR_CODE_LENGTH
						+ BRAND_LENGTH + LONGITUDE_LENGTH + LATITUDE_LENGTH);
		// 最终包
		baos.write(data, 0, data.length);
		baos.write(token.getBytes(), 0, TOKEN_LENGTH);
		baos.write(PacketUtils.intToBytes(length), 0, LENGTH_BYTES);
		baos.write(operatorCode.getBytes(), 0, OPERATOR_CODE_LENGTH);
		baos.write(brand.getBytes(), 0, BRAND_LENGTH);
		baos.write(longitude.getBytes(), 0, LONGITUDE_LENGTH);
		baos.write(latitude.getBytes(), 0, LATITUDE_LENGTH);
		baos.write(areaCode.getBytes(), 0, AREA_CODE_LENGTH);
		baos.write(zipCode.getBytes(), 0, ZIP_CODE_LENGTH);

		return baos.toByteArray();
	}

	@Override
	public String getCommand() {
		return "0006";
	}

}
