/*
 * Inherits the static factories of KeyUtils and adds nothing of its own.
 */
package unnamed;

public final class PublicKeyFactory extends KeyUtils {
}
