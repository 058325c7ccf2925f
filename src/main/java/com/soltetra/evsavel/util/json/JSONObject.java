/*
 * Keeps key-value pairs in insertion order and builds them from JSON text, from a Map or from a
 * bean's getters, converting to the platform's org.json types only for parsing and printing. Every
 * stored value passes through wrap, so nested collections, maps, arrays and beans end up as this
 * package's JSONObject and JSONArray, which lets toString and toPlatform walk the tree. Typed get
 * readers throw the unchecked JSONException when a key is missing, null or of the wrong kind. The
 * opt readers fall back to a default, and toNumber and toBoolean, shared with JSONArray, let
 * numeric or boolean text count.
 */
package com.soltetra.evsavel.util.json;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * JSON object with the API the SDK calls (unchecked errors, keySet, bean constructor, isEmpty).
 * Parsing and printing are handed to the platform's org.json.
 */
public class JSONObject {

    /**
     * LinkedHashMap keeps keys in insertion order for keys() and keySet().
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    public JSONObject() {
    }

    public JSONObject(String source) {
        try {
            org.json.JSONObject parsed = new org.json.JSONObject(source);
            Iterator<String> keys = parsed.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null is stored as a null value, so has(key) is true while get(key) throws
                // not found.
                map.put(key, fromPlatform(parsed.get(key)));
            }
        } catch (org.json.JSONException | NullPointerException e) {
            // Malformed text, or a NullPointerException from the parser, surfaces as the unchecked
            // JSONException.
            throw new JSONException(e);
        }
    }

    public JSONObject(Map<?, ?> source) {
        if (source != null) {
            for (Map.Entry<?, ?> e : source.entrySet()) {
                // Entries with null values are skipped. Keys become text through String.valueOf,
                // so key 7 becomes "7".
                if (e.getValue() != null) {
                    map.put(String.valueOf(e.getKey()), wrap(e.getValue()));
                }
            }
        }
    }

    /** Bean constructor: each public getX()/isX() becomes key "x". */
    public JSONObject(Object bean) {
        // getMethods lists public methods only, inherited ones included. getClass is passed over
        // through the Object check, and so are static, parameterized and void methods.
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                    || method.getDeclaringClass() == Object.class || method.getReturnType() == Void.TYPE) {
                continue;
            }
            String key;
            if (name.startsWith("get") && name.length() > 3) {
                key = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2) {
                key = name.substring(2);
            } else {
                continue;
            }
            // Lower-cases the first letter unless the second is upper case: getName gives "name",
            // getX gives "x", getURL stays "URL" and isOK stays "OK".
            if (key.length() == 1 || !Character.isUpperCase(key.charAt(1))) {
                key = key.substring(0, 1).toLowerCase() + key.substring(1);
            }
            try {
                // A getter that throws is skipped, since its exception arrives as
                // InvocationTargetException, a ReflectiveOperationException. A null result adds no
                // key.
                Object value = method.invoke(bean);
                if (value != null) {
                    map.put(key, wrap(value));
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    static Object fromPlatform(Object value) {
        if (value instanceof org.json.JSONObject) {
            // Nested platform values are printed and parsed again into this package's types; JSON
            // null becomes Java null.
            return new JSONObject(value.toString());
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray(value.toString());
        }
        return value == org.json.JSONObject.NULL ? null : value;
    }

    static Object toPlatform(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toPlatform();
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).toPlatform();
        }
        // Java null is written as org.json's NULL, so the key or slot is kept when printed.
        return value == null ? org.json.JSONObject.NULL : value;
    }

    static Object wrap(Object value) {
        if (value == null || value instanceof JSONObject || value instanceof JSONArray || value instanceof Number
                || value instanceof Boolean || value instanceof String || value instanceof Character) {
            return value;
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        // Works for primitive arrays too, since Array.get boxes each element: int[]{1, 2} becomes
        // [1, 2].
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                array.put(java.lang.reflect.Array.get(value, i));
            }
            return array;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        // Other java. and android. classes, such as a java.util.Date, are stored as their toString
        // text instead of being read as beans.
        if (value.getClass().getName().startsWith("java.") || value.getClass().getName().startsWith("android.")) {
            return value.toString();
        }
        return new JSONObject(value);
    }

