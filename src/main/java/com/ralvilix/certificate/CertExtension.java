package com.ralvilix.certificate;

/**
 * 证书扩展项: Extension ::= SEQUENCE { extnID, critical, extnValue }
 */
public class CertExtension {
	private final String oid;
	private final boolean critical;
	private final byte[] value;

	/**
	 * @param value the DER-encoded extnValue (an OCTET STRING)
	 */
	public CertExtension(String oid, boolean critical, byte[] value) {
		this.oid = oid;
		this.critical = critical;
		this.value = value;
	}

	public String getOid() {
		return oid;
	}

	public boolean isCritical() {
		return critical;
	}

	public byte[] getValue() {
		return value;
	}
}
