/*
 * Builds DER encodings for certificate and PKCS#7 structures from plain values: extensions,
 * algorithm identifiers and X.500 names, plus fixed, pre-encoded OID constants. Each method builds
 * its output with DerUtils helpers by wrapping inner bytes in a tag and length, so callers such as
 * SignedDataEncoder can concatenate the returned arrays directly.
 */
package com.ralvilix.certificate;

import java.io.IOException;
import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

/**
 * 完成上层对象到derEncode的转换
 *
 */
public class Asn1Encoder {

	// 1.2.840.113549.1.7.1 (data)
	public static final byte[] PKCS7_DATA_OID = new byte[] { (byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xf7,
			(byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x01 };

	// 1.2.840.113549.1.7.2 (signedData)
	public static final byte[] PKCS7_SIGNED_DATA_OID = new byte[] { (byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xf7, (byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x02 };

	// 1.2.840.113549.1.7.3 (pkcs7-envelopedData)
	public static final byte[] PKCS7_ENVELOPED_OID = new byte[] { (byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xf7,
			(byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x03 };

	// 1.2.840.113549.1.7.4 (signedAndEnvelopedData)
	public static final byte[] PKCS7_SIGNED_AND_ENVELOPED_OID = new byte[] { (byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xf7, (byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x04 };

	// 1.2.840.113549.1.7.5 (digestedData)
	public static final byte[] PKCS7_DIGESTED_OID = new byte[] { (byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xf7,
			(byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x05 };

	// 1.2.840.113549.1.7.6 (encryptedData)
	public static final byte[] PKCS7_ENCRYPTED_OID = new byte[] { (byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xf7,
			(byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x06 };
	
	
	/**
	 * @param extensions
	 *            extension集合
	 */
	public byte[] encodeExtensions(final ArrayList<?> extensions) {
		// Starts empty, so an empty list still yields a zero-length SEQUENCE inside the outer tag.
		// Each element is cast to CertExtension, so an element of any other type throws
		// ClassCastException.
		byte[] es = new byte[0];
		byte[] e;
		for (int i = 0, size = extensions.size(); i < size; i++) {
			e = encodeExtension((CertExtension) extensions.get(i));
			es = DerUtils.concat(es, e);
		}
		es = DerUtils.wrapTag(48, es);
		// Tag 163 is 0xA3, the context-specific constructed [3] tag, and it holds the extensions
		// SEQUENCE.
		return DerUtils.wrapTag(163, es);
	}
	/**
	 * 编码单个extension: SEQUENCE { oid, [critical], value }
	 */
	private byte[] encodeExtension(final CertExtension extension) {
		byte[] all = DerUtils.encodeOid(extension.getOid());
		all = DerUtils.wrapTag(6, all);
		// The critical BOOLEAN is written only when the flag is true; a false flag is left out
		// entirely.
		if (extension.isCritical()) {
			all = DerUtils.concat(all, DerUtils.BOOLEAN_TRUE);
		}
		// The value is appended without a wrapper, so getValue must already return a complete
		// encoded element.
		all = DerUtils.concat(all, extension.getValue());
		all = DerUtils.wrapTag(48, all);
		return all;
	}
	/**
	 * 签名信息的算法标识<br>
	 * AlgorithmIdentifier<br>
	 * SEQUENCE <br>
	 * DigestAlgorithmIdentifiers and SignatureAlgorithmIdentifiers
	 * @param oidstr
	 */
	public byte[] encodeAlgorithmIdentifier(String oidstr) {
		// A null OID returns null instead of an encoding.
		if (oidstr == null) {
			return null;
		}
		byte[] oid = DerUtils.encodeOid(oidstr);
		oid = DerUtils.wrapTag(6, oid);
		// The NULL parameters follow the OID, so every algorithm is encoded as SEQUENCE { OID,
		// NULL }.
		byte[] alg = DerUtils.concat(oid,DerUtils.NULL_PARAMS );
		return DerUtils.wrapTag(48, alg);
	}
	/**
	 * 入参为CN=xxx,OU=xxxx,O=xxxx,L=xxxx,ST=xxxxx
	 * @param dn x通用名称
	 * @throws IOException 
	 */
	public byte[] encodeName(String dn) throws IOException {
		// X500Principal parses the comma-separated DN and throws IllegalArgumentException on a
		// malformed string; getEncoded returns the DER form.
		X500Principal name = new X500Principal(dn);
		return name.getEncoded();
	}
}
