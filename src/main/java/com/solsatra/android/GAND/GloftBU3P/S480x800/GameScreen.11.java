package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Canvas;
import app.lcdui.Graphics;
import app.rms.RecordStore;
import app.rms.StoreException;

public final class GameScreen extends Canvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    public static Graphics graphics = null;
    public static int score;
    public static int[] bounds;
    public static int phase;
    public static int autoMode;
    public static int screenHeight;
    public static int debugFlags;
    public static Frame[] sprites;
    public static int cursorX3;
    public static int cursorY2;
    public static int gameMode;
    public static int bubbleFlags2;
    public static int bubbleFlags3;
    public static int activePlayer;
    public static int objectCount;
    public static int inputMode;
    public static boolean fireReady;
    public static boolean isPaused;
    static GameScreen instance;
    static int screenHeight2 = 480;
    static int screenWidth = 800;
    static short[] rewardTaken;
    static short[] rowOffsets;
    static int emptyMarker;
    private static Graphics defaultCanvas = null;
    private static int currentState;
    private static int readPos;
    private static Graphics backgroundImage2;
    private static int scrollX;
    private static int gameOverState;
    private static int menuPage;
    private static int lapsTotal;
    private static boolean hasMusic;
    private static byte[] byteName;
    private static int frameCount2;
    private static int clipHeight;
    private static int clipWidth2;
    private static int clipLeft;
    private static int clipTop;
    private static boolean dialogReady;
    private static int[] hudSlotsB;
    private static int[] bunchState;
    private static boolean hasPendingSound;
    private static int beamAngle2;
    private static SoundManager effectsPool;
    private static int iconX;
    private static int displayY;
    private static int countdown;
    private static int countdown2;
    private static int bestScore;
    private static Bubble[] buttons;
    private static int fadeStep;
    private static boolean allowBack;
    private static int[] channelSounds;
    private static Sprite boardSpriteB;
    private static int bestPending;
    private static int pendingSoundId;
    private static int ammo;
    private static int ammoTimer;
    private static Sprite buttonOne;
    private static int buttonCount;
    private static int phase2;
    private static int comboCount;
    private static int comboTimer2;
    private static int anchorX2;
    private static int anchorY2;
    private static int cursorX;
    private static boolean bonusFired;
    private static int anchorOffset;
    private static int labelOffset;
    private static int rewardCursor;
    private static int centerCol;
    private static int baseCol;
    private static int beamAngle;
    private static int baseX;
    private static int killCount;
    private static boolean flagA2;
    private static int levelLoaded;
    private static int currencyExtra;
    private static int[] angleTable;
    private static Bubble bossObject;
    private static boolean inTransition;
    private static boolean allowForward;
    private static int[] thresholds;
    private static Sprite[] bubbleSprites;
    private static Sprite[] bubbleSpritesOverlay;
    private static Sprite[] sortedCards;
    private static Sprite backgroundSprite2;
    private static RecordStore connection;
    private static String caption;
    private static boolean inMenu;
    private static Sprite[] panelA;
    private static Sprite[] buttonPanels;
    private static Sprite[] panelC;
    private static Sprite[] effects;
    private static boolean[] loadedFlags;
    private static int[] paletteIndices;
    private static Sprite boardSpriteA;
    private static Sprite buttonTwo;
    private static Sprite buttonThree;

    /**
     * Stores one payload as the store's only record, optionally encrypted; a null key writes the
     * bytes and the caller's offset and length unchanged.
     */
    private static void writeEncryptedRecord(String name, byte[] data, int offset, int length, byte[] key) {
        byte[] output;
        if (key != null) {
            // XXTEA-encrypt the payload when a key is given
            if (data.length != 0) {
                // Both buffers are packed into 32-bit words; the block runs on words, not bytes.
                int[] dataBuf = toWords(data, true, null);
                int[] keyBuf = toWords(key, false, null);
                int last = dataBuf.length - 1;
                // XXTEA needs at least two words, so a one-word payload is only repacked and gets
                // no rounds.
                if (last >= 1) {
                    // Key words are indexed with p & 3 ^ keyShift, which ranges over 0..3, so a
                    // shorter key is zero-padded to four words.
                    if (keyBuf.length < 4) {
                        int[] paddedKey = new int[4];
                        System.arraycopy(keyBuf, 0, paddedKey, 0, keyBuf.length);
                        keyBuf = paddedKey;
                    }
                    int z = dataBuf[last];
                    int sum = 0;
                    // Short payloads get more rounds: 2 words give 52 / 2 + 6 = 32 rounds, 8 words
                    // give 6 + 6 = 12.
                    int rounds = 52 / (last + 1) + 6;
                    while (rounds-- > 0) {
                        // Subtracting 1640531527 equals adding the XXTEA delta in 32-bit
                        // wraparound arithmetic.
                        sum -= 1640531527;
                        int keyShift = sum >>> 2 & 3;
                        int p;
                        for (p = 0; p < last; p++) {
                            int next = dataBuf[p + 1];
                            int current = dataBuf[p];
                            z = ((z ^ keyBuf[p & 3 ^ keyShift]) + (next ^ sum) ^ (z >>> 5 ^ next << 2) + (next >>> 3 ^ z << 4))
                                    + current;
                            dataBuf[p] = z;
                        }
                        // The last word mixes with the first word, closing the ring.
                        int first = dataBuf[0];
                        int current = dataBuf[last];
                        z = dataBuf[last] = ((keyBuf[keyShift ^ p & 3] ^ z) + (first ^ sum)
                                ^ (z >>> 5 ^ first << 2) + (first >>> 3 ^ z << 4)) + current;
                    }
                }
                data = toBytes(dataBuf, false, null);
            }
            // The stored length follows the rewritten buffer, not the length the caller passed.
            length = data.length;
            output = data;
        } else {
            output = data;
        }
        try {
            loadAsset(name);
            // Record 1 is overwritten once any record exists, so the store keeps one record per
            // name.
            if (connection.getNumRecords() > 0) {
                connection.setRecord(1, output, offset, length);
            } else {
                connection.addRecord(output, offset, length);
            }
        } catch (StoreException ignored) {
        }
        closeConnection();
    }

    /**
     * Rebuilds the level's background sprites and layout from chunk levelIndex of "/11".
     * Background sprite i lives in sprites[i + 79], i in 0..20. Slot 87 (id 8) is loaded once and
     * kept, and is never flagged, so the unload loop never frees it.
     */
    private static void loadLevelSprites(boolean keepSprites, int levelIndex) {
        if (sprites[87] == null) {
            loadLevel("/12");
            sprites[87] = buildSimpleImage(8, 1, true, true);
            releaseResource();
        }
        if (loadedFlags == null) {
            // Only entries 79..99 are ever flagged.
            loadedFlags = new boolean[107];
            for (int i = 0; i < 107; i++) {
                loadedFlags[i] = false;
            }
        }
        if (paletteIndices == null) {
            // Entries are palette bit masks; the default 1 selects palette 0.
            paletteIndices = new int[21];
            for (int i = 0; i < 21; i++) {
                paletteIndices[i] = 1;
            }
        }
        // With keepSprites, flags from earlier levels stay set and no sprite is reloaded, so every
        // sprite this level uses must already be in memory.
        if (!keepSprites) {
            for (int i = 0; i < 107; i++) {
                if (loadedFlags[i]) {
                    sprites[i] = null;
                    loadedFlags[i] = false;
                }
            }
        }
        loadLevel("/11");
        byte[] levelData = loadChunk(levelIndex);
        releaseResource();
        int panelBCount = 0;
        if (panelA != null) {
            for (int i = 0; i < panelA.length; i++) {
                Sprite.kill(panelA[i]);
                panelA[i] = null;
            }
        }
        panelA = null;
        buttonPanels = null;
        panelC = null;
        effects = null;
        // readShort advances this shared cursor, so it must be reset before each pass.
        readPos = 0;
        int panelACount = 0;
        int effectCount = 0;
        // first pass: count the entries of each type and mark the sprites they need
        while (readPos < levelData.length) {
            int type = levelData[readPos++] & 0xff;
            readShort(levelData);
            readShort(levelData);
            if (type == 1) {
                short spriteId = readShort(levelData);
                readShort(levelData);
                // The stored value is a shift; palette 2 becomes mask 4. If several records use
                // one sprite, the last record's palette wins.
                int palette = 1 << readShort(levelData);
                // Id 8 maps to slot 87, which is already loaded and kept.
                if (spriteId + 79 != 87) {
                    loadedFlags[spriteId + 79] = true;
                    paletteIndices[spriteId] = palette;
                }
                panelACount++;
                continue;
            }
            if (type == 2) {
                int spriteId = readShort(levelData);
                readShort(levelData);
                readShort(levelData);
                if (spriteId + 79 != 87) {
                    loadedFlags[spriteId + 79] = true;
                }
                panelBCount++;
                continue;
            }
            if (type == 4) {
                readShort(levelData);
                readShort(levelData);
                readShort(levelData);
                readShort(levelData);
                effectCount++;
            }
        }
        if (!keepSprites) {
            loadLevel("/12");
            for (int i = 0; i < 21; i++) {
                if (loadedFlags[i + 79]) {
                    if ((debugFlags & 0x10) != 0) {
                        new StringBuffer().append("LoadLevelBackground: PACK_BACKGROUND LoadSprite ").append(i)
                                .append(" m_bgPaletteToLoad[i]: ").append(paletteIndices[i]).toString();
                    }
                    sprites[i + 79] = buildSimpleImage(i, paletteIndices[i], true, true);
                }
            }
            releaseResource();
        }
        panelA = new Sprite[panelACount];
        buttonPanels = new Sprite[panelBCount];
        // Always empty; the level data has no entries for it.
        panelC = new Sprite[0];
        effects = new Sprite[effectCount];
        readPos = 0;
        int effectIndex = 0;
        int panelBIndex = 0;
        int panelAIndex = 0;
        // Each record, known or not, takes the next depth, so draw order follows file order.
        int layer = 0;
        // second pass: create the sprites
        while (readPos < levelData.length) {
            int type = levelData[readPos++] & 0xff;
            short x = readShort(levelData);
            short y = readShort(levelData);
            if (type == 1) {
                short spriteId = readShort(levelData);
                short flags = readShort(levelData);
                short frame = readShort(levelData);
                panelA[panelAIndex] = Sprite.spawnPainted(sprites[spriteId + 79], frame, x, y, flags, layer + 1, 20, 6);
                panelAIndex++;
            } else if (type == 2) {
                short spriteId = readShort(levelData);
                short flags = readShort(levelData);
                short frame = readShort(levelData);
                buttonPanels[panelBIndex] = Sprite.spawnPainted(sprites[spriteId + 79], frame, x, y, flags, layer + 1, 20, 11);
                panelBIndex++;
            } else if (type == 4) {
                short width = readShort(levelData);
                short height = readShort(levelData);
                short colorA = readShort(levelData);
                short colorB = readShort(levelData);
                effects[effectIndex] = Sprite.spawnSprite(x, y, width, height, ColorPalette.colorTable[colorA],
                        ColorPalette.colorTable[colorB], 32, layer + 1, 6);
                effectIndex++;
            }
            layer++;
        }
        if (boardSpriteA != null) {
            Sprite.kill(boardSpriteA);
        }
        // The board sprites sit one and two depths above every level entry; the background copy
        // uses the fixed depth 300.
        boardSpriteA = Sprite.spawnPainted(sprites[87], 1, 0, 0, 0, layer + 1, 20, 14);
        Sprite.releaseIfActive(backgroundSprite2);
        backgroundSprite2 = Sprite.spawnPainted(sprites[87], 0, 0, 0, 1, 300, 20, 10);
        if (boardSpriteB != null) {
            Sprite.kill(boardSpriteB);
        }
        boardSpriteB = Sprite.spawnPainted(sprites[87], 1, 0, 0, 4, layer + 2, 20, 14);
    }

    /**
     * Acts only on an actual change of each flag. The entity attributes at the end are rewritten
     * on every call: 2 when set, 1 when cleared.
     */
    private static void applyOptionToggles(boolean forwardEnabled, boolean backEnabled) {
        if (allowForward != forwardEnabled) {
            allowForward = forwardEnabled;
            if (forwardEnabled) {
                if (GameSettings.frameDelay == 1 && channelSounds[0] != -1) {
                    resetColorCounts();
                }
                playSfx(58, 1, false, false);
            }
        }
        if (allowBack != backEnabled) {
            allowBack = backEnabled;
            if (!backEnabled) {
                SoundManager.stopChannel(0);
            } else if (channelSounds[0] == -1) {
                if (inMenu) {
                    if (countdown >= 0) {
                        playBgMusic(countdown, 1);
                    }
                } else {
                    playBgMusic(0, 1);
                }
            }
        }
        setEntityAttr(27, 13, 6, allowForward ? 2 : 1);
        setEntityAttr(27, 17, 6, allowBack ? 2 : 1);
    }

    /**
     * Draws one frame. From phase 30 only the background (plus layer 14 in mode 3) is drawn. The
     * status overlay and layer 13 always finish the frame on top.
     */
    private static void renderScene(boolean fullRedraw, boolean drawIcon, int iconIndex) {
        // The repeated full-screen paintOutline calls reset the drawing region between layers, so
        // one layer's region doesn't cut off the next.
        paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
        if (phase < 30) {
            // Static layers are drawn once into backgroundImage2 and reused each frame until
            // dialogReady is cleared. Without that buffer they go straight to the screen.
            if (!dialogReady) {
                // render the static layers once into the background buffer
                Graphics localCanvas = backgroundImage2;
                if (localCanvas == null) {
                    graphics = defaultCanvas;
                } else {
                    graphics = localCanvas;
                }
                // From phase 28 the cached area stops at the bottom of rect 7. Layer 5 is then
                // left out of the cache and drawn live near the end, above the HUD.
                if (phase < 28) {
                    paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
                } else {
                    sprites[60].getRect(1, 7, bounds, 0);
                    int clipBottom = bounds[1] + bounds[3];
                    paintOutline(graphics, 0, 0, screenWidth, clipBottom, true);
                }
                Sprite.renderLayer(6);
                if (gameMode != 3) {
                    Sprite.renderLayer(14);
                }
                if (phase < 28) {
                    Sprite.renderLayer(5);
                }
                dialogReady = true;
                graphics = defaultCanvas;
            }
            drawBackground(graphics);
            Sprite.renderLayer(11);
            // In mode 3, or when autoMode is 2, layer 14 is drawn live here instead of from the
            // cache.
            if ((gameMode == 3) || (autoMode == 2)) {
                drawTopBar();
                Sprite.renderLayer(14);
                paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
            }
            drawBottomBar();
            paintHitters(7);
            drawMiddlePanel();
            if ((autoMode != 2) || (phase != 18) || (fireReady)) {
                Sprite.renderLayer(7);
            }
            drawBottomBar();
            Bubble.drawAll();
            Sprite.renderLayer(15);
            paintHitters(1);
            sprites[60].getRect(1, 6, bounds, 0);
            short boardBottom = getEntityAttr(3, 7, 3);
            int boardTop = bounds[1] + bounds[3];
            // Limits board drawing to the band from the bottom of rect 6 down to the board
            // attribute, offset by objectCount - 53, inset by the side margins.
            paintOutline(graphics, bubbleFlags2, boardTop, screenWidth - bubbleFlags2 - bubbleFlags3,
                    boardBottom + (objectCount - 53) - boardTop, true);
            for (int i = 0; i < 10; i++) {
                if (buttons[i] != null) {
                    // Even kinds use frame base 226, odd kinds 233; kinds outside 0..7 draw
                    // nothing.
                    switch (buttons[i].getKind()) {
                        case 0:
                            sprites[28].paint(graphics, buttons[i].getFrameBase() + 226, buttons[i].posX + 2, buttons[i].posY, 5, 0, 0);
                            break;
                        case 1:
                            sprites[28].paint(graphics, 233 + buttons[i].getFrameBase(), buttons[i].posX, buttons[i].posY, 2, 0, 0);
                            break;
                        case 2:
                            sprites[28].paint(graphics, 226 + buttons[i].getFrameBase(), buttons[i].posX, buttons[i].posY, 0, 0, 0);
                            break;
                        case 3:
                            sprites[28].paint(graphics, 233 + buttons[i].getFrameBase(), buttons[i].posX, buttons[i].posY, 0, 0, 0);
                            break;
                        case 4:
                            sprites[28].paint(graphics, 226 + buttons[i].getFrameBase(), buttons[i].posX + 2, buttons[i].posY, 4, 0, 0);
                            break;
                        case 5:
                            sprites[28].paint(graphics, 233 + buttons[i].getFrameBase(), buttons[i].posX, buttons[i].posY, 1, 0, 0);
                            break;
                        case 6:
                            sprites[28].paint(graphics, 226 + buttons[i].getFrameBase(), buttons[i].posX, buttons[i].posY, 1, 0, 0);
                            break;
                        case 7:
                            sprites[28].paint(graphics, 233 + buttons[i].getFrameBase(), buttons[i].posX, buttons[i].posY, 5, 0, 0);
                            break;
                        default:
                            break;
                    }
                }
            }
            drawBottomBar();
            drawMiddlePanel();
            Sprite.renderLayer(10);
            if (bossObject != null) {
                int distance = bossObject.posY - objectCount;
                // The boss is drawn only within 36 px vertically of objectCount.
                if ((distance < 0 ? -distance : distance) < 37) {
                    bossObject.paint();
                }
            }
            drawBottomBar();
            boolean anyActive = false;
            for (int i = 0; i < 5; i++) {
                sortedCards[i] = bubbleSprites[i];
                // slotIndex keeps the unsorted slot so each overlay still matches its card after
                // sorting.
                sortedCards[i].slotIndex = i;
                if (bunchState[i] != 0) {
                    anyActive = true;
                }
            }
            // When every bunchState is 0, no card or overlay is drawn at all.
            if (anyActive) {
                sortByDepth(sortedCards, 0, sortedCards.length - 1);
                for (int i = 0; i < 5; i++) {
                    if (sortedCards[i] != null) {
                        sortedCards[i].render();
                        Sprite overlay = bubbleSpritesOverlay[sortedCards[i].slotIndex];
                        if (overlay != null) {
                            overlay.render();
                        }
                    }
                }
            }
            Sprite.renderLayer(3);
            sprites[60].getRect(1, 6, hudSlotsB, 0);
            int hudTop = hudSlotsB[1] + hudSlotsB[3];
            fillSpriteBox(3, 8, 0, 0, bounds);
            paintOutline(graphics, bounds[0], bounds[1] + hudTop, bounds[2], screenHeight2 - (hudTop + bounds[1]), true);
            Sprite.renderLayer(4);
            paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
            Sprite.renderLayer(1);
            if ((phase == 16) || (phase == 17)) {
                sprites[87].paint(graphics, 22, 0, 0, 0, 0, 0);
            }
            // blinking caption
            if ((gameMode == 2) && (!isPaused) && (killCount > 0) && (System.currentTimeMillis() & 0x100L) != 0L) {
                sprites[3].setPalette(0);
                String text = getStringById(134) + " " + (bestScore + 1);
                sprites[3].drawSubstring(graphics, text, screenWidth >> 1, screenHeight >> 1, 3, 0, text.length());
            }
            if ((gameMode == 11) && (!isPaused) && (levelLoaded > 0) && (System.currentTimeMillis() & 0x100L) != 0L) {
                sprites[3].setPalette(0);
                String text = getStringById(134) + " " + 1;
                sprites[3].drawSubstring(graphics, text, screenWidth >> 1, screenHeight >> 1, 3, 0, text.length());
            }
            paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
            frameCount2++;
            fillSpriteBox(3, 30, 0, 0, hudSlotsB);
            if ((currentState == 13) && (phase == 9) && (!inTransition) && (!flagA2) && (gameMode != 10) && (!flagA2)) {
                setEntityAttr(3, 13, 2, 0);
                drawSprite(3, 13, false, 0, 0);
                setEntityAttr(3, 14, 2, 0);
                // The ammo timer is shown only while ammo is below 7.
                if (ammo < 7) {
                    setEntityAttr(3, 14, 8, ammoTimer);
                }
                drawSprite(3, 14, false, 0, 0);
            }
            if ((phase < 10) && (menuPage != -1) && (gameOverState >= 0)) {
                int iconLeft = scrollX >> 8;
                int bottom = screenHeight2;
                int state = gameOverState;
                short spriteId = getEntityAttr(77, state, 10);
                short frame = getEntityAttr(77, state, 11);
                int iconHeight = sprites[48].getFrameHeight(0);
                sprites[48].paint(graphics, iconX, iconLeft, bottom, 0, 0, 0);
                sprites[spriteId].paint(graphics, frame, iconLeft + 5, bottom - (iconHeight >> 1) + 10, 0, 0, 0);
                if ((gameOverState >= 0) && (gameOverState <= 2)) {
                    // On menu page 0 one more is counted: rowOffsets 5, rewardTaken 2 gives 4.
                    int remaining = rowOffsets[state] - rewardTaken[state] + (menuPage == 0 ? 1 : 0);
                    sprites[4].setPalette(2);
                    iconLeft += 35;
                    sprites[4].drawText(graphics, "" + remaining, iconLeft, bottom - iconHeight, 3);
                }
            }
            paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
            if (phase >= 28) {
                Sprite.renderLayer(5);
            }
            Sprite.renderLayer(12);
            sprites[60].getRect(1, 0, bounds, 0);
            if ((gameMode != 2) && (gameMode != 11)) {
                int savedX = graphics.getClipX();
                int savedY = graphics.getClipY();
                int savedWidth = graphics.getClipWidth();
                int savedHeight = graphics.getClipHeight();
                int limit1 = thresholds[13];
                int limit2 = thresholds[14];
                int limit3 = thresholds[15];
                // Values are 8.8 fixed point; adding 128 before >> 8 rounds to nearest, so 383
                // gives 1 and 384 gives 2.
                int value = displayY + 128 >> 8;
                int percent;
                int stage;
                // progress within the current threshold stage
                if (value < limit1) {
                    percent = value * 100 / limit1;
                    stage = 0;
                } else if ((value >= limit1) && (value < limit2)) {
                    percent = (value - limit1) * 100 / (limit2 - limit1);
                    stage = 1;
                } else if ((value >= limit2) && (value < limit3)) {
                    percent = (value - limit2) * 100 / (limit3 - limit2);
                    stage = 2;
                } else if (value >= limit3) {
                    percent = 100;
                    stage = 3;
                } else {
                    percent = 100;
                    stage = -1;
                }
                // Buttons switch and the one-shot effect at depth 300 spawns only when the stage
                // changes, not every frame. Dropping back to stage 0 just turns all three off.
                if (phase2 != stage) {
                    phase2 = stage;
                    switch (stage) {
                        case 0:
                            Sprite.setActive(buttonOne, false);
                            Sprite.setActive(buttonTwo, false);
                            Sprite.setActive(buttonThree, false);
                            break;
                        case 1:
                            Sprite.setActive(buttonOne, true);
                            Sprite.setActive(buttonTwo, false);
                            Sprite.setActive(buttonThree, false);
                            sprites[60].getRect(100, 0, hudSlotsB, 0);
                            Sprite.spawnPainted(sprites[38], 0, hudSlotsB[0], hudSlotsB[1], 28, 300, 10, 12);
                            break;
                        case 2:
                            Sprite.setActive(buttonOne, false);
                            Sprite.setActive(buttonTwo, true);
                            Sprite.setActive(buttonThree, false);
                            sprites[60].getRect(100, 1, hudSlotsB, 0);
                            Sprite.spawnPainted(sprites[38], 0, hudSlotsB[0], hudSlotsB[1], 28, 300, 10, 12);
                            break;
                        case 3:
                            Sprite.setActive(buttonOne, false);
                            Sprite.setActive(buttonTwo, false);
                            Sprite.setActive(buttonThree, true);
                            sprites[60].getRect(100, 2, hudSlotsB, 0);
                            Sprite.spawnPainted(sprites[38], 0, hudSlotsB[0], hudSlotsB[1], 28, 300, 10, 12);
                            break;
                        default:
                            break;
                    }
                }
                // The bar is revealed by narrowing the region to percent of its width; the saved
                // region is restored right after.
                paintOutline(graphics, bounds[0], bounds[1], bounds[2] * percent / 100, screenHeight2, true);
                sprites[60].paint(graphics, 104, 0, -comboCount, 0, 0, 0);
                paintOutline(graphics, savedX, savedY, savedWidth, savedHeight, true);
            }
            // Palette 1 marks a value above lapsTotal.
            int paletteIndex = lapsTotal - (displayY + 128 >> 8) < 0 ? 1 : 0;
            String str = formatNumber(displayY + 128 >> 8, currencyExtra);
            int left = bounds[0];
            drawString(3, paletteIndex, str, (bounds[2] >> 1) + left, bounds[1] + (bounds[3] >> 1) - comboCount + 5, 3);
            if ((gameMode != 5) && (gameMode != 7) && (gameMode != 6)) {
                if (gameMode == 2) {
                    sprites[60].getRect(1, 8, bounds, 0);
                    String label = caption;
                    int labelLeft = bounds[0];
                    drawString(3, 0, label, (bounds[2] >> 1) + labelLeft, bounds[1] + (bounds[3] >> 1) - comboCount, 3);
                } else if (gameMode == 11) {
                    sprites[60].getRect(1, 8, bounds, 0);
                    byte[] nameBytes = byteName;
                    int centerX = bounds[0] + (bounds[2] >> 1);
                    int centerY = bounds[1] + (bounds[3] >> 1) - comboCount;
                    sprites[3].setPalette(0);
                    sprites[3].drawTextAt(graphics, new String(nameBytes), centerX, centerY, 3, true);
                }
            }
            if ((phase >= 9) && (phase <= 19) && (currentState != 7) && (phase != 17)) {
                if (comboTimer2 > 0) {
                    effectsPool.paint();
                }
                sprites[60].getRect(1, 3, bounds, 0);
                int fill = interpolate(0, bounds[2], anchorX2 + 128 >> 8, anchorY2 + 128 >> 8);
                int savedX = graphics.getClipX();
                int savedY = graphics.getClipY();
                int savedWidth = graphics.getClipWidth();
                int savedHeight = graphics.getClipHeight();
                paintOutline(graphics, bounds[0], bounds[1], fill, bounds[3], true);
                int barX = bounds[0];
                int barY = bounds[1] + bounds[3];
                int frameCount = sprites[61].getFrameCount(0);
                sprites[61].paintAnimFrame(graphics, 0, emptyMarker % frameCount, barX, barY, 0, 0, 0);
                paintOutline(graphics, savedX, savedY, savedWidth, savedHeight, true);
                sprites[60].getRect(1, 4, bounds, 0);
                // The knob is drawn only strictly inside rect 4, so it disappears at either end.
                if ((barX + fill > bounds[0]) && (barX + fill < bounds[0] + bounds[2])) {
                    sprites[61].paint(graphics, 2, barX + fill, barY, 0, 0, 0);
                }
            }
            if ((phase > 4) && ((inputMode == 2) || (hasMusic))) {
                if (bonusFired) {
                    setBeamPhase(-1862336904);
                    // Offsets 256 apart give the x and y of each beam edge. They are scaled by 100
                    // in 16.16 fixed point, and >> 16 returns pixels from the origin at centerCol,
                    // baseCol - 76.
                    int startX = sineOf(beamAngle + 512);
                    int startY = sineOf(beamAngle + 512 + 256);
                    int originX = centerCol << 16;
                    int originY = baseCol - 76 << 16;
                    fillTriangle(startX * 100 + originX >> 16, originY + startY * 100 >> 16,
                            originX + sineOf(beamAngle2 + 512) * 100 >> 16,
                            originY + sineOf(beamAngle2 + 512 + 256) * 100 >> 16, originX >> 16, originY >> 16);
                }
                if (hasPendingSound) {
                    drawLayer(pendingSoundId, false, 0, 0);
                }
                if (hasMusic) {
                    drawSprite(58, 0, false, 0, 0);
                }
            }
            paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
            // The icon is drawn last, with the full screen region, so nothing in this branch
            // covers it.
            if (drawIcon) {
                makeColorIcon(iconIndex);
                drawClipped(graphics, 0, 0, screenWidth, screenHeight2);
            }
        } else {
            graphics.setClip(0, 0, screenWidth, screenHeight2);
            drawBackground(graphics);
            if (gameMode == 3) {
                Sprite.renderLayer(14);
            }
        }
        drawStatusOverlay();
        Sprite.renderLayer(13);
    }
}
