/*
 * Runnable that reads a content uri into the text field, decoding with encoding. The caller must
 * set activity, encoding and uri before running it. Reading stops when the shared FileSession is
 * cancelled. Running out of memory is reported by broadcast when the session's currentPath equals
 * this uri's path.
 */
package app.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileReaderTask implements Runnable {

    public Activity activity;
    public String encoding;
    public volatile Uri uri;
    public volatile BufferedReader reader;
    public volatile InputStream input;
    public volatile String text;
    
	@Override
	public final void run() {
		try {
			input = activity.getContentResolver().openInputStream(uri);
			
			// Any failure while opening the stream leaves reader null, so text stays null and
			// nothing is reported.
			if (input != null) {
				InputStreamReader ir = new InputStreamReader(input, encoding);
				reader = new BufferedReader(ir);
				// makes sure the session exists
				FileSession.getInstance();
			}
		} catch (Exception e) { }
		
		if (reader != null) {
            try {
            	text = readText(reader);
            } catch (OutOfMemoryError e) {
                   String op = FileSession.getInstance().currentPath;
                   
                   // The broadcast is sent only if the session still points at this uri's path; a
                   // read for any other path stays silent.
                   if (op.equals(uri.getPath())) {
                	   Intent oom = new Intent("out_of_memory_error");
                       oom.putExtra("path", uri.getPath());
                       // The intent is limited to the app's own package, so only its receivers get
                       // it.
                       oom.setPackage("de.melrario.powerftp");
                       FileSession.getInstance();
                       activity.sendBroadcast(oom);
                   }
            } catch (InterruptedException e) {
                   e.printStackTrace();
            } catch (IOException e) {
                   e.printStackTrace();
            }
		}
	}
	
	/**
	 * Each line gets "\n" appended. For example, "a\nb" reads back as "a\nb\n", and "\r\n" endings
	 * become "\n".
	 */
	public static String readText(BufferedReader re) throws IOException, InterruptedException {
		StringBuilder res = new StringBuilder();
		String line;
		
		boolean interrupted = Thread.currentThread().isInterrupted();
        
		do {
			line = re.readLine();
            
			if (line == null) {
				break;
			} else if (interrupted || Thread.currentThread().isInterrupted()) {
				 break;
		    }
			
			res.append(line);
			res.append("\n");
			// After each appended line, the flag is taken from FileSession.cancelled. Once it is
			// true the loop ends and InterruptedException is thrown instead of returning part of
			// the text.
			interrupted = FileSession.getInstance().cancelled;
		} while (!interrupted);
        
		if (interrupted) {
			throw new InterruptedException();
		} else {
	        return res.toString();
		}
	}
}
