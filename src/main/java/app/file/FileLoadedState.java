/*
 * Load state carrying a loaded file's uri, display name and text, with value equality over all
 * three. EditorEventObserver reads these fields to show the file and to set the title.
 */
package app.file;

import android.net.Uri;

import com.google.android.gms.internal.ads.q41;

import java.util.Objects;

public final class FileLoadedState extends EditorLoadState {
	
    public final String fileName;
    public final String fileText;
    public final Uri fileUri;
    
    public FileLoadedState(Uri uri, String fileName, String fileText) {
        this.fileUri = uri;
        this.fileName = fileName;
        this.fileText = fileText;
    }
    
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
        	return true;
        }
        
        if (!(other instanceof FileLoadedState)) {
        	return false;
        } else {
            FileLoadedState targetState = (FileLoadedState)other;
            
            Uri targetUri = targetState.fileUri;
            
            // Fields are compared in the order uri, name, text, so the possibly large text is
            // compared only when the other two match.
            if (!Objects.equals(fileUri, targetUri)) {
            	return false;
            } else if (!Objects.equals(fileName, targetState.fileName)) {
            	return false;
            } else if (!Objects.equals(fileText, targetState.fileText)) {
            	return false;
            } else {
                return true;
            }
        }
    }
    
    @Override
    public final int hashCode() {
        // hashCode dereferences fileUri and fileText, so it needs both to be non-null, even though
        // equals accepts nulls.
        int result = fileUri.hashCode() * 31;
        int combined = q41.k(fileName, result, 31);
        return fileText.hashCode() + combined;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FileLoadedState(fileUri=");
        sb.append(fileUri).append(", fileName=").append(fileName).append(", fileText=");
        // toString prints the whole fileText, which can be as large as the file itself.
        return q41.p(sb, fileText, ")");
    }
}
