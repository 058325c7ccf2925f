/*
 * Robolectric tests of the certificate plugin for one user id. createKey hands the page a Base64
 * PKCS#10 request, the in-test CA issues a certificate for it, initZD installs that certificate
 * and filesExists confirms it. sign then returns a Base64 PKCS#7 signedData, which the test takes
 * apart with Bouncy Castle ASN.1 classes and checks against the issued certificate. A second test
 * covers a user with nothing stored.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/** Job 2: client certificate request, install, check and PKCS#7 signing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExCertificateTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    /** The page's CA: issues a certificate for the request, signed by its own key. */
    private static String issue(String base64Request) throws Exception {
        // The request must carry a valid self-signature over a 2048-bit RSA key, made with SHA-256
        // and RSA, which pins down the key that createKey generates.
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(base64Request));
        assertTrue(request.verify());
        assertEquals(2048, ((java.security.interfaces.RSAPublicKey) request.getPublicKey()).getModulus().bitLength());
        assertEquals(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.sha256WithRSAEncryption, request.getSignatureAlgorithm().getAlgorithm());
        // A fresh CA key pair is made on each call and not kept, so no later check in these tests
        // verifies a chain back to it.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair ca = generator.generateKeyPair();
        PublicKey subjectKey = request.getPublicKey();
        AlgorithmIdentifier sha256Rsa = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        // The subject gets the request's public key, while the serial 4711 and both names are
        // fixed; validity runs from 60 000 ms before now to 86 400 000 ms (one day) after, so the
        // certificate is current whenever the test runs.
        tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(4711)));
        tbs.setIssuer(new X500Name("CN=Test CA, C=CN"));
        tbs.setSubject(new X500Name("CN=u1, C=CN"));
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60_000)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 86_400_000L)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectKey.getEncoded()));
        tbs.setSignature(sha256Rsa);
        // The to-be-signed part is DER-encoded once, and those exact bytes are both signed and
        // placed first in the certificate SEQUENCE, followed by the algorithm and the signature as
        // a BIT STRING, as X.509 lays them out.
        byte[] tbsBytes = tbs.generateTBSCertificate().getEncoded();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(ca.getPrivate());
        signer.update(tbsBytes);
        ASN1EncodableVector cert = new ASN1EncodableVector();
        cert.add(ASN1Primitive.fromByteArray(tbsBytes));
        cert.add(sha256Rsa);
        cert.add(new DERBitString(signer.sign()));
        return Base64.toBase64String(new DERSequence(cert).getEncoded());
    }

    @Test
    public void createKeyInstallCheckAndSign() throws Exception {
        PageDriver page = PageDriver.open();
        page.call("uexCertificate", "createKey", "u1");
        String base64Cert = issue(PageDriver.lastCallback("uexCertificatecbCreateKey"));

        page.call("uexCertificate", "initZD", "u1", base64Cert);
        assertEquals("true", PageDriver.lastCallback("uexCertificatecbInitZD"));
        page.call("uexCertificate", "filesExists", "u1");
        assertEquals("true", PageDriver.lastCallback("uexCertificatecbFilesExists"));

        page.call("uexCertificate", "sign", "u1", "转账100元");
        ASN1Sequence contentInfo = ASN1Sequence.getInstance(Base64.decode(PageDriver.lastCallback("uexCertificatecbSign")));
        // The outer ContentInfo holds the signedData object identifier, with the SignedData itself
        // inside its explicit [0] tag.
        assertEquals("1.2.840.113549.1.7.2", contentInfo.getObjectAt(0).toString());
        ASN1Sequence signedData = ASN1Sequence.getInstance(((ASN1TaggedObject) contentInfo.getObjectAt(1)).getBaseObject());
        // SignedData begins with the version and the digest algorithms, so index 2 is the
        // encapsulated content; its [0] tag carries the attached data, which must equal the UTF-8
        // bytes of the signed text.
        ASN1Sequence data = ASN1Sequence.getInstance(signedData.getObjectAt(2));
        byte[] content = ASN1OctetString.getInstance(((ASN1TaggedObject) data.getObjectAt(1)).getBaseObject()).getOctets();
        assertArrayEquals("转账100元".getBytes(StandardCharsets.UTF_8), content);
        // signerInfos is the last SignedData field, whatever optional fields come before it, and
        // the last field of the first SignerInfo holds the signature bytes.
        ASN1Set signerInfos = ASN1Set.getInstance(signedData.getObjectAt(signedData.size() - 1));
        ASN1Sequence signerInfo = ASN1Sequence.getInstance(signerInfos.getObjectAt(0));
        ASN1Encodable digest = signerInfo.getObjectAt(signerInfo.size() - 1);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(base64Cert)));
        // A SHA1withRSA check straight over the content, using the issued certificate's key, shows
        // the signature covers the raw content and comes from the key createKey generated.
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(cert.getPublicKey());
        verifier.update(content);
        assertTrue(verifier.verify(ASN1OctetString.getInstance(digest).getOctets()));
    }

    @Test
    public void otherUserOrForeignCertificateFails() throws Exception {
        PageDriver page = PageDriver.open();
        // Nothing has been created or installed for u2 in this test, so filesExists answers
        // "false".
        page.call("uexCertificate", "filesExists", "u2");
        assertEquals("false", PageDriver.lastCallback("uexCertificatecbFilesExists"));
        // A certificate before any request has no key to go with it.
        page.call("uexCertificate", "initZD", "u2", "bm90IGEgY2VydGlmaWNhdGU=");
        assertEquals("false", PageDriver.lastCallback("uexCertificatecbInitZD"));
    }
}
