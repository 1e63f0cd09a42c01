package com.solsatra.android.GAND.GloftBU3P.S480x800;

import java.io.InputStream;

import com.solsatra.android.runtime.AssetLoader;

final class DelayedStartTask implements Runnable {

	// *******************************FIELDS******************************
	
	// GameScreen instance.
	private final GameScreen mb;	
	
	// *******************************CONSTRUCTORS******************************
	
	DelayedStartTask(GameScreen midlet) {
		mb = midlet;
	}
	
	public static final InputStream openResource (Class clasa , String path )
	{
		return AssetLoader.getResourceAsStream ( path );
	}
	
	// *******************************RUNNABLE METHODS******************************

	@Override
	public final void run() {
		// Event 10 is sent about 5 s after the packages are built, even if the sleep is interrupted.
		mb.initPackages();

		try {
			Thread.sleep(5000L);
		} catch (Exception e) {
		}

		mb.handleEvent(10);
	}

}
