/*
 * Holds the descriptive fields of one certificate as plain mutable values. It has setters only and
 * no getters or constructor arguments, so values can be filled in but not read back through this
 * class.
 */
package com.ralvilix.certificate;

import java.util.Date;

/**
 * 证书信息
 */
public class CertificateInfo {
	private String base64CertString;
	private String dn;
	private String issuerDN;
	/**
	 * Date objects are stored by reference, so later changes to a passed Date show up here too.
	 */
	private Date notAfter;
	private Date notBefore;
	/**
	 * Serial number and version are kept as text, not as numbers.
	 */
	private String serialNumber;
	private String sigAlgName;
	private String version;

	public void setBase64CertString(String base64CertString) {
		this.base64CertString = base64CertString;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public void setIssuerDN(String issuerDN) {
		this.issuerDN = issuerDN;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setSigAlgName(String sigAlgName) {
		this.sigAlgName = sigAlgName;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
