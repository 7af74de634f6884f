/*
 * Feeds a MoveList to a ListView, one row per full move, with player one's ply on the left and
 * player two's on the right. Each ply label is coloured by comparing its half-move index with the
 * list's current halfMove(): not yet reached, just played, or earlier. A ply with more than one
 * stored alternative gets the combo icon. In analysis mode, tapping a ply either jumps straight to
 * it or first opens a dialog to pick which alternative to follow.
 */
package app.board;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.game.activity.GameActivity;
import app.game.engine.GameMode;
import app.game.engine.MoveList;
import app.game.engine.MoveRecord;
import game.prefs.Preferences;

import dorvebex.games.turnBasedGames.nineMenSMorris.R;

import java.util.List;

public class MoveListAdapter extends BaseAdapter implements android.widget.ListAdapter 
{
	public GameActivity m_context;	
	public MoveList m_notationGame;
	public Drawable m_combo;
	
	public MoveListAdapter(GameActivity context, MoveList moveList)
	{
		m_context = context;
		m_notationGame = moveList;
        // setCompoundDrawables draws only with bounds set, so the bounds are fixed once here at
        // the drawable's intrinsic size.
        m_combo = context.getResources().getDrawable(
                R.drawable.combo_moves);
        m_combo.setBounds(0, 0, m_combo.getIntrinsicWidth(), m_combo.getIntrinsicHeight());
	}
	
	@Override
	public int getCount()
	{
		return m_notationGame.moves().size();
	}

	@Override
	public Object getItem(int pos)
	{		
		return m_notationGame.moves().get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent)
	{	   
		final boolean	bDarkMode = (MorrisAppHelper.instance()).getCurrentDarkMode(m_context)== Preferences.Theme.Dark;
		final MoveRecord record = (MoveRecord)getItem(pos);
		// Row pos covers half-moves 2*pos and 2*pos+1, so row 3 holds half-moves 6 and 7.
		final int nHalfMove = 2*pos;

		if (v == null)
		{
		 	LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	v = inflater.inflate(R.layout.movelist_row, null);
		}

		TextView lblMoveNum = null;
		TextView[] lblsMoves = new TextView[2];

		lblMoveNum = v.findViewById(R.id.lblMoveNum);

		lblsMoves[0] = v.findViewById(R.id.lblMoveP1);
		lblsMoves[1] = v.findViewById(R.id.lblMoveP2);

		// Numbers start at 1, so row 0 shows "1. ".
		lblMoveNum.setText(String.valueOf(pos+1)+". ");
		lblMoveNum.setTextColor(m_context.getResources().getColor(R.color.textColorPrimary));
		
		// Kept final so the click listeners below can read each ply's alternatives.
		final List<String> alternatives[] = new List[2];
		
		for (int i =0; i<2; ++i)
		{		
			final int	halfMove = nHalfMove+i;
			final int	nPly = i;

			// Selected marks the ply just played: with halfMove() at 7, only ply 0 of row 3
			// (half-move 6) matches.
			lblsMoves[i].setSelected(m_notationGame.halfMove()==(halfMove+1));
			alternatives[i] = record.alternatives(i);
			
			lblsMoves[i].setText(record.ply(i));
			if ((alternatives[i] != null) && (alternatives[i].size() > 1))
			{
				try
				{
					// If the icon cannot be set, the error is traced and a " V " prefix marks the
					// alternatives instead.
					lblsMoves[i].setCompoundDrawables(m_combo, null, null, null);
				} catch (Exception e)
				{
					m_context.traceException(e, false);
					lblsMoves[i].setText(" V "+record.ply(i));
				}
			} else {
				// Cleared explicitly because a recycled row may still carry the icon from another
				// move.
				lblsMoves[i].setCompoundDrawables(null, null, null, null);
			}
			// Row 0 is used in light mode and row 1 in dark; the columns are for not yet reached,
			// just played, and earlier.
			int [][] colour = {{Color.BLACK, 0xFF006644,0xFF007700},{Color.WHITE,0xFF77FFAA,0xFF99FF99}};
			if (bDarkMode) {
				// For a ply at half-move 6, a halfMove() of 6 or less means not reached, 7 means
				// just played, and 8 or more means earlier.
				if (m_notationGame.halfMove() <= halfMove)
					lblsMoves[i].setTextColor(colour[1][0]);
				else if (m_notationGame.halfMove() == (halfMove + 1))
					lblsMoves[i].setTextColor(colour[1][1]);
				else lblsMoves[i].setTextColor(colour[1][2]);
			} else { // Light Mode
				if (m_notationGame.halfMove() <= halfMove)
					lblsMoves[i].setTextColor(colour[0][0]);
				else if (m_notationGame.halfMove() == (halfMove+1))
					lblsMoves[i].setTextColor(colour[0][1]);
				else lblsMoves[i].setTextColor(colour[0][2]);
			}

			if (m_context.gameMode() == GameMode.analysis) {
				lblsMoves[i].setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if ((alternatives[nPly] != null) && (alternatives[nPly].size() > 1))
						{
							final AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
							builder.setTitle("Select Variant");
							final ListView listViewDialog = new ListView(m_context);
							String[] items = alternatives[nPly].toArray(new String[alternatives[nPly].size()]);
							ListAdapter li = new ArrayAdapter<String>(m_context,
									android.R.layout.simple_list_item_1, android.R.id.text1, items) {
								@Override
								public View getView(int pos, View v, ViewGroup parent) {
									v = super.getView(pos, v, parent);
									((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
									return v;
								}
							};
							listViewDialog.setAdapter(li);
							builder.setView(listViewDialog);
							final AlertDialog ad = builder.create();
							ad.show();

							listViewDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> myAdapter, View myView,
														int i, long mylng) {
									// Jumps to this half-move following the chosen alternative
									// index, then closes the dialog.
									m_context.gotoMove(halfMove, i);
									ad.cancel();
								}
							});
						} else {
							m_context.gotoMove(halfMove);
						}
					}
				});
			}
		}		

		return v;

	}
}
