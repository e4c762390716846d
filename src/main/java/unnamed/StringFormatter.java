package unnamed;

public final class StringFormatter {
    /** Appends the class of o, then suffix. */
    public static String appendClass(Object o, StringBuilder sb, String suffix) {
        return sb.append(o.getClass()).append(suffix).toString();
    }

    public static String joinClass(String prefix, Class<?> cls, String suffix) {
        return prefix + cls + suffix;
    }
}
