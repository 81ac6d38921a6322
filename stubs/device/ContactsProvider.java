/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: a plain provider over an in-memory SQLite database with the two ContactsContract tables
 * the app writes, queries and deletes. raw_contacts (_id, display_name) gets a row per contact; data
 * (_id, raw_contact_id, mimetype, data1..data3) holds its name and phone rows, as ContactsContract
 * names the columns. A raw contact's display_name is the given name of its StructuredName row;
 * deleting a raw contact deletes its data rows. The tests and the start command register it.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT, data3 TEXT)");
		return true;
	}

	/** raw_contacts or data, by the URI's first path segment. */
	private static String table(Uri uri) {
		String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		if (!table.equals("raw_contacts") && !table.equals("data")) {
			throw new IllegalArgumentException("Not a table of this stand-in: " + uri);
		}
		return table;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		long id = db.insert(table, "display_name", values);
		if (table.equals("data") && StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
			ContentValues name = new ContentValues();
			name.put("display_name", values.getAsString(StructuredName.GIVEN_NAME));
			db.update("raw_contacts", name, "_id=?", new String[] { values.getAsString(Data.RAW_CONTACT_ID) });
		}
		return ContentUris.withAppendedId(table.equals("data") ? Data.CONTENT_URI : RawContacts.CONTENT_URI, id);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		// Rows go at once here; Android's provider only marks a raw contact deleted unless a sync
		// adapter asks.
		if (table.equals("raw_contacts")) {
			String where = selection == null ? "" : " WHERE " + selection;
			db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts" + where + ")",
					selectionArgs == null ? new Object[0] : selectionArgs);
		}
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Null for both tables here, unlike Android's contacts provider, which gives each table's
		// MIME type.
		return null;
	}
}
