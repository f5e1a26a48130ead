/*
 * Stores UserSession values as rows of a SQLite "log" table in global_log_db, reached through one
 * shared instance. A session's timestamp, token, nickname and extra go into the timestamp, tag,
 * message and level columns and are read back the same way. writeCount starts at the row count
 * found when the instance is built and rises on every addRecord. Once it reaches 1000, rows older
 * than an hour are deleted and the count drops by the number removed.
 */
package com.tellevan.ymeng.oversea;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellevan.ymeng.bean.UserSession;
import com.tellevan.ymeng.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LogTable {

  private static final String TABLE_NAME = "log";
  private static final String TIMESTAMP = "timestamp";
  private static final String TAG = "tag";
  private static final String MESSAGE = "message";
  private static final String LEVEL = "level";

  private         SQLiteDatabase database;
  private static  LogTable       instance;
  /**
   * Row counter that only decides when addRecord prunes. Nothing else in this class changes it.
   */
  private final   AtomicInteger  writeCount;

  class LogDbHelper extends SQLiteOpenHelper {

    public LogDbHelper(Context context) {
      super(context, "global_log_db", null, 1);
    }

    @Override public void onCreate(SQLiteDatabase db) {
      db.execSQL(
          "create table if not exists " + TABLE_NAME + " ( _id integer primary key " + "autoincrement"
              + " , " + TIMESTAMP + " long, " + TAG + " String, " + MESSAGE + " String, " + LEVEL
              + " String );");
    }

    /**
     * For schemas older than version 2, rebuilds the table with the current definition and copies
     * across the columns it already had. The column list is taken as an argument before
     * upgradeTables renames the table.
     */
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Logger.d(
          "Upgrading database from version " + oldVersion + " to " + newVersion
              + ", which will destroy all old data");
      String newTableColumns;

      if (oldVersion < 2) {
        newTableColumns =
            "create table if not exists " + TABLE_NAME + " ( _id integer primary key " + "autoincrement"
                + " , " + TIMESTAMP + " long, " + TAG + " String, " + MESSAGE + " String, " + LEVEL
                + " String );";
        upgradeTables(db, TABLE_NAME, newTableColumns, getColumnNamesStr(db, TABLE_NAME));
      }
    }
  }

  private LogTable(Context context) {
    database = new LogDbHelper(context).getWritableDatabase();
    // Seeds the counter with a full read of the table, so construction reads every stored row
    // once.
    writeCount = new AtomicInteger(getAllRecords().size());
  }

  /**
   * Synchronized so that concurrent first calls build only one instance. The first context passed
   * is the one used, and later contexts are ignored.
   */
  public static synchronized LogTable getInstance(Context context) {
    if (instance == null) {
      instance = new LogTable(context);
    }
    return instance;
  }

  /**
   * Joins column names with commas, for example _id, timestamp, tag gives "_id,timestamp,tag". A
   * null or empty list gives an empty string.
   */
  public String getColumnNamesStr(SQLiteDatabase db, String tableName) {
    String[] columnNames = getColumnNames(db, tableName);

    StringBuilder sb = new StringBuilder();
    if (columnNames != null && columnNames.length > 0) {
      sb.append(columnNames[0]);
      for (int i = 1; i < columnNames.length; i++) {
        sb.append(",").append(columnNames[i]);
      }
    }

    return sb.toString();
  }

  private String[] getColumnNames(SQLiteDatabase db, String tableName) {
    Cursor cursor = null;
    String[] columnNames = null;

    try {
      cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
    } catch (Exception e) {
      Logger.d("LocalSqLiteHelper.getColumnNames(SQLiteDatabase db, String tableName) catch "
          + e.toString());
      return null;
    }
    if (cursor == null) {
      return columnNames;
    }
    try {
      int nameColumnIndex = cursor.getColumnIndex("name");
      if ((-1 == nameColumnIndex)) {
        return null;
      }

      columnNames = new String[cursor.getCount()];

      cursor.moveToFirst();
      int i = 0;
      while (!cursor.isAfterLast()) {
        columnNames[i++] = cursor.getString(nameColumnIndex);
        cursor.moveToNext();
      }

    } catch (Exception e) {
      Logger.d("LocalSqLiteHelper.getColumnNames(SQLiteDatabase db, String tableName) catch "
          + e.toString());
    } finally {
      try {
        cursor.close();
      } catch (Exception e) {
        Logger.d("LocalSqLiteHelper.getColumnNames(SQLiteDatabase db, String tableName) finally catch "
            + e.toString());
      }
    }
    return columnNames;
  }

  private UserSession cursorToRecord(Cursor cursor) {
    UserSession report = new UserSession();
    report.setTimestamp(cursor.getLong(cursor.getColumnIndex(TIMESTAMP)));
    report.setToken(cursor.getString(cursor.getColumnIndex(TAG)));
    report.setNickname(cursor.getString(cursor.getColumnIndex(MESSAGE)));
    report.setExtra(cursor.getString(cursor.getColumnIndex(LEVEL)));
    return report;
  }

  private ContentValues toContentValues(UserSession userSession) {
    if (userSession == null) {
      return null;
    }

    ContentValues values = new ContentValues();
    values.put(TIMESTAMP, userSession.getTimestamp());
    values.put(TAG, userSession.getToken());
    values.put(MESSAGE, userSession.getNickname());
    values.put(LEVEL, userSession.getExtra());

    return values;
  }

  /**
   * Deletes rows stamped earlier than one hour before now and returns how many went. Example: at
   * now = 10,000,000 ms the cutoff is 6,400,000, so a row at 6,399,999 is removed and a row at
   * 6,400,000 stays.
   */
  public synchronized int deleteExpired() {
    if (database == null) {
      return 0;
    }

    return database.delete(TABLE_NAME, TIMESTAMP + "<?",
        new String[]{ String.valueOf(System.currentTimeMillis() - (3600 * 1000)) });
  }

  /**
   * Renames the table to <table>_temp, recreates it from createTableSql, copies commonColumns
   * across, and drops the temp table, all in one transaction. Any failing step skips
   * setTransactionSuccessful, so endTransaction rolls back every step. commonColumns must name
   * columns that exist in both tables.
   */
  protected void upgradeTables(SQLiteDatabase db, String tableName, String createTableSql,
      String commonColumns) {
    try {
      db.beginTransaction();

      String tableNameTemp = tableName + "_temp";
      String sql = "ALTER TABLE " + tableName + " RENAME TO " + tableNameTemp;
      db.execSQL(sql);

      db.execSQL(createTableSql);

      String insertColumns = "INSERT INTO " + tableName + " (" + commonColumns + ")  SELECT " +
          commonColumns + " FROM " + tableNameTemp;
      db.execSQL(insertColumns);

      sql = "DROP TABLE IF EXISTS " + tableNameTemp;
      db.execSQL(sql);

      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger.d(
          "LocalSqLiteHelper.upgradeTables(SQLiteDatabase db, String tableName, String createTableSql, String columns) catch "
              + e.toString());
    } finally {
      db.endTransaction();
    }
  }

  public synchronized boolean addRecord(UserSession userSession) {
    if (database == null) {
      return false;
    }

    // Pruning runs on the add that brings the counter to 1000. Example: the counter is 999, this
    // add makes it 1000, 300 expired rows are deleted, and it becomes 700. If nothing has expired,
    // the counter stays at or above 1000 and every later add tries pruning again.
    if (writeCount.incrementAndGet() >= 1000) {
      writeCount.set(writeCount.get() - deleteExpired());
    }
    ContentValues values = toContentValues(userSession);
    return database.insert(TABLE_NAME, null, values) > 0;
  }

  /**
   * Not synchronized, and rows come in no set order because the query has no ORDER BY. An empty
   * table gives an empty list.
   */
  public List<UserSession> getAllRecords() {
    Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);

    List<UserSession> reportList = new ArrayList<>();
    if (cursor.moveToFirst()) {
      while (!cursor.isAfterLast()) {
        reportList.add(cursorToRecord(cursor));
        cursor.moveToNext();
      }
    }
    cursor.close();
    return reportList;
  }
}
