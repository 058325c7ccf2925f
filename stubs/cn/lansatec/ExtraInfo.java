package cn.lansatec;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the liveness SDK's (native, vendor) extra-result holder: the values a detection
 * returns beside its named fields.
 */
public class ExtraInfo {
    public final Map<String, Object> values = new HashMap<>();
}
