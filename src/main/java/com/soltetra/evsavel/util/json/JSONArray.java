/*
 * Holds array elements in a plain list and converts them to and from the platform's org.json types
 * only when parsing and printing. Each added value goes through JSONObject.wrap, so collections,
 * maps, arrays and beans are stored as this package's types. The get-style readers throw
 * JSONException when an index is out of range, holds null or has the wrong type, while the
 * opt-style readers return null, 0 or empty text instead.
 */
package com.soltetra.evsavel.util.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** JSON array with the API the SDK calls; parsing and printing are handed to the platform's org.json. */
public class JSONArray implements Iterable<Object> {

    private final List<Object> list = new ArrayList<>();

    public JSONArray() {
    }

    public JSONArray(String source) {
        try {
            org.json.JSONArray parsed = new org.json.JSONArray(source);
            for (int i = 0; i < parsed.length(); i++) {
                // A JSON null read from text is stored as Java null, so get on that index throws
                // as if it were missing.
                list.add(JSONObject.fromPlatform(parsed.get(i)));
            }
        } catch (org.json.JSONException | NullPointerException e) {
            // Malformed text, or a NullPointerException from the parser, surfaces as the unchecked
            // JSONException.
            throw new JSONException(e);
        }
    }

    public JSONArray(Collection<?> source) {
        if (source != null) {
            for (Object o : source) {
                list.add(JSONObject.wrap(o));
            }
        }
    }

    org.json.JSONArray toPlatform() {
        org.json.JSONArray out = new org.json.JSONArray();
        for (Object o : list) {
            out.put(JSONObject.toPlatform(o));
        }
        return out;
    }

    public JSONArray put(Object value) {
        list.add(JSONObject.wrap(value));
        return this;
    }

    public int length() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public Object remove(int index) {
        // An out-of-range index returns null and changes nothing.
        return index >= 0 && index < list.size() ? list.remove(index) : null;
    }

    public Object opt(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public Object get(int index) {
        Object value = opt(index);
        if (value == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return value;
    }

    public int getInt(int index) {
        // Numbers and numeric text both pass: "12.7" gives 12, while "abc" throws.
        Number n = JSONObject.toNumber(get(index));
        if (n == null) {
            throw new JSONException("JSONArray[" + index + "] is not a number.");
        }
        return n.intValue();
    }

    public String getString(int index) {
        Object value = get(index);
        if (value instanceof String) {
            return (String) value;
        }
        throw new JSONException("JSONArray[" + index + "] is not a String.");
    }

    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
    }

    public JSONArray getJSONArray(int index) {
        Object value = get(index);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
    }

    public int optInt(int index) {
        Number n = JSONObject.toNumber(opt(index));
        return n == null ? 0 : n.intValue();
    }

    public String optString(int index) {
        // A missing or null element gives empty text. Any other element prints with toString, so a
        // nested object gives its JSON text.
        Object value = opt(index);
        return value == null ? "" : value.toString();
    }

    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray optJSONArray(int index) {
        Object value = opt(index);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    @Override
    public Iterator<Object> iterator() {
        // The iterator is the list's own, so its remove deletes elements.
        return list.iterator();
    }

    @Override
    public String toString() {
        // Rebuilds the org.json tree on each call; a null element prints as JSON null.
        return toPlatform().toString();
    }
}
