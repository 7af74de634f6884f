package app.game.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * List of moves for build up game tree.
 *
 */
public class MoveList {

  /**
   * Get number of halfmoves
   * @return Number of halfmoves.
   */
  public int halfMove() {
    return m_halfMove;
  }

  /**
   * Set number of halfmoves
   * @param halfMove Number of halfmoves
   */
  public void setHalfMove( int halfMove ) {
    m_halfMove = halfMove;
  }
  
  /**
   * Decrement number of halfmoves by one.
   */
  public void decHalfMove() {
    // There is no lower bound, so the count can go below zero. The counter is kept apart from the
    // size of the record list.
    m_halfMove--;
  }
  
  /**
   * Increment number of halfmoves by one.
   */
  public void incHalfMove() {
    m_halfMove++;
  }

  public MoveList() {
  }

  /**
   * Clear move list.
   */
  public void clear() {
    m_halfMove = 0;
    // Both the halfmove counter and the records are reset.
    m_moveList.clear();
  }
  
  /**
   * Return last move in move list.
   * @return Last move in move list, null if list is empty.
   */
  public MoveRecord lastMove() {
    // Returns null on an empty list. GameTree fills slot 1 of the last record on odd plies and
    // assumes one exists.
    if ( m_moveList.size() > 0 )
        return m_moveList.get( m_moveList.size()-1 );
    
    return null;
  }
  
  /**
   * Return move list.
   * @return Move list
   */
  public List<MoveRecord> moves() {
    return m_moveList;
  }

  /** Number of halfmoves */
  public int m_halfMove = 0;
  
  /** List of moves for moveslog of active game */
  public List<MoveRecord> m_moveList = new ArrayList<MoveRecord>();
  
}
