package cn.keyou.ssm.client;

/**
 * Stand-in for the vendor's HSM client library (cn.keyou, not served by any registry): a key held for the HSM.
 */
public class AsymmetricKey {
    public final Algorithm algorithm;
    public final byte[] publicKey;
    public final byte[] privateKey;

    public AsymmetricKey(Algorithm algorithm, byte[] publicKey, byte[] privateKey) {
        this.algorithm = algorithm;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
