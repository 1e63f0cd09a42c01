package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.d;

public final class GameScreen extends d implements Updatable, ColorPalette, ScreenLayout, Runnable
{
    private static int scrollOffset;
    private static String bannerText;
    private static int spinTimer;
    private static int comboSpark;
    private static byte bankB[];
    private static byte tileData[];
    private static int fontHeight;
    private static boolean paused;
    public static boolean isPaused;
    private static int repeatCount;
    private static int repeatLimit;
    private static int levelFlags;
    private static int bonusMultiplier;
    public static int cursorX3;
    public static int bounceTotal;
    public static int anchorX;
    public static int anchorY;
    public static int gameMode;
    public static int bubbleFlags2;
    public static int bubbleFlags3;
    public static int cursorY3;
    public static int bubbleType;
    public static int phase;
    public static int bubbleSpeedY;
    public static int bubbleDelay;
    public static int bunchDeltaY;
    public static int allowedMask;
    static int activeUnitIndex;
    private static boolean aimHint;
    private static int touchState;
    private static int altY;
    private static int camX;
    public static int currentLevel;
    private static int gunShotCount;
    private static int savedSubstate;
    private static int resumeSubstate;
    private static int savedLane;
    private static int savedLane2;
    private static int ammo;
    private static int ammoTimer;
    private static Sprite backdropSprite;
    private static Sprite laneSpriteA;
    private static Sprite laneSpriteB;
    private static int chargeTime;
    private static int elapsedMs2;
    private static int levelTime;
    private static int blockInterval;
    private static int blockStep;
    public static int objectCount;
    private static short levelData2[];
    private static int centerCol;
    private static int baseCol;
    private static int modeFlag;
    public static boolean inBonus;
    private static int comboHits;
    private static int comboEffectTimer;
    private static short spawnTypes[];
    private static short spawnTypeIds[];
    private static boolean flagA2;
    private static int lockTicks;
    private static boolean idleFlag;
    private static byte[][] mapData;
    private static boolean hintSide;
    private static int alignMode;
    private static int mapRow;
    private static int dropStep;
    private static int dropTimer;
    private static Sprite bannerSprite;
    private static Sprite animBaseSprite;
    private static int bannerIndex;
    private static Sprite cursorSprite;
    private static int stageState;
    private static int targetX2;
    private static int targetY;
    private static Bubble activeUnit2;
    private static int holdTimer;
    private static int moveStep;
    private static int startX2;
    private static int startY2;
    public static Frame sprites[];
    static int frameDelta;
    static int screenWidth = 800;
    private static int pauseStateIndex;
    private static boolean bgSoundOn;
    private static int cameraZ;
    public static boolean hintEnabled;
    public static int angleStep;
    private static byte[] pendingSteps;
    public static boolean inTransition;
    public static boolean hasTimer2;
    public static boolean forced;
    static short bunchSize;
    static short[] rowOffsets;
    static boolean gameOver;
    private static boolean randomRoll;
    public static int hudSlotsA[];
    private static int hudSlotsB[];
    static LevelData bunches[];
    private static int[] removed;
    private static boolean bossDropFlag;
    private static Bubble targets[];
    private static byte[] paletteA;
    private static Bubble lastShot;
    private static boolean hitPending;
    private static int frameCounter5;
    private static int baseRow;
    private static int stateTimer;
    private static int hudRowA;
    private static int hudRowB;
    private static boolean swapDisabled;
    private static int blitzDislodges;
    private static int blitzCombos;
    private static boolean gameOver2;
    private static boolean pressed;
    private static int waitTimer;
    public static int debugFlags;

