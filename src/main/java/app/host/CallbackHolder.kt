/*
 * Wraps a single callback value of type r_2 in an immutable holder.
 */
package app.host

import kotlin.jvm.internal.r_2

class CallbackHolder(val callback: r_2) {

}
