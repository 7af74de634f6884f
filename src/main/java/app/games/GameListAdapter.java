package app.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import dorvebex.games.turnBasedGames.nineMenSMorris.R;

import java.text.DateFormat;
import java.util.List;

/**
 * The list is kept by reference, not copied, so edits to it show once the adapter is notified.
 */
public class GameListAdapter extends BaseAdapter implements ListAdapter 
{
	public List<GameRecord> m_games;
	public Context m_ctx;


	public GameListAdapter(Context ctx, List<GameRecord> games) {
		m_ctx = ctx;
		m_games = games;
	}

	@Override
	public int getCount() {
		return m_games.size(); 
	}

	@Override
	public Object getItem(int pos) {
		return m_games.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are the database _id values.
		return m_games.get(pos).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// get the database item for this row
		GameRecord game = (GameRecord) getItem(position);	    

		// check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) 
		{
			LayoutInflater inflater = (LayoutInflater) m_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.database_game_row, null);
		}

		// The row layout must contain all four views. A missing one gives null here, and setText
		// then throws.
		TextView tvNotation = (TextView) convertView.findViewById(R.id.tvNotation);
		TextView tvPlayer1 = (TextView) convertView.findViewById(R.id.tvPlayer1);
		TextView tvPlayer2 = (TextView) convertView.findViewById(R.id.tvPlayer2);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);

		tvDate.setText(null);
		if (game.date != null)
		{
			try
			{
				// getInstance uses the default locale's short date and time style.
				String sDate = DateFormat.getInstance().format(game.date) ;				
				tvDate.setText(sDate);
			}
			catch (Exception ex)
			{
				// the date field stays empty if formatting fails
			}
		}

		// set the values of the fields using data from the database item
		tvPlayer1.setText(game.player1);
		tvPlayer2.setText(game.player2);
		tvNotation.setText(game.notation);

		return convertView;
	}
}
