/*
 * Adapts the shared ActivityHelper to this game: it names the activity classes to launch, picks ad
 * unit ids and creates banner ads, shows the rules and settings dialogs, draws the piece and board
 * previews and handles the options menu. One helper is kept in s_instance, and s_initializedAds is
 * shared by every ad view, so the ads SDK is initialized only on the first createAdView call. The
 * settings dialog wires one click listener to all its controls; it writes choices into
 * MorrisSettings, redraws the previews through drawSettingsBoardPiecesType and then asks the
 * callback's game view to refresh.
 */
package app.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.game.activity.ActivityHelper;
import app.game.activity.BaseActivity;
import app.game.activity.BaseBluetoothGameActivity;
import app.game.core.activity.BaseGameActivity1P;
import app.game.core.activity.BaseGameActivity1PFromPosition;
import app.game.activity.BaseGameActivity2P;
import app.game.activity.GameActivity;
import app.game.activity.MainScreen;
import app.game.engine.GameMode;
import game.prefs.ActivityCallback;
import game.prefs.Preferences;
import bitmaps.BitmapUtils;
import bitmaps.CheckersPieceRenderer;

import dorvebex.games.turnBasedGames.nineMenSMorris.MorrisActivity1P;
import dorvebex.games.turnBasedGames.nineMenSMorris.MorrisActivity1PFromPos;
import dorvebex.games.turnBasedGames.nineMenSMorris.MorrisActivity2P;
import dorvebex.games.turnBasedGames.nineMenSMorris.MorrisActivity2P_BT;
import dorvebex.games.turnBasedGames.nineMenSMorris.MorrisActivityGame;
import dorvebex.games.turnBasedGames.nineMenSMorris.MorrisActivityInfo;
import dorvebex.games.turnBasedGames.nineMenSMorris.MorrisActivityMain;
import dorvebex.games.turnBasedGames.nineMenSMorris.R;

public class MorrisAppHelper extends ActivityHelper {
	/**
	 * Menu ids for items added in code are negative, so they cannot clash with generated resource
	 * ids, which are positive.
	 */
	public static final int ANALYZE = -1;
	public static final int SWAP_SIDES = -2;
	public static final int PLAY_POSITION = -3;
	public static final int COPY_NOTATION = -4;
	/**
	 * This is set to true as soon as initialization is scheduled, not when it finishes, so any
	 * later call loads its ad straight away.
	 */
	public static boolean s_initializedAds;
	public static MorrisAppHelper s_instance;

	/**
	 * Creates the helper on the first call and returns that same object afterwards; the
	 * constructor stays public, so other instances can still be built.
	 */
	public static MorrisAppHelper instance() {
		if (s_instance == null) {
			s_instance = new MorrisAppHelper();
		}
		return s_instance;
	}

	/**
	 * Fills the activity class fields inherited from ActivityHelper, which decide the screens this
	 * game opens.
	 */
	public MorrisAppHelper() {
		super();
		m_ActivityMain = MorrisActivityMain.class;
		m_Activity1Player =  MorrisActivity1P.class;
		m_Activity2Players =  MorrisActivity2P.class;
		m_Activity2PlayersBT =  MorrisActivity2P_BT.class;
		m_ActivityGame =  MorrisActivityGame.class;
		m_Activity1PlayerFromPos =  MorrisActivity1PFromPos.class;
	}

