/*
 * Runs a Nine Men's Morris game screen on top of the shared GameActivity framework, which calls
 * back here for the engine, the board view, player bars, move-list adapter, layout ids and display
 * strings. createEngine and createGameView build the native engine and a game session chosen by
 * m_eGameMode, and the session and the view share one board model. Games are stored in a local
 * GameDatabase, and m_idGame links the game on screen to its row. openFile lists the saved games
 * for the current variant, and SavedGameClickHandler saves the running game before it loads a
 * chosen record or shows a dialog to open or delete one.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import game.prefs.BaseGameController;
import app.game.GameManager;
import app.game.activity.GameActivity;
import app.game.activity.PrepareAssetsTask;
import app.board.MorrisAppHelper;
import app.board.MorrisBoard;
import app.board.MorrisBoardStyle;
import app.game.base.board.MorrisBoardView;
import app.board.MorrisGameSession;
import app.board.MorrisSettings;
import app.board.MoveListAdapter;
import app.board.NormalGame;
import app.board.PlayerGame;
import app.board.TimedGame;
import app.game.engine.BarPlayerView;
import app.game.engine.BoardView;
import app.game.engine.GameMode;
import app.game.engine.GameSession;
import app.game.engine.MoveList;
import app.games.GameDatabase;
import app.games.GameListAdapter;
import app.games.GameRecord;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class MorrisActivityGame extends GameActivity implements GameManager
{
   /**
    * Filled in onCreate from the helper once the base layout is set up.
    */
   public AdView     mAdView ;

   /*************************************************************************************
      START : Overridden methods from GameActivity activity  
      ************************************************************************************/

   @Override
   public BaseGameController createEngine()
   {
      // The engine starts with the variant and level stored in settings and no starting notation.
      return new MorrisEngine(MorrisSettings.instance(this).getVariant(), MorrisSettings.instance(this).getLevel(), null) ;
   }

   @Override
   public BoardView createGameView(BaseGameController engine, Bundle savedInstanceState)
   {
      GameSession gameSession = null ;
      // The same board object goes to both the session and the view, so moves made through either
      // one change a single model.
      MorrisBoard dataBoard = new MorrisBoard(MorrisSettings.instance(this).getVariant()) ;

      // Single-player and Bluetooth sessions also take m_bHumanBegin, and the Bluetooth session is
      // the only one that gets the connection manager.
      switch( this.m_eGameMode )
      {
         case singlePlayer:
            gameSession = new MorrisGameSession(engine, dataBoard, 5000, m_bHumanBegin) ;
            break ;
         case twoPlayers:
            gameSession = new NormalGame(engine, dataBoard) ;
            break ;
         case bluetooth:
            gameSession = new TimedGame(engine, dataBoard, m_bHumanBegin, m_connManager_BT) ;
            break ;
         case analysis:
            gameSession = new PlayerGame(engine, dataBoard) ;
            break ;
         // An unsupported mode is traced without throwing, and null is returned so no view is
         // created.
         default:
            traceException(new Exception(), false, "createGameView - game mode "+m_eGameMode.toString()+"unavailable") ;
            return null ;
      }

      return new MorrisBoardView(MorrisSettings.instance(this).getVariant(), this, this, gameSession, dataBoard, savedInstanceState) ;
   }

   @Override
   public int[] getBarResIds()
   {
      int[] vBarsId ;
      // Every orientation other than landscape, undefined included, is treated as portrait.
      boolean bPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ;

      // Portrait returns two holder ids. Landscape returns four entries: the first two are 0 and
      // the last two are the top and bottom holders.
      if( bPortrait )
         vBarsId = new int[] { R.id.bar_left_holder, R.id.bar_right_holder } ;
      else
         vBarsId = new int[] { 0, 0, R.id.bar_top_holder, R.id.bar_bottom_holder } ;

      return vBarsId ;
   }

   @Override
   public ListAdapter createMoveListAdapter(MoveList movelist)
   {
      return new MoveListAdapter(this, movelist) ;
   }

   @Override
   public BarPlayerView createPlayerBar(String name, int teamColor, BarPlayerView.TimerKind timerKind)
   {
      return new MorrisBoardStyle(this, name, teamColor, timerKind) ;
   }

   @Override
   public int getBoardResIds()
   {
      return R.id.board_holder;
   }
   public int getTotGameResIds(){return R.id.game ;}
   public int resBoardHolder(){return R.id.board_holder ;}
   public int getRootLayoutResId() {return R.id.rootLayout;}
   @Override
   public int[] getLoadingResIds() {return null;}

   public String[] getPlayersNames()
   {
      return m_names ;
   }

   @Override
   public String getExitString()
   {
      return getString(R.string.exit) ;
   }
   @Override
   public String getGoBackToGameString()
   {
      return getString(R.string.goBackToGame) ;
   }
   @Override
   public String getRestartString()
   {
      return getString(R.string.restart) ;
   }

   @Override
   public int moveListResId(){ return R.id.moveList ; }
   @Override
   public int analysedMoveResId(){ return R.id.tvAnalysedMove ; }
   @Override
   public int analysedScoreResId(){ return R.id.tvAnalysedScore ; }
   
   @Override
   public String getEndGameGenericTitle()
   {
      return getString(R.string.endgameGenericTitle) ;
   }
   @Override
   public String getEndGameDrawTitle()
   {
      return getString(R.string.endgameDraw) ;
   }
   @Override
   public String getEndGamePlayerLoseTitle()
   {
      return getString(R.string.endgamePlayerLose) ;
   }
   @Override
   public String getEndGamePlayerWinTitle()
   {
      return getString(R.string.endgamePlayerWin) ;
   }

   public String getPlayerLoseWithComputerString() 
   {
      return getString(R.string.endgamePlayerLose);   
   }

   public String getPlayerWinWithComputerString() 
   {
      return getString(R.string.endgamePlayerWin);   
   }

   @Override
   public float scoreScale() {return 0.01f;}
   
   @Override
   public PrepareAssetsTask createPrepareAssets(){ return null ;}
   
   public int[] buttonResIds() {return new int[] { R.id.btnUndo, R.id.btnResign, R.id.btnOfferDraw, R.id.tbtnAnalyze, R.id.btnOpen, R.id.btnPrevMove, R.id.btnNextMove } ;}

   @Override
   public String getPlayerWinIn2PlayerModeString() 
   {
      return getString(R.string.endgamePlayerWinInformation);   
   }

   @Override
   public String getStringDraw()
   {
      return getString(R.string.draw);
   }
    /**
     * Neither the end-of-game hook nor the instruction text does anything on this screen.
     */
    @Override
    public void setEndedGame()
    {

    }
    public void setInstructions(String str){}

   /*************************************************************************************
                           END   OF OVERRIDDEN METHODS AND INNER CLASSES
    ************************************************************************************/

   /**
    * Default constructor.
    */
   public MorrisActivityGame()
   {
      super();
   }

   /**
    * Called when the activity is first created.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      // The layout is picked from the launching intent before the base onCreate inflates it, so
      // analysis mode gets its own layout.
      super.onCreate(savedInstanceState, selectLayout(), MorrisAppHelper.instance()) ;
      mAdView = MorrisAppHelper.instance().createAdView(this, false) ;
   }

   /**
    * Receives clicks on the saved-games list. It keeps the list dialog so it can close that dialog
    * once a game is loaded or deleted.
    */
   public class SavedGameClickHandler implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
   {
      public DialogInterface dialog ;
      public SavedGameClickHandler(DialogInterface d){dialog = d;}

      final MorrisActivityGame getActivity()
      {
         return MorrisActivityGame.this ;
      }
      /**
       * The row id is set first, so the next updateGameInDB writes to the loaded record's row and
       * not to the previous game's row. The names go to the two player bars, the board is rebuilt
       * from the stored notation, and the list dialog is closed if there is one.
       */
      public final void loadGameRecord(final GameRecord gr)
      {
         // load the selected saved game into the board
         m_idGame = gr.id ;
         m_names[0] = gr.player1 ;
         m_names[1] = gr.player2 ;
         for( int i = 0 ; i < 2 ; i++ ) this.getActivity().m_vBar[i].setName(this.getActivity().m_names[i]) ;
         this.getActivity().m_gameView.setFromNotation(gr.notation) ;

         if( dialog != null ) dialog.cancel() ;
         this.getActivity().updateMovesListView() ;
      }
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) 
      {
         // The running game is saved before it is replaced; without this step, moves made since
         // the last save would be lost.
         this.getActivity().updateGameInDB() ;
         loadGameRecord((GameRecord)parent.getAdapter().getItem(position)) ;
      }
      @Override
      public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) 
      {
         DialogInterface.OnClickListener onClickListener ;
         // The record is held in a final local so the anonymous button listener can use it after
         // this method returns.
         final GameRecord gr = (GameRecord)parent.getAdapter().getItem(position) ;

         onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int button) 
            {
               switch( button )
               {
                  case DialogInterface.BUTTON_POSITIVE: // open game
                     dialogInterface.cancel() ;
                     getActivity().updateGameInDB() ;
                     loadGameRecord(gr) ;
                  break ;
                  // Once the row is deleted, the list dialog is closed and openFile rebuilds a
                  // fresh list from the database, so the deleted game no longer appears.
                  case DialogInterface.BUTTON_NEGATIVE: // delete game.
                     dialogInterface.cancel() ;
                     new GameDatabase(getActivity()).delete(gr.id) ;
                     if( dialog != null ) dialog.cancel() ;
                     // update activity dialog.
                     getActivity().openFile(null) ;
                     break ;
                  case DialogInterface.BUTTON_NEUTRAL: // cancel
                     dialogInterface.cancel() ;
                  break ;
               }
            }
         } ;

         // build dialog.
         AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity()) ;
         builder.setTitle(R.string.gameDetails) ;

         LayoutInflater inflater = LayoutInflater.from(this.getActivity()) ;
         View layout = inflater.inflate(R.layout.dialog_game, (ViewGroup) findViewById(R.id.dialog_game_root)) ;
         ((TextView)layout.findViewById(R.id.tvPlayer1)).setText(gr.player1) ;
         ((TextView)layout.findViewById(R.id.tvPlayer2)).setText(gr.player2) ;
         // If there is no date or formatting fails, the date field keeps its inflated content.
         if( gr.date != null )
            try{ ((TextView)layout.findViewById(R.id.tvDate)).setText(DateFormat.getInstance().format(gr.date)) ; 
            }catch( Exception e ){}
         ((TextView)layout.findViewById(R.id.tvNotation)).setText(gr.notation) ;

         builder.setView(layout).setNegativeButton(R.string.deleteGame, onClickListener)
                                .setPositiveButton(R.string.openGame, onClickListener)
                                .setNeutralButton(R.string.cancel, onClickListener) ;
         AlertDialog alertDialog = builder.create() ;

         alertDialog.show() ;

         // Returning true consumes the long press, so the item does not also get a normal click
         // that would load the game at once.
         return true ;
      }
   }

   /**
    * Stores a new row for this game (names, variant, date); its id becomes the game's id.
    */
   @Override
   public long createGameInDB()
   {
      // The row is created with no notation yet, and the returned row id is used as the game's id.
      return new GameDatabase(this).insert(m_names[0], m_names[1], null, MorrisSettings.instance(this).getVariant().code, new Date()) ;
   }

   /**
    * Writes the names and the game's notation into its row.
    */
   @Override
   public boolean updateGameInDB()
   {
      // A negative id means the game has no row yet, and without a view there is no notation to
      // save; in both cases nothing is written.
      if( m_idGame < 0 || m_gameView == null )
         return false ;
      new GameDatabase(this).update(m_idGame, m_names[0], m_names[1], m_gameView.notation(), MorrisSettings.instance(this).getVariant().code) ;
      return true ;
   }

   @Override
   public void openFile(View v)
   {
      GameDatabase gdb = new GameDatabase(this) ;
      // Settings are read through the game view's context, so this needs m_gameView to exist. Only
      // games of the current variant are listed.
      final List<GameRecord> list = gdb.getTopList(0, MorrisSettings.instance(this.m_gameView.getContext()).getVariant().code) ;
      AlertDialog.Builder builder = new AlertDialog.Builder(this) ;

      builder.setTitle(R.string.selectGame) ;
      if( (list != null) && (list.size() > 0) )
      {
         ListView lv = new ListView(this) ;
         lv.setAdapter(new GameListAdapter(this, list)) ;
         builder.setView(lv) ;
         AlertDialog alertDialog = builder.create() ;
         // The handler gets the dialog so that loading or deleting a game can close it.
         SavedGameClickHandler listenerHandler = new SavedGameClickHandler(alertDialog) ;
         lv.setOnItemClickListener(listenerHandler);
         lv.setOnItemLongClickListener(listenerHandler);
         
         alertDialog.show() ;
      }
      else
      {
         // When the list is null or empty, a dialog shows the two stacked messages instead of the
         // list.
         LinearLayout ll = new LinearLayout(this) ;
         ll.setOrientation(LinearLayout.VERTICAL) ;
         int[] idTvMessage = new int[]{ R.string.noGamePresent, R.string.automaticallySavedGames } ;
         for( int i = 0 ; i < idTvMessage.length ; i++ )
         {
            TextView tv = new TextView(this) ;
            tv.setText(idTvMessage[i]) ;
            ll.addView(tv) ;
         }
         builder.setView(ll) ;
         AlertDialog alertDialog = builder.create() ;
         alertDialog.show() ;
      }
   }

   public int selectLayout()
   {
      int resId = R.layout.activity_game ;

      try
      {
         Bundle extras = getIntent().getExtras() ;
         // A missing extras bundle throws, and that exception is caught below. A missing key
         // defaults to mode code 0. Either way the normal game layout stays selected.
         GameMode eGameMode = GameMode.getMode(extras.getInt("eGameMode", 0));
         if( GameMode.analysis.equals( eGameMode) ) 
            resId = R.layout.activity_analysis ;
      }
      catch( Exception e )
      {
         traceException(e, false, "cannot select layout between analysis and game") ;
      }
      return resId ;
   }
   public String traceEventMsg()
   {
      String strVariant = "" ;
      // Returns an empty string if the variant lookup throws, so tracing never fails because of
      // this suffix.
      try { strVariant = " Rule:"+MorrisSettings.instance(this).getVariant().toString() ; }catch( Exception e ) {}
      return strVariant ;
   }
}
