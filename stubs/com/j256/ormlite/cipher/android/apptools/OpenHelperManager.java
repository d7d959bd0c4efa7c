// Stand-in for ORMLite's SQLCipher OpenHelperManager: one shared helper, counted and closed on the last release.
package com.j256.ormlite.cipher.android.apptools;

import android.content.Context;

public class OpenHelperManager {
	private static OrmLiteSqliteOpenHelper helper;
	private static int useCount;

	public static synchronized <T extends OrmLiteSqliteOpenHelper> T getHelper(Context context, Class<T> clazz) {
		if (helper == null) {
			try {
				helper = clazz.getConstructor(Context.class).newInstance(context.getApplicationContext());
			} catch (Exception e) {
				throw new IllegalStateException("Could not create " + clazz.getName(), e);
			}
		}
		useCount++;
		return clazz.cast(helper);
	}

	public static synchronized void releaseHelper() {
		if (helper != null && --useCount <= 0) {
			helper.close();
			helper = null;
			useCount = 0;
		}
	}
}
