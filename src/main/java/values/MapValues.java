package values;

import java.util.Map;

import cn.lansatec.util.CwUtils;

/**
 * Reads typed values out of the maps that native calls return.
 */
public final class MapValues {

    private MapValues() {
    }

    /** The float under {@code String.format(key, args)}, or {@code def} when absent. */
    public static float getFloat(String key, Object[] args, Map<String, Object> map, float def) {
        return CwUtils.getFloatVal(map.get(String.format(key, args)), def);
    }
}
