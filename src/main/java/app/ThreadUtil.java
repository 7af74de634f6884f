package app;

public final class ThreadUtil {

	/**
	 * Sleeps for the given time; an interruption ends the sleep early and is not reported.
	 */
	public static void trySleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
