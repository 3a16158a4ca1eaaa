package store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import message.Message;
import message.MessageImpl;

/**
 * Offline record of server responses (HttpWorker, request mode "Y" records, "N" answers from the
 * record). One row per record type and record id; a newer response replaces the older one.
 */
public class MessageStore extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "messagestore.db";
	private static final String TABLE = "messages";

	public MessageStore(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (rectype INTEGER NOT NULL, recid TEXT NOT NULL, value TEXT, PRIMARY KEY (rectype, recid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the message stored under the record type and id, or null when there is none.
	 */
	public Message load(int recordType, String recordId) {
		Cursor l_cursor = getReadableDatabase().query(TABLE, new String[] { "value" }, "rectype = ? AND recid = ?",
				new String[] { String.valueOf(recordType), recordId }, null, null, null);
		Message l_message = null;
		if (l_cursor.moveToFirst()) {
			l_message = new MessageImpl();
			l_message.setKey(recordId);
			l_message.setValue(l_cursor.getString(0));
		}
		l_cursor.close();
		close();
		return l_message;
	}

	public void save(Message message, int recordType) {
		ContentValues l_values = new ContentValues();
		l_values.put("rectype", recordType);
		l_values.put("recid", message.getKey());
		l_values.put("value", message.getValue().toString());
		getWritableDatabase().insertWithOnConflict(TABLE, null, l_values, SQLiteDatabase.CONFLICT_REPLACE);
		close();
	}
}
