/*
 * A final KeyUtils subclass that declares no members of its own.
 */
package unnamed;

public final class ExtendedPrivateKeyFactory extends KeyUtils {
}
