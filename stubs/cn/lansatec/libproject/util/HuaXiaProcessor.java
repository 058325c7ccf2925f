package cn.lansatec.libproject.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): one customer flavour's extra encryption; never reached, as VersionUtil reports no flavour, so it hands the data on unchanged.
 */
public class HuaXiaProcessor {

    public static HashMap<String, String> process(Context context, String publicKey, String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("encryptData", data);
        return map;
    }

    public static String getHMac(HashMap<String, String> map) {
        return map.containsKey("hmac") ? map.get("hmac") : "";
    }

    public static String getEncryptPublicKey(HashMap<String, String> map) {
        return map.get("publicKey");
    }

    public static String getEncryptData(HashMap<String, String> map) {
        return map.get("encryptData");
    }
}
