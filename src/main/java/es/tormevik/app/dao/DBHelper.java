/*
 * Opens an OrmLite-backed SQLite database file named qta_ormlite.db at schema version 1 and
 * creates the Province and Category tables when the file is first made.
 */
package es.tormevik.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import es.tormevik.app.model.Category;
import es.tormevik.app.model.Province;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    public DBHelper(Context ctx) {
        super(ctx, "qta_ormlite.db", null, 1);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // SQLiteOpenHelper calls onCreate only when the database does not exist yet. Wrapping
        // SQLException in RuntimeException makes a failed table creation abort the open.
        try {
            TableUtils.createTable(connectionSource, Province.class);
            TableUtils.createTable(connectionSource, Category.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This runs only when the version passed to the constructor is above the stored one. Its body
     * is empty, so existing tables stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {

    }
}
