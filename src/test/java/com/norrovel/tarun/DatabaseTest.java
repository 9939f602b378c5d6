/*
 * Exercises SQLController on the real SQLite database. It checks which rows readData and
 * readForAllData return and in what order, how rows are found by web id and changed or removed by
 * their pid, and that DbHelper's upgrade throws old contents away.
 */
package com.norrovel.tarun;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.tarun.dbhelper.DbHelper;
import com.norrovel.tarun.dbhelper.SQLController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readDataListsUndeletedRowsByWebIdAndReadForAllDataEveryRow() {
        SQLController db = new SQLController(app).open();
        db.insertData(30, "c", "c.jpg", "C", 0, 0);
        db.insertData(10, "a", "a.jpg", "A", 0, 1);
        db.insertData(20, "b", "b.jpg", "B", 1, 0);
        db.close();

        // The reads work after close, so they open the database themselves.
        Cursor shown = db.readData();
        // Web id 10 has del = 1, so only 20 and 30 remain, in ascending web id order.
        assertEquals(2, shown.getCount());
        assertEquals(20, shown.getInt(1));
        assertEquals(1, shown.getInt(5));
        shown.moveToNext();
        assertEquals(30, shown.getInt(1));
        Cursor all = db.readForAllData();
        assertEquals(3, all.getCount());
        // readForAllData ignores the delete flag, and its first row is web id 10, named "a".
        assertEquals("a", all.getString(2));
    }

    @Test
    public void rowsAreFoundByWebIdAndUpdatedAndDeletedByPid() {
        SQLController db = new SQLController(app).open();
        db.insertData(20, "b", "b.jpg", "B", 0, 0);
        long pid = db.readFieldData(20).getLong(0);

        db.open();
        assertEquals(1, db.updateData(pid, 20, "new", "n.jpg", "N", 1, 0));
        // A pid that matches nothing changes 0 rows and does not throw.
        assertEquals(0, db.updateData(pid + 1, 21, "x", "x.jpg", "X", 0, 0));
        db.close();
        assertEquals("new", db.readFieldData(20).getString(2));

        db.open();
        // Deleting a pid that does not exist is harmless; only the real pid removes the row.
        db.deleteData(pid + 1);
        db.deleteData(pid);
        db.close();
        assertEquals(0, db.readForAllData().getCount());
    }

    @Test
    public void upgradeDropsAndRebuildsTheTable() {
        File path = app.getDatabasePath(DbHelper.DATABASE_NAME);
        path.getParentFile().mkdirs();
        // Builds a version 1 database with the old two-column table, so that opening it through
        // SQLController triggers the upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE products (pid INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("INSERT INTO products (name) VALUES ('old')");
        old.setVersion(1);
        old.close();

        Cursor rebuilt = new SQLController(app).readForAllData();
        assertEquals(0, rebuilt.getCount());
        // The rebuilt table has the seven current columns and none of the old rows.
        assertEquals(7, rebuilt.getColumnCount());

        // From version 2 on, the other branch
        new SQLController(app).open().insertData(1, "n", "i", "d", 0, 0);
        DbHelper helper = new DbHelper(app);
        // Calling onUpgrade directly also empties the table.
        helper.onUpgrade(helper.getWritableDatabase(), 2, 3);
        assertEquals(0, new SQLController(app).readForAllData().getCount());
    }
}
