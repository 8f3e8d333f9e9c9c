// Stand-in for Google UMP's ConsentForm (user-messaging-platform), which no registry serves: never handed out.
package com.google.android.ump;

public interface ConsentForm {
}
