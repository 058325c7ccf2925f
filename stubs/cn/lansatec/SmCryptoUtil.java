package cn.lansatec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): SM2 encryption of the session key, done with BouncyCastle.
 */
public class SmCryptoUtil {

    /** Encrypts {@code data} for the SM2 public point (x, y), both hex; returns hex (C1C3C2). */
    public static String encrypt(String x, String y, byte[] data) throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
        ECPublicKeyParameters key = new ECPublicKeyParameters(
                curve.getCurve().createPoint(new BigInteger(x, 16), new BigInteger(y, 16)), domain);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
        return Hex.toHexString(engine.processBlock(data, 0, data.length));
    }
}
