package app.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sound effects over a SoundPool, each registered under a key.
 */
public class SoundManager {

	public SoundPool m_soundPool;
	public Context m_context;
	public SparseIntArray m_soundIds = new SparseIntArray();

	public void initSounds(Context context, int maxStreams) {
		m_context = context;
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		m_soundPool = new SoundPool.Builder().setMaxStreams(Math.max(1, maxStreams))
				.setAudioAttributes(attributes).build();
	}

	public void addSound(int key, int resId) {
		m_soundIds.put(key, m_soundPool.load(m_context, resId, 1));
	}

	/**
	 * Returns the stream id, or 0 when the sound is unknown or could not be played.
	 */
	public int playSound(int key, float rate) {
		int soundId = m_soundIds.get(key, 0);
		if (soundId == 0)
			return 0;
		return m_soundPool.play(soundId, 1.0f, 1.0f, 1, 0, rate);
	}
}
