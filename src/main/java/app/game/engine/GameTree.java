package app.game.engine;

import android.util.Log;

import app.game.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Game tree.
 * This class implements a tree to support the game flow. Every node on the tree stands for a half move in the
 * game. A node is a structural element of the tree, containing references to its parent, children, and sibling
 * nodes.
 *
 */
public abstract class GameTree {

  /**
   * Data structure for tree element (node).
   * Sub tree reference: The element has a linked list with references to next sibling. Every sibling
   * holds a reference to the parent node and to the first sibling of the linked list.
   *
   */
  public class Node {
    /**
     * Constructor of node.
     * The node is its own first sibling until it is linked into a sibling list.
     * @param move Move on this node.
     */
    public Node( Move move ) {
      // The node starts as its own first sibling, so addSibling() on a node not yet linked into a
      // list begins its search at the node itself. The root is built this way with a null move.
      m_firstSibling = this;
      m_move = move; 
    }

    /**
     * Add child node.
     * @param m Move option on sub tree
     * @param currentLine Mark the child as current line
     * @return Node on sub tree, child or sibling node.
     */
    public Node addChild( Move m, boolean currentLine ) {
      // The first child gets the currentLine flag as given. It has no siblings yet, so no other
      // flag needs clearing.
      if ( m_child==null ) {
        // add move as first child
        m_child = new Node( m );

        // Set child backward links back to parent
        m_child.m_parent = this;

        // Set current line flag to parameter
        m_child.m_currentLine = currentLine;

        // Return created child element
        return m_child;
      } 

      // Nodes from this node are already available, so add move as sibling node
      Node node = m_child.addSibling( m );
      
      // With currentLine false, every flag stays as it was. A node that is found again keeps its
      // old flag, and a newly created sibling starts unflagged.
      if ( currentLine ) {
        // Set current line flag for this move
        // First, unset current line flag for all siblings
        for ( Node n = m_child; n!=null; n=n.sibling() )
          n.m_currentLine = false;

        // Now set current line flag for current child
        node.m_currentLine = true;
      }

      // Return corresponding child/sibling element
      return node;
    }

    /**
     * Add a sibling node with move.
     * addSibling() forms a wrapper, to ensure that addSiblingRecursion always gets reference of the
     * first sibling on sibling list. So search is the efficientest one.
     * @param m Move option on sub tree
     * @return Node for sub tree (found sibling)
     */
    public Node addSibling( Move m ) {
      // The search always starts at the head of the list, so every existing sibling is compared
      // with equals(). An equal move returns that node instead of adding a duplicate.
      return m_firstSibling.addSiblingRecursion( m );
    }

    /**
     * Add a sibling node with move recursive.
     * This method should only be triggered from addSibling, which makes sure that this is the first
     * sibling node on the list.
     * @param m Move option on sub tree
     * @return Node for sub tree (found sibling)
     */
    public Node addSiblingRecursion( Move m ) {
      // Check if this move matches
      if ( m_move.equals(m) == true )
        return this;
      
      // No it doesn't. Check next sibling
      if ( m_sibling!=null )
        return m_sibling.addSiblingRecursion( m );
      
      // No more siblings available so create a new one
      Node node = new Node( m );
      // The new node shares the parent and the list head with the others. gotoParent() and later
      // addSibling() calls from it then work like those from any other sibling. The recursion goes
      // one level deeper for each sibling passed.
      m_sibling = node;
      node.m_parent = m_parent;
      node.m_firstSibling = m_firstSibling;

      // Return this move as new element of sub tree
      return node;
    }

    /**
     * return child node link.
     * @return Child element in tree.
     */
    public Node child() {
      return m_child;
    }

    /**
     * Clear all references, used for node clearing.
     */
    public void clear() {
      // Only this node's links are dropped. Nodes that were below it are no longer reachable from
      // it.
      m_parent = null;
      m_child = null;
      m_sibling = null;
      m_move = null;
    }

    /**
     * Clear child node(s) link
     */
    public void clearChild() {
      // Dropping the child link removes the whole subtree, with every alternative child and its
      // lines.
      m_child = null;
    }

    /**
     * Check if this node is defining current line.
     * @return true: this is current line, false: no, current line goes thru a sibling child.
     */
    public boolean currentLine() {
      return m_currentLine;
    }

