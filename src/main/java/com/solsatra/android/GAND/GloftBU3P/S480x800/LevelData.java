package com.solsatra.android.GAND.GloftBU3P.S480x800;

import java.io.InputStream;

import com.solsatra.android.runtime.AssetLoader;

/**
 * One bunch of the level (80 per level, GameScreen.bunches): a group of bubbles that moves, turns
 * and carries its sprites as one. Plain field holder with no behaviour beyond openResource. Every
 * field is package-visible and set by other classes. Positions and speeds are 16.16 fixed point,
 * angles are in 1/256 degree (92160 = one turn).
 */
final class LevelData {
	// Kind (0..25) and the setup parameters of setActorState.
	int                 kind;
	int                 partnerIndex;
	int                 paramA = 0;
	/**
	 * paramB starts at 1 and paramC at 1000. Every other field starts at the Java default.
	 */
	int                 paramB = 1;
	int                 paramC = 1000;
	int                 sheetIndex;
	int                 sequence;

	// Position, rest position, motion.
	int                 x;
	int                 y;
	int                 startY;
	int                 targetX;
	int                 targetY;
	int                 velX;
	int                 velY;
	int                 dirX;
	int                 dirY;
	int                 speed;
	int                 angle;
	int                 cos;
	int                 sin;
	int                 spin;
	int                 dampTime;
	int                 stretch;
	int                 frictionX;
	int                 frictionY;
	int                 fallSpeed;
	int                 fallLimit;
	int                 ropeLength;
	short               mass;

	// Bounding box of the bubbles, relative to x and y.
	int                 minX;
	int                 maxX;
	int                 minY;
	int                 maxY;

	// Kind 16: orbit around the partner bunch.
	int                 orbitCenterX;
	int                 orbitCenterY;
	int                 orbitRadius;
	int                 orbitAngle;

	// Bubbles.
	Bubble[]            bubbles;
	short               bubbleCount;
	short               prevBubbleCount;
	short               flaggedCount;
	short               addedCount;
	short               liveCount;
	Bubble              anchor;
	int                 rowsAdded;
	int                 armColors;

	// Sprites: the bunch sprite, kind 1's second sprite, and one sprite per track bubble.
	Sprite              bunchSprite;
	Sprite              sideSprite;
	Sprite[]            trackSprites;
	int[]               trackOffsets;
	int[]               trackSheets;
	int                 trackCount;

	// State.
	boolean             inUse;
	boolean             active = false;
	boolean             hit;
	boolean             skipUpdate;
	boolean             done;
	boolean             hadTracks;
	boolean             triggered;
	boolean             itemFlag;
	short               moveState;
	int                 triggerTimer;
	int                 shakeTime;
	int                 curveOffset;
	int                 beat;
	int                 previousBeat;
	boolean             beatReached;
	int                 facing;
	boolean             armed;
	boolean             autoTrigger;
	int                 fuseTimer;
	int                 hitTime;
	int                 segmentCount;
	boolean             regrowPending;
	int                 regrowStart;
	int                 scrollY;
	// Only reset (GameScreen resetActor), never read.
	int                 hitG;
	int                 linkIndex;
	short               shortVertA;
	boolean             loopable;

	// Kind 25 (flow) bunches.
	int                 flowId;
	int                 flowSegment;
	int                 flowProgress;
	int                 flowStep;
	int                 flowColor;
	int                 flowAngle;
	int                 flowOffsetX;
	int                 flowOffsetY;

	/**
	 * The class argument is ignored. The path is resolved through AssetLoader alone.
	 */
	public static final InputStream openResource(Class clasa, String path)
	{
		return AssetLoader.getResourceAsStream(path);
	}
}
