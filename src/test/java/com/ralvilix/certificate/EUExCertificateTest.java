/*
 * Runs the certificate plugin's page calls the way the web engine would: the plugin is bound to a
 * browser view, each call gets a String array, and its answer is read from the last JavaScript the
 * view evaluated. One flow creates a key and has a locally built test CA issue a certificate for
 * the returned request. It then installs that certificate, signs text, and checks the PKCS#7
 * result with BouncyCastle and the JDK. The other tests cover users with no certificate or a
 * rejected one; state carries between calls by user id.
 */
package com.ralvilix.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zywx.wbpalmstar.engine.EBrowserView;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

/** The page's certificate calls, with the engine's part done here: plugin on a browser view, string arguments, callbacks read. */
@RunWith(RobolectricTestRunner.class)
public class EUExCertificateTest {
    /**
     * Matches javascript:if(cb){cb('0','0','value');}, where the backreference forces the same
     * callback name in both places; group 2 is the value, read greedily up to the final quote.
     */
    private static final Pattern CALLBACK = Pattern.compile("^javascript:if\\((.+?)\\)\\{\\1\\('0','0','(.*)'\\);}$");

    private EBrowserView view;
    private EUExCertificate plugin;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new EBrowserView(activity);
        plugin = new EUExCertificate(activity, view);
    }

    private String call(String callback, String method, String... args) throws Exception {
        // Casting to Object passes the array as the single String[] argument instead of spreading
        // it as varargs to invoke.
        plugin.getClass().getMethod(method, String[].class).invoke(plugin, (Object) args);
        // Idling runs anything the call posted to the main looper before the evaluated script is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Matcher m = CALLBACK.matcher(shadowOf(view).getLastEvaluatedJavascript());
        assertTrue(m.matches());
        assertEquals(callback, m.group(1));
        return m.group(2);
    }

    /** A test CA signs the request. */
    private static String issue(PKCS10CertificationRequest request) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair ca = gen.generateKeyPair();
        X500Principal caName = new X500Principal("CN=Test CA");
        X509Certificate caCert = sign(caName, caName, ca.getPublic(), ca.getPrivate(), BigInteger.ONE);
        // The user certificate takes its subject and public key from the request and carries
        // serial 4711, which the signing test looks for in the signer info.
        X509Certificate user = sign(caName, new X500Principal(request.getCertificationRequestInfo().getSubject().getEncoded()),
                request.getPublicKey(), ca.getPrivate(), BigInteger.valueOf(4711));
        // The chain given to initZD is the user certificate's DER followed by the CA's, Base64
        // encoded.
        return Base64.toBase64String(DerUtils.concat(user.getEncoded(), caCert.getEncoded()));
    }

    @SuppressWarnings("deprecation")
    private static X509Certificate sign(X500Principal issuer, X500Principal subject, java.security.PublicKey key, PrivateKey caKey, BigInteger serial) throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(serial);
        gen.setIssuerDN(issuer);
        gen.setSubjectDN(subject);
        // Valid from one minute ago (60 000 ms) until one day ahead (86 400 000 ms), so the
        // certificate is already valid when installed.
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000));
        gen.setPublicKey(key);
        gen.setSignatureAlgorithm("SHA256withRSA");
        return gen.generate(caKey);
    }

    @Test
    public void createKeyInstallCheckAndSign() throws Exception {
        String p10 = call("uexCertificate.cbCreateKey", "createKey", "u1");
        // The Base64 PKCS#10 request must carry a valid self-signature, a 2048-bit RSA key,
        // SHA256withRSA and the fixed subject the plugin writes.
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(p10));
        assertTrue(request.verify());
        assertEquals(2048, ((java.security.interfaces.RSAPublicKey) request.getPublicKey()).getModulus().bitLength());
        assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption, request.getSignatureAlgorithm().getAlgorithm());
        assertEquals(new X509Name("CN=ss, OU=ss, O=ss, L=ss, ST=ss, C=CN").toString(),
                request.getCertificationRequestInfo().getSubject().toString());

        // initZD installs the issued chain for u1, after which filesExists for the same user
        // reports true.
        assertEquals("true", call("uexCertificate.cbInitZD", "initZD", "u1", issue(request)));
        assertEquals("true", call("uexCertificate.cbFilesExists", "filesExists", "u1"));

        // The signature comes back URL-encoded, so it is decoded before Base64 and ASN.1 parsing.
        String p7 = URLDecoder.decode(call("uexCertificate.cbSign", "sign", "u1", "pay 100"), "UTF-8");
        ContentInfo info = ContentInfo.getInstance(Base64.decode(p7));
        assertEquals(PKCSObjectIdentifiers.signedData, info.getContentType());
        SignedData signed = SignedData.getInstance(info.getContent());
        // The signed text is embedded in the SignedData rather than detached.
        byte[] content = ASN1OctetString.getInstance(signed.getContentInfo().getContent()).getOctets();
        assertArrayEquals("pay 100".getBytes(), content);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(signed.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded()));
        assertEquals(new X500Name("CN=ss, OU=ss, O=ss, L=ss, ST=ss, C=CN"), X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()));
        SignerInfo signer = SignerInfo.getInstance(signed.getSignerInfos().getObjectAt(0));
        IssuerAndSerialNumber ias = signer.getIssuerAndSerialNumber();
        // The signer is identified by the issuer and serial of the certificate issued above.
        assertEquals(BigInteger.valueOf(4711), ias.getCertificateSerialNumber().getValue());
        assertEquals(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()), ias.getName());
        // Verifying the raw content with SHA1withRSA shows the encrypted digest signs the content
        // directly, with no signed attributes in between.
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(cert);
        verifier.update(content);
        assertTrue(verifier.verify(signer.getEncryptedDigest().getOctets()));
    }

    @Test
    public void missingCertificateOrBadContentReportFalse() throws Exception {
        assertEquals("false", call("uexCertificate.cbFilesExists", "filesExists", "nobody"));
        call("uexCertificate.cbCreateKey", "createKey", "u2");
        // A Base64 value that is no certificate makes initZD report false, and u2 still has no
        // installed certificate afterwards.
        assertEquals("false", call("uexCertificate.cbInitZD", "initZD", "u2", "bm90IGEgY2VydGlmaWNhdGU="));
        assertEquals("false", call("uexCertificate.cbFilesExists", "filesExists", "u2"));
    }

    @Test
    public void signForAUserWithoutCertificateReportsFalse() throws Exception {
        assertEquals("false", call("uexCertificate.cbFilesExists", "filesExists", "nobody"));
        // sign for a user without a certificate answers false through the same callback instead of
        // a signature.
        assertEquals("false", call("uexCertificate.cbSign", "sign", "nobody", "pay 100"));
    }
}
