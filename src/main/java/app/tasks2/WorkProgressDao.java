/*
 * Data-access object for SystemIdInfo rows on a shared database handle. The constructor picks its
 * helpers by index: index 1 uses i_2 delete queries and adapter mode 2, and any other index uses
 * the WorkProgress delete queries and adapter mode 4. insertSystemIdInfo writes one record through
 * the adapter, and getSystemIdInfo reads the row matching a work spec id and generation.
 */
package app.tasks2;

import android.database.Cursor;

import e2.g0_2;
import e2.k0_2;

public final class WorkProgressDao implements h_2 {

    public final g0_2 database;

    public final b_2 insertionAdapter;

    public final m.d_2 deleteByIdQuery;
    public final m.d_2 deleteAllQuery;

    public WorkProgressDao(g0_2 database, int index) {
        if(index != 1) {
            this.database = database;
            this.insertionAdapter = new b_2(this, database, 4);
            this.deleteByIdQuery = new DeleteWorkProgressQuery(database, 0);
            this.deleteAllQuery = new DeleteWorkProgressQuery(database, 1);
        } else {
            this.database = database;
            this.insertionAdapter = new b_2(this, database, 2);
            this.deleteByIdQuery = new i_2(database,0);
            this.deleteAllQuery = new i_2(database, 1);
        }
    }

    public void insertSystemIdInfo(g_2 systemIdInfo) {
            g0_2 database=this.database;
            // b and c run before the insert, o runs only if the insert returns normally, and f
            // runs in finally even when it throws.
            database.b();
            database.c();
            try {
                insertionAdapter.v(systemIdInfo);
                database.o();
            } finally {
                database.f();
            }
    }

    public g_2 getSystemIdInfo(j_2 id) {
        c8.a_2.g(id, "id");

            // Two placeholders: index 1 takes the work spec id, index 2 the generation.
            final k0_2 statement = k0_2.a(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?");

            String workSpecId = id.a;
            if (workSpecId == null) {
                // A null id is bound as SQL NULL; since work_spec_id=NULL is never true in SQL, no
                // row matches and the method returns null.
                statement.bindNull(1);
            } else {
                statement.bindString(1, workSpecId);
            }

            // The int generation is widened to long for bindLong.
            statement.bindLong(2, (long)id.b);
            final g0_2 database = this.database;
            database.b();
            final Cursor cursor = r5.a_2.P(database, statement, false);
            g_2 result;

            try {
                // Column positions are looked up by name once, before the row is read.
                int colIdIndex = f_2.n(cursor, "work_spec_id");
                int colGenArrIndex = f_2.n(cursor, "generation");
                int colIdArrIndex = f_2.n(cursor, "system_id");
                int generation;
                // Only the first row is read; with an empty result the method returns null.
                if (cursor.moveToFirst()) {
                    String storedWorkSpecId;
                    if (cursor.isNull(colIdIndex)) {
                        storedWorkSpecId = null;
                    } else {
                        storedWorkSpecId = cursor.getString(colIdIndex);
                    }

                    generation = cursor.getInt(colGenArrIndex);
                    int systemId = cursor.getInt(colIdArrIndex);
                    result = new g_2(storedWorkSpecId, generation, systemId);
                } else {
                    result = null;
                }
            } finally {
                // Closing the cursor and calling b on the statement sit in finally, so both happen
                // even if reading a column throws.
                cursor.close();
                statement.b();
            }

            return result;
        }

}
