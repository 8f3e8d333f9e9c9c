package app.ssh.connect;

public interface  SessionListener {
     void onConnected();

     void onConnecting();

    void onError();
}
