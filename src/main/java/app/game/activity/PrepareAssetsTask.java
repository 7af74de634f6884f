package app.game.activity;

import android.os.Handler;

/**
 * Copies what a game needs before it starts, on a worker thread, then tells the handler with a
 * message that carries the task.
 */
public abstract class PrepareAssetsTask {

	public Handler m_handler;

	public abstract boolean alreadyCopied();

	public abstract void copyAssets();

	public void setHandler(Handler handler) {
		m_handler = handler;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				copyAssets();
				m_handler.obtainMessage(0, PrepareAssetsTask.this).sendToTarget();
			}
		}).start();
	}
}
