package remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the version of the RMS resources the app has stored.
 */
public class VersionDatabase extends SQLiteOpenHelper
{

	private static final String DATABASE_NAME = "rmsversion.db";
	private static final String TABLE = "rmsversion";

	private SQLiteDatabase db;

	public VersionDatabase(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, version TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void open()
	{
		db = getWritableDatabase();
	}

	/**
	 * Returns the stored version, or "NOVERSIONFOUND" when none is stored.
	 */
	public String readVersion()
	{
		String version = "NOVERSIONFOUND";
		Cursor cursor = db.rawQuery("SELECT version FROM " + TABLE + " WHERE id = ?", new String[] { "1" });
		if (cursor.moveToFirst())
		{
			version = cursor.getString(0);
		}
		cursor.close();
		return version;
	}

	/**
	 * Stores the version of the resources just updated.
	 */
	public void writeVersion(String version)
	{
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("version", version);
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

}
