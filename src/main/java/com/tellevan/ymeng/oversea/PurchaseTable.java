/*
 * Keeps NotifyOrderFailPurchase records in a SQLite "purchase" table in global_sdk_db, through one
 * shared instance. Each row holds order id, signature, original JSON, state, token and account id.
 * update inserts a new row on every call, removePurchaseByOrderId deletes every row with a
 * matching order id, and getAllPurchases reads the whole table back. The column-name helpers and
 * upgradeTables serve onUpgrade, which rebuilds the table and keeps the columns the old and new
 * schemas share.
 */
package com.tellevan.ymeng.oversea;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tellevan.ymeng.bean.NotifyOrderFailPurchase;
import com.tellevan.ymeng.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTable {

  private static final String TABLE_NAME = "purchase";
  private static PurchaseTable instance;
  private static final String ORDER_ID = "order_id";
  private static final String SIGNATURE = "signature";
  private static final String ORIGINAL_JSON = "original_json";
  private static final String PURCHASE_STATE = "purchase_state";
  private static final String PURCHASE_TOKEN = "purchase_token";
  private static final String OBFUSCATED_ACCOUNT_ID = "obfuscated_account_id";

  class PurchaseDbHelper extends SQLiteOpenHelper {

    public PurchaseDbHelper(Context context) {
      super(context, "global_sdk_db", null, 1);
    }

    @Override public void onCreate(SQLiteDatabase db) {
      db.execSQL(
          "create table if not exists " + TABLE_NAME + " ( _id integer primary key "
              + "autoincrement"
              + " , " + ORDER_ID + " String, " + SIGNATURE + " String, " +
              ORIGINAL_JSON + " String"
              + " , " + PURCHASE_STATE + " integer" + ", " + PURCHASE_TOKEN + " String, "
              + OBFUSCATED_ACCOUNT_ID + " String );");
    }

    /**
     * For schemas older than version 2, the existing column list is read first, as an argument,
     * and then passed to upgradeTables. After the rename, the table name would point at the new,
     * empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Logger.d(
          "Upgrading database from version " + oldVersion + " to " + newVersion
              + ", which will destroy all old data");
      String newTableColumns;

      if (oldVersion < 2) {
        newTableColumns =
            "create table if not exists " + TABLE_NAME + " ( _id integer primary key "
                + "autoincrement"
                + " , " + ORDER_ID + " String, " + SIGNATURE + " String, " +
                ORIGINAL_JSON + " String"
                + " , " + PURCHASE_STATE + " integer" + ", " + PURCHASE_TOKEN + " String, "
                + OBFUSCATED_ACCOUNT_ID + " String );";
        upgradeTables(db, TABLE_NAME, newTableColumns, getColumnNamesStr(db, TABLE_NAME));
      }
    }
  }

  private SQLiteDatabase mDb;

  private PurchaseTable(Context context) {
    PurchaseDbHelper dbHelper = new PurchaseDbHelper(context);
    mDb = dbHelper.getWritableDatabase();
  }

  /**
   * Synchronized so that concurrent first calls build only one helper and instance. The first
   * context passed is the one kept.
   */
  public static synchronized PurchaseTable getInstance(Context context) {
    if (instance == null) {
      instance = new PurchaseTable(context);
    }
    return instance;
  }

  /**
   * Builds a purchase from the cursor's current row, looking up each column by name. The cursor
   * must already be positioned on a row.
   */
  private NotifyOrderFailPurchase getPurchase(Cursor cursor) {
    NotifyOrderFailPurchase purchase = new NotifyOrderFailPurchase();
    purchase.setOrderId(cursor.getString(cursor.getColumnIndex(ORDER_ID)));
    purchase.setSignature(cursor.getString(cursor.getColumnIndex(SIGNATURE)));
    purchase.setOriginalJson(cursor.getString(cursor.getColumnIndex(ORIGINAL_JSON)));
    purchase.setPurchaseState(cursor.getInt(cursor.getColumnIndex(PURCHASE_STATE)));
    purchase.setPurchaseToken(cursor.getString(cursor.getColumnIndex(PURCHASE_TOKEN)));
    purchase.setObfuscatedAccountId(cursor.getString(cursor.getColumnIndex(OBFUSCATED_ACCOUNT_ID)));
    return purchase;
  }

  /**
   * Fills values only when the order id is non-empty; otherwise the result is empty, and a null
   * purchase gives null. In either case update has no columns to insert, so the insert fails and
   * update returns false.
   */
  private ContentValues parseContentValues(NotifyOrderFailPurchase purchase) {
    if (purchase == null) {
      return null;
    }

    ContentValues values = new ContentValues();

    if (!TextUtils.isEmpty(purchase.getOrderId())) {
      values.put(ORDER_ID, purchase.getOrderId());
      values.put(SIGNATURE, purchase.getSignature());
      values.put(ORIGINAL_JSON, purchase.getOriginalJson());
      values.put(PURCHASE_STATE, purchase.getPurchaseState());
      values.put(PURCHASE_TOKEN, purchase.getPurchaseToken());
      values.put(OBFUSCATED_ACCOUNT_ID, purchase.getObfuscatedAccountId());
    }

    return values;
  }

  /**
   * Reads every stored purchase in no set order, since the query has no ORDER BY. An empty table
   * gives an empty list, and the cursor is closed before returning.
   */
  public List<NotifyOrderFailPurchase> getAllPurchases() {
    Cursor cursor = mDb.query(TABLE_NAME, null, null, null, null, null, null);

    List<NotifyOrderFailPurchase> purchaseList = new ArrayList<>();
    if (cursor.moveToFirst()) {
      while (!cursor.isAfterLast()) {
        purchaseList.add(getPurchase(cursor));
        cursor.moveToNext();
      }
    }
    cursor.close();
    return purchaseList;
  }

  /**
   * Builds the comma-separated column list used by upgradeTables' INSERT ... SELECT. A null or
   * empty name list produces an empty string.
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

  /**
   * Deletes every row whose order id equals the argument, so repeated update calls for one order
   * are all removed at once. Returns true when at least one row went.
   */
  public boolean removePurchaseByOrderId(String orderId) {
    if (mDb == null) {
      return false;
    }
    return mDb.delete(TABLE_NAME, "order_id=?", new String[]{orderId}) > 0;
  }

  /**
   * Inserts a new row and never changes an existing one, so two calls with the same order id leave
   * two rows.
   */
  public boolean update(NotifyOrderFailPurchase purchase) {
    if (mDb == null) {
      return false;
    }
    ContentValues values = parseContentValues(purchase);
    return mDb.insert(TABLE_NAME, null, values) > 0;
  }

  /**
   * Works in one transaction: rename to <table>_temp, create from createTableSql, copy
   * commonColumns, then drop the temp table. An exception skips setTransactionSuccessful, so
   * endTransaction in the finally block rolls back every step, and the error is only logged.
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
}
