package unnamed;

/**
 * Creates each component at most once per instance, under the instance lock that both getters
 * share. A factory that returns null is called again on the next get.
 */
public abstract class LazyPair {
    public PrimaryComponent first;
    public SecondaryComponent second;

    public abstract PrimaryComponent createFirst();

    public abstract SecondaryComponent createSecond();

    public final synchronized PrimaryComponent getFirst() {
        PrimaryComponent value;
        if (this.first == null) {
            this.first = createFirst();
        }
        value = this.first;
        return value;
    }

    public final synchronized SecondaryComponent getSecond() {
        SecondaryComponent value;
        if (this.second == null) {
            this.second = createSecond();
        }
        value = this.second;
        return value;
    }
}
