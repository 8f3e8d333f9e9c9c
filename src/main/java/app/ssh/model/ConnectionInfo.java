package app.ssh.model;

import progress.UploadProgress;

public final class ConnectionInfo extends UploadProgress {

    public String user;
    public String host;
}
