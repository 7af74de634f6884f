/*
 * Builds the single player setup screen for level 0 to 100, seconds per move within m_minTimeXMove
 * and m_maxTimeXMove, and who starts, then launches the game activity. Every change goes through
 * setLevel or setTime, which store the value through common().preferences(this) and refresh the
 * label, the seek bar and which plus/minus buttons are enabled. The plus/minus buttons are driven
 * by a touch listener: a press records a direction, holding repeats it through m_runContinuously
 * on the shared handler, and release applies one more step. Subclasses supply every view ID, and
 * an ID of 0 leaves the buttons and name field unwired.
 */
package app.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

import app.game.engine.GameMode;

/**
 * Setup screen for a single player game: level, time per move and who
 * starts.
 */
public abstract class SetupActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	public static final int START_HUMAN = 0;
	public static final int START_CPU = 1;
	public static final int START_RANDOM = 2;

	public static boolean s_bTraceLog = false;
	/**
	 * Static, so every instance posts to the same handler.
	 */
	public static Handler m_handler = new Handler();

	//--- SETTINGS (MUST BE)
	public abstract int resLevelSeekbar();
	public abstract int resLevelValueLabel();
	public abstract int resMinusBtnLevel();
	public abstract int resPlusBtnLevel();
	public abstract int resTimeValueLabel();
	public abstract int resMinusBtnTime();
	public abstract int resPlusBtnTime();
	// START GAME
	public abstract int resStartBtn();
	public abstract int resPlayerName();
	public abstract int resStartHumanRadio();
	public abstract int resStartCpuRadio();
	public abstract int resStartRandomRadio();

	//--- Settings dialog controls
	public SeekBar m_oSeekBarLevel = null;
	public RadioButton[] m_vRadioWhoStart = { null, null, null };
	/**
	 * Each is -1, 0 or +1, set on press of a level or time button and reset to 0 on release or
	 * cancel; m_runContinuously keeps stepping while it is nonzero.
	 */
	public int m_nLevelDelta = 0; // used by PLUS/MINUS level buttons
	public int m_nTimeDelta = 0; // used by PLUS/MINUS time buttons

	/**
	 * Bounds in seconds; plusTime and minusTime clamp to them, and setTime enables the time
	 * buttons from them.
	 */
	public int m_minTimeXMove = 5;
	public int m_maxTimeXMove = 300;

	public void enableButton(int resID, boolean enabled) {
		if (resID!=0) {
			Button btnControl = findViewById(resID);
			if (btnControl != null) {				
				btnControl.setEnabled(enabled);
				btnControl.setEnabled(enabled);
			}
		}
	}

	public Runnable m_runContinuously = new Runnable() {
		@Override
		public void run() {
			// Dropping pending posts of itself first means a run only leaves the posts it makes;
			// once the delta is 0 or the limit is reached nothing is posted and repeating stops.
			m_handler.removeCallbacks(this);
			// Update level continuously
			if (m_nLevelDelta > 0 && common().preferences(SetupActivity.this).getLevel() < 100) {
				changeLevel(m_nLevelDelta);
				// The level steps every 60 ms while held, the time every 200 ms.
				m_handler.postDelayed(m_runContinuously, 60);
			} else if (m_nLevelDelta < 0 && common().preferences(SetupActivity.this).getLevel() > 0) {
				changeLevel(m_nLevelDelta);
				m_handler.postDelayed(m_runContinuously, 60);
			}
			// Update time continuously
			if (m_nTimeDelta > 0 && common().preferences(SetupActivity.this).getTimeXMove() < m_maxTimeXMove) {
				changeTime(m_nTimeDelta);
				m_handler.postDelayed(m_runContinuously, 200);
			} else if (m_nTimeDelta < 0 && common().preferences(SetupActivity.this).getTimeXMove() > m_minTimeXMove) {
				changeTime(m_nTimeDelta);
				m_handler.postDelayed(m_runContinuously, 200);
			}
		}
	};

	/**
	 * Only the sign of delta counts; any positive value is one step up.
	 */
	public void changeLevel(int delta) {
		if (delta > 0)
			plusLevel(null);
		else if (delta < 0)
			minusLevel(null);
	}

	public void changeTime(int delta) {
		if (delta > 0)
			plusTime(null);
		else if (delta < 0)
			minusTime(null);
	}
	
	public View.OnTouchListener onPlusMinusTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// store button, to be used after release
				m_nLevelDelta = v.getId() == resMinusBtnLevel() && common().preferences(SetupActivity.this).getLevel() > 0
						? -1
						: v.getId() == resPlusBtnLevel() && common().preferences(SetupActivity.this).getLevel() < 100 ? 1 : 0;
				// A delta is nonzero only when the pressed view is that button and the value is
				// not already at its limit, so the plus level button at level 100 gives 0.
				m_nTimeDelta = v.getId() == resMinusBtnTime() && common().preferences(SetupActivity.this).getTimeXMove() > m_minTimeXMove
						? -1
						: v.getId() == resPlusBtnTime() && common().preferences(SetupActivity.this).getTimeXMove() < m_maxTimeXMove ? 1 : 0;
				// start repeating after a delay while the button is held
				v.setPressed(true);
				// With nothing to change the pressed look is dropped and no repeat is scheduled;
				// otherwise the first repeat comes after 400 ms.
				if (m_nLevelDelta == 0 && m_nTimeDelta == 0)
					v.setPressed(false);
				else
					m_handler.postDelayed(m_runContinuously, 400);
				return true;
			}
			// A tap shorter than 400 ms changes the value by exactly one here; the pending repeat
			// then runs with both deltas at 0 and does nothing.
			case MotionEvent.ACTION_UP: {
				// apply the stored change on release
				changeLevel(m_nLevelDelta);
				changeTime(m_nTimeDelta);
				v.setPressed(false);
				m_nLevelDelta = 0;
				m_nTimeDelta = 0;
				return true;
			}
			// Leaving or cancelling the touch resets the deltas without the final step.
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL: {
				v.setPressed(false);
				m_nLevelDelta = 0;
				m_nTimeDelta = 0;
				return true;
			}
			}
			return false;
		}
	};

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (m_oSeekBarLevel == seekBar)
			setLevel((short) progress);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, int rLayoutID, ActivityHelper helper) {
		super.onCreate(savedInstanceState, rLayoutID, helper);

		m_oSeekBarLevel = (SeekBar) findViewById(resLevelSeekbar());
		// Matches the 0 to 100 level range kept by plusLevel and minusLevel.
		m_oSeekBarLevel.setMax(100);
		m_oSeekBarLevel.setOnSeekBarChangeListener(this);

		// Must follow the seek bar lookup, since setLevel calls setProgress on m_oSeekBarLevel.
		setLevel(common().preferences(this).getLevel());
		setTime(common().preferences(this).getTimeXMove());

		m_vRadioWhoStart[START_HUMAN] = (RadioButton) findViewById(resStartHumanRadio());
		m_vRadioWhoStart[START_CPU] = (RadioButton) findViewById(resStartCpuRadio());
		m_vRadioWhoStart[START_RANDOM] = (RadioButton) findViewById(resStartRandomRadio());

		for (int i = 0; i < m_vRadioWhoStart.length; i++) {
			if (m_vRadioWhoStart[i] != null)
				m_vRadioWhoStart[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						// Checking one radio unchecks the other two; the unchecked events this
						// causes are ignored, so the listener does not cascade.
						if (isChecked)
							for (int i = 0; i < 3; i++)
								if (m_vRadioWhoStart[i] != null)
									m_vRadioWhoStart[i].setChecked(m_vRadioWhoStart[i] == button);
					}
				});
		}

		/* control extended event */
		int[] touchBtns= {resMinusBtnLevel(),resPlusBtnLevel(),resMinusBtnTime(),resPlusBtnTime()};
		// A touch listener rather than a click listener lets press and release be handled apart
		// for repeating.
		for ( int touchBtnId : touchBtns ) {
			if (touchBtnId!=0) {
				Button btnControl = findViewById(touchBtnId);
				if (btnControl != null) {				
					btnControl.setOnTouchListener(onPlusMinusTouchListener);
				}
			}
		}
		/* control simple click event */
		if (resStartBtn()!=0) {
			Button startButton = (Button) findViewById(resStartBtn());
			if (startButton != null) {				
				startButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startNewGame(view);
					}
				});
			}
		}

		// pre-fill user name
		if (resPlayerName()!=0) {
			// The field is filled only when a non-empty name is stored.
			String human_name = common().preferences(this).getUsernameLocal();
			if ((human_name != null) && (human_name.length() > 0)) {
				EditText txtControl = (EditText) findViewById(resPlayerName());
				if (txtControl != null)
					txtControl.setText(common().preferences(this).getUsernameLocal());
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (s_bTraceLog) {
			Debug.stopMethodTracing();
		}
	}

	/**
	 * Stores the level and updates its label, the seek bar and the +/- buttons
	 * 
	 * @param value
	 */
	public void setLevel(short value) {
		common().preferences(this).setLevel(value);
		TextView lblControl = (TextView) findViewById(resLevelValueLabel());
		// Pads to three characters before the percent sign: 5 gives "  5 %", 42 gives " 42 %", 100
		// gives "100 %".
		lblControl.setText((value == 100 ? "100" : (value < 10 ? "  " : " ") + String.valueOf(value)) + " %");
		m_oSeekBarLevel.setProgress(value);
		enableButton(resMinusBtnLevel(), value > 0);
		enableButton(resPlusBtnLevel(), value < 100);
	}

	public void setTime(int value) {
		common().preferences(this).setTimeXMove(value);
		TextView lblControl = (TextView) findViewById(resTimeValueLabel());
		if (lblControl != null) {
			// Minutes and zero-padded seconds: 75 gives 1' 15" and 65 gives 1' 05".
			lblControl.setText(String.valueOf(value / 60) + "' " + (value % 60 < 10 ? "0" : "") + String.valueOf(value % 60) + "\"");
		}
		enableButton(resMinusBtnTime(), value > m_minTimeXMove);
		enableButton(resPlusBtnTime(), value < m_maxTimeXMove);
	}

	public void plusLevel(View view) {
		setLevel((short) Math.min(100, common().preferences(this).getLevel() + 1));
	}

	public void minusLevel(View view) {
		setLevel((short) Math.max(0, common().preferences(this).getLevel() - 1));
	}

	public void plusTime(View view) {
		int value = common().preferences(this).getTimeXMove();
		// Steps of 1 below 15, 5 from 15 to 29, 15 from 30: 14 goes to 15, 25 to 30, 30 to 45, and
		// 295 is clamped to 300.
		value = value < 15 ? value + 1 : value < 30 ? value + 5 : value + 15;
		setTime(Math.min(m_maxTimeXMove, value));
	}

	public void minusTime(View view) {
		int value = common().preferences(this).getTimeXMove();
		// Steps of 1 up to 15, 5 up to 30 floored at 15, 15 above 30 floored at 30: 40 goes to 30,
		// 18 to 15, 15 to 14, then clamped to at least 5.
		value = value <= 15 ? value - 1 : value <= 30 ? Math.max(value - 5, 15) : Math.max(value - 15, 30);

		setTime(Math.max(m_minTimeXMove, value));
	}

	/*
	 * "Who will start?" setting
	 */
	public boolean humanBegin() {
		// The human radio wins, then the CPU radio. Random, or no selection, is a coin flip. A radio
		// that the layout lacks counts as unchecked.
		if (m_vRadioWhoStart[START_HUMAN] != null && m_vRadioWhoStart[START_HUMAN].isChecked())
			return true;
		if (m_vRadioWhoStart[START_CPU] != null && m_vRadioWhoStart[START_CPU].isChecked())
			return false;
		return (new Random().nextBoolean());
	}

	/**
	 * True only when the random radio is checked; startNewGame sends it beside the coin flip from
	 * humanBegin.
	 */
	public boolean getRandomBegin() {
		return (m_vRadioWhoStart[START_RANDOM] != null && m_vRadioWhoStart[START_RANDOM].isChecked());
	}

	// Handler for the "Start" button
	public void startNewGame(View view) {
		EditText txtControl = (EditText) findViewById(resPlayerName());
		if (txtControl != null) {
			String sName = txtControl.getText().toString().trim();
			// A blank or spaces-only name leaves the stored name unchanged.
			if (sName.length() > 0)
				common().preferences(this).setUsernameLocal(sName);
		}
		// depending on the selected radio:
		// -create new single player game
		Bundle bundle = new Bundle();
		bundle.putInt("eGameMode", GameMode.singlePlayer.ID());
		bundle.putBoolean("bHumanBegin", humanBegin()); // Alternate / Who starts
		bundle.putBoolean("randomBegin", getRandomBegin()); // Random

		// The game activity class comes from common().m_ActivityGame.
		final Intent intent = new Intent(this, common().m_ActivityGame);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
