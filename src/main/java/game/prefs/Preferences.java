package game.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.Random;

/**
 * Keeps every setting in memory and loads it from the shared preferences file kPREFS. Setters
 * change only the in-memory field; nothing is stored until savePreferences runs. The password is
 * kept in memory only.
 */
public abstract class Preferences {


	public Context m_oContext;
	public static final String kPREFS = "prefs";

	public static final String kMUSIC = "bMusic";
	public static final String kSOUND = "bSoundFX";
	public static final String kVIBRATION = "bVibration";
	public static final String kAPPTHEME = "appTHEME";
	public static final String kLEVEL = "level";
	public static final String kTIMEXMOVE = "timeXMove";
	public static final String kUSERNAME = "sUsername";
	public static final String kACCOUNT_NAME = "accountName";
	public static final String kPASSWORD = "sPassword";
	public static final String kUSERNAME_LOCAL = "sUsernameLocal";
	public static final String kUSERNAME_P1 = "sUsernameP1";
	public static final String kUSERNAME_P2 = "sUsernameP2";
	public static final String kSHOW_LAST_MOVE = "showLastMove";
	public static final String kSHOW_AVAILABLE_MOVES = "showAvailableMoves";
	public static final String kSHOW_TOUCHED = "ShowTouched";
	public static final String kBOARD_TYPE = "BoardType";
	public static final String kPIECES_TYPE = "PiecesType";
	public static final String kANALYTICS_TRACE = "AnalyticsTrace";
	public static final String kVERSION_CODE = "VersionCode";
	

	public int s_nVersion = -1; // appVersion (runtime variable)
	public int s_nReadedVersion = -1; // stored infos version (from preferences)
	
	public enum  Theme { 
		Light, Dark, Auto;
	    /**
	     * Values at or past the number of constants fall back to Light (index 0), so a stored 3
	     * reads as Light. Themes are stored by ordinal, so reordering the constants changes the
	     * meaning of values already saved.
	     */
	    public static Theme fromInt(int nTheme) {
	        Theme[] values = values();
	        if (nTheme >= values.length) nTheme = 0;
	        return values[nTheme];
	    }        
	}
	
    public Theme s_appTheme = Theme.Light; 
    public Theme appTheme() { return s_appTheme; } 
	
	public boolean s_bUserTracker = false; // user tracking (disabled by default)

	//--- user preferences
	public boolean s_bSoundFX = false;
	public boolean isSoundFX() {
		return s_bSoundFX;
	}

	// BackGround Music
	public boolean s_bMusic = false;
	public boolean isMusic() {
		return s_bMusic;
	}

	public boolean s_bVibration = true;
	public boolean isVibration() {
		return s_bVibration;
	}

	// Single Player Level [0..100]
	public short s_nLevel = 50;
	public short getLevel() {
		return s_nLevel;
	}

	// Seconds time x move
	public int s_nTimeXMove = 10; // overwritten from the default for the actual game
	public int getDefaultTimeXMove() {
		return 30;
	}
	public int getTimeXMove() {
		return s_nTimeXMove;
	}

	public boolean s_bShowAvailableMoves = true;
	public boolean isShowAvailableMoves() {
		return s_bShowAvailableMoves;
	}

	public boolean s_bShowLastMove = true;
	public boolean isShowLastMove() {
		return s_bShowLastMove;
	}

	public boolean s_bShowTouched = true;
	public boolean isShowTouched() {
		return s_bShowTouched;
	}

	/** describes the board graphic */
	public byte s_nBoardType = 0;
	public byte getBoardType() {
		return s_nBoardType;
	}

	/** describes the pieces style */
	public byte s_nPiecesType = 0;
	public byte getPiecesType() {
		return s_nPiecesType;
	}

	public String s_sAccountName = null; // Configured account name
	public String getAccountName() {
		return s_sAccountName;
	}

	public String s_sUsername = null; // Configured user name
	public String getUsername() {
		return s_sUsername;
	}

	public String s_sPassword = null; // Configured password
	public String getPassword() {
		return s_sPassword;
	}

	public String s_sUsernameLocal = null; // Configured user name
	public String getUsernameLocal() {
		return s_sUsernameLocal;
	}

