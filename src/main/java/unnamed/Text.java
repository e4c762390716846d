/*
 * Joins a prefix with an int's decimal text; concat("n=", 5) gives n=5.
 */
package unnamed;

public final class Text {
    public static String concat(String prefix, int value) {
        return prefix + value;
    }
}
