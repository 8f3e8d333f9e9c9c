/*
 * Value object for a loaded document's URI, text, name, extension and encoding, with
 * field-by-field equality and hashing and a "Success(...)" string form. The no-arg constructor,
 * used by FileOperations.save, leaves every field null, so two such instances are equal and hash
 * to 0.
 */
package app.loader;

import android.net.Uri;

import com.google.android.gms.internal.ads.q41;

import checks.Checks;

public final class LoadSuccess extends LoadResult {
    public final Uri fileUri;
    public final String fileText;
    public final String fileName;
    public final String fileExtension;
    public final String encoding;


    public LoadSuccess() {
        this(null, null, null, null, null);
    }

    public LoadSuccess(Uri fileUri, String fileText, String fileName, String fileExtension, String encoding) {
        this.fileUri = fileUri;
        this.fileText = fileText;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.encoding = encoding;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoadSuccess)) {
            return false;
        }
        LoadSuccess that = (LoadSuccess) other;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!Checks.areEqual(this.fileUri, that.fileUri)) {
            return false;
        }
        if (!Checks.areEqual(this.fileText, that.fileText)) {
            return false;
        }
        if (!Checks.areEqual(this.fileName, that.fileName)) {
            return false;
        }
        if (!Checks.areEqual(this.fileExtension, that.fileExtension)) {
            return false;
        }
        if (!Checks.areEqual(this.encoding, that.encoding)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Uri fileUri = this.fileUri;
        // Each step multiplies by 31, so fileUri is weighted 31^4 and encoding 1; for example,
        // only fileExtension "a" and encoding "a" (each 97) give 97*31 + 97 = 3104.
        int hash1 = (fileUri == null ? 0 : fileUri.hashCode()) * 31;
        String fileText = this.fileText;
        int hash2 = (hash1 + (fileText == null ? 0 : fileText.hashCode())) * 31;
        String fileName = this.fileName;
        int hash3 = (hash2 + (fileName == null ? 0 : fileName.hashCode())) * 31;
        String fileExtension = this.fileExtension;
        int hash4 = (hash3 + (fileExtension == null ? 0 : fileExtension.hashCode())) * 31;
        String encoding = this.encoding;
        return hash4 + (encoding != null ? encoding.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The builder stops after "encoding=", and the encoding value and closing ")" are passed
        // as separate arguments.
        return q41.p(new StringBuilder("Success(fileUri=").append(this.fileUri).append(", fileText=").append(this.fileText)
                .append(", fileName=").append(this.fileName).append(", fileExtension=").append(this.fileExtension).append(", encoding="), this.encoding, ")");
    }
}