	/**
	 * Adds a banner to the activity's adsLayout and returns it. Failures while loading are
	 * swallowed and the view is still returned; any other failure, such as a missing or
	 * differently typed adsLayout, makes the method return null.
	 */
	public AdView createAdView(final BaseActivity activity, boolean useTestAds) {
		try {
			RelativeLayout adsLayout = (RelativeLayout) activity.findViewById(R.id.adsLayout);
			final AdView adView = new AdView(activity);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(instance().getAdsUnitId(activity, useTestAds));
			adsLayout.addView(adView);
			final AdRequest adRequest = new AdRequest.Builder().build();
			try {
				// the ads SDK is initialized once, off the UI thread, before the first load
				if (!s_initializedAds) {
					s_initializedAds = true;
					// Initialization runs in doInBackground, and the first ad is requested only
					// after it returns, because onPostExecute runs after the background step
					// finishes.
					new AsyncTask<Void, Void, Void>() {
						@Override
						public Void doInBackground(Void... params) {
							// The listener is handed this task but ignores it, so loading waits
							// for initialize to return, not for its completion callback.
							MobileAds.initialize(activity, new AdInitListener(this));
							return null;
						}

						@Override
						public void onPostExecute(Void result) {
							adView.loadAd(adRequest);
						}

						@Override
						public void onProgressUpdate(Void... values) {
						}
					}.execute(new Void[0]);
				} else {
					adView.loadAd(adRequest);
				}
			} catch (Exception e) {
			}
			return adView;
		} catch (Throwable t) {
			return null;
		}
	}

	public String getAdsUnitId(BaseActivity activity, boolean useTestAds) {
		// debuggable builds and explicit requests get the test unit id
		if (!useTestAds && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
			// The main-screen id is the fallback when the activity matches none of the types
			// below. The first matching instanceof wins, so the order of the checks matters for
			// activities that extend more than one of these types.
			String unitId = activity.getResources().getString(R.string.admob_morris_main);
			if (activity instanceof MainScreen) {
				unitId = activity.getResources().getString(R.string.admob_morris_main);
			} else if (activity instanceof GameActivity) {
				unitId = activity.getResources().getString(R.string.admob_morris_game);
			} else if (activity instanceof BaseGameActivity1P) {
				unitId = activity.getResources().getString(R.string.admob_morris_1p);
			} else if (activity instanceof BaseGameActivity2P) {
				unitId = activity.getResources().getString(R.string.admob_morris_2p);
			} else if (activity instanceof BaseBluetoothGameActivity) {
				unitId = activity.getResources().getString(R.string.admob_morris_2p_bt);
			} else if (activity instanceof BaseGameActivity1PFromPosition) {
				unitId = activity.getResources().getString(R.string.admob_morris_1p_from_pos);
			}
			return unitId;
		}
		return activity.getResources().getString(R.string.admob_debug_unitid);
	}

	@Override
	public Preferences preferences(BaseActivity activity) {
		// Preferences come from the MorrisSettings singleton tied to this activity.
		return MorrisSettings.instance(activity);
	}

	public String getStringRules() {
		return null;
	}

	@Override
	public void showRules(BaseActivity activity) {

		// Builds a plain dialog whose text is HTML generated for the currently selected variant.
		// NullImageGetter supplies no drawable for any image source.
		Dialog rulesDialog = new Dialog(activity);

		rulesDialog.setContentView(R.layout.dialog_show_rules);
		rulesDialog.setTitle(R.string.rulesTitle);
		TextView rulesText = (TextView) rulesDialog.findViewById(R.id.rulesTextView);
		rulesText.setScrollContainer(true);
		Spanned sp = Html.fromHtml(
				new RulesDescription(activity, MorrisSettings.instance(activity).getVariant())
					.getHTML(), new NullImageGetter(),
				null);
		rulesText.setText(sp);

		rulesDialog.show();
	}

