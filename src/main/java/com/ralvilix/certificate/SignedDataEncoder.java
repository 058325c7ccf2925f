package com.ralvilix.certificate;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

/**
 * @see RFC2315 signeddata<br>
 *      <br>
 *      <br>
 * 
 *      ContentInfo ::= SEQUENCE { <br>
 *      &nbsp;&nbsp;contentType ContentType, <br>
 *      &nbsp;&nbsp;content [0] EXPLICIT ANY DEFINED BY contentType <br>
 *      } <br>
 * 
 *      ContentType ::= OBJECT IDENTIFIER <br>
 * 
 *      SignedData ::= SEQUENCE { <br>
 *      &nbsp;&nbsp;version Version, <br>
 *      &nbsp;&nbsp;digestAlgorithms DigestAlgorithmIdentifiers, <br>
 *      &nbsp;&nbsp;contentInfo ContentInfo, <br>
 *      &nbsp;&nbsp;certificates [0] IMPLICIT ExtendedCertificatesAndCertificates
 *      OPTIONAL, <br>
 *      &nbsp;&nbsp;crls [1] IMPLICIT CertificateRevocationLists OPTIONAL, <br>
 *      &nbsp;&nbsp;signerInfos SignerInfos <br>
 *      } <br>
 * 
 *      DigestAlgorithmIdentifiers ::= SET OF DigestAlgorithmIdentifier <br>
 * 
 *      SignerInfos ::= SET OF SignerInfo <br>
 *      <br>
 * <br>
 *      <br>
 *      <br>
 * <br>
 * 
 *      SignerInfo ::= SEQUENCE { <br>
 *      &nbsp;&nbsp;version Version, <br>
 *      &nbsp;&nbsp;issuerAndSerialNumber IssuerAndSerialNumber, <br>
 *      &nbsp;&nbsp;digestAlgorithm DigestAlgorithmIdentifier, <br>
 *      &nbsp;&nbsp;authenticatedAttributes [0] IMPLICIT AuthenticatedAttributes
 *      OPTIONAL, <br>
 *      &nbsp;&nbsp;digestAlgorithmEncryption DigestAlgorithmEncryption, <br>
 *      &nbsp;&nbsp;encryptedDigest EncryptedDigest, <br>
 *      &nbsp;&nbsp;unauthenticatedAttributes [1] IMPLICIT
 *      UnauthenticateAttributes OPTIONAL <br>
 *      } <br>
 * <br>
 * 
 *      IssuerAndSerialNumber ::= SEQUENCE { <br>
 *      &nbsp;&nbsp;issuer Name, <br>
 *      &nbsp;&nbsp;serialNumber CertificateSerialNumber <br>
 *      } <br>
 * <br>
 *      <br>
 * <br>
 *      <br>
 * <br>
 * 
 *      DigestAlgorithmEncryption ::= OBJECT IDENTIFIER <br>
 *      <br>
 * <br>
 * 
 *      EncryptedDigest ::= OCTET STRING
 * @see AlgorithmIdentifier
 *   <li>1.3.14.3.2.26 	sha1</li>
 *   <li>2.16.840.1.101.3.4.2.1	sha-256</li>
 *   <li>2.16.840.1.101.3.4.2.2	sha-384</li>
 *   <li>2.16.840.1.101.3.4.2.3	sha-512</li>
 *
 */
public class SignedDataEncoder extends Asn1Encoder {
	private byte[] encodedVersion = new byte[]{02, 01, 01};
	private SignInfo signInfo;
	// 源文内容
	private byte[] encodedDigestAlgorithms;
	private byte[] encodedContentInfo;
	private byte[] encodedCertificates;
	// 签名信息
	private byte[] encodedIssuerAndSerial;
	private byte[] encodedDigestAlgorithm;
	private byte[] encodedSignatureAlgorithm;
	private byte[] encodedSignature;
	
	public SignedDataEncoder(SignInfo signInfo) {
		super();
		this.signInfo = signInfo;
	}
	
	public byte[] encodeSignedData() throws CertificateEncodingException, IOException{
		byte[] signedData=new byte[0];
		signedData = DerUtils.concat(signedData, encodedVersion);
		// 1.encode DigestAlgorithmIdentifier
		if (encodedDigestAlgorithm == null) {
			encodedDigestAlgorithm = encodeAlgorithmIdentifier(signInfo
					.getDigestAlgorithmOid());
		}
		// 2.encode DigestAlgorithmIdentifiers (SET)
		if (encodedDigestAlgorithms == null) {
			encodedDigestAlgorithms = DerUtils.wrapTag(49,
					encodedDigestAlgorithm);
		}
		signedData = DerUtils.concat(signedData, encodedDigestAlgorithms);
		// 3.encode content info
		if (encodedContentInfo == null) {
			encodedContentInfo = PKCS7_DATA_OID;// content对应的oid信息
		
			//编码指定的原文内容
			if (signInfo.getContent() == null) {
				signInfo.setContent(new byte[0]);
			}
			byte[] plainText = signInfo.getContent();
			plainText = DerUtils.wrapTag(4, plainText);
			//增加explicit标签
			plainText=DerUtils.wrapTag(160, plainText);
			encodedContentInfo = DerUtils.concat(encodedContentInfo, plainText);
			encodedContentInfo = DerUtils.wrapTag(48, encodedContentInfo);
		}
		signedData = DerUtils.concat(signedData, encodedContentInfo);
		// 4.encode certificate
		if (encodedCertificates != null) {
			signedData = DerUtils.concat(signedData, encodedCertificates);
		} else if (signInfo.getCertificates() != null
				&& signInfo.getCertificates().length > 0) {
			encodedCertificates = new byte[0];
			Certificate[] certs = signInfo.getCertificates();
			for (int i = 0; i < certs.length; i++) {
				encodedCertificates=DerUtils.concat(encodedCertificates, certs[i].getEncoded());
			}
			encodedCertificates=DerUtils.wrapTag(160, encodedCertificates);
			signedData=DerUtils.concat(signedData,encodedCertificates);
		}
		// 5.signer info
		byte[] signerInfoBytes=encodeSignerInfo();
		// 6. signedData
		signedData=DerUtils.concat(signedData,signerInfoBytes);
		signedData=DerUtils.wrapTag(48, signedData);
		signedData=DerUtils.wrapTag(160, signedData);
		signedData=DerUtils.concat(PKCS7_SIGNED_DATA_OID,signedData);
		signedData=DerUtils.wrapTag(48, signedData);
		return signedData;
	}
	
