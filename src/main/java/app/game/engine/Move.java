package app.game.engine;

/**
 * Class Move for move abstraction.<br>
 * The move represents chess/game specific move operation and offers several conversion methods
 * like conversion to notation and back.
 *
 */
public abstract class Move {
  /**
   * Check if two moves are equal, in terms of comparing their object states.
   * @param object Object to compare
   * @return true, if both move represent same move.
   */
  abstract public boolean equals( Object object );

  /**
   * Clear operation.<br>
   * This function clears the move. The purpose of that is to put it in an invalid state, so setFromString()
   * can set a valid move.
   */
  abstract public void clear();

  /**
   * Executes clone.
   */
  public abstract Object clone();
  
  
  /**
   * Test if move is valid.
   * @return true, if move is valid; consistency check of move object. False, invalid move.
   */
  abstract public boolean isValid();

  /**
   * Rotate move in status by 180 degrees
   */
  abstract public void rotate( Object object );
  
  
  /**
   * Set the move from string notification.
   * @param text Move text representation.
   * @return true, if the move represented by the string was valid.
   */
  abstract public boolean setFromString( String text );

  /**
   * Convert move to text notification.<br>
   * @return Move notation as text.
   */
  abstract public String toString();

  /**
   * Convert move to notation.<br>
   * By default the text representation of the move is returned; subclasses may use the given
   * status to build the notation.
   * @param state Status/Game board state in status string representation
   * @return Move in notation
   */
  public String toNotation( Object state ) {
    // By default the state is ignored and toString() is returned, so the text is the same in every
    // position. GameTree passes the game state, cloned and advanced along the line being written.
    return toString();
  }
}