	public String s_sUsernameP1 = null; // Configured user name
	public String getUsernameP1() {
		return s_sUsernameP1;
	}

	public String s_sUsernameP2 = null; // Configured user name
	public String getUsernameP2() {
		return s_sUsernameP2;
	}

	/**
	 * Restores first, so a subclass override of restorePreferences can set s_nVersion. If it stays
	 * -1, the package version is read here. A failed lookup is logged and leaves -1.
	 */
	public Preferences(Context oContext) {
		super();
		m_oContext = oContext;
		restorePreferences();
		// get application version
		if (s_nVersion == -1) {
			try {
				PackageInfo pInfo = m_oContext.getPackageManager().getPackageInfo(m_oContext.getPackageName(), 0);
				s_nVersion = pInfo.versionCode;
			} catch (Exception e) {
				Log.e("GetVersion in " + getClass().getSimpleName(), Arrays.toString(e.getStackTrace()));
			}
		}
	}

	/**
	 * With a null context every field keeps its declared default. Some of those differ from the
	 * restore defaults: music is false here but true below.
	 */
	public void restorePreferences() {
		if (m_oContext == null)
			return;
		SharedPreferences oPrefs = m_oContext.getSharedPreferences(kPREFS, Context.MODE_PRIVATE);
		// The default theme depends on the platform: Light up to SDK 28, Auto from 29 on.
		s_appTheme = Theme.fromInt(oPrefs.getInt(kAPPTHEME, (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? Theme.Light:Theme.Auto).ordinal()));
		s_bSoundFX = oPrefs.getBoolean(kSOUND, false);
		s_bMusic = oPrefs.getBoolean(kMUSIC, true);
		s_bVibration = oPrefs.getBoolean(kVIBRATION, true);
		s_nLevel = (short) oPrefs.getInt(kLEVEL, 50);
		s_nTimeXMove = oPrefs.getInt(kTIMEXMOVE, getDefaultTimeXMove());
		s_sAccountName = oPrefs.getString(kACCOUNT_NAME, null);
		s_sUsername = oPrefs.getString(kUSERNAME, null);
		s_sPassword = oPrefs.getString(kPASSWORD, null);
		s_sUsernameLocal = oPrefs.getString(kUSERNAME_LOCAL, null);
		s_sUsernameP1 = oPrefs.getString(kUSERNAME_P1, null);
		s_sUsernameP2 = oPrefs.getString(kUSERNAME_P2, null);
		s_bShowLastMove = oPrefs.getBoolean(kSHOW_LAST_MOVE, true);
		s_bShowAvailableMoves = oPrefs.getBoolean(kSHOW_AVAILABLE_MOVES, true);
		s_bShowTouched = oPrefs.getBoolean(kSHOW_TOUCHED, true);
		// Stored ints are narrowed to a byte, so only the low 8 bits survive; a stored 300 reads
		// back as 44.
		s_nBoardType = (byte) oPrefs.getInt(kBOARD_TYPE, 0);
		s_nPiecesType = (byte) oPrefs.getInt(kPIECES_TYPE, 0);
		// savePreferences overwrites the stored code with the running version. The -1 guard keeps
		// the first value read, so later restores don't replace it.
		if (s_nReadedVersion==-1) s_nReadedVersion = oPrefs.getInt(kVERSION_CODE, -1);
	}

