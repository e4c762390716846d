/*
 * Builds each of two components on first request through the subclass's factory method, and then
 * returns that cached instance. Both getters lock this object, so only one factory runs at a time;
 * a null result is not cached and is rebuilt on the next call.
 */
package unnamed;

public abstract class LazyPair {
    public PrimaryComponent first;
    public SecondaryComponent second;

    public abstract PrimaryComponent createFirst();

    public abstract SecondaryComponent createSecond();

    public final synchronized PrimaryComponent getFirst() {
        if (this.first == null) {
            this.first = createFirst();
        }
        return this.first;
    }

    public final synchronized SecondaryComponent getSecond() {
        if (this.second == null) {
            this.second = createSecond();
        }
        return this.second;
    }
}