    /**
     * Goto child node.
     * Go to child node which has currentLine() flag set, which explains the line according current 
     * selected node (m_currentNode, this).
     * @return Child tree (current line)
     */
    public Node gotoChild() {
      // Search for line which is flagged as actual line
      for ( Node n=child(); n!=null; n = n.sibling() )
        if ( n.currentLine() == true )
          return n;
      
      // Nothing found; perhaps first call or error (no childs available);so return child node, anyway
      return child();
    }

    /**
     * return move in this node.
     * @return Move in node
     */
    public Move move() {
      return m_move;
    }

    /**
     * return sibling element.
     * @return Sibling node element
     */
    public Node sibling() {
      return m_sibling;
    }

    /**
     * Find and return child node of current node, indexed by index number.
     * @param index Index number of child node.
     * @param currentLine Select current line in game tree
     * @return Child node link.
     */
    public Node gotoChild( int index, boolean currentLine ) {
      // Check if childs are available
      if ( m_child == null )
        return null;
      
      // Go thru all childs. return node which matches index
      Node node = m_child;
      // The loop visits every sibling even after the match, so with currentLine set all other
      // flags are cleared. A negative or too large index returns null; with currentLine set, it
      // also leaves every flag cleared.
      Node found = null;
      int i = 0;
      while ( node != null ) {
        // Check if select current line parameter is set
        if ( currentLine == true )
          node.m_currentLine = ( i==index );

        // Check for search index number
        if ( i==index )
          found = node;
        
        // Go to next sibling
        node = node.sibling();
        
        // Increase reference index number
        i++;
      }
      
      // Return found child node element (might be null)
      return found;
    }

    /** Parent node (backward tree link) */
    public Node m_parent = null;
    
    /** Child node (forward node link) */
    public Node m_child = null;
    
    /** Sibling node (next child or option) */
    public Node m_sibling = null;
    
    /** First sibling node
     *  This element is used to ensure that addSibling() invokes addSiblingRecursion on the first
     *  node on the linked list. Only then the search for next sibling node is fast and efficient. */
    public Node m_firstSibling = null;
    
    /** Actual move which executed thru this node */
    public Move m_move = null;

    /** Current line in game tree, which is played right now */
    public boolean m_currentLine = false;
  }

  /**
   * GameTree constructor
   */
  public GameTree() {
    // The root holds no move. Notation output starts at its first child, so the root itself is
    // never printed.
    m_root = new Node( null );
    m_current = m_root;
  }

  /**
   * Clear game tree.
   */
  public void clear() {
    m_root.clear();
    // After clear() the root has no children and becomes the current node.
    m_current = m_root;
  }

  /**
   * return current node in game tree.
   * @return Current node in game tree
   */
  public Node current() {
    return m_current;
  }

  /**
   * Goto child and create it, if it doesn't exists.<p>
   * Goes down one level with the current game tree. If a child with the same move is already
   * available, it is used; otherwise the move is added as new child or sibling.
   * @param move Move option on sub tree
   * @param currentLine If flag is set, the child is marked as current line.
   * @return Child tree (current line)
   */
  public Node gotoChild( Move move, boolean currentLine ) {
    // Goto child, either already existing or newly created
    m_current = m_current.addChild( move, currentLine );
    return m_current;
  }

  /**
   * Goto child of the selected sub tree move of current node.
   * This method uses the m_currentLine flag to determine sub tree branch.
   * @return New sub tree of current selected move is set as new current move.
   */
  public Node gotoChild() {
    m_current = m_current.gotoChild();
    return m_current;
  }

  /**
   * Find and return child node of current node, indexed by index number.
   * @param index Index number of child node.
   * @param currentLine Select current line in game tree
   * @return Child node link.
   */
  public Node gotoChild( int index, boolean currentLine ) {
    // When no child matches the index, m_current becomes null.
    m_current = m_current.gotoChild( index, currentLine );
    return m_current;
  }

  /**
   * Goto parent node from current one.
   * @return Current game tree element.
   */
  public Node gotoParent() {
    // Set parent node as new current node
    Node parent = m_current.m_parent;
    // At the root there is no parent, so the current node stays the root.
    if ( parent != null )
      m_current = parent;
    
    return m_current;
  }

  /**
   * Goto root/start position in tree.
   */
  public void gotoRoot() {
    m_current = m_root;
  }

  /**
   * Add a sibling node (option) in game tree. The sibling is added in current tree.
   * If sibling with same move is already existing, that one is used and nothing is inserted.
   * @param move Move option on sub tree
   * @return Node for sub tree (found sibling)
   */
  public Node gotoSibling( Move move ) {
    // add Sibling node in current node
    m_current = m_current.addSibling( move );
    
    // The found or created sibling becomes current. No currentLine flag is changed here.
    return m_current;
  }

