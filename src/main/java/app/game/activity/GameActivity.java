/*
 * Hosts a board-game screen that a subclass specializes by supplying layout ids, the engine, the
 * board view, the player bars, the move-list adapter and an asset-copy task. onCreate reads the
 * mode, names and saved bundles from either the saved state or the launch extras, and hides the
 * buttons the mode doesn't use. It then calls startNewGame, which tears down any previous game,
 * fills in names, and finishes either at once or after an asset copy reports back through the
 * static handler. startNewGameFinalize starts the engine on its own thread, builds the board and
 * bars, lays them out once the root view has a size, and starts play after a short delay.
 * Lifecycle callbacks pause, resume and tear down the engine and board, and the back key asks
 * before quitting.
 */
package app.game.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import bitmaps.BitmapUtils;
import game.prefs.BaseGameController;
import app.bluetooth.ConnectionManager;
import bluetooth.MessageChannel;
import app.game.engine.BarPlayerView;
import app.game.engine.BoardView;
import app.game.engine.GameMode;
import app.game.engine.MoveList;
import app.games.GameDatabase;
import app.games.GameRecord;
import app.resources2.StringRes;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public abstract class GameActivity extends BaseActivity {

    /**
     * Created by createEngine in startNewGameFinalize and run on m_engineThread; it is null before
     * that, while assets are copying, and after reset.
     */
    public BaseGameController m_engine = null;
    /**
     * Set only in bluetooth mode, from BaseBluetoothGameActivity. quitGame uses it to send the
     * leave message and close the game connection.
     */
    public ConnectionManager m_connManager_BT;
	
	/**
	 * In single-player mode this says whether the human moves first. It picks the names slot for
	 * the human and, through m_bBeginIsTop, which bar sits on top. It is forced true for a
	 * two-player game launched from extras.
	 */
	public boolean m_bHumanBegin = true;
	/**
	 * When set, a fresh game with no saved board state swaps sides on a coin flip in startNewGame.
	 */
	public boolean m_bRandomBegin;
	
	public GameMode m_eGameMode;
	/**
	 * Index 0 names bar 0 (white) and index 1 names bar 1 (black). Both stay null until
	 * startNewGame fills defaults; names already present are kept.
	 */
	public String[] m_names = new String[]{null,  null};
	
	/**
	 * Read from the extras with 0 as the default when the key is absent.
	 */
	public Long m_nidOnlineMatch;
	
	/**
	 * Weak, so the static handler and instance() don't keep a destroyed screen in memory; each
	 * onCreate points it at the newest screen.
	 */
	public static WeakReference<GameActivity> s_instance = new WeakReference<GameActivity>(null);
	
	public static GameActivity instance() { return s_instance.get(); }
	
	/**
	 * Derives the player-bar height from the root game layout's size and hands it to putGameViews.
	 * It returns false only in portrait when the root isn't measured yet, so the caller can retry
	 * after layout.
	 */
	private boolean measureAndPutGameViews() {
		
		// Analysis mode bases its bars on 30dp instead of 50dp.
		final int minBarHeight = m_eGameMode == GameMode.analysis ? 30 : 50;
		
        View totalLinearLayout = findViewById(getTotGameResIds());

        final int barHeight = BitmapUtils.dpi2px(this, minBarHeight);
        
        boolean success = true;
	
        final int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
    			
			int height = 0;
				
			if (totalLinearLayout.getHeight() > 0) {
				
				float ratio = 2.1f;
				
				// Landscape bars take the root height divided by 2.1, capped at barHeight. For
				// example, a 600px root with a 150px barHeight gives 285, capped to 150.
				height = (int)((float)totalLinearLayout.getHeight() / ratio ) ;
				
				height = Math.min(height, barHeight);
				
			} else {
				
				height = barHeight;
			}
			
    		putGameViews(0, height, false);
    		
    	} else {
    		
    		int[] barResIds = getBarResIds();
			
			// Fewer than four bar containers means only the two side slots exist. Four or more add
			// a top and bottom pair.
			boolean bMobile = barResIds.length < 4;
			
    		int height = barHeight;
    		
    		if (totalLinearLayout.getHeight() > 0 && totalLinearLayout.getWidth() > 0) {
				
    			// This is the height left over beyond the width. On a two-bar layout each bar gets
    			// half of it.
    			int extra = Math.max(0, totalLinearLayout.getHeight() - totalLinearLayout.getWidth());
    			
    			if (!bMobile) extra /= 2;
    			
    			// These branches pull extra toward the 0.8 to 1.2 × barHeight band by averaging it
    			// with the nearer bound. When even two bars can't fit, they add 0.6 × barHeight
    			// and fall back to one bar. For example, with a 1000×800 root, barHeight 150 and
    			// four slots: extra = 200/2 = 100, 100 < 120, so (100+120)/2 = 110.
    			if (extra * 2 < barHeight) {
    				extra = (int)(extra + barHeight * 0.6f);
    				
    				// not enough room for two bars: use a single one
    				bMobile = true;
    				
    			} else if (extra < 0.8f * barHeight) {
    				extra = (int)((extra + 0.8f * barHeight) / 2);
    				
    			} else if (extra > 1.2f * barHeight) {
    				extra = (int)((extra + 1.2f * barHeight) / 2);
    			}
    				
    			// Above 1.8 × barHeight the height snaps to exactly 2 × barHeight. With barHeight
    			// 150, an averaged extra of 190 stays 190, while 300 becomes 300.
    			if (extra > barHeight * 1.8f) {
    				height = (int)(barHeight * 2.0f);
    			} else {
    				height = extra;
    			}
    		} else {
    			// The root has no size yet, so the bars keep barHeight. The false return makes
    			// startNewGameFinalize run this again after the next global layout.
    			success = false;
    		}
    		

			// The full root height is passed so that putGameViews can give the board whatever the
			// bars leave.
			putGameViews(totalLinearLayout.getHeight(), height, bMobile);
        }
        
        return success;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, int layout, ActivityHelper helper) {
    
        // Published first, so an asset-copy message that arrives later reaches this screen through
        // instance().
        s_instance = new WeakReference<GameActivity>(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 		     WindowManager.LayoutParams.FLAG_FULLSCREEN);			
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        super.onCreate(savedInstanceState, layout, helper);
        
        // The loading views stay visible until the delayed start in startNewGameFinalize hides
        // them.
        showLoading(true);
        
        setButtonsClick();
		
        Bundle extraData = getIntent().getExtras();
        
    	// A recreated screen takes its board and bar states, game id and names from its saved
    	// bundle, and only the mode from the launch extras. If the extras are null, the read
    	// throws and the mode falls back to singlePlayer.
    	if (savedInstanceState != null) {
    		
    		m_vGameSavedState[0] = savedInstanceState.getParcelable("GameStatus");
    		
    		m_bHumanBegin = savedInstanceState.getBoolean("bHumanBegin");
    		
    		m_bRandomBegin = savedInstanceState.getBoolean("randomBegin");
    		
    		m_vGameSavedState[1] = savedInstanceState.getParcelable("Bar1Status");
    		m_vGameSavedState[2] = savedInstanceState.getParcelable("Bar2Status");
    		
    		// A restored id other than -1 stops startNewGameFinalize from creating a new database
    		// row.
    		m_idGame = savedInstanceState.getLong("gameId");
    		
    		m_names[0] = savedInstanceState.getString("sNamePlayer1");
    		m_names[1] = savedInstanceState.getString("sNamePlayer2");
    		
    		try	{
    			m_eGameMode = GameMode.getMode(extraData.getInt("eGameMode", 0));
    		}
    		catch (Exception e) {
    			m_eGameMode = GameMode.singlePlayer;
    			traceException(e, false, "cannot obtain gamemode");
    		}
    		
    	} else if (extraData != null) {
    		
    		try	{
    			// On a fresh launch a board state may arrive in the extras, as
    			// startActivity_1PlayerModeFromPosition sends it, while the bar states stay null.
    			m_vGameSavedState[0] = extraData.getParcelable("GameStatus");
    			m_eGameMode = GameMode.getMode(extraData.getInt("eGameMode", 0));
    		}
    		catch (Exception e) {
    			m_eGameMode = GameMode.singlePlayer;
    			traceException(e, false, "cannot obtain gamemode");
    		}
    		
    		// A two-player game on one device always has the human begin.
    		m_bHumanBegin = m_eGameMode == GameMode.twoPlayers ? true : extraData.getBoolean("bHumanBegin", true);
    		
    		m_bRandomBegin = extraData.getBoolean("randomBegin");
    	}
    	
    	if (extraData != null) {
    		
    		// Only networked modes take names from the extras, and these override restored ones;
    		// other modes get their names in startNewGame.
    		if (m_eGameMode == GameMode.online || m_eGameMode == GameMode.bluetooth) {
    			m_names[0] = extraData.getString("sNamePlayer1");
    			m_names[1] = extraData.getString("sNamePlayer2");
    		}
    		
    		m_nidOnlineMatch = extraData.getLong("nidOnlineMatch", 0);
    		
    	}
    	
    	// Each mode hides the buttons it doesn't use. Analysis drops undo, resign and draw;
    	// bluetooth and online drop analysis, move navigation, open and undo; the rest drop
    	// analysis, navigation and open. The array is indexed by ButtonAction ordinal without a
    	// length check here, and a zero id marks a slot the layout lacks.
    	if (buttonResIds() != null) {
    		
    		int[] unUsedButtons = m_eGameMode == GameMode.analysis ? 
    							 new int[]{buttonResIds()[ButtonAction.undo.ordinal()],
    		                               buttonResIds()[ButtonAction.userResign.ordinal()],
    		                               buttonResIds()[ButtonAction.offerDraw.ordinal()],
    		                              } :
    		                      m_eGameMode == GameMode.bluetooth || m_eGameMode == GameMode.online ?
    		                      new int[]{buttonResIds()[ButtonAction.analyse.ordinal()],
    				                        buttonResIds()[ButtonAction.prevMove.ordinal()],
    				    	            	buttonResIds()[ButtonAction.nextMove.ordinal()],
    				    	            	buttonResIds()[ButtonAction.open.ordinal()],
    		                                buttonResIds()[ButtonAction.undo.ordinal()],
    	 			    	            	} :
    	 			    	          new int[]{buttonResIds()[ButtonAction.analyse.ordinal()],
    	 				                        buttonResIds()[ButtonAction.prevMove.ordinal()],
    	 				    	            	buttonResIds()[ButtonAction.nextMove.ordinal()],
    	 				    	            	buttonResIds()[ButtonAction.open.ordinal()]
    	 				    	             };
    	 			
    		// Outside analysis mode the analysed-move and score labels are hidden.
    		if (m_eGameMode != GameMode.analysis) {
    			
    			int[] resIds = new int[] {analysedMoveResId(), analysedScoreResId()};
    			
    			for (int resId : resIds) {
    				
    				if (resId != 0) {
    					
    					TextView analysisText = (TextView)findViewById(resId);
    		        	
    		        	if (analysisText != null) {
    		        		analysisText.setVisibility(View.GONE);
    		        	}
    				}
    			}
    		}
    		
    		for (int bId : unUsedButtons) {
    			
    			if (bId != 0) {
    			
    				Button btn = (Button)findViewById(bId);
    				
    				if (btn != null) {
    					
    					btn.setVisibility(View.GONE);
    				}
    			}
    		}

    	}
        
    	// Only bluetooth mode keeps a connection manager. Online mode just reports an exception
    	// and leaves the field as it was.
    	switch (m_eGameMode) {
    	case singlePlayer: 
    	case twoPlayers: {
    		m_connManager_BT = null;
    	}
    	break;
    	case bluetooth: {
    		m_connManager_BT = BaseBluetoothGameActivity.getConnectionManager();	
    	}	
    	break;
    	case online: {
    		traceException(new Exception("online game not implemented"), true);
    	}
    	break;
    	default: {
    		m_connManager_BT = null;
    	}
    	}
    	
    	// Hardware volume keys control the music stream while this screen is in front.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
    	// Passing the field itself lets startNewGame keep the restored bundles as they are.
    	startNewGame(m_vGameSavedState);
    }
	
	/**
	 * Attaches a fresh adapter over the board's notation list; a layout without a move list is
	 * skipped.
	 */
	private void prepareMoveList(MoveList moves) {
		
		ListView movesListView = (ListView)findViewById(moveListResId());
		
    	if (movesListView != null) {
    		
    		movesListView.setAdapter(createMoveListAdapter(moves));
    	}
	}
	
	/**
	 * Empties every bar container and places the two bars. On a single-bar or two-slot layout, bar
	 * 0 goes to the left slot and bar 1 to the right. On a double-bar layout they go to slots 2
	 * and 3. The board gets globalHeight minus the bars. Bars and board must already exist.
	 */
	private void putGameViews(int globalHeight, int playerBarHeight, boolean singleBar) {
		
		int[] barResIds = getBarResIds();
		
		for (int idRes : barResIds) {
		
			ViewGroup barContainer = (ViewGroup)findViewById(idRes);
			
			if (barContainer != null) {
				
				// This runs a second time when the first measure found no size, and a view that
				// still has a parent can't be added again, so the containers are emptied first.
				barContainer.removeAllViews();
			}
		}
		
    	final int numPlayerBars = 2;
    	
    	int[] playerBarViews = new int[numPlayerBars];
    	
		playerBarViews[0] = barResIds[0];
		playerBarViews[1] = barResIds[1];
		
		final boolean bDoubleBar = !singleBar && barResIds.length >= 4;
		
		if (bDoubleBar) {
			
			for (int k = 0; k < numPlayerBars; ++k) {
			
				// With m_bBeginIsTop, bar 0 takes slot 2 (top) and bar 1 takes slot 3; otherwise
				// bar 0 takes slot 3 and bar 1 takes slot 2.
				playerBarViews[k] = barResIds[2 + (m_bBeginIsTop ? k : 1 - k)];
			}
			
		}
		
		for (int k = 0; k < numPlayerBars; ++k) {
			
			m_vBar[k].setDesiredHeight(playerBarHeight);
			
			// The position follows from the slot the bar landed in, so a bar in slot 3 is BOTTOM.
			m_vBar[k].setPosition(
					playerBarViews[k] == barResIds[0] ? BarPlayerView.Position.LEFT :
					playerBarViews[k] == barResIds[1] ? BarPlayerView.Position.RIGHT :
					playerBarViews[k] == barResIds[2] ? BarPlayerView.Position.TOP :
					BarPlayerView.Position.BOTTOM);
			
			ViewGroup barContainer = (ViewGroup)findViewById(playerBarViews[k]);
			
			barContainer.addView(m_vBar[k]);
		}
		
		// Re-applying the turn starts the clock of the side to move, now that both bars exist.
		setTurn(m_gameView.gameStatus().getPlayerToMove());
		
		// For example, a 1000px global height with two 110px bars leaves 780px for the board.
		final int barsHeight = !singleBar ? playerBarHeight * numPlayerBars : playerBarHeight;
		
		m_gameView.setDesiredHeight(globalHeight - barsHeight);

		FrameLayout boardHolder = (FrameLayout)findViewById(getBoardResIds());
		
		boardHolder.removeAllViews();
		
		boardHolder.addView(m_gameView);
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		
		// The engine is null until startNewGameFinalize has run, for example while assets are
		// still copying.
		if (m_engine != null) {
			m_engine.prepareEngine();
		}
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();

		reset();
	}
	
	@Override
	public void onRestart() {
		
		super.onRestart();
	}
	
	@Override
	public void onStop() {

		super.onStop();
		
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		// The board pauses before the engine; onResume resumes the engine before the board.
		if (m_gameView != null) {
			m_gameView.setPause(true);
		}
		
		if (m_engine != null) {
			m_engine.setPause(true, true);
		}
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		if (m_engine != null) {
			m_engine.setPause(false, false);
		}
		
		if (m_gameView != null) {
			m_gameView.setPause(false);
		}
		
	}
	
	/**
	 * Saves ids, flags, mode and names, then the live board and bar states. When a view doesn't
	 * exist yet, such as during an asset copy, the still-pending restored bundle is passed on
	 * instead. This way a rotation before the game starts doesn't lose the restored game.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	    // Save the game ID.
    	savedInstanceState.putLong("gameId", m_idGame);
	    
	    savedInstanceState.putBoolean("bHumanBegin", m_bHumanBegin);

	    savedInstanceState.putInt("eGameMode", m_eGameMode.ID());
	 
	    savedInstanceState.putBoolean("randomBegin", m_bRandomBegin);
	    
	    savedInstanceState.putString("sNamePlayer1", m_names[0]);
	    savedInstanceState.putString("sNamePlayer2", m_names[1]);
	    
	    savedInstanceState.putBoolean("randomBegin", m_bRandomBegin);

		// A fixed three-slot copy, so a null m_vGameSavedState (it is cleared in
		// startNewGameFinalize) reads as three nulls.
		Bundle[] saved = new Bundle[]{null, null, null};
		
		if (m_vGameSavedState != null) {
			for (int k = 0; k < m_vGameSavedState.length; k++) {
				saved[k] = m_vGameSavedState[k];
			}
		}
		
    	if (m_gameView != null || saved[0] != null) {
    		
    		savedInstanceState.putParcelable("GameStatus", m_gameView != null ? m_gameView.onSaveInstanceState() : saved[0]);
    	}

    	if (m_vBar[0] != null || saved[1] != null) {
    		
    		savedInstanceState.putParcelable("Bar1Status", m_vBar[0] != null ? m_vBar[0].onSaveInstanceState() : saved[1]);
    	}
    	
    	if (m_vBar[1] != null || saved[2] != null) {
    		
    		savedInstanceState.putParcelable("Bar2Status", m_vBar[1] != null ? m_vBar[1].onSaveInstanceState() : saved[2]);
    	}

    	super.onSaveInstanceState(savedInstanceState);
    }
	
	/**
	 * Tears down analysis, engine, engine thread, board and bars, in that order, and forgets a
	 * pending asset copy.
	 */
	private void reset() {
		
		// Analysis is turned off first, while the board still exists, which also unchecks the
		// toggle.
		analyse(false);
		
		// The handler acts only when msg.obj is the current m_prepareAssets, so clearing it makes
		// a still-running copy's completion message be ignored.
		m_prepareAssets = null;
		
		if (m_engine != null) {
			// exits is called before join, so the thread has been told to finish before the caller
			// waits for it.
			m_engine.exits();
			m_engine = null;
		}

		if (m_engineThread != null) {
			try {
				// Blocks the caller until the engine thread's run returns.
				m_engineThread.join();
			}
			catch (InterruptedException e) {
				traceException(e, false, "engine thread join");
			}
			m_engineThread = null;
		}

		if (m_gameView != null) {
			m_gameView.exits();
			m_gameView = null;
		}

		for (int k = 0; k < m_vBar.length; ++k) {

			if (m_vBar[k] != null) {
				m_vBar[k].stop();
				m_vBar[k] = null;
			}
		}
			
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Takes the given saved bundles unless it is handed the same array. It logs a fresh game and
	 * may coin-flip sides, tears down the old game, fills default names, then finishes directly or
	 * after an asset copy.
	 */
	public void startNewGame(Bundle[] saved) {

		if (saved != m_vGameSavedState) {
			m_vGameSavedState = saved;
		}
		Bundle savedState = m_vGameSavedState != null ? m_vGameSavedState[0] : null;

    	// Only a game with no saved board counts as new: it is logged and may swap sides, while a
    	// restored game keeps its sides.
    	if (savedState == null) {
    		
    		traceEvent("NewGame", new StringBuilder().append("Mode:")
    												.append(m_eGameMode.toString())
    												.append(" Lev:")
    												.append(common().preferences(this).getLevel())
    												.append(traceEventMsg())
    												.toString(), 0);
    		if (m_bRandomBegin && new Random().nextBoolean()) {
    			swapPlayers();
    		}
    	}
    	
		reset();
		
        // Set after the coin flip, so the top bar follows whoever begins. Two-player mode resets
        // it to false when it fills default names.
        m_bBeginIsTop = !m_bHumanBegin;
	        	
		// Names already present, whether restored, taken from extras or left from a previous game,
		// are kept. If either is missing, the switch sets both.
		if (m_names[0] == null || m_names[1] == null) {
		
			switch (m_eGameMode) {
			
			case singlePlayer: {
				
				if (common().preferences(this).getUsernameLocal() != null &&
					common().preferences(this).getUsernameLocal().length() > 0) {
					
					// The human's name goes in slot 0 when the human begins and in slot 1
					// otherwise. The engine takes the other slot, with its level cast to int and
					// shown as a percentage.
					m_names[!m_bHumanBegin ? 1 : 0] = common().preferences(this).getUsernameLocal();
						
				} else {
						
					m_names[!m_bHumanBegin ? 1 : 0] = getString(StringRes.PlayerUniqueHuman);
				}
					
				m_names[m_bHumanBegin ? 1 : 0] = getString(StringRes.PlayerAndroid) + 
						"(" + (int)common().preferences(this).getLevel() + "%)";
			}
			break;
			
			case twoPlayers: {
        
				if (common().preferences(this).getUsernameP1() != null &&
					common().preferences(this).getUsernameP1().length() > 0) {
					
					m_names[0] = common().preferences(this).getUsernameP1();
						
				} else {
					
					m_names[0] = getString(StringRes.PlayerHuman1);
				}
				
				if (common().preferences(this).getUsernameP2() != null &&
					common().preferences(this).getUsernameP2().length() > 0) {
					
					m_names[1] = common().preferences(this).getUsernameP2();
						
				} else {
					
					m_names[1] = getString(StringRes.PlayerHuman2);
				}
					
				m_bBeginIsTop = false;

			}
			break;
			
			// Bluetooth, online and analysis games without names get generic labels.
			default: {
				m_names[0] = "Player 1";
		        m_names[1] = "Player 2";
			}
			}
		}
		
		// A null task, or one whose copy has already happened, finishes synchronously.
		m_prepareAssets = createPrepareAssets();
		
		if (m_prepareAssets != null && m_prepareAssets.alreadyCopied() == false) {

			// the handler finishes the game start once the assets are copied
			m_prepareAssets.setHandler(s_handler);
			m_prepareAssets.execute();
		
		} else {
			
			startNewGameFinalize();
		}
	}
	

	/**
	 * The pending asset copy: set by startNewGame and cleared by reset. Replacing or clearing it
	 * cancels the finish of an older copy.
	 */
	public PrepareAssetsTask m_prepareAssets = null;
	/**
	 * Static so it does not keep a screen alive. It reaches the current one through instance(). A
	 * message from a task that is not that screen's pending copy (the screen is gone, or the copy
	 * belongs to an earlier screen or game) is dropped.
	 */
	public static Handler s_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            
            GameActivity inst = instance();
            
            // Returning true marks every message as handled, whether or not it matched.
            if (inst != null && inst.m_prepareAssets == msg.obj) {
            	inst.startNewGameFinalize();
            }
            
            return true;
        }
    });
	
	/**
	 * Builds the running game. The engine thread comes first because the board is created over the
	 * engine; then the database row, the move list, the bars with their restored states, the
	 * layout and a delayed start. It clears m_vGameSavedState afterwards, so later saves read the
	 * live views.
	 */
	private void startNewGameFinalize() {

    	Bundle savedState = m_vGameSavedState != null ? m_vGameSavedState[0] : null;
    	
		// Bar 0 is white and bar 1 black, matching the White and Black notation tags written for
		// m_names[0] and m_names[1].
		final int barColors[] = new int[]{Color.WHITE,
												Color.BLACK,
												};
		
    	m_engine = createEngine();
		m_engineThread = new Thread(m_engine);   
		// The engine runs one step below normal thread priority.
		m_engineThread.setPriority(Thread.NORM_PRIORITY - 1);
    	m_engineThread.start();

    	m_gameView = createGameView(m_engine, savedState);
		
		// -1 means there is no row yet. The base createGameInDB returns -1, so unless it is
		// overridden the id stays -1.
		if (m_idGame == -1) {
		
			m_idGame = createGameInDB();
		}
		
		prepareMoveList(m_gameView.notationGame());
		      
		for (int k = 0; k < 2; ++k) {

			BarPlayerView.TimerKind eTimer = (m_eGameMode != GameMode.analysis) ? BarPlayerView.TimerKind.countUp : BarPlayerView.TimerKind.off;

			m_vBar[k] = createPlayerBar(m_names[k], barColors[k], eTimer);
			
			if (m_vBar[k] != null) {
				
				// Bar k takes saved slot k+1, since slot 0 holds the board. A null or too-short
				// array yields null.
				m_vBar[k].restoreSavedStatus(m_vGameSavedState != null && m_vGameSavedState.length >k+1 ? m_vGameSavedState[k + 1] : null);
			}
		}
		
		// If the root has no size yet, this retries after the next layout pass. The listener
		// removes itself, so it fires only once.
		if (measureAndPutGameViews() == false) {
			
			findViewById(getTotGameResIds()).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {

		            findViewById(getTotGameResIds()).getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
		            measureAndPutGameViews();
				}
			});
		}
		
		m_vGameSavedState = null;
		
		Handler h = new Handler();
		// Captured so the delayed start acts only on the board built here: if m_gameView is
		// replaced or cleared within the 150 ms, that board's game is gone and is not started.
		final BoardView gameView = m_gameView;
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {

				showLoading(false);
				
				if (gameView == m_gameView)
					gameView.startPlay();
				
			}
		}, 150L);
	}

    
	public long createGameInDB() {
		return -1;
	}
	
	public boolean updateGameInDB() {
		
		return false;
	}
	
	/**
	 * Builds a PDN-style header with event, date, and white and black names, followed by the
	 * board's notation, e.g. a line [White "Player 1"]. It returns an empty string when no board
	 * exists.
	 */
	public String getFullGameNotation() {
		
		String res = "";
		
		if (m_gameView != null) {
			
			StringBuilder sb = new StringBuilder();
			
			sb.append("[").append(getPDNTAGString(PdnTag.Event)).append(" \"Example-Match\"]\n");
			
			sb.append("[").append(getPDNTAGString(PdnTag.Date)).append(" \"").append(getGameDate()).append("\"]\n");
			
			sb.append("[").append(getPDNTAGString(PdnTag.FirstPlayerTAG)).append(" \"").append(m_names[0]).append("\"]\n");
			
			sb.append("[").append(getPDNTAGString(PdnTag.SecondPlayerTAG)).append(" \"").append(m_names[1]).append("\"]\n");
			
			sb.append("\n");
				
			sb.append(m_gameView.notation());
		
			res = sb.toString();
		}
		
		return res;
	}
	
	/**
	 * Uses the stored record's date when the id is non-negative and the record has one, otherwise
	 * the current time. It formats as year.month.day, shifting Calendar's 0-based month and not
	 * padding, so the fifth day of the third month ends in ".3.5".
	 */
	public String getGameDate() {
		
		Date vDateObj = new Date();
		
		if (m_idGame >= 0) {

			// Opens the game database on each call.
			GameDatabase games = new GameDatabase(this);
			
			GameRecord rec = games.select(m_idGame);
		
			if (rec != null && rec.date != null) {
				
				vDateObj = rec.date;
			}
		}
		
		Calendar cal = new GregorianCalendar();

		cal.setTime(vDateObj);
		
		final int year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH) + 1;
		final int day = cal.get(Calendar.DAY_OF_MONTH);  
		
		return String.valueOf(year) + "." + String.valueOf(month) + "."+String.valueOf(day);
	}
	
	/**
	 * Maps each tag to its header keyword; the two player tags become White and Black.
	 */
	public String getPDNTAGString(PdnTag eEnum) {
	
		String sRes = "";
		
		switch (eEnum) {
		case Event: {
			sRes = "Event";
		}
		break;
		
		case Site: {
			sRes = "Site";
		}
		break;
		
		case Date: {
			sRes = "Date";
		}
		break;
		
		case Round: {
			sRes = "Round";
		}
		break;
		
		case FirstPlayerTAG: {
			sRes = "White";
		}
		break;
		
		case SecondPlayerTAG: {
			sRes = "Black";
		}
		break;
		
		case Result: {
			sRes = "Result";
		}
		break;
		
		case FEN: {
			sRes = "FEN";
		}
		break;
	
		default:
			sRes = "";
			break;
		}
		return sRes;
	}
	
	/**
	 * Opens the single-player screen class held in common(), passing the current board state and
	 * side orientation so play continues from this position. A board must exist; analysis is
	 * stopped first.
	 */
	public void startActivity_1PlayerModeFromPosition() {
		
		if (common().m_Activity1PlayerFromPos == null) {
			
			traceException(new Exception("m_Activity1PlayerFromPos is null"), true);
	    	
	    } else {
	    	
	    	analyse(false);
	    	
	    	Bundle extras = new Bundle();
	    	extras.putParcelable("GameStatus", m_gameView.onSaveInstanceState());
	    	extras.putBoolean("swappedSides", m_gameView.isSwapSides());
	    	
	        Intent intent = new Intent(this, common().m_Activity1PlayerFromPos);
	        
	        intent.putExtras(extras);
	        
	        startActivity(intent);
	    }
	}
	
	public abstract int resBoardHolder();
	
	/**
	 * Ordinals index buttonResIds(), so this order must match the order of ids a subclass returns.
	 */
	public static enum ButtonAction {
		undo,
		userResign,
		offerDraw,
		analyse,
		open,
		prevMove,
		nextMove
	};
	
	/**
	 * One id per ButtonAction, in ordinal order; 0 marks a button the layout lacks.
	 */
	public abstract int[] buttonResIds();
	
	public abstract int moveListResId();
	
	/**
	 * 0 means the layout has no such label, and every caller skips zero ids.
	 */
	public int analysedMoveResId() { return 0; }
	
	public int analysedScoreResId() { return 0; }
	
	public abstract int[] getBarResIds();
	public abstract int[] getLoadingResIds();
	public abstract int getTotGameResIds();
	public abstract int getBoardResIds();
	public abstract BarPlayerView createPlayerBar(String sName, int teamColor, BarPlayerView.TimerKind eTimer);
	public abstract ListAdapter createMoveListAdapter(MoveList moveList);
	public abstract float scoreScale();
	public abstract BaseGameController createEngine();
	public abstract BoardView createGameView(BaseGameController engine, Bundle savedState);
	public abstract PrepareAssetsTask createPrepareAssets();
	public abstract void openFile(View view);
	
	public String traceEventMsg() { return ""; }
	
	/**
	 * Each view is toggled on its own, so a missing id is logged while the rest still change.
	 */
	public void showLoading(boolean bEnabled) {
		
		int[] resIds = getLoadingResIds();
		
		if (resIds != null) {
		
			for (int resId : resIds) {
				try {
					findViewById(resId).setVisibility(bEnabled ? View.VISIBLE : View.GONE);
				}
				catch (Exception e) {
					traceException(e, false, "ShowLoading exception id:" + resId );
				}
			}
		}
	}
	
	public String getRestartString() {
		
		return getString(StringRes.restart);
	}
	
	public String getGoBackToGameString() {
		
		return getString(StringRes.goBackToGame);
	}
	
	public String getExitString() {
		
		return getString(StringRes.exit);
	}
	
	private void swapPlayers() {

		// Other modes ignore the coin flip.
		if (m_eGameMode == GameMode.singlePlayer) {

			// the beginner changes, so swap the names too
			m_bHumanBegin = !m_bHumanBegin;
			
			String swapName = m_names[0];
			
			m_names[0] = m_names[1];
			m_names[1] = swapName;
			
		}
	}
	
	public GameMode gameMode() { return m_eGameMode; }

	public static enum PdnTag {
		
		Event, Site, Date, Round, FirstPlayerTAG, SecondPlayerTAG, Result, FEN		
	};

	/**
	 * A single listener serves every button. It dispatches by comparing the clicked id with
	 * buttonResIds() at each ButtonAction's ordinal. The length checks let a shorter array leave
	 * out trailing actions, and zero ids are never given the listener.
	 */
	public void setButtonsClick() {
		
		final int buttonIds[] = buttonResIds();
		
		View.OnClickListener clicListener = new View.OnClickListener() {
	           @Override
	           public void onClick(View v) {
	        	   
		        	if (ButtonAction.undo.ordinal() < buttonIds.length &&
		        		v.getId() == buttonIds[ButtonAction.undo.ordinal()]) {
		        	
		        		undoMove(v);
		        	}
		        	else 
		        	
		        	if (ButtonAction.userResign.ordinal() < buttonIds.length &&
		        		v.getId() == buttonIds[ButtonAction.userResign.ordinal()]) {
		        		
		        		userResign(v);
		        	}
		        	else 
		        	
		        	if (ButtonAction.offerDraw.ordinal() < buttonIds.length &&
		        		v.getId() == buttonIds[ButtonAction.offerDraw.ordinal()]) {
		        		
		        		confirmOfferDraw(v);
		        	}
		        	else
		        	
		        	if (ButtonAction.analyse.ordinal() < buttonIds.length &&
		        		v.getId() == buttonIds[ButtonAction.analyse.ordinal()]) {
		        		
		        		analyse(v);
		        	}
		        	else 
		        	
		        	if (ButtonAction.open.ordinal() < buttonIds.length &&
		        		v.getId() == buttonIds[ButtonAction.open.ordinal()]) {
		        		
		        		openFile(v);
		        	}
		        	else 
		        	if (ButtonAction.prevMove.ordinal() < buttonIds.length &&
			        		v.getId() == buttonIds[ButtonAction.prevMove.ordinal()]) {
			        		
			        		backMove(v);
			        	}
			         else 
		        	
		        	if (ButtonAction.nextMove.ordinal() < buttonIds.length &&
		        		v.getId() == buttonIds[ButtonAction.nextMove.ordinal()]) {
		        		
		        		nextMove(v);
		        	}
           }
        };
        
        if (buttonIds != null) {
        
	        for (int res : buttonIds) {
	        	
	        	if (res != 0) {
	        	
		        	Button btn = (Button)findViewById(res);
		        	
		        	if (btn != null) {
			    		
		        		btn.setOnClickListener(clicListener);
		    		}
	        	}
	        }
        }
	}
	
	public void gotoMove(int numMove) {
		
		if (m_gameView != null) {
			
			m_gameView.gotoMove(numMove);
		}
	}
	
	public int dialogStyle() { return 0; }
	
	/**
	 * On a shared device the dialog is worded as an incoming offer that the other player accepts
	 * or refuses; otherwise it asks the user to confirm sending one. In both cases only the
	 * positive button calls userOfferDraw, and any button closes the dialog.
	 */
	private void confirmOfferDraw(View v) {
		
		DialogInterface.OnClickListener clicListener = new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface clickedDialog, int which) {
	        	   
	               if (which == DialogInterface.BUTTON_POSITIVE) {
	            	   
	            	   // Offer draw if user says YES
	            	   if (m_gameView != null) {
	            		   
	            		   m_gameView.userOfferDraw(dialogStyle());
	            	   }
	               }
	               
	               try {
	            	   clickedDialog.cancel();
	               }
	               catch (Exception e) { }
	           }
	        };

	        boolean bSameDevice = m_eGameMode == GameMode.twoPlayers;
	       
	        AlertDialog pop;
	        
	        if (bSameDevice) {
	        	
	        	pop = new AlertDialog.Builder(dialogStyle() != 0 ? new ContextThemeWrapper(this, dialogStyle()) : this)
							.setTitle(StringRes.proposedDraw)
							.setMessage(StringRes.offerDrawReceived)
							.setPositiveButton(StringRes.acceptDraw, clicListener)
							.setNegativeButton(StringRes.refuseDraw, clicListener)
							.create();
				
	        	
	        } else {

	        	pop = new AlertDialog.Builder(dialogStyle() != 0 ? new ContextThemeWrapper(this, dialogStyle()) : this)
		            			.setTitle(StringRes.offerDraw)
								.setMessage(StringRes.offerDrawConfirmation)
								.setPositiveButton(StringRes.offerDraw, clicListener)
								.setNegativeButton(StringRes.no, clicListener)
								.create();
								
	        } 
	        
	        pop.show();
	}
	
	/**
	 * Bitmap k goes to bar k. The array needs at least two entries; bars not yet built are
	 * skipped.
	 */
	public void setIcons(Bitmap[] arrBitmaps) {
		
		for (int k = 0; k < 2; k++) {
			
			if (m_vBar[k] != null) {
				
				m_vBar[k].setIcon(arrBitmaps[k]);
			}
		}
	}
	
	/**
	 * Indexed like m_names and by the player number given to setTurn. Null until
	 * startNewGameFinalize and after reset.
	 */
	public BarPlayerView[] m_vBar = new BarPlayerView[]{null, null}; 

	/**
	 * Count k goes to bar k; bars not yet built are skipped.
	 */
	public void setNPieces(int[] arrNPieces) {
		
		for (int k = 0; k < 2; k++) {
			
			if (m_vBar[k] != null) {
				
				m_vBar[k].setNumPieces(arrNPieces[k]);
			}
		}
	}
	
	/**
	 * Does nothing until both bars exist. Only the clock of the bar whose index equals
	 * playerToMove runs, then the move list is refreshed.
	 */
	public void setTurn(byte playerToMove) {
		
		if (m_vBar[0] == null || m_vBar[1] == null) {
			
			return;
		}
		
		for (int k = 0; k < m_vBar.length; ++k) {

			if (m_vBar[k] != null) {
				m_vBar[k].runTime(playerToMove == k);
			}
		}

		updateMovesListView();
	}

	public void swapSides(View view) {
		
		if (m_gameView != null) {
		
			m_gameView.swapSides();
		}
	}
	
	/**
	 * With setAlert it asks first and calls itself with false on Yes. Without it, the game is
	 * saved, torn down and returns RESULT_OK; a bluetooth opponent is told it is leaving and the
	 * connection is closed; then the screen finishes.
	 */
	public void quitGame(View view, boolean setAlert) {
	    
		if (setAlert) {

		    DialogInterface.OnClickListener clicListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface clickedDialog, int which) {

		    		switch (which) {
		    		case DialogInterface.BUTTON_NEGATIVE: {
		           
		    			clickedDialog.cancel();
		    		}
		    		break;
		    		case DialogInterface.BUTTON_POSITIVE: {
		           
		    			clickedDialog.cancel();
		           
		    			quitGame(null, false);
		    		}
		    		break;
		    		}
		        }
	        };

	        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(StringRes.quit_game)
            .setMessage(StringRes.confirm_quit)
            .setPositiveButton(StringRes.yes, clicListener)
            .setNegativeButton(StringRes.no, clicListener);

	        builder.show();
	        
		} else {

			// Runs before reset, while the board still exists.
			updateGameInDB();
			
			reset();
			
			Intent data = new Intent();
			
	    	setResult(RESULT_OK, data);
			
	        if (m_eGameMode == GameMode.bluetooth && m_connManager_BT != null) {
				
				MessageChannel ch = m_connManager_BT.getGameConnection();
				
				if (ch != null) ch.sendMessage("<PLAY> LEAVE");
				
				m_connManager_BT.cancelGameConnection();
			}
	        
	        finish();
		}
	}
	
	public void userResign(View view) {
		
		if (m_gameView != null) {

			m_gameView.userResign();
		}
	}

	public void undoMove(View view) {

		if (m_gameView != null) {
			m_gameView.undoMove();
		}
	}

	public void backMove(View view) {

		if (m_gameView != null) {
			m_gameView.backMove();
		}
	}

	public void nextMove(View view) {

		if (m_gameView != null) {
			m_gameView.nextMove();
		}
	}
	
	public void userOfferDraw(View view) {
		
		if (m_gameView != null) {

			m_gameView.userOfferDraw(dialogStyle());
		}
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first back press so the base class doesn't act on it; the quit dialog opens
        // on key up. Key repeats go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	m_bBackKeyPressed = true; 
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
	public boolean m_bBackKeyPressed = false;
	
    @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a release that follows a swallowed press opens the dialog. The flag is cleared
        // first, so a second release can't open another one.
        if (keyCode == KeyEvent.KEYCODE_BACK && m_bBackKeyPressed) {
        	m_bBackKeyPressed = false; 
        	quitGame(null, true);
        }
        return super.onKeyUp(keyCode, event);
    }
    
	/**
	 * Must be bound to a ToggleButton, whose checked state switches analysis on or off.
	 */
	public void analyse(View v) {
		
		ToggleButton btn = (ToggleButton)v;
		 
		if (m_gameView != null) {

			m_gameView.analyse(btn.isChecked());
		} 
	}

	/**
	 * Runs m_engine; reset joins it.
	 */
	public Thread m_engineThread = null;
	
	/**
	 * When true on a double-bar layout, bar 0 takes the top slot.
	 */
	public boolean m_bBeginIsTop = false;

	/**
	 * Slot 0 holds the board state and slots 1 and 2 the bar states; startNewGameFinalize consumes
	 * the array and sets it to null.
	 */
	public Bundle[] m_vGameSavedState = new Bundle[]{null, null, null};
	/**
	 * -1 means there is no database row; getGameDate reads a record only for ids of 0 or more.
	 */
	public long m_idGame = -1;
	
	/**
	 * A null move or score clears its label; a score is shown after a leading space.
	 */
	public void updateAnalysedScore(String sMove, String sScore) {

		int resIdAnalysedMove = analysedMoveResId();
    	
		if (resIdAnalysedMove != 0) {
			
			TextView analysedMove = (TextView)findViewById(resIdAnalysedMove);
			
			if (analysedMove != null) {
				
				if (sMove != null) {
				
					analysedMove.setText(sMove);
					
				} else {
					
					analysedMove.setText("");
				}
			}
		}

		int resIdAnalysedScore = analysedScoreResId();
    	
		if (resIdAnalysedScore != 0) {
			
			TextView analysedScore = (TextView)findViewById(resIdAnalysedScore);
			
			if (analysedScore != null) {
				
				if (sScore != null) {
				
					analysedScore.setText(" " + sScore);
					
				} else {
					
					analysedScore.setText("");
				}
			}
		}
	}
	
	/**
	 * Before a winner exists (getWinner() < 0), scores above the upper bound show winning and
	 * scores below the lower bound show losing. Otherwise it shows " = " and the score times
	 * scoreScale() to three decimals, e.g. 1500 with scale 0.001 gives " = 1.500". The default
	 * locale can make the decimal mark a comma. Once decided, it shows win when the winner is the
	 * side to move, else lose. A null move leaves both labels alone.
	 */
	@SuppressLint("DefaultLocale")
	public void updateAnalysedScore(String sMove, int score) {
		
		if (sMove != null) {
		
			// scores beyond +/-1342177280 mean a decided game
			String sScore = gameView().getWinner() < 0 ? 
							score > 1342177280 ? getString(StringRes.winning) : 
							score < -1342177280 ? getString(StringRes.losing) : (" = " + 
							(String.format("%.3f", (float)score * scoreScale()))) : gameView().getWinner() == gameView().gameStatus().getPlayerToMove() ? getString(StringRes.win) : getString(StringRes.lose);
			
							updateAnalysedScore(sMove, sScore);
		}
	}
	
	
	

	/**
	 * notifyDataSetChanged is posted through runOnUiThread, so any thread can call this. The
	 * adapter must be a BaseAdapter.
	 */
	public void updateMovesListView() {
		
		ListView movesListView = (ListView)findViewById(moveListResId());
		
		if (movesListView != null) {
			
			final ListAdapter tmpAdapter = movesListView.getAdapter();
			
			if (tmpAdapter != null) {
		    	runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						((BaseAdapter)tmpAdapter).notifyDataSetChanged();
					}
				});
			}
		}
		
	}
	
	/**
	 * Sets analysis on the board and syncs the toggle to match, so calls from reset or
	 * startActivity_1PlayerModeFromPosition show on the button. Exceptions are logged, not thrown,
	 * so teardown carries on.
	 */
	public void analyse(boolean analyse) {
		
		try  {
			if (m_gameView != null) {
				
				m_gameView.analyse(analyse);
			}
	    	
	    	{
	    		if (buttonResIds().length > ButtonAction.analyse.ordinal() &&
	    			buttonResIds()[ButtonAction.analyse.ordinal()] != 0) {
	    			
	    			ToggleButton btn = (ToggleButton)findViewById(buttonResIds()[ButtonAction.analyse.ordinal()]);
	    	    	
	    	    	if (btn != null) {
	    	    		
	    	    		btn.setChecked(analyse);
	    	    	}
	    		}
	    	}
		}
		catch (Exception e) {
			traceException(e, false, "exception in analyse(bool)");
		}
	}

	/**
	 * Like gotoMove(int), but within the given variation; it does nothing without a board.
	 */
	public void gotoMove(int numMove, int variation) {
		
		if (m_gameView != null) {
			
			m_gameView.gotoMove(numMove, variation);
		}
	}

}
