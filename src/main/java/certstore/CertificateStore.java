package certstore;

import android.content.Context;

import com.ralvilix.certificate.SignInfo;
import com.ralvilix.certificate.SignedDataEncoder;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * The client certificate of a user: the key pair made for the certificate request, the
 * certificate the CA issues for it, kept together in a PKCS#12 file in the app's files
 * directory, and PKCS#7 signatures made with them.
 */
public class CertificateStore {
    /** Alias and password of the PKCS#12 files; EUExCertificate opens them with it. */
    private static final String KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";

    /** The key pair of the last certificate request. */
    public KeyPair keyPair;
    /** The certificate of the last saved or used file. */
    public X509Certificate cachedKey;

    /** Registers BouncyCastle, which makes the requests before Android 9. */
    public static void prepare(Context context) {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * Stores the private key of {@link #keyPair} with the user's certificate, taken from the
     * base64 chain the CA sent, as {@code fileName + ".pfx"}.
     */
    public void saveCertificate(Context context, String fileName, String base64Chain) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        List<X509Certificate> chain = new ArrayList<>();
        for (Certificate certificate : factory.generateCertificates(
                new ByteArrayInputStream(Base64.decode(base64Chain.trim())))) {
            chain.add((X509Certificate) certificate);
        }
        if (chain.isEmpty()) {
            throw new IllegalArgumentException("证书为空");
        }
        // The user's certificate is the one that issued none of the others.
        X509Certificate user = chain.get(0);
        for (X509Certificate candidate : chain) {
            boolean issuer = false;
            for (X509Certificate other : chain) {
                if (other != candidate && other.getIssuerX500Principal().equals(candidate.getSubjectX500Principal())) {
                    issuer = true;
                }
            }
            if (!issuer) {
                user = candidate;
                break;
            }
        }
        KeyStore keyStore = KeyStore.getInstance("pkcs12");
        keyStore.load(null, null);
        keyStore.setKeyEntry(KEYSTORE_PASSWORD, keyPair.getPrivate(), KEYSTORE_PASSWORD.toCharArray(),
                new Certificate[]{user});
        try (OutputStream out = context.openFileOutput(fileName + ".pfx", Context.MODE_PRIVATE)) {
            keyStore.store(out, KEYSTORE_PASSWORD.toCharArray());
        }
        cachedKey = user;
    }

    /** Signs {@code content} with the key in {@code fileName + ".pfx"}: base64 PKCS#7 with the content. */
    public String sign(Context context, String fileName, byte[] content) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("pkcs12");
        try (InputStream in = context.openFileInput(fileName + ".pfx")) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        String alias = keyStore.aliases().nextElement();
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, KEYSTORE_PASSWORD.toCharArray());
        cachedKey = (X509Certificate) keyStore.getCertificate(alias);
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(privateKey);
        signature.update(content);
        SignInfo signInfo = new SignInfo();
        signInfo.setSignature(signature.sign());
        signInfo.setCertificates(new Certificate[]{cachedKey});
        signInfo.setSignatureAlgorithmOid("1.2.840.113549.1.1.1");
        signInfo.setContent(content);
        signInfo.setSerialNumber(cachedKey.getSerialNumber());
        signInfo.setDigestAlgorithmOid("1.3.14.3.2.26");
        signInfo.setIssuerEncoded(cachedKey.getIssuerX500Principal().getEncoded());
        return new String(Base64.encode(new SignedDataEncoder(signInfo).encodeSignedData()));
    }
}
