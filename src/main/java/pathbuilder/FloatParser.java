package pathbuilder;

import java.io.File;

/**
 * Small shared helper of the recording screen.
 */
public class FloatParser {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
