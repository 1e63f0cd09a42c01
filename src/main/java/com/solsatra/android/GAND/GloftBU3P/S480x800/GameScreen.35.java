package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.core.device.GameHost;
import app.core.lcdui.GameCanvas;
import app.lcdui.Graphics;

public final class GameScreen extends GameCanvas implements ColorPalette, Const, ScreenLayout, Runnable {

    static GameScreen instance;
    private static int currentState2;
    private static int nextStateSub;
    private static int bonusLevel;
    private static String bannerText;
    private static int panelCenterY;
    private static int tapCodeA;
    private static int dialogPhase;
    private static int baseCount;
    private static boolean canPause;
    private static int dolphinTimer;
    private static int bunchDataIndex;
    private static int bunchLevelLow;
    private static int bunchLevelHigh;
    public static boolean[] keyHeld2;
    private static byte[] bunchTierA;
    private static byte[] bunchKeys;
    private static int pendingCode;
    private static boolean pendingFlag;
    private static Graphics backgroundImage2;
    public static int blitzPhase;
    private static int headerParam2;
    private static int challengeRow;
    private static int stageMax;
    private static int frameCounter4;
    private static int elapsedMs;
    private static int itemCount;
    private static int cacheIndexA;
    public static int worldAttrGameplay;
    public static int worldAttrBase;
    public static int worldAttrTotal;
    private static int specialSpriteIndex;
    public static int specialType;
    private static Sprite aimSprite;
    private static Sprite aimSpriteOverlay;
    public static int poolCount;
    private static Frame levelData;
    private static Sprite playfieldSprite;
    private static Sprite targetSprite;
    private static int gameState;
    private static Bubble octopusTarget;
    private static int lastWorld;
    public static int centerY;
    public static int cameraY;
    private static int cameraX2;
    public static int currentLevel2;
    public static int slotCountA;
    public static int slotCountB;
    public static int slotCountC;
    private static int alignMode;
    private static Frame imageA;
    private static Frame imageB;
    public static Sprite anchorSprite;
    private static Sprite backgroundSprite2;
    static GameHost appHost;
    private static int currencyExtra;
    public static Frame[] spriteTable;
    private static byte[] levelData3;
    private static int loadedSize;
    private static int viewWidth;
    private static int viewHeight;
    public static int x;
    public static int y;
    public static Graphics graphics = null;
    private static Graphics defaultCanvas = null;
    static int screenWidth = 800;
    static int screenHeight = 480;
    private static boolean scrollEnabled;
    static int flagBits2;
    static int[][] menuTable;
    private static int cursor3;
    private static int nextMenuMain;
    private static boolean inputLocked;
    private static boolean iapEnabled;
    private static String[] countryCodes;
    private static int currentMusic;
    private static int countdown;
    private static int itemStep;
    private static int[] cursorFrames;
    private static int bufferOffset;
    public static int dislodgePoints;
    private static boolean exitFlag;
    private static short bunchCount;
    private static Sprite[] hitterSetA;
    static int columnCount;
    static boolean[] buttonStates;
    private static boolean endingFlag;
    private static int bunchCount2;
    private static int[] directionOrder;
    private static SoundManager effectsPool;
    public static int debugFlags;
    private static boolean loadAborted;
    private static int detectedLang;

