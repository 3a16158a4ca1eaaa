package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.rms.Decompressor;

/**
 * Stores the resources of an RMS update. The entries of one update are kept until complete() is
 * called, which writes them all at once, so a failed update leaves the stored set as it was.
 */
public class RmsDatabase extends SQLiteOpenHelper
{

	private static final String DATABASE_NAME = "rmsresources.db";
	private static final String TABLE = "resources";

	private ArrayList<ContentValues> pending = new ArrayList<ContentValues>();

	public RmsDatabase(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, data BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void saveCss(Object resource, byte[] data)
	{
		save(resource, data);
	}

	public void saveImage(Object resource, byte[] data)
	{
		save(resource, data);
	}

	public void saveXml(Object resource, byte[] data)
	{
		save(resource, data);
	}

	public void saveFont(Object resource, byte[] data)
	{
		save(resource, data);
	}

	public void saveText(Object resource, byte[] data)
	{
		save(resource, data);
	}

	public void saveHtml(Object resource, byte[] data)
	{
		save(resource, data);
	}

	private void save(Object resource, byte[] data)
	{
		ContentValues values = new ContentValues();
		values.put("name", ((CrashReporter.Resource) resource).name);
		values.put("data", data);
		pending.add(values);
	}

	/**
	 * Writes every entry of the update, replacing the stored ones of the same name.
	 */
	public void complete()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try
		{
			for (ContentValues values : pending)
			{
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
			close();
		}
		pending.clear();
	}

	/**
	 * Returns the decoded bytes stored for the file (e.g. "splashscreen"), or null when no update
	 * has brought it.
	 */
	public byte[] read(String fileName)
	{
		byte[] data = null;
		Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM " + TABLE + " WHERE name = ?",
				new String[] { fileName });
		if (cursor.moveToFirst())
		{
			data = cursor.getBlob(0);
		}
		cursor.close();
		close();
		return data == null ? null : new Decompressor().decode(data);
	}

}
