package helper;

import com.soltetra.evsavel.util.json.JSONObject;

/** Builds a JSON object from alternating keys and values. */
public class JsonBuilder {

    public static JSONObject buildJson(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            json.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return json;
    }
}
