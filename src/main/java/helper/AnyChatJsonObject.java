package helper;

import com.soltetra.evsavel.util.json.JSONObject;

/** A JSON object from alternating keys and values. */
public class AnyChatJsonObject {

    public static JSONObject of(Object... keysAndValues) {
        return JsonBuilder.buildJson(keysAndValues);
    }
}
