package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import app.board.MorrisBoard;
import app.game.base.board.MorrisBoardView;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Test helpers: opens the game screen as the app does and plays on it by touching board points.
 */
final class Play
{
   static ActivityController<MorrisActivityGame> game(Intent intent)
   {
      ActivityController<MorrisActivityGame> controller = Robolectric.buildActivity(MorrisActivityGame.class, intent).setup() ;
      idle(300) ;
      return controller ;
   }

   /**
    * Runs the main looper for millis of fake time. Meanwhile, while the board animates a move (a loop
    * on the main thread that waits for the clock), a thread lets SystemClock run, as on a device; else
    * the clock stands still, so the computer's turn keeps its timing.
    */
   static void idle(long millis)
   {
      Thread main = Thread.currentThread() ;
      Thread clock = new Thread(() -> { try { while( true ) { Thread.sleep(1) ; if( Arrays.stream(main.getStackTrace()).anyMatch(e -> e.getMethodName().equals("drawMovement")) ) SystemClock.sleep(5) ; } } catch( InterruptedException e ) {} }) ;
      clock.start() ;
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis)) ;
      clock.interrupt() ;
   }

   static MorrisBoardView board(MorrisActivityGame activity)
   {
      return (MorrisBoardView) activity.m_gameView ;
   }

   static MorrisBoard position(MorrisActivityGame activity)
   {
      return (MorrisBoard) activity.m_gameView.gameStatus() ;
   }

   /** Touches a board point as a finger would: down, then up. */
   static void tap(MorrisActivityGame activity, int point)
   {
      MorrisBoardView view = board(activity) ;
      float x = view.m_BoardRect.left + view.m_vCaseCoords[point].x * view.m_nCaseSize ;
      float y = view.m_BoardRect.top + view.m_vCaseCoords[point].y * view.m_nCaseSize ;
      long now = SystemClock.uptimeMillis() ;
      for( int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP } )
      {
         MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0) ;
         view.dispatchTouchEvent(event) ;
         event.recycle() ;
      }
      idle(50) ;
   }

   /** Plays a move by touches: its origin (unless placed), its destination and the piece taken. */
   static void move(MorrisActivityGame activity, int from, int to, int taken)
   {
      if( from >= 0 ) tap(activity, from) ;
      tap(activity, to) ;
      if( taken >= 0 ) tap(activity, taken) ;
   }
}
