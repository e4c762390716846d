/*
 * Reports a stored exception to a MethodResult as an error from inside a suspend lambda, with type
 * choosing the error code: 0 sends ADB_ERROR, 1 sends APK_ERROR, and any other value sends
 * BT_ERROR. invoke first builds a fresh instance through create, which keeps result, exception and
 * type. It then runs that instance's invokeSuspend with Unit.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ErrorReportContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

   public final int type;
   public final MethodResult result;
   public final Exception exception;

   @Override
   public final Object invoke(Object value, Object completion) {
    switch (this.type) {
      // All three branches behave the same, since the type reaches the new instance through create
      // rather than through this switch.
      case 0: return ((ErrorReportContinuation)this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 1: return ((ErrorReportContinuation)this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      default: return ((ErrorReportContinuation)this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
  }

   @Override
   public final Continuation create(Object value, Continuation completion) {
    switch (this.type) {
      case 0: return new ErrorReportContinuation(this.result, this.exception, completion, 0);
      case 1: return new ErrorReportContinuation(this.result, this.exception, completion, 1);
      default: return new ErrorReportContinuation(this.result, this.exception, completion, 2);
    }
  }

   @Override
   public final Object invokeSuspend(Object value) {
    String message;
    switch (this.type) {
      case 0:
         // throwOnFailure rethrows if the resumed value holds a failure, so no error is reported
         // in that case.
         ResultKt.throwOnFailure(value);
         // The message falls back to the exception's simple class name when getMessage returns
         // null; for example, a bare NullPointerException is reported as "NullPointerException".
         this.result.error("ADB_ERROR", (message = this.exception.getMessage()) != null ? message : this.exception.getClass().getSimpleName(), null);
         return Unit.INSTANCE;
      case 1:
         ResultKt.throwOnFailure(value);
         this.result.error("APK_ERROR", (message = this.exception.getMessage()) != null ? message : this.exception.getClass().getSimpleName(), null);
         return Unit.INSTANCE;
      default:
         ResultKt.throwOnFailure(value);
         this.result.error("BT_ERROR", (message = this.exception.getMessage()) != null ? message : this.exception.getClass().getSimpleName(), null);
         return Unit.INSTANCE;
   }
   }

   public ErrorReportContinuation(final MethodResult result, final Exception exception, final Continuation completion, final int type) {
      // Arity 2 matches the two arguments of Function2.invoke.
      super(2, completion);
      this.type = type;
      this.result = result;
      this.exception = exception;
   }
}
