package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Graphics;
import app.lcdui.ScreenBase;
import app.lcdui.ScreenHolder;
import app.lcdui.ScreenLoader;
import app.platform.GameHost;
import java.util.Hashtable;

public final class GameScreen extends ScreenBase implements Updatable, ColorPalette, ScreenLayout, Runnable {

	/**
	 * Public and mutable, so code outside this class can change it.
	 */
	public static int bunchIndexBase;
	private static int tmpScratch = 0;
	/**
	 * 256 >> 1 = 128, half of the 256 used for orbitRadiusX.
	 */
	final static int distanceBias = 256 >> 1;
	final static int orbitRadiusX = 256;
	/**
	 * The multiplication comes before the division so nothing truncates early: 256 * 90 = 23040,
	 * and 23040 / 360 = 64. Computing 90 / 360 first would give 0.
	 */
	final static int angle90 = orbitRadiusX * 90 / 360;
	/**
	 * 256 * 180 / 360 = 128, the same as distanceBias.
	 */
	private static int angle180 = orbitRadiusX * 180 / 360;
	/**
	 * 256 * 270 / 360 = 192.
	 */
	private static int angle270 = orbitRadiusX * 270 / 360;
	/**
	 * 256 * 360 / 360 = 256, so a full turn equals orbitRadiusX.
	 */
	private static int angle360 = orbitRadiusX * 360 / 360;
	private static int metricBase = 0x324;
	private static int resourceOffset = 0;
	private static int bytesRead2 = 0;
	private static String encoding = "UTF-8";
	private static int retryLimit = 200;
	private static boolean optionFlagA = false;
	final static boolean alwaysOn = true;
	private static boolean scrollEnabled = false;
	static int flagBits2 = 0;
	/**
	 * Stays null until it is assigned, so it has to be filled before any row is read.
	 */
	static int menuTable[][] = (int[][]) null;

