/*
 * Keeps the app's cameras and their alarm log in a SQLite file through SQLiteOpenHelper, which
 * calls onCreate to build both tables the first time the file is opened. Cameras are keyed by a
 * unique device ID (did). Alarm rows point at a camera only through that same did string, with no
 * foreign key, so deleteCamera clears both tables itself. Every caller goes through getInstance,
 * and each query hands back an open Cursor that the caller owns and must close.
 */
package com.rt.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: the stored cameras and their alarms. One instance for the app.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "rtp2p.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_CAMERA = "camera";
    private static final String TABLE_ALARM = "alarmlog";
    /**
     * MainPresenter reads a camera row by these positions: 0 id to 9 lon.
     */
    private static final String[] CAMERA_COLUMNS = {"id", "name", "did", "user", "pwd", "place", "mac", "ip", "lat", "lon"};
    private static DataBaseHelper instance;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads racing on the first call still get one helper. The application
     * context is kept, so the singleton does not hold on to whatever activity was passed in.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // did is NOT NULL UNIQUE, so a second camera with the same ID is refused; lat and lon are
        // stored as whole numbers.
        db.execSQL("CREATE TABLE " + TABLE_CAMERA + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, did TEXT NOT NULL UNIQUE,"
                + " user TEXT, pwd TEXT, place TEXT, mac TEXT, ip TEXT, lat INTEGER, lon INTEGER)");
        // isRead starts at 0, meaning unread. AUTOINCREMENT keeps ids growing, which
        // updateLastAlarmFilePath and the newest-first order rely on.
        db.execSQL("CREATE TABLE " + TABLE_ALARM + " (id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT NOT NULL, content TEXT,"
                + " createtime TEXT, filepath TEXT, isRead INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every camera in the order stored, columns as CAMERA_COLUMNS; the cursor is not moved.
     */
    public Cursor fetchAllCameras() {
        return getReadableDatabase().query(TABLE_CAMERA, CAMERA_COLUMNS, null, null, null, null, "id");
    }

    /**
     * The camera with this ID, the cursor already on its row when there is one.
     */
    public Cursor fetchCamera(String did) {
        // If no row matches, moveToFirst returns false and the cursor holds no row, so callers
        // must check getCount before reading columns.
        Cursor cursor = getReadableDatabase().query(TABLE_CAMERA, CAMERA_COLUMNS, "did=?", new String[]{did}, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    public long createCamera(String name, String did, String user, String pwd, String where, String mac, String ip, int lat, int lon) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("did", did);
        values.put("user", user);
        values.put("pwd", pwd);
        values.put("place", where);
        values.put("mac", mac);
        values.put("ip", ip);
        values.put("lat", lat);
        values.put("lon", lon);
        // insert returns the new row id, or -1 when the row is refused, for example for a did that
        // is already stored.
        return getWritableDatabase().insert(TABLE_CAMERA, null, values);
    }

    /**
     * Rewrites the row of camera oldDid.
     */
    public int updateCamera(String oldDid, String name, String did, String user, String pwd, String where) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("did", did);
        values.put("user", user);
        values.put("pwd", pwd);
        values.put("place", where);
        // Only name, did, user, pwd and place are written; mac, ip, lat and lon keep their stored
        // values. The return is the count of rows changed, which is 0 when oldDid is not stored.
        return getWritableDatabase().update(TABLE_CAMERA, values, "did=?", new String[]{oldDid});
    }

    /**
     * Removes the camera and its alarms.
     */
    public void deleteCamera(String did) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_CAMERA, "did=?", new String[]{did});
        db.delete(TABLE_ALARM, "did=?", new String[]{did});
    }

    public long insertAlarmLogToDB(String did, String content, String createtime, String filepath) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("content", content);
        values.put("createtime", createtime);
        values.put("filepath", filepath);
        values.put("isRead", 0);
        return getWritableDatabase().insert(TABLE_ALARM, null, values);
    }

    /**
     * Sets the media file of the camera's newest alarm.
     */
    public int updateLastAlarmFilePath(String did, String filepath) {
        ContentValues values = new ContentValues();
        values.put("filepath", filepath);
        // The subquery picks the highest id among this camera's alarms, which is the last one
        // inserted. With no alarms it yields NULL, nothing matches and 0 is returned.
        return getWritableDatabase().update(TABLE_ALARM, values,
                "id=(SELECT MAX(id) FROM " + TABLE_ALARM + " WHERE did=?)", new String[]{did});
    }

    /**
     * The camera's alarms, newest first.
     */
    public Cursor queryAllAlarmLog(String did) {
        return getReadableDatabase().query(TABLE_ALARM, new String[]{"id", "did", "content", "createtime", "filepath", "isRead"},
                "did=?", new String[]{did}, null, null, "id DESC");
    }

    public Cursor queryAlarmLogNotRead(String did) {
        // One row per unread alarm, so the cursor's row count is the unread count.
        return getReadableDatabase().query(TABLE_ALARM, new String[]{"id"}, "did=? AND isRead=0", new String[]{did}, null, null, null);
    }

    public int delAlarmLog(String did, String createtime) {
        // Every alarm of the camera with exactly this createtime is removed, not only one.
        return getWritableDatabase().delete(TABLE_ALARM, "did=? AND createtime=?", new String[]{did, createtime});
    }

    public int updateAllAlarmToReadState(String did) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // The isRead=0 filter makes the return count only alarms that were still unread.
        return getWritableDatabase().update(TABLE_ALARM, values, "did=? AND isRead=0", new String[]{did});
    }
}
