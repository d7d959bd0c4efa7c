// Stand-in for SQLCipher's Cursor: the plain android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
