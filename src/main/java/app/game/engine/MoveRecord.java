package app.game.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one full move, with slot 0 for the first player's ply and slot 1 for the second's. Any
 * other index throws ArrayIndexOutOfBoundsException.
 */
public class MoveRecord {

  /**
   * Empty pair of plies.
   */
  public MoveRecord() {
  }

  /**
   * Get text of ply.
   * @param ply Index of half move(ply)
   * @return Notation of selected halfmove.
   */
  public String ply( int ply ) {
    return m_vPly[ply];
  }

  /**
   * Get alternatives of corresponding ply.
   * @param ply Selected ply move.
   * @return List of alternatives of ply.
   */
  public ArrayList<String> alternatives( int ply ) {
    // The cast is unchecked. A List that is not an ArrayList causes a ClassCastException here. The
    // result is null until alternatives are set.
    return (ArrayList<String>) m_vAlternatives[ply];
  }
  
  /**
   * Set alternatives for corresponding ply.
   * @param ply Selected ply.
   * @param alternatives List of alternatives
   */
  public void setAlternatives( int ply, List<String> alternatives ) {
    m_vAlternatives[ply] = alternatives;
  }
  
  /**
   * Set string notation for halfmove of move list
   * @param ply Actual ply counter
   * @param string String notation of ply
   */
  public void setPly( int ply, String string ) {
    m_vPly[ply] = string;
  }

  /**
   * Constructor for pair of plies.
   * @param ply0 First notation of ply of move list pair
   * @param ply1 Last notation of ply of move list pair
   */
  public MoveRecord( String ply0, String ply1 ) {
    m_vPly[0] = ply0;
    m_vPly[1] = ply1;
  }
  
  @SuppressWarnings("rawtypes")
  public List[] m_vAlternatives = { null, null }; 

  /**
   * The no-argument constructor leaves both plies null.
   */
  public String[] m_vPly = new String[2];
}
