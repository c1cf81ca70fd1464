/*
 * Maps PurchaseDataDbo objects to rows of the purchase_data table and back, using a RoomDatabase
 * handed in at construction. The constructor builds reusable statements for insert, delete by id,
 * full-row update and two bulk deletes. Each write method runs one of them inside a transaction
 * that commits only if the statement finishes without throwing. Read methods bind their arguments
 * into a pooled query, look up every column by name, and rebuild objects field by field. Enum,
 * billing-type and purpose-list columns pass through the same four converter instances that turn
 * them into text on the write side.
 */
package com.brivirel.android.transaction.manager.db.model.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivirel.android.billing.abstraction.data.BillingType;
import com.brivirel.android.transaction.manager.db.model.converter.BillingTypeConverter;
import com.brivirel.android.transaction.manager.db.model.converter.PurchaseTypeConverter;
import com.brivirel.android.transaction.manager.db.model.converter.PurposesConverter;
import com.brivirel.android.transaction.manager.db.model.converter.StatusConverter;
import com.brivirel.android.transaction.manager.db.model.dbo.PurchaseDataDbo;
import com.brivirel.android.transaction.manager.model.data.InAppPurpose;
import com.brivirel.android.transaction.manager.model.data.ProductType;
import com.brivirel.android.verification.data.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Concrete implementation of the abstract PurchaseDataDao. Every method does its SQLite work
 * synchronously on the calling thread and returns only after the statement or query has finished.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDao extends PurchaseDataDao {
  // Single database handle behind every adapter, shared statement and query below. Transactions
  // begin and end on it, so all writes made through this object share its connection rules.
  public final RoomDatabase __db;

  // Insert adapter for whole rows. As a shared statement, it compiles its SQL on first use and
  // reuses that compiled statement on later calls rather than preparing it again each time.
  public final EntityInsertionAdapter<PurchaseDataDbo> __insertionAdapterOfPurchaseDataDbo;

  // Delete adapter that matches rows by the id column alone, whatever the other fields of the
  // passed object hold.
  public final EntityDeletionOrUpdateAdapter<PurchaseDataDbo> __deletionAdapterOfPurchaseDataDbo;

  // Update adapter that rewrites all fourteen columns of the row whose id equals the object's id.
  public final EntityDeletionOrUpdateAdapter<PurchaseDataDbo> __updateAdapterOfPurchaseDataDbo;

  // Bulk delete keyed on product id or purchase token. Its SQL is built in the constructor and
  // compiled once when first acquired.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByIdentifier;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The four converters are single instances shared by every bind and every read path in this
  // class. The text stored for a type, status, billing type or purpose list therefore always comes
  // from the same converter object that later parses it back.
  public final PurchaseTypeConverter __purchaseTypeConverter = new PurchaseTypeConverter();

  public final StatusConverter __statusConverter = new StatusConverter();

  public final BillingTypeConverter __billingTypeConverter = new BillingTypeConverter();

  public final PurposesConverter __purposesConverter = new PurposesConverter();

  // Only stores the database and builds the adapter objects. Their SQL is compiled when a
  // statement is first acquired, so constructing this DAO does not itself run any statement
  // against the database.
  public PurchaseDao(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPurchaseDataDbo = new EntityInsertionAdapter<PurchaseDataDbo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the current statement with an exception rather
        // than replace or skip the row. nullif turns a bound id of 0 into NULL, so 0 is never
        // written as an id by this statement.
        return "INSERT OR ABORT INTO `purchase_data` (`id`,`product_id`,`type`,`purchase_token`,`order_id`,`bundle_id`,`developer_payload`,`exist_on_google`,`sdk_version`,`validation_status`,`is_active`,`billing_type`,`purposes`,`subscription_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @Nullable final PurchaseDataDbo value) {
        // Position 1 is the id. Through nullif above, id 0 is sent as NULL while any other id, for
        // example 42, is stored as 42 unchanged.
        stmt.bindLong(1, value.id);
        // bindString does not accept null, so each nullable text field is checked and routed to
        // bindNull instead. The same pattern repeats for every string column below.
        if (value.productId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.productId);
        }
        // The converter may return null, for example for a null type. That null is stored as SQL
        // NULL, and the read path hands the same null back to toPurchaseType.
        final String _tmp = __purchaseTypeConverter.fromPurchaseType(value.type);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.purchaseToken == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.purchaseToken);
        }
        if (value.orderId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.orderId);
        }
        if (value.bundleId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.bundleId);
        }
        if (value.developerPayload == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.developerPayload);
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The read paths
        // treat any nonzero value as true.
        final int _tmp_1 = value.existOnGoogle ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.sdkVersion == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sdkVersion);
        }
        final String _tmp_2 = __statusConverter.fromStatus(value.validationStatus);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final int _tmp_3 = value.isActive ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        // The billing type is stored as the converter's text form. findByBillingType serializes
        // its argument the same way so that the equality test compares like with like.
        final String _tmp_4 = __billingTypeConverter.serialize(value.billingType);
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        // The whole purposes list collapses into one text value in a single column. Reads rebuild
        // the list only through PurposesConverter.deserialize, so the two methods must stay
        // inverse to each other.
        final String _tmp_5 = __purposesConverter.serialize(value.purposes);
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        // Placeholder positions 1 to 14 follow the column list in the INSERT text exactly. Adding
        // or reordering a column means changing the query and every index that comes after it.
        if (value.subscriptionId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.subscriptionId);
        }
      }
    };
    this.__deletionAdapterOfPurchaseDataDbo = new EntityDeletionOrUpdateAdapter<PurchaseDataDbo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes by primary key only. A passed object with a stale product id or token still
        // removes whatever row carries its id.
        return "DELETE FROM `purchase_data` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @Nullable final PurchaseDataDbo value) {
        // Only the id is bound. If no row has that id, the statement affects zero rows and raises
        // no error.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPurchaseDataDbo = new EntityDeletionOrUpdateAdapter<PurchaseDataDbo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SET rewrites every column, id included, and WHERE picks the row by id. Because both come
        // from the same field, the id itself never changes through this statement.
        return "UPDATE OR ABORT `purchase_data` SET `id` = ?,`product_id` = ?,`type` = ?,`purchase_token` = ?,`order_id` = ?,`bundle_id` = ?,`developer_payload` = ?,`exist_on_google` = ?,`sdk_version` = ?,`validation_status` = ?,`is_active` = ?,`billing_type` = ?,`purposes` = ?,`subscription_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @Nullable final PurchaseDataDbo value) {
        // Positions 1 to 14 mirror the insert binding except that there is no nullif. An object
        // whose id is still 0 matches only a row whose id is 0, which the insert above never
        // writes, so such an update changes nothing.
        stmt.bindLong(1, value.id);
        if (value.productId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.productId);
        }
        final String _tmp = __purchaseTypeConverter.fromPurchaseType(value.type);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.purchaseToken == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.purchaseToken);
        }
        if (value.orderId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.orderId);
        }
        if (value.bundleId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.bundleId);
        }
        if (value.developerPayload == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.developerPayload);
        }
        final int _tmp_1 = value.existOnGoogle ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.sdkVersion == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sdkVersion);
        }
        final String _tmp_2 = __statusConverter.fromStatus(value.validationStatus);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final int _tmp_3 = value.isActive ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final String _tmp_4 = __billingTypeConverter.serialize(value.billingType);
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5 = __purposesConverter.serialize(value.purposes);
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        if (value.subscriptionId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.subscriptionId);
        }
        // Position 15 fills the WHERE clause. It is bound from the same id as position 1, so the
        // row that is found and the id written back are identical.
        stmt.bindLong(15, value.id);
      }
    };
    this.__preparedStmtOfDeleteByIdentifier = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A row is removed if it matches either argument; both need not match. A NULL argument can
        // never satisfy its side, because comparing with NULL in SQL is never true.
        final String _query = "DELETE FROM purchase_data WHERE product_id= ? OR purchase_token=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row but keeps the table and its schema.
        final String _query = "DELETE FROM purchase_data";
        return _query;
      }
    };
  }

  // Returns an empty list because each converter this class uses is created in place as a field
  // above, so none has to be supplied from outside.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<PurchaseDataDbo> purchases) {
    // Room's check that this blocking call is not made inside a coroutine-based transaction. It is
    // done before opening a new transaction here.
    __db.assertNotSuspendingTransaction();
    // One transaction spans the whole list. If any insert throws, for example on an OR ABORT
    // conflict at the second of three items, setTransactionSuccessful is skipped and
    // endTransaction rolls back all of them. An empty list commits with nothing written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPurchaseDataDbo.insert(purchases);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction in finally always closes the transaction. It commits only when
      // setTransactionSuccessful was reached, so an exception leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PurchaseDataDbo dbo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here. Callers cannot tell
      // whether a row was actually removed.
      __deletionAdapterOfPurchaseDataDbo.handle(dbo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PurchaseDataDbo purchase) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single-row update in its own transaction. A missing id changes nothing, and an OR ABORT
      // conflict throws and rolls back.
      __updateAdapterOfPurchaseDataDbo.handle(purchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<PurchaseDataDbo> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are updated within one transaction. A failure on any item undoes the updates
      // already applied to the earlier items in the same call.
      __updateAdapterOfPurchaseDataDbo.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PurchaseDataDbo findByProductId(final String productId) {
    // LIMIT 1 with no ORDER BY means that, if several rows share a product id, which one is
    // returned is left to SQLite.
    final String _sql = "SELECT * FROM purchase_data WHERE product_id = ? LIMIT 1";
    // The query object comes from a shared pool with one argument slot. It must be released in the
    // finally block below, or the pool would not get it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null product id is bound as NULL. Since product_id = NULL is never true, the method then
    // returns null without matching any row.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query directly with no cursor copy and no cancellation signal, returning a live
    // cursor that this method must close.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before reading, because SELECT * orders
      // columns by the table layout. A missing column makes getColumnIndexOrThrow throw
      // IllegalArgumentException rather than read the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundle_id");
      final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developer_payload");
      final int _cursorIndexOfExistOnGoogle = CursorUtil.getColumnIndexOrThrow(_cursor, "exist_on_google");
      final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_version");
      final int _cursorIndexOfValidationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_status");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfBillingType = CursorUtil.getColumnIndexOrThrow(_cursor, "billing_type");
      final int _cursorIndexOfPurposes = CursorUtil.getColumnIndexOrThrow(_cursor, "purposes");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final PurchaseDataDbo _result;
      // moveToFirst returns false on an empty result, which leads to the null result in the else
      // branch.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        final ProductType _tmpType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        // The converter receives null when the column is NULL, and whatever it returns becomes the
        // object's type.
        _tmpType = __purchaseTypeConverter.toPurchaseType(_tmp);
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final String _tmpBundleId;
        if (_cursor.isNull(_cursorIndexOfBundleId)) {
          _tmpBundleId = null;
        } else {
          _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
        }
        final String _tmpDeveloperPayload;
        if (_cursor.isNull(_cursorIndexOfDeveloperPayload)) {
          _tmpDeveloperPayload = null;
        } else {
          _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
        }
        final boolean _tmpExistOnGoogle;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfExistOnGoogle);
        // Any nonzero stored value reads as true, so 1 and, for instance, 2 both give true, while
        // 0 gives false.
        _tmpExistOnGoogle = _tmp_1 != 0;
        final String _tmpSdkVersion;
        if (_cursor.isNull(_cursorIndexOfSdkVersion)) {
          _tmpSdkVersion = null;
        } else {
          _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
        }
        final Status _tmpValidationStatus;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationStatus);
        }
        _tmpValidationStatus = __statusConverter.toStatus(_tmp_2);
        final boolean _tmpIsActive;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_3 != 0;
        final BillingType _tmpBillingType;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfBillingType)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfBillingType);
        }
        _tmpBillingType = __billingTypeConverter.deserialize(_tmp_4);
        final List<InAppPurpose> _tmpPurposes;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfPurposes)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfPurposes);
        }
        _tmpPurposes = __purposesConverter.deserialize(_tmp_5);
        final String _tmpSubscriptionId;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscriptionId = null;
        } else {
          _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        // Arguments are positional and several neighbouring ones are Strings. Swapping two of them
        // would still compile but would silently put data into the wrong fields.
        _result = new PurchaseDataDbo(_tmpId,_tmpProductId,_tmpType,_tmpPurchaseToken,_tmpOrderId,_tmpBundleId,_tmpDeveloperPayload,_tmpExistOnGoogle,_tmpSdkVersion,_tmpValidationStatus,_tmpIsActive,_tmpBillingType,_tmpPurposes,_tmpSubscriptionId);
      } else {
        // No matching row yields null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both happen on success,
      // on a null result and on any exception thrown while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PurchaseDataDbo> getAll() {
    // An unfiltered read of the whole table. The mapping loop below matches findByProductId column
    // for column.
    final String _sql = "SELECT * FROM purchase_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundle_id");
      final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developer_payload");
      final int _cursorIndexOfExistOnGoogle = CursorUtil.getColumnIndexOrThrow(_cursor, "exist_on_google");
      final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_version");
      final int _cursorIndexOfValidationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_status");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfBillingType = CursorUtil.getColumnIndexOrThrow(_cursor, "billing_type");
      final int _cursorIndexOfPurposes = CursorUtil.getColumnIndexOrThrow(_cursor, "purposes");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      // The list is presized to the row count. An empty table gives an empty list, never null.
      final List<PurchaseDataDbo> _result = new ArrayList<PurchaseDataDbo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // stops when it returns false.
      while(_cursor.moveToNext()) {
        final PurchaseDataDbo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        final ProductType _tmpType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __purchaseTypeConverter.toPurchaseType(_tmp);
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final String _tmpBundleId;
        if (_cursor.isNull(_cursorIndexOfBundleId)) {
          _tmpBundleId = null;
        } else {
          _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
        }
        final String _tmpDeveloperPayload;
        if (_cursor.isNull(_cursorIndexOfDeveloperPayload)) {
          _tmpDeveloperPayload = null;
        } else {
          _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
        }
        final boolean _tmpExistOnGoogle;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfExistOnGoogle);
        _tmpExistOnGoogle = _tmp_1 != 0;
        final String _tmpSdkVersion;
        if (_cursor.isNull(_cursorIndexOfSdkVersion)) {
          _tmpSdkVersion = null;
        } else {
          _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
        }
        final Status _tmpValidationStatus;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationStatus);
        }
        _tmpValidationStatus = __statusConverter.toStatus(_tmp_2);
        final boolean _tmpIsActive;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_3 != 0;
        final BillingType _tmpBillingType;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfBillingType)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfBillingType);
        }
        _tmpBillingType = __billingTypeConverter.deserialize(_tmp_4);
        final List<InAppPurpose> _tmpPurposes;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfPurposes)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfPurposes);
        }
        _tmpPurposes = __purposesConverter.deserialize(_tmp_5);
        final String _tmpSubscriptionId;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscriptionId = null;
        } else {
          _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item = new PurchaseDataDbo(_tmpId,_tmpProductId,_tmpType,_tmpPurchaseToken,_tmpOrderId,_tmpBundleId,_tmpDeveloperPayload,_tmpExistOnGoogle,_tmpSdkVersion,_tmpValidationStatus,_tmpIsActive,_tmpBillingType,_tmpPurposes,_tmpSubscriptionId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PurchaseDataDbo> findValid() {
    // The literal strings must equal what StatusConverter.fromStatus writes for those two
    // statuses; if that text changes, this query silently returns fewer rows. Rows with a NULL
    // status are never included. In SQLite, == means the same as =.
    final String _sql = "SELECT * FROM purchase_data WHERE validation_status == 'VALID' OR validation_status == 'CANNOT_VERIFY'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundle_id");
      final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developer_payload");
      final int _cursorIndexOfExistOnGoogle = CursorUtil.getColumnIndexOrThrow(_cursor, "exist_on_google");
      final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_version");
      final int _cursorIndexOfValidationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_status");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfBillingType = CursorUtil.getColumnIndexOrThrow(_cursor, "billing_type");
      final int _cursorIndexOfPurposes = CursorUtil.getColumnIndexOrThrow(_cursor, "purposes");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      // Matching rows are rebuilt in cursor order. The full status is still read back, so callers
      // can tell the two accepted statuses apart.
      final List<PurchaseDataDbo> _result = new ArrayList<PurchaseDataDbo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PurchaseDataDbo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        final ProductType _tmpType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __purchaseTypeConverter.toPurchaseType(_tmp);
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final String _tmpBundleId;
        if (_cursor.isNull(_cursorIndexOfBundleId)) {
          _tmpBundleId = null;
        } else {
          _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
        }
        final String _tmpDeveloperPayload;
        if (_cursor.isNull(_cursorIndexOfDeveloperPayload)) {
          _tmpDeveloperPayload = null;
        } else {
          _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
        }
        final boolean _tmpExistOnGoogle;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfExistOnGoogle);
        _tmpExistOnGoogle = _tmp_1 != 0;
        final String _tmpSdkVersion;
        if (_cursor.isNull(_cursorIndexOfSdkVersion)) {
          _tmpSdkVersion = null;
        } else {
          _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
        }
        final Status _tmpValidationStatus;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationStatus);
        }
        _tmpValidationStatus = __statusConverter.toStatus(_tmp_2);
        final boolean _tmpIsActive;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_3 != 0;
        final BillingType _tmpBillingType;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfBillingType)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfBillingType);
        }
        _tmpBillingType = __billingTypeConverter.deserialize(_tmp_4);
        final List<InAppPurpose> _tmpPurposes;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfPurposes)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfPurposes);
        }
        _tmpPurposes = __purposesConverter.deserialize(_tmp_5);
        final String _tmpSubscriptionId;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscriptionId = null;
        } else {
          _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item = new PurchaseDataDbo(_tmpId,_tmpProductId,_tmpType,_tmpPurchaseToken,_tmpOrderId,_tmpBundleId,_tmpDeveloperPayload,_tmpExistOnGoogle,_tmpSdkVersion,_tmpValidationStatus,_tmpIsActive,_tmpBillingType,_tmpPurposes,_tmpSubscriptionId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PurchaseDataDbo> findByBillingType(final BillingType billingType) {
    // Matches rows whose billing_type text equals the serialized argument exactly, with no pattern
    // matching.
    final String _sql = "SELECT * FROM purchase_data WHERE billing_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument passes through the same serializer used on insert and update, so stored and
    // queried text agree. A null result is bound as NULL and matches no rows, which gives an empty
    // list.
    final String _tmp = __billingTypeConverter.serialize(billingType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundle_id");
      final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developer_payload");
      final int _cursorIndexOfExistOnGoogle = CursorUtil.getColumnIndexOrThrow(_cursor, "exist_on_google");
      final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_version");
      final int _cursorIndexOfValidationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_status");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfBillingType = CursorUtil.getColumnIndexOrThrow(_cursor, "billing_type");
      final int _cursorIndexOfPurposes = CursorUtil.getColumnIndexOrThrow(_cursor, "purposes");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final List<PurchaseDataDbo> _result = new ArrayList<PurchaseDataDbo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PurchaseDataDbo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        // The type and the later converted fields are read through the same converters as in the
        // other queries. Only the temporary names are shifted because _tmp already holds the bound
        // argument.
        final ProductType _tmpType;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __purchaseTypeConverter.toPurchaseType(_tmp_1);
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final String _tmpBundleId;
        if (_cursor.isNull(_cursorIndexOfBundleId)) {
          _tmpBundleId = null;
        } else {
          _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
        }
        final String _tmpDeveloperPayload;
        if (_cursor.isNull(_cursorIndexOfDeveloperPayload)) {
          _tmpDeveloperPayload = null;
        } else {
          _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
        }
        final boolean _tmpExistOnGoogle;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfExistOnGoogle);
        _tmpExistOnGoogle = _tmp_2 != 0;
        final String _tmpSdkVersion;
        if (_cursor.isNull(_cursorIndexOfSdkVersion)) {
          _tmpSdkVersion = null;
        } else {
          _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
        }
        final Status _tmpValidationStatus;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfValidationStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfValidationStatus);
        }
        _tmpValidationStatus = __statusConverter.toStatus(_tmp_3);
        final boolean _tmpIsActive;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_4 != 0;
        final BillingType _tmpBillingType;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfBillingType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfBillingType);
        }
        _tmpBillingType = __billingTypeConverter.deserialize(_tmp_5);
        final List<InAppPurpose> _tmpPurposes;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfPurposes)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfPurposes);
        }
        _tmpPurposes = __purposesConverter.deserialize(_tmp_6);
        final String _tmpSubscriptionId;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscriptionId = null;
        } else {
          _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item = new PurchaseDataDbo(_tmpId,_tmpProductId,_tmpType,_tmpPurchaseToken,_tmpOrderId,_tmpBundleId,_tmpDeveloperPayload,_tmpExistOnGoogle,_tmpSdkVersion,_tmpValidationStatus,_tmpIsActive,_tmpBillingType,_tmpPurposes,_tmpSubscriptionId);
        _result.add(_item);
      }
      // Returns the list, which may be empty. The finally block below still closes the cursor and
      // returns the query to its pool before control leaves.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
