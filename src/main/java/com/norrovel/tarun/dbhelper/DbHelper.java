/*
 * SQLite open helper for a single products table. Each row holds an article's web id, name, image
 * file name, description, read flag and deletion flag. SQLController uses these column constants,
 * and its cursor indexes depend on the column order created here. A version increase drops and
 * recreates the table, discarding stored rows.
 */
package com.norrovel.tarun.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_TABLE="products";
    public static final String KEY_ROWID="pid";
    public static final String KEY_WEB_ID="webpid";
    public static final String KEY_NAME="name";
    public static final String KEY_IMAGE="image";
    public static final String KEY_DESCP="description";
    public static final String KEY_IS_READ="isread";
    public static final String KEY_DEL="del";

    /**
     * An installed database with a lower version number triggers onUpgrade when opened.
     */
    public static final int DATABASE_VERSION=2;
    public static final String DATABASE_NAME="wmo_db.db";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isread defaults to 0, so a new row counts as unread. del has no default, so every insert
        // must supply it.
        db.execSQL(
                "CREATE TABLE " + DATABASE_TABLE+
                " (" + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                KEY_WEB_ID + " INTEGER NOT NULL, "+
                KEY_NAME + " TEXT NOT NULL, "+
                KEY_IMAGE + " TEXT NOT NULL, "+
                KEY_DESCP + " TEXT NOT NULL, "+
                KEY_IS_READ + " INTEGER NOT NULL DEFAULT 0, "+
                KEY_DEL + " INTEGER NOT NULL" + "); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Both branches end with a freshly created empty table. Only the else branch tolerates the
        // table being absent, through IF EXISTS.
        if(oldVersion==1) {
            db.execSQL("DROP TABLE " + DATABASE_TABLE);
            onCreate(db);
        }
        else{

            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }

    }
}
