/*
 * A single method, prepareResult, maps one result object to another.
 */
package unnamed;

public interface Completion {
    Object prepareResult(Object result);
}
