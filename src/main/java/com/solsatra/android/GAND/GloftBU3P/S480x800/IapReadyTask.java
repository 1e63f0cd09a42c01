/*
 * Runnable that logs a marker line, waits two seconds, then sends event 12 to the GameScreen
 * passed to its constructor.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

import java.io.InputStream;

import com.solsatra.android.runtime.AssetLoader;

final class IapReadyTask implements Runnable {

	// *******************************FIELDS******************************
	
	// GameScreen instance.
	private final GameScreen     mb;	
	
	// *******************************CONSTRUCTORS******************************
	
	IapReadyTask(GameScreen midlet) {
		mb = midlet;
	}
	
	public static final InputStream openResource (Class clasa , String path )
	{
		return AssetLoader.getResourceAsStream ( path );
	}
	
	// *******************************RUNNABLE METHODS******************************

	@Override
	public final void run() {
		GameScreen.log("\n\n **************** IAP_SILENT_READY ****************\n\n");
		// Any exception from the sleep, including an interrupt, is swallowed, so event 12 is still
		// sent.
		try {
			Thread.sleep(2000L);
		} catch (Exception e) {
		}

		mb.handleEvent(12);
	}
	
}