	public void settingsDialog(ActivityCallback callback) {
		
        // The callback is cast to both Context and BaseActivity, so it must be an activity of that
        // type.
        AlertDialog.Builder builder = new AlertDialog.Builder( (Context) callback );
        
        final BaseActivity activity = (BaseActivity) callback; 
        builder.setView( activity.getLayoutInflater().inflate( R.layout.dialog_option, null ) );
        builder.setCancelable(true);  
        builder.setTitle(R.string.settings);  
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its views are looked up, so the inflated option views exist
        // when findViewById runs below.
        dialog.show();

		final MorrisSettings settings = MorrisSettings.instance(activity);

		// A single listener serves every control and dispatches on the view id. Theme choices
		// close the dialog, and board or piece choices redraw the previews and request a full view
		// update. Every click, including theme clicks, ends with a refresh.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bUpdateView = false;
				switch (v.getId()) {
					case R.id.rbAutoTheme:
						MorrisAppHelper.this.setDefaultNightMode(activity, Preferences.Theme.Auto);
						// Closes the dialog the same way the back key would, since the builder
						// made it cancelable.
						dialog.onBackPressed();
						break;
					case R.id.rbLightTheme:
						MorrisAppHelper.this.setDefaultNightMode(activity, Preferences.Theme.Light);
						dialog.onBackPressed();
						break;
					case R.id.rbDarkTheme:
						MorrisAppHelper.this.setDefaultNightMode(activity, Preferences.Theme.Dark);
						dialog.onBackPressed();
						break;

					case R.id.cbUseSoundFX:
						settings.setSoundFX (((CheckBox) v).isChecked());
						break;
					case R.id.cbUseVibration:
						settings.setVibration (((CheckBox) v).isChecked());
						break;
					case R.id.cbShowAvailableMoves:
						settings.setShowAvailableMoves(((CheckBox) v).isChecked());
						break;
					case R.id.radio_board0:
						settings.setBoardType((byte) 0);
						// Passes this listener on so the redrawn radio buttons keep the same click
						// handling.
						drawSettingsBoardPiecesType(activity, dialog, this);
						bUpdateView = true;
						break;
					case R.id.radio_board1:
						settings.setBoardType((byte) 1);
						drawSettingsBoardPiecesType(activity, dialog, this);
						bUpdateView = true;
						break;
					case R.id.radio_board2:
						settings.setBoardType((byte) 2);
						drawSettingsBoardPiecesType(activity, dialog, this);
						bUpdateView = true;
						break;
					case R.id.radio_pieces0:
						settings.setPiecesType((byte) 0);
						drawSettingsBoardPiecesType(activity, dialog, this);
						bUpdateView = true;
						break;
					case R.id.radio_pieces1:
						settings.setPiecesType((byte) 1);
						drawSettingsBoardPiecesType(activity, dialog, this);
						bUpdateView = true;
						break;
					case R.id.radio_pieces2:
						settings.setPiecesType((byte) 2);
						drawSettingsBoardPiecesType(activity, dialog, this);
						bUpdateView = true;
						break;
					case R.id.radio_pieces3:
						settings.setPiecesType((byte) 3);
						drawSettingsBoardPiecesType(activity, dialog, this);
						bUpdateView = true;
						break;

					default:
						break;
				}

				// gameView() may return null, and then nothing is refreshed.
				if (callback.gameView() != null) {
					callback.gameView().refreshView(bUpdateView);
				}
			}
		};

		RadioButton radioAuto = (RadioButton) dialog.findViewById(R.id.rbAutoTheme);
		// The automatic theme is offered only above API level 28. On older devices its button is
		// hidden, and a stored Auto choice is switched to Light so that one of the visible theme
		// buttons is checked.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			radioAuto.setChecked(settings.appTheme() == Preferences.Theme.Auto);
			radioAuto.setOnClickListener(onClickListener);
		} else {
			radioAuto.setVisibility(View.GONE);
			if (settings.appTheme() == Preferences.Theme.Auto)
				settings.setAppTheme(Preferences.Theme.Light);
		}

		RadioButton radioLight = (RadioButton) dialog.findViewById(R.id.rbLightTheme);
		radioLight.setChecked(settings.appTheme() == Preferences.Theme.Light);
		radioLight.setOnClickListener(onClickListener);

		RadioButton radioDark = (RadioButton) dialog.findViewById(R.id.rbDarkTheme);
		radioDark.setChecked(settings.appTheme() == Preferences.Theme.Dark);
		radioDark.setOnClickListener(onClickListener);

        CheckBox cbAvailableMoves = (CheckBox) dialog.findViewById(R.id.cbShowAvailableMoves);
        cbAvailableMoves.setChecked(settings.isShowAvailableMoves());
        cbAvailableMoves.setOnClickListener(onClickListener);

		CheckBox cbSoundFX = (CheckBox) dialog.findViewById(R.id.cbUseSoundFX);
		cbSoundFX.setChecked(settings.isSoundFX());
		cbSoundFX.setOnClickListener(onClickListener);

		CheckBox cbVibration = (CheckBox) dialog.findViewById(R.id.cbUseVibration);
		if (activity.hasVibrator()) {
			cbVibration.setChecked(settings.isVibration());
		} else {
			cbVibration.setVisibility(View.GONE);
			settings.setVibration(false);
		}
		cbVibration.setChecked(settings.isVibration());
		cbVibration.setOnClickListener(onClickListener);

		// The first preview drawing also attaches the listener to the piece and board radio
		// buttons.
		drawSettingsBoardPiecesType(activity, dialog, onClickListener);
	}

	public int[] getVariantDrawablesEnumOrdered(BaseActivity activity) {
		// Slot i belongs to the variant whose code is i; variants that share a layout get the same
		// icon.
		int[] variantDrawables = new int[GameVariant.count()];
		for (int i=0; i < GameVariant.count(); ++i) {
			variantDrawables[i] = GameVariant.values()[i].layout.iconRes;
		}
		return variantDrawables;
	}

	public String[] getVariantNamesEnumOrdered(BaseActivity activity) {
		String[] variantNames = new String[GameVariant.count()];
		for (int i=0; i<GameVariant.count(); ++i) {
			// Names are resolved from string resources in the same order, slot i matching variant
			// code i.
			variantNames[i] = activity.getResources().getString(GameVariant.values()[i].nameRes);
		}
		return variantNames;
	}

	public void showInfos(BaseActivity activity) {
		Intent intentInfo = new Intent(activity, MorrisActivityInfo.class);
		activity.startActivity(intentInfo);
	}

	// pieceType 0 to 3 selects the color pair; returns the light and the dark piece
	public Bitmap[] getPieceBmp(BaseActivity activity, int pieceType, int size) {
		// Starts with color pair 0, so a pieceType outside 0..3 falls through the switch and keeps
		// that pair.
		int[] pieceColorIds = {R.color.lightPiece_0, R.color.darkPiece_0};
		switch(pieceType) {
			case 0: {
				pieceColorIds[0] = R.color.lightPiece_0;
				pieceColorIds[1] = R.color.darkPiece_0;
			}
			break;
			case 1: {
				pieceColorIds[0] = R.color.lightPiece_1;
				pieceColorIds[1] = R.color.darkPiece_1;
			}
			break;
			case 2: {
				pieceColorIds[0] = R.color.lightPiece_2;
				pieceColorIds[1] = R.color.darkPiece_2;
			}
			break;
			case 3: {
				pieceColorIds[0] = R.color.lightPiece_3;
				pieceColorIds[1] = R.color.darkPiece_3;
			}
			break;
		}

		Bitmap[] sideBmps = {null, null};
		for (int i=0; i<2; ++i) {
			// Each slot swaps its color resource id for the resolved color value before rendering.
			pieceColorIds[i] = activity.getResources().getColor(pieceColorIds[i]);
			// Each piece bitmap is size pixels across; for size 60 the two extra arguments are 10
			// and 3.
			sideBmps[i] = CheckersPieceRenderer.checkersPiece(
					pieceColorIds[i],
						size,size/6, size>>4);
		}
		return sideBmps;
	}

	// draws preview backgrounds on the piece and board radio buttons and checks the selected ones
	@SuppressLint("NewApi")
	private void drawSettingsBoardPiecesType(BaseActivity activity, Dialog dialog, View.OnClickListener onClickListener)
	{
		Preferences preferences = MorrisSettings.instance(activity);
		// Without preferences, nothing is drawn or checked.
		if (preferences == null)
			return;

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);

		int[][] radioIds = {
				{R.id.radio_pieces0, R.id.radio_pieces1,R.id.radio_pieces2,R.id.radio_pieces3},
				{R.id.radio_board0, R.id.radio_board1,R.id.radio_board2}
		};
		int[] boardBkgs = boardBkgs();
		for (int y=0; y<2; y++ ) { // row 0: piece types, row 1: board types
			for (int i = 0; i < radioIds[y].length; i++) {
				RadioButton rb = (RadioButton) dialog.findViewById(radioIds[y][i]);
				rb.setOnClickListener(onClickListener);
				// Each preview is a 40dp square; the pieces are two thirds of its width, so at 120
				// px they measure 80 px.
				int w = BitmapUtils.dpi2px(dialog.getContext(), 40);
				int h = BitmapUtils.dpi2px(dialog.getContext(), 40);
				Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas cv = new Canvas(bmp);
				// The same piece-color index i is also computed for board rows, where i runs only
				// 0..2.
				Bitmap[] sideBmps = getPieceBmp(activity, i, w * 2 / 3);
				paint.setStyle(Paint.Style.STROKE);
				cv.drawRect(0, 0, w - 1, h - 1, paint);

				int overlayColor;
				boolean blSelected;
				if (y==0) {
					blSelected = preferences.getPiecesType() == i;
					// Selected buttons get an opaque overlay, while the others get a translucent
					// one.
					overlayColor = 0xFFBBFF33;
					if (!blSelected)
						overlayColor = 0x88888888;
					cv.drawColor(overlayColor);
					// The light piece sits in the top-left corner and the dark piece in the
					// bottom-right, each 2 px from the edges.
					cv.drawBitmap(sideBmps[0], 2, 2, null);
					cv.drawBitmap(sideBmps[1], w - sideBmps[1].getWidth() - 2, h - sideBmps[1].getHeight() - 2, null);

				} else {
					blSelected = preferences.getBoardType() == i;
					overlayColor = 0xFFBBFF33;
					if (!blSelected)
						overlayColor = 0x88888888;
					cv.drawColor(overlayColor);
					// The board thumbnail takes 80% of the button but leaves at least 4 px, and it
					// is centered. For w = 120 the thumbnail is 96, min(96, 116) = 96, and the
					// offset is (120 - 96) * .5 = 12.
					int boardX = (int)(.8f * w);
					int boardY = (int)(.8f * h);
					boardX = Math.min(boardX, w-4);
					boardY = Math.min(boardY, h-4);
					final Rect scr = new Rect(0,0, boardX, boardY);
					Bitmap boardBmp = BitmapUtils.decodeSampledBitmapFromResource(activity.getResources(),
							boardBkgs[i], scr.right, scr.bottom);
					cv.drawBitmap(boardBmp, (w-scr.right)*.5f, (h-scr.bottom)*.5f, null);
				}
				// Checking each radio from the stored preference keeps the buttons in step after
				// every click.
				rb.setChecked( blSelected );

				paint.setStyle(Paint.Style.FILL);
				Drawable d = new BitmapDrawable(activity.getResources(), bmp);
				rb.setBackground(d);
			}
		}
	}

	public int[] boardBkgs() {
		// Array order defines board types 0, 1 and 2 in both the settings dialog and its previews.
		return new int[] {
				R.drawable.wood2_640,
				R.drawable.walnut_dark,
				R.drawable.galaxy
		};
	}
	
	/**
	 * Opens the URL through any app that handles ACTION_VIEW; if starting it throws, the exception
	 * goes to traceException instead of escaping.
	 */
	public void launchMarket(String urlString, BaseActivity activity) 
	{
		try {		
			Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(urlString));
		    activity.startActivity(i);		
		} catch (Exception e) {
			activity.traceException(e,false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu, ActivityCallback callback) {

		MenuInflater inflater = ((Activity) callback).getMenuInflater();
		// The market type chooses between two menu resources.
		if (callback.getMarket() == ActivityCallback.MarketType.google)
			inflater.inflate(R.menu.menu_googlemarket, menu);
		else
			inflater.inflate(R.menu.menu, menu);

        // Game screens that are not the main screen get a copy-notation item; in analysis mode
        // they also get swap-sides and play-from-position. All three items use order 3.
        if (!(callback instanceof MainScreen) && callback instanceof GameActivity) {
        	GameActivity gameActivity = (GameActivity) callback;
        	menu.add(0, COPY_NOTATION, 3, R.string.copyNotation).setIcon(R.drawable.ic_menu_copy);
        	if (gameActivity.gameMode() == GameMode.analysis) {
        		menu.add(0, SWAP_SIDES, 3, R.string.swapSides).setIcon(R.drawable.ic_menu_rotateboard);
        		menu.add(0, PLAY_POSITION, 3, R.string.playPosition).setIcon(R.drawable.ic_menu_play);
        	}
        }
		
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item,ActivityCallback callback) 
	{
		// Settings, rules and the three link items return true, while the other handled ids break
		// out of the switch and return false, as unknown ids do.
		switch (item.getItemId())
		{
	        case R.id.settings:
	        	settingsDialog(callback);
	        	return true;
	        case R.id.showrules:
	        	showRules((BaseActivity) callback);
	        	return true;
	        case COPY_NOTATION:
	            if (callback instanceof GameActivity) {
		            GameActivity gameActivity = (GameActivity) callback;
					String str = gameActivity.getFullGameNotation();
					// Puts the full game notation on the system clipboard as plain text and
					// confirms it with a short toast.
					ClipboardManager clipboard = (ClipboardManager) gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Acme_Game_Notation", str);
					clipboard .setPrimaryClip(clip);
					Toast.makeText(gameActivity, R.string.confirmCopiedNotation, Toast.LENGTH_SHORT).show();
				}
	        	break;
	        case SWAP_SIDES:
	        	if (callback instanceof GameActivity) {
		            GameActivity gameActivity = (GameActivity) callback;
		        	// Acts only in analysis mode, the same mode in which onCreateOptionsMenu adds
		        	// this item.
		        	if (gameActivity.gameMode() == GameMode.analysis) {
			        	gameActivity.swapSides(null);
		        	}
	        	}
	        	break;
	        case PLAY_POSITION:
	        	if (callback instanceof GameActivity) {
		            GameActivity gameActivity = (GameActivity) callback;
		        	if (gameActivity.gameMode() == GameMode.analysis) {
		        		gameActivity.startActivity_1PlayerModeFromPosition();
		        	}
	        	}
	        	break;
	        case ANALYZE:
	        	if (callback instanceof MainScreen) {
	        		MainScreen mainScreen = (MainScreen) callback;
	        		mainScreen.startActivity_analyze(null);        		
	        	}
	        	break;
			case R.id.rateThisApp:
				try {
				    // Appending the package name points the store link at this app's own listing;
				    // exceptions are caught both here and inside launchMarket.
				    launchMarket("https://play.google.com/store/apps/details?id=" + ((Activity) callback).getApplicationContext().getPackageName(), (BaseActivity) callback);
				} catch (Exception e) {
					callback.traceException(e,false);
		        }
				return true;
			case R.id.dorvebexApps:
				launchMarket("https://play.google.com/store/apps/developer?id=Acme", (BaseActivity) callback);
				return true;

			case R.id.privacyPolicy:
			{
				Uri uri = Uri.parse( "https://acme.example/joomla2/privacy-policy" );
				// The privacy page opens only when the callback is a BaseActivity.
				if (callback instanceof BaseActivity)
					((BaseActivity)callback).startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
			} break;
		}

      return false;
	}

	/**
	 * This inner class needs an outer helper instance to be created, and its private constructor
	 * limits creation to code inside MorrisAppHelper, such as showRules.
	 */
	public class NullImageGetter implements Html.ImageGetter {
		private NullImageGetter() {}
		@Override
		public Drawable getDrawable(String source) {
			return null;
		}
	}
}
