package cn.keyou.ssm.client;

/**
 * Stand-in for the vendor's HSM client library (cn.keyou, not served by any registry): envelopes
 * are made by the hardware security module, which is a device that is not here, so each call fails.
 */
public class Envelope {

    public static Envelope ecbEnvelopeEncrypt(AsymmetricKey key, String algorithm, int bits, String padding, byte[] data) throws Exception {
        throw new UnsupportedOperationException("no HSM");
    }

    public static Envelope hmac(AsymmetricKey key, int bits, String algorithm, String padding, byte[] data) throws Exception {
        throw new UnsupportedOperationException("no HSM");
    }

    public byte[] getCiphertext() {
        return null;
    }

    public byte[] getEncryptedKey() {
        return null;
    }

    public byte[] getHmac() {
        return null;
    }
}
