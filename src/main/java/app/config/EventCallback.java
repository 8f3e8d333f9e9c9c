/*
 * Callback interface whose single method receives an UploadProgress value.
 */
package app.config;

import app.upload.UploadProgress;

public interface EventCallback {
    void onEvent(UploadProgress uploadProgress);
}
