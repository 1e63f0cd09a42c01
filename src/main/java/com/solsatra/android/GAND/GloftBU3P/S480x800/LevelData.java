package com.solsatra.android.GAND.GloftBU3P.S480x800;

import java.io.InputStream;

import com.solsatra.android.wrapper.AssetLoader;

/**
 * Plain field holder with no behaviour beyond openResource. Every field is package-visible and set
 * by other classes.
 */
final class LevelData {
	int                 offsetX;
	Sprite              ownerSprite;
	boolean             finished;
	boolean             initialized;
	boolean             debugFlag;
	int                 direction;
	int                 tickRate;
	int                 repeatsLeft;
	int                 offsetY;
	int                 startX;
	int                 startY;
	int                 speed;
	boolean             flipX;
	boolean             flipY;
	int                 pendingB;
	int                 defaultTick;
	int                 savedIndex;
	int                 channelCount;
	int                 defaultVolume;
	int                 soundSlotCount;
	int                 fillIndex;
	boolean             loopable;
	int                 frameRate;
	int                 frameDelay;
	int                 frameGap;
	int                 gridCols;
	short               tileX;
	short               tileY;
	short               tileLayer;
	int[]               soundDataSizes;
	int                 health;
	int                 hitLeft;
	int                 hitTop;
	int                 hitRight;
	int                 hitBottom;
	int                 attackLeft;
	int                 attackTop;
	int                 attackRight;
	int[]               trackIds;
	Sprite[]            sprites;
	int                 attackBottom;
	int                 jumpFrames;
	int                 jumpSpeed;
	int                 jumpDirection;
	Bubble[]            bubbles;
	int                 moduleIndex;
	int                 keyPressed;
	int                 savedDelay;
	int                 saveSeek;
	Bubble              layer;
	int                 layerX;
	int                 layerY;
	int                 layerWidth;
	int                 layerHeight;
	int                 layerSpeed;
	Sprite              nextSprite;
	short               minSpeedX;
	short               minSpeedY;
	short               velocityX;
	short               velocityY;
	int                 x;
	int                 y;
	/**
	 * currentFrame starts at 1 and maxItems at 1000. Every other field starts at the Java default.
	 */
	int                 currentItem = 0;
	int                 currentFrame = 1;
	int                 maxItems = 1000;
	int                 elapsedTicks = 0;
	int                 pendingA = 0;
	boolean             active = false;

	/**
	 * The class argument is ignored. The path is resolved through AssetLoader alone.
	 */
	public static final InputStream openResource(Class clasa, String path)
	{
		return AssetLoader.getResourceAsStream(path);
	}
}
