/*
 * Holds a fixed reader; firstLine stays null until code reading the output sets it.
 */
package app.ssh.connect;

import java.io.BufferedReader;

/**
 * The output of a remote shell command, read line by line; firstLine keeps the first line read.
 */
public final class OutputReader {
    public final BufferedReader reader;
    public String firstLine;

    public OutputReader(BufferedReader reader) {
        this.reader = reader;
    }
}
