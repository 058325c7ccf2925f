/*
 * Lets page script create an RSA key pair with a certificate signing request, store a certificate
 * bundle per user, check whether that bundle holds a usable certificate, and sign text with it.
 * Results go back through named JavaScript callbacks, not return values. Failures during the work
 * are printed and become a null or "false" callback, while missing arguments throw before any
 * callback. The per-user methods name their file userid + "_zd" and screen the userid with
 * checkUserid.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.certificate;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import certstore.CertificateStore;
import certstore.CertificateInfo;

import java.io.File;
import java.io.InputStream;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

public class EUExCertificate extends Plugin {

	private CertificateStore certificateStore = new CertificateStore();
	
	public EUExCertificate(Context context, WebView view) {
		super(context, view);
	}

	@JavascriptInterface
	public void createKey(String userid) {
		if (userid == null || userid.trim().length() == 0) {  throw new RuntimeException("请传入userid");  }
		String phoneRequest = null;
		// Both fields are cleared first, so a failed generation leaves them null instead of
		// holding an earlier pair.
		certificateStore.keyPair = null;
		certificateStore.cachedKey = null;
		CertificateStore.prepare(mContext);
		try {
			int sdkInt = Build.VERSION.SDK_INT;
			KeyPairGenerator generator;
			// API 28 and above use the default RSA provider; older versions ask for the Bouncy
			// Castle provider by name, matching the two request constructors below.
			if (sdkInt >= Build.VERSION_CODES.P) {
				generator = KeyPairGenerator.getInstance("RSA");
			} else {
				generator = KeyPairGenerator.getInstance("RSA", "BC");
			}
			generator.initialize(2048, new SecureRandom());
			certificateStore.keyPair = generator.generateKeyPair();
			// 28 及以上不指定 BC provider
			PKCS10CertificationRequest request = sdkInt >= Build.VERSION_CODES.P
					? new PKCS10CertificationRequest("SHA256WithRSA",
					new X509Name("CN=ss, OU=ss, O=ss, L=ss, ST=ss, C=CN"), certificateStore.keyPair.getPublic(), null,
					certificateStore.keyPair.getPrivate(), null)
					: new PKCS10CertificationRequest("SHA256WithRSA",
					new X509Name("CN=ss, OU=ss, O=ss, L=ss, ST=ss, C=CN"), certificateStore.keyPair.getPublic(), null,
					certificateStore.keyPair.getPrivate());
			// The DER request is Base64 encoded with newlines removed so script gets one line;
			// after any exception phoneRequest is still null and the callback receives null.
			phoneRequest = new String(Base64.encode(request.getEncoded())).replace("\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		callBackPluginJs("uexCertificatecbCreateKey", phoneRequest);
	}
	
	@JavascriptInterface
	public void initZD(String userid, String content) {
		if (userid == null || userid.trim().length() == 0) {  throw new RuntimeException("请传入userid");  }
		checkUserid(userid);
		if (content == null || content.trim().length() == 0) {  throw new RuntimeException("请传入content");  }
		try {
			String fileName = userid + "_zd";
			// A failure from the store becomes a "false" callback instead of an exception thrown
			// to script.
			certificateStore.saveCertificate(mContext, fileName, content);
			callBackPluginJs("uexCertificatecbInitZD", "true");
		} catch (Exception e) {
			callBackPluginJs("uexCertificatecbInitZD", "false");
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void filesExists(String userid) {
		if (userid == null || userid.trim().length() == 0) {  throw new RuntimeException("请传入userid");  }
		checkUserid(userid);
		String fileName = userid + "_zd";
		CertificateInfo info = new CertificateInfo();
		X509Certificate certificate = null;
		try {
			KeyStore keyStore = KeyStore.getInstance("pkcs12");
			// Reads userid_zd.pfx from app private storage; a missing file throws, is printed, and
			// leaves certificate null.
			try (InputStream in = mContext.openFileInput(fileName + ".pfx")) {
				keyStore.load(in, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
			}
			Enumeration<String> aliases = keyStore.aliases();
			// 取第一个私钥条目对应的证书
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				if (keyStore.isKeyEntry(alias)) {
					certificate = (X509Certificate) keyStore.getCertificate(alias);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only whether a certificate was found reaches script: "true" when a key entry had a
		// certificate, else "false". A failed encoding still counts as found, with an empty
		// encoded field.
		if (certificate == null) {
			info = null;
		} else {
			try {
				info.encoded = new String(Base64.encode(certificate.getEncoded())).replace("\n", "");
			} catch (Exception e) {
				e.printStackTrace();
				info.encoded = "";
			}
			info.subjectDn = certificate.getSubjectDN().getName();
			info.issuerDn = certificate.getIssuerDN().getName();
			info.notAfter = certificate.getNotAfter();
			info.notBefore = certificate.getNotBefore();
			info.serialNumber = certificate.getSerialNumber().toString();
			info.sigAlgName = certificate.getSigAlgName();
			info.version = String.valueOf(certificate.getVersion());
		}
		callBackPluginJs("uexCertificatecbFilesExists", String.valueOf(info != null));
	}
	
	private static void checkUserid(String userid) {
		// Rejects a userid containing the platform separator or a forward slash, so the derived
		// file name has no directory part.
		if (userid.indexOf(File.separatorChar) >= 0 || userid.indexOf('/') >= 0) {
			throw new RuntimeException("userid不合法");
		}
	}

	@JavascriptInterface
	public void sign(String userid, String content) {
		if (userid == null || userid.trim().length() == 0) {  throw new RuntimeException("请传入userid");  }
		checkUserid(userid);
		if (content == null || content.trim().length() == 0) {  throw new RuntimeException("请传入content");  }
		String fileName = userid + "_zd";
		try {
			// Content bytes use the platform default charset; the string the store returns is
			// passed to script, and any exception sends null instead.
			String sign = certificateStore.sign(mContext, fileName, content.getBytes());
			callBackPluginJs("uexCertificatecbSign", sign);
		} catch (Exception e) {
			e.printStackTrace();
			callBackPluginJs("uexCertificatecbSign", null);
		}
	}
}
