/*
 * Looks up ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy(boolean) by reflection once;
 * removeOnCancelMethod holds it, or null if the lookup threw.
 */
package app.coroutines;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class ExecutorCompat {
  public static final Method removeOnCancelMethod;
  
  static {
    Method method = null;
    try {
      method = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", new Class[] { boolean.class });
    } catch (Throwable throwable) {
    } 
    removeOnCancelMethod = method;
  }
}
