/*
 * An empty marker interface; implementing it adds no behaviour.
 */
package unnamed;

public interface SecondaryComponent {
}