    // Runs one step of the current loading or unloading sequence; marks it done after the last step.
    private void advanceLoad() {
    	// Once canPause is true every call does nothing, so repeated calls after the last step are
    	// harmless.
    	if(!canPause){
    		
    		if((debugFlags & 4) != 0)
                new StringBuffer().append("UPDATE STEP ").append(bonusLevel).append(" TYPE ").append(currentState2).toString();
        	
        	if(currentState2 == 0){
        		
        		if((debugFlags & 4) != 0) {}
        		
        		switch(bonusLevel){
        		
        		case 0:
        			
        			 {
        				if((debugFlags & 0x10) != 0) {}
        				
        				Graphics background = backgroundImage2;
                        
                        if(background == null)
                            graphics = defaultCanvas;
                        else
                            graphics = background;
                        
                        graphics = defaultCanvas;
                        
                        loadLevel("/18");
                        
                        spriteTable[11] = buildSimpleImage(2, 1, true, true);
                        
        			 }
        			 
        			 break;
        			 
        		case 1:
        			
        			if((debugFlags & 0x10) != 0) {}
        			
        			loadLevel("/3");
                	
                	spriteTable[36] = buildSimpleImage(11, 3, true, true);
                    spriteTable[45] = buildSimpleImage(12, 31, true, true);
                    spriteTable[35] = buildSimpleImage(8, 1, true, true);
        			
        			releaseResource();
        			
        			break;
        			
        		case 2:
        			
        			centerY = getEntityAttr(75, 18, 5);
    	            
        	        cameraY = getEntityAttr(75, 19, 5);
        	        
        	        cameraX2 = getEntityAttr(75, 20, 5);
        	        
        	        currentLevel2 = getEntityAttr(75, 21, 5);
        	        
        	        slotCountA = getEntityAttr(75, 22, 5);
        	        
        	        slotCountB = getEntityAttr(75, 23, 5);
        	        
        	        slotCountC = getEntityAttr(75, 24, 5);
        	        
        	        // Both fields get the first attribute, and the total then adds the second. For
        	        // example, 5 and 3 give a base of 5 and a total of 8.
        	        worldAttrTotal = worldAttrBase = getEntityAttr(3, 10, 3);
        	        worldAttrTotal += getEntityAttr(3, 10, 6);
        	        
        	        flagBits2 = 0;
        	        // The view starts at the full screen size, 800 by 480 unless changed.
        	        viewWidth = screenWidth;
        	        viewHeight = screenHeight;
        	        // Only rows 12 and 13 are allocated here, with 2 and 5 entries. Each is
        	        // allocated before setDefaultSlots is called for that row.
        	        menuTable = new int[18][];
        	        menuTable[12] = new int[2];
        	        
        	        setDefaultSlots(12);
        	        
        	        menuTable[13] = new int[5];
        	        
        	        setDefaultSlots(13);
        	        
        	        cursor3 = 0;
        	        scrollEnabled = true;
        			
        			break;
        		
        		case 3:

                        // The pack opened here is used by step 4 and released in step 6. Step 5
                        // does nothing between them.
                        loadLevel("/7");

                        break;

                    case 4:
                        if((debugFlags & 16) != 0) {}
                        spriteTable[23] = buildSimpleImage(0, 1, true, true);
                        break;

                    case 5:
                        if((debugFlags & 16) != 0) {}
                        break;

                    case 6:
                        if((debugFlags & 16) != 0) {}
                        releaseResource();
                        break;

                    case 7:
                        if((debugFlags & 16) != 0) {}
                        // Opened here, built from in step 8 and released in step 9.
                        loadLevel("/15");
                        break;

                    case 8:
                        if((debugFlags & 16) != 0) {}
                        spriteTable[9] = buildSimpleImage(0, 1, true, true);
                        break;

                    case 9:
                        if((debugFlags & 16) != 0) {}
                        releaseResource();
                        break;

                    case 10:
                        if((debugFlags & 16) != 0) {}
                        loadLevel("/3");
                        break;

                    case 11:
                        if((debugFlags & 16) != 0) {}
                        spriteTable[39] = buildSimpleImage(0, 127, true, true);
                        spriteTable[32] = buildSimpleImage(1, 255, false, true);
                        spriteTable[42] = buildSimpleImage(2, 1, true, true);
                        spriteTable[43] = buildSimpleImage(3, 1, true, true);
                        spriteTable[38] = buildSimpleImage(4, 1, true, true);
                        spriteTable[28] = buildSimpleImage(5, 1, true, true);
                        spriteTable[40] = buildSimpleImage(6, 1, true, true);
                        spriteTable[41] = buildSimpleImage(7, 1, true, true);
                        // Must be built before effectsPool, which is created from spriteTable[60].
                        spriteTable[60] = buildSimpleImage(10, 1, true, true);
                        spriteTable[76] = buildSimpleImage(9, 127, true, true);
                        if((debugFlags & 16) != 0) {}
                        effectsPool = new SoundManager(spriteTable[60], 0, 0);
                        effectsPool.start2(25, -1);
                        // Bubble.effectPool must hold at least 200 entries. Every entry is cleared
                        // for a fresh start.
                        for(int i = 0; i < 200; i++)
                            Bubble.effectPool[i] = null;

                        break;

                    case 12:
                        if((debugFlags & 16) != 0) {}
                        releaseResource();
                        break;

                    case 13:
                        if((debugFlags & 16) != 0) {}
                        loadTables();
                        loadTables2();
                        loadTables3();
                        break;

                    case 14:
                        if((debugFlags & 16) != 0) {}
                        loadAudioIndex();
                        initGameData();
                        loadSoundEffects();
                        break;

                    case 15:
                        if((debugFlags & 16) != 0) {}
                        if((debugFlags & 16) != 0) {}
                        initCounters();
                        loadRecordStore();
                        // The && short-circuits, so checkIapAvailable runs only when isIapEnabled
                        // is true.
                        iapEnabled = isIapEnabled() && checkIapAvailable();
                        break;

                    case 16:
                        if((debugFlags & 16) != 0) {}
                        loadSticks(true);
                        break;

                    case 17:
                        blitzPhase = 99;
                        Sprite.initPool();
                        if((debugFlags & 16) != 0) {}
                        loadData();
                        loadLevel("/18");
                        spriteTable[71] = buildSimpleImage(6, 1, true, true);
                        releaseResource();
                        loadLevelSprites(false, 8);
                        // With the load aborted and no language detected, only the next sub-state
                        // is set, and no text pack or banner is touched.
                        if(loadAborted && detectedLang == -1)
                        {
                            nextStateSub = 11;
                        } else
                        if(detectedLang != currencyExtra)
                        {
                            String code = countryCodes[currencyExtra];
                            loadTextPack((new StringBuffer()).append("/").append(code).toString(), 0);
                            // True when exactly one of detectedLang and currencyExtra is 2, 15 or
                            // 16, so the sprite set reloads only when switching into or out of one
                            // of those three. For example, 2 to 15 reloads, 15 to 16 reloads, and
                            // 3 to 4 does not.
                            if(detectedLang == 2 && currencyExtra != 2 || detectedLang != 2 && currencyExtra == 2 || detectedLang == 15 && currencyExtra != 15 || detectedLang != 15 && currencyExtra == 15 || detectedLang == 16 && currencyExtra != 16 || detectedLang != 16 && currencyExtra == 16)
                            {
                                loadSpriteSet(currencyExtra);
                            }
                            // The language banner appears only when in-app purchase was enabled in
                            // step 15.
                            if(iapEnabled)
                            {
                                showBanner(getLanguageCode(currencyExtra));
                            }
                        }
                        break;

                    case 18:
                        if((debugFlags & 16) != 0) {}
                        MenuScreen.init(appHost, instance, screenWidth, screenHeight);
                        break;

                    default:
                        break;
        }
        } else if(currentState2 == 1){

                if((debugFlags & 1) != 0)
                    new StringBuffer().append(" LOADING TYPE MAIN MENU ").append(bonusLevel).toString();

                switch(bonusLevel){

                    case 0:
                        blitzPhase = 99;
                        Sprite.initPool();
                        loadData();
                        loadLevelSprites(false, 8);
                        // "/18" stays open into step 1, which builds spriteTable[71], and is
                        // released in step 2.
                        loadLevel("/18");
                        break;

                    case 1:
                        spriteTable[71] = buildSimpleImage(6, 1, true, true);
                        break;

                    case 2:
                        releaseResource();
                        break;

                    case 3:
                        if((debugFlags & 16) != 0) {}
                        loadSticks(true);
                        break;

                    default:
                        break;
                }
        } else if(currentState2 == 3){

                if((debugFlags & 1) != 0)
                    new StringBuffer().append(" LOADING TYPE GAMEPLAY ").append(bonusLevel).toString();

                switch(bonusLevel){

                    case 0:
                        {
                            int stageIndex = findStageIndex(bunchLevelHigh, bunchLevelLow);
                            int specialIndex = findSpecialStage(bunchLevelHigh, bunchLevelLow);
                            // Same precedence as the gameplay sequence. This sequence has no step
                            // 11, so specialSpriteIndex stays -1 here.
                            if(specialIndex >= 0)
                            {
                                dislodgePoints = 3;
                                specialType = specialIndex;
                                specialSpriteIndex = -1;
                            } else
                            if(stageIndex >= 0)
                            {
                                dislodgePoints = 2;
                                lastWorld = stageIndex;
                                prepareStage(stageIndex);
                            } else
                            {
                                dislodgePoints = 1;
                            }
                            setupLevel(bunchLevelLow, bunchLevelHigh);
                            Sprite.initPool();
                            resetLevelState();
                            initLevelSprites();
                            initHud();
                            initBunches();
                            elapsedMs = 0;
                            frameCounter4 = 0;
                            resetScore();
                            Sprite.activate(playfieldSprite, false);
                            startTransition(40);
                            itemCount = 0;
                            loadLevelSprites(exitFlag, headerParam2);
                            beginLevel();
                            break;
                        }

                    default:
                        break;
                }
        } else if(currentState2 == 2){

                if((debugFlags & 1) != 0)
                    new StringBuffer().append(" LOADING TYPE GAMEPLAY ").append(bonusLevel).toString();

                switch(bonusLevel){

                    case 0:
                        {
                            endingFlag = false;
                            for(int i = 0; i < buttonStates.length; i++)
                                buttonStates[i] = true;

                            if(!exitFlag)
                            {
                                keyHeld2 = new boolean[4];
                                for(int i = 0; i < 4; i++)
                                    keyHeld2[i] = false;

                                loadData();
                                int direction = directionOrder[randomRange(0, stageMax + 1)];
                            }
                            int stageIndex = findStageIndex(bunchLevelHigh, bunchLevelLow);
                            int specialIndex = findSpecialStage(bunchLevelHigh, bunchLevelLow);
                            // A special stage wins over a plain stage when both lookups match.
                            // dislodgePoints is 3 for special, 2 for stage and 1 otherwise. Step
                            // 11 checks for 3.
                            if(specialIndex >= 0)
                            {
                                dislodgePoints = 3;
                                specialType = specialIndex;
                                // Stays -1 unless step 11 picks an image for special types 0, 1 or
                                // 2.
                                specialSpriteIndex = -1;
                            } else
                            if(stageIndex >= 0)
                            {
                                dislodgePoints = 2;
                                lastWorld = stageIndex;
                                // On the reload path lastWorld is still updated, but the stage is
                                // not prepared again.
                                if(!exitFlag)
                                    prepareStage(stageIndex);
                            } else
                            {
                                dislodgePoints = 1;
                            }
                            setupLevel(bunchLevelLow, bunchLevelHigh);
                            if(!exitFlag)
                            {
                                // Only the fresh-load path records loadedSize and, in blitzPhase
                                // 0, lays out bubbles from levelData3. The reload path keeps the
                                // existing layout.
                                bunchDataIndex = loadedSize;
                                switch(blitzPhase)
                                {
                                    case 0:
                                        Bubble.loadLayout(levelData3);
                                        break;

                                    default:
                                        break;
                                }
                                // This break leaves the outer switch, so the fresh-load path goes
                                // on to step 1 on the next call. That step has no case and does
                                // nothing.
                                break;
                            }
                            // Reloading an already prepared level skips straight to the final steps.
                            bonusLevel = 14;
                            // The increment at the end of this call turns 14 into 15, so the next
                            // call runs step 15 and steps 1 to 14 never run on this path.
                            // dolphinTimer still rises by only one, so it counts calls, not step
                            // indexes.
                            break;
                        }

                    case 2:
                        if(!exitFlag)
                        {
                            loadLevel("/4");
                            spriteTable[61] = buildSimpleImage(1, 1, true, true);
                            spriteTable[62] = buildSimpleImage(0, 3, true, true);
                            spriteTable[73] = buildSimpleImage(2, 1, true, true);
                            spriteTable[48] = buildSimpleImage(4, 1, true, true);
                            // Only level high 0 with low 0 or 3 gets spriteTable[75].
                            if(bunchLevelHigh == 0 && (bunchLevelLow == 0 || bunchLevelLow == 3))
                                spriteTable[75] = buildSimpleImage(3, 1, true, true);
                            // Reads the same attribute that the first-run sequence stores in
                            // worldAttrBase.
                            worldAttrGameplay = getEntityAttr(3, 10, 3);
                        }
                        break;

                    case 3:
                        if((debugFlags & 16) != 0) {}
                        loadSticks(false);
                        break;

                    case 4:
                        if(!exitFlag)
                        {
                            loadLevel("/9");
                            int frames;
                            switch(bunchLevelHigh)
                            {
                                case 3:
                                    frames = 4;
                                    break;

                                case 4:
                                    frames = 2;
                                    break;

                                default:
                                    frames = 1;
                                    break;
                            }
                            // Frames by bunchLevelHigh: 3 gives 4 frames, 4 gives 2, and anything
                            // else gives 1.
                            spriteTable[30] = buildSimpleImage(7, frames, true, true);
                            // Null checks keep images that survived an earlier load. The gameplay
                            // unload clears them only when exitFlag is false, and the
                            // gameplay-to-menus unload always clears them.
                            if(spriteTable[68] == null && bunchCount2 == 0)
                                spriteTable[68] = buildSimpleImage(0, 1, true, true);
                            if(spriteTable[106] == null && bunchCount2 == 1)
                                spriteTable[106] = buildSimpleImage(4, 1, true, true);
                            if(spriteTable[69] == null)
                                spriteTable[69] = buildSimpleImage(1, 1, true, true);
                            if(spriteTable[103] == null && columnCount == 3)
                                spriteTable[103] = buildSimpleImage(3, 1, true, true);
                            if(spriteTable[47] == null)
                                spriteTable[47] = buildSimpleImage(5, 1, true, true);
                            if(spriteTable[20] == null && columnCount == 2)
                                spriteTable[20] = buildSimpleImage(6, 1, true, true);
                            // specialType is written only when a special stage is found, so on
                            // other stages this reads whatever value it last held.
                            if(spriteTable[27] == null)
                            {
                                int type = specialType;
                                // Types 0 and 3 get 3 frames. Every other value, including -1,
                                // gets 1.
                                if(type != 0 && type != 3)
                                    spriteTable[27] = buildSimpleImage(2, 1, true, true);
                                else
                                    spriteTable[27] = buildSimpleImage(2, 3, true, true);
                            }
                            releaseResource();
                        }
                        break;

                    case 5:
                        if(!exitFlag)
                            loadLevel("/35");
                        break;

                    case 6:
                        {
                            if((debugFlags & 0x20) != 0) {}
                            int music;
                            int loopFlag;
                            if(specialType == -1 && blitzPhase != 11)
                            {
                                // Blitz phase 2 picks a random world's tracks. Otherwise the
                                // tracks come from challengeRow. Each world owns three consecutive
                                // tracks starting at cursorFrames[world * 3].
                                int worldIndex = blitzPhase == 2 ? randomRange(0, 7) : challengeRow;
                                int firstTrack = cursorFrames[worldIndex * 3];
                                // Keeps the pick inside the world's three tracks. For example,
                                // with firstTrack 10 the result lies in 10 to 12.
                                music = fitRange(randomRange(0, 3) + firstTrack, firstTrack, firstTrack + 3 - 1);
                                // Avoid playing the same track twice in a row.
                                if(music == currentMusic)
                                {
                                    // With firstTrack 10 and a previous track of 10, this gives
                                    // 11.
                                    music++;
                                    music = fitRange(music, firstTrack, firstTrack + 3 - 1);
                                    loopFlag = 1;
                                } else
                                {
                                    loopFlag = 1;
                                }
                            } else
                            {
                                // Special stages and blitz phase 11 always use track 29, with
                                // loopFlag 0.
                                music = 29;
                                loopFlag = 0;
                            }
                            // countdown keeps the track id so the gameplay-to-menus unload can
                            // pass it to SoundManager.unloadSound.
                            countdown = music;
                            itemStep = loopFlag;
                            currentMusic = music;
                            if((debugFlags & 0x20) != 0)
                                new StringBuffer().append("m_iCurrentWorldMusic:").append(currentMusic).toString();
                            // A negative track id skips loading entirely.
                            if(music >= 0)
                            {
                                try
                                {
                                    loadLevel("/35");
                                    if((debugFlags & 16) != 0)
                                        new StringBuffer().append("LoadSoundData music: ").append(music).toString();
                                    SoundManager.loadSound(getMusicFile(music), resolveMediaType("audio/ogg", true), music, true, 1);
                                }
                                catch(Exception ex)
                                {
                                    if((debugFlags & 1) != 0) {}
                                }
                                finally
                                {
                                    // Releases the "/35" pack whether or not the sound load threw.
                                    // A failed load is swallowed, and the sequence continues
                                    // without music.
                                    releaseResource();
                                }
                            }
                            break;
                        }

                    case 8:
                        if(!exitFlag)
                            releaseResource();
                        break;

                    case 9:
                        if(!exitFlag)
                        {
                            loadLevel("/6");
                            if(spriteTable[24] == null)
                                spriteTable[24] = buildSimpleImage(1, 1, true, true);
                            if(spriteTable[25] == null)
                                spriteTable[25] = buildSimpleImage(2, 1, true, true);
                            if(spriteTable[26] == null)
                                spriteTable[26] = buildSimpleImage(3, 1, true, true);
                            // keyHeld2 exists here because this step and step 0's allocation both
                            // run only when exitFlag is false. Step 10 then drops it, so nothing
                            // after step 10 may read it.
                            if(keyHeld2[0])
                                spriteTable[29] = buildSimpleImage(0, 1, true, true);
                        }
                        break;

                    case 10:
                        if(!exitFlag)
                        {
                            releaseResource();
                            // Done after step 9's read of keyHeld2[0].
                            keyHeld2 = null;
                        }
                        break;

                    case 11:
                        // Runs only for special stages. Type 0 reuses the 3-frame image built into
                        // spriteTable[27] in step 4. Types 1 and 2 build their own entry. Any
                        // other type leaves specialSpriteIndex at -1.
                        if(!exitFlag && dislodgePoints == 3)
                        {
                            loadLevel("/5");
                            int type = specialType;
                            if(type == 0)
                            {
                                specialSpriteIndex = 27;
                                // Breaks here leave the switch, so the "/5" pack stays open until
                                // step 12 releases it.
                                break;
                            }
                            if(type == 1)
                            {
                                spriteTable[102] = buildSimpleImage(1, 1, false, true);
                                specialSpriteIndex = 102;
                                break;
                            }
                            if(type == 2)
                            {
                                spriteTable[31] = buildSimpleImage(0, 1, false, true);
                                specialSpriteIndex = 31;
                            }
                        }
                        break;

                    case 12:
                        if(!exitFlag)
                            releaseResource();
                        break;

                    case 13:
                        if(!exitFlag) {}
                        break;

                    case 14:
                        if(!exitFlag)
                            releaseResource();
                        break;

                    case 15:
                        Sprite.initPool();
                        break;

                    case 16:
                        resetLevelState();
                        break;

                    case 18:
                        initLevelSprites();
                        break;

                    case 19:
                        initHud();
                        initBunches();
                        break;

                    case 20:
                        elapsedMs = 0;
                        frameCounter4 = 0;
                        resetScore();
                        Sprite.activate(playfieldSprite, false);
                        startTransition(40);
                        itemCount = 0;
                        loadLevelSprites(exitFlag, headerParam2);
                        // cacheIndexA is reset only here; the single-step gameplay load does not
                        // reset it.
                        cacheIndexA = 0;
                        beginLevel();
                        // Last gameplay step. Every earlier step must have run before play starts.
                        startPlay();
                        break;

                    default:
                        break;
                }
        } else if(currentState2 == 5){

                if((debugFlags & 1) != 0)
                    new StringBuffer().append(" LOADING TYPE MAIN MENU ").append(bonusLevel).toString();

                switch(bonusLevel){

                    case 0:
                        blitzPhase = 99;
                        Sprite.initPool();
                        loadData();
                        loadLevel("/18");
                        break;

                    case 1:
                        spriteTable[13] = buildSimpleImage(3, 15, true, true);
                        spriteTable[105] = buildSimpleImage(5, 1, true, true);
                        break;

                    case 2:
                        releaseResource();
                        break;

                    case 3:
                        // Two packs are opened and released within this one step. Entries 30 and
                        // 69 are rebuilt every time, while 55 and 56 are kept if present.
                        loadLevel("/8");
                        if(spriteTable[55] == null)
                            spriteTable[55] = buildSimpleImage(8, 1, true, true);
                        if(spriteTable[56] == null)
                            spriteTable[56] = buildSimpleImage(9, 1, true, true);
                        releaseResource();
                        loadLevel("/9");
                        spriteTable[30] = buildSimpleImage(7, 1, true, true);
                        spriteTable[69] = buildSimpleImage(1, 127, true, true);
                        releaseResource();
                        break;

                    default:
                        break;
                }
        } else if(currentState2 == 7){

                if((debugFlags & 1) != 0)
                    new StringBuffer().append("LOADING SELECT WORLD SCREEN ").append(bonusLevel).toString();

                switch(bonusLevel){

                    // This sequence has no step 0, so the first call only advances the counter.
                    case 1:
                        loadLevel("/16");
                        break;

                    case 2:
                        spriteTable[14] = buildSimpleImage(1, 1, true, true);
                        releaseResource();
                        break;

                    case 3:
                        // The "/12" pack is opened only when spriteTable[87] is missing, and it is
                        // released in the same branch.
                        if(spriteTable[87] == null)
                        {
                            loadLevel("/12");
                            spriteTable[87] = buildSimpleImage(8, 1, true, true);
                            releaseResource();
                        }
                        break;

                    case 4:
                        loadLevel("/18");
                        if(spriteTable[105] == null)
                            spriteTable[105] = buildSimpleImage(5, 1, true, true);
                        if(spriteTable[11] == null)
                            spriteTable[11] = buildSimpleImage(2, 1, true, true);
                        if(spriteTable[21] == null)
                            spriteTable[21] = buildSimpleImage(1, 1, true, true);
                        if(spriteTable[16] == null)
                            spriteTable[16] = buildSimpleImage(4, 1, true, true);
                        if(spriteTable[19] == null)
                            spriteTable[19] = buildSimpleImage(8, 1, true, true);
                        if(spriteTable[13] == null)
                            spriteTable[13] = buildSimpleImage(3, 1, true, true);
                        releaseResource();
                        break;

                    default:
                        break;
                }
        } else if(currentState2 == 8){

                if((debugFlags & 16) != 0)
                    new StringBuffer().append("UNLOADING_TYPE_GAMEPLAY: ").append(bonusLevel).toString();

                switch(bonusLevel){

                    case 0:
                        if(!exitFlag) {}
                        break;

                    case 1:
                        // Frees all 80 slots before sprites and bubbles are cleared.
                        for(int i = 0; i < 80; i++)
                            releaseSlot(i, true);

                        if(blitzPhase == 9)
                            leaveSpecialMode();
                        Sprite.clearAll();
                        Sprite.resetPool();
                        Bubble.resetAll();
                        if(blitzPhase == 3)
                            alignMode = 0;
                        unloadHud();
                        clearParticles();
                        clearBunches();
                        // Each sprite is handed to Sprite.release or Sprite.destroy before its
                        // field is nulled, because afterwards no reference remains to pass.
                        Sprite.release(aimSprite);
                        aimSprite = null;
                        Sprite.release(aimSpriteOverlay);
                        aimSpriteOverlay = null;
                        for(int i = 0; i < 5; i++)
                            releaseLayer(i);

                        gameState = 0;
                        Sprite.release(targetSprite);
                        octopusTarget = null;
                        targetSprite = null;
                        for(int i = 0; i < 5; i++)
                            releaseTrack(i);

                        levelData = null;
                        Sprite.destroy(playfieldSprite);
                        playfieldSprite = null;
                        // Empties the three bubble caches together with their count.
                        Bubble.cacheCount = 0;
                        Bubble.cacheFirst = null;
                        Bubble.cacheSecond = null;
                        Bubble.cacheThird = null;
                        resetInput();
                        break;

                    case 2:
                        // On the exitFlag path these images are kept, which the null checks in
                        // gameplay steps 4 and 9 rely on.
                        if(!exitFlag)
                        {
                            spriteTable[29] = null;
                            spriteTable[46] = null;
                            spriteTable[53] = null;
                            spriteTable[51] = null;
                            spriteTable[57] = null;
                            spriteTable[61] = null;
                            spriteTable[62] = null;
                            spriteTable[63] = null;
                            spriteTable[64] = null;
                            spriteTable[31] = null;
                            spriteTable[102] = null;
                            spriteTable[73] = null;
                            spriteTable[48] = null;
                            spriteTable[75] = null;
                            spriteTable[68] = null;
                            spriteTable[69] = null;
                            spriteTable[106] = null;
                            spriteTable[103] = null;
                            spriteTable[20] = null;
                            spriteTable[47] = null;
                            spriteTable[27] = null;
                            spriteTable[24] = null;
                            spriteTable[25] = null;
                            spriteTable[26] = null;
                            spriteTable[30] = null;
                            // One collection after dropping the table references, and another
                            // after freeTextures.
                            System.gc();
                            if((debugFlags & 16) != 0) {}
                            freeTextures();
                            System.gc();
                        }
                        break;

                    default:
                        break;
                }
        } else if(currentState2 == 9){

                if((debugFlags & 16) != 0)
                    new StringBuffer().append("UNLOADING_TYPE_GAMEPLAY_TO_MENUS: ").append(bonusLevel).toString();

                switch(bonusLevel){

                    case 0:
                        if(!exitFlag) {}
                        break;

                    case 1:
                        for(int i = 0; i < 80; i++)
                            releaseSlot(i, true);

                        if(blitzPhase == 9)
                            leaveSpecialMode();
                        Sprite.clearAll();
                        Sprite.resetPool();
                        Bubble.resetAll();
                        if(blitzPhase == 3)
                            alignMode = 0;
                        unloadHud();
                        clearParticles();
                        clearBunches();
                        Sprite.release(aimSprite);
                        aimSprite = null;
                        Sprite.release(aimSpriteOverlay);
                        aimSpriteOverlay = null;
                        for(int i = 0; i < 5; i++)
                            releaseLayer(i);

                        gameState = 0;
                        Sprite.release(targetSprite);
                        octopusTarget = null;
                        targetSprite = null;
                        for(int i = 0; i < 5; i++)
                            releaseTrack(i);

                        levelData = null;
                        Sprite.destroy(playfieldSprite);
                        playfieldSprite = null;
                        Bubble.cacheCount = 0;
                        Bubble.cacheFirst = null;
                        Bubble.cacheSecond = null;
                        Bubble.cacheThird = null;
                        resetInput();
                        break;

                    case 2:
                        // Unlike the gameplay unload, this clears the images regardless of
                        // exitFlag.
                        spriteTable[29] = null;
                        spriteTable[46] = null;
                        spriteTable[53] = null;
                        spriteTable[51] = null;
                        spriteTable[57] = null;
                        spriteTable[61] = null;
                        spriteTable[62] = null;
                        spriteTable[63] = null;
                        spriteTable[64] = null;
                        spriteTable[31] = null;
                        spriteTable[102] = null;
                        spriteTable[73] = null;
                        spriteTable[48] = null;
                        spriteTable[75] = null;
                        spriteTable[68] = null;
                        spriteTable[69] = null;
                        spriteTable[106] = null;
                        spriteTable[20] = null;
                        spriteTable[103] = null;
                        spriteTable[47] = null;
                        spriteTable[27] = null;
                        spriteTable[24] = null;
                        spriteTable[25] = null;
                        spriteTable[26] = null;
                        spriteTable[30] = null;
                        System.gc();
                        if((debugFlags & 16) != 0) {}
                        freeTextures();
                        System.gc();
                        break;

                    case 3:
                        spriteTable[17] = null;
                        spriteTable[18] = null;
                        spriteTable[100] = null;
                        spriteTable[101] = null;
                        spriteTable[104] = null;
                        spriteTable[55] = null;
                        spriteTable[56] = null;
                        try
                        {
                            if((debugFlags & 0x20) != 0)
                                new StringBuffer().append("SND_UnloadLvlBgMusic () -> ").append(countdown).toString();
                            // Unloads the track id that gameplay step 6 stored in countdown. Any
                            // failure is ignored so the sequence continues.
                            SoundManager.unloadSound(countdown);
                        }
                        catch(Exception ex) {}
                        System.gc();
                        break;

                    default:
                        break;
                }
        } else if(currentState2 == 11){

                if((debugFlags & 1) != 0)
                    new StringBuffer().append(" UNLOADING SELECT WORLD SCREEN ").append(bonusLevel).toString();

                switch(bonusLevel){

                    case 1:
                        spriteTable[14] = null;
                        spriteTable[105] = null;
                        spriteTable[21] = null;
                        spriteTable[16] = null;
                        spriteTable[19] = null;
                        break;

                    default:
                        break;
                }
        } else if(currentState2 == 12){

                if((debugFlags & 1) != 0)
                    new StringBuffer().append(" UNLOADING TYPE MAIN MENU ").append(bonusLevel).toString();

                switch(bonusLevel){

                    case 0:
                        unloadHud();
                        freeTextures();
                        spriteTable[69] = null;
                        break;

                    case 1:
                        if((debugFlags & 1) != 0) {}
                        spriteTable[22] = null;
                        spriteTable[71] = null;
                        spriteTable[18] = null;
                        spriteTable[17] = null;
                        spriteTable[100] = null;
                        spriteTable[101] = null;
                        spriteTable[104] = null;
                        break;

                    default:
                        break;
                }
        } else if(currentState2 == 10){

                if((debugFlags & 1) != 0)
                    new StringBuffer().append(" UNLOADING TYPE LOTTERY ").append(bonusLevel).toString();

                switch(bonusLevel){

                    case 0:
                        Sprite.unload(backgroundSprite2);
                        Sprite.unload(anchorSprite);
                        freeTextures();
                        break;

                    case 1:
                        if((debugFlags & 1) != 0) {}
                        spriteTable[22] = null;
                        spriteTable[69] = null;
                        spriteTable[13] = null;
                        spriteTable[30] = null;
                        System.gc();
                        break;

                    default:
                        break;
                }
        }

        if(!canPause)
        {
            // Runs after every step, including empty or missing case numbers, so a gap in a switch
            // still costs one call.
            bonusLevel++;
            dolphinTimer++;
            // baseCount is the step count of the current sequence. With baseCount 21, steps 0 to
            // 20 run and the call that runs step 20 sets canPause.
            if(bonusLevel >= baseCount)
            {
                System.gc();
                try
                {
                    // After the last step the calling thread waits 100 ms following the
                    // collection. An interruption only cuts the wait short.
                    Thread.sleep(100L);
                }
                catch(Exception ex) {}
                canPause = true;
            }
        }
    	}
    }

    /**
     * Fills the whole screen area with one colour through the current graphics, which must be set
     * before this call.
     */
    private static void clearFrame(int color)
    {
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }


}
