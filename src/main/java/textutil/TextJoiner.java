package textutil;

/** Joins two strings. */
public final class TextJoiner {

    private TextJoiner() {
    }

    public static String join(String a, String b) {
        return a + b;
    }
}
