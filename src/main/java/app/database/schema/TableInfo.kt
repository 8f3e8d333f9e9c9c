package app.database.schema

import android.database.Cursor
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo.Index
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Describes a table's columns, foreign keys and indices as read from the database.
 */
internal class TableInfo(
    @JvmField val name: String,
    columns: Map<String, Column>,
    foreignKeys: Set<ForeignKey>,
    indices: Set<Index>?,
) {
    /**
     * All of the Columns that this table has.
     */
    @JvmField val columns: Map<String, Column> = columns

    /**
     * All of the Foreign Keys that this table has.
     */
    @JvmField val foreignKeys: Set<ForeignKey> = foreignKeys

    /**
     * All of the Indices that this table has, or `null` if they could not be read.
     */
    @JvmField val indices: Set<Index>? = indices

    /**
     * Indices are checked last and skipped if either side is null, so a snapshot whose indices
     * could not be read equals any snapshot with the same name, columns and foreign keys.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is TableInfo) return false

        if (name != o.name) return false
        if (columns != o.columns) return false
        if (foreignKeys != o.foreignKeys) return false
        // Only compare indices when both tables have them.
        return if (indices == null || o.indices == null) true else indices == o.indices
    }

    /**
     * Indices are left out because equals can ignore them: two snapshots that differ only in
     * indices, one of them null, are equal and must share a hash code.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + columns.hashCode()
        result = 31 * result + foreignKeys.hashCode()
        return result
    }

    override fun toString(): String {
        return "TableInfo{name='$name', columns=$columns, foreignKeys=$foreignKeys, indices=$indices}"
    }

    internal companion object {
        /**
         * Reads the table information from the given database.
         */
        @JvmStatic
        fun read(database: SupportSQLiteDatabase, tableName: String): TableInfo {
            val columns = readColumns(database, tableName)
            val foreignKeys = readForeignKeys(database, tableName)
            val indices = readIndices(database, tableName)
            return TableInfo(tableName, columns, foreignKeys, indices)
        }

        private fun readForeignKeys(
            database: SupportSQLiteDatabase,
            tableName: String,
        ): Set<ForeignKey> {
            // foreign_key_list returns one row per column of each key: a key on (a, b) gives two
            // rows with the same id and seq 0 and 1, and both rows carry the referenced table and
            // the ON DELETE and ON UPDATE actions.
            database.query("PRAGMA foreign_key_list(`$tableName`)").use { cursor ->
                val idColumnIndex = cursor.getColumnIndex("id")
                val seqColumnIndex = cursor.getColumnIndex("seq")
                val tableColumnIndex = cursor.getColumnIndex("table")
                val onDeleteColumnIndex = cursor.getColumnIndex("on_delete")
                val onUpdateColumnIndex = cursor.getColumnIndex("on_update")

                // This first pass reads the cursor to its end, gathering every column mapping
                // sorted by id and then by seq.
                val ordered = readForeignKeyFieldMappings(cursor)

                // Rewinds to before the first row; without this the loop below would start past
                // the end and return an empty set.
                cursor.moveToPosition(-1)
                return buildSet {
                    while (cursor.moveToNext()) {
                        // Only the seq 0 row of each key is used, so each id yields one
                        // ForeignKey; its column lists come from the sorted mappings, not from
                        // this row.
                        if (cursor.getInt(seqColumnIndex) != 0) continue
                        val id = cursor.getInt(idColumnIndex)
                        val columnNames = mutableListOf<String>()
                        val referenceColumnNames = mutableListOf<String>()
                        // Because the mappings are sorted, columns are added in seq order, so each
                        // from column stays at the same position as its referenced to column; for
                        // (a, b) both lists get two entries.
                        for (mapping in ordered) {
                            if (mapping.id == id) {
                                columnNames.add(mapping.from)
                                referenceColumnNames.add(mapping.to)
                            }
                        }
                        add(
                            ForeignKey(
                                cursor.getString(tableColumnIndex),
                                cursor.getString(onDeleteColumnIndex),
                                cursor.getString(onUpdateColumnIndex),
                                columnNames,
                                referenceColumnNames,
                            )
                        )
                    }
                }
            }
        }

        /**
         * Reads the foreign key fields from cursor.
         *
         * @param cursor Cursor pointing to `PRAGMA foreign_key_list`.
         * @return List of [ForeignKeyColumn].
         */
        @JvmStatic
        private fun readForeignKeyFieldMappings(cursor: Cursor): List<ForeignKeyColumn> {
            val idColumnIndex = cursor.getColumnIndex("id")
            val seqColumnIndex = cursor.getColumnIndex("seq")
            val fromColumnIndex = cursor.getColumnIndex("from")
            val toColumnIndex = cursor.getColumnIndex("to")
            return buildList {
                // Reads from the cursor's current position to its end and leaves it past the last
                // row, which is why the caller rewinds it afterwards.
                while (cursor.moveToNext()) {
                    val key = ForeignKeyColumn(
                        cursor.getInt(idColumnIndex),
                        cursor.getInt(seqColumnIndex),
                        cursor.getString(fromColumnIndex),
                        cursor.getString(toColumnIndex)
                    )
                    add(key)
                }
            }.sorted()
        }

        private fun readIndices(
            database: SupportSQLiteDatabase,
            tableName: String,
        ): Set<Index>? {
            // index_list has one row per index; if the name, origin or unique column is missing,
            // the whole result is null rather than a partial set.
            database.query("PRAGMA index_list(`$tableName`)").use { cursor ->
                val nameColumnIndex = cursor.getColumnIndex("name")
                val originColumnIndex = cursor.getColumnIndex("origin")
                val uniqueIndex = cursor.getColumnIndex("unique")
                if (nameColumnIndex == -1 || originColumnIndex == -1 || uniqueIndex == -1) {
                    return null
                }
                return buildSet {
                    while (cursor.moveToNext()) {
                        // Ignore auto indices created by SQLite.
                        if ("c" != cursor.getString(originColumnIndex)) {
                            continue
                        }
                        val name = cursor.getString(nameColumnIndex)
                        val unique = cursor.getInt(uniqueIndex) == 1
                        // Each kept index is described by a separate index_xinfo query; a null
                        // from readIndex returns null from readIndices as a whole, and use closes
                        // both cursors on the way out.
                        val index = database.query("PRAGMA index_xinfo(`$name`)").use { indexCursor ->
                            readIndex(indexCursor, name, unique)
                        } ?: return null
                        add(index)
                    }
                }
            }
        }

        @JvmStatic
        private fun readIndex(cursor: Cursor, name: String, unique: Boolean): Index? {
            val seqnoColumnIndex = cursor.getColumnIndex("seqno")
            val cidColumnIndex = cursor.getColumnIndex("cid")
            val nameColumnIndex = cursor.getColumnIndex("name")
            val descColumnIndex = cursor.getColumnIndex("desc")
            // Returns null when index_xinfo lacks any of the four columns read here, which makes
            // readIndices return null too.
            if (seqnoColumnIndex == -1 || cidColumnIndex == -1
                || nameColumnIndex == -1 || descColumnIndex == -1
            ) {
                return null
            }
            // Both maps are keyed by seqno, so their values come out in key order whatever the row
            // order; an index on (b DESC, a) gives columns [b, a] and orders [DESC, ASC], matched
            // by position.
            val results = sortedMapOf<Int, String>()
            val orders = sortedMapOf<Int, String>()
            while (cursor.moveToNext()) {
                val cid = cursor.getInt(cidColumnIndex)
                if (cid < 0) {
                    // Ignore columns without a table column id, such as `rowid`.
                    continue
                }
                val seq = cursor.getInt(seqnoColumnIndex)
                results[seq] = cursor.getString(nameColumnIndex)
                orders[seq] = if (cursor.getInt(descColumnIndex) > 0) "DESC" else "ASC"
            }
            val columns = results.values.toList()
            val orderValues = orders.values.toList()
            return Index(name, unique, columns, orderValues)
        }

        @JvmStatic
        private fun readColumns(
            database: SupportSQLiteDatabase,
            tableName: String,
        ): Map<String, Column> {
            // table_info gives one row per column with its declared type, notnull flag, pk
            // position and default text; a result with no columns yields an empty map.
            database.query("PRAGMA table_info(`$tableName`)").use { cursor ->
                if (cursor.getColumnCount() <= 0) {
                    return emptyMap()
                }
                val nameIndex = cursor.getColumnIndex("name")
                val typeIndex = cursor.getColumnIndex("type")
                val notNullIndex = cursor.getColumnIndex("notnull")
                val pkIndex = cursor.getColumnIndex("pk")
                val defaultValueIndex = cursor.getColumnIndex("dflt_value")
                return buildMap<String, Column> {
                    while (cursor.moveToNext()) {
                        val columnName = cursor.getString(nameIndex)
                        val columnType = cursor.getString(typeIndex)
                        val columnNotNull = cursor.getInt(notNullIndex) != 0
                        // pk is the column's 1-based position in the primary key, or 0 when the
                        // column is not part of it.
                        val primaryKeyPosition = cursor.getInt(pkIndex)
                        // dflt_value holds the default's SQL text and is null when the column has
                        // no default.
                        val defaultValue = cursor.getString(defaultValueIndex)
                        put(
                            columnName,
                            Column(columnName, columnType, columnNotNull, primaryKeyPosition, defaultValue, 2)
                        )
                    }
                }
            }
        }
    }
}

/**
 * One row of `PRAGMA foreign_key_list`, ordered by key id and then by position in the key.
 */
internal class ForeignKeyColumn(val id: Int, val sequence: Int, val from: String, val to: String) :
    Comparable<ForeignKeyColumn> {
    /**
     * Orders by id and then by sequence, so (1, 0) comes before (1, 1), which comes before (2, 0).
     */
    override fun compareTo(other: ForeignKeyColumn): Int =
        if (id != other.id) id - other.id else sequence - other.sequence
}
