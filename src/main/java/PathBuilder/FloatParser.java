package PathBuilder;

import java.io.File;

/** Small shared helpers: string pieces and path checks. */
public class FloatParser {

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concatInt(String a, int b) {
        return a + b;
    }

    /** True when the path names an existing file. */
    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
