/*
 * Holds a PrintWriter for log output with autoFlush fixed to true and an empty prefix; it
 * implements EventListener but declares no callback methods.
 */
package app.ftp2;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EventListener;

public final class FtpLogWriter implements EventListener {
    public final boolean autoFlush;
    public String prefix = "";
    public final PrintWriter writer;

    public FtpLogWriter(PrintWriter printWriter) {
        new ArrayList();
        this.writer = printWriter;
        this.autoFlush = true;
        new ArrayList();
    }
}
