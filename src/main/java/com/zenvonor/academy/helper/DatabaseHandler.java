/*
 * Keeps one row per downloaded chapter file in a single SQLite table and answers lookups by
 * chapter id or file type. The table is created on first open. When the version number rises, the
 * table is dropped and recreated, which loses every row. The schema puts no unique constraint on
 * chapter_id, so callers check checkId_chapter_download before inserting. Reads return either list
 * entries for a type or the stored file name for one chapter.
 */
package com.zenvonor.academy.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvonor.academy.model.ChapterListData;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * File name the platform gives the database on the device.
     */
    private static final String DATABASE_NAME = "equilibrium_academy";           // Database Name
    private static final String TABLE_NAME = "chapter";              // Chapter table name

    /**
     * Raising this value makes onUpgrade drop and recreate the chapter table on the next open.
     */
    private static final int DATABASE_VERSION = 1;          // Database Version
    private static final String KEY_ID = "id";              // Chapter table column names
    private static final String KEY_CHAPTER_ID = "chapter_id";
    private static final String KEY_CHAPTER_NAME = "chapter_name";
    private static final String KEY_CHAPTER_URL = "chapter_url";
    private static final String KEY_FILE_TYPE = "file_type";
    private static final String KEY_COURSE_ID = "course_id";
    private static final String KEY_FILE_PATH = "file_path";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the cursor indexes read later: id 0, chapter_id 1,
        // chapter_name 2, chapter_url 3, file_type 4, course_id 5, file_path 6. Every id other
        // than the row key is stored as TEXT.
        String CREATE_CHAPTER_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
                KEY_CHAPTER_ID + " TEXT," + KEY_CHAPTER_NAME + " TEXT," +
                KEY_CHAPTER_URL + " TEXT," + KEY_FILE_TYPE + " TEXT," +
                KEY_COURSE_ID + " TEXT," + KEY_FILE_PATH + " TEXT)";
        db.execSQL(CREATE_CHAPTER_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Create tables again
        onCreate(db);
    }


    /**
     * Inserts one row with no duplicate check. In the shown callers, file_path receives only the
     * file name, not its directory. The connection is closed after the insert.
     */
    public void addVideoDownload(String chapter_id, String chapter_name, String chapter_url, String file_type, String course_id, String file_path) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CHAPTER_ID, chapter_id);
        values.put(KEY_CHAPTER_NAME, chapter_name);
        values.put(KEY_CHAPTER_URL, chapter_url);
        values.put(KEY_FILE_TYPE, file_type);
        values.put(KEY_COURSE_ID, course_id);
        values.put(KEY_FILE_PATH, file_path);

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Returns every row whose file_type equals type, such as "video" or "pdf", as ChapterListData
     * built from chapter id, name, stored file name and type. The list is empty when nothing
     * matches.
     */
    public List<ChapterListData> getVideoDownloadAll(String type) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_FILE_TYPE + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        List<ChapterListData> item = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {

                // The indexes follow the column order in onCreate. chapter_id is stored as text
                // and parsed to int below, so a non-numeric id throws NumberFormatException.
                String chapter_id = cursor.getString(1);
                String chapter_name = cursor.getString(2);
                String file_path = cursor.getString(6);
                String file_type = cursor.getString(4);
                ChapterListData d = new ChapterListData(Integer.parseInt(chapter_id), chapter_name, file_path, file_type);
                item.add(d);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return item;
    }

    /**
     * Returns the stored file name for the chapter id, or null when no row matches. If several
     * rows share the id, the loop keeps the value from the last one.
     */
    public String getVideoDownload(String chapter_id) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_CHAPTER_ID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(chapter_id)});
        String file_path = null;
        if (cursor.moveToFirst()) {
            do {
                file_path = cursor.getString(6);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return file_path;
    }


    /**
     * Returns true when no row has this chapter id, meaning the chapter is not recorded yet;
     * download inserts only on true.
     */
    public boolean checkId_chapter_download(String id) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CHAPTER_ID + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        int count = cursor.getCount();
        cursor.close();
        return count == 0;
    }


    /**
     * Removes every row with the chapter id and reports whether at least one was deleted.
     */
    public boolean delete_chapter_download(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, KEY_CHAPTER_ID + " = ?", new String[]{String.valueOf(id)}) > 0;
    }


}
