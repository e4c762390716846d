/*
 * A final KeyUtils subclass with an empty body and no members.
 */
package unnamed;

public final class ExtendedPublicKeyFactory extends KeyUtils {
}
