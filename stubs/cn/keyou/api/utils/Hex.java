package cn.keyou.api.utils;

/**
 * Stand-in for the vendor's HSM client library (cn.keyou, not served by any registry): hex coding.
 */
public class Hex {

    public static byte[] decode(String hex) {
        return org.bouncycastle.util.encoders.Hex.decode(hex);
    }

    public static String encode(byte[] data) {
        return org.bouncycastle.util.encoders.Hex.toHexString(data);
    }
}
