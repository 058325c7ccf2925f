/*
 * Manages an RSA signing identity per user. It generates a key pair and a base64 PKCS#10 request,
 * takes the CA's base64 certificate response and picks the end-entity certificate. It stores key
 * and certificate as a password-protected PKCS#12 file in app-private storage, then reloads them
 * to produce base64 PKCS#7 signatures with the content attached. Key pair and certificate are held
 * in two shared fields, so createP10 and importCert must run on the same instance, in that order;
 * attachedSign and getCertificateInfo work from the stored file alone.
 */
package com.ralvilix.certificate;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

public class CertService {
	private static final String FILE_SUFFIX = ".pfx";
	private KeyPair mKeyPair;
	private X509Certificate mCertificate;
	/**
	 * 密钥格式  base64(der) p10格式证书请求
	 */
	public String createP10(Context c, String userId) {
		clearCache();
		deletePfx(c, userId);
		try {
			// Asks the provider named "BC" for the RSA generator; if that fails, or anything else
			// in the block fails, the trace is printed and the method returns null.
			KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA", "BC");
			kpGen.initialize(2048, new SecureRandom());
			mKeyPair = kpGen.generateKeyPair();
			
			String dn = "CN=ss, OU=ss, O=ss, L=ss, ST=ss, C=CN";
			// The subject DN is the same for every user, and the request is signed with
			// SHA256WithRSA by the new private key.
			PKCS10CertificationRequest request = new PKCS10CertificationRequest("SHA256WithRSA", new X509Name(dn), 
					mKeyPair.getPublic(), null, mKeyPair.getPrivate());
			String p10Base64 = new String(Base64.encode(request.getEncoded())).toString();
			p10Base64 = p10Base64.replace("\n", "");
			return p10Base64;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 安全证书的base64字符串 p7b格式
	 */
	@SuppressWarnings("resource")
	public void importCert(Context c, String userId, String content, String generateKeyPwd) 
			throws CertificateException, NoSuchAlgorithmException, 
			KeyStoreException, IOException {
		// parseCert sets mCertificate, and savePfx then pairs it with the private key createP10
		// left in mKeyPair; without a prior createP10 on this instance, mKeyPair is null and
		// savePfx throws NullPointerException.
		parseCert(content);
		savePfx(c, userId, generateKeyPwd);
	}
	public void savePfx(Context c, String userId, String cachePwd) 
			throws CertificateException, NoSuchAlgorithmException,
			IOException, KeyStoreException {
		PrivateKey pk = mKeyPair.getPrivate();
		Certificate[] cs = new Certificate[]{mCertificate};
		deletePfx(c, userId);
		FileOutputStream out = null;
		try {
			KeyStore outputKeyStore = KeyStore.getInstance("pkcs12");
			outputKeyStore.load(null, null);
			// The alias is userId and the key password equals the file password; loadPfx depends
			// on both to read the entry back.
			outputKeyStore.setKeyEntry(userId, pk, cachePwd.toCharArray(), cs);
			String filePath = userId + FILE_SUFFIX;
			// The file is userId plus .pfx in the app's private files directory, and MODE_PRIVATE
			// replaces any existing file with that name.
			out = c.openFileOutput(filePath, Context.MODE_PRIVATE);
			outputKeyStore.store(out, cachePwd.toCharArray());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 解析CA下发的证书
	 */
	public String parseCert(String certificateChain) {
		// Stays null if base64 decoding or certificate parsing fails, which leads to the
		// RuntimeException below.
		X509Certificate[] certificates = null;
		ByteArrayInputStream bais = null;
		try {
			try {
				bais = new ByteArrayInputStream(Base64.decode(
						certificateChain.getBytes()));
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Collection<? extends Certificate> col = cf
						.generateCertificates(bais);
				certificates = new X509Certificate[col.size()];
				col.toArray(certificates);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (certificates != null) {
				if (certificates.length > 1) {
					// 2.证书链验证
					LinkedList<X509Certificate> certLink = new LinkedList<X509Certificate>();
					int certLen = certificates.length;
					// Tests each unordered pair once, and whichever certificate verifies under the
					// other's public key is the lower one. Example: input [root, leaf] gives i=0,
					// j=1; root fails under the leaf key and leaf verifies under the root key, so
					// insertCertToList(leaf, root) builds [leaf, root].
					for (int i = 0; i < certLen - 1; i++) {
						for (int j = i + 1; j < certLen; j++) {
							try {
								PublicKey pk = certificates[j].getPublicKey();
								certificates[i].verify(pk);
								insertCertToList(certLink, certificates[i],
										certificates[j]);
							} catch (Exception e) {
								e.printStackTrace();
								try {
									certificates[j].verify(certificates[i]
											.getPublicKey());
									insertCertToList(certLink, certificates[j],
											certificates[i]);
								} catch (Exception e2) {
									e.printStackTrace();
								}
							}
						}
					}
					// The first list element becomes the user's certificate; if no pair verified,
					// the list is empty and get(0) throws IndexOutOfBoundsException.
					mCertificate = certLink.get(0);
				} else if (certificates.length > 0) {
					mCertificate = certificates[0];
				}
			} else {
				throw new RuntimeException("证书为空");
			}
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return certificateChain;
	}
	/**
	 * 根据账户输出证书相关信息
	 */
	public CertificateInfo getCertificateInfo(Context c, String userId, String keyStorePassword) {
		CertificateInfo info = new CertificateInfo();
		KeyStore ks = null;
		X509Certificate cert = null;
		try {
			ks = KeyStore.getInstance("pkcs12");
			// A failure to open or load the file, including a wrong password, is caught; cert
			// stays null and the method returns null.
			String ctfPath = userId + FILE_SUFFIX;
			FileInputStream fileInput = c.openFileInput(ctfPath);
			try {
				ks.load(fileInput, keyStorePassword.toCharArray());
			} finally {
				fileInput.close();
			}
			// Takes the certificate of the first alias that holds a key entry, whatever its name.
			for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();){
				String keyName = e.nextElement();
				if (ks.isKeyEntry(keyName)){
					cert = (X509Certificate)ks.getCertificate(keyName);
					break;
				}
			}
		} catch (Exception e) {
			Log.i("certlog", "aaaaaa");
			e.printStackTrace();
		}
		Log.i("certlog", "ccccccc");
		if (cert == null) {
			Log.i("certlog", "bbbbbbb");
			info = null;
		} else {
			try {
				// Turns the DER bytes into a single-line base64 string; if that fails the string
				// is set to empty and the other fields are still filled.
				String strCert = new String(Base64.encode(cert.getEncoded())).toString();
				strCert = strCert.replace("\n", "");
				info.setBase64CertString(strCert);
			} catch (Exception e) {
				e.printStackTrace();
				info.setBase64CertString("");
			}
			info.setDn(cert.getSubjectDN().getName());
			info.setIssuerDN(cert.getIssuerDN().getName());
			info.setNotAfter(cert.getNotAfter());
			info.setNotBefore(cert.getNotBefore());
			info.setSerialNumber(cert.getSerialNumber().toString());
			info.setSigAlgName(cert.getSigAlgName());
			info.setVersion(String.valueOf(cert.getVersion()));
		}
		return info;
	}
	/**
	 * 附带原文的签名, 采用PKCS#7格式(带原文)
	 */
	public String attachedSign(Context c, String userId, byte[] plaintxt, String cachePwd) throws Exception {
		clearCache();
		loadPfx(c, userId, cachePwd);
		return sign(plaintxt, true);
	}
	public String sign(byte[] plaintxt, boolean attachedSign) throws NoSuchAlgorithmException, SignatureException,
			InvalidKeyException, IOException, CertificateEncodingException {
		// Signs the raw content; the digest OID set below is the one listed as sha1 in
		// SignedDataEncoder's description.
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(mKeyPair.getPrivate());
		signature.update(plaintxt);
		byte[] sign = signature.sign();
		SignInfo signInfo = new SignInfo();
		signInfo.setSignature(sign);
		signInfo.setCertificates(new Certificate[]{mCertificate});
		signInfo.setSignatureAlgorithmOid("1.2.840.113549.1.1.1");
		// When attachedSign is false no content is set, and SignedDataEncoder then encodes an
		// empty content octet string.
		if (attachedSign) {
			signInfo.setContent(plaintxt);
		}
		signInfo.setSerialNumber(mCertificate.getSerialNumber());
		signInfo.setDigestAlgorithmOid("1.3.14.3.2.26");
		signInfo.setIssuerEncoded(mCertificate.getIssuerX500Principal()
				.getEncoded());
		SignedDataEncoder signedDataEncoder = new SignedDataEncoder(signInfo);
		byte[] encodedSignedData = signedDataEncoder.encodeSignedData();
		return new String(Base64.encode(encodedSignedData)).toString();
	}
	private void loadPfx(Context c, String userId, String cachePwd) 
			throws KeyStoreException, IOException, CertificateException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		String filePath = userId + FILE_SUFFIX;
		FileInputStream fis = c.openFileInput(filePath);
		try {
			ks.load(fis, cachePwd.toCharArray());
		} finally {
			fis.close();
		}
		mCertificate = (X509Certificate) ks.getCertificate(userId);
		PrivateKey privateKey = (PrivateKey) ks.getKey(userId, cachePwd.toCharArray());
		// The public key comes from the certificate, because the keystore entry gives back only
		// the private key and the certificate.
		PublicKey publicKey = mCertificate.getPublicKey();
		mKeyPair = new KeyPair(publicKey, privateKey);
	}
	
	private void clearCache() {
		mKeyPair = null;
		mCertificate = null;
	}
	/**
	 * Keeps certificates ordered from issued to issuer. If high is already in the list, found by
	 * reference equality, low goes directly before it; otherwise both are appended, low first.
	 */
	private void insertCertToList(LinkedList<X509Certificate> list,
			X509Certificate low, X509Certificate high) {
		boolean isCAExist = false;
		int index = 0;
		while (index < list.size()) {
			if (list.get(index) == high) {
				isCAExist = true;
				if (index == 0) {
					list.add(0, low);
				} else {
					list.add(index, low);
				}
				break;
			}
			index++;
		}
		// CA证书链中不存在上级证书的情况
		if (!isCAExist) {
			list.add(low);
			list.add(high);
		}
	}
	
	private void deletePfx(Context c, String userId) {
		// Deletes the file whose path is the files directory's absolute path followed by .pfx, if
		// that file exists.
		String filePath = (c.getFilesDir().getAbsolutePath() + FILE_SUFFIX);
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
}
