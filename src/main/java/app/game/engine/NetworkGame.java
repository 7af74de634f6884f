/*
 * Plays a two-player game over a Bluetooth message channel, exchanging text commands prefixed
 * "<PLAY> " with the remote device. A single static MessageHandler receives incoming byte messages
 * and dispatches them to the most recently constructed session. Local actions send the matching
 * command: applyMove publishes the local human's moves, and resign, offerDraw and the dialog
 * buttons send the resign, draw and rematch commands. Each incoming command triggers the mirror
 * action, so both sides apply the same move, end the game the same way or start a rematch
 * together.
 */
package app.game.engine;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import game.prefs.BaseGameController;
import app.bluetooth.ConnectionManager;
import bluetooth.MessageChannel;
import app.resources2.StringRes;

import java.lang.ref.WeakReference;

public abstract class NetworkGame extends GameSession
{	
	public ConnectionManager 	m_connectionManager;
	public MessageChannel 		m_connection;
	
	/**
	 * Shared by all sessions. The constructor reuses it and points it at the new session, so
	 * messages reach the latest game.
	 */
	static public MessageHandler s_GameHandler = null;
	
	public static class MessageHandler extends Handler
	{
		  /**
		   * Weak reference, so the handler, which outlives a session, does not keep a finished
		   * session alive. Messages arriving after the session is collected are ignored.
		   */
		  public WeakReference<NetworkGame> m_refController;
		  
		  public MessageHandler(NetworkGame controller)
		  {
			  setController(controller);
		  }
		
		  @Override
	      public synchronized void handleMessage(Message msg) 
	      {
	    	  NetworkGame controller = m_refController.get();
	    	  if (controller==null)
	    	  	return;
	    	  
	    	  final byte[] buffer = (byte[]) msg.obj;
	    	  // Decodes the bytes with the platform default charset.
	    	  String msgStr = new String(buffer);
	    	  
	    	  // Of the "<!> " control messages, only the connection-error one is acted on.
	    	  if (msgStr.startsWith("<!> "))
	    	  {
	    		  if (msgStr.equalsIgnoreCase(MessageChannel.CONNECTION_ERROR))
	    			  controller.connectionErrorDialog();
	    	  }
	    	  else
	    	  if (msgStr.startsWith("<PLAY> "))
	    	  {
	    		  if (msgStr.startsWith("<PLAY> MOVE "))
	    		  {
		              msgStr = new String(buffer);
		              // Skips the 12-character prefix "<PLAY> MOVE ". trim then removes the extra
		              // space that publishMoveToNetwork inserts, leaving just the move text.
		              msgStr = msgStr.substring(12).trim();
		              controller.gameView().getCurrentMove().setFromString(msgStr);
		              // The move arrives on the remote player's turn, so applyMove sees a
		              // non-human player to move and does not send it back.
		              controller.applyMove();
		          }
	    		  else
		          if (msgStr.equals("<PLAY> DRAW_PROP"))
		          {
		        	  controller.opponentProposeDraw();
		          }
		          else
		          if (msgStr.equals("<PLAY> DRAW_ACCEPTED"))
		          {
	    			  if (controller.m_gameView!=null)
		        	  controller.m_gameView.finishGameWithDraw();
		          }
		          else
		          if (msgStr.equals("<PLAY> DRAW_REFUSED"))
		          {
		        	  if (controller.m_gameView!=null)
		        		  controller.m_gameView.drawRefused();
		          }
		          else
		          if (msgStr.equals("<PLAY> RESIGN"))
		          {
		        	  controller.opponentResign();
		          }		      
		          else
		          if (msgStr.equals("<PLAY> LEAVE"))
		          {
		        	  controller.opponentLeaveDialog();
		          }		      
		          else
		          if (msgStr.equals("<PLAY> REMATCH"))
		          {
		        	  controller.opponentProposeRematchDialog();
		          }		      
		          else
		          if (msgStr.equals("<PLAY> ACCEPT_REMATCH"))
		          {
		        	  // The proposer starts its new game when acceptance arrives. The accepting
		        	  // side started its own when it pressed OK.
		        	  controller.gameView().gameManager().startNewGame(null);
		          }		      
		          else
		          if (msgStr.equals("<PLAY> REFUSE_REMATCH"))
		          {
		        	  controller.opponentRefuseRematchDialog();
		          }		      
	    	  }

	    	  super.handleMessage(msg);
	      }
	      
		  /**
		   * Synchronized with handleMessage, so rebinding never overlaps a dispatch.
		   */
		  public synchronized void setController(NetworkGame controller)
		  {
			  m_refController = new WeakReference<NetworkGame>(controller);
		  }
	      
	}	// class MessageHandler
	  
