/*
 * Holds the constant 6, computed once by initChannelLimit.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

interface ChannelConfig {
	int channelLimit = initChannelLimit();
	
	static int initChannelLimit(){
		return 6;
	}
}
