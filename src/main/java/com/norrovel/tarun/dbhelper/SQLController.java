/*
 * Data-access wrapper over the products table from DbHelper. insertData, updateData and deleteData
 * use the database field, so callers must call open() before them and close() afterwards. The read
 * methods open and close on their own and return a cursor already moved to its first row. Writes
 * locate rows by the pid row id, while reads filter by web id or by the del flag.
 */
package com.norrovel.tarun.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLController {

    private DbHelper dbhelper;
    private Context ourcontext;
    private SQLiteDatabase database;

    public SQLController(Context c) {
        ourcontext=c;
    }

    /**
     * Each call builds a new helper and replaces the stored database. Returning this allows
     * chaining such as new SQLController(c).open().
     */
    public SQLController open() throws SQLException {
        dbhelper=new DbHelper(ourcontext);
        database=dbhelper.getWritableDatabase();
        return this;
    }
    public void close(){
        // dbhelper is only assigned in open, so calling close before open throws a
        // NullPointerException.
        dbhelper.close();
    }

    public void insertData(int webpid,String name,String image,String descp,int isread,int del) {
        ContentValues cv=new ContentValues();
        cv.put(DbHelper.KEY_WEB_ID,webpid);
        cv.put(DbHelper.KEY_NAME,name);
        cv.put(DbHelper.KEY_IMAGE,image);
        cv.put(DbHelper.KEY_DESCP,descp);
        cv.put(DbHelper.KEY_IS_READ,isread);
        cv.put(DbHelper.KEY_DEL,del);
        database.insert(DbHelper.DATABASE_TABLE, null, cv);
    }

    public Cursor readData(){
        String[] columns=new String[] {DbHelper.KEY_ROWID,DbHelper.KEY_WEB_ID,DbHelper.KEY_NAME,DbHelper.KEY_IMAGE,DbHelper.KEY_DESCP,DbHelper.KEY_IS_READ,DbHelper.KEY_DEL};
        open();
        // Returns only rows with del=0, ordered by web id; web ids 7, 3, 5 come back as 3, 5, 7.
        Cursor c=database.rawQuery("SELECT * FROM "+DbHelper.DATABASE_TABLE+" WHERE del=0 ORDER BY "+DbHelper.KEY_WEB_ID+" ASC",null);
        if(c!=null)
        {
            c.moveToFirst();
        }
        close();
        return c;
    }
    public Cursor readForAllData(){
        String[] columns=new String[] {DbHelper.KEY_ROWID,DbHelper.KEY_WEB_ID,DbHelper.KEY_NAME,DbHelper.KEY_IMAGE,DbHelper.KEY_DESCP,DbHelper.KEY_IS_READ,DbHelper.KEY_DEL};
        open();
        // Same ordering as readData but without the del filter, so rows flagged as deleted are
        // included.
        Cursor c=database.rawQuery("SELECT * FROM "+DbHelper.DATABASE_TABLE+" ORDER BY "+DbHelper.KEY_WEB_ID+" ASC",null);
        if(c!=null)
        {
            c.moveToFirst();
        }
        close();
        return c;
    }
    public Cursor readFieldData(int webpid){
        String[] allColumns ={DbHelper.KEY_ROWID,DbHelper.KEY_WEB_ID,DbHelper.KEY_NAME,DbHelper.KEY_IMAGE,DbHelper.KEY_DESCP,DbHelper.KEY_IS_READ,DbHelper.KEY_DEL};
        open();
        // webpid is an int, so the concatenated selection is always a plain numeric comparison.
        // The column order here gives name at index 2 and description at index 4.
        Cursor c = database.query(DbHelper.DATABASE_TABLE, allColumns , DbHelper.KEY_WEB_ID + "=" + webpid, null, null, null, null);

        if(c!=null){
            c.moveToFirst();
        }
        close();
        return c;
    }

    public int updateData(long pid,int webpid,String name,String image,String descp,int isread,int del){
        ContentValues cvUpdate=new ContentValues();
        cvUpdate.put(DbHelper.KEY_WEB_ID, webpid);
        cvUpdate.put(DbHelper.KEY_NAME, name);
        cvUpdate.put(DbHelper.KEY_IMAGE, image);
        cvUpdate.put(DbHelper.KEY_DESCP, descp);
        cvUpdate.put(DbHelper.KEY_IS_READ, isread);
        cvUpdate.put(DbHelper.KEY_DEL, del);
        // Returns the number of rows changed: 1 when a row has this pid, 0 when none does.
        return database.update(DbHelper.DATABASE_TABLE, cvUpdate, DbHelper.KEY_ROWID + " = " + pid, null);
    }

    public void deleteData(long pid){
        // Removes the row outright. The del flag, by contrast, only hides a row from readData.
        database.delete(DbHelper.DATABASE_TABLE, DbHelper.KEY_ROWID+"="+pid, null);
    }




}
