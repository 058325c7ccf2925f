package util;

/** The monitoring agent's user id for a customer. */
public final class UserIdUtil {

    private UserIdUtil() {
    }

    public static String encode(String custno) {
        return custno;
    }
}
