/*
 * A final KeyParameters subclass with an empty body and no members.
 */
package unnamed;

public final class AlphaPublicParameters extends KeyParameters {
}
