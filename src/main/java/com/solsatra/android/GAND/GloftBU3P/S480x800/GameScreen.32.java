package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Canvas;
import app.lcdui.Graphics;

// Drawing and navigation logic for the game's menus, grids and item panels.
public final class GameScreen extends Canvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
	private static boolean[][] clearedTiles;
	public static Frame[] sprites;
	public static int[] bounds;
	private static boolean[] collectedFlags;
	private static boolean[] batUnlocked;
	private static byte[] batUpgradeLevels;
	private static int batIndex;

	private static int selectedId;
	private static int[] menuIds;
	private static int[] listA;
	private static int[] cursorIds;
	private static int[] listB;
	private static int[][] eventOrder;

	private static int currentState;
	private static int nextStateSub;
	private static int keyHeld;
	private static int baseY;

	private static int cellCount;
	private static byte[] bubbleTypes;
	private static byte[] bubbleFlags;
	private static byte[] aliasBuf;
	private static byte[] colorX;
	private static byte[] colorY;
	private static int challengeRow;
	private static boolean[] achievementDone;
	private static int baseTime;
	private static boolean hasProgress;
	private static int transitionDir;
	private static int pendingX;
	private static int pendingY;
	private static int lastTouchX;
	private static int lastTouchY;
	public static Graphics graphics = null;
	private static boolean iapEnabled;
	private static boolean allowForward;
	private static boolean allowBack;

	private static int[] channelSounds;

	private static byte[] byteBuf;

	private static boolean hardMode;
	private static boolean inMenu;

	private static int lastSelection2;
	private static int cursorX5;

	private static int cursorY4;
	private static int prevSlotA;
	private static int prevSlotB;
	private static int lastItemIndex;
	private static byte batSkillPoints;
	private static int pendingCount;
	private static int cursorRow;
	private static int cursor2;
	private static int lastCategory;

	private static void setupLayout() {
		// The two modes differ only in nextStateSub.
		if (hardMode) {
			nextStateSub = 15;
			baseY = 4;
			transitionDir = -1;
		} else {
			nextStateSub = 23;
			baseY = 4;
			transitionDir = -1;
		}
		playSfx(59, 1, false, false);
	}

	private static void resetSelection() {
		lastSelection2 = -1;
		setEntityAttr(12, 76, 25, 1);
		setEntityAttr(12, 77, 25, 1);
		setEntityAttr(12, 89, 25, 0);
		setEntityAttr(12, 90, 25, 0);
		setPendingBubbles(0, -1);
	}

	private static void drawToggles() {
		for (int i = 1; i < 8; ++i) {
			if (!GameScreen.clearedTiles[i][0]) {
				// Rows 1 to 7 of clearedTiles map to elements 5 to 11. Only column 0 of each row
				// is checked.
				setElementState(11, i + 5 - 1, 0);
			} else {
				setElementState(11, i + 5 - 1, 1);
			}
		}
	}

	private static void drawEntries() {
		for (int i = 0; i < 16; ++i) {
			// Each challenge row has 16 cells. Only uncleared cells are drawn, and the last one (i
			// == 15) also shows its threshold number.
			if (!GameScreen.clearedTiles[GameScreen.challengeRow][i]) {
				short cellX = getEntityAttr(12, i + 44, 2);
				short cellY = getEntityAttr(12, i + 44, 3);
				if (i == 15) {
					short threshold = getEntityAttr(75, GameScreen.challengeRow + 65, 5);
					// This must run before the drawString below, because it fills bounds with the
					// frame 122 rectangle that the text is centred in, at x + width/2 and y +
					// height/2.
					GameScreen.sprites[14].getFrameRect(122, 0, GameScreen.bounds, 0);
					GameScreen.sprites[14].paintFrame(GameScreen.graphics, 122, cellX, cellY, 0, 0, 0);
					GameScreen.sprites[14].paintFrame(GameScreen.graphics, 123, cellX, cellY, 0, 0, 0);
					// The extra frame 121 is added only while baseTime is below the row's
					// threshold.
					if (GameScreen.baseTime < threshold) {
						GameScreen.sprites[14].paintFrame(GameScreen.graphics, 121, cellX, cellY, 0, 0, 0);
					}
					GameScreen.sprites[4].selectPalette(0);
					GameScreen.sprites[4].drawString(GameScreen.graphics, "" + threshold, cellX + GameScreen.bounds[0] + (GameScreen.bounds[2] >> 1), cellY + GameScreen.bounds[1] + (GameScreen.bounds[3] >> 1), 10);
				} else {
					GameScreen.sprites[14].paintFrame(GameScreen.graphics, 123, cellX, cellY, 0, 0, 0);
				}
			}
		}
	}

	// Horizontal drag direction: 1 when dx < -12, 2 when dx > 12, 0 otherwise or when the drag is mostly vertical.
	private static int getSwipeDirection() {
		int direction;
		if (!isStateThree(0)) {
			direction = 0;
		} else {
			int dx = GameScreen.pendingX - GameScreen.lastTouchX;
			int dy = GameScreen.pendingY - GameScreen.lastTouchY;
			// Ties where the vertical and horizontal distances are equal count as horizontal, and
			// the limits are strict: dx = -13, dy = 5 gives 1, while dx = 12 gives 0.
			direction = (dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx) ? 0 : dx < -12 ? 1 : dx > 12 ? 2 : 0;
		}
		return direction;
	}

	private static void updateSlots3() {
		if (!GameScreen.collectedFlags[GameScreen.cursorX5]) {
			setSpriteFlag2(14, 10, true);
			setEntityAttr(14, 17, 17, 1);
		} else {
			setSpriteFlag2(14, 10, false);
			setEntityAttr(14, 17, 17, 0);
			setSpriteFlag2(14, GameScreen.cursorX5 + 6, true);
			setEntityAttr(14, GameScreen.cursorX5 + 13, 16, GameScreen.cursorX5 + 171);
		}
		if (!GameScreen.collectedFlags[GameScreen.cursorY4]) {
			setSpriteFlag2(14, 25, true);
			setEntityAttr(14, 32, 17, 1);
		} else {
			setSpriteFlag2(14, 25, false);
			setEntityAttr(14, 32, 17, 0);
			setSpriteFlag2(14, GameScreen.cursorY4 + 21, true);
			setEntityAttr(14, GameScreen.cursorY4 + 28, 16, GameScreen.cursorY4 + 171);
		}
		// The bubbles appear only when both slots hold collected items and the pair differs from
		// prevSlotA and prevSlotB.
		if (GameScreen.collectedFlags[GameScreen.cursorX5] && GameScreen.collectedFlags[GameScreen.cursorY4] && (GameScreen.cursorX5 != GameScreen.prevSlotA || GameScreen.cursorY4 != GameScreen.prevSlotB)) {
			setPendingBubbles(-1, 1);
		} else {
			setPendingBubbles(0, -1);
		}
		// With no progress, the bubbles are forced on whatever the slot pair gave above.
		if (!GameScreen.hasProgress) {
			setPendingBubbles(-1, 1);
		}
	}

	private static void drawItem() {
		if (GameScreen.batUnlocked[GameScreen.batIndex]) {
			setSpriteFlag2(15, 8, false);
			setSpriteFlag2(15, GameScreen.batIndex + 4, true);
		} else {
			setSpriteFlag2(15, 8, true);
		}
		setEntityAttr(15, 11, 16, GameScreen.batIndex + 176);
		setEntityAttr(15, 11, 17, 1);
		setEntityAttr(15, 13, 16, GameScreen.batIndex + 159);
		setEntityAttr(15, 13, 17, 1);
		setEntityAttr(15, 14, 16, GameScreen.batIndex + 180);
		setEntityAttr(15, 14, 17, 1);
		// The two pips light at upgrade levels 1 and 2. Level 0 leaves both in the off state 4.
		setEntityAttr(15, 20, 6, (GameScreen.batUpgradeLevels[GameScreen.batIndex] >= 1) ? 5 : 4);
		setEntityAttr(15, 21, 6, (GameScreen.batUpgradeLevels[GameScreen.batIndex] >= 2) ? 5 : 4);
		// The upgrade control is active only for an unlocked item below level 2, and only while
		// skill points remain.
		final boolean b = GameScreen.batUnlocked[GameScreen.batIndex] && GameScreen.batUpgradeLevels[GameScreen.batIndex] < 2 && GameScreen.batSkillPoints > 0;
		playMusic(15, 22, b);
		setEntityAttr(15, 22, 15, b ? 1 : 0);
		setEntityAttr(15, 23, 17, b ? 1 : 0);
		setEntityAttr(15, 24, 10, b ? 1 : 0);
		setEntityAttr(15, 25, 17, b ? 1 : 0);
		if (GameScreen.batUnlocked[GameScreen.batIndex] && GameScreen.lastItemIndex != GameScreen.batIndex) {
			setPendingBubbles(-1, 1);
		} else {
			setPendingBubbles(0, -1);
		}
	}

	private static void clearRows() {
		for (int i = 0; i < 4; ++i) {
			setSpriteFlag2(18, i + 15, false);
		}
		GameScreen.pendingCount = -1;
	}

	private static void drawGrid() {
		// Each grid row covers four achievements. For example, row 2 covers indices 8 to 11.
		final int base = GameScreen.cursorRow << 2;
		for (int i = 0; i < 4; ++i) {
			// Row 2 shows only its first two columns (indices 8 and 9). Columns 2 and 3 are always
			// hidden.
			if (GameScreen.cursorRow == 2 && i >= 2) {
				playMusic(18, i + 11, false);
				playMusic(18, i + 3, false);
				setSpriteFlag2(18, i + 7, false);
			} else if (base + i >= GameScreen.achievementDone.length || GameScreen.achievementDone[base + i]) {
				playMusic(18, i + 11, false);
				playMusic(18, i + 3, true);
				setEntityAttr(18, i + 7, 6, base + i);
				setSpriteFlag2(18, i + 7, true);
			} else {
				playMusic(18, i + 11, true);
				playMusic(18, i + 3, false);
				setSpriteFlag2(18, i + 7, false);
			}
		}
	}

	private static void handleNavigation() {
		// In state 6 the cursor moves only among slots 0, 1 and 2 of cursorIds, so that array
		// needs at least three entries.
		if (GameScreen.currentState == 6) {
			if (isSlotNegative(2)) {
				if (GameScreen.cursor2 == 0 || GameScreen.cursor2 == 1) {
					GameScreen.cursor2 = 2;
					GameScreen.selectedId = GameScreen.cursorIds[GameScreen.cursor2];
				}
			} else if (isSlotNegative(1)) {
				if (GameScreen.cursor2 == 2) {
					GameScreen.cursor2 = 0;
					GameScreen.selectedId = GameScreen.cursorIds[GameScreen.cursor2];
				}
			} else if (isSlotNegative(4)) {
				if (GameScreen.cursor2 == 0) {
					GameScreen.cursor2 = 1;
					GameScreen.selectedId = GameScreen.cursorIds[GameScreen.cursor2];
				}
			} else if (isSlotNegative(3)) {
				if (GameScreen.cursor2 == 1) {
					GameScreen.cursor2 = 0;
					GameScreen.selectedId = GameScreen.cursorIds[GameScreen.cursor2];
				}
			}
		}
		if (GameScreen.currentState == 10 && GameScreen.inMenu) {
			final int length = GameScreen.listB.length;
			if (isSlotNegative(2)) {
				// The cursor moves one step first and is then clamped. This is so a cursor left
				// out of range by another list still lands inside this one. For example, cursor2 =
				// 5 with length 3 becomes 4 and then clamps to 2.
				if (GameScreen.cursor2 < length - 1) {
					++GameScreen.cursor2;
				}
				if (GameScreen.cursor2 < 0) {
					GameScreen.cursor2 = 0;
				}
				// listB must not be empty. With length 0 the clamp leaves cursor2 at 0, and this
				// index would throw.
				GameScreen.lastCategory = GameScreen.listB[GameScreen.cursor2];
			} else if (isSlotNegative(1)) {
				if (GameScreen.cursor2 >= 1) {
					--GameScreen.cursor2;
				}
				if (GameScreen.cursor2 > length - 1) {
					GameScreen.cursor2 = length - 1;
				}
				GameScreen.lastCategory = GameScreen.listB[GameScreen.cursor2];
			}
		}
		if (GameScreen.currentState == 10 && GameScreen.hardMode && !GameScreen.inMenu) {
			final int length = GameScreen.listA.length;
			if (isSlotNegative(2)) {
				if (GameScreen.cursor2 < length - 1) {
					++GameScreen.cursor2;
				}
				if (GameScreen.cursor2 < 0) {
					GameScreen.cursor2 = 0;
				}
				GameScreen.lastCategory = GameScreen.listA[GameScreen.cursor2];
			} else if (isSlotNegative(1)) {
				if (GameScreen.cursor2 >= 1) {
					--GameScreen.cursor2;
				}
				if (GameScreen.cursor2 > length - 1) {
					GameScreen.cursor2 = length - 1;
				}
				GameScreen.lastCategory = GameScreen.listA[GameScreen.cursor2];
			}
		}
		if ((GameScreen.currentState == 10 && !GameScreen.hardMode && !GameScreen.inMenu) || GameScreen.currentState == 7 || GameScreen.currentState == 11) {
			for (int i = 0; i < GameScreen.menuIds.length; ++i) {
				// eventOrder runs parallel to menuIds. If no entry matches the state, nothing
				// moves. If several entries match, each applies its own step in turn.
				if (GameScreen.menuIds[i] == GameScreen.currentState) {
					final int length = GameScreen.eventOrder[i].length;
					if (isSlotNegative(2)) {
						if (GameScreen.cursor2 < length - 1) {
							++GameScreen.cursor2;
						}
						if (GameScreen.cursor2 < 0) {
							GameScreen.cursor2 = 0;
						}
						GameScreen.lastCategory = GameScreen.eventOrder[i][GameScreen.cursor2];
					} else if (isSlotNegative(1)) {
						if (GameScreen.cursor2 >= 1) {
							--GameScreen.cursor2;
						}
						if (GameScreen.cursor2 > length - 1) {
							GameScreen.cursor2 = length - 1;
						}
						GameScreen.lastCategory = GameScreen.eventOrder[i][GameScreen.cursor2];
					}
				}
			}
		}
	}
}
