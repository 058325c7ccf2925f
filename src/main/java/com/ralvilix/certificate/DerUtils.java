package com.ralvilix.certificate;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * DER 编码工具: tag-length-value
 */
public class DerUtils {

	/** BOOLEAN TRUE */
	public static final byte[] BOOLEAN_TRUE = new byte[] { 0x01, 0x01, (byte) 0xff };

	/** NULL, the parameters of an AlgorithmIdentifier */
	public static final byte[] NULL_PARAMS = new byte[] { 0x05, 0x00 };

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * tag || length || value; lengths from 128 on take the long form (0x80 | count, then the bytes)
	 */
	public static byte[] wrapTag(int tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int len = value.length;
		if (len < 128) {
			out.write(len);
		} else {
			int count = 0;
			for (int l = len; l > 0; l >>= 8) {
				count++;
			}
			out.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--) {
				out.write(len >> (8 * i));
			}
		}
		out.write(value, 0, len);
		return out.toByteArray();
	}

	/**
	 * The content octets of an OBJECT IDENTIFIER: 40 * first + second, then each arc in base 128
	 */
	public static byte[] encodeOid(String oid) {
		String[] arcs = oid.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 1; i < arcs.length; i++) {
			BigInteger arc = new BigInteger(arcs[i]);
			if (i == 1) {
				arc = arc.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
			}
			int groups = Math.max(1, (arc.bitLength() + 6) / 7);
			for (int g = groups - 1; g >= 0; g--) {
				int b = arc.shiftRight(7 * g).intValue() & 0x7f;
				out.write(g > 0 ? b | 0x80 : b);
			}
		}
		return out.toByteArray();
	}
}
