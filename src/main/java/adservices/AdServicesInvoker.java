/*
 * Runs a caller-supplied function on the given context and shields it from missing AdServices
 * classes. If the call raises NoClassDefFoundError, it logs a debug message with the SDK version
 * and returns null.
 */
package adservices;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AdServicesInvoker {
  public static final  AdServicesInvoker instance = new AdServicesInvoker();
  private AdServicesInvoker(){}

  public Object invokeSafely( Context context,  String tag,
                         Function1 manager) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(tag, "tag");
    Intrinsics.checkNotNullParameter(manager, "manager");

      try {
        return manager.invoke(context);
      } catch (NoClassDefFoundError e) {
        Log.d(tag, "Unable to find adservices code, check manifest for uses-library tag, versionS=" + AdServicesSdkInfo.INSTANCE.getVersion());
        return null;
      }
  }
}
