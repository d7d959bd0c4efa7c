// Stand-in for ORMLite's SQLCipher OrmLiteSqliteOpenHelper: ormlite-android over a plain android.database.sqlite database.
package com.j256.ormlite.cipher.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {
	protected ConnectionSource connectionSource = new AndroidConnectionSource(this);

	public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
	}

	public abstract String getPassword();

	public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

	public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

	public ConnectionSource getConnectionSource() {
		return connectionSource;
	}

	/** The password is not used: the stand-in database is not encrypted. */
	public SQLiteDatabase getWritableDatabase(String password) {
		return new SQLiteDatabase(getWritableDatabase());
	}

	@Override
	public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
		open(db, true, 0, 0);
	}

	@Override
	public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
		open(db, false, oldVersion, newVersion);
	}

	// While the open helper is busy the connection source must use this db, not reopen the helper.
	private void open(android.database.sqlite.SQLiteDatabase db, boolean create, int oldVersion, int newVersion) {
		DatabaseConnection conn = new AndroidDatabaseConnection(db, true);
		try {
			connectionSource.saveSpecialConnection(conn);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		try {
			if (create) {
				onCreate(new SQLiteDatabase(db), connectionSource);
			} else {
				onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
			}
		} finally {
			connectionSource.clearSpecialConnection(conn);
		}
	}

	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		return DaoManager.createDao(connectionSource, clazz);
	}

	@Override
	public void close() {
		super.close();
		connectionSource.closeQuietly();
	}
}
