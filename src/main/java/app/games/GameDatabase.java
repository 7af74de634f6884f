/*
 * Stores finished games in a single SQLite table and reads them back as GameRecord objects.
 * insert, update, delete and select each open the database for that one call and close it before
 * returning. getTop returns a cursor of games for one rules id, newest first, and getTopList turns
 * that cursor into a list. createGameFromCursor reads columns by position, so every projection
 * must keep the order used in select and getTop.
 */
package app.games;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameDatabase extends SQLiteOpenHelper 
{
	public static final String DATABASE_NAME = "Games";
	public static final String TABLE_NAME_GAMES = "games";
	public static final int DATABASE_VERSION = 1;

	public static final String _ID = "_id";
	public static final String PLAYER1 = "NameP1";
	public static final String PLAYER2 = "NameP2";
	public static final String NOTATION = "Notation";
	public static final String RULESID = "RulesID";
	public static final String DATE = "Date";

	public static final String ID_IS = _ID + " = ?";

	/**
	 * DATE holds milliseconds from Date.getTime().
	 */
	public static final String TABLE_CREATE_GAMES =
			"CREATE TABLE " + TABLE_NAME_GAMES + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					PLAYER1 + 	    	" text , " +
					PLAYER2 + 	    	" text , " +
					NOTATION + 			" text, " +
					DATE + 			" integer, " +
					RULESID +			" integer  ); ";

	public GameDatabase(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL(TABLE_CREATE_GAMES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}

    /**
     * Reads by index: 0 id, 1 and 2 players, 3 notation, 4 rules id, 5 date in milliseconds.
     */
    public GameRecord createGameFromCursor(Cursor cursor)
    {
        GameRecord record = new GameRecord();
        record.id = cursor.getLong(0);
        record.player1 = cursor.getString(1);
        record.player2 = cursor.getString(2);
        record.notation = cursor.getString(3);
        record.ruleid = cursor.getInt(4);
        record.date = new Date(cursor.getLong(5));
        return record;
    }
	
	public ContentValues createContentValues(String player1, String player2, String notation, long ruleid, Date date) 
	{
		ContentValues values = new ContentValues();
		values.put(PLAYER1, player1);
		values.put(PLAYER2, player2);
		values.put(NOTATION, notation);
		values.put(RULESID, ruleid);
		// A null date leaves DATE out of the values, so update keeps the stored date and insert
		// stores NULL.
		if (date != null) values.put(DATE, date.getTime());
		return values;
	}

	public long insert(String player1, String player2, String notation, long ruleid, Date date) 
	{
		SQLiteDatabase db = getWritableDatabase();
		// insertOrThrow throws on failure instead of returning -1, so the returned value is the
		// new row id.
		long id = db.insertOrThrow(TABLE_NAME_GAMES, null, createContentValues(player1, player2, notation, ruleid, date));
		db.close();
		return id;
	}

	public void update(long id, String player1, String player2, String notation, long ruleid) 
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = createContentValues(player1, player2, notation, ruleid, null);
		// The id is bound as a string argument to ID_IS; an id with no row changes nothing.
		db.update(TABLE_NAME_GAMES, cv, ID_IS, new String[] { String.valueOf(id) });
		db.close();
	}

	public void delete(long id) 
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME_GAMES, ID_IS, new String[] { String.valueOf(id) });
		db.close();
	}

	public GameRecord select(long id) 
	{
		SQLiteDatabase db = getReadableDatabase();
		String[] colums = new String[]{_ID, PLAYER1, PLAYER2, NOTATION, RULESID, DATE};
		Cursor c = db.query(TABLE_NAME_GAMES, colums, ID_IS, new String[] { String.valueOf(id) }, null, null , null);
		GameRecord game = null;
		// Returns null when no row has this id.
		if (c.moveToFirst()) 
		{
			game = createGameFromCursor(c);
		}
		c.close();
		return game;
	}

	public static final String SEL_RULES_AND_NOTATION_NOT_NULL = RULESID + " = ? AND " + NOTATION + " is not null ";

	public Cursor getTop(int number, long rulesid) 
	{
	    SQLiteDatabase db = getReadableDatabase();
		// A number of zero or below means no limit; for example getTop(10, 2) gives at most ten of
		// the newest games for rules 2 that have a notation.
		String limit = number <= 0 ? null : String.valueOf(number);
		String orderby = DATE + " DESC";
		String[] colums = new String[]{_ID, PLAYER1, PLAYER2, NOTATION, RULESID, DATE};
		Cursor cursor = db.query(TABLE_NAME_GAMES, colums, SEL_RULES_AND_NOTATION_NOT_NULL, new String[] { String.valueOf(rulesid) }, null, null , orderby , limit);
		// The caller must close this cursor; getTopList does so after reading it.
		return cursor;
	}

	public List<GameRecord> getTopList(int number, long rulesid) 
	{
	    Cursor cursor = getTop(number, rulesid);
	    List<GameRecord> games = new ArrayList<GameRecord>();
	    if (cursor.moveToFirst()) 
	    {
	        while (!cursor.isAfterLast()) 
	        {
	            GameRecord game = createGameFromCursor(cursor);
	            games.add(game);
	            cursor.moveToNext();
	        }
	    }
	    cursor.close();
	    return games;
	}
}
