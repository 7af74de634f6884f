package app.game.engine;

/**
 * Class for defining options and information for one opponent.
 *
 */
public class Opponent {

  /** Enum for type of opponent */
  public enum OpponentKind {
    CPU,
    Human,
    Bluetooth,
    Online
  };
  
  /**
   * Constructor.
   * @param kind Opponent type
   * @param position Position of opponent(e.g. differ between two local human opponents)
   */
  public Opponent( OpponentKind kind, byte position ) {
    // The position is a byte set by the caller. Per the field doc, it tells apart the two local
    // human players.
    this.kind = kind;
    this.position = position;
  }
  
  /** Player type */
  public OpponentKind kind;
  
  /** Position of this player (differ between the two local human player) */
  public byte position;
}