    org.json.JSONObject toPlatform() {
        org.json.JSONObject out = new org.json.JSONObject();
        try {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                // Any org.json rejection while copying surfaces as the unchecked JSONException.
                out.put(e.getKey(), toPlatform(e.getValue()));
            }
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return out;
    }

    public JSONObject put(String key, Object value) {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        // A null value removes the key instead of storing JSON null.
        if (value == null) {
            map.remove(key);
        } else {
            // A NaN or infinite Double, e.g. 1.0 / 0, is refused at put time.
            if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())) {
                throw new JSONException("JSON does not allow non-finite numbers.");
            }
            map.put(key, wrap(value));
        }
        return this;
    }

    public Object opt(String key) {
        return key == null ? null : map.get(key);
    }

    public Object get(String key) {
        Object value = opt(key);
        if (value == null) {
            throw new JSONException("JSONObject[\"" + key + "\"] not found.");
        }
        return value;
    }

    public boolean has(String key) {
        // Also true for a key stored with a null value from parsed text.
        return map.containsKey(key);
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    public Set<String> keySet() {
        // Returns a live view of the map, so removing a key from it removes the entry.
        return map.keySet();
    }

    public int length() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object value = opt(key);
        // Values that are not text print through toString: 5 gives "5", and a nested object gives
        // its JSON text.
        return value == null ? defaultValue : value.toString();
    }

    static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value != null) {
            try {
                // Numeric text parses as a Double: " 12.7 " gives 12.7, which optInt turns into
                // 12.
                return Double.valueOf(value.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text matching true or false in any case counts, so "TRUE" gives true; anything else
        // gives null.
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(String.valueOf(value))) {
            return Boolean.FALSE;
        }
        return null;
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        Number n = toNumber(opt(key));
        return n == null ? defaultValue : n.intValue();
    }

    public long optLong(String key) {
        return optLong(key, 0L);
    }

    public long optLong(String key, long defaultValue) {
        Object value = opt(key);
        // Text is tried as a long first so large ids keep every digit. Through a Double,
        // 9007199254740993 would come back as 9007199254740992.
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        Number n = toNumber(value);
        return n == null ? defaultValue : n.longValue();
    }

    public double optDouble(String key) {
        return optDouble(key, Double.NaN);
    }

    public double optDouble(String key, double defaultValue) {
        Number n = toNumber(opt(key));
        return n == null ? defaultValue : n.doubleValue();
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        Boolean b = toBoolean(opt(key));
        return b == null ? defaultValue : b;
    }

    public JSONObject optJSONObject(String key) {
        Object value = opt(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray optJSONArray(String key) {
        Object value = opt(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public String getString(String key) {
        Object value = get(key);
        // Stricter than optString: a number stored under the key throws instead of printing.
        if (value instanceof String) {
            return (String) value;
        }
        throw new JSONException("JSONObject[\"" + key + "\"] is not a string.");
    }

    public int getInt(String key) {
        // Numeric text is accepted, as in optInt, and a fraction is cut toward zero, e.g. -2.9
        // gives -2.
        Number n = toNumber(get(key));
        if (n == null) {
            throw new JSONException("JSONObject[\"" + key + "\"] is not an int.");
        }
        return n.intValue();
    }

    public boolean getBoolean(String key) {
        Boolean b = toBoolean(get(key));
        if (b == null) {
            throw new JSONException("JSONObject[\"" + key + "\"] is not a Boolean.");
        }
        return b;
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("JSONObject[\"" + key + "\"] is not a JSONObject.");
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("JSONObject[\"" + key + "\"] is not a JSONArray.");
    }

    @Override
    public String toString() {
        return toPlatform().toString();
    }
}
