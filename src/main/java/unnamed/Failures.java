/*
 * unknownSpec always throws InvalidKeySpecException, with a message that
 * StringFormatter.appendClass builds from the prefix, the spec and a period.
 */
package unnamed;

import java.security.spec.InvalidKeySpecException;

public final class Failures {
    public static void unknownSpec(String prefix, Object spec) throws InvalidKeySpecException {
        throw new InvalidKeySpecException(StringFormatter.appendClass(spec, new StringBuilder(prefix), "."));
    }
}
