/*
 * A final KeyParameters subclass that declares no members of its own.
 */
package unnamed;

public final class EtaPrivateParameters extends KeyParameters {
}
