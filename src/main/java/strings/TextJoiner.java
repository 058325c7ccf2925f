package strings;

/**
 * Small shared string helper.
 */
public class TextJoiner {

    public static String join(String a, String b) {
        return a + b;
    }
}
