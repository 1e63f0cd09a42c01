package com.solsatra.android.GAND.GloftBU3P.S480x800;
import app.lcdui.core.BaseCanvas;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {

	private static int gameSubState;
	private static int loadStep;
	private static byte[] saveBuffer;
	private static byte[] recordBuffer;
	private static int lastKey;
	private static boolean needsRepaint;
	public static int viewX;
	public static int touchX;
	public static int touchY;
	public static int gameMode;
	public static int modeFlags;
	public static int viewY;
	public static int selectedItem;
	public static int gameState;
	public static int screenHeight;
	public static boolean isLoaded;
	public static int nextState;
	public static int prevState;
	public static int autoMode;
	private static int autoStep;
	private static int aimX;
	private static boolean aimRight;
	private static int bubbleTimer2;
	private static Sprite aimSprite;
	private static Sprite aimSpriteOverlay;
	private static int aimState;     // 0=idle, 1=aiming, 3=released
	private static int speedX;
	private static int speedY;
	private static int aimPosX;
	private static int aimPosY;
	private static int startX;
	private static int startY;
	private static int targetX;
	private static int centerX;
	private static Bubble pickedBubble;
	private static int pickIndex;
	private static int baseCol;
	private static int gaugeScale;
	private static int ammoTimer;
	private static Frame levelData;
	private static int skinIndex;
	public static int totalScore;
	private static int centerCol;
	private static int altY;
	private static int lockTicks;
	private static int layoutHeight;
	public static Sprite anchorSprite;
	private static int menuMode;
	private static int nextDelay;
	private static int menuState;
	static int curIndex;
	private static Sprite buttonPanel;
	private static Sprite dropOverlay;
	public static Frame[] sprites;
	private static Frame[] overlaySprites;
	static int screenWidth = 800;
	private static int loadProgress;
	public static int colorMask;
	public static int levelIndex;
	private static boolean powerBoost;
	static Bunch[] bunches;
	private static int difficultyLevel;
	private static boolean bossDropFlag;
	private static Bubble[] bubblePool;
	private static boolean[] neighborFilled;
	private static int[] dropState;
	private static Sprite[] dropSprites;
	private static Bubble[] dropTargets;
	private static int[] dropBunch;
	private static int[] dropX;
	private static int[] dropY;
	private static int[] dropTargetY;
	private static int[] dropTimer;
	private static boolean[] dropVisible;
	private static boolean hitPending;
	private static int frameCounter;
	private static int baseRow;
	static final int[] bossColumnLimits;
	private static int gaugeLevel;
	private static int gaugeSegment;
	private static int gaugeSpeed;
	private static int gaugeFlashTimer;
	private static int gaugeDrain;
	private static int gaugeBlinkTimer;
	private static int segmentsPerLevel;
	private static int gaugeFxX;
	private static int gaugeFxY;
	private static boolean scrollLocked;
	private static int[] slotState2;
	private static Sprite[] effects2;
	private static Bubble[] candidates;
	private static int[] piranhaStartX;
	private static int[] piranhaStartY;
	private static int[] piranhaTimer;
	private static boolean[] piranhaWasBelow;
	public static int debugFlags;
	private static boolean soundOn;

	private static void applyStage(int stage) {
		switch (stage) {

			case 0: {
			if ((debugFlags & 0x10) != 0) {
			}

			Sprite.kill(anchorSprite);
			anchorSprite = null;
			curIndex = 1;
			menuState = 1;
			menuMode = 0;
			Sprite.kill(buttonPanel);
			buttonPanel = null;
			break;
			}

			case 1: {
			if ((debugFlags & 0x10) != 0) {
			}

			nextDelay = randomInRange(2000, 5000);
			Sprite.setPhaseTarget(anchorSprite, 10, 20);
			Sprite.setPhaseTarget(buttonPanel, 24, 20);
			menuMode = 1;
			menuState = curIndex;
			break;
			}

			case 2: {
			if ((debugFlags & 0x10) != 0) {
			}

			Sprite.setPhaseTarget(anchorSprite, 7, 20);
			Sprite.setPhaseTarget(buttonPanel, 21, 20);
			// The modulo keeps the index inside bossColumnLimits.
			curIndex = (menuState + randomInRange(1, bossColumnLimits.length)) % bossColumnLimits.length;

			// If the next value would be higher, pause instead
			if (bossColumnLimits[curIndex] > bossColumnLimits[menuState]) {
				Sprite.setPaused(anchorSprite, true);
				Sprite.setPaused(buttonPanel, true);
			} else {
				Sprite.setPaused(anchorSprite, false);
				Sprite.setPaused(buttonPanel, false);
			}
			menuMode = 2;
			break;
			}

			case 3: {
			if ((debugFlags & 0x10) != 0) {
			}

			Sprite.setPhaseTarget(anchorSprite, 9, 30);
			Sprite.setPhaseTarget(buttonPanel, 23, 30);
			menuMode = 3;
			break;
			}

			default:
			break;
		}

		if ((debugFlags & 0x10) != 0) {
		}
	}

	private static void fireBubble() {
		// While a carrier is already out, only its timer advances.
		if ( aimState == 0 ? false : true  )
		{
			bubbleTimer2++;
		}
		else
		{
			pickedBubble = null;
			Bubble[] spare = Bubble.spareList;
			int count = 0;

			// Collect candidate bubbles
			Bubble bubble;
			for (int i = 0; i < Bubble.activeCount; i++)
			{
				bubble = Bubble.activeBubbles[i];
				// A bubble qualifies if it is selectable in directions 0-3, or in 4-5 when its
				// bunch has hitA set; spare must hold at least activeCount entries.
				if (!isSelectable( bubble, 1) &&  !isSelectable( bubble, 2) && !isSelectable( bubble, 3)  && !isSelectable( bubble, 0) )
				{
					if( ( bubble.slot >= 0 ) && bunches[bubble.slot ].hitA != 0 && ( isSelectable( bubble,  4 ) || isSelectable( bubble,  5 ) )  )
					{

						spare[count++] = bubble;
						continue;
					}
				}
				else
				{
					spare[count++] = bubble;
				}
			}

			boolean canMatch = false;
			if ( count > 0 )
			{
				pickedBubble = spare[nextRandom(count)];
				// Release the references from the temporary list (allow GC)
				for (int j = 0; j < spare.length; j++)
					spare[j] = null;

				canMatch = true;
				// Tries directions 1..5 and then 0, stopping at the first selectable one; if none
				// is, pickIndex is left at 0.
				for (int j = 0; j < 6; j++)
				{
					int r = (j + 1) % 6;
					GameScreen.pickIndex = r;
					if (isSelectable( pickedBubble, r))
						break;
				}
			}

			if (canMatch)
			{
				if (Bubble.outOfBounds)
					aimX = Bubble.lastType >= 0 && Bubble.lastType != 28 ? Bubble.lastType : pickLaneByMask();
				else if (bossDropFlag )
				{
					// Outside mode 10 this is a 50/50 choice between 10 and 7; mode 10 always gets
					// 7.
					int r = ( gameMode != 10 && randomInRange(0, 100) < 50 ? 10 : 7 );
					aimX = r;
					bossDropFlag = false;
				}
				else if (lockTicks > 0)
				{
					aimX = 40;
				}
				else
				{
					// Pick a color from the color mask
					if( autoMode  == 0 )
					{
						int mask = Bubble.activePlayer;
						if( mask > 0)
							aimX =  findNthBit(mask, nextRandom( countBits( mask )  ) + 1) ;
						else
							aimX = nextRandom( 7 );
					}
					else
					{
						aimX = pickLaneByMask();
					}

					// Type 40 is never carried as such; it is swapped for ammoTimer.
					if (aimX  == 40) {
					aimX = ammoTimer;
				}
				}
				aimState =	1;
				aimRight = ( Bubble.wallSide == 3 ? true : false ) ;
				// The carrier starts 50 px beyond the edge on the wall side.
				targetX = ( aimRight  ) ? -50 : screenWidth + 50 ;
				centerX = screenHeight>> 1;
				// Positions are 16.16 fixed point; the shift by 16 below turns the result back
				// into whole pixels.
				int x = pickedBubble.posX  + Bubble.dirDx[pickIndex] * 2424832;
				int y = x + Bubble.dirDy[pickIndex] * 1212416;
				y >>= 16;
				// Speed scales with horizontal distance, e.g. 480 px gives 480*1000/16/12 = 2500.
				speedX = speedY = (((targetX - y < 0) ? -(targetX - y) : targetX - y) * 1000 / 16) / 12;
				// Keeps the carrier moving when the distance is shorter than one speed unit.
				if (speedY == 0) // keep the speed non-zero
					speedY = speedX = 1;
				Sprite.setPhaseTarget(aimSprite, ( aimRight  ) ? 1 : 0, 20);
				Sprite.setPosition(aimSprite, targetX, centerX);
				Sprite.setActive(aimSprite, true);;
				Sprite.setPhaseTarget( aimSpriteOverlay,  aimX, 20);
				Sprite.setActive( aimSpriteOverlay, true);
				playSfx(61, 1, false, false);
			}
		}
	}

	static final void drawIcon(int iconId) {

			short partX = getEntityAttr(3, 53, 2);
			// Centre of the part: left edge plus half its width.
			int cx = partX + (getEntityAttr(3, 53, 5) >> 1);
			short partY = getEntityAttr(3, 53, 3) ;
			int cy = partY + ( getEntityAttr(3, 53, 6) >> 1);

			Sprite.spawnLooping(iconId, 3, 0, cx, cy, 1, false, 100);

	}

	// Lets the carried bubble go at the current aim position
	private static void releaseBubble() {
		// Only an aiming carrier can release; the switch to 3 makes repeat calls do nothing.
		if (aimState == 1) {
			aimState = 3;
			startX = aimPosX;
			startY = aimPosY;
			// The carrier leaves toward the side opposite the one it entered from.
			targetX = !aimRight ? -50 : screenWidth + 50;
			centerX = screenHeight >> 1;
			speedX = speedY = (aimPosX - targetX < 0 ? -(aimPosX - targetX) : aimPosX - targetX) * 1000 / 16 / 12;
			Bubble bubble = Bubble.allocate();
			bubble.type = aimX;
			bubble.slot = -2;
			bubble.moveState = 0;
			bubble.timer = 0;
			int x = aimPosX;
			int y = aimPosY;
			// Pixels become 16.16 fixed point.
			bubble.posX = x << 16;
			bubble.posY = y << 16;
			bubble.flags |= 0x80000;
			Sprite.setPhaseTarget(aimSprite, aimRight ? 6 : 5, 20);
			Sprite.setActive(aimSpriteOverlay, false);
			bubble.sprite = Sprite.spawnPainted(sprites[28], 0, bubble.screenX, bubble.screenY, bubble.type, 100, 20, 10);
			Sprite.register(bubble.sprite);
		}
	}

	private static void handlePowerGaugeDislodge(int bubbleCount) {
		if (gameState == 9 && gameSubState == 13) {
			if ((debugFlags & 0x10) != 0) {
				new StringBuffer().append("PowerGaugeHandleDislodge() -> nBubbles: ").append(bubbleCount).toString();
			}
			if (gaugeDrain > 0) {
				gaugeDrain = 0;
			}
			// One segment per 20 active bubbles, at least 1; 45 bubbles give 2 segments of 61/2 =
			// 30 px.
			if ((segmentsPerLevel = Bubble.activeCount / 20) <= 0) {
				segmentsPerLevel = 1;
			}
			int segmentHeight = 61 / segmentsPerLevel;
			if (gaugeFlashTimer <= 0) {
				// The sum is shifted as a whole because + binds tighter than <<; level 1, segment
				// 0 gives (576+81+61)<<8 = 183808.
				gaugeFxX = (10 - gaugeLevel) * 64 + 81 + (61 - gaugeSegment * segmentHeight) << 8;
				// (gaugeLevel - 1) * 64 + 3.
				int base = (gaugeLevel - 1 << 6) + 3;
				gaugeFxY = segmentHeight * gaugeSegment + base << 8;
			}
			gaugeFlashTimer = 1000;
			gaugeBlinkTimer = 500;
			// A quarter extra, e.g. 9 dislodged bubbles give 11 segments.
			int segments = bubbleCount / 4 + bubbleCount;
			if ((debugFlags & 0x10) != 0) {
				new StringBuffer().append("CalculateNumOfSegments <- nnum of Segments Up: ").append(segments).toString();
			}
			if (powerBoost) {
				short divisor = getEntityAttr(75, 96, 5);
				// Non-positive divisors count as 1, and the boost always adds at least one
				// segment.
				segments += segments / (divisor <= 0 ? (short) 1 : divisor) + 1;
				showBonus(7);
			}
			for (int i = 0; i < segments; i++) {
				if (gameState == 9 && gameSubState == 13) {
					gaugeSegment++;
					// gaugeLevel must be non-zero here or the division throws.
					gaugeSpeed = 60000 / gaugeLevel;
					if (gaugeSegment >= segmentsPerLevel && gameState == 9 && gameSubState == 13) {
						// The gauge stops at level 10 with its segment pinned at the top.
						if (gaugeLevel < 10) {
							gaugeLevel++;
							gaugeSegment = 0;
						} else if (gaugeLevel == 10 && gaugeSegment >= segmentsPerLevel) {
							gaugeSegment = segmentsPerLevel;
						}
						gaugeSpeed = 60000 / gaugeLevel;
					}
				}
			}
			updateGaugeDisplay();
			if ((debugFlags & 0x10) != 0) {
			}
		}
	}

	// Scrolls the bunches of kind 19 and refills their three anchor cells after a delay
	private static void regrowBunches() {
		for (int i = 0; i < 80; i++) {
			Bunch bunch = bunches[i];
			if (bunch.active && (bunch.kind == 19 ? 1 : 0) != 0) {
				Bunch current = bunches[i];
				if (current.active && (current.kind == 19 ? 1 : 0) != 0) {
					if (!current.hitThisFrame && !scrollLocked && gameState == 9) {
						// Works out to attr << 12 in fixed point, e.g. attr 3: (3<<17)/4096 = 96,
						// (96+1)>>1 = 48, 48<<8 = 12288.
						current.scrollY = ((int) (((long) (getEntityAttr(75, difficultyLevel + 44, 5) << 8) << 8 << 1) / 4096 + 1L) >> 1 << 8) + current.scrollY;
					}
					current.hitThisFrame = false;
					// Records which of the three anchor cells (0,0), (0,-1) and (1,-1) hold a
					// bubble.
					for (int j = 0; j < 3; j++) {
						neighborFilled[j] = false;
					}
					for (int j = 0; j < bunches[i].bubbleCount; j++) {
						Bubble bubble = bunches[i].bubbles[j];
						if (bubble.gridCol == 0 && bubble.gridRow == 0) {
							neighborFilled[0] = true;
						} else if (bubble.gridCol == 0 && bubble.gridRow == -1) {
							neighborFilled[1] = true;
						} else if (bubble.gridCol == 1 && bubble.gridRow == -1) {
							neighborFilled[2] = true;
						}
					}
					int missing = 0;
					for (int j = 0; j < 3; j++) {
						if (!neighborFilled[j]) {
							missing = 1;
						}
					}
					if (missing != 0) {
						// The first frame with a gap starts the wait; regrowth happens only on the
						// frame where the elapsed count equals the delay.
						if (!current.regrowPending) {
							current.regrowPending = true;
							current.regrowStart = frameCounter;
						} else {
							short delay = getEntityAttr(75, difficultyLevel + 41, 5);
							if (frameCounter - current.regrowStart == delay) {
								Bunch target = bunches[i];
								int spawned;
								if (target.active && (target.kind == 19 ? 1 : 0) != 0) {
									spawned = 0;
									for (int j = 0; j < 3; j++) {
										if (!neighborFilled[j]) {
											Bubble bubble = Bubble.allocate();
											if ((debugFlags & 0x10) != 0) {
											}
											Bunch owner = bunches[i];
											// colors packs one 4-bit type per cell, e.g. 0x321
											// gives types 1, 2 and 3 for cells 0, 1 and 2.
											bubble.type = j == 0 ? owner.colors & 0xf
													: j == 1 ? (owner.colors & 0xf0) >> 4 : j == 2 ? (owner.colors & 0xf00) >> 8 : 0;
											bubble.baseType = 39;
											switch (j) {
												case 0:
													placeInBunch(bubble, i, 0, 0);
													bubble.setState(0);
													break;
												case 1:
													placeInBunch(bubble, i, 0, -1);
													bubble.setState(0);
													break;
												case 2:
													placeInBunch(bubble, i, 1, -1);
													bubble.setState(0);
													break;
												default:
													break;
											}
											spawned = 1;
										}
									}
									target.regrowPending = false;
									target.regrowStart = 0;
								} else {
									spawned = 0;
								}
								if (spawned != 0) {
									// Plays phase 2 once, then returns to phase 0.
									Sprite.setPhaseTarget(bunches[i].sprite, 2, 30);
									Sprite.queuePhase(bunches[i].sprite, 0, 20);
								}
							}
						}
					} else {
						// A full anchor cancels any pending wait, so the delay restarts with the
						// next gap.
						current.regrowPending = false;
					}
				}
			}
		}
	}

	private static void dropBubblesOfType(int type) {
		int order = 0;
		for (int i = 0; i < Bubble.activeCount; i++) {
			Bubble bubble = Bubble.activeBubbles[i];
			if (bubble.slot > -1 && bubble.isAttached() && bubble.isVisible() && bubble.type == type) {
				bubble.stateFlags |= 8;
				bubble.stateFlags |= 0x800;
				bubble.flags |= 0x200;
				if (gameMode == 11) {
					order = 0;
				}
				// Drops are staggered at 30, 35, 40... ticks; mode 11 drops them all at 30.
				Bubble.drop(bubble, order * 5 + 30, false);
				order++;
			}
		}
	}

	// Returns the attached bubble with the most occupied neighbours
	private static Bubble findMostConnectedBubble() {
		int best = 0;
		Bubble result = null;
		for (int i = 0; i < Bubble.activeCount; i++) {
			Bubble bubble = Bubble.activeBubbles[i];
			// Flag 4 is cleared on every active bubble, including those not considered.
			bubble.stateFlags &= ~4;
			if (bubble.slot != -1 && bubble.isAttached() && bubble.screenX != 0 && bubble.screenY != 0 && bubble.type != 39) {
				int count = 0;
				for (int j = 0; j < 6; j++) {
					Bubble neighbor = bubble.neighbors[j];
					// Neighbours carrying flag 1 or flag 2 are not counted.
					if (neighbor != null && ((neighbor.flags & 1) != 0 ? 1 : 0) == 0 && (neighbor.flags & 2) == 0) {
						count++;
					}
				}
				// The first eligible bubble is taken even with no neighbours; ties keep the
				// earlier one. Null if none qualifies.
				if (result == null || count > best) {
					best = count;
					result = bubble;
				}
			}
		}
		return result;
	}

	private static void resetPiranhaSlot(int slot) {
		// Flag 0x4000 is cleared before the reference is dropped so the bubble isn't left marked.
		slotState2[slot] = 0;
		Sprite.kill(effects2[slot]);
		if (candidates[slot] != null) {
			candidates[slot].stateFlags &= ~0x4000;
		}
		candidates[slot] = null;
		piranhaWasBelow[slot] = false;
		piranhaTimer[slot] = 0;
	}

	// Picks the lowest free bubble nearest the screen centre and starts a grab on it
	private static void startBubbleGrab() {
		int slot;
		// Uses the first of five free slots; with none free nothing happens.
		for (slot = 0; slot < 5 && dropState[slot] != 0; slot++) {}
		if (slot < 5) {
			clearDropSlot(slot);
			int lowestY = 0;
			Bubble target = null;
			int bestX = 0;
			for (int i = 0; i < Bubble.activeCount; i++) {
				Bubble bubble = Bubble.activeBubbles[i];
				// Lowest bubble wins, ties go to the one nearest the horizontal centre; bubbles
				// already flagged 0x100 are skipped.
				if (bubble.slot > -1 && bubble.isAttached() && bubble.isVisible() && bubble.screenY >= lowestY && (bubble.stateFlags & 0x100) == 0 && (target == null || bubble.screenY > lowestY
						|| bubble.screenY == lowestY && (bestX - (screenWidth >> 1) < 0 ? -(bestX - (screenWidth >> 1)) : bestX - (screenWidth >> 1))
						> (bubble.screenX - (screenWidth >> 1) < 0 ? -(bubble.screenX - (screenWidth >> 1)) : bubble.screenX - (screenWidth >> 1)))) {
					lowestY = bubble.screenY;
					bestX = bubble.screenX;
					target = bubble;
				}
			}
			int found;
			if (target != null) {
				if ((debugFlags & 0x10) != 0) {
				}
				dropTargets[slot] = target;
				dropBunch[slot] = target.slot;
				// Flag 0x100 keeps another slot from claiming the same bubble.
				dropTargets[slot].stateFlags |= 0x100;
				found = 1;
			} else {
				found = 0;
			}
			if (found == 0) {
				clearDropSlot(slot);
			} else {
				dropX[slot] = dropTargets[slot].screenX;
				dropTargetY[slot] = dropTargets[slot].screenY;
				dropY[slot] = getEntityAttr(3, 11, 3);
				if (gameMode == 3) {
					// Mode 3 shifts the start down by the layout overflow.
					dropY[slot] += layoutHeight - screenHeight;
				}
				Sprite.register(Sprite.spawnPainted(sprites[30], effectFrame(), dropX[slot], dropY[slot], 0, 100, 10, 7));
				dropSprites[slot] = Sprite.spawnPainted(sprites[47], 0, dropX[slot], dropY[slot], 0, 100, 20, 10);
				Sprite.register(dropSprites[slot]);
				dropVisible[slot] = true;
				int offsetY = gameMode == 3 ? layoutHeight - screenHeight + 0 : 0;
				Sprite.setPosition(dropOverlay, 0, offsetY);
				dropState[slot] = 1;
				dropTimer[slot] = 0;
				playSfx(53, 1, false, false);
			}
		}
	}

	private static void releasePiranhaSlot(int slot) {
		Sprite.setPhaseTarget(effects2[slot], 0, 20);
		slotState2[slot] = 4;
		piranhaTimer[slot] = 0;
		piranhaStartX[slot] = Sprite.getX(effects2[slot]);
		piranhaStartY[slot] = Sprite.getY(effects2[slot]);
		piranhaWasBelow[slot] = false;
		if (candidates[slot] != null || (candidates[slot].flags & 0x2000) != 0) {
			candidates[slot].stateFlags &= ~0x4000;
			if ((candidates[slot].type == 53 ? 1 : 0) != 0) {
				Bubble.activateBomb(candidates[slot]);
			} else if ((candidates[slot].type == 52 ? 1 : 0) != 0) {
				Bubble.activateSpecial(candidates[slot]);
			} else {
				candidates[slot].stateFlags |= 0x800;
				Bubble.drop(candidates[slot], 0, true);
			}
			if (autoMode != -1 && autoStep == 0) {
				nextAutoStep();
			}
		}
		candidates[slot] = null;
	}

	private static void resetRound() {
		centerCol = screenWidth >> 1;
		gaugeScale = 0xDB0000 ;
		levelData = sprites[39];
		skinIndex = 51;
		lockTicks = 0;
		hitPending = true;
		Bubble.comboFlag =  false;
		baseCol =  altY;
		baseRow  = getEntityAttr(3, 13 , 3);
	}

	private static void loadSpriteSet(int setId) {
		loadLevel("/2");
		int resBtnCutoff, resBtnHover, resBtnPulse, resBtnTap;
		if (setId == 2) {
			resBtnTap = 6;
			resBtnPulse = 5;
			resBtnHover = 4;
			resBtnCutoff = 3;
		} else if (setId == 15) {
			resBtnCutoff = 7;
			resBtnTap = 10;
			resBtnPulse = 9;
			resBtnHover = 8;
		} else if (setId == 16) {
			resBtnCutoff = 11;
			resBtnTap = 14;
			resBtnPulse = 13;
			resBtnHover = 12;
		} else {
			resBtnHover = 1;
			resBtnCutoff = 0;
			resBtnPulse = 2;
			resBtnTap = 15;
		}

		sprites[4] = buildSimpleImage(resBtnCutoff, 15, false, false);
		sprites[3] = buildSimpleImage(resBtnHover, 15, false, true);
		// sprites[5] is the same object as sprites[3], so the table is set on it twice below.
		sprites[5] = sprites[3];
		sprites[6] = buildSimpleImage(resBtnPulse, 3, false, true);
		short[] clipTable = (short[]) readObject(resBtnTap);
		sprites[4].setTable(clipTable);
		sprites[5].setTable(clipTable);
		sprites[3].setTable(clipTable);
		sprites[6].setTable(clipTable);
		// Released only after every image and the table have been read.
		releaseResource();
		overlaySprites[0] = sprites[4];
		overlaySprites[1] = sprites[5];
		overlaySprites[2] = sprites[3];
		overlaySprites[3] = sprites[6];
	}
}
