/*
 * Owns a SQLite database with two tables: saved places, and a cache of request responses keyed by
 * a hash of the request URL. Every read or write is wrapped in openDatabase and closeDatabase,
 * which keep a shared counter under a lock. The connection therefore stays open while any caller
 * still uses it and is closed when the last one finishes. Place rows come back ordered by
 * order_index, as ids, as Place objects or as whatever AppHelper.fromCursor builds. Cached
 * responses are stored gzip-compressed and Base64-encoded, and unpacked again on read.
 */
package app.alerts;

import app.airquality.PlaceRow;

import app.core.AppHelper;

import app.airquality.Place;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import app.parcel.DatabaseCloser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public final class DatabaseHelper extends SQLiteOpenHelper 
{
  public static DatabaseHelper instance;
  public static final AppHelper Companion = new AppHelper(20, 0);
  /**
   * Current connection: null before the first open and again after the count drops to zero.
   * Methods use it only between their own open and close calls.
   */
  public SQLiteDatabase database;
  public final String createPlaceSql;
  public final String createRequestCacheSql;
  public final Object lock;
  /**
   * Number of callers currently holding the database open; read and changed only under lock.
   */
  public int openCount;
  public final String timeNowSql;

  public DatabaseHelper(final Context context)
  {
    // Schema version 4. onUpgrade changes nothing, so raising this number alone does not alter
    // existing tables.
    super(context, "SkyWatch.db", null, 4);
    this.lock = new Object();
    // An SQL expression, not a value. It is spliced into statements so that SQLite stamps each row
    // with its own local time when the statement runs.
    this.timeNowSql = "datetime(CURRENT_TIMESTAMP,'localtime')";
    this.createRequestCacheSql = "CREATE TABLE IF NOT EXISTS t_request_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, basic_url TEXT, c_content TEXT, latest_time TEXT)";
    this.createPlaceSql = "CREATE TABLE IF NOT EXISTS t_place (place_id VARCHAR(45) PRIMARY KEY, place_name VARCHAR(120), type VARCHAR(30), lat DOUBLE, lon DOUBLE, parent_place_id VARCHAR(45), parent_place_name VARCHAR(120), subscription CHAR(1), order_index INTEGER)";
  }

  /**
   * Returns only the place_id strings, in the same order_index order as the other place queries.
   */
  public final ArrayList getPlaceIds()
  {
    final ArrayList list = new ArrayList();
    this.openDatabase();
    final SQLiteDatabase database = this.database;
    Intrinsics.checkNotNull(database);
    final Cursor rawQuery = database.rawQuery("SELECT place_id FROM t_place ORDER BY order_index ASC", (String[])null);
    while (rawQuery.moveToNext())
    {
      list.add(rawQuery.getString(0));
    }
    rawQuery.close();
    this.closeDatabase();
    return list;
  }

  public final ArrayList getPlaces()
  {
    final ArrayList<Place> list = new ArrayList<Place>();
    this.openDatabase();
    final SQLiteDatabase database = this.database;
    Intrinsics.checkNotNull(database);
    final Cursor rawQuery = database.rawQuery("SELECT * FROM t_place ORDER BY order_index ASC", (String[])null);
    while (rawQuery.moveToNext()) {
      final Place place = new Place(0);
      // Every Place read from storage gets rank 3. parent_place_id maps to region and
      // parent_place_name to locality, and the subscription column is not read here.
      place.rank = 3;
      place.placeId = rawQuery.getString(rawQuery.getColumnIndex("place_id"));
      place.name = rawQuery.getString(rawQuery.getColumnIndex("place_name"));
      place.type = rawQuery.getString(rawQuery.getColumnIndex("type"));
      place.latitude = rawQuery.getDouble(rawQuery.getColumnIndex("lat"));
      place.longitude = rawQuery.getDouble(rawQuery.getColumnIndex("lon"));
      place.region = rawQuery.getString(rawQuery.getColumnIndex("parent_place_id"));
      place.locality = rawQuery.getString(rawQuery.getColumnIndex("parent_place_name"));
      rawQuery.getInt(rawQuery.getColumnIndex("order_index"));
      list.add(place);
    }
    rawQuery.close();
    this.closeDatabase();
    return list;
  }

  public final ArrayList getPlaceList()
  {
    ArrayList<Object> list = new ArrayList<>();
    this.openDatabase();
    final SQLiteDatabase database = this.database;
    Intrinsics.checkNotNull(database);
    Cursor rawQuery = database.rawQuery("SELECT * FROM t_place ORDER BY order_index ASC", null);
    while (rawQuery.moveToNext()) 
    {
      // Row conversion is left entirely to AppHelper.fromCursor, so the element type of this list
      // is whatever that returns.
      Object fromCursor = AppHelper.fromCursor(rawQuery);
      list.add(fromCursor);
    }
    rawQuery.close();
    this.closeDatabase();
    return list;
  }

  public final void openDatabase()
  {
    // The counter update and any reopen happen under one lock, so a concurrent close cannot clear
    // the field between the check and the reopen.
    synchronized (this.lock)
    {
      ++this.openCount;
      if (this.database != null)
      {
        final SQLiteDatabase database = this.database;
        Intrinsics.checkNotNull(database);
        // A held connection that has already been closed is replaced rather than reused, since a
        // closed SQLiteDatabase cannot run queries.
        if (!database.isOpen())
        {
          this.database = this.getReadableDatabase();
        }
      }
      else
      {
        this.database = this.getReadableDatabase();
      }
    }
  }

  // Inserts or updates the cached response for the given URL
  public final void putCachedResponse(final String url, final String content)
  {
    try
    {
      this.openDatabase();
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      // The lookup and the write sit in one transaction, so the existence check and the following
      // insert or update see the same table state on this connection.
      db.beginTransaction();
      // The URL itself is never stored; its MD5 is the key. The same URL always maps to the same
      // row, and getCachedResponse must hash the same way.
      final String basicUrl = AppUtils.md5(url);
      final String[] args = new String[] { basicUrl };
      db = this.database;
      Intrinsics.checkNotNull(db);
      final Cursor cursor = db.rawQuery("SELECT _id FROM t_request_cache WHERE basic_url=?", args);
      final boolean exists = cursor.moveToFirst();
      cursor.close();
      if (exists)
      {
        db = this.database;
        Intrinsics.checkNotNull(db);
        // Content is packed with AppUtils.gzipBase64, the form getCachedResponse expects when it
        // Base64-decodes and then gunzips.
        db.execSQL("UPDATE t_request_cache SET c_content=?, latest_time=" + this.timeNowSql + " WHERE basic_url=? ", new Object[] { AppUtils.gzipBase64(content), basicUrl });
      }
      else
      {
        db = this.database;
        Intrinsics.checkNotNull(db);
        db.execSQL("INSERT INTO t_request_cache (basic_url, c_content, latest_time) VALUES(?,?," + this.timeNowSql + ")", new String[] { basicUrl, AppUtils.gzipBase64(content) });
      }
      db = this.database;
      Intrinsics.checkNotNull(db);
      db.setTransactionSuccessful();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      // Runs whether or not an exception was caught, handing DatabaseCloser the connection opened
      // above together with this helper.
      DatabaseCloser.closeDatabase(this.database, this);
    }
  }

  public final void closeDatabase()
  {
    // Each close must pair with an earlier open. The connection is closed and the field cleared
    // only once the count falls to zero or below, so the next open builds a fresh connection.
    synchronized (this.lock)
    {
      --this.openCount;
      if (this.openCount <= 0) {
        final SQLiteDatabase database = this.database;
        if (database != null)
        {
          Intrinsics.checkNotNull(database);
          if (database.isOpen())
          {
            final SQLiteDatabase database2 = this.database;
            Intrinsics.checkNotNull(database2);
            database2.close();
            this.database = null;
          }
        }
      }
    }
  }

  @Override
  public final void onCreate(final SQLiteDatabase sqLiteDatabase)
  {
    Intrinsics.checkNotNullParameter(sqLiteDatabase, "db");
    try
    {
      // Both tables are created in one transaction. If either statement throws, endTransaction
      // runs without setTransactionSuccessful and neither table is kept, while IF NOT EXISTS makes
      // rerunning them harmless.
      sqLiteDatabase.beginTransaction();
      sqLiteDatabase.execSQL(this.createPlaceSql);
      sqLiteDatabase.execSQL(this.createRequestCacheSql);
      sqLiteDatabase.setTransactionSuccessful();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      sqLiteDatabase.endTransaction();
    }
  }

  @Override
  public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion)
  {
    Intrinsics.checkNotNullParameter(sqLiteDatabase, "db");
  }

  // Reads the cached response for the URL and unpacks it from Base64-encoded gzip
  public final String getCachedResponse(String url)
  {
    // Returns null when no row matches the URL's hash, or when decompression fails with an
    // IOException.
    this.openDatabase();
    SQLiteDatabase db = this.database;
    Intrinsics.checkNotNull(db);
    final Cursor rawQuery = db.rawQuery("SELECT c_content FROM t_request_cache WHERE basic_url=?", new String[] { AppUtils.md5(url) });
    String content = null;
    if (rawQuery.moveToFirst())
    {
      String compressed = rawQuery.getString(rawQuery.getColumnIndex("c_content"));
      Intrinsics.checkNotNullExpressionValue(compressed, "compressContent");
      GZIPInputStream gzipInputStream = null;
      ByteArrayOutputStream byteArrayOutputStream = null;
      ByteArrayInputStream byteArrayInputStream = null;
      try
      {
        byteArrayOutputStream = new ByteArrayOutputStream();
        // Flag 0 is Base64.DEFAULT. The text is decoded back to gzip bytes, which are read through
        // GZIPInputStream in 64 KiB chunks until read returns -1.
        byteArrayInputStream = new ByteArrayInputStream(Base64.decode(compressed, 0));
        gzipInputStream = new GZIPInputStream(byteArrayInputStream);
        byte[] buffer = new byte[65536];
        while (true)
        {
          int read = gzipInputStream.read(buffer);
          if (read == -1)
          {
            break;
          }
          byteArrayOutputStream.write(buffer, 0, read);
        }
        byteArrayOutputStream.flush();
        // toString() turns the collected bytes into text with the platform default charset.
        content = byteArrayOutputStream.toString();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        // Closes each stream that was actually created, in this order, and prints rather than
        // rethrows any IOException from closing.
        try
        {
          if (byteArrayOutputStream != null) {
            byteArrayOutputStream.close();
          }
          if (gzipInputStream != null) {
            gzipInputStream.close();
          }
          if (byteArrayInputStream != null) {
            byteArrayInputStream.close();
          }
        }
        catch (IOException ex2) {
          ex2.printStackTrace();
        }
      }
    }
    rawQuery.close();
    this.closeDatabase();
    return content;
  }
  // Stores a saved place's alert subscription ('Y' or 'N') from the list item's selected flag
  public final void toggleSubscription(final PlaceRow item)
  {
    this.openDatabase();
    final SQLiteDatabase database = this.database;
    Intrinsics.checkNotNull(database);
    // The row is matched by the item's title against place_id. The flag is written as the single
    // character the CHAR(1) column holds.
    database.execSQL("UPDATE t_place SET subscription = ? WHERE place_id = ?", new Object[] { item.selected ? "Y" : "N", item.title });
    this.closeDatabase();
  }
}