  /**
   * Check if current move has childs/sub tree.
   * @return true = tree moves childs/sub trees are available, false = no sub trees available for current move.
   */
  public boolean hasChild() {
    return m_current.child()!=null;
  }

  /**
   * Determine all moves that have been played till current position.
   * @return Array of moves already played.
   */
  public Vector<Move> movesToCurrent() {
    // The moves are collected down from the root, taking on each level the sibling that the current
    // node lies below (or is). Example: on the line e4 e5 Nf3 with the current node at e5, the
    // result is [e4, e5], whichever siblings are flagged as current line.
    Vector<Move> moves = new Vector<Move>();
    
    // Check first if current node is root
    if ( m_current == m_root )
      return moves;
    
    // Try to find current line and get the moves of the current line
    Node node = m_root.child();
    while ( node != null ) {
      // Search for sibling, which leads to the current node
      Node nodeCurrent = node;
      while ( nodeCurrent != null ) {
        // Check if the current node is this one or lies below it
        Node up = m_current;
        while ( up != null && up != nodeCurrent )
          up = up.m_parent;
        if ( up == nodeCurrent ) {
          // Current node is found on those sibling. Therefore return this activ node as activ one on this level
          node = nodeCurrent;
          break;
        }
        
        // Continue with next sibling
        nodeCurrent = nodeCurrent.sibling();
      }
      
      // The active move is found. Collect move, go to next node
      moves.add( node.move() );
      
      // Check if this is the current node
      if ( node == m_current )
        // Yes, return collected moves
        return moves;
      
      // Node is not yet current node
      // So use access child move and go deeper.
      node = node.child();
    }
    
    // Return collected moves
    return moves;
  }

  /**
   * Get notation from game tree.<p>
   * @param state Game status for getting game board before tree start position
   * @return Game notation covering the complete game tree (full moves notation).
   */
  public String notation( GameState state ) {
    // Check if moves/model is available
    if ( m_root.child()==null )
      return null;

    // Try to clone game state, to build up notation with moves and without corresponding game
    // to current tree position
    GameState gameStateBuild = null;
    try {
      // A clone is used because buildNotation() applies moves to the state it gets; the caller's
      // state stays unchanged.
      gameStateBuild =  (GameState) state.clone();
    } catch ( CloneNotSupportedException e ) {
      Log.e( "Notation", "Status do not implement clone() method!" );
      return null;
    }

    // Save current position of tree
    Node nodeCurrent = m_current;
    
    // Build up AN notation
    String notation = buildNotation( m_root.child(), gameStateBuild, 0 );

    // Restore current tree position
    m_current = nodeCurrent;
    
    // Return notation
    return notation;
  }

  /**
   * Give game notation of current tree
   * @param moveList moveList to be used (create new one, if null)
   * @param state Game status for getting game board before tree start position
   * @return Notation of game
   */
  public MoveList notationGame( MoveList moveList, GameState state ) {
    // Create new move list or clear it
    if ( moveList == null )
      moveList = new MoveList();
    else
      moveList.clear();
    
    // Check if moves/model is available
    if ( m_root.child()==null )
      return moveList;
    
    // Build up AN notation
    buildNotationGame( moveList, m_root.child(), state, 0 );
    
    return moveList;
  }

  /**
   * Set current node for this tree.
   * @param node Node to be set as current game tree position.
   */
  public void setCurrent( Node node ) {
    m_current = node;
  }
  
  /**
   * Abstract method to be overridden by inheriting game tree class.
   * @param activity Activity
   * @param notation Notation to be set as trees moves.
   * @param state Game status for getting game board before tree start position
   */
  public abstract void setFromNotation( BaseActivity activity, String notation, GameState state );
  
