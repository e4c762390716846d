package unnamed;

/**
 * Stand-in for the Flutter embedding's method-call result: exactly one of its methods answers
 * the Dart side's call.
 */
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
