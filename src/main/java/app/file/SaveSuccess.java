/*
 * Save result naming the saved file. EditorEventObserver formats savedFileName into its success
 * toast.
 */
package app.file;

import com.google.android.gms.internal.ads.q41;

import java.util.Objects;

public final class SaveSuccess extends SaveResult {
	
    public final String savedFileName;
    
    public SaveSuccess(String savedFileName) {
        this.savedFileName = savedFileName;
    }
    
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
        	return true;
        }
        
        if (!(other instanceof SaveSuccess)) {
        	return false;
        } else {
            SaveSuccess targetSuccess = (SaveSuccess)other;
            
            // Equality depends only on savedFileName, so two successes for the same name are
            // equal.
            if (!Objects.equals(savedFileName, targetSuccess.savedFileName)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // hashCode needs a non-null savedFileName, although equals accepts null.
        return this.savedFileName.hashCode();
    }
    
    @Override
    public final String toString() {
        // The printed label is "Success", not the class name.
        StringBuilder sb = new StringBuilder("Success(fileName=");
        return q41.p(sb, savedFileName, ")");
    }
}