    private static void updateState() {
        if(GameScreen.gameMode == 10)
        {
            if(!GameScreen.gameOver2 && GameScreen.phase == 9)
            {
                switch(GameScreen.stageState)
                {
                case 0: // '\0'
                    if(GameScreen.pressed)
                    {
                        if(Bubble.allClear)
                            queueKey(50);
                        else
                        if(isSafeToPlay())
                        {
                            GameScreen.bossDropFlag = true;
                            queueKey(28);
                        }
                        GameScreen.pressed = false;
                    } else
                    if(Bubble.allClear)
                        queueKey(50);
                    else
                    if(isSafeToPlay() && GameScreen.touchState == 0 && !(Bubble.speedScale > 0) && !Bubble.movedThisTurn)
                        queueKey(51);
                    GameScreen.stageState = 0;
                    updateScroll();
                    updateSparkles();
                    fillSpriteBox(3, 15, 0, 0, GameScreen.hudSlotsA);
                    fillSpriteBox(3, 16, 0, 0, GameScreen.hudSlotsB);
                    // The press test reads HUD boxes 15 and 16. The slots are refilled with
                    // hudRowA and hudRowB right after, because the fire test below reads those.
                    boolean buttonDown = isSlotPositive(10) || isSlotPositive(3) || isShopOpen(0) && isStageMatch(GameScreen.hudSlotsA) || isSlotPositive(12) || isSlotPositive(4) || isShopOpen(0) && isStageMatch(GameScreen.hudSlotsB);
                    setPressedState(buttonDown);
                    fillSpriteBox(3, GameScreen.hudRowA, 0, 0, GameScreen.hudSlotsA);
                    fillSpriteBox(3, GameScreen.hudRowB, 0, 0, GameScreen.hudSlotsB);
                    // The selected unit is lifted only if it is not already being dislodged. Its
                    // flags then go from 32 to 128 to 64 to cleared as it waits, moves and lands.
                    if((isStateTwo(0) && (isStageMatch(GameScreen.hudSlotsA) || isStageMatch(GameScreen.hudSlotsB)) || isSlotOne(5) || isSlotOne(11) || removeKey(37)) && GameScreen.activeUnit2 != null && !isDislodgeHappening(GameScreen.activeUnit2))
                    {
                        removeBubble(GameScreen.activeUnit2);
                        Sprite.release(GameScreen.cursorSprite);
                        GameScreen.activeUnit2.extraFlags &= 0xffffffdf;
                        GameScreen.activeUnit2.extraFlags |= 128;
                        // 500 ms pause before the move. The frame the timer goes negative only
                        // sets up the start point; movement begins on the next frame.
                        GameScreen.holdTimer = 500;
                        GameScreen.stageState = 1;
                        playSfx(47, 1, false, false);
                        GameScreen.lastShot = GameScreen.activeUnit2;
                    }
                    break;

                case 1: // '\001'
                    // A negative holdTimer means the wait is over.
                    if(GameScreen.holdTimer >= 0)
                    {
                        GameScreen.holdTimer -= GameScreen.frameDelta;
                        if(GameScreen.holdTimer < 0)
                        {
                            GameScreen.activeUnit2.extraFlags &= 0xffffff7f;
                            GameScreen.activeUnit2.extraFlags |= 64;
                            GameScreen.moveStep = 0;
                            GameScreen.startX2 = GameScreen.activeUnit2.pixelX;
                            GameScreen.startY2 = GameScreen.activeUnit2.pixelY;
                        }
                        break;
                    }
                    GameScreen.moveStep++;
                    int j = (GameScreen.activeUnit2.posX >> 16) > GameScreen.targetX2 ? -1 : 1;
                    if(Math.abs((GameScreen.activeUnit2.posX >> 16) - GameScreen.targetX2) > 0)
                    {
                        // eased move from the start column toward the target column
                        int step = GameScreen.moveStep << 8;
                        int from = GameScreen.startX2 << 8;
                        int span = GameScreen.targetX2 - GameScreen.startX2 << 8;
                        // Rounded fixed-point progress where 256 means done: t = round(moveStep *
                        // 256 / 15), so the move takes 15 frames. At moveStep 1, t = 17; at
                        // moveStep 15, t = 256.
                        int t = (int)(((long)step << 8 << 1) / 3840 + 1L) >> 1;
                        // Eases between the start and target columns in 8.8 pixels, then shifts to
                        // 16.16. The shift binds after the addition, so (eased offset + from) << 8
                        // is stored. easeCurve(t) shapes the progress curve.
                        GameScreen.activeUnit2.posX = (int)((long)span * (int)((long)t * easeCurve(t) + 128 >> 8) + 128 >> 8) + from << 8;
                        // j was taken from the position before this step, so this clamp stops the
                        // eased value from passing the target in the direction of travel.
                        if(j == -1)
                            GameScreen.activeUnit2.posX = (GameScreen.activeUnit2.posX >> 16) > GameScreen.targetX2 ? GameScreen.activeUnit2.posX : GameScreen.targetX2 << 16;
                        else
                            GameScreen.activeUnit2.posX = (GameScreen.activeUnit2.posX >> 16) < GameScreen.targetX2 ? GameScreen.activeUnit2.posX : GameScreen.targetX2 << 16;
                    } else
                    {
                        GameScreen.activeUnit2.posX = GameScreen.targetX2 << 16;
                    }
                    // Y only eases while the target lies below the unit. At or above the target,
                    // the unit snaps to it in one frame.
                    if(GameScreen.targetY - (GameScreen.activeUnit2.posY >> 16) > 0)
                    {
                        int step = GameScreen.moveStep << 8;
                        int from = GameScreen.startY2 << 8;
                        int span = GameScreen.targetY - GameScreen.startY2 << 8;
                        int t = (int)(((long)step << 8 << 1) / 3840 + 1L) >> 1;
                        GameScreen.activeUnit2.posY = (int)((long)span * (int)((long)t * easeCurve(t) + 128 >> 8) + 128 >> 8) + from << 8;
                    } else
                    {
                        GameScreen.activeUnit2.posY = GameScreen.targetY << 16;
                    }
                    // Both axes must sit exactly on the target in 16.16 form. The clamps and snaps
                    // above make that happen in finite frames.
                    if(GameScreen.activeUnit2.posY == GameScreen.targetY << 16 && GameScreen.activeUnit2.posX == GameScreen.targetX2 << 16)
                    {
                        GameScreen.stageState = 2;
                        GameScreen.activeUnit2.extraFlags &= 0xffffffbf;
                        GameScreen.activeUnit2.flags |= 0x10000;
                        // The moved unit's type becomes the loaded bubble, shown in the launcher
                        // slot.
                        Sprite.setPhaseTarget(GameScreen.laneSpriteA, GameScreen.activeUnit2.type, 20);
                        GameScreen.ammo = GameScreen.activeUnit2.type;
                        Sprite.setPosition(GameScreen.laneSpriteA, GameScreen.centerCol, GameScreen.baseCol - 76);
                        Sprite.setActive(GameScreen.laneSpriteA, true);
                        Sprite.setActive(GameScreen.backdropSprite, true);
                        GameScreen.idleFlag = true;
                        GameScreen.activeUnit2 = null;
                    }
                    break;

                case 2: // '\002'
                    updateScroll();
                    updateSparkles();
                    fillSpriteBox(3, GameScreen.hudRowA, 0, 0, GameScreen.hudSlotsA);
                    fillSpriteBox(3, GameScreen.hudRowB, 0, 0, GameScreen.hudSlotsB);
                    if(isStateTwo(0) && (isStageMatch(GameScreen.hudSlotsA) || isStageMatch(GameScreen.hudSlotsB)) || isSlotOne(5) || isSlotOne(11) || removeKey(37))
                    {
                        if(GameScreen.elapsedMs2 < 500)
                            GameScreen.comboHits++;
                        else
                            GameScreen.comboHits = 0;
                        resetHudPanel();
                        GameScreen.frameCounter5++;
                        GameScreen.elapsedMs2 = 0;
                        GameScreen.idleFlag = false;
                        updateSparkles();
                        GameScreen.stageState = 3;
                    }
                    break;

                case 3: // '\003'
                    if(removeKey(25))
                    {
                        GameScreen.gunShotCount++;
                        Bubble b = Bubble.acquire();
                        if(b != null)
                        {
                            b.posX = GameScreen.centerCol << 16;
                            b.posY = GameScreen.baseCol - 76 << 16;
                            b.velocityX = sine((GameScreen.camX >> 16) + 512);
                            b.velocityY = sine((GameScreen.camX >> 16) + 512 + 256);
                            b.velocityX *= GameScreen.currentLevel;
                            b.velocityY *= GameScreen.currentLevel;
                            b.updateSide();
                            b.type = GameScreen.ammo;
                            b.syncPixels();
                            Bubble.setStateEffect(b);
                            b.extraFlags |= 16;
                            GameScreen.lastShot = b;
                        }
                        Sprite.setActive(GameScreen.laneSpriteA, false);
                        GameScreen.stageState = 4;
                        // The shot gets up to 1200 ms, ended early by key 81 or 92. State 5 then
                        // waits until nothing is moving before a new pick.
                        GameScreen.waitTimer = 1200;
                    }
                    break;

                case 4: // '\004'
                    GameScreen.waitTimer -= GameScreen.frameDelta;
                    // Overwritten every frame of state 4. A true value carries into state 0, where
                    // it is acted on once and cleared.
                    GameScreen.pressed = removeKey(92);
                    if(removeKey(81) || GameScreen.pressed || GameScreen.waitTimer < 0)
                        GameScreen.stageState = 5;
                    break;

                case 5: // '\005'
                    if(!(Bubble.speedScale > 0) && !Bubble.movedThisTurn)
                        GameScreen.stageState = 0;
                    break;
                }
            } else
            {
                // Leaving play in mode 10 drops any held unit and releases its cursor.
                if(GameScreen.activeUnit2 != null)
                {
                    Sprite.release(GameScreen.cursorSprite);
                    GameScreen.activeUnit2 = null;
                }
            }
        } else
        {
            updateScroll();
            int fastReload = GameScreen.angleStep != 2 ? 1 : 0;
            if(removeKey(30))
                Sprite.spawnLooping(115, 4, 0, GameScreen.screenWidth >> 2, GameScreen.objectCount - GameScreen.sprites[4].getHeight(), 1, false, 100);
            // From phase 11 on, substate 5 is forced every frame.
            if(GameScreen.phase >= 11)
            {
                GameScreen.flagA2 = true;
                GameScreen.savedSubstate = 5;
            } else
            if(removeKey(40))
            {
                // The pre-pause substate is saved only when not already paused. Otherwise
                // resumeSubstate would become 5 and key 41 could never leave it.
                if(GameScreen.savedSubstate != 5)
                    GameScreen.resumeSubstate = GameScreen.savedSubstate;
                GameScreen.savedSubstate = 5;
            } else
            if(removeKey(38))
                GameScreen.flagA2 = true;
            else
            if(removeKey(39))
                GameScreen.flagA2 = false;
            // While paused (substate 5), spawn keys, reload animation and swapping are all
            // skipped.
            if(GameScreen.savedSubstate != 5)
            {
                int found = -1;
                // spawnTypes and spawnTypeIds are parallel arrays. The loop stops at the first
                // match, so later keys are not tested this frame.
                for(int idx = 0; idx < GameScreen.spawnTypes.length; idx++)
                    if(removeKey(GameScreen.spawnTypes[idx]))
                    {
                        found = idx;
                        break;
                    }

                if(found >= 0)
                    showSelector(GameScreen.spawnTypeIds[found]);
                if(GameScreen.chargeTime > 0)
                {
                    if(!GameScreen.paused)
                    {
                        // current bubble arcs from the next slot into the launcher
                        int t = (GameScreen.chargeTime << 16) / 250;
                        int arcX = GameScreen.centerCol + (t * 62 >> 16);
                        // The argument chargeTime * 512 / 250 runs 0..512 over the reload and
                        // lifts the bubble by up to 40 px. t << 9 peaks near 33.5 million, within
                        // int range.
                        int arcY = GameScreen.baseCol + (t * 30 >> 16) - (sine(t << 9 >> 16) * 40 >> 16);
                        Sprite.setPosition(GameScreen.laneSpriteA, arcX, arcY - 76);
                        int nextX = GameScreen.centerCol + 62;
                        // The new next bubble rises the last 12 px into its slot as chargeTime
                        // falls to zero.
                        int nextY = GameScreen.baseCol + 30 + GameScreen.chargeTime * 12 / 250;
                        Sprite.setPosition(GameScreen.laneSpriteB, nextX, nextY - 76);
                        GameScreen.chargeTime -= GameScreen.frameDelta;
                        // Clamped so the chargeTime > 0 test fails next frame and the rest
                        // positions below take over.
                        if(GameScreen.chargeTime < 0)
                        {
                            GameScreen.chargeTime = 0;
                            // Types above 7 get an extra effect as they land in the next slot.
                            if(GameScreen.ammoTimer > 7)
                                Sprite.spawnPaintedFull(GameScreen.sprites[28], 0, nextX, nextY - 76, 142, 500, 10, 12, 0);
                        }
                        if(GameScreen.gameMode == 2)
                        {
                            // chargeTime is 0 here only on the frame the reload ends, so dropTimer
                            // advances once per reload and is capped at 12.
                            if(GameScreen.chargeTime == 0 && GameScreen.dropTimer < 12)
                            {
                                GameScreen.dropTimer += GameScreen.dropStep;
                                if(GameScreen.dropTimer > 12)
                                    GameScreen.dropTimer = 12;
                            }
                        }
                    }
                } else
                {
                    if(GameScreen.gameMode != 10 && !GameScreen.swapDisabled)
                    {
                        fillSpriteBox(3, 22, 0, 0, GameScreen.hudSlotsA);
                        if(isShopOpen(0) && isStageMatch(GameScreen.hudSlotsA))
                        {
                            setEntityAttr(3, 13, 3, GameScreen.baseRow + 4);
                            setEntityAttr(3, 14, 3, GameScreen.baseRow + 4);
                        } else
                        {
                            setEntityAttr(3, 13, 3, GameScreen.baseRow);
                            setEntityAttr(3, 14, 3, GameScreen.baseRow);
                        }
                        if(isSlotOne(13) || isStateTwo(0) && isStageMatch(GameScreen.hudSlotsA))
                        {
                            int nextType = GameScreen.ammoTimer;
                            if((GameScreen.debugFlags & 16) != 0) { }
                            playSfx(30, 1, false, false);
                            if(!GameScreen.gameOver2)
                            {
                                // swap the current and the next bubble
                                int currentType = GameScreen.ammo;
                                GameScreen.ammo = nextType;
                                Sprite.setPhaseTarget(GameScreen.laneSpriteA, GameScreen.ammo, 20);
                                Sprite.setActive(GameScreen.laneSpriteA, true);
                                GameScreen.ammoTimer = currentType;
                                Sprite.setPhaseTarget(GameScreen.laneSpriteB, GameScreen.ammoTimer, 20);
                                Sprite.setActive(GameScreen.laneSpriteB, true);
                                Sprite.playSequence(GameScreen.animBaseSprite, 17, 30, GameScreen.bannerIndex, 20, 0);
                                // Swap penalty. A swap sets lockTicks to 2 and clears hitPending,
                                // and each shot takes lockTicks down by 1 and sets hitPending. So
                                // swap, fire once, swap again gives a penalty. Swap, fire twice,
                                // swap does not. Swapping twice without firing never does.
                                if(GameScreen.lockTicks > 0 && GameScreen.hitPending)
                                    if(GameScreen.gameOver)
                                        setGoState(11);
                                    else
                                    {
                                        queueKey(28);
                                        GameScreen.bunchDeltaY++;
                                    }
                                // Every swap counts, penalised or not, and the lock is raised back
                                // to at least 2 shots.
                                Bubble.pendingDrop++;
                                if(GameScreen.lockTicks < 2)
                                    GameScreen.lockTicks = 2;
                                GameScreen.hitPending = false;
                                GameScreen.hintSide = true;
                            }
                        }
                    }
                    // Rest positions: current bubble at the launcher, next bubble 62 px right and
                    // 30 px lower. The -76 offset is applied to every launcher position.
                    Sprite.setPosition(GameScreen.laneSpriteA, GameScreen.centerCol, GameScreen.baseCol - 76);
                    Sprite.setPosition(GameScreen.laneSpriteB, GameScreen.centerCol + 62, GameScreen.baseCol + 30 - 76);
                }
                Sprite.setPosition(GameScreen.backdropSprite, GameScreen.centerCol, GameScreen.baseCol - 76);
                if(GameScreen.comboEffectTimer > 0)
                {
                    // Fires the end effect once, on the frame the combo timer crosses zero. The
                    // timer keeps falling below zero, which the > 0 tests ignore.
                    boolean expiring = GameScreen.comboEffectTimer - GameScreen.frameDelta <= 0;
                    if(expiring)
                        spawnEffect(0, 20, -1, -1);
                }
                GameScreen.comboEffectTimer -= GameScreen.frameDelta;
            }
            switch(GameScreen.savedSubstate)
            {
            case 0: // '\0'
                Sprite.setActive(GameScreen.laneSpriteA, true);
                Sprite.setActive(GameScreen.laneSpriteB, true);
                int cooling = GameScreen.comboEffectTimer > 0 ? 1 : 0;
                GameScreen.idleFlag = cooling == 0;
                fillSpriteBox(3, GameScreen.hudRowA, 0, 0, GameScreen.hudSlotsA);
                fillSpriteBox(3, GameScreen.hudRowB, 0, 0, GameScreen.hudSlotsB);
                boolean fire = false;
                if(cooling == 0 && !GameScreen.flagA2)
                    fire = isStateTwo(0) && (isStageMatch(GameScreen.hudSlotsA) || isStageMatch(GameScreen.hudSlotsB)) || isSlotOne(5) || isSlotOne(11) || removeKey(37);
                if(fire)
                {
                    if(!(fastReload == 0 && Bubble.looseExists) && Sprite.getAnimX(GameScreen.bannerSprite) != 1 && (GameScreen.angleStep != 2 || !(Bubble.speedScale > 0) && GameScreen.modeFlag != 2))
                    {
                        // A shot within 500 ms of the previous one extends the combo. A third
                        // quick shot (comboHits 2) starts the combo window when the shot leaves.
                        if(GameScreen.elapsedMs2 < 500)
                            GameScreen.comboHits++;
                        else
                            GameScreen.comboHits = 0;
                        if(GameScreen.lockTicks > 0)
                            GameScreen.lockTicks--;
                        GameScreen.hitPending = true;
                        resetHudPanel();
                        GameScreen.frameCounter5++;
                        GameScreen.elapsedMs2 = 0;
                        GameScreen.savedSubstate = 1;
                        GameScreen.stateTimer = 0;
                        Bubble.bounceCount = 0;
                        if(GameScreen.gameMode == 11)
                            GameScreen.hasTimer2 = false;
                        GameScreen.aimHint = false;
                    }
                } else
                if(GameScreen.gunShotCount >= GameScreen.repeatLimit && GameScreen.levelFlags != -1 && GameScreen.angleStep != 2)
                {
                    // replace loaded bubbles whose colour is no longer on the board
                    int mask = Bubble.typesPresent;
                    // An empty board mask skips the replacement.
                    if(mask > 0)
                    {
                        GameScreen.savedLane = GameScreen.ammo;
                        GameScreen.savedLane2 = GameScreen.ammoTimer;
                        if(GameScreen.ammo < 7 && ((1 << GameScreen.ammo) & mask) == 0)
                            showSelector(chooseNextLane());
                        if(GameScreen.ammoTimer < 7 && (mask & (1 << GameScreen.ammoTimer)) == 0)
                            showOtherSelector(chooseNextLane());
                    }
                }
                break;

            case 1: // '\001'
                GameScreen.idleFlag = false;
                GameScreen.stateTimer += GameScreen.frameDelta;
                // Fires on its own after 3000 ms in the aiming substate.
                boolean shoot = removeKey(25) || GameScreen.stateTimer > 3000;
                if(shoot)
                {
                    GameScreen.stateTimer = 0;
                    GameScreen.gunShotCount++;
                    Bubble.comboFlag = false;
                    Bubble shot = Bubble.acquire();
                    if(shot != null)
                    {
                        // Every shot starts from the launcher with speed scaled by currentLevel;
                        // only the start height can change, to altY when alignMode is positive.
                        int launchY = GameScreen.alignMode > 0 ? GameScreen.altY : GameScreen.baseCol;
                        shot.posX = GameScreen.centerCol << 16;
                        shot.posY = launchY - 76 << 16;
                        shot.velocityX = sine((GameScreen.camX >> 16) + 512);
                        shot.velocityY = sine((GameScreen.camX >> 16) + 512 + 256);
                        shot.velocityX *= GameScreen.currentLevel;
                        shot.velocityY *= GameScreen.currentLevel;
                        shot.updateSide();
                        shot.type = GameScreen.ammo;
                        shot.syncPixels();
                        shot.extraFlags |= 16;
                        GameScreen.lastShot = shot;
                    }
                    GameScreen.savedSubstate = 2;
                    if(GameScreen.comboHits >= 2)
                    {
                        GameScreen.comboHits = 0;
                        GameScreen.comboEffectTimer = 3000;
                    }
                    if(GameScreen.gameMode == 11)
                    {
                        GameScreen.blitzDislodges = GameScreen.bonusMultiplier;
                        GameScreen.blitzCombos = GameScreen.bubbleType;
                    }
                }
                break;

            case 2: // '\002'
                startEffect(50);
                GameScreen.idleFlag = false;
                // advanceTurn also sets substate 3 and resumeSubstate 3, so a pause during the
                // reload resumes there.
                advanceTurn();
                GameScreen.savedSubstate = 3;
                break;

            case 3: // '\003'
                GameScreen.idleFlag = false;
                // When angleStep is 2, the next aim waits for the reload arc to end.
                if(fastReload == 0 && GameScreen.chargeTime > 0)
                    break;
                GameScreen.savedSubstate = 0;
                break;

            case 4: // '\004'
                GameScreen.idleFlag = false;
                if(removeKey(48))
                {
                    GameScreen.ammo = GameScreen.savedLane;
                    Sprite.setPhaseTarget(GameScreen.laneSpriteA, GameScreen.ammo, 20);
                    GameScreen.ammoTimer = GameScreen.savedLane2;
                    Sprite.setPhaseTarget(GameScreen.laneSpriteB, GameScreen.ammoTimer, 20);
                }
                if(removeKey(49))
                    GameScreen.savedSubstate = 0;
                break;

            case 5: // '\005'
                GameScreen.idleFlag = false;
                Sprite.setActive(GameScreen.backdropSprite, false);
                if(removeKey(41))
                {
                    Sprite.setActive(GameScreen.backdropSprite, true);
                    GameScreen.savedSubstate = GameScreen.resumeSubstate;
                }
                break;

            case 6: // '\006'
                GameScreen.idleFlag = false;
                break;
            }
            // elapsedMs2 advances only while unpaused in phase 9. It is the interval behind the
            // 500 ms combo test.
            if(!GameScreen.isPaused && GameScreen.phase == 9)
                GameScreen.elapsedMs2 += GameScreen.frameDelta;
            updateSparkles();
        }
    }

    
    /**
     * Only entries with positive rowOffsets count. rowOffsets.length sets how many entries are
     * checked.
     */
    private static boolean hasItemOfType(int type) {
        for (int i = 0; i < rowOffsets.length; i++) {
            if (getEntityAttr(77, clampLane(i), 9) == type &&
                rowOffsets[i] > 0) {
                return true;
            }
        }

        return false;
    }

    
    private static int pickLaneByMask() {
        int mask = Bubble.typesPresent;
        if (mask > 0) {
            // Picks a uniformly random set bit. findNthBit counts from 1, hence n + 1. Mask
            // 0b10110 gives 3 bits and returns one of types 1, 2 or 4.
            int n = nextRandom(countBits(mask));
            return findNthBit(mask, n + 1);
        }
        return nextRandom(7);
    }

    
    private static int countItemsOfType(int type) {
        int count=0;
        for (int i = 0; i < rowOffsets.length; i++) {
            if (getEntityAttr(77, clampLane(i), 9) == type &&
                rowOffsets[i] > 0) {
                count++;
            }
        }

        return count;
    }

    
    private static int chooseNextLane() { 
        int mask = Bubble.typesPresent;
        // An empty board gives the mask 127, all seven colours 0..6, so the reroll loop below can
        // end.
        if (mask == 0) {
            mask = 127;
        }

        int n;
        
        if (repeatCount != 0 || levelTime <= nextRandom(100)) {
            n = forced ? 2 : -1;
            if (randomRoll && randomInRange(0, 11) == 0) {
                setGoState(9);
                n = pickRandomType();
            }

            if (gameMode == 6 && randomInRange(0, 2) == 0) {
                // favour the most common other colour in the richest bunch
                int current = ammo;
                int best = 0;
                LevelData dropinfo = null;
                // Assumes bunches holds at least 80 non-null entries. Only bunches with members
                // and positive defaultVolume count, and ties keep the earlier one.
                for (int i = 0; i < 80; i++) {
                    LevelData candidate = bunches[i];
                    if (candidate.shortC > 0 && candidate.defaultVolume > best) {
                        best = candidate.defaultVolume;
                        dropinfo = candidate;
                    }
                }
                int picked;
                if (dropinfo != null) {
                    for (int i = 0; i < 7; i++) {
                        removed[i] = 0;
                    }
                    for (int i = 0; i < dropinfo.shortC; i++) {
                        Bubble member = dropinfo.modules[i];
                        // member.type indexes removed, so counted members must have a type below
                        // removed.length.
                        if (member.type != current && member.isNormal() && member.delayTimer < 0) {
                            removed[member.type]++;
                        }
                    }
                    picked = -1;
                    int most = 0;
                    for (int i = 0; i < 7; i++) {
                        // most starts at 0, so with no counts above zero a colour may still be
                        // picked by a tied roll, or none (-1). With counts {0,3,0,3}, colour 1 is
                        // taken and colour 3 replaces it only if its tie roll hits.
                        if (removed[i] > most || removed[i] == most && randomInRange(0, 3) == 0) {
                            most = removed[i];
                            picked = i;
                        }
                    }
                } else {
                    picked = -1;
                }
                if (picked != -1) {
                    n = picked;
                }
            }

            if (n == -1) {
                if (repeatCount <= 0) {
                    int b = 0;
                    // Rerolls up to 20 times for a colour on the board. After 20 misses the last
                    // roll stands, even if absent.
                    do {
                        n = nextRandom(7);
                        b++;
                    } while ((1 << n & mask) == 0 && b < 20);
                } else {
                    // pendingSteps is read from the end backwards. When it runs out, the count is
                    // restored: for ever if levelFlags is -1, or levelFlags more times if it is
                    // positive, counting down.
                    n = pendingSteps[--repeatCount];
                    if ((repeatCount == 0) && (levelFlags == -1 || levelFlags > 0)) {
                        repeatCount = repeatLimit;
                        if (levelFlags > 0) {
                            --levelFlags;
                        }
                    }
                }
            }
        } else {
            if (gameMode == 2) {
                // first special tile of the current map row, from a random start
                int row = mapRow;
                int start = randomInRange(0, 5);
                n = 0;
                for (int i = 0; i < 5; i++) {
                    int col = (start + i) % 5;
                    // Values of 7 and above are the special tiles. Each map row needs at least 5
                    // entries, and a row with none gives type 0.
                    if (mapData[row][col] >= 7) {
                        n = mapData[row][col];
                        break;
                    }
                }
            } else {
                // weighted pick from the level palette
                int N_ts = 0;
                // paletteA holds 22 weights. The pick maps to the levelData2 entry of the slot
                // where the running total first reaches pickedTS.
                for (int i = 0; i < 22; i++) N_ts += GameScreen.paletteA[i];
                if (N_ts > 0) {
                    int pickedTS = nextRandom(N_ts);
                    N_ts = 0;
                    int idTS = 0;
                    do {
                        N_ts += GameScreen.paletteA[idTS];
                        idTS++;
                    } while (pickedTS > N_ts && idTS <= 22);
                    n = GameScreen.levelData2[idTS - 1];
                } else {
                    // With all weights zero, falls back to a random colour present on the board.
                    n = pickLaneByMask();
                }
            }
            levelTime = blockInterval;
        }
        if (repeatCount == 0) {
            levelTime += blockStep;
        }

        return n;
    }
    
    
    
