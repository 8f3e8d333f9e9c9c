/*
 * A plain holder of connection settings that also answers the UserInfo callbacks JSch makes.
 */
package app.ssh.model;

import com.jcraft.jsch.UserInfo;

/**
 * The host an SFTP session connects to. JSch asks it for the password (also the key's passphrase);
 * the host key is checked through known_hosts, so no yes/no prompt is answered here.
 */
public final class ConnectionInfo implements UserInfo {

    public String user;
    public String host;
    public int port;
    public String password;
    public String encoding;

    /**
     * The argument order starts with port, followed by user, host, password and encoding.
     */
    public ConnectionInfo(int port, String user, String host, String password, String encoding) {
        this.port = port;
        this.user = user;
        this.host = host;
        this.password = password;
        this.encoding = encoding;
    }

    @Override
    public String getPassphrase() {
        return this.password;
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    @Override
    public boolean promptPassword(String message) {
        return true;
    }

    @Override
    public boolean promptPassphrase(String message) {
        return true;
    }

    @Override
    public boolean promptYesNo(String message) {
        return false;
    }

    @Override
    public void showMessage(String message) {
    }
}
