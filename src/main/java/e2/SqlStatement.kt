/*
 * Pairs SQL text with a function. execute only applies that function to the given compiled
 * statement and returns its result.
 */
package e2

import androidx.sqlite.db.SupportSQLiteStatement

/**
 * SQL text with the work to do on its compiled statement; CallbackLambda compiles [sql] against
 * the open database and passes the result to [execute].
 */
class SqlStatement(@JvmField val sql: String, private val action: (SupportSQLiteStatement) -> Any?) {
    fun execute(statement: SupportSQLiteStatement): Any? = action(statement)
}
