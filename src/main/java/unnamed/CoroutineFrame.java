/*
 * A marker interface with no methods; implementers only carry the type.
 */
package unnamed;

public interface CoroutineFrame {
}
