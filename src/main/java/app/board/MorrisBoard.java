package app.board;

import app.game.engine.GameState;
import app.game.engine.Move;

import java.util.Arrays;
import java.util.List;

/*
 *  Implements the Mens Morris Game
 */
@SuppressWarnings("CloneDoesntCallSuperClone")
public class MorrisBoard extends GameState implements Cloneable
{
	/**
	 * -1 for an empty point, otherwise the owning player; the length is the layout's point count.
	 */
	public	byte []		m_vnBoard = null;
	/**
	 * Pieces each player still has off the board, indexed by player.
	 */
	public	byte[]		m_vuNExtPieces = new byte[2];
	public final GameVariant 	m_variant;

	
    /**
     * Sized by the variant, then reset to an empty board with full pools.
     */
    public MorrisBoard(GameVariant rules)
    {
    	m_variant = rules;
    	m_vnBoard = new byte [m_variant.layout.pointCount];
    	this.reset();
    }

    public byte getTotExtPieces()
    {
        return (byte)(m_vuNExtPieces[0]+m_vuNExtPieces[1]); 
    }

    /**
     * Stops at zero, so calls once the pool is empty leave it at 0.
     */
    public void reduceNExtPieces(int nPlayer)
    {
    	if (m_vuNExtPieces[nPlayer]>0)
    		m_vuNExtPieces[nPlayer]--;
    }

	@Override
	public boolean reset()
	{
    	Arrays.fill(m_vnBoard, (byte)-1);
    	Arrays.fill(m_vuNExtPieces, m_variant.pieceCount);
        return true;
    }
	
	/**
	 * No legality check is made. The order matters: source cleared, destination set, captured
	 * point cleared, then the pool count of the mover drops before the turn passes, so the right
	 * player is charged. Board moves reduce the pool too, clamped at zero.
	 */
	@Override
	public void applyMove(Move move)
	{
		MorrisMove mmMove = (MorrisMove)move;
		if (mmMove.getFrom()>=0)
			this.getBoard()[mmMove.getFrom()] = -1;
		this.getBoard()[mmMove.getTo()] = this.getPlayerToMove();
		if (mmMove.getTaken()>=0)
			this.getBoard()[mmMove.getTaken()] = -1;
			
	 	reduceNExtPieces(this.getPlayerToMove());
		this.setPlayerToMove((byte)(1-this.getPlayerToMove()));
	}

	/**
	 * Board	get current board viewer_fields
	 * 		-1 empty point
	 * 		otherwise the player owning the piece
	 * @return 		board
	 */
	public byte[] getBoard()  { return m_vnBoard;	}

	/**
	 * 			get the num ext pieces available to player
	 * @return 	byte[2] with numPieces available (out of board)
	 */
    public byte[] getNExtPieces() { return m_vuNExtPieces;	}

    public void setNExtPieces(byte nNExt) {
        this.setNExtPieces(nNExt, nNExt);
    }
    public void setNExtPieces(byte nNExt1, byte nNExt2)
    {
        this.m_vuNExtPieces[0] = nNExt1;
        this.m_vuNExtPieces[1] = nNExt2;
    }
    public void setNExtPieces(byte[] vuNExt) {
        this.setNExtPieces(vuNExt[0], vuNExt[1]);
    }



    /**
	 * public copy constructor
	 * @param boardToClone board object to clone
	 */
    public MorrisBoard(MorrisBoard boardToClone)
    {
    	// The variant is shared; the board and pool arrays are cloned, so changes to the copy
    	// leave this board untouched.
    	m_variant = boardToClone.m_variant;
        m_nPlayerToMove = boardToClone.m_nPlayerToMove;
        m_vuNExtPieces = boardToClone.m_vuNExtPieces.clone();
    	m_vnBoard = boardToClone.m_vnBoard.clone();
    }

	@Override
	public Object clone()
	{
		return new MorrisBoard(this);
	}

    @Override
    /**
     *  Creates a Move for this Game from its string form
     */
    public Move createMove(String strMove) {
        // A failed parse is not reported; the move may be partly filled or invalid.
        Move move = new MorrisMove();
        move.setFromString(strMove);
        return move;
    }

    /**
     * Parses the form toNotation produces: "to" places a piece, "from-to" moves one, and "xTaken"
     * adds a capture, with the points named as in the variant's layout.
     */
    @Override
    public Move createMoveFromNotation(String strMove) {
        List<String> positions = Arrays.asList(m_variant.layout.positions);
        int x = strMove.indexOf('x');
        String move = x < 0 ? strMove : strMove.substring(0, x);
        int dash = move.indexOf('-');
        return new MorrisMove((byte) (dash < 0 ? -1 : positions.indexOf(move.substring(0, dash))),
                              (byte) positions.indexOf(move.substring(dash + 1)),
                              (byte) (x < 0 ? -1 : positions.indexOf(strMove.substring(x + 1))));
    }

	public GameVariant getRulesVariant() {
		return m_variant;
	}
}
