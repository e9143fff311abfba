/*
 * Keeps pool ids in a one-column SQLite table in pools.db; insert uses INSERT OR REPLACE on the
 * primary key, so saving an id twice leaves one row.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.db.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.obbetor.poollitecoinmaker.makefreelitecoin.db.entity.PoolRecord
import javax.inject.Inject

class PoolDatabase @Inject constructor(context: Context) : SQLiteOpenHelper(context, "pools.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE pool_record (pool_id TEXT PRIMARY KEY)")

    /**
     * With version 1 passed above, onUpgrade has nothing to run.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Each call wraps writableDatabase, which opens or creates the file on first use.
     */
    fun poolDao() = PoolDao(writableDatabase)

    class PoolDao(private val db: SQLiteDatabase) {
        fun insert(record: PoolRecord) =
                db.execSQL("INSERT OR REPLACE INTO pool_record (pool_id) VALUES (?)", arrayOf(record.poolId))
    }
}
