/*
 * Carries the parts of a signature as mutable fields, each set and read one by one: signature
 * bytes, certificate chain, algorithm OIDs, signed content, signer serial number and encoded
 * issuer. Arrays are stored and returned by reference, not copied. getIssuerDn works only after
 * setCertificates has been given a non-empty array whose first entry is an X509Certificate.
 */
package com.ralvilix.certificate;

import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * 签名信息: what SignedDataEncoder puts into a PKCS#7 SignedData
 */
public class SignInfo {
	/**
	 * Null until set; getters return whatever was last set, including null.
	 */
	private byte[] signature;
	private Certificate[] certificates;
	private String signatureAlgorithmOid;
	private byte[] content;
	private BigInteger serialNumber;
	private String digestAlgorithmOid;
	private byte[] issuerEncoded;

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public Certificate[] getCertificates() {
		return certificates;
	}

	public void setCertificates(Certificate[] certificates) {
		this.certificates = certificates;
	}

	public String getSignatureAlgorithmOid() {
		return signatureAlgorithmOid;
	}

	public void setSignatureAlgorithmOid(String signatureAlgorithmOid) {
		this.signatureAlgorithmOid = signatureAlgorithmOid;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(BigInteger serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getDigestAlgorithmOid() {
		return digestAlgorithmOid;
	}

	public void setDigestAlgorithmOid(String digestAlgorithmOid) {
		this.digestAlgorithmOid = digestAlgorithmOid;
	}

	public byte[] getIssuerEncoded() {
		return issuerEncoded;
	}

	public void setIssuerEncoded(byte[] issuerEncoded) {
		this.issuerEncoded = issuerEncoded;
	}

	/**
	 * 签名证书的颁发者 (RFC 2253), read from the first certificate
	 */
	public String getIssuerDn() {
		// Throws NullPointerException if certificates was never set,
		// ArrayIndexOutOfBoundsException on an empty array, and ClassCastException if the first
		// entry is not X.509.
		return ((X509Certificate) certificates[0]).getIssuerX500Principal().getName();
	}
}
