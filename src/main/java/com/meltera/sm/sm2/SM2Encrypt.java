package com.meltera.sm.sm2;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2 public-key encryption (curve sm2p256v1).
 */
public class SM2Encrypt {
    /**
     * @param pubKeyHex the public key point in hex (04 || x || y)
     * @param c1c3c2 true for the cipher order C1C3C2, false for C1C2C3
     * @return the ciphertext in hex
     */
    public static String encryptUseHex(String pubKeyHex, String plain, boolean c1c3c2) throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECPublicKeyParameters key = new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(pubKeyHex)), domain);
        SM2Engine engine = new SM2Engine(c1c3c2 ? SM2Engine.Mode.C1C3C2 : SM2Engine.Mode.C1C2C3);
        engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        return Hex.toHexString(engine.processBlock(data, 0, data.length));
    }
}