	private byte[] encodeSignerInfo ()throws IOException{
		byte[] signerInfo = new byte[0];
		// 1.version
		signerInfo = DerUtils.concat(signerInfo, encodedVersion);
		// 2.issuerAndSerialNumber
		if (encodedIssuerAndSerial == null) {
			if (signInfo.getIssuerEncoded() == null) {
				encodedIssuerAndSerial = encodeName(signInfo.getIssuerDn());
			} else {
				encodedIssuerAndSerial = signInfo.getIssuerEncoded();
			}
			byte[] serialBytes = signInfo.getSerialNumber().toByteArray();
			serialBytes = DerUtils.wrapTag(2, serialBytes);
			encodedIssuerAndSerial = DerUtils.concat(encodedIssuerAndSerial,
					serialBytes);
			encodedIssuerAndSerial = DerUtils.wrapTag(48,
					encodedIssuerAndSerial);
		}
		signerInfo = DerUtils.concat(signerInfo, encodedIssuerAndSerial);
		// 3.digest algorithm
		signerInfo = DerUtils.concat(signerInfo, encodedDigestAlgorithm);
		// 4.signature algorithm
		encodedSignatureAlgorithm = encodeAlgorithmIdentifier(signInfo
				.getSignatureAlgorithmOid());
		signerInfo = DerUtils.concat(signerInfo, encodedSignatureAlgorithm);
		// 5.encoded signature
		encodedSignature = DerUtils.wrapTag(4, signInfo.getSignature());
		signerInfo = DerUtils.concat(signerInfo, encodedSignature);
		signerInfo = DerUtils.wrapTag(48, signerInfo);
		return DerUtils.wrapTag(49, signerInfo);
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(SignInfo signInfo) {
		this.signInfo = signInfo;
		this.encodedDigestAlgorithms = null;
		this.encodedContentInfo = null;
		this.encodedCertificates = null;
		this.encodedIssuerAndSerial = null;
		this.encodedDigestAlgorithm = null;
		this.encodedSignatureAlgorithm = null;
		this.encodedSignature = null;
	}

	public byte[] getEncodedDigestAlgorithms() {
		return encodedDigestAlgorithms;
	}

	public void setEncodedDigestAlgorithms(byte[] encodedDigestAlgorithms) {
		this.encodedDigestAlgorithms = encodedDigestAlgorithms;
	}

	public byte[] getEncodedContentInfo() {
		return encodedContentInfo;
	}

	public void setEncodedContentInfo(byte[] encodedContentInfo) {
		this.encodedContentInfo = encodedContentInfo;
	}

	public byte[] getEncodedCertificates() {
		return encodedCertificates;
	}

	public void setEncodedCertificates(byte[] encodedCertificates) {
		this.encodedCertificates = encodedCertificates;
	}

	public byte[] getEncodedIssuerAndSerial() {
		return encodedIssuerAndSerial;
	}

	public void setEncodedIssuerAndSerial(byte[] encodedIssuerAndSerial) {
		this.encodedIssuerAndSerial = encodedIssuerAndSerial;
	}

	public byte[] getEncodedDigestAlgorithm() {
		return encodedDigestAlgorithm;
	}

	public void setEncodedDigestAlgorithm(byte[] encodedDigestAlgorithm) {
		this.encodedDigestAlgorithm = encodedDigestAlgorithm;
	}

	public byte[] getEncodedSignatureAlgorithm() {
		return encodedSignatureAlgorithm;
	}

	public void setEncodedSignatureAlgorithm(byte[] encodedSignatureAlgorithm) {
		this.encodedSignatureAlgorithm = encodedSignatureAlgorithm;
	}

	public byte[] getEncodedSignature() {
		return encodedSignature;
	}

	public void setEncodedSignature(byte[] encodedSignature) {
		this.encodedSignature = encodedSignature;
	}

	public byte[] getEncodedVersion() {
		return encodedVersion;
	}

	public void setEncodedVersion(byte[] encodedVersion) {
		this.encodedVersion = encodedVersion;
	}
	
	

}
