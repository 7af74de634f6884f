/*
 * Holds one row of the games table as GameDatabase reads it.
 */
package app.games;

import java.util.Date;

public class GameRecord
{
	public long id;
	public String player1;
	public String player2;
	public String notation;
	public long ruleid;
	public Date date;
}
