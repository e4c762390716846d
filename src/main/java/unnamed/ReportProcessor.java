/*
 * Contract for handling one MethodCall and answering it through the given MethodResult.
 */
package unnamed;

public interface ReportProcessor {
    void process(MethodCall call, MethodResult result);
}
