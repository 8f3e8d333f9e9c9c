/*
 * Runs a Room query as a Callable and turns each result row into a ServerModel, returning them all
 * in an ArrayList. A caller builds the task with a holder whose database field is the RoomDatabase
 * and a RoomSQLiteQuery, then calls call(), which hands off to loadRows(). The type code picks the
 * behaviour: any nonzero value reads server rows, zero throws. When the task is garbage-collected,
 * finalize() releases the query for types 0 and 12.
 */
package app.tasks2;

import android.database.Cursor;


import com.google.android.gms.internal.ads.m6_2;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;






import models.ServerModel;

public final class BackgroundTask implements Callable {
   /**
    * Type code read by loadRows() and finalize(); only 0 and 12 get the query released on
    * finalize.
    */
   public final int type;
   /**
    * Holder cast to m6_2 in loadRows(); its database field must be a RoomDatabase.
    */
   public final Object primary;
   /**
    * Must be a RoomSQLiteQuery whenever loadRows() runs or finalize() sees type 0 or 12.
    */
   public final Object secondary;

   public BackgroundTask(Object database1, int type, Object query) {
      this.type = type;
      this.primary = database1;
      this.secondary = query;
   }
   
   /**
    * Same fields as the other constructor with the arguments in a different order, so the query
    * still lands in secondary and the database in primary.
    */
   public BackgroundTask(Object query, Object database1, int type) {
	   this.type = type;
	   this.primary = database1;
       this.secondary = query;
	}

   /**
    * Returns one ServerModel per cursor row, in cursor order; an empty result gives an empty list,
    * not null.
    */
   public final ArrayList loadRows() {
      if (this.type != 0) {
    	  RoomSQLiteQuery supportSQLiteQuery = (RoomSQLiteQuery)this.secondary;
         // The false argument means the cursor is not copied into memory first, so the cursor must
         // be closed below.
         Cursor cursor = DBUtil.query((RoomDatabase)((m6_2)this.primary).database, supportSQLiteQuery, false, null);

         ArrayList servers;
         try {
            // Every column index is looked up once before the loop; a missing column throws before
            // any row is read.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int order = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            int server = CursorUtil.getColumnIndexOrThrow(cursor, "server");
            int username = CursorUtil.getColumnIndexOrThrow(cursor, "username");
            int password = CursorUtil.getColumnIndexOrThrow(cursor, "password");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int localFolder = CursorUtil.getColumnIndexOrThrow(cursor, "localFolder");
            int description = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int encoding = CursorUtil.getColumnIndexOrThrow(cursor, "encoding");
            int authMode = CursorUtil.getColumnIndexOrThrow(cursor, "auth_mode");
            int publicAuthFile = CursorUtil.getColumnIndexOrThrow(cursor, "public_auth_file");
            int privateAuthFile = CursorUtil.getColumnIndexOrThrow(cursor, "private_auth_file");
            int remoteDir = CursorUtil.getColumnIndexOrThrow(cursor, "remoteDir");
            int port = CursorUtil.getColumnIndexOrThrow(cursor, "port");
            int sendKeepAlive = CursorUtil.getColumnIndexOrThrow(cursor, "sendKeepAlive");
            int isImplicit = CursorUtil.getColumnIndexOrThrow(cursor, "isImplicit");
            int keepAliveInterval = CursorUtil.getColumnIndexOrThrow(cursor, "keepAliveInterval");
            int tlsVersion = CursorUtil.getColumnIndexOrThrow(cursor, "tls_version");
            // Capacity taken from the row count so the list need not grow while rows are added.
            servers = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
               ServerModel model = new ServerModel();
               model.id = cursor.getInt(id);
               model.order = cursor.getInt(order);
               // Text columns are checked with isNull first so that SQL NULL becomes a Java null
               // field.
               if (cursor.isNull(server)) {
                  model.server = null;
               } else {
                  model.server = cursor.getString(server);
               }

               if (cursor.isNull(username)) {
                  model.username = null;
               } else {
                  model.username = cursor.getString(username);
               }

               if (cursor.isNull(password)) {
                  model.password = null;
               } else {
                  model.password = cursor.getString(password);
               }

               if (cursor.isNull(type)) {
                  model.type = null;
               } else {
                  model.type = cursor.getString(type);
               }

               if (cursor.isNull(localFolder)) {
                  model.localFolder = null;
               } else {
                  model.localFolder = cursor.getString(localFolder);
               }

               if (cursor.isNull(description)) {
                  model.description = null;
               } else {
                  model.description = cursor.getString(description);
               }

               if (cursor.isNull(encoding)) {
                  model.encoding = null;
               } else {
                  model.encoding = cursor.getString(encoding);
               }

               // Integer columns are read without a null check.
               model.authMode = cursor.getInt(authMode);
               if (cursor.isNull(publicAuthFile)) {
                  model.publicAuthFile = null;
               } else {
                  model.publicAuthFile = cursor.getString(publicAuthFile);
               }

               if (cursor.isNull(privateAuthFile)) {
                  model.privateAuthFile = null;
               } else {
                  model.privateAuthFile = cursor.getString(privateAuthFile);
               }

               if (cursor.isNull(remoteDir)) {
                  model.remoteDir = null;
               } else {
                  model.remoteDir = cursor.getString(remoteDir);
               }

               model.port = cursor.getInt(port);
               boolean keepAlive;
               // Flags are stored as integers: for example, 1 gives true and 0 gives false, and
               // any other nonzero value also gives true.
               if (cursor.getInt(sendKeepAlive) != 0) {
                  keepAlive = true;
               } else {
                  keepAlive = false;
               }

               model.sendKeepAlive = keepAlive;
               boolean implicit;
               if (cursor.getInt(isImplicit) != 0) {
                  implicit = true;
               } else {
                  implicit = false;
               }

               model.isImplicit = implicit;
               model.keepAliveInterval = cursor.getInt(keepAliveInterval);
               if (cursor.isNull(tlsVersion)) {
                  model.tlsVersion = null;
               } else {
                  model.tlsVersion = cursor.getString(tlsVersion);
               }

               servers.add(model);
            }
         } finally {
            // Closing in finally frees the cursor even if a column lookup or a row read throws;
            // the list is then never returned.
            cursor.close();
         }

         return servers;
      }
      // Type 0 reads WorkManager rows: library code, moved to BackgroundTaskLibraryParts.
      throw new IllegalArgumentException("type " + this.type);
   }

   @Override
   public final Object call() {
      // Every type takes the default branch, so call() always returns loadRows(), which throws for
      // type 0.
      switch (this.type) {
	      default: {
	         return this.loadRows();
	      }
	   }
	}


   @Override
   public final void finalize() throws Throwable {
	   // Types 0 and 12 release the query object; every other type falls through to
	   // Object.finalize().
	   switch (this.type) {
	    case 0: case 12:
	 	   ((RoomSQLiteQuery)this.secondary).release();
	 	   break;
	    default:
	 	   super.finalize();
	 }
   }
}
