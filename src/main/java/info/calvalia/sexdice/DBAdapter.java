/*
 * Wraps one SQLite database holding three lists of dice faces in the tables actions, bodys and
 * bonus, each row with a name, a new flag and her and him columns. A value of -1 in her or him
 * keeps the row off that partner's die, and the retrieveAll methods return names whose chosen
 * column is above -1. DatabaseHelper builds and seeds the tables when the file is first created,
 * and on an upgrade it drops and rebuilds them, which loses user edits. open must be called before
 * any method other than the constructor, since each of them uses the db field it sets.
 */
package info.calvalia.sexdice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DBAdapter {
	public static final String KEY_ACTION_ROWID = "_id";
	public static final String KEY_ACTION_NAME = "name";

	public static final String KEY_BODY_ROWID = "_id";
	public static final String KEY_BODY_NAME = "name";

	public static final String KEY_BONUS_ROWID = "_id";
	public static final String KEY_BONUS_NAME = "name";

	public static final String KEY_HER = "her";
	public static final String KEY_HIM = "him";
	public static final String KEY_NEW = "new";

	private static final String TAG = "DBAdapter";
	public static final String DATABASE_TABLE_ACTIONS = "actions";
	public static final String DATABASE_TABLE_BODYS = "bodys";
	public static final String DATABASE_TABLE_BONUS = "bonus";

	/**
	 * The three tables share one schema; her and him default to 0, so a new row counts for both
	 * partners until a column is set to -1.
	 */
	private static final String DATABASE_CREATE_ACTIONS = "CREATE TABLE actions (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT not null, new INTEGER DEFAULT 0, her INTEGER DEFAULT 0, him INTEGER DEFAULT 0);";
	private static final String DATABASE_CREATE_BODYS = "CREATE TABLE bodys (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT not null, new INTEGER DEFAULT 0, her INTEGER DEFAULT 0, him INTEGER DEFAULT 0);";
	private static final String DATABASE_CREATE_BONUS = "CREATE TABLE bonus (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT not null, new INTEGER DEFAULT 0, her INTEGER DEFAULT 0, him INTEGER DEFAULT 0);";

	private static final String DATABASE_NAME = "sexdices";
	/**
	 * Raising this makes onUpgrade drop and reseed every table on devices that already have the
	 * database.
	 */
	private static final int DATABASE_VERSION = 4;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private final Context context;

	/**
	 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and
	 * onUpgrade when DATABASE_VERSION is higher than the stored version.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			String[] verbs;
			String[] bodyParts;
			String[] hows;

			db.execSQL(DATABASE_CREATE_ACTIONS);
			db.execSQL(DATABASE_CREATE_BODYS);
			db.execSQL(DATABASE_CREATE_BONUS);

			// The seed words follow the device language at the moment of creation: Romanian for
			// "ro", English for any other language; a later language change does not reseed.
			if (Locale.getDefault().getLanguage().equals("ro")) {
				verbs = new String[] { "saruta", "atinge", "musca", "gadila", "linge", "masa" };
				bodyParts = new String[] { "buze", "gat", "mana", "fund", "spate", "buric", "fata", "unde doreste ea",
						"unde doreste el", "sfarcuri", "ureche" };
				hows = new String[] { "incet", "in pat", "sub ceasaf", "pe podea", "repede" };
			} else {
				verbs = new String[] { "kiss", "touch", "bite", "tickle", "lick", "massage" };
				bodyParts = new String[] { "lips", "neck", "hand", "butt", "back", "belly", "face", "where she wants",
						"where he wants", "nipples", "ear" };
				hows = new String[] { "softly", "in bed", "under the sheet", "on the floor", "slowly", "fast" };
			}

			// The column and table names passed here are literals with the same values as
			// KEY_ACTION_NAME and the DATABASE_TABLE_ constants.
			restoreFromStringArray(db, verbs, "name", "actions");
			restoreFromStringArray(db, bodyParts, "name", "bodys");
			restoreFromStringArray(db, hows, "name", "bonus");
		}

		@Override
		public void onOpen(SQLiteDatabase db) {

			super.onOpen(db);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			// Dropping must come before onCreate, because the CREATE statements have no IF NOT
			// EXISTS and would fail on tables that still exist.
			db.execSQL("DROP TABLE IF EXISTS actions");
			db.execSQL("DROP TABLE IF EXISTS bodys");
			db.execSQL("DROP TABLE IF EXISTS bonus");
			onCreate(db);
		}

		/**
		 * Inserts one row per array entry, storing the entry in field; an entry matching one of
		 * the listed words, case-insensitively, gets -1 in her or him so it is left off that
		 * partner's die, and every other entry keeps the default 0. db.insert reports a failed
		 * insert by returning -1 rather than throwing, and that value is not checked here.
		 */
		public void restoreFromStringArray(SQLiteDatabase db, String[] stringArray, String field, String table) {

			List<String> lista = Arrays.asList(stringArray);

			for (String item_lista : lista) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(field, item_lista);
				if (item_lista.equalsIgnoreCase("dick")) {
					contentValues.put(KEY_HIM, -1);
				}
				if (item_lista.equalsIgnoreCase("pussy")) {
					contentValues.put(KEY_HER, -1);
				}
				if (item_lista.equalsIgnoreCase("Schwanz")) {
					contentValues.put(KEY_HIM, -1);
				}
				if (item_lista.equalsIgnoreCase("Muschi")) {
					contentValues.put(KEY_HER, -1);
				}

				if (item_lista.equalsIgnoreCase("penis")) {
					contentValues.put(KEY_HIM, -1);
				}
				if (item_lista.equalsIgnoreCase("pasarica")) {
					contentValues.put(KEY_HER, -1);
				}
				db.insert(table, null, contentValues);
			}

		}

	}

	/**
	 * Only builds the helper; the database file is not opened or created until open is called.
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// ---opens the database---
	public DBAdapter open() throws SQLException {
		// The first getWritableDatabase call runs onCreate or onUpgrade as needed; returning this
		// lets construction and open be chained.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		// The isOpen check makes a second close do nothing.
		if (db.isOpen()) {
			db.close();
		}

	}

	public boolean isOpen() {
		return db.isOpen();
	}

	// ---insert a action into the database
	public long insertAction(String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ACTION_NAME, name);
		// Rows added by the user get new = 1, while seeded rows keep the default 0.
		initialValues.put(KEY_NEW, 1);
		return db.insert(DATABASE_TABLE_ACTIONS, null, initialValues);
	}

	// ---insert a body into the database
	public long insertBody(String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_BODY_NAME, name);
		initialValues.put(KEY_NEW, 1);
		return db.insert(DATABASE_TABLE_BODYS, null, initialValues);
	}

	// ---insert a bonus into the database
	public long insertBonus(String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_BONUS_NAME, name);
		initialValues.put(KEY_NEW, 1);
		return db.insert(DATABASE_TABLE_BONUS, null, initialValues);
	}

	// ---deletes a particular actino---
	public boolean deleteAction(long rowId) {
		// Returns true only when a row with that id existed and was removed; the id is a long, so
		// it is concatenated straight into the where clause.
		return db.delete(DATABASE_TABLE_ACTIONS, KEY_ACTION_ROWID + "=" + rowId, null) > 0;
	}

	// ---deletes a particular body---
	public boolean deleteBody(long rowId) {
		return db.delete(DATABASE_TABLE_BODYS, KEY_BODY_ROWID + "=" + rowId, null) > 0;
	}

	// ---deletes a particular bonus---
	public boolean deleteBonus(long rowId) {
		return db.delete(DATABASE_TABLE_BONUS, KEY_BONUS_ROWID + "=" + rowId, null) > 0;
	}

	// ---retrieves a particular action---
	public Cursor getActionById(long rowId) throws SQLException {
		// The cursor comes back positioned on its first row, if there is one, and holds only _id
		// and name; the caller owns it and must close it.
		Cursor mCursor = db.query(true, DATABASE_TABLE_ACTIONS, new String[] { KEY_ACTION_ROWID, KEY_ACTION_NAME },
				KEY_ACTION_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular body---
	public Cursor getBodyById(long rowId) throws SQLException {
		Cursor mCursor = db.query(true, DATABASE_TABLE_BODYS, new String[] { KEY_BODY_ROWID, KEY_BODY_NAME },
				KEY_BODY_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular bonus---
	public Cursor getBonusById(long rowId) throws SQLException {
		Cursor mCursor = db.query(true, DATABASE_TABLE_BONUS, new String[] { KEY_BONUS_ROWID, KEY_BONUS_NAME },
				KEY_BONUS_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular action---
	public Cursor getActionByName(String name) throws SQLException {

		// Double quotes are stripped before matching, so "kiss" with quotes finds the row named
		// kiss; the name is then bound as a parameter, and her and him come back at indexes 2 and
		// 3.
		name = name.replace("\"", "");

		Cursor mCursor = db.query(true, DATABASE_TABLE_ACTIONS,
				new String[] { KEY_ACTION_ROWID, KEY_ACTION_NAME, KEY_HER, KEY_HIM }, KEY_ACTION_NAME + "=?",
				new String[] { name }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular body---
	public Cursor getBodyByName(String name) throws SQLException {

		name = name.replace("\"", "");

		Cursor mCursor = db.query(true, DATABASE_TABLE_BODYS,
				new String[] { KEY_BODY_ROWID, KEY_BODY_NAME, KEY_HER, KEY_HIM }, KEY_BODY_NAME + "=?",
				new String[] { name }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular bonus---
	public Cursor getBonusByName(String name) throws SQLException {

		name = name.replace("\"", "");

		Cursor mCursor = db.query(true, DATABASE_TABLE_BONUS,
				new String[] { KEY_BONUS_ROWID, KEY_BONUS_NAME, KEY_HER, KEY_HIM }, KEY_BONUS_NAME + "=?",
				new String[] { name }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---updates a action---

	public boolean updateAction(long rowId, String name, int her, int him) {
		ContentValues args = new ContentValues();
		args.put(KEY_ACTION_NAME, name);
		args.put(KEY_HER, her);
		args.put(KEY_HIM, him);
		// Overwrites name, her and him together; returns false when no row has that id.
		return db.update(DATABASE_TABLE_ACTIONS, args, KEY_ACTION_ROWID + "=" + rowId, null) > 0;
	}

	// ---updates a body---
	public boolean updateBody(long rowId, String name, int her, int him) {
		ContentValues args = new ContentValues();
		args.put(KEY_BODY_NAME, name);
		args.put(KEY_HER, her);
		args.put(KEY_HIM, him);
		return db.update(DATABASE_TABLE_BODYS, args, KEY_BODY_ROWID + "=" + rowId, null) > 0;
	}

	// ---updates a bonus---
	public boolean updateBonus(long rowId, String name, int her, int him) {
		ContentValues args = new ContentValues();
		args.put(KEY_BONUS_NAME, name);
		args.put(KEY_HER, her);
		args.put(KEY_HIM, him);
		return db.update(DATABASE_TABLE_BONUS, args, KEY_BONUS_ROWID + "=" + rowId, null) > 0;
	}

	// ---retrieves all actions---
	// sex: 0 = her, 1 = him, anything else selects every row
	public List<String> retrieveAllActions(int sex) {

		List<String> actions = new ArrayList<String>();

		String selection;

		if (sex == 0) {
			selection = KEY_HER;
		} else {
			if (sex == 1) {
				selection = KEY_HIM;
			} else {
				selection = "2";
			}
		}

		// The filter becomes her>-1, him>-1 or 2>-1; with sex 0 a row with her = -1 is skipped,
		// while 2>-1 holds for every row. Duplicate names still come back once each, because _id
		// is in the projection and makes every row distinct.
		Cursor allActions = db.query(true, DATABASE_TABLE_ACTIONS, new String[] { KEY_ACTION_ROWID, KEY_ACTION_NAME,
				KEY_HER, KEY_HIM }, selection + ">-1", null, null, null, null, null);
		if (allActions.moveToFirst()) {
			do {

				// Column 1 is name, by the order of the projection above.
				actions.add(allActions.getString(1));
			} while (allActions.moveToNext());
		} else {
			System.out.println("nada em actions");
		}
		// The cursor is closed here, so callers get only the list of names, which is empty when
		// nothing matched.
		if (allActions != null && !allActions.isClosed()) {
			allActions.close();
		}
		return actions;
	}

	// ---retrieves all bodys---
	public List<String> retrieveAllBodys(int sex) {
		List<String> bodys = new ArrayList<String>();

		String selection;

		if (sex == 0) {
			selection = KEY_HER;
		} else {
			if (sex == 1) {
				selection = KEY_HIM;
			} else {
				selection = "2";
			}
		}

		// Same filtering as retrieveAllActions, applied to the bodys table.
		Cursor allBodys = db.query(true, DATABASE_TABLE_BODYS, new String[] { KEY_BODY_ROWID, KEY_BODY_NAME, KEY_HER,
				KEY_HIM }, selection + ">-1", null, null, null, null, null);
		if (allBodys.moveToFirst()) {
			do {
				bodys.add(allBodys.getString(1));
			} while (allBodys.moveToNext());
		} else {
			System.out.println("nada em bodys");
		}
		if (allBodys != null && !allBodys.isClosed()) {
			allBodys.close();
		}
		return bodys;
	}

	// ---retrieves all bonus---
	public List<String> retrieveAllBonus(int sex) {
		List<String> bonus = new ArrayList<String>();

		String selection;

		if (sex == 0) {
			selection = KEY_HER;
		} else {
			if (sex == 1) {
				selection = KEY_HIM;
			} else {
				selection = "2";
			}
		}

		// Same filtering as retrieveAllActions, applied to the bonus table.
		Cursor allBonus = db.query(true, DATABASE_TABLE_BONUS, new String[] { KEY_BONUS_ROWID, KEY_BONUS_NAME, KEY_HER,
				KEY_HIM }, selection + ">-1", null, null, null, null, null);
		if (allBonus.moveToFirst()) {
			do {
				bonus.add(allBonus.getString(1));
			} while (allBonus.moveToNext());
		} else {
			System.out.println("nada em bonus");
		}
		if (allBonus != null && !allBonus.isClosed()) {
			allBonus.close();
		}

		return bonus;

	}
	
	
	/**
	 * Runs the statement as given, with no bound arguments; execSQL is for statements that return
	 * no rows.
	 */
	public void exec(String query){
		db.execSQL(query);
	}
	
	
	
	/**
	 * Hands out the database opened by open; it is unusable after close.
	 */
	public SQLiteDatabase getDB(){
		return db;
	}
	
	public boolean doesTableExist(String tableName) {
		  // sqlite_master has a row for each table, index, view and trigger, so any match on
		  // tbl_name means a table with that name exists.
		  Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
				  new String[] { tableName });
		  if(cursor!=null) {
		    if(cursor.getCount()>0) {
		      cursor.close();
		      return true;
		    }
		    cursor.close();
		  }
		  return false;
		}

	
}
