/*
 * A parameter spec that carries only a name. forName is a plain constructor call, so each call
 * returns a new object.
 */
package unnamed;

import java.security.spec.AlgorithmParameterSpec;

public final class ParameterSpecs implements AlgorithmParameterSpec {
    public final String name;

    public ParameterSpecs(String name) {
        this.name = name;
    }

    public static ParameterSpecs forName(String name) {
        return new ParameterSpecs(name);
    }
}
