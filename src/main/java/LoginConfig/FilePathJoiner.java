package LoginConfig;

/** Joins three strings. */
public final class FilePathJoiner {

    private FilePathJoiner() {
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }
}