	public void opponentProposeRematchDialog()
	{
		new AlertDialog.Builder(m_gameView.getContext())
		.setTitle(StringRes.opponentProposeRematch)
		.setMessage(StringRes.opponentProposeRematchMsg)
		.setCancelable(false)
		.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
				m_connection.sendMessage("<PLAY> ACCEPT_REMATCH");
    	  		m_gameView.gameManager().startNewGame(null);
			}
		})
		.setNegativeButton(StringRes.no, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
				m_connection.sendMessage("<PLAY> REFUSE_REMATCH");
			}
		})
		.create()
		.show();
	}
	
	public void opponentRefuseRematchDialog()
	{
		new AlertDialog.Builder(m_gameView.getContext())
		.setTitle(StringRes.opponentRefuseGame)
		.setMessage(StringRes.opponentRefuseGameMsg)
		.setCancelable(false)
		.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		})
		.create()
		.show();
	}
		

	/**
	 * While set, connectionErrorDialog shows nothing. It is set when the opponent-left dialog
	 * opens and cleared by that dialog's OK button.
	 */
	public boolean m_bOpponentLeaveDialog = false;
	
	
	public NetworkGame(BaseGameController engine, GameState gameState, boolean bFirstPlays, ConnectionManager connectionManager)
	{
		super(GameMode.bluetooth, engine, gameState);
				
		if (s_GameHandler==null)
			s_GameHandler = new MessageHandler(this);
		else
			s_GameHandler.setController(this);
		
		// Index 0 is the local human when bFirstPlays, else the remote player; index 1 is the
		// other one.
		m_players[0] = new Opponent(bFirstPlays ? Opponent.OpponentKind.Human : Opponent.OpponentKind.Bluetooth, (byte)0);
		m_players[1] = new Opponent(bFirstPlays ? Opponent.OpponentKind.Bluetooth : Opponent.OpponentKind.Human, (byte)1);
		
		m_connectionManager = connectionManager;
		m_connection = m_connectionManager.getGameConnection();
		// Routes the game connection's incoming messages to the shared handler.
		m_connection.setReceiverHandler(s_GameHandler, 0);
	}
	
	@Override
    public void exits()
    {
    	super.exits();
    }
	
	@Override
	public int applyMove()
	{
		// Only moves made while the local human is to move are sent. Moves received from the
		// network are applied while the remote player is to move.
		if (m_players[m_gameView.gameStatus().getPlayerToMove()].kind==Opponent.OpponentKind.Human)
			publishMoveToNetwork();

		return super.applyMove();
	}

	public void publishMoveToNetwork()
	{
		// Nothing is sent when m_bPassMove is set.
		if (!m_bPassMove)
		{
			Move cloneMove = null;
			try {
				if (false) { throw new CloneNotSupportedException(); }
				cloneMove = (Move)m_gameView.getCurrentMove().clone();
			} catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			// Produces "<PLAY> MOVE  " followed by the move's toString. The receiver relies on the
			// 12-character prefix and trims the extra space.
			String strMove = "<PLAY> " + "MOVE " + " " + cloneMove.toString();
	        
			m_connection.sendMessage(strMove);
		}
	}
	
	public void opponentResign()
	{
		// Ends the game locally and reports the resignation to the view.
		setEndedGame(true);
		m_gameView.userResign(true);
	}
	
	public void opponentProposeDraw()
	{
		new AlertDialog.Builder(m_gameView.getContext())
		.setTitle(StringRes.proposedDraw)
		.setMessage(StringRes.offerDrawReceived)
		.setCancelable(false)
		.setPositiveButton(StringRes.acceptDraw, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// Tells the proposer first, then ends this side's game as a draw. The proposer
				// ends its own when DRAW_ACCEPTED arrives.
				m_connection.sendMessage("<PLAY> DRAW_ACCEPTED");
				m_gameView.finishGameWithDraw();
				dialog.cancel();
			}
		})
		.setNegativeButton(StringRes.refuseDraw, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id)
			{
				m_connection.sendMessage("<PLAY> DRAW_REFUSED");
				dialog.cancel();
			}
		})
		.create()
		.show();
	}
	
	@Override
	public void resign()
	{
		super.resign();
		if (m_connection!=null)
			m_connection.sendMessage("<PLAY> RESIGN");
	}

	@Override
	public boolean offerDraw()
	{
		// Returns false without sending when there is no connection. The answer arrives later as
		// DRAW_ACCEPTED or DRAW_REFUSED.
		if (m_connection!=null)
		{
			m_connection.sendMessage("<PLAY> DRAW_PROP");
	        return true;
	    }
	    
	    return false;
	}
	
	@Override
	public boolean isHumanTurn()
	{
		GameState gameStatus = m_gameView.gameStatus();
		Opponent player = player(gameStatus.getPlayerToMove());
		
		// True only when the side to move is the local human rather than the remote player.
		return (player.kind==Opponent.OpponentKind.Human);
	}
	
	public void opponentLeaveDialog()
	{
		m_bOpponentLeaveDialog = true;
		
		new AlertDialog.Builder(m_gameView.getContext())
		.setTitle(StringRes.opponentLeave)
		.setMessage(StringRes.opponentLeaveMsg)
		.setCancelable(false)
		.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id )
			{
				dialog.cancel();
				// The flag is cleared before quitting, so a later connection error can show its
				// dialog again.
				m_bOpponentLeaveDialog = false;
				m_gameView.gameManager().quitGame(null, false);
			}
		})
		.create()
		.show();
	}
		
	public void connectionErrorDialog()
	{
		if (!m_bOpponentLeaveDialog)
		{
			new AlertDialog.Builder(m_gameView.getContext())
			.setTitle(StringRes.connectionError)
			.setMessage(StringRes.connectionErrorMsg)
			.setCancelable(false)
			.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int id )
				{
					dialog.cancel();
					m_gameView.gameManager().quitGame(null, false);
				}
			})
			.create()
			.show();
		
			// The game connection is cancelled right after the dialog is shown, without waiting
			// for OK.
			m_connectionManager.cancelGameConnection();
		}
	}	

	@Override
	public void applyInfoAfterMove(int win)
	{
	}
	
	@Override
	public abstract void passMove();
	
	@Override
	public int undoMove()
	{
		// Undo is not supported in network games, so this always reports 0 moves undone.
		return 0;
	}
	
	
}	// class NetworkGame
