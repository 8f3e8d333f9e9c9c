/*
 * Immutable save result that carries one file name; equality, hashing and text form all depend on
 * that name alone.
 */
package app.file;

import com.google.android.gms.internal.ads.q41;
import checks.Checks;

public final class SuccessAndOpen extends SaveResult {
   public final String fileName;

   public SuccessAndOpen(String fileName) {
      this.fileName = fileName;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SuccessAndOpen)) {
         return false;
      } else {
         SuccessAndOpen that = (SuccessAndOpen)other;
         if (!Checks.areEqual(this.fileName, that.fileName)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Hashing only the name keeps equal instances on equal hash codes; a null fileName throws
      // NullPointerException here.
      return this.fileName.hashCode();
   }

   @Override
   public final String toString() {
      // The builder is seeded with the class label, and q41.p receives the name and the closing
      // suffix.
      StringBuilder builder = new StringBuilder("SuccessAndOpen(fileName=");
      return q41.p(builder, this.fileName, ")");
   }
}
