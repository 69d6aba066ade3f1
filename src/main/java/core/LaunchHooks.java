package core;

/**
 * Hooks that AppManager runs when the MIDlet starts and finishes.
 */
public class LaunchHooks {
	/** Runs the game on a thread of its own, as initialize() blocks while the splash is up. */
	public static void onStart() {
		new Thread(new Runnable() {
			public void run() {
				AppManager.instance.launchMidlet();
			}
		}).start();
	}

	/** Nothing is left to do once the game thread runs. */
	public static void onStarted() {
	}

	/** Tells the host that the MIDlet is done. */
	public static void onFinish() {
		AppManager.midlet.notifyDestroyed();
	}
}
