/*
 * Bridges the Java game framework to a native Morris engine in the morrisEngine library. Calls
 * pass through native methods, and moves come back as ints that are unpacked into MorrisMove
 * objects, with a negative code meaning there is no move. The constructor creates the native
 * engine before setLevel, because setLevel also sends the clamped level to the native side and
 * keeps a Java copy in m_nLevel.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.util.Log;

import game.prefs.BaseGameController;
import app.board.GameVariant;
import app.board.MorrisMove;
import app.game.engine.GameState;
import app.game.engine.Move;

import java.util.ArrayList;
import java.util.Arrays;

public class MorrisEngine implements BaseGameController
{
   private native void createNativeEngine(int variant, int level, String notation) ;
   private native void runEngine() ;
   private native void prepareNativeEngine() ;
   private native int internalGetBestMoveIfPresent() ;
   private native int internalGetMove() ;
   public native void setComputing(boolean bComputing, boolean bSafeStop) ;
   public native void setPause(boolean bSetPause, boolean bSafeStop) ;
   public native void setStatus(GameState status, int changeKind) ;
   public native boolean bestMoveIsBookMove() ;
   public native boolean isDrawAcceptable(int scoreCenti) ;
   public native void exits() ;
   public final native int[] internalComputeMoveList() ;
   public final native void changePlayerToMove() ;
   public native int getCurrentScore() ;
   private final native int internalCheckWinDrawLose(boolean bCheckTerminatedGame) ;
   private native void setNativeLevel(int level) ;

   static
   {
      // A failed library load is logged and then rethrown, so the class cannot be initialised
      // without its native code.
      try { System.loadLibrary("morrisEngine") ; } catch( UnsatisfiedLinkError ule ) { Log.e("Engine_loadLibrary", Arrays.toString(ule.getStackTrace())) ; throw ule ; }
   }
   /**
    * Holds the level after clamping; it always lies between 0 and 100, so it fits in a byte.
    */
   public byte  m_nLevel ;
   
   public MorrisEngine(GameVariant eVariant, String notationStart)
   {
      // With no level given, the engine uses level 100, the top of the clamped range.
      this(eVariant, (short)100, notationStart);
   }
   public MorrisEngine(GameVariant eMorrisRules, short level, String notationStart)
   {
      createNativeEngine(eMorrisRules.code, level, notationStart) ;
      setLevel(level);
   }

   
   @Override
   public final int checkWinDrawLose(boolean bCheckTerminatedGame)
   {
      int nReturnWinLoseCode = internalCheckWinDrawLose(bCheckTerminatedGame) ;

      // Codes 1, 2 and 3 pass through unchanged; any other code, such as 7 or -1, becomes 0.
      switch( nReturnWinLoseCode )
      {
         case 1:
            return 1 ; // win
         case 2:
            return 2 ; // draw
         case 3:
            return 3 ; // lose
         case 0:
         default:
            return 0 ; // none
      }
   }

   @Override
   public final int computeMoveList(ArrayList<Move> arlMoves)
   {
      // Clearing first means the list holds only the moves for the current position, and its size
      // is returned as the count.
      arlMoves.clear() ;
      int[] arrCodeMoves = internalComputeMoveList() ;

      // arrCodeMoves[0] holds the number of moves, each following entry packs three bytes
      for( int i = 1 ; (arrCodeMoves != null) && (i <= arrCodeMoves[0]) ; i++ )
      {
         arlMoves.add(new MorrisMove(
               (byte)(arrCodeMoves[i] & 0xFF),
               (byte)((arrCodeMoves[i]>>8) & 0xFF),
               (byte)((arrCodeMoves[i]>>16) & 0xFF)));
      }
      return arlMoves.size() ;
   }

   @Override
   public Move getBestMoveIfPresent()
   {
      int codeMove = internalGetBestMoveIfPresent() ;
      // Returns null when there is no best move yet, and otherwise unpacks the code the same way
      // as computeMoveList.
      if( codeMove < 0 )
         return null ;
      else
         return new MorrisMove((byte)(codeMove & 0xFF), (byte)((codeMove>>8) & 0xFF), (byte)((codeMove>>16) & 0xFF)) ;
   }

   @Override
   public int getLevel()
   {
      return m_nLevel ;
   }

   @Override
   public Move getMove()
   {
      // Any exception is logged and rethrown as an Error that keeps only the message.
      try{
         int codeMove = internalGetMove() ;
         if( codeMove < 0 )
            return null ;
         else
            return new MorrisMove((byte)(codeMove & 0xFF), (byte)((codeMove>>8) & 0xFF), (byte)((codeMove>>16) & 0xFF)) ;
      }catch( Exception e )
      {
         Log.e(MorrisEngine.class.getSimpleName(), e.getMessage()!=null? e.getMessage(): e.toString());
         throw new Error(e.getMessage()) ;
      }
   }

   @Override
   public void prepareEngine()
   {
      this.prepareNativeEngine() ;
   }
   @Override
   public void run()
   {
      // Blocks for as long as the native engine runs. A native Error is logged and rethrown, so
      // the exit log line only appears on a normal return.
      try{this.runEngine();}
      catch( Error e )
      {
         Log.e(MorrisEngine.class.getSimpleName(), e.getMessage()!=null? e.getMessage(): e.toString());
         throw new Error(e.getMessage()!=null? e.getMessage(): e.toString()) ;
      }
      Log.i("java engine run", "exit") ;
   }

   @Override
   public void setLevel(int nLevel)
   {
      // For example, 150 becomes 100 and -3 becomes 0, so the byte cast below cannot overflow.
      nLevel = Math.max(0, Math.min(100, nLevel));

      this.m_nLevel = (byte)nLevel ;

      this.setNativeLevel(nLevel);
   }
}
