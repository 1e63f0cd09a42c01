package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.BaseCanvas;
import app.lcdui.Graphics;
import app.lcdui.ScreenLoader;
import app.midlet.GameHost;

/**
 * This canvas drives every screen through a numbered state machine. All of its state is held in
 * static fields, shared by every instance.
 */
public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable
{
	private static int previousState;
	private static int currentState;
	private static int transitionTarget;
	private static int stateTime;
	private static int loadingMode;
	private static int nextState;
	private static int bonusLevel;
	private static String languageTag;
	private static int textIndex;
	private static boolean saveRequested;
	private static int boosterSlot;
	private static int boosterTimer;
	private static boolean gameplayActive;
	private static boolean itemsAvailable;
	private static int loadProgress;
	private static int loadTotal;
	private static int loadingTipId;
	private static int levelIndex;
	private static int worldIndex;
	private static int loadingArtIndex;
	private static int transitionType;
	private static boolean dialogOpen;
	private static boolean dialogClosed;
	private static ScreenLoader backBufferImage;
	private static Graphics backBufferGraphics;
	private static boolean defaultsApplied;
	public static int screenOffsetY;
	public static int gameMode;
	private static int episodeIndex;
	public static int gamePhase;
	private static int itemCount;
	public static int scrollLimit;
	private static byte[][] levelItemIds;
	private static int dailyEventIndex;
	private static boolean dailyEnabled;
	private static boolean[][] levelCompleted;
	private static int scrollAmount;
	private static int scrollPosition;
	private static int backLayerX;
	private static int backLayerBaseX;
	private static Sprite backLayerSprite;
	private static Sprite midLayerSprite;
	private static int midLayerX;
	private static int midLayerBaseX;
	private static int frontLayerX;
	private static int frontLayerBaseX;
	private static Sprite frontLayerSprite;
	private static boolean levelLoadScreen;
	private static boolean genericLoadScreen;
	private static SoundManager playerView;
	private static int[] trinketIds;
	private static int[] saverIds;
	private static int[] finisherIds;
	private static long slideTime;
	private static int transitionDir;
	private static boolean needsRedraw;
	static int quitCode;
	private static boolean appInterrupted;
	static GameHost appHost;
	private static int languageIndex;
	private static boolean pauseMenuOpen;
	private static int loadStep;
	public static Frame[] sprites;
	private static Frame[] overlaySprites;
	private static int slideState;
	private static int[] layoutTable;
	private static int[] offsetTable;
	static int frameDelta;
	private static int pendingCommand;
	public static int x;
	public static int y;
	public static Graphics graphics = null;
	private static Graphics defaultCanvas = null;
	static int screenWidth = 800;
	static int screenHeight = 480;
	private static String encoding;
	private static int nextLoadingMode;
	private static int stateAfterLoading;
	private static boolean hintsEnabled;
	private static boolean randomizeLoadingScreen;
	private static boolean iapEnabled;
	private static int activePointer;
	private static int[] menuSelections;
	private static String[] languageCodes;
	private static boolean infoShown;
	private static boolean supportChecked;
	private static boolean soundEnabled;
	private static boolean musicEnabled;
	private static byte[] saveData;
	private static int openPackId;
	public static int screenOffsetX;
	private static boolean resultShown;
	private static boolean quickLoad;
	private static int slideDuration;
	private static boolean languageChanged;
	private static short selectedItemId;
	private static int touchKey;
	private static int gameplayTimer;
	private static int lastState;
	private static int touchX;
	private static int touchY;
	private static int touchMarginX;
	private static int touchMarginY;
	private static boolean dialogAccepted;
	private static boolean dialogDeclined;
	private static boolean loadingDone;
	private static boolean tapDetected;
	public static int[] frameBounds;
	private static boolean overlayInterruptedAfterOk;
	private static boolean itemsPrepared;
	private static int trinketCursor;
	private static int saverCursor;
	private static int finisherCursor;
	private static boolean skipStateRestore;
	private static boolean shopRequested;
	static boolean playWithoutItems;
	private static boolean loadingFinished;
	private static boolean tapToContinue;
	private static int selectedItemSlot;
	private static boolean unlockedAll;
	private static boolean resetConfirmPending;
	private static boolean optionsFromPause;
	private static int shopTab;
	private static boolean vibrationEnabled;
	private static boolean vibrationSetting;
	private static boolean progressReset;
	private static int pageIndex;
	private static int pageCount;
	private static boolean restartRequested;
	private static boolean levelMapRequested;
	private static boolean mainMenuRequested;
	private static boolean exitRequested;
	private static int eventIconFrame;
	public static int debugFlags;
	private static int focusIndex;
	private static int savedFocusIndex;
	private static int focusedItem;
	private static boolean firstLaunch;
	private static int detectedLanguage;
	private static boolean restartFromPause;

	/*
	 * Runs the current state for the given message (0 enter, 1 update, 2 paint,
	 * 3 leave; other values are state specific).
	 */
	private void handleState(int message) {
		// lastState records the state that was seen most recently.
		if (lastState != currentState) {
			lastState = currentState;
		}
		switch (currentState) {
			case 1:
				if (message == 0) {
					sprites = new Frame[107];
					pauseMenuOpen = false;
					String iapSetting = appHost.getAppProperty("IAP-EnableIAP");
					// IAP is enabled only when the property exists, is non-empty and is not "0".
					if (iapSetting != null && !iapSetting.equals("") && !iapSetting.equals("0")) {
						iapEnabled = true;
					} else {
						iapEnabled = false;
					}
				}
				if (message == 1) {
					setState(2);
				}
				break;
			case 2:
				if (message == 0) {
					openPack("/18");
					sprites[0] = loadSprite(0, 1, true, true);
					closePack();
					needsRedraw = true;
					loadStep = 0;
				}
				if (message == 1) {
					try {
						if (getInputEvent() == 19) {
							try {
								try {
									appHost.platformRequest("MIDlet://minimize");
								} catch (Exception e) {
									// A failed minimize request is ignored and the state keeps
									// running.
									if ((debugFlags & 1) != 0) {}
								}
							} catch (Throwable e) {
								throw e;
							}
						}
						// Leaving the splash needs both more than 3000 ms in the state and the
						// one-time setup at step 2 to have run. Because loadStep increases on
						// every update, that setup runs exactly once.
						if (stateTime > 3000 && loadStep > 2) {
							if ((debugFlags & 0x10) != 0) {
								new StringBuffer().append("s_stateTime: ").append(stateTime).toString();
							}
							musicEnabled = true;
							soundEnabled = true;
							defaultsApplied = true;
							loadingMode = 0;
							nextState = 5;
							setState(4);
						} else if (loadStep == 2) {
							try {
								openPack("/1");
								layoutTable = (int[]) readPackObject(0);
								offsetTable = (int[]) readPackObject(1);
								closePack();
							} catch (Exception e) {}
							try {
								initCounters();
								loadRecordStore();
							} catch (Exception e) {
								languageIndex = -1;
							}
							encoding = "UTF-8";
							if (firstLaunch) {
								int language = detectLanguage();
								detectedLanguage = language;
								languageIndex = language;
								// detectLanguage returns -1 when there is no match. The index then
								// falls back to 0, while the text pack below uses "EN".
								if (language == -1) {
									languageIndex = 0;
								}
							}
							openPack("/14");
							initLevelArrays();
							for (int layer = 0; layer < 80; layer++) {
								loadLayer(layer, true, false);
							}
							closePack();
							Graphics bufferGraphics = (backBufferImage = ScreenLoader.create(GameScreen.screenWidth, GameScreen.screenHeight)).getGraphics();
							GameScreen.backBufferGraphics = bufferGraphics;
							if (bufferGraphics == null) {
								graphics = defaultCanvas;
							} else {
								graphics = bufferGraphics;
							}
							// Drawing continues on the screen canvas here. States switch to the
							// back buffer only while rebuilding it and switch back afterwards.
							graphics = defaultCanvas;
							if ((debugFlags & 0x10) != 0) {
								new StringBuffer().append("Detected langugae ").append(detectedLanguage).toString();
							}
							String languageCode = firstLaunch ? detectedLanguage == -1 ? "EN" : languageCodes[detectedLanguage] : languageCodes[languageIndex];
							String textPack = new StringBuffer().append("/").append(languageCode).toString();
							if ((debugFlags & 0x10) != 0) {
								new StringBuffer().append("textPack: ").append(textPack).toString();
							}
							loadTextPack(textPack, 0);
							overlaySprites = new Frame[4];
							Frame.setLineBreak('|');
							loadSpriteSet(detectedLanguage);
							openPack("/18");
							sprites[72] = loadSprite(7, 3, true, true);
							sprites[13] = loadSprite(3, 1, true, true);
							closePack();
							(GameScreen.playerView = new SoundManager(sprites[72], 0, 0)).start2(0, -1);
							dialogAccepted = false;
							dialogDeclined = false;
						}
						loadStep++;
					} catch (Exception e) {
						try {
							quitCode = -1;
						} catch (Exception ignored) {}
					}
				}
				if (message == 2 && (needsRedraw || appInterrupted)) {
					sprites[0].paint(graphics, 0, 0, 0, 0, 0, 0);
					needsRedraw = false;
				}
				// The splash sprite is dropped, and the sprite set is reloaded for languageIndex,
				// which can differ from the detected language used during setup.
				if (message == 3) {
					sprites[0] = null;
					loadSpriteSet(languageIndex);
				}
				break;
			case 4:
				if (message == 0) {
					setSoftKeys(-1, -1);
					resetInput();
					loadMenu(29);
					setItemMenuActive(false);
					loadingFinished = false;
					itemsPrepared = false;
					selectedItemSlot = -1;
					genericLoadScreen = false;
					levelLoadScreen = false;
					// Choose the kind of load screen. A load in mode 8 that chains into a level
					// load (mode 2) shows the level screen, and a tip is picked only when
					// bonusLevel is 0.
					if (loadingMode == 8 && nextState == 4 && nextLoadingMode == 2) {
						levelLoadScreen = true;
						if (bonusLevel == 0) {
							loadingTipId = randomInRange(385, 400);
						}
					} else if (loadingMode != 2 && (nextState != 4 || nextLoadingMode != 2)) {
						if (loadingMode != 0 && nextState != 34 && (nextState != 4 || stateAfterLoading != 34)) {
							genericLoadScreen = true;
							if (randomizeLoadingScreen) {
								loadingTipId = randomInRange(385, 400);
							}
						}
					} else {
						levelLoadScreen = true;
						int previousArt = GameScreen.loadingArtIndex;
						if (randomizeLoadingScreen) {
							GameScreen.loadingArtIndex = randomInRange(1, getLoadingArtCount() + 1);
						} else {
							GameScreen.loadingArtIndex = previousArt;
						}
					}
				}
				if (message == 3) {
					// skipStateRestore is set by the shop route, so that leave keeps loadingMode
					// unchanged and does not apply the prepared items. The flag is then consumed.
					if (!skipStateRestore) {
						loadingMode = nextLoadingMode;
						nextLoadingMode = -1;
						if (itemsPrepared) {
							applyItems();
						}
					} else {
						skipStateRestore = false;
					}
					loadingDone = false;
					trinketIds = null;
					saverIds = null;
					finisherIds = null;
					trinketCursor = 0;
					saverCursor = 0;
					finisherCursor = 0;
					itemsPrepared = false;
					releaseLoadingResources();
				}
				if (message == 1) {
					GameScreen.playerView.advance(frameDelta);
					updateAnimations();
					tapDetected = true;
					if ((touchY >= 0 && touchY <= 800 ? 1 : 0) != 0) {
						touchKey = 11;
						tapToContinue = true;
					}
					updateMenu(7);
					int input = getInputEvent();
					// Loading finishes at once when no load screen is shown, when chaining into
					// another load, for modes 1, 3, 5 and 7, or on confirm or tap once
					// tapToContinue has been set.
					if (!genericLoadScreen && !levelLoadScreen || nextState == 4 || loadingMode == 3 || loadingMode == 1 || loadingMode == 7 || loadingMode == 5 || (input == 5 || input == 11) && tapToContinue) {
						if (!quickLoad) {
							resetSelectedItems();
							playSfx(58, 1, false, false);
						}
						System.gc();
						finishLoading();
						tapToContinue = false;
						break;
					}
					if (itemsAvailable && loadingMode == 2 && !quickLoad) {
						updateMenu(29);
						// The item menu is prepared once per load, and only when the level has no
						// level item, is already completed, or the game mode is 11 or 2.
						if (!itemsPrepared && (getLevelItem(episodeIndex, levelIndex) == -1 || levelCompleted[episodeIndex][levelIndex] || gameMode == 11 || gameMode == 2)) {
							setItemMenuActive(false);
							itemsPrepared = true;
							int trinketCount = countItemsOfType(3);
							int saverCount = countItemsOfType(1);
							int finisherCount = countItemsOfType(2);
							if ((debugFlags & 0x10) != 0) {
								new StringBuffer().append(" iTrinketsCount: ").append(trinketCount).append(" iSaversCount: ")
										.append(saverCount).append(" iFinisherCount: ").append(finisherCount).toString();
							}
							// Each item array has one more slot than there are items. Slot 0 holds
							// -1, meaning no item, and fillItemIds adds the real ids after it.
							if (trinketCount > 0) {
								trinketCount++;
								trinketIds = new int[trinketCount];
								trinketCursor = 0;
								trinketIds[trinketCursor] = -1;
								fillItemIds(3, trinketIds);
							}
							if (saverCount > 0) {
								saverIds = new int[saverCount + 1];
								saverCursor = 0;
								saverIds[saverCursor] = -1;
								fillItemIds(1, saverIds);
							}
							if (finisherCount > 0) {
								finisherIds = new int[finisherCount + 1];
								finisherCursor = 0;
								finisherIds[finisherCursor] = -1;
								fillItemIds(2, finisherIds);
							}
							// A cursor starts on the first real item (index 1) when its array
							// exists and stays at 0 when that item type has none.
							trinketCursor = trinketIds == null ? 0 : 1;
							saverCursor = saverIds == null ? 0 : 1;
							finisherCursor = finisherIds == null ? 0 : 1;
							playWithoutItems = false;
						}
						int selection = getMenuSelection(29);
						if (selection == 22) {
							if ((debugFlags & 0x20) != 0) {}
							playWithoutItems = false;
							System.gc();
							finishLoading();
						} else if (selection == 12) {
							// Shop route: go through a mode 9 load into a mode 7 load that ends in
							// state 32.
							System.gc();
							loadingMode = 9;
							nextState = 4;
							nextLoadingMode = 7;
							stateAfterLoading = 32;
							slideState = 0;
							setState(4);
							skipStateRestore = true;
							shopRequested = true;
							shopTab = 3;
						} else if (selection == 31) {
							// The IAP shop (state 33) is reachable only when IAP is enabled;
							// otherwise the selection does nothing.
							System.gc();
							if (iapEnabled) {
								loadingMode = 9;
								nextState = 4;
								nextLoadingMode = 7;
								stateAfterLoading = 33;
								slideState = 0;
								setState(4);
								skipStateRestore = true;
								shopRequested = true;
							}
						}
						setMenuItemVisible(29, 41, itemsPrepared);
						setMenuItemVisible(29, 36, false);
						if (selection == 13) {
							selectedItemSlot = -1;
						}
						updateTransition(true);
					}
				}
				if (message == 2) {
					if (!gameplayActive && loadingMode == 2) {
						Graphics bufferGraphics = GameScreen.backBufferGraphics;
						if (bufferGraphics == null) {
							graphics = defaultCanvas;
						} else {
							graphics = bufferGraphics;
						}
					}
					int width = GameScreen.screenWidth;
					int height = GameScreen.screenHeight;
					setClip(graphics, 0, 0, width, height, true);
					if (loadingMode == 0) {
						drawBackground(graphics);
					}
					graphics.setColor(-13859588);
					graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
					int yOffset;
					if (levelLoadScreen) {
						yOffset = -58;
					} else {
						yOffset = 0;
					}
					if (loadingMode != 3 && (!quickLoad || loadingMode != 8)) {
						if (itemsAvailable && (levelLoadScreen || genericLoadScreen) && loadingMode < 8 && loadingMode != 3 && loadingMode != 1 && loadingMode != 5 && loadingMode != 7) {
							GameScreen.playerView.paint();
							sprites[72].paint(graphics, 0, 0, yOffset, 0, 0, 0);
							drawMenuElement(29, 0, 0, 0, -1, -1);
							// Bit 0x200 of the millisecond clock flips every 512 ms, so the prompt
							// blinks. It is hidden while an item slot is selected.
							if ((System.currentTimeMillis() & 0x200L) != 0L && selectedItemSlot == -1) {
								drawText(getStringById(34), 7, 2, 0, 0);
							}
						} else {
							sprites[72].getFrameRect(0, 0, frameBounds, 0);
							int frameHeight = frameBounds[3];
							int progressHeight;
							if (loadTotal != 0) {
								// The fill height is proportional to progress, e.g. 3 of 10 steps
								// on a 200-pixel frame gives 60. The loadTotal check avoids a
								// division by zero, and the value is then clamped to the frame
								// height.
								progressHeight = GameScreen.loadProgress * frameHeight / loadTotal;
							} else {
								progressHeight = 0;
							}
							int clampedHeight = progressHeight > frameHeight ? frameHeight : progressHeight;
							SoundManager player = GameScreen.playerView;
							// The player sprite rises as loading advances: with no progress it
							// sits one full frame height lower, and at full progress it reaches
							// the frame top plus the layout offset.
							int playerY = frameHeight - clampedHeight + frameBounds[1] + yOffset;
							player.offsetX = 0;
							player.offsetY = playerY;
							GameScreen.playerView.paint();
							sprites[72].paint(graphics, 0, 0, yOffset, 0, 0, 0);
						}
					} else {
						drawBackground(graphics);
						if (gameMode == 3) {
							sprites[87].paint(graphics, 0, 0, 0, 0, 0, 0);
						}
					}
					if (levelLoadScreen && !itemsPrepared && !itemsAvailable) {
						drawTextById(loadingTipId, 7, 0, 0, 0);
					}
					drawLayer(29, false, 0, 0);
				}
				break;
			case 5:
				if (message == 0) {
					if ((debugFlags & 0x10) != 0) {}
					setSoftKeys(-1, -1);
					slideState = 1;
					slideTime = 0L;
					needsRedraw = true;
					transitionDir = 1;
					loadMenu(0);
					if (musicEnabled) {
						playMusic(0, 1);
					}
				}
				if (message == 1) {
					if (slideState == 0) {
						updateMenu(0);
						int tapped;
						// A touch counts as a tap if it is above the bottom margin, or inside the
						// horizontal margins of a 480-wide area.
						if (touchY < GameScreen.screenHeight - touchMarginY && touchY >= 0) {
							tapDetected = true;
							tapped = 1;
						} else if (touchX > touchMarginX && touchX < 480 - touchMarginX) {
							tapDetected = true;
							tapped = 1;
						} else {
							tapDetected = false;
							tapped = 0;
						}
						if (tapped != 0) {
							touchKey = 11;
						}
						int input = getInputEvent();
						// The press-to-start label attribute follows the 512 ms clock bit, which
						// makes it blink.
						if ((System.currentTimeMillis() & 0x200L) != 0L) {
							setEntityAttr(0, 2, 17, 1);
						} else {
							setEntityAttr(0, 2, 17, 0);
						}
						if ((input == 5 || input == 11) && !dialogOpen && tapDetected) {
							menuSelections[1] = 0;
							nextState = 6;
							transitionType = 4;
							transitionDir = -1;
							playSfx(58, 1, false, false);
							tapDetected = false;
						}
					}
					updateTransition(true);
					if (getInputEvent() == 19) {
						try {
							try {
								appHost.platformRequest("MIDlet://minimize");
							} catch (Exception e) {
								if ((debugFlags & 1) != 0) {}
							}
						} catch (Throwable e) {
							throw e;
						}
					}
				}
				if (message == 2) {
					// When needsRedraw is set, the back buffer is rebuilt from the menu layers
					// once. Later frames draw only the sliding part and the background.
					if (needsRedraw) {
						needsRedraw = false;
						Graphics bufferGraphics = GameScreen.backBufferGraphics;
						if (bufferGraphics == null) {
							graphics = defaultCanvas;
						} else {
							graphics = bufferGraphics;
						}
						int width = GameScreen.screenWidth;
						int height = GameScreen.screenHeight;
						setClip(graphics, 0, 0, width, height, true);
						drawLayer(0, true, 0, 0);
						if (slideState != 0) {
							drawLayer(0, false, 0, 0);
						}
						graphics = defaultCanvas;
					}
					int xOffset;
					// A slide-in moves from transitionDir * 480 to 0 over slideDuration, and a
					// slide-out starts from the opposite side. Transition types 2 and 3 never
					// slide.
					if (slideState == 1 && transitionType != 2 && transitionType != 3) {
						xOffset = interpolate(transitionDir * 480, 0, (int) slideTime, slideDuration);
					} else if (slideState == -1 && transitionType != 2 && transitionType != 3) {
						xOffset = interpolate(transitionDir * -480, 0, (int) slideTime, slideDuration);
						clearFrame(-13859588);
					} else if (transitionTarget != -1 && transitionType != 2 && transitionType != 3) {
						xOffset = transitionDir * -480;
					} else {
						xOffset = 0;
					}
					if (slideState != 0 && transitionType != 2 && transitionType != 3) {
						drawBackdrop(graphics, xOffset, 0, 0, 4);
					} else {
						drawBackground(graphics);
						drawLayer(0, false, xOffset, 0);
					}
				}
				if (message == 3) {
					sprites[23] = null;
					setEntityAttr(0, 2, 17, 0);
					setEntityAttr(0, 4, 17, 0);
					setEntityAttr(0, 1, 11, 0);
				}
				if (message == 4) {
					releaseMenu();
				}
				break;
			case 6:
				handleState6(message);
				break;
			case 7:
				if (message == 0) {
					focusIndex = 0;
					focusedItem = 17;
					loadMenu(5);
					stopSounds();
					setSoftKeys(-1, -1);
					slideState = 1;
					slideTime = 0L;
					needsRedraw = true;
					restartRequested = false;
					levelMapRequested = false;
					exitRequested = false;
					mainMenuRequested = false;
					dialogClosed = false;
					dialogOpen = false;
					restartFromPause = false;
					if (gameMode != 11 && gameMode != 2) {
						setEntityAttr(5, 13, 16, 56);
						setEntityAttr(5, 14, 16, 56);
					} else {
						setEntityAttr(5, 13, 16, 50);
						setEntityAttr(5, 14, 16, 50);
					}
					boolean showEvent;
					if (gameMode != 11 && gameMode != 2 && (dailyEventIndex >= 0 || levelItemIds[worldIndex][levelIndex] != -1) && dailyEnabled) {
						showEvent = true;
					} else {
						showEvent = false;
					}
					setMenuItemVisible(5, 22, showEvent);
					if (showEvent) {
						if (dailyEventIndex >= 0) {
							setEntityAttr(5, 22, 6, 41);
							setEntityAttr(5, 22, 7, 42);
						} else if (levelItemIds[worldIndex][levelIndex] != -1) {
							setEntityAttr(5, 22, 6, 43);
							setEntityAttr(5, 22, 7, 44);
						}
					}
					if (!isSupportUrlEnabled()) {
						setMenuItemVisible(5, 23, false);
					}
					selectMenuPage(0);
					SoundManager.pauseChannel(0);
					// The menu sound is skipped when returning from options (state 10).
					if (previousState != 10) {
						playSfx(58, 1, true, false);
					}
				}
				if (message == 3) {
					menuSelections[2] = 0;
				}
				if (message == 1) {
					updateMenu(5);
					short eventFrame = getEntityAttr(5, 22, 20);
					if (eventIconFrame != eventFrame) {
						eventIconFrame = eventFrame;
						needsRedraw = true;
					}
					// Dialog answers are handled on the update after the dialog closes. All four
					// request flags are cleared whatever the answer, so a declined dialog does
					// nothing.
					if (dialogClosed) {
						dialogClosed = false;
						if (restartRequested && dialogAccepted) {
							requestSprite(72);
							setState(13);
						} else if (levelMapRequested && dialogAccepted) {
							loadingMode = 9;
							nextState = 4;
							if (gameMode != 2 && gameMode != 11) {
								nextLoadingMode = 7;
								stateAfterLoading = 8;
							} else {
								nextLoadingMode = 7;
								stateAfterLoading = 30;
							}
							slideState = 0;
							commitItemUsage();
							setState(4);
						} else if (mainMenuRequested && dialogAccepted) {
							loadingMode = 9;
							nextState = 4;
							nextLoadingMode = 1;
							stateAfterLoading = 6;
							slideState = 0;
							commitItemUsage();
							setState(4);
						} else if (exitRequested && dialogAccepted) {
							// On exit, item usage is committed and the record store saved before
							// quitCode is set, so progress is not lost.
							exitRequested = false;
							commitItemUsage();
							saveRecordStore();
							quitCode = -1;
						}
						exitRequested = false;
						levelMapRequested = false;
						restartRequested = false;
						mainMenuRequested = false;
					}
					int selection = getMenuSelection(5);
					int input = getInputEvent();
					if (pendingCommand != -1 && pendingCommand == 24) {
						resumeGame();
					}
					if (selection == 21) {
						if (dailyEventIndex >= 0) {
							showDialog(new StringBuffer().append("\\3").append(getStringById(dailyEventIndex + 405)).append("\\2\n\n")
									.append(getStringById(dailyEventIndex + 417)).toString(), 1, true, true);
							dialogOpen = true;
						} else if (levelItemIds[worldIndex][levelIndex] != -1) {
							showDialog(new StringBuffer().append("\\3").append(getStringById(levelItemIds[worldIndex][levelIndex] + 348)).append("\\2\n\n")
									.append(getStringById(441)).toString(), 1, true, true);
							dialogOpen = true;
						}
					} else if (selection != 23 && (input != 5 || focusedItem != 23)) {
						if (selection != 24 && (input != 5 || focusedItem != 24)) {
							if (selection != 25 && (input != 5 || focusedItem != 25)) {
								if (selection != 26 && (input != 5 || focusedItem != 26)) {
									if (selection != 27 && input != 19 && (input != 5 || focusedItem != 27)) {
										if (selection != 28 && (input != 5 || focusedItem != 28)) {
											if ((selection == 17 || input == 5 && focusedItem == 17) && isSupportUrlEnabled()) {
												String supportUrl = appHost.getAppProperty("URL-SUPPORT");
												String property = System.getProperty("IMEI");
												String requestUrl = new StringBuffer().append(supportUrl).append("&opref=")
														.append(property).toString();
												String fullUrl = !requestUrl.toLowerCase().startsWith("http://")
														? new StringBuffer().append("http://").append(requestUrl).toString()
														: requestUrl;
												appHost.platformRequest(fullUrl);
											}
										} else {
											showDialogById(37, 1, true, false);
											dialogOpen = true;
											exitRequested = true;
										}
									} else {
										showDialog(getStringById(102), 1, true, false);
										dialogOpen = true;
										mainMenuRequested = true;
									}
								} else {
									// Modes 2 and 11 ask a different confirmation question for
									// leaving to the map.
									int questionId = gameMode != 2 && gameMode != 11 ? 652 : 653;
									if ((debugFlags & 0x10) != 0) {}
									showDialogById(questionId, 0, true, false);
									dialogOpen = true;
									levelMapRequested = true;
								}
							} else {
								setState(10);
								optionsFromPause = true;
							}
						} else {
							if ((debugFlags & 0x10) != 0) {}
							showDialogById(654, 0, true, false);
							dialogOpen = true;
							restartRequested = true;
							restartFromPause = true;
						}
					} else {
						resumeGame();
					}
					updateMenuFocus();
				}
				if (message == 2) {
					int width = GameScreen.screenWidth;
					int height = GameScreen.screenHeight;
					setClip(graphics, 0, 0, width, height, true);
					if (needsRedraw) {
						needsRedraw = false;
						Graphics bufferGraphics = GameScreen.backBufferGraphics;
						if (bufferGraphics == null) {
							graphics = defaultCanvas;
						} else {
							graphics = bufferGraphics;
						}
						int bufferWidth = GameScreen.screenWidth;
						int bufferHeight = GameScreen.screenHeight;
						setClip(graphics, 0, 0, bufferWidth, bufferHeight, true);
						Sprite.renderLayer(6);
						if (gameMode != 3) {
							Sprite.renderLayer(14);
						} else {
							drawTopBar();
							Sprite.renderLayer(14);
							int clipWidth = GameScreen.screenWidth;
							int clipHeight = GameScreen.screenHeight;
							setClip(graphics, 0, 0, clipWidth, clipHeight, true);
						}
						drawMenuElement(5, 0, 0, 0, -1, -1);
						drawMenuElement(5, 19, 0, 0, -1, -1);
						drawLayer(5, false, 0, 0);
						updateTimerLabel();
						graphics = defaultCanvas;
						needsRedraw = false;
						drawBackground(graphics);
						// The rebuild frame ends here, and the menu layer is drawn on the screen
						// canvas from the next frame on.
						break;
					}
					drawLayer(5, false, 0, 0);
					updateTimerLabel();
				}
				break;
			case 8:
				handleState8(message);
				break;
			case 10:
				if (message == 0) {
					// Returning from states 6, 7 or 11 resets focus to the top and forgets the
					// saved focus; any other source restores the saved position.
					if (previousState != 6 && previousState != 7 && previousState != 11) {
						focusIndex = savedFocusIndex;
					} else {
						focusIndex = 0;
						savedFocusIndex = -1;
					}
					// Coming from the pause menu, from language selection opened from pause, or
					// from state 21, puts the focus on item 23.
					if (currentState == 10 && previousState == 7 || previousState == 11 && optionsFromPause || currentState == 10 && previousState == 21) {
						focusedItem = 23;
					} else {
						focusedItem = 24;
					}
					if ((debugFlags & 0x10) != 0) {}
					slideState = 1;
					slideTime = 0L;
					needsRedraw = true;
					transitionDir = 1;
					loadMenu(27);
					setSoftKeys(0, -1);
					setMenuItemVisible(27, 4, !optionsFromPause);
					if (!unlockedAll && !optionsFromPause) {
						setMenuItemVisible(27, 22, true);
					} else {
						setMenuItemVisible(27, 22, false);
					}
					setMenuItemVisible(27, 25, true);
					applySoundSettings(soundEnabled, musicEnabled);
					if (vibrationEnabled) {
						setEntityAttr(27, 21, 6, 2);
					} else {
						setEntityAttr(27, 21, 6, 1);
					}
					vibrationSetting = vibrationEnabled;
				}
				if (message == 3) {
					focusedItem = -100;
				}
				if (message == 1) {
					if (slideState == 0) {
						// The reset confirmation result is handled once, on the first update after
						// the dialog closes.
						if (resetConfirmPending && dialogClosed) {
							dialogClosed = false;
							resetConfirmPending = false;
							if (dialogAccepted) {
								resetProgress();
								saveRecordStore();
								showTimedDialog(53, 1, false, true, 600);
								dialogOpen = true;
								rebuildMenu(27);
								setMenuItemVisible(27, 22, false);
								progressReset = true;
								focusIndex = 0;
								focusedItem = 24;
							}
							if (dialogDeclined) {
								updateMenu(27);
							}
						}
						updateMenu(27);
						int selection = getMenuSelection(27);
						int input = getInputEvent();
						if (selection != 23 && (input != 5 || focusedItem != 23)) {
							if (selection != 24 && (input != 5 || focusedItem != 24)) {
								if (selection != 25 && (input != 5 || focusedItem != 25)) {
									if (selection != 26 && (input != 5 || focusedItem != 26)) {
										if (selection != 27 && (input != 5 || focusedItem != 27)) {
											if (selection != 28 && (input != 5 || focusedItem != 28)) {
												if (selection == 29 || input == 5 && focusedItem == 29) {
													if ((debugFlags & 0x20) != 0) {}
													nextState = 11;
													transitionType = 4;
													transitionDir = -1;
												}
											} else {
												if ((debugFlags & 0x20) != 0) {}
												dialogClosed = false;
												showDialogById(iapEnabled ? 90 : 91, 0, true, false);
												dialogOpen = true;
												resetConfirmPending = true;
											}
										} else {
											if ((debugFlags & 0x20) != 0) {}
											// Both vibration flags flip together from
											// vibrationSetting, and turning vibration on gives a
											// 1000 ms test buzz.
											vibrationEnabled = !vibrationSetting;
											vibrationSetting = !vibrationSetting;
											if (vibrationEnabled) {
												setEntityAttr(27, 21, 6, 2);
											} else {
												setEntityAttr(27, 21, 6, 1);
											}
											if (vibrationEnabled) {
												vibrate(1000);
											}
										}
									} else {
										if ((debugFlags & 0x20) != 0) {}
										applySoundSettings(soundEnabled, !musicEnabled);
									}
								} else {
									if ((debugFlags & 0x20) != 0) {}
									applySoundSettings(!soundEnabled, musicEnabled);
								}
							} else {
								if ((debugFlags & 0x20) != 0) {}
								nextState = 14;
								transitionType = 4;
								transitionDir = -1;
								if (input == 5 && focusedItem == 24) {
									savedFocusIndex = focusIndex;
								}
							}
						} else {
							if ((debugFlags & 0x20) != 0) {}
							nextState = 21;
							transitionType = 4;
							transitionDir = -1;
							if (input == 5 && focusedItem == 23) {
								savedFocusIndex = focusIndex;
							}
						}
						// The back key saves the settings before leaving, so toggles made here
						// persist.
						if (input != 18 && input != 5 && input != 11 && input == 19) {
							playSfx(59, 1, false, false);
							saveRecordStore();
							// After a progress reset outside the pause menu, the main menu is
							// reloaded through a mode 12 load into state 6. Otherwise the screen
							// simply slides back to the pause menu or to state 6.
							if (progressReset && !optionsFromPause) {
								loadingMode = 12;
								nextState = 4;
								nextLoadingMode = 1;
								stateAfterLoading = 6;
								transitionType = 1;
								transitionDir = -1;
							} else {
								if (optionsFromPause) {
									nextState = 7;
								} else {
									nextState = 6;
								}
								transitionType = 4;
								transitionDir = -1;
							}
						}
					}
					updateMenuFocus();
					updateTransition(true);
				}
				if (message == 2) {
					if (needsRedraw) {
						needsRedraw = false;
						Graphics bufferGraphics = GameScreen.backBufferGraphics;
						if (bufferGraphics == null) {
							graphics = defaultCanvas;
						} else {
							graphics = bufferGraphics;
						}
						clearFrame(-13859588);
						int width = GameScreen.screenWidth;
						int height = GameScreen.screenHeight;
						setClip(graphics, 0, 0, width, height, true);
						drawLayer(27, true, 0, 0);
						if (slideState != 0) {
							drawLayer(27, false, 0, 0);
						}
						graphics = defaultCanvas;
					}
					int xOffset = getSlideOffset();
					if (slideState == 0) {
						drawBackground(graphics);
						drawLayer(27, false, xOffset, 0);
					} else {
						drawBackdrop(graphics, xOffset, 0, 0, 4);
					}
				}
				if (message == 4) {
					releaseMenu();
					playMusic(0, 1);
				}
				break;
			case 11:
				if (message == 0) {
					focusIndex = 0;
					focusedItem = 23;
					if ((debugFlags & 0x10) != 0) {}
					slideState = 1;
					slideTime = 0L;
					needsRedraw = true;
					transitionDir = 1;
					loadMenu(6);
					// A detected language ends first-launch mode. A first launch without detection
					// hides the back soft key, and back then minimizes instead of returning to
					// options.
					if (detectedLanguage != -1) {
						firstLaunch = false;
					}
					if (firstLaunch && detectedLanguage == -1) {
						setSoftKeys(-1, -1);
					} else {
						setSoftKeys(0, -1);
					}
					setMenuItemEnabled(6, 25, !firstLaunch);
					setMenuItemSelectable(6, 26, !firstLaunch);
				}
				if (message == 3) {
					focusedItem = -100;
				}
				if (message == 1) {
					if (slideState == 0) {
						updateMenu(6);
						int input = getInputEvent();
						if (input == 19) {
							if (!firstLaunch) {
								nextState = 10;
								transitionType = 4;
								transitionDir = -1;
							} else {
								try {
									try {
										appHost.platformRequest("MIDlet://minimize");
									} catch (Exception e) {
										if ((debugFlags & 1) != 0) {}
									}
								} catch (Throwable e) {
									throw e;
								}
							}
						}
						int selection = getMenuSelection(6);
						// Only menu items 23 to 30 are language choices.
						if (selection >= 23 && selection <= 30) {
							transitionDir = -1;
							int language;
							// Menu items 23 to 30 map to language indices 0, 2, 1, 3, 4, 5, 15 and
							// 16 in that order; any other value falls back to 0.
							switch (selection) {
								case 23:
									language = 0;
									break;
								case 24:
									language = 2;
									break;
								case 25:
									language = 1;
									break;
								case 26:
									language = 3;
									break;
								case 27:
									language = 4;
									break;
								case 28:
									language = 5;
									break;
								case 29:
									language = 15;
									break;
								case 30:
									language = 16;
									break;
								default:
									language = 0;
									break;
							}
							playSfx(58, 1, false, false);
							// A new sprite set is loaded only when moving into or out of language
							// 2, 15 or 16. The other languages share one set, so switching among
							// them keeps the current sprites.
							if (languageIndex == 2 && language != 2 || languageIndex != 2 && language == 2 || languageIndex == 15 && language != 15 || languageIndex != 15 && language == 15
									|| languageIndex == 16 && language != 16 || languageIndex != 16 && language == 16) {
								loadSpriteSet(language);
							}
							languageIndex = language;
							loadTextPack(new StringBuffer().append("/").append(languageCodes[language]).toString(), 0);
							String iapLanguage = getIapLanguage(languageIndex);
							if (iapEnabled) {
								setIapLanguage(iapLanguage);
							}
							if ((debugFlags & 0x10) != 0) {
								new StringBuffer().append("Set iap language ").append(iapLanguage).toString();
							}
							// On first launch without detection, the choice leads on to the title
							// (state 5) and clears firstLaunch; otherwise it returns to options.
							if (firstLaunch && detectedLanguage == -1) {
								nextState = 5;
								transitionType = 4;
								firstLaunch = false;
							} else {
								nextState = 10;
								transitionType = 4;
							}
							languageChanged = true;
							saveRecordStore();
						}
						if (input == 5) {
							transitionDir = -1;
							int language;
							// This is the same mapping as the selection branch, but it is keyed by
							// the focused item when the confirm key is pressed. Unlike that
							// branch, it does not update the IAP language.
							switch (focusedItem) {
								case 23:
									language = 0;
									break;
								case 24:
									language = 2;
									break;
								case 25:
									language = 1;
									break;
								case 26:
									language = 3;
									break;
								case 27:
									language = 4;
									break;
								case 28:
									language = 5;
									break;
								case 29:
									language = 15;
									break;
								case 30:
									language = 16;
									break;
								default:
									language = 0;
									break;
							}
							playSfx(58, 1, false, false);
							if (languageIndex == 2 && language != 2 || languageIndex != 2 && language == 2 || languageIndex == 15 && language != 15 || languageIndex != 15 && language == 15
									|| languageIndex == 16 && language != 16 || languageIndex != 16 && language == 16) {
								loadSpriteSet(language);
							}
							languageIndex = language;
							loadTextPack(new StringBuffer().append("/").append(languageCodes[language]).toString(), 0);
							if (firstLaunch && detectedLanguage == -1) {
								nextState = 5;
								transitionType = 4;
								firstLaunch = false;
							} else {
								nextState = 10;
								transitionType = 4;
							}
							languageChanged = true;
							saveRecordStore();
						}
					}
					updateMenuFocus();
					updateTransition(true);
				}
				if (message == 2) {
					if (needsRedraw) {
						needsRedraw = false;
						Graphics bufferGraphics = GameScreen.backBufferGraphics;
						if (bufferGraphics == null) {
							graphics = defaultCanvas;
						} else {
							graphics = bufferGraphics;
						}
						clearFrame(-13859588);
						int width = GameScreen.screenWidth;
						int height = GameScreen.screenHeight;
						setClip(graphics, 0, 0, width, height, true);
						drawLayer(6, true, 0, 0);
						if (slideState != 0) {
							drawLayer(6, false, 0, 0);
						}
						graphics = defaultCanvas;
					}
					int xOffset = getSlideOffset();
					if (slideState == 0) {
						drawBackground(graphics);
						drawLayer(6, false, xOffset, 0);
					} else {
						drawBackdrop(graphics, xOffset, 0, 0, 4);
					}
				}
				if (message == 4) {
					releaseMenu();
					// In the first-launch flow, music is left to the title state, which starts it
					// on entry if it is enabled.
					if (firstLaunch && detectedLanguage == -1) {
						break;
					}
					playMusic(0, 1);
				}
				break;
			case 13:
				if (message == 0) {
					resultShown = false;
					// Pause is possible only in gameplay phases 3 to 20, which also bounds the
					// soft key shown here.
					if (gamePhase <= 20 && gamePhase >= 3) {
						setSoftKeys(-1, 2);
					}
					loadingMode = -1;
					if (itemCount > 0) {
						requestSprite(43);
					} else {
						requestSprite(42);
					}
					slideState = 1;
					slideTime = 0L;
					pauseMenuOpen = false;
					gameplayTimer = 0;
					if (previousState == 7) {
						needsRedraw = true;
					}
					if ((debugFlags & 0x10) != 0) {
						new StringBuffer()
								.append("STATE_GAMEPLAY_BUBBLE MESSAGE_ENTER s_bGPOverlayInterruptedAfterOk: ")
								.append(overlayInterruptedAfterOk).toString();
					}
					// A dialog OK that was interrupted by an overlay is replayed as an accepted,
					// closed dialog on re-entry.
					if (overlayInterruptedAfterOk) {
						dialogAccepted = true;
						dialogClosed = true;
					}
					overlayInterruptedAfterOk = false;
				}
				if (message == 3) {
					// Leaving gameplay restores a 480 by 800 view size.
					setViewSize(480, 800);
				}
				if (message == 1) {
					try {
						updateGameplay();
						getInputEvent();
						updateEffects();
						updateHud();
						Sprite.tickTimers();
						if (gamePhase == 18) {
							// Scroll advances by frameDelta * 100 / 1000, about 100 units per
							// second; a 33 ms frame gives 3, and anything under 10 ms adds
							// nothing. The layer X positions take the unclamped value, while the
							// sprite offsets and scrollPosition use the value clamped to
							// scrollLimit.
							int scroll = scrollPosition + frameDelta * 100 / 1000;
							backLayerX = backLayerBaseX + scroll;
							midLayerX = midLayerBaseX + scroll;
							frontLayerX = frontLayerBaseX + scroll;
							scrollAmount = scroll;
							if (scroll > scrollLimit) {
								scroll = scrollLimit;
							}
							Sprite.setOffset(backLayerSprite, 0, scroll - scrollLimit);
							Sprite.setOffset(midLayerSprite, 0, scroll - scrollLimit);
							scrollPosition = scroll;
							if (frontLayerSprite != null) {
								Sprite.setOffset(frontLayerSprite, 0, scroll - scrollLimit);
							}
							playSfx(73, 1, false, false);
						}
						int input = getInputEvent();
						if (gamePhase <= 20 && gamePhase >= 3) {
							if (pendingCommand != -1 && pendingCommand == 24) {
								pauseGame();
							}
							// Gameplay pauses on the back key, on a pending command 24, or when
							// the app is interrupted while no pause menu is open.
							if (input == 19 || appInterrupted && !pauseMenuOpen) {
								pauseGame();
							}
						}
					} catch (Exception e) {}
				}
				if (message == 2) {
					int width = GameScreen.screenWidth;
					int height = GameScreen.screenHeight;
					setClip(graphics, 0, 0, width, height, true);
					renderScene(false, false, 0);
				}
				// Message 5 pauses the game only while a pointer is active.
				if (message == 5 && activePointer != -1) {
					pauseGame();
				}
				break;
			case 14:
				handleState14(message);
				break;
			case 15:
				handleState15(message);
				break;
			case 21:
				if (message == 0) {
					if ((debugFlags & 0x10) != 0) {}
					slideState = 1;
					slideTime = 0L;
					needsRedraw = true;
					transitionDir = 1;
					loadMenu(26);
					setSoftKeys(0, -1);
					// There are 36 stat pages, or 35 without IAP. The label shows the page as
					// 1-based, e.g. "1/35", and wrapIndex wraps paging past either end.
					pageCount = 36;
					if (!iapEnabled) {
						pageCount--;
					}
					showItemStats(pageIndex);
				}
				if (message == 1) {
					if (slideState == 0) {
						int selection = getMenuSelection(26);
						if (selection == 0) {
							showItemStats(pageIndex = wrapIndex(++pageIndex, 0, pageCount - 1));
						} else if (selection == 1) {
							showItemStats(pageIndex = wrapIndex(--pageIndex, 0, pageCount - 1));
						}
						int input = getInputEvent();
						if (input != 18 && input != 5 && input != 11 && input == 19) {
							nextState = 10;
							transitionType = 4;
							transitionDir = -1;
							playSfx(59, 1, false, false);
						}
						updateMenu(26);
					}
					updateTransition(true);
				}
				if (message == 2) {
					if (needsRedraw) {
						needsRedraw = false;
						Graphics bufferGraphics = GameScreen.backBufferGraphics;
						if (bufferGraphics == null) {
							graphics = defaultCanvas;
						} else {
							graphics = bufferGraphics;
						}
						clearFrame(-13859588);
						int width = GameScreen.screenWidth;
						int height = GameScreen.screenHeight;
						setClip(graphics, 0, 0, width, height, true);
						graphics = defaultCanvas;
					}
					int xOffset = getSlideOffset();
					if (slideState == 0) {
						drawBackground(graphics);
						drawLayer(26, false, xOffset, 0);
						drawText(new StringBuffer().append("").append(pageIndex + 1).append("/").append(pageCount).toString(), 26, 6, 0, 0);
					} else {
						drawBackdrop(graphics, xOffset, 0, 0, 4);
					}
				}
				if (message == 4) {
					releaseMenu();
				}
				break;
			case 23:
				handleState23(message);
				break;
			case 24:
				handleState24(message);
				break;
			case 25:
				handleState25(message);
				break;
			case 26:
				handleState26(message);
				break;
			case 28:
				handleState28(message);
				break;
			case 29:
				handleState29(message);
				break;
			case 30:
				if (message == 0) {
					if ((debugFlags & 0x10) != 0) {}
					slideState = 1;
					slideTime = 0L;
					needsRedraw = true;
					transitionDir = 1;
					// Music is restarted only when arriving from a load and not already playing.
					if (!isMusicPlaying(0) && previousState == 4) {
						playMusic(0, 1);
					}
					loadMenu(28);
					setSoftKeys(0, -1);
				}
				if (message == 1) {
					if (slideState == 0) {
						updateMenu(28);
						int selection = getMenuSelection(28);
						if (selection == 23 || selection == 24) {
							// The bonus entries load world 11, with level 0 for item 23 and level
							// 1 for item 24, through a level load (mode 2) that ends in gameplay.
							worldIndex = 11;
							levelIndex = selection == 23 ? 0 : 1;
							transitionType = 1;
							loadingMode = 11;
							nextState = 4;
							nextLoadingMode = 2;
							stateAfterLoading = 13;
							loadingTipId = randomInRange(385, 400);
						}
						int input = getInputEvent();
						if (input != 18 && input != 5 && input != 11 && input == 19) {
							nextState = 15;
							transitionType = 4;
							transitionDir = -1;
							playSfx(59, 1, false, false);
						}
					}
					updateTransition(true);
				}
				if (message == 2) {
					if (needsRedraw) {
						needsRedraw = false;
						Graphics bufferGraphics = GameScreen.backBufferGraphics;
						if (bufferGraphics == null) {
							graphics = defaultCanvas;
						} else {
							graphics = bufferGraphics;
						}
						clearFrame(-13859588);
						int width = GameScreen.screenWidth;
						int height = GameScreen.screenHeight;
						setClip(graphics, 0, 0, width, height, true);
						drawLayer(28, true, 0, 0);
						if (slideState != 0) {
							drawLayer(28, false, 0, 0);
						}
						graphics = defaultCanvas;
					}
					int xOffset = getSlideOffset();
					if (slideState == 0) {
						drawBackground(graphics);
						drawLayer(28, false, xOffset, 0);
					} else {
						drawBackdrop(graphics, xOffset, 0, 0, 4);
					}
				}
				if (message == 4) {
					releaseMenu();
					playMusic(0, 1);
				}
				break;
			case 31:
				handleState31(message);
				break;
			case 32:
				handleState32(message);
				break;
			case 33:
				handleState33(message);
				break;
			case 34:
				handleState34(message);
				break;
			default:
				{
					new StringBuffer().append("State [").append(currentState).append("] is undefined.").toString();
					break;
				}
		}
	}
}
