// Stand-in for SQLCipher's SQLiteDatabase: hands on to android.database.sqlite (no encryption).
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

public class SQLiteDatabase {
	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase db;

	public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	public static void loadLibs(Context context) {
	}

	public net.sqlcipher.Cursor rawQuery(String sql, String[] args) {
		return new C(db.rawQuery(sql, args));
	}

	private static class C extends CursorWrapper implements net.sqlcipher.Cursor {
		C(android.database.Cursor c) {
			super(c);
		}
	}
}