	/**
	 * apply() writes in the background. Any exception, including a null context, is swallowed and
	 * nothing is saved. A null string removes its key, so the next restore yields null again. The
	 * password is not written, and a copy stored by an earlier version is removed.
	 */
	public void savePreferences() {
		try {
			final SharedPreferences prefs = m_oContext.getSharedPreferences(kPREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(kAPPTHEME, s_appTheme.ordinal());
			editor.putBoolean(kSOUND, s_bSoundFX);
			editor.putBoolean(kMUSIC, s_bMusic);
			editor.putBoolean(kVIBRATION, s_bVibration);
			editor.putInt(kLEVEL, s_nLevel);
			editor.putInt(kTIMEXMOVE, s_nTimeXMove);
			editor.putString(kACCOUNT_NAME, s_sAccountName);
			editor.putString(kUSERNAME, s_sUsername);
			editor.remove(kPASSWORD);
			editor.putString(kUSERNAME_LOCAL, s_sUsernameLocal);
			editor.putString(kUSERNAME_P1, s_sUsernameP1);
			editor.putString(kUSERNAME_P2, s_sUsernameP2);
			editor.putBoolean(kSHOW_LAST_MOVE, s_bShowLastMove);
			editor.putBoolean(kSHOW_AVAILABLE_MOVES, s_bShowAvailableMoves);
			editor.putBoolean(kSHOW_TOUCHED, s_bShowTouched);
			editor.putInt(kBOARD_TYPE, s_nBoardType);
			editor.putInt(kPIECES_TYPE, s_nPiecesType);
			// Writes the running version, not s_nReadedVersion.
			editor.putInt(kVERSION_CODE, s_nVersion);
			editor.apply();
		} catch (Exception e) {
			// do nothing
		}
	}

	public void setAppTheme(Theme theme) {
		s_appTheme = theme; 
	}

	public boolean isUserTracker() {
		return s_bUserTracker;
	}
	

	public void setVibration(boolean value) {
		s_bVibration = value;
	}

	public void setSoundFX(boolean value) {
		s_bSoundFX = value;
	}

	public void setMusic(boolean value) {
		s_bMusic = value;
	}

	/**
	 * Stores the new level
	 * 
	 * @param value
	 */
	public void setLevel(short value) {
		s_nLevel = value;
	}

	public void setTimeXMove(int value) {
		s_nTimeXMove = value;
	}

	public void setAccountName(String value) {
		s_sAccountName = value;
	}

	public void setUsername(String value) {
		s_sUsername = value;
	}

	public void setPassword(String value) {
		s_sPassword = value;
	}

	public void setUsernameLocal(String value) {
		s_sUsernameLocal = value;
	}

	public void setUsernameP1(String value) {
		s_sUsernameP1 = value;
	}

	public void setUsernameP2(String value) {
		s_sUsernameP2 = value;
	}

	public void setShowAvailableMoves(boolean b) {
		s_bShowAvailableMoves = b;
	}

	public void setShowLastMove(boolean b) {
		s_bShowLastMove = b;
	}

	public void setShowTouched(boolean b) {
		s_bShowTouched = b;
	}

	/**
	 * Stores the new type, default is 0
	 * 
	 */
	public void setBoardType(byte value) {
		s_nBoardType = value;
	}

	/**
	 * Stores the new type, default is 0
	 * 
	 */
	public void setPiecesType(byte value) {
		s_nPiecesType = value;
	}

	public void setReadedVersion(int nVersion) {
		s_nReadedVersion = nVersion;
	}

	public int getReadedVersion() {
		return s_nReadedVersion;
	}

	public int getVersion() {
		return s_nVersion;
	}

	public void setVersion(int value) {
		s_nVersion = value;
	}
	

	/**
	 * Builds consonant-vowel pairs with an optional leading vowel. For example, 'a' plus "ka",
	 * "bo", "re" gives "Akabore".
	 */
	public String generateRandomUsername() {
		String nick = "";
		char ch[][] = {
				new char[] { 'b', 'c', 'd', 'f', 'g', 'k', 'l', 'm', 'n', 'p', 'r', 's', 't', 'v', 'w', 'x', 'z' },
				new char[] { 'a', 'e', 'i', 'o', 'u' } };
		Random random = new Random();
		// nextInt(10) < 3 chooses 3 of the 10 equally likely values.
		int nType = random.nextInt(10);
		if (nType < 3) { // ~30% of names start with a vowel
			nick += ch[1][random.nextInt(ch[1].length)];
		}
		int pairCount = random.nextBoolean() ? 3 : 4; // word length: 6/7 or 8/9 chars
		for (int j = 0; j < pairCount; j++) {
			for (int n = 0; n < 2; n++) { // alternate consonants and vowels
				int next = random.nextInt(ch[n].length);
				nick += ch[n][next];
			}
		}
		// nick always has at least 6 characters, since pairCount is 3 or 4 and each pass adds 2, so
		// index 0 exists.
		try { // set first letter uppercase
			char[] ca = nick.toCharArray();
			ca[0] = Character.toUpperCase(ca[0]);
			nick = new String(ca);
		} catch (Exception e) {
		}
		return nick;
	}

}
