/*
 * A Binder subclass that adds nothing of its own.
 */
package app.util;

import android.os.Binder;

public final class ServiceBinder extends Binder {
}
