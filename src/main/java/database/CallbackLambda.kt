/*
 * Bundles several single-argument callbacks into one function object: partType picks the
 * behaviour, and function and holder carry its inputs. Types 1 and 2 take a SupportSQLiteDatabase
 * and run SQL on it. Type 0, and any type other than 1 or 2, takes a possibly-null Throwable and
 * reports completion, with type 0 passing a Deferred's outcome to a future's completer.
 */
package database

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.sqlite.db.SupportSQLiteDatabase
import e2.SqlStatement
import kotlinx.coroutines.Deferred
import java.util.concurrent.CancellationException

/**
 * Callback shared by several call sites; [partType] selects what it does.
 */
class CallbackLambda(val function: Any?, val partType: Int, val holder: Any?) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (partType) {
            0 -> {
                onCompletion(p1 as Throwable?)
                return Unit
            }
            1 -> {
                return runOnDatabase(p1 as SupportSQLiteDatabase)
            }
            2 -> {
                return runOnDatabase(p1 as SupportSQLiteDatabase)
            }
            else -> {
                onCompletion(p1 as Throwable?)
                return Unit
            }
        }

    }

    fun runOnDatabase(database: SupportSQLiteDatabase): Any? {
        when (partType) {
            1 -> {
                // holder holds the bind arguments for the placeholders in the raw SQL string. The
                // statement returns no value, so null is the result.
                database.execSQL(function as String, holder as Array<Any?>)
                return null
            }
            else -> {
                // partType 2 lands here. The statement's own sql is compiled against this
                // database, and execute's result becomes the result of invoke.
                val statement = function as SqlStatement
                return statement.execute(database.compileStatement(statement.sql))
            }
        }
    }

    fun onCompletion(e: Throwable?) {
        when (partType) {
            0 -> {
                // forwards the outcome of the deferred work to the future's completer
                val completer = function as CallbackToFutureAdapter.Completer<Any?>
                if (e != null) {
                    if (e is CancellationException) {
                        completer.setCancelled()
                    } else {
                        completer.setException(e)
                    }
                } else {
                    // getCompleted throws unless the deferred has finished, so this branch must
                    // only run after holder completed without an error.
                    completer.set((holder as Deferred<*>).getCompleted())
                }
            }
            else -> {
                (function as dc.d_2).e(holder)
            }
        }
    }
}
