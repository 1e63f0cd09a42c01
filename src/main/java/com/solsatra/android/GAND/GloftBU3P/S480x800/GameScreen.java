package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.s;
import app.lcdui.y;
import app.lcdui.z;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

/**
 * All fields are static, so every GameScreen instance reads and writes the same state, and
 * creating a second one shares and overwrites it rather than getting fresh fields. The class is
 * final, so nothing can subclass it. Implementing Runnable means an instance can be handed to a
 * Thread. Constants declared in ColorPalette and ScreenLayout are inherited and usable here
 * unqualified.
 */
public final class GameScreen extends a.a.b.d implements Updatable, ColorPalette, ScreenLayout, Runnable {
    /**
     * Null until something assigns it, so any code that reaches it earlier gets null.
     */
    static GameScreen instance;
    private static int stateId;
    private static int nextStateId;
    private static int previousStateId;
    private static boolean stateChanged;
    private static boolean stateInitialized;
    private static int stateTimer;
    private static int subStateId;
    private static int loadingStep;
    private static int loadingTotal;
    private static int loadingProgress;
    private static int menuSelection;
    private static int menuItemCount;
    private static int messageTimer;
    private static String messageText;
    private static int messageColor;
    private static boolean messageVisible;
    private static int popupX;
    private static int popupY;
    private static int popupWidth;
    private static int popupHeight;
    private static int popupState;
    private static int popupTimer;
    private static int popupResult;
    private static int popupSelection;
    private static int popupItemCount;
    private static int popupScroll;
    private static int popupType;
    private static int dialogState;
    private static Bubble dialogBubble;
    private static int dialogTimer;
    private static int menuScroll;
    private static boolean menuScrolling;
    private static boolean menuLocked;
    private static int menuTopItem;
    private static int menuFirstVisible;
    private static int menuLastVisible;
    private static int menuHighlightTimer;
    private static int menuAnimFrame;
    private static int menuAnimTimer;
    /**
     * Public and mutable: any class can replace the array or change its elements. The field is
     * null until an array is assigned, and a newly created boolean[] starts with every element
     * false.
     */
    public static boolean[] optionFlags;
    private static byte[] menuItems;
    private static byte[] menuItemFlags;
    private static byte[] menuItemTexts;
    private static int softKeyLeft;
    private static int softKeyRight;
    private static boolean softKeysVisible;
    private static boolean softKeysEnabled;
    private static int softKeyHighlight;
    private static int scoreDisplayed;
    private static int scoreTarget;
    private static Sprite scoreFontSprite;
    private static Sprite hudSprite;
    private static Sprite hudIconSprite;
    private static int hudX;
    private static int hudY;
    private static int hudWidth;
    private static String hudLabel;
    private static int hudLabelWidth;
    private static int hudFlashTimer;
    private static z bufferImage;
    private static y bufferGraphics;
    private static int[] colorBuffer;
    private static int colorBufferSize;
    /**
     * Java bytes are signed (-128..127), so an element holding 0x80 or more widens to a negative
     * int. Mask it with 0xFF wherever it is meant as 0..255.
     */
    private static byte[] packBuffer;
    private static byte[] packHeader;
    private static byte[] packIndex;
    private static byte[] packFlags;
    private static byte[] packOffsets;
    private static boolean packLoaded;
    private static int bubbleCount;
    public static boolean soundEnabled;
    private static int gridColumns;
    private static int gridRows;
    private static int gridOffsetX;
    private static int gridOffsetY;
    private static int cellWidth;
    private static int cellHeight;
    public static int gridLeft;
    public static int gridTop;
    private static int gridRight;
    private static int gridBottom;
    public static int ceilingY;
    private static int hudFlashColor;
    private static int hudFlashCount;
    private static int hudBlinkTimer;
    public static int shooterX;
    public static int shooterY;
    public static int shooterAngle;
    public static int shooterTargetAngle;
    private static int shooterSpeed;
    private static int shooterState;
    private static boolean shooterReady;
    private static int shooterTimer;
    private static int shooterRecoil;
    private static int shooterFrame;
    private static int shotCount;
    private static String levelTitle;
    public static int levelNumber;
    public static int worldNumber;
    private static String[] levelTexts;
    private static int levelTextCount;
    private static int levelTextIndex;
    private static int[] levelTargets;
    private static int levelTargetCount;
    private static int levelGoal;
    public static int ceilingDrop;
    private static int ceilingTimer;
    private static int ceilingStep;
    private static int ceilingDelay;
    private static int ceilingWarning;
    private static int ceilingShake;
    public static int projectileX;
    public static int projectileY;
    private static int projectileDx;
    private static int projectileDy;
    private static int projectileColor;
    private static int projectileState;
    private static int projectileSteps;
    private static int projectileBounces;
    private static int projectileSpeed;
    public static int nextColor;
    private static int queuedColor;
    private static int swapTimer;
    private static int swapState;
    public static int trailX;
    public static int trailY;
    public static int trailLength;
    private static int trailTimer;
    private static int trailFrame;
    private static int trailColor;
    private static int matchCount;
    private static int dropCount;
    private static int chainLength;
    /**
     * Each row of a two-dimensional array is a separate array, so rows can differ in length or be
     * null. Bound loops by the row being read, not by the first row.
     */
    private static byte[][] gridColors;
    private static byte[][] gridTypes;
    private static int gridCellCount;
    public static int remainingBubbles;
    private static int clearedBubbles;
    private static int fallingBubbles;
    private static boolean boardCleared;
    public static boolean boardFull;
    private static boolean boardChanged;
    private static boolean boardSettled;
    private static boolean boardShaking;
    private static boolean boardDropping;
    public static int boardShakeOffset;
    private static boolean[] colorsPresent;
    private static boolean[] colorsAllowed;
    private static boolean[] colorsUsed;
    public static int colorCount;
    private static int[][] matchQueue;
    private static int matchQueueSize;
    public static int visitedCount;
    private static int searchDepth;
    private static int[][] searchStack;
    private static boolean[][] visitedCells;
    private static boolean[][] attachedCells;
    private static int[][] neighborOffsets;
    private static boolean comboActive;
    private static boolean comboShown;
    private static boolean bonusActive;
    private static boolean bonusShown;
    private static boolean perfectClear;
    private static boolean timeBonusActive;
    private static boolean levelWon;
    private static boolean levelLost;
    private static int comboCount;
    private static int comboTimer;
    private static int comboScore;
    private static int bonusScore;
    private static int timeBonus;
    private static int perfectBonus;
    private static int[] scoreDigits;
    private static byte[] scoreDigitWidths;
    public static int score;
    private static int highScore;
    private static Sprite highScoreSprite;
    private static int highScoreRank;
    /**
     * A byte element holds only -128..127, so any value outside that range cannot fit in a single
     * element of these arrays.
     */
    private static byte[] highScoreNames;
    private static byte[] highScoreValues;
    private static byte[] highScoreLevels;
    static LevelData activeUnit;
    static int activeUnitIndex;
    private static Sprite levelSprite;
    private static int levelSpriteFrame;
    private static Bubble previewBubble;
    public static int scoreX;
    public static int scoreY;
    public static int scoreWidth;
    public static int scoreHeight;
    private static int scoreAnimTimer;
    private static int scoreAnimStep;
    public static int popupScoreX;
    public static int popupScoreY;
    public static int popupScoreValue;
    private static int popupScoreTimer;
    private static boolean popupScoreVisible;
    public static int levelRows;
    public static int levelCols;
    public static int levelColorCount;
    private static Sprite levelBackground;
    private static int levelBackgroundFrame;
    private static int powerupType;
    private static boolean powerupActive;
    private static int powerupTimer;
    private static int id;
    private static int powerupCount;
    private static Sprite powerupSprite;
    private static Sprite powerupIconSprite;
    private static int powerupX;
    private static int powerupY;
    private static int powerupFrame;
    private static int powerupState;
    private static int powerupTarget;
    private static int powerupCharge;
    private static int powerupMaxCharge;
    private static int powerupCooldown;
    private static int selectedColor;
    private static Bubble octopusTarget;
    private static int octopusTimer;
    private static int effectX;
    private static int effectY;
    private static int effectFrame;
    private static int effectTimer;
    private static int effectType;
    public static int effectCount;
    private static int particleCount;
    private static int particleTimer;
    private static int particleX;
    private static int particleY;
    private static int particleDx;
    private static int particleDy;
    private static int particleColor;
    private static Frame levelFrames;
    private static int skinIndex;
    private static Sprite aimSprite2;
    private static Sprite laneSpriteA;
    private static Sprite laneSpriteB;
    private static int chargeTime;
    private static int chargeElapsed;
    private static int levelTime;
    private static int blockInterval;
    private static int blockTimer;
    public static int objectCount;
    private static Sprite launcherSprite;
    private static int launcherFrame;
    private static Bubble launcherBubble;
    private static boolean launcherLoaded;
    private static int launcherX;
    private static int launcherY;
    private static int launcherAngle;
    private static int launcherTimer;
    private static int launcherState;
    private static int launcherSpeed;
    private static boolean launcherLocked;
    private static short[] pathPoints;
    private static int pathLength;
    private static int pathIndex;
    private static int[][] bunchOffsets;
    private static int[][] bunchSizes;
    private static int[] bunchColors;
    private static boolean[] bunchVisible;
    private static boolean[] bunchHit;
    private static int[] bunchTimers;
    private static int bunchCount;
    private static int bunchIndex;
    private static int bunchSpawnTimer;
    private static int bunchSpawnDelay;
    public static boolean bunchesCleared;
    private static int tableWidth;
    private static int tableHeight;
    private static byte[] tableData;
    private static byte[] tableMask;
    private static byte[] tableFlags;
    private static int[][] spawnPositions;
    private static int[][] spawnColors;
    private static int[][] spawnTimes;
    private static int[][] spawnTypesTable;
    private static int spawnIndex;
    private static boolean spawnEnabled;
    private static int objectLimit;
    private static int objectSpawned;
    private static short[] objectXs;
    private static short[] objectYs;
    private static boolean objectsMoving;
    private static int objectTimer;
    static int tutorialStep;
    private static int[] tutorialX;
    private static int[] tutorialY;
    private static int[] tutorialWidth;
    private static int[] tutorialHeight;
    private static int[] tutorialTexts;
    private static int[] tutorialDelays;
    private static byte[][] tutorialData;
    private static int[] arrowX;
    private static int[] arrowY;
    private static int[] arrowDirection;
    private static int achievementIndex;
    private static String achievementText;
    private static int achievementTimer;
    private static int achievementY;
    private static boolean achievementVisible;
    private static int achievementCount;
    private static int achievementTotal;
    private static int achievementFrame;
    private static byte[] achievementStates;
    private static byte[] achievementGoals;
    private static byte[] achievementProgress;
    private static byte[] achievementRewards;
    private static byte[][] achievementNames;
    private static byte[][] achievementDescriptions;
    private static byte[] statsShots;
    private static byte[] statsDrops;
    private static byte[] statsCombos;
    private static byte[] statsLevels;
    private static byte[] statsTimes;
    private static byte[] statsScores;
    private static byte[][] statsTables;
    private static byte[][] statsLabels;
    private static int statsPage;
    private static int statsPageCount;
    private static int tutorialTimer;
    private static int tutorialPage;
    private static boolean tutorialVisible;
    private static int hintX;
    private static int hintY;
    private static int hintTimer;
    private static boolean hintVisible;
    private static boolean hintAllowed;
    private static int shakeTimer;
    private static boolean shakeActive;
    private static short[] shakeOffsets;
    public static int viewX;
    public static int viewY;
    private static int viewScroll;
    public static int viewLeft;
    public static int viewTop;
    public static int viewRight;
    public static int viewBottom;
    private static int[] columnHeights;
    private static int columnCount;
    private static int columnOffset;
    private static int dropX;
    private static int dropY;
    private static int dropSpeedY;
    private static int dropAcceleration;
    private static boolean dropActive;
    private static int dropTimer;
    private static int dropCountdown;
    private static int rowShift;
    private static int rowParity;
    private static int rowTimer;
    private static int rowInterval;
    private static int rowAdded;
    private static int rowLimit;
    private static int rowWarning;
    private static int columnLeft;
    private static int columnRight;
    private static int columnTop;
    private static int columnBottom;
    private static int[] columnOrder;
    private static int fallX;
    private static int fallY;
    private static int fallSpeed;
    private static int fallFrame;
    private static int fallCount;
    private static byte[] fallColors;
    private static int fallTimer;
    private static int fallIndex;
    private static int fallLimit;
    private static byte[] worldUnlocked;
    private static byte[] worldStars;
    private static byte[] worldScores;
    private static byte[] worldLevels;
    private static byte[] worldBest;
    private static byte[] worldProgress;
    private static byte[][] worldNames;
    private static byte[][] worldMaps;
    private static int worldIndex;
    private static int worldCount;
    private static int worldScroll;
    private static Frame menuFrame;
    private static Sprite menuBackground;
    private static Sprite menuTitle;
    private static int menuX;
    private static int menuY;
    private static int menuSpacing;
    private static Sprite[] menuIcons;
    private static Sprite[] menuButtons;
    private static Sprite[] menuArrows;
    private static Sprite[] menuLabels;
    private static boolean[] menuEnabled;
    private static int[] menuActions;
    private static Sprite menuCursor;
    private static Sprite menuFrameSprite;
    private static Sprite titleLogo;
    private static Sprite titleBackground;
    private static Sprite titleBubbles;
    private static Sprite titlePrompt;
    private static Sprite titleDecor;
    private static Sprite titleWave;
    private static Sprite titleFish;
    private static int titleTimer;
    private static String promptText;
    private static int menuItemHeight;
    private static Frame fontFrame;
    private static Frame smallFontFrame;
    private static Sprite fontSprite;
    private static int textX;
    private static int textY;
    private static int textWidth;
    private static int textHeight;
    private static Frame iconFrame;
    private static Frame buttonFrame;
    private static Sprite buttonSprite;
    private static int buttonX;
    private static int buttonY;
    private static int buttonWidth;
    private static int buttonHeight;
    private static Sprite arrowLeftSprite;
    private static Sprite arrowRightSprite;
    public static Sprite backgroundSprite;
    private static int backgroundX;
    private static int backgroundY;
    private static int backgroundFrame;
    static int backgroundIndex;
    private static Sprite overlaySprite;
    private static Frame overlayFrame;
    private static int shopSelection;
    private static Frame shopFrame;
    private static Sprite shopBackground;
    private static Sprite shopItemSprite;
    private static Sprite shopCoinSprite;
    private static Sprite shopLockSprite;
    private static int shopX;
    private static int shopY;
    private static int shopScroll;
    private static Bubble shopBubble;
    private static int shopItemCount;
    private static int shopPrice;
    private static Bubble shopPreviewBubble;
    private static int coins;
    private static int coinsDisplayed;
    private static int coinsTimer;
    private static int coinsLabelX;
    private static int titleX;
    private static int titleY;
    private static int shopItemIndex;
    private static int shopItemTimer;
    private static boolean pausedByUser;
    private static boolean pausedByFocus;
    private static SoundManager playerView;
    private static int[] soundIds;
    private static int[] soundPriorities;
    private static int[] soundLengths;
    private static int[][] waveOffsets;
    private static int[][] waveAmplitudes;
    private static int[][] wavePhases;
    private static Sprite waveSprite;
    private static boolean waveActive;
    private static Sprite gameOverSprite;
    private static int gameOverX;
    private static int gameOverY;
    private static int gameOverTimer;
    private static int gameOverState;
    private static Bubble gameOverBubble;
    private static int resultScore;
    private static int resultBonus;
    private static int resultTotal;
    private static int resultTimer;
    private static int confirmSelection;
    private static boolean confirmVisible;
    private static int confirmX;
    private static int confirmY;
    private static int confirmTimer;
    private static boolean confirmAccepted;
    private static int exitTimer;
    private static int exitState;
    private static boolean exitRequested;
    /**
     * Timestamps are kept as long. Subtract two of them as long and only narrow the difference to
     * int afterwards; the result stays exact while it is below 2^31.
     */
    private static long lastFrameTime;
    private static int frameDuration;
    private static boolean frameSkipped;
    private static int frameCount;
    public static int fps;
    private static long fpsTimestamp;
    static boolean isRunning;
    static int runState;
    private static long pauseTime;
    private static boolean isPaused;
    private static s currentDisplay;
    private static boolean updating;
    static a.a.d.a_2 appHost;
    private static int frameDelayMs;
    private static boolean gameReady;
    private static int frameCounter;
    public static Frame[] sprites;
    private static Frame[] overlaySprites;
    /**
     * Same signed-byte rule as the pack buffers: mask with 0xFF before treating an element as
     * 0..255.
     */
    private static byte[] levelData;
    private static int loadedSize;
    private static String titleText;
    private static String subtitleText;
    private static int slideState;
    private static int tweenStep;
    private static int[] sineTable;
    private static int[] cosineTable;
    private static int[] angleTable;
    private static String levelName;
    private static InputStream dataStream;
    private static int loadMode;
    private static byte[] dataBuffer;
    private static int dataOffset;
    private static int bytesRead;
    /**
     * A short holds at most 32767. A count stored here that came from an unsigned 16-bit value of
     * 32768 or more reads back negative unless masked with 0xFFFF.
     */
    private static short entryCount;
    private static int[] chunkOffsets;
    /**
     * Same 32767 ceiling as entryCount.
     */
    private static short chunkCount;
    private static short[] chunkIndexes;
    private static int tableIndex;
    private static int flagBits;
    private static boolean compressed;
    private static byte[] skipBuffer;
    private static byte[][] stringTable;
    private static byte[] rangeInput;
    static int resourceIndex;
    private static long startTime;
    private static int elapsedTime;
    static int runFrames;
    private static byte[] keyState;
    private static byte[] keyPressed;
    private static int activeKey;
    private static int timerLeft;
    /**
     * java.util.Hashtable throws NullPointerException on a null key or value, so every put into
     * this table and into actionToKey needs both non-null. Its methods are synchronized per call,
     * not across several calls.
     */
    private static Hashtable keyToAction;
    private static Hashtable actionToKey;
    /**
     * java.util.Random returns the same sequence for the same seed, so seeding it again with a
     * stored value reproduces the earlier draws.
     */
    private static Random random;
    private static int randomSeed;
    static boolean progressVisible;
    static int progressX;
    static int progressY;
    static int progressWidth;
    static int progressHeight;
    private static int blockHeader;
    private static int blockOffset;
    private static int blockSize;
    private static int blockLimit;
    private static int sampleIndex;
    private static int decodeState;
    private static int decodeBits;
    private static int decodeCount;
    private static int decodeLength;
    private static boolean decodeDone;
    private static boolean decodeError;
    private static boolean decodeReady;
    private static int outLen;
    /**
     * These are long rather than int, so they can hold any value up to 2^32 - 1, and one step past
     * that, without turning negative the way a 32-bit int would.
     */
    private static long rangeLow;
    private static long rangeHigh;
    private static byte[] outBuffer;
    private static int outPos;
    private static short[] freqTable;
    private static long rangeCode;
    private static InputStream inputStream;
    private static int[] sizeOffsets;
    private static byte[][] blobs;
    private static int[] cumFreq;
    private static int[][] blobRanges;
    private static String[][] stringCache;
    private static a.a.f.f recordStore;
    private static int blobIndex;
    private static int[] iconKeys;
    private static int[][] iconPixels;
    private static z[] iconImages;
    /**
     * The public int fields x and y share simple names with types used in this file. Java tells
     * them apart by context: in a declaration such as "y mainGraphics" the name means the type,
     * and in an expression it means the field.
     */
    public static int x;
    public static int y;
    /**
     * These three start as null. Each must be assigned before anything draws through it, otherwise
     * the call throws NullPointerException.
     */
    public static y mainGraphics = null;
    private static y backGraphics = null;
    private static y tempGraphics = null;
    /**
     * 480 by 800 matches the S480x800 in the package name. Height exceeds width, so the layout is
     * portrait. Neither field is final, so other code can change them.
     */
    static int screenHeight = 800;
    static int screenWidth = 480;
    /**
     * As a millisecond budget, 40 per frame gives 1000 / 40 = 25 frames per second.
     */
    private static int targetFrameTime = 40;
    /**
     * -1 cannot equal any non-negative id, so as a start value it never collides with a real
     * state.
     */
    private static int pendingState = -1;
    /**
     * Like the graphics fields above, null until assigned.
     */
    private static z screenImage = null;
    private static y screenGraphics = null;
    private static boolean firstFrame = true;
    static boolean startupFailed = false;
    private static String lastMessage = null;
    /**
     * -9999 is far below zero, and array indices are never negative, so this value can never match
     * a real index.
     */
    private static int unsetIndex = -9999;
    /**
     * The key count, repeat delay and repeat rate are plain ints, not final, so any code in this
     * class can change them at run time.
     */
    private static int keyCount = 25;
    private static int keyRepeatDelay = 500;
    private static int keyRepeatRate = 5;
    /**
     * 65280 is 0x00FF00: only bits 8 through 15 are set.
     */
    private static int highlightColor = 65280;
    private static int pointerMode = 0;
    private static boolean autoRepeat = false;
    private static boolean keyEnabled = true;
    /**
     * -1 can never be a valid array index, so a comparison against it cannot be confused with the
     * first entry, index 0.
     */
    private static int noSelection = -1;
    private static int bufferSize = 256;
    /**
     * Declared final without a value, so each of these must be assigned exactly once in a static
     * initializer. The compiler rejects any other assignment.
     */
    static final int maxEntries;
    static final int packHeaderSize;
    static final int packEntrySize;
    private static int packReadPos;
    private static int packReadLen;
    private static int packFileIndex;
    private static int packFileCount;
    private static int inputPos;
    private static int inputAvail;
    private static String encoding;
    private static int blobCount;
    private static boolean eof;
    /**
     * A blank final is not a compile-time constant, so branches that test this flag are kept in
     * the class file and evaluated at run time.
     */
    static final boolean debugBuild;
    private static boolean scrollEnabled;
    static int touchMode;
    static int[][] touchAreas;
    private static z pendingImage;
    private static y pendingGraphics;
    static z loadedImage;
    private static int touchX;
    private static int touchY;
    private static int gameState;
    private static int gameSubState;
    private static int gameTimer;
    private static boolean gameActive;
    private static boolean menuActive;
    private static boolean menuWrap;
    private static boolean menuRefresh;
    private static int menuCursorX;
    private static int menuCursorY;
    private static int[] menuItemIds;
    private static String[] menuLabelsText;
    private static int[] menuItemValues;
    private static int dialogSelection;
    private static int[] dialogOptions;
    private static int dialogX;
    private static int dialogY;
    private static boolean dialogVisible;
    private static boolean dialogModal;
    private static boolean dialogClosing;
    private static boolean dialogOpening;
    private static y imageGraphics;
    private static char[] textChars;
    private static boolean textWrapped;
    private static boolean textCentered;
    private static int[] lineStarts;
    private static byte[] lineWidths;
    private static int[] lineEnds;
    private static boolean[] lineVisible;
    private static int lineCount;
    private static int lineHeight;
    private static int lineSpacing;
    private static int textScroll;
    private static int textScrollMax;
    private static int[] charWidths;
    private static int charHeight;
    private static int charSpacing;
    private static int spaceWidth;
    private static int fontBaseline;
    private static int fontFirstChar;
    private static int fontCharCount;
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    private static int translateX;
    private static int translateY;
    private static long frameStart;
    private static long frameEnd;
    private static long sleepTime;
    private static int loopCount;
    public static int gameSpeed;
    private static int hudBlinkState;
    private static int hudBlinkCount;
    private static int[][] hudPositions;
    private static int[] shooterFrames;
    private static int[] aimXs;
    private static int[] aimYs;
    private static int[] aimAngles;
    private static byte[] aimColors;
    private static byte[] aimFlags;
    private static byte[] aimSteps;
    private static boolean aimVisible;
    private static short[] bubbleXs;
    private static short[] bubbleYs;
    private static byte[] bubbleColors;
    private static byte[] bubbleStates;
    private static byte[] bubbleFlags;
    private static short[] fallingXs;
    private static short[] fallingYs;
    private static byte[] fallingColors;
    private static byte[] fallingSpeeds;
    private static byte[] fallingFrames;
    public static boolean vibrationEnabled;
    public static boolean hintsEnabled;
    public static int difficultyLevel;
    private static byte[] rowFlags;
    private static boolean projectileActive;
    private static boolean levelStarted;
    private static boolean levelPaused;
    private static boolean levelEnded;
    static int levelState;
    public static boolean levelUnlocked;
    public static boolean levelCompleted;
    private static int levelStars;
    private static int levelShots;
    private static int levelBestShots;
    private static int levelTimeLimit;
    private static int levelTimeLeft;
    private static int levelBonus;
    private static short[][][] levelLayouts;
    private static short[][][] levelPatterns;
    private static int[] levelScores;
    private static int levelScoreIndex;
    private static String levelDescription;
    private static boolean gridDirty;
    private static boolean gridShifted;
    private static int[] neighborRows;
    private static int[] neighborCols;
    private static int[][] floodQueue;
    private static boolean floodActive;
    private static boolean floodDone;
    private static int floodCount;
    public static boolean chainReaction;
    private static int chainTimer;
    private static int chainIndex;
    private static short chainX;
    private static short chainY;
    static short chainColor;
    static short[] chainXs;
    static short[] chainYs;
    static boolean chainStarted;
    private static boolean chainShown;
    private static boolean chainFinished;
    private static boolean chainBonus;
    static boolean swapEnabled;
    private static boolean swapAnimating;
    private static boolean swapDone;
    private static int swapFrame;
    private static int swapX;
    private static int swapY;
    private static int swapTargetX;
    private static int swapTargetY;
    private static int swapDuration;
    private static int swapProgress;
    private static int[] previewColors;
    /**
     * final fixes only the array reference. The elements can still be written by any class,
     * because the field is public.
     */
    public static final int[] colorValues;
    private static int[] previewXs;
    private static int[] previewYs;
    private static int previewIndex;
    private static int previewCount;
    private static boolean previewVisible;
    private static int reboundX;
    private static int reboundY;
    private static boolean reboundActive;
    private static int wallLeft;
    private static int wallRight;
    private static int wallTop;
    private static int wallBottom;
    private static int wallHitX;
    private static int wallHitY;
    private static int wallHits;
    private static int wallBounceTimer;
    private static int wallBounceFrame;
    private static int wallBounceSide;
    private static boolean wallBounceShown;
    private static boolean wallSoundPlayed;
    private static boolean ceilingHit;
    private static int ceilingHitX;
    private static int ceilingHitY;
    private static boolean attachPending;
    private static boolean attachDone;
    private static boolean attachSnapped;
    private static boolean attachChecked;
    public static int[] rowColorCounts;
    private static int[] rowBubbleCounts;
    private static int rowIndex;
    private static int rowTotal;
    static LevelData[] bunches;
    private static Sprite[] bunchSprites;
    public static int bunchRows;
    private static byte[][] adjacency;
    private static int[] bunchFrames;
    private static Sprite[] spriteStash;
    private static boolean spawnPending;
    private static int spawnRow;
    private static int spawnCol;
    private static int spawnColor;
    private static int spawnTimer;
    private static int[][] spawnGrid;
    private static int[][] spawnDelays;
    private static Bubble[][] bubbleGrid;
    private static boolean[] rowActive;
    private static int[] rowOffsetsX;
    static int[][] levelGrid;
    private static boolean levelGridLoaded;
    private static int[][] levelGridBackup;
    private static int levelRowsLoaded;
    private static int levelColsLoaded;
    private static int levelColorMask;
    private static int levelSeed;
    private static int levelVariant;
    private static int bossX;
    private static int bossY;
    private static int bossHealth;
    private static Bubble bossBubble;
    private static int bossTimer;
    static int bossState;
    private static int bossFrame;
    private static boolean bossActive;
    private static Sprite[] bossSprites;
    private static Sprite[] bossEffects;
    private static Sprite[] bossWeapons;
    private static int[] enemyX;
    private static int[] enemyY;
    private static int[] enemyDx;
    private static int[] enemyDy;
    private static int[] enemyTypes;
    private static int[] enemyStates;
    private static int[] enemyTimers;
    private static int[] enemyFrames;
    private static int[] enemyHealth;
    private static Bubble[] enemyBubbles;
    private static Bubble[] enemyTargets;
    private static int[] enemyScores;
    private static int[] enemyDelays;
    private static boolean[] enemyActive;
    private static boolean[] enemyHit;
    private static int[] enemyPaths;
    private static int enemyCount;
    private static int enemyIndex;
    private static boolean enemiesCleared;
    private static int enemySpawnTimer;
    private static int enemySpawnDelay;
    private static boolean[] enemyVisible;
    private static int[] itemTypes;
    private static Sprite[] itemSprites;
    private static Bubble[] itemBubbles;
    private static int[] itemX;
    private static int[] itemY;
    private static int[] itemDy;
    private static int[] itemTimers;
    private static int[] itemValues;
    private static boolean[] itemActive;
    private static byte[] paletteA;
    private static byte[] paletteB;
    private static Bubble bonusBubble;
    private static boolean bonusVisible;
    private static boolean bonusCollected;
    private static int bonusX;
    private static int bonusY;
    private static int bonusFrame;
    private static boolean bonusFalling;
    private static int bonusValue;
    private static int bonusTimer;
    private static Sprite[] bunchIconSprites;
    private static int[] bunchStartXs;
    private static int[] bunchStartYs;
    static boolean[] bunchAnchored;
    public static boolean octopusActive;
    public static Bubble octopusBubble;
    private static boolean octopusGrabbing;
    private static boolean octopusReleasing;
    private static boolean octopusShown;
    private static boolean octopusHit;
    private static boolean octopusDone;
    private static int[] octopusFrames;
    private static int[] achievementIds;
    private static Sprite[] achievementIcons;
    private static int[] fallOrder;
    private static int rowShiftTimer;
    private static int rowShiftStep;
    private static int[] starX;
    private static int[] starY;
    private static int[] starDx;
    private static int[] starDy;
    private static int[] starFrames;
    private static int[] starTimers;
    private static int[] starColors;
    private static int menuItemWidth;
    /**
     * final fixes only the array reference. Any class in the package can still change the
     * elements, and it must be assigned once in the static initializer.
     */
    static final int[] menuLayout;
    private static int[] titleFrames;
    private static Sprite[] titleSprites;
    private static byte[] titleFlags;
    private static int titleState;
    private static boolean titleShown;
    private static int[] shopPrices;
    private static int[] shopCounts;
    private static int[] shopUnlocks;
    private static int[] shopIcons;
    private static int shopListX;
    private static int shopListY;
    private static int shopListWidth;
    private static int shopListHeight;
    private static int shopRowHeight;
    private static int shopVisibleRows;
    private static int shopTopRow;
    private static int shopCursor;
    private static int shopCursorTimer;
    private static int shopBuyTimer;
    private static int shopBuyState;
    private static int shopMessageTimer;
    private static int shopMessageY;
    private static SoundManager effectsPlayer;
    private static int effectsVolume;
    private static boolean effectsMuted;
    private static int coinsLabelY;
    private static int coinsFrame;
    private static boolean coinsAnimating;
    private static boolean coinsChanged;
    private static boolean purchasePending;
    private static boolean purchaseDone;
    private static int[] coinTargets;
    private static Sprite[] coinSprites;
    private static Bubble[] coinBubbles;
    private static int[] coinX;
    private static int[] coinY;
    private static int[] coinDx;
    private static int[] coinDy;
    private static boolean[] coinActive;
    private static int coinCount;
    private static int coinTimer;
    private static int coinValue;
    public static int meteorXBase;
    public static int meteorYBase;
    public static int meteorZBase;
    public static int meteorCount;
    public static int meteorStep;
    public static int meteorPhase;
    public static int meteorLimit;
    private static boolean meteorActive;
    private static int meteorTimer;
    private static Bubble[] meteorBubbles;
    private static boolean soundLoaded;
    private static int soundCurrent;
    private static int soundNext;
    private static int soundVolume;
    private static boolean soundPlaying;
    private static boolean soundLooping;
    private static boolean soundQueued;
    static boolean soundAvailable;
    private static boolean musicPlaying;
    private static boolean musicPending;
    private static int musicTrack;
    private static boolean musicLooping;
    private static boolean gameOverShown;
    private static boolean gameOverAnimating;
    private static boolean retryAvailable;
    private static boolean retrySelected;
    private static boolean continueSelected;
    private static int[] resultValues;
    private static int resultIndex;
    private static int resultCount;
    private static int resultX;
    private static int resultY;
    private static int resultFrame;
    private static int[] resultStars;
    private static int starCount;
    private static int starTimer;
    private static int starIndex;
    private static int starFrame;
    private static boolean starsShown;
    private static int rankIndex;
    private static int rankTimer;
    private static int rankY;
    private static boolean rankShown;
    private static boolean newHighScore;
    private static boolean newRecordShown;
    private static boolean unlockShown;
    private static boolean nextLevelAvailable;
    private static boolean worldCompleted;
    private static boolean gameCompleted;
    private static int completionTimer;
    private static int[] completionFrames;
    private static long sessionStartTime;
    private static boolean sessionActive;
    private static boolean sessionSaved;
    private static boolean sessionLoaded;
    private static int saveVersion;
    private static int saveSlot;
    private static int saveSize;
    private static int saveChecksum;
    private static int loadVersion;
    private static int loadSlot;
    private static int loadSize;
    private static boolean saveRequested;
    private static boolean saveDone;
    private static boolean saveFailed;
    private static boolean loadRequested;
    private static boolean loadDone;
    private static boolean loadFailed;
    private static boolean resetRequested;
    private static int resetTimer;
    private static boolean[] settingsFlags;
    private static boolean[] settingsChanged;
    private static boolean[] settingsDefaults;
    private static byte[] settingsData;
    private static int[] settingsValues;
}
