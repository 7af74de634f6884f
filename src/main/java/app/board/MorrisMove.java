/*
 * Holds one move as three board point indexes, with -1 for no source (a piece placed from the
 * pool) or for no capture. Moves travel as text in two forms: toString and setFromString use
 * space-separated integers, while toNotation names the points through the board's layout. The
 * hidden and shown piece fields start at -2 and are reset by clear and setFromString, but neither
 * the copy constructor nor equals looks at them.
 */
package app.board;

import app.game.engine.Move;

/**
 *	Holds a Move for this Game
 *	 	m_nFrom...	        point where piece was taken off the board
 *	 		<0: piece taken from pool of players
 *	 	m_nTo...		point where the piece is now
 *	 	m_nTaken...		point of the opponent player's piece taken from board
 *	 		-1: no piece was taken
 */
public final class MorrisMove extends Move
{
	public byte	m_nFrom = -1;
	public byte	m_nTo = -1;
	public byte	m_nTaken = -1;
	
	public	int		m_nHidePiece = -2;
	public	int		m_nShowPiece = -2;
	
	public MorrisMove()
	{
		clear();
	}

	@Override
	public void clear()
	{
		set((byte)-1, (byte)-1, (byte)-1);
		m_nHidePiece = -2;
		m_nShowPiece = -2;
	}

	public MorrisMove(byte nFrom, byte nTo, byte nTaken)
	{
		set(nFrom, nTo, nTaken);
	}

	public MorrisMove(MorrisMove oMove)
	{
		set(oMove.m_nFrom, oMove.m_nTo, oMove.m_nTaken);
	}
	
	/**
	 * Only the destination decides validity, since a placement has no source.
	 */
	@Override
	public boolean isValid()	{ return m_nTo>=0;	}

	public byte getFrom()		{ return m_nFrom;	}
	public byte getTo()			{ return m_nTo;		}
	public byte getTaken()		{ return m_nTaken;	}
	
	public int getHidePiece()	{ return m_nHidePiece;	}
	public int getShowPiece()	{ return m_nShowPiece;	}
	
	public void set(byte nFrom, byte nTo, byte nTaken)
	{
		m_nFrom = nFrom;
		m_nTo = nTo;
		m_nTaken = nTaken;
	}
	
	
	/**
	 * Expects "from to taken", for example "3 7 -1", and casts each value to byte. The fields are
	 * assigned one by one, so the input "5 9" sets from and to before the missing third item
	 * throws, and false is returned with those two already changed.
	 */
	@Override
	public boolean setFromString(String strMove)
	{
		m_nHidePiece = -2;
		m_nShowPiece = -2;
		try {
			String strMoveItems[] = strMove.split(" ");
			m_nFrom = (byte)Integer.parseInt(strMoveItems[0]);
			m_nTo = (byte)Integer.parseInt(strMoveItems[1]);
			m_nTaken = (byte)Integer.parseInt(strMoveItems[2]);
			return true;
		}
        catch(Exception ex)
        {
        	// Swallow this error
        	return false;
        }
	}

	public void setHidePiece(int nHidePiece) {
		m_nHidePiece = nHidePiece;
	}

	public void setShowPiece(int nShowPiece) {
		m_nShowPiece = nShowPiece;
	}
	

	@Override
	public String toString()
	{
		return "" + m_nFrom + " " +  m_nTo + " " + m_nTaken;
	}

	@Override
	public String toNotation(Object oBoard)
    {
		BoardLayout layout = ((MorrisBoard)oBoard).getRulesVariant().layout;

		String result = "";
		
		// A negative source adds no prefix, so a placement reads as just the destination: from -1,
		// to 5 and taken -1 give positions[5] alone.
		if (m_nFrom>=0)
			result += layout.positions[m_nFrom] + "-";
		result += layout.positions[m_nTo];
		if (0<=m_nTaken)
			result += "x" +layout.positions[m_nTaken];

		return result;
    }

	@Override
	public Object clone()
    {
    	return new MorrisMove(this);
    }

	@Override
	public void rotate(Object oBoard) {
		throw( new UnsupportedOperationException());
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj!=null && obj instanceof MorrisMove)
		{
			MorrisMove move = (MorrisMove)obj;
			result = ((m_nFrom  == move.m_nFrom) &&
					  (m_nTo    == move.m_nTo  ) &&
					  (m_nTaken == move.m_nTaken)  );
		}
		return result;
    }
}