    /**
     * Maps 0..11 to themselves and every other value, negatives included, to -2.
     */
    public static final int clampLane(int level) {
        return level != 0 ? (level != 1 ? (level != 2 ? (level != 3 ? (level != 4 ? (level != 5 ? (level != 6 ? (level != 7 ? (level != 8 ? (level != 9 ? (level != 10 ? (level != 11 ? -2 : 11) : 10) : 9) : 8) : 7) : 6) : 5) : 4) : 3) : 2) : 1) : 0;
    }

    /**
     * The next bubble becomes current and a new next is chosen. The current sprite starts at the
     * next slot and the new next starts off-screen at y = -100. chargeTime 250 then animates both
     * over 250 ms.
     */
    private static void advanceTurn() {
        GameScreen.savedSubstate = 3;
        GameScreen.resumeSubstate = 3;
        ammo = ammoTimer;
        ammoTimer = chooseNextLane();
        Sprite.setPhaseTarget(GameScreen.laneSpriteA, GameScreen.ammo, 20);
        Sprite.setActive(GameScreen.laneSpriteA, true);
        Sprite.setPosition(GameScreen.laneSpriteA, GameScreen.centerCol + 62, GameScreen.baseCol + 30 - 76);
        Sprite.setPhaseTarget(GameScreen.laneSpriteB, GameScreen.ammoTimer, 20);
        Sprite.setActive(GameScreen.laneSpriteB, true);
        Sprite.setPosition(GameScreen.laneSpriteB, 0, -100);
        GameScreen.chargeTime = 250;
    }
}