  /**
   * Undo one operation (on tree).<br>
   * Undo one operation by going to the current nodes parent node and removing its child nodes.
   */
  public void undoMove() {
    // Eliminate move from tree
    gotoParent().clearChild();
  }
  
  
  /**
   * Recursively build up move/option notation string.<p>
   * A game notation in algebraic notation (AN) is build up for game (moves) represented by the
   * tree.<br>
   * E.g.: <code>1. e4 e5 2. Nf3 Nc6 3. Bb5 Rb8 (3. ... a6 4. Ba4 Nf6 (4. ... d6 5. O-O)) b1=Q</code>
   * <p>
   * Notation is build up recursively. Every sub tree/option add to notation by recursive call.
   * @param node Actual node in tree to get move.
   * @param state Game state for converting move to notation, and holding actual move state in notation 
   * creation.
   * @param ply Actual ply (counting both players moves).
   * @return Notation string for sub game tree.
   */
  private String buildNotation( Node node, GameState state, int ply ) {
    // A null node yields an empty string, which ends a recursion step.
    String notation = "";

    // Run thru list of moves
    while ( node != null ) {
      // build up ply and number
      boolean isWhite = ( ply%2 == 0 );
      // Only even plies get a move number, as ply/2+1. For example ply 0 gives "1. " and ply 2
      // gives "2. ". Odd plies, and a variation that starts on one, carry no number.
      if ( isWhite )
        notation = notation.concat( String.valueOf( ply/2+1 ) ).concat( ". " );

      // add move with space
      notation = notation.concat( node.move().toNotation( state ) ).concat( " " );

      // Check for sibling, to be added into braces
      if ( node.sibling()!=null ) {
        try {
          // The variation is built on a copy taken before this node's move is applied. It
          // therefore starts from the same position as the move it replaces. The recursive call
          // also handles the following siblings and nests their parentheses. If cloning fails, the
          // variation is left out without notice.
          GameState copyState = (GameState) state.clone();

          // Add opening brace
          notation = notation.concat( " ( " );
          
          // recursively create options/sibling lines
          notation = notation.concat( buildNotation( node.sibling(), copyState, ply ) );

          // Add closing brace
          notation = notation.concat( " ) " );
        } catch ( CloneNotSupportedException e ) {
          // Simply do nothing
        }
      }

      // add move on game state
      state.applyMove( node.move() );
      
      // Go to next move node
      node = node.child();
      // The ply counts up once per tree level along the line that is followed.
      ply++;
    }
    
    return notation;
  }

  /**
   * Recursively build up move list.<p>
   * @param moveList Move list to be filled. 
   * @param node Actual node in tree to get move.
   * @param state Game state for converting move to notation, and holding actual move state in notation 
   * creation.
   * @param ply Actual ply (counting both players moves).
   */
  private void buildNotationGame( MoveList moveList, Node node, GameState state, int ply ) {
    // Clone given state and reset it
    GameState stateClone = null;
    try {
      // The clone is reset before use, so every notation is converted from the reset position and
      // not from the given state's current position.
      stateClone = (GameState) state.clone();
      stateClone.reset();
    } catch ( CloneNotSupportedException e ) {
      e.printStackTrace();
    }
    
    // Run thru list of moves
    while ( node != null ) {
      // Create a list of move variants (moves)
      ArrayList<String> variants = new ArrayList<String>();
      
      // Collect all move variants
      String moveStandard = null;
      // If no sibling is flagged, the walk goes on below the first sibling.
      Node nodeCurrent = node;
      while ( node != null ) {
        // Add move of this node to list of variants
        variants.add( node.move().toNotation( stateClone ) );
        
        // Check if this node is the sub tree indicated by current node flag
        if ( node.currentLine() == true ) {
          // Store alternative as standard (selected) move
          moveStandard = variants.get( variants.size()-1 );
          // Only the followed move is applied (the first one, below, if none is flagged). The next
          // ply is then converted from the position on the selected line.
          stateClone.applyMove( node.move() );
          
          // Collect move list from current node in tree
          nodeCurrent = node;
        }
        
        // Go to next variant/move
        node = node.sibling();
      }
      
      // Goto next ply and get next tree move/node
      node = nodeCurrent.child(); 
      
      // Without a flagged sibling the first one is followed, so its move is the one applied
      if ( moveStandard==null ) {
        moveStandard = variants.get( 0 );
        stateClone.applyMove( nodeCurrent.move() );
      }
      
      // Check which ply
      if ( ply%2 == 0 )
        // Even, first ply, ply 0
        moveList.moves().add( new MoveRecord( moveStandard, "..." ) );
      else
        // Uneven, second ply
        moveList.lastMove().setPly( 1, moveStandard );
      
      // Check if variants are available
      if ( variants.size()>1 )
        moveList.lastMove().setAlternatives( ply % 2, variants );
      
      // Go to next ply
      ply++;
    }
  }

  /** Root node in game tree, starting point. */
  public Node m_root;

  /** Current node in game tree from where tree operation is executed. */
  public Node m_current;
}