	private static ScreenLoader screenLoader;
	private static Graphics graphics;
	static ScreenLoader nextLoader;
	private static int cursor3;
	private static int pendingCursor;
	private static int bunchRowState;
	private static int nextMenuMain = -1;
	private static int nextMenuSub = -1;
	private static boolean firstRun = true;
	private static boolean paused;
	private static boolean inputLocked = true;
	private static boolean iapEnabled;
	private static int selectedBunch = -1;
	private static int selectedSlot = -1;
	private static int[] bunchSlots = new int[21];
	/**
	 * 17 codes. Code that indexes this array depends on the position of each code.
	 */
	private static String[] countryCodes = { "EN", "DE", "FR", "IT", "ES", "BR", "PT", "JP", "CN", "KR", "RU", "TR", "PL", "CZ", "NL", "TH", "VI" };
	private static int[] frameCounts = { 0, 2, 1, 4, 3, 5, 15, 16 };
	private static int bannerPhase = 4;
	private static int[] cashBuf = new int[4];
	private static int bufferIndex = -1;
	private static int currentPage = -1;
	private static boolean canBuy;
	private static boolean menuActive;
	private static boolean musicPaused;
	private static boolean scaleBoost;
	private static Graphics iconCanvas = null;
	private static char[] charBuffer = new char[200];
	private static boolean allowForward = true, allowBack = true;
	/**
	 * These four arrays all have ChannelConfig.channelLimit entries, so one index addresses the
	 * same channel in each.
	 */
	private static int channelSounds[] = new int[ChannelConfig.channelLimit];
	private static byte byteBuf[] = new byte[ChannelConfig.channelLimit];
	private static int channelSettle[] = new int[ChannelConfig.channelLimit];
	private static boolean channelActive[] = new boolean[ChannelConfig.channelLimit];
	private static int currentMusic = -1;
	private static int colorSlot = 0;
	private static int countdown = -1;
	private static int itemStep = -1;
	/**
	 * Starts equal to the length of the channel arrays, one past their last valid index.
	 */
	private static int animFrame = ChannelConfig.channelLimit;
	/**
	 * 24 consecutive values, 3 through 26.
	 */
	private static int cursorFrames[] = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
			25, 26 };
	private static int bufferOffset = 0;
	private static int colCount = 1;
	private static int scoreA = 2;
	private static int readPos2 = 3;
	private static int cursorX = 4;
	private static int cameraZ = 5;
	private static int finalLevel = 6;
	private static int loadProgress = 7;
	private static int queueCurrent = -1;
	private static int pendingState = -1;
	private static int achievedDaily = -1;
	private static int collectedGoldfish = -1;
	private static long startTime = 0;
	private static long endTime = 0;
	private static long pauseStamp = 0;
	private static int idleTimer = 0;
	public static int activePlayer = -1;

	private static int currentTileIdx = -1;
	private static int tileIndex = -1;
	/**
	 * Row lengths are 3, 3, 3, 3, 5, 4, 5 and 6. The ids run 252 to 277 without a gap, then jump
	 * to 282 to 287.
	 */
	private static int groupIds[][] = { { 252, 253, 254 }, { 255, 256, 257 }, { 258, 259, 260 }, { 261, 262, 263 },
			{ 264, 265, 266, 267, 268 }, { 269, 270, 271, 272 }, { 273, 274, 275, 276, 277 },
			{ 282, 283, 284, 285, 286, 287 } };
	private static int thresholds[] = new int[16];
	private static int spriteFrameA[] = new int[6];
	private static int spriteFrameB[] = new int[6];
	private static int spriteFlagsA[] = new int[6];
	private static byte spriteAnimA[] = new byte[6];
	private static byte spriteAnimB[] = new byte[6];
	private static byte spriteAnimC[] = new byte[6];
	private static boolean dialogReady = false;
	private static short effectXs[] = new short[6];
	private static short effectYs[] = new short[6];
	private static byte effectTypes[] = new byte[6];
	private static byte effectTimes[] = new byte[6];
	private static byte effectFlags[] = new byte[6];
	private static short soundXs[] = new short[6];
	private static short soundYs[] = new short[6];
	private static byte soundTypes[] = new byte[6];
	private static byte soundTimes[] = new byte[6];
	private static byte soundFlags[] = new byte[6];
	public static boolean autoFire = false;
	public static boolean fireReady = false;
	public static int angleStep = 1;
	private static byte pendingSteps[] = new byte[60];
	private static boolean exitFlag = false;
	private static boolean quitRequested = false;
	private static boolean lostFlag = false;
	private static boolean wonFlag = false;
	static int dirX = 0;
	public static boolean canBounce = false;
	public static boolean hasTimer2 = false;
	private static int clipWidth = -1;
	private static int spawnDelay = 3;
	private static int restartTimer = 500;
	private static int timeScale = 50;
	private static int timeOffset = 100;
	private static int offsetScale = 5;
	/**
	 * entityAttrs, entityData and objectTick all start null and must be assigned before use.
	 */
	private static short entityAttrs[][][] = (short[][][]) null;
	private static short entityData[][][] = (short[][][]) null;
	private static int objectTick[] = (int[]) null;
	/**
	 * Integer division done at class load. A frameCount of 20 gives 50. A frameCount of 0 would
	 * throw ArithmeticException during class initialisation.
	 */
	private static int frameSpeed = 1000 / ResourceLoader.frameCount;
	private static String coinText = "";
	private static boolean hasNetworkError = false;
	private static boolean fastMode = false;
	/**
	 * challengeTargets and challengeRewards both have 12 entries and are read by the same index.
	 */
	private static int challengeTargets[] = { 0, 0, 30, 0, 3, 0, 0, 3, 0, 0, 0, 3 };
	private static int challengeRewards[] = { 15, 8, 10, 15, 6, 6, 10, 10, 10, 15, 20, 15 };
	private static int itemSlots[][] = { { 0, 6 }, { 0, 6 }, { 3, 1, 6 }, { 3, 5, 0, 9, 1, 8 }, { 5, 0, 9, 1, 7 },
			{ 2 }, { 2 }, { 4, 2 } };
	private static boolean rewardLockC = false;
	private static boolean inDemo = false;
	private static int rewardTimer = 0;
	public static boolean forced = false;
	private static int effectTimer = 0;
	private static int effectCount = 0;
	private static short lastRow = -1;
	private static short lastCol = -1;
	static short pendingIndex = -1;
	/**
	 * rewardTaken and rowOffsets have 12 entries, the same count as challengeRewards and
	 * categoryScores.
	 */
	static short rewardTaken[] = new short[12];
	static short rowOffsets[] = new short[12];
	static boolean gameOver = false;
	private static boolean chainEnabled = false;
	private static boolean rollEnabled = false;
	private static boolean shouldRestart = false;
	static boolean blitzActive = false;
	private static boolean randomRoll = false;
	private static boolean rollPending = false;
	private static int scrollX = 0;
	private static int gameOverState = -1;
	private static int menuPage = -1;
	private static int menuCursor2 = 0;
	private static int iconX = 0;
	private static int slideTarget = 413;
	private static int slideTimer = 0;
	private static int categoryScores[] = { 0, 1, 2, 0, 1, 2, 0, 0xa, 0x14, 1, 0xb, 0x15 };
	/**
	 * final only fixes the reference. The 20 entries can still be changed through this public
	 * field.
	 */
	public static final int itemIds[] = { 7, 8, 9, 0xa, 0x2a, 0xe, 0xf, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17,
			0x18, 0x19, 0x1a, 0x1b, 0x29 };
	private static int priceIds[] = { 7, 0xa, 0x2a, 8, 9, 0x29 };
	private static int stepValues[] = { 4, 8, 0xa, 0x10, 0x10, 0x69 };
	private static int elapsedTime = 0;
	private static int timeLimit = 500;
	private static boolean lastPress = false;
	private static int baseX = 257;
	private static int nextPhase = 257;
	private static boolean stateResetPending = false;
	private static int frameCount2 = 0;
	private static int lastState2 = 0;
	private static int prevTouchX = -1;
	private static int prevTouchY = -1;
	private static int touchStartX = -1;
	private static int touchStartY = -1;
	private static int clipHeight = -1;
	private static int clipWidth2 = -1;
	private static int releaseX = -1;
	private static int releaseY = -1;
	private static boolean pointerDown = false;
	private static boolean dragging = false;
	private static boolean isLocked = false;
	private static int clipLeft = 80;
	private static int clipTop = 80;
	private static boolean hasAlert = false;
	private static boolean backPressed = false;
	private static boolean cursorHeld = false;
	private static boolean tapDetected = false;
	public static int bunchColors[] = new int[4];
	private static int hudSlotsB[] = new int[4];
	private static int dragIndex = -1;
	private static int dropIndex = -1;
	/**
	 * bunches and actorImages both hold 80 entries, and adjacency is 80 by 80, so one index up to
	 * 79 addresses all three. The adjacency table alone takes 6400 bytes.
	 */
	static LevelData bunches[] = new LevelData[80];
	private static Sprite actorImages[] = new Sprite[80];
	public static int bunchRows = 0;
	private static byte adjacency[][] = new byte[80][80];
	private static int laneCounts[] = new int[7];
	private static Sprite pool[] = new Sprite[3];
	private static boolean hintActive = false;
	private static int bossMaxBubbles = 0;
	private static int bossSpawnLimit = 40;
	private static int bossSpawnChance = 35;
	private static int bossSpawnCount = 0;
	/**
	 * Each of the six rows holds 12 values, twice the 6 entries per row of armTypes and
	 * armBubbles.
	 */
	private static int armPositions[][] = { { -2, 2, -1, 2, -1, 3, -2, 3, -2, 4, 0, 2 }, { 0, 2, 1, 1, 1, 2, 2, 1, 2, 2, 2, 0 },
			{ 2, 0, 2, -1, 3, -2, 3, -1, 4, -2, 2, -2 }, { 2, -2, 1, -2, 1, -3, 2, -3, 2, -4, 0, -2 },
			{ 0, 1, -1, -1, -2, -1, -1, -2, -2, -2, -2, 0 }, { -2, 0, -2, 1, -3, 2, -3, 1, -4, 2, -2, 2 } };
	/**
	 * armTypes and armBubbles are 6 by 6 and share indexes, matching the six rows of armPositions
	 * and the six entries of armRegenFlags and armRegenTimes.
	 */
	private static int armTypes[][] = new int[6][6];
	private static Bubble armBubbles[][] = new Bubble[6][6];
	private static boolean armRegenFlags[] = new boolean[6];
	private static int armRegenTimes[] = new int[6];
	/**
	 * Only the outer array is allocated here; the four inner rows stay null until they are
	 * assigned.
	 */
	static int slotLayouts[][] = new int[4][];
	private static boolean bossAlert = false;
	/**
	 * Like slotLayouts, the four inner rows are null until set.
	 */
	private static int slotState[][] = new int[4][];
	private static int driftX = 170;
	private static int driftY = 0x32;
	private static int spawnCount = 0;
	private static int spawnInterval = 0;
	private static int dropSpeed = 0;
	private static int bossMoveState = 0;
	private static int bossXVelocity = 0;
	private static int bossYVelocity = 0;
	private static Bubble selectedEntity = null;
	private static int nextSpawnAt = -1;
	static int columnCount = 0;
	private static int seedBase = 0;
	private static boolean bossDropFlag = false;
	private static Sprite bubbleSprites[] = new Sprite[5];
	private static Sprite bubbleSpritesOverlay[] = new Sprite[5];
	private static Sprite sortedCards[] = new Sprite[5];
	private static int bunchState[] = new int[5];
	private static int bunchTimer[] = new int[5];
	private static int bunchDuration[] = new int[5];
	private static int listOffset = 0;
	private static int purchaseItem = -1;
	private static int purchasePrice = -1;
	private static String purchaseMessage = "";
	private static int purchaseResult = -1;
	private static String purchaseCode = "";
	private static boolean purchaseStarted = false;
	private static boolean purchaseDone = false;
	private static boolean purchaseFailed = false;
	private static boolean purchaseCanceled = false;
	private static boolean purchaseConfirmed = false;
	private static boolean promptVisible = false;
	private static boolean promptAllowed = true;
	private static boolean promptEnabled = true;
	private static boolean promptAnswered = false;
	private static int promptTimer = 0;
	private static int promptChoice = -1;
	private static boolean dialogOpen = false;
	private static boolean dialogClosing = false;
	private static boolean dialogModal = false;
	private static boolean dialogWaiting = false;
	private static int dialogId = -1;
	private static boolean loadingShown = false;
	private static int loadingStep = -1;
	private static int loadingTotal = -1;
	private static int loadingTarget = -1;
	private static boolean loadingDone = false;
	private static int fadeAlpha = 0;
	private static int fadeStep = 0;
	private static int fadeTarget = 0;
	private static int softKeyLeft = 0;
	private static boolean softKeysVisible = true;
	private static int softKeyRight = -1;
	private static int textScroll = 0;
	private static int textSpeed = 1;
	private static int textLine = 0;
	private static int textPages = 1;
	private static int textIndex = 0;
	private static int textLength = 0;
	private static boolean textDone = false;
	private static byte textColor = 0;
	private static int inputStep = 0;
	private static int inputKey = -1;
	private static int inputTimer = 0;
	private static boolean inputRepeat = false;
	public static int totalLevels = 51;
	private static int levelPage = 0;
	private static int levelHover = -1;
	private static int levelScroll = 0;
	private static int levelScrollTarget = 0;
	private static int bonusItemIds[] = { 10, 7, 11 };
	private static int winRewardIds[] = { 24, 23, 25, 26, 27, 29 };
	private static int loseRewardIds[] = { 16, 19, 18 };
	private static int dailyRewardIds[] = { 23, 25, 26, 27, 29 };
	private static int streakRewardIds[][] = { { 24, 23, 25, 26, 27, 28, 29 }, { 17, 23, 24, 25, 26, 27, 28 },
			{ 23, 24, 25, 26, 27, 28, 29, 30 } };
	private static boolean rewardShown = false;
	private static boolean rewardAllowed = true;
	private static int rewardIndex = -1;
	private static boolean exitConfirm = false;
	private static boolean exitPending = false;
	private Slot[] slots;
	private int slotCount;
	private long lastPollTime;
	private int iapErrorState;
	private String[][] packageTable;

	static {
		String names[] = { "W890", "K850", "K800", "K790", "W580", "W760", "W980", "W850", "G502", "S500" };
		int spawnX[] = { 290, 560, 364, 440, 268, 440, 348, 310, 256, 312, 184, 276, 104, 220, 180, 162 };
		int spawnY[] = { 304, 566, 378, 450, 290, 446, 362, 326, 268, 326, 204, 286, 122, 230, 202, 164 };
		int offsetPairs[] = { 100, 0, -100, 0, 50, -50, -50, -50, 150, -50, -150, -50 };
		int parityFlags[] = { 0, 1, 0, 1, 0, 1 };
		// These per-bunch arrays all have 5 entries, so one index from 0 to 4 refers to the same
		// bunch in each.
		bunchX = new int[5];
		bunchY = new int[5];
		bunchStartX = new int[5];
		bunchStartY = new int[5];
		bunchTargetX = new int[5];
		bunchTargetY = new int[5];
		targets = new Bubble[5];
		bubbleArray = new Bubble[5];
		bunchSlot = new int[5];
		bunchType = new int[5];
		bunchRightSide = new boolean[5];
		bunchAttached = new boolean[5];
		timeoutMs = new int[5];
		dangerY1 = 200;
		dangerY2 = 100;
		hasTarget = false;
		candidateCount = 0;
		candidateLimit = 0;
		colorSeen = new boolean[3];
		buttonState = new int[5];
		buttonSprites = new Sprite[5];
		candidates = new Bubble[5];
		piranhaBunch = new int[5];
		piranhaStartY = new int[5];
		piranhaBaseY = new int[5];
		piranhaStartX = new int[5];
		piranhaTimer = new int[5];
		piranhaWasBelow = new boolean[5];
		paletteA = new byte[0x16];
		paletteB = new byte[0x16];
		bossObject = null;
		hitPending = true;
		hitLatched = false;
		frameCounter5 = 0;
		baseRow = 0;
		stateTimer = 0;
		blockedFlag = false;
		hudRowA = 12;
		hudRowB = 12;
		spriteCache = new Sprite[8];
		// pathNextX and pathNextY get 0xa * 2 = 20 entries each, twice the 10 in buttonStates.
		pathNextX = new int[0xa * 2];
		pathNextY = new int[0xa * 2];
		buttonStates = new boolean[0xa];
		resultShown = false;
		activeBubble = null;
		vibrationOn = false;
		endingFlag = false;
		flagA2 = false;
		hasMusic = false;
		levelDone = false;
		thresholds2 = new int[4];
		keyQueue = new int[0x28];
		scratchSprites = new Sprite[10];
		keyCodes = new int[] { 7, 8, 9, 0x2a };
		menuScroll = 0;
		menuScrollTarget = 0;
		popupX = new int[5];
		popupY = new int[5];
		popupWidth = new int[5];
		popupHeight = new int[5];
		popupState = new int[5];
		popupTimer = new int[5];
		popupType = new int[5];
		tutorialStep = 0;
		// Evenly spaced, 120 apart.
		starThresholds = new int[] { 120, 240, 360 };
		// A permutation of 0 to 7; each value appears exactly once.
		levelOrder = new int[] { 0, 3, 5, 4, 2, 1, 7, 6 };
		mapSprites = new Sprite[3];
		mapFlags = new byte[5];
		mapSelection = -1;
		mapUnlocked = false;
		shopItemX = new int[6];
		shopItemY = new int[6];
		shopItemPrice = new int[6];
		shopCounts = new int[7];
		shopPage = 1;
		shopCursor = 0;
		shopScroll = 0;
		shopOffset = 0;
		scrollSpeed = 500;
		scrollPos = 0;
		scrollVelocity = 0;
		scrollStart = 0;
		screenBottom = 800;
		screenTopY = 0;
		screenHeightLimit = 800;
		transitionTimer = 0;
		transitionTarget = null;
		transitionStep = 0;
		transitionActive = false;
		popupCenterX = 400;
		popupCenterY = 670;
		showHelp = false;
		showCredits = false;
		showStats = false;
		showRanking = false;
		// All eight particle arrays have 15 entries and are read by the same particle index.
		particleType = new int[15];
		particleSprites = new Sprite[15];
		particleBubbles = new Bubble[15];
		particleX = new int[15];
		particleY = new int[15];
		particleVX = new int[15];
		particleVY = new int[15];
		particleAlive = new boolean[15];
		int cornerOffsets[] = { 218, 268, 170, 314, 122, 364, 77, 410 };
		shakeX = 0;
		shakeY = 0;
		bgOffset = -700;
		bgSpeed = 50;
		bgStep = 15;
		bgLayers = 3;
		cloudX = 0;
		cloudY = 0;
		fishX = 0;
		fishY = 0;
		bonusActive = false;
		bonusDuration = 1200;
		bonusBubbles = new Bubble[10];
		bonusShown = false;
		bonusScore = 0;
		bonusCount = 0;
		bonusTimer = 0;
		comboActive = false;
		feverActive = false;
		feverEnding = false;
		soundEnabled = true;
		musicMuted = false;
		hintShown = false;
		hintIndex = -1;
		hintPending = false;
		autoSave = true;
		saveDirty = false;
		loadFailed = false;
		resetPending = false;
		tutorialDone = false;
		directionKeys = new int[] { 8, 10, 9, 11 };
		highlightIndex = -1;
		scoreDisplay = 0;
		scoreTarget = 0;
		bestScore = 0;
		lastScore = 0;
		medalCounts = new int[3];
		coinsEarned = 0;
		coinsSpent = 0;
		cashEarned = 0;
		cashSpent = 0;
		firstLaunch = true;
		launchCount = 0;
		playCount = 0;
		winCount = 0;
		dailyClaimed = false;
		dailyShown = false;
		giftPending = false;
		giftShown = false;
		ratePending = false;
		rateShown = false;
		newsShown = false;
		streakDays = 0;
		streakRewards = new int[3];
		lastLoginTime = 0L;
		offlineMode = false;
		syncPending = false;
		syncDone = false;
		unlockedLevels = 0;
		unlockedWorlds = 0;
		totalStars = 0;
		livesMax = 5;
		lives = 0;
		lifeTimer = 0;
		lifeRefill = 0;
		boosterBomb = false;
		boosterColor = false;
		boosterAim = false;
		boosterSwap = false;
		boosterTime = false;
		boosterLife = false;
		boosterUsed = false;
		boosterIndex = 0;
		worldUnlocked = new boolean[4];
		worldCompleted = new boolean[4];
		modeUnlocked = new boolean[3];
		worldStars = new byte[4];
		achievementProgress = new int[8];
	}

	GameScreen(Object gameHost, Object screen) {
		// instance is set before initResources runs, so anything that reads instance during that
		// call already sees this object.
		instance = this;
		errorCode2 = -1;
		updating = true;
		appHost = (GameHost) gameHost;
		currentDisplay = (ScreenHolder) screen;
		this.initResources();
		// Both tables are keyed by Integer objects, so a lookup must pass an Integer of equal
		// value; Hashtable matches keys with equals, not identity.
		actionToKey = new Hashtable();
		byteCacheA = new Hashtable();
		// key codes ('0'-'9', '#', '*', soft keys) to game actions
		byteCacheA.put(new Integer(48), new Integer(6));
		byteCacheA.put(new Integer(49), new Integer(7));
		byteCacheA.put(new Integer(50), new Integer(1));
		byteCacheA.put(new Integer(51), new Integer(9));
		byteCacheA.put(new Integer(52), new Integer(3));
		byteCacheA.put(new Integer(53), new Integer(5));
		byteCacheA.put(new Integer(54), new Integer(4));
		byteCacheA.put(new Integer(55), new Integer(13));
		byteCacheA.put(new Integer(56), new Integer(2));
		byteCacheA.put(new Integer(57), new Integer(15));
		byteCacheA.put(new Integer(35), new Integer(17));
		byteCacheA.put(new Integer(42), new Integer(16));
		byteCacheA.put(new Integer(-8), new Integer(18));
		byteCacheA.put(new Integer(-7), new Integer(19));
		byteCacheA.put(new Integer(-8), new Integer(24));
		// directional pad key codes to game actions
		actionToKey.put(new Integer(23), new Integer(5));
		actionToKey.put(new Integer(19), new Integer(1));
		actionToKey.put(new Integer(20), new Integer(2));
		actionToKey.put(new Integer(21), new Integer(3));
		actionToKey.put(new Integer(22), new Integer(4));
		lastTickTime = System.currentTimeMillis();
		// Both clocks start from the same timestamp, so the first interval measured against either
		// one is the same.
		lastPollTime = lastTickTime;
		iapErrorState = 0;
		// Every row holds five strings in the same column order, so code that reads a column by
		// position works for any row.
		packageTable = (new String[][] { new String[] { "Coin", "10000", "VND", "2", " Input terms and condition here ....." },
				new String[] { "Coin", "15000", "VND", "3", " Input terms and condition here ....." },
				new String[] { "Cash", "10000", "VND", "2", " Input terms and condition here ....." },
				new String[] { "Cash", "15000", "VND", "3", " Input terms and condition here ....." } });
		currentState = 1;
		dropLimit = -1;
		frameCounter = -1;
		isSkipAllowed = false;
		iapBusy = true;
		levelIndex = 0;
		comboTimer = 0;
	}

	/**
	 * Clamps the index into 0..length-1 instead of throwing, so -5 reads byteData[0] and length+3
	 * reads the last entry. If byteData is empty, length-1 is -1 and the read still throws
	 * ArrayIndexOutOfBoundsException. The byte is sign-extended on return, so a stored 0xFF comes
	 * back as -1.
	 */
	private static int clampedDataByte(int i) {
		int j = i < 0 ? 0 : i > byteData.length - 1 ? byteData.length - 1 : i;
		return byteData[j];
	}
}
