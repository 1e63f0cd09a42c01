package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.core.GameCanvas;
import app.lcdui.Graphics;
import app.lcdui.core.Image;
import com.solsatra.android2d.iap.IAPLib;

public final class GameScreen extends GameCanvas implements Updatable, ColorPalette,ScreenLayout,Runnable  {
    private static int frameCounter;
    private static boolean isSkipAllowed;
    private static int menuState;
    private static int overlayAlpha;
    private static int readPos;
    private static int chunkIndex;
    private static Image backgroundImage;
    public static int travelTicks;
    public static int originX;
    public static int originY;
    public static int bunchIndexBase;
    public static int anchorY;
    public static int bubbleSpeedY;
    public static int actorParam;
    private static String[] labelTexts;
    public static int actorExtra;
    public static int currentColor;
    private static int crystalCountD;
    public static int phase;
    public static int positionX;
    public static int positionY;
    public static int rotation;
    public static int autoMode;
    private static int itemCount;
    private static long startTime2;
    public static Frame[] sprites;
    private static byte[] levelData3;
    private static int loadedSize;
    private static int slideState;
    public static int cursorY;
	public static Graphics graphics=null;
	static int screenWidth=800;
	static int screenHeight2=480;
    private static int angleRange  = 256;
    private static int[] workBuffer;
    private static int cashBuf[];
    private static int cycleCount;
    public static int actorType;
    public static int actorDirection;
    private static int slideDuration;
    private static int slideSpeed;
    private static int slideOutDuration;
    private static int slideOffsetPercent;
  private static short[][][] entityAttrs;
  private static short[][][] entityData;
  private static short gravity;
    static short bunchSize;
  static short[] rowOffsets;
    private static int categoryScores[];
    private static int clipHeight;
    private static int clipWidth2;
    private static int clipLeft;
    private static int clipTop;
    private static boolean dragging;
    private static boolean isLocked;
    static LevelData[] bunches;
    private static Sprite[]             actorImages;
    private static int[][] gridPositions;
    private static int[][] gridColors;
    private static Bubble[][] gridBubbles;
    public static int debugFlags;
	private static int lastCategory;
    private static boolean isActive;

private String  getPrice(int i,String id) {
     String Price;
     try {
        Price = IAPLib.GetPrice(i,id);
     } catch (Error e) {
       // Only Error is caught, so exceptions reach the caller. The fallback asks getProductInfo
       // with 2 for i of 1 or 2, and with 3 otherwise.
       if (i == 1 || i == 2) {
         Price = getProductInfo(2, id).price;
       }else Price = getProductInfo(3, id).price;
    }
 return Price;
}

	// Little-endian 16-bit value
	static short readShort(byte[] buf,int offset) {
		// The cast sign-extends, so bytes 0xFE, 0xFF give -2.
		return (short)((buf[offset]&0xFF)|((buf[offset+1]&0xFF)<<8));
	}

    private static void setPendingIndex(int i) {
       frameCounter = i;
       isSkipAllowed = true;
    }


private static void loadStage(int chunkId, int packId) {
    try {
      loadLevel(Updatable.PACK_NAMES[packId]);
      levelData3 = loadChunk(chunkId);
      // The pack is released once the chunk is in levelData3, and header parsing works on that
      // array alone.
      releaseResource();
      readPos = 0;
      bunchIndexBase = 0;
      bubbleSpeedY = -1;
      anchorY = 1;
      readHeader(levelData3);
      loadedSize = readPos;
    } catch (Exception e) {
      if ((debugFlags & 1) != 0) {
      }
    }
 }


    private static void drawBorderFrame(int x, int y, int w, int h) {
       sprites[13].getFrameRect(0, 0, cashBuf, 0);

       int c_w = cashBuf[2];
       int c_h = cashBuf[3];
       // The inner span excludes both corners: w 300 with a corner width of 20 leaves 260.
       int height = h - (c_h << 1);
       int width = w - (c_w << 1);
      
       graphics.setColor(-570425345);
       graphics.fillRect(x+(c_w>>2),y+(c_h>>2),c_w*3/2+width,c_h*3/2+height);   
       int centerX = x+c_w;

       int clipX = graphics.getClipX();
       int clipY = graphics.getClipY();
       int clipWidth = graphics.getClipWidth();
       int clipHeight = graphics.getClipHeight(); 
       drawRect(graphics, centerX, 0, width, 800, true);

       sprites[13].paintFrame(graphics, 4, x, y, 0, 0, 0);
       paintOutline(graphics, clipX, clipY, clipWidth, clipHeight, true);

       centerX = y + c_h;
       drawRect(graphics, 0, centerX, 480, height, true);

       sprites[13].paintFrame(graphics, 5, x + w, y, 0, 0, 0);
       paintOutline(graphics, clipX, clipY, clipWidth, clipHeight, true);

       drawRect(graphics, 0, centerX, 480, height, true);
       sprites[13].paintFrame(graphics, 6, x, y + h, 0, 0, 0);
       paintOutline(graphics, clipX, clipY, clipWidth, clipHeight, true);

       centerX = x + c_w;
       drawRect(graphics, centerX, 0, width, 800, true);
       sprites[13].paintFrame(graphics, 7, x + w, y + h, 0, 0, 0);
       paintOutline(graphics, clipX, clipY, clipWidth, clipHeight, true);

       // Corners are painted last, over the edges.
       sprites[13].paintFrame(graphics, 0, x, y, 0, 0, 0);
       sprites[13].paintFrame(graphics, 1, x + w, y, 0, 0, 0);
       sprites[13].paintFrame(graphics, 2, x, y + h, 0, 0, 0);
       sprites[13].paintFrame(graphics, 3, x + w, y + h, 0, 0, 0);
    }

   private static void drawLabel(int layer,int idx,int color,int posY,int flags){
    String text=getStringById(layer);
    drawLabelText(text,idx,color,posY,0);
   }

  


    public static final void setActorState(int idx,int target,int channel,int bits,int ticks,int stride,int tickRate) {
		LevelData e=bunches[idx];
        e.offsetX=target;
        e.offsetY=channel;
        e.currentItem=bits;
        e.currentFrame=ticks;
        e.maxItems=stride;
        e.posY=tickRate;
        // Target 16 aims this actor at bunches[channel]. Position and direction are set only on
        // the first call, while elapsedTicks is still 0.
        if(e.offsetX==16){
            LevelData p=bunches[e.offsetY];
            if(e.elapsedTicks==0){
                e.tickRate=p.channelCount;
                e.repeatsLeft=p.defaultVolume;
                e.elapsedTicks=logApprox(distanceSquared(p.channelCount>>16,p.defaultVolume>>16,
                                                         e.channelCount>>16,e.defaultVolume>>16));
                // "-" binds tighter than ">>", so the 16.16 difference is taken before the
                // fraction is dropped. The angle is then scaled by 360/256 and kept shifted left
                // by 8: 64 gives 64*360 >> 8 = 90, stored as 23040.
                int dir=interpolateAngle(e.channelCount-p.channelCount>>16,
                                         e.defaultVolume-p.defaultVolume>>16)*360>>8<<8;
                e.direction=dir;
            }
        }
    }

   private static void fillSpriteBox(int layer,int slot,int offsetX,int offsetY,int out[]){
      // out receives shorts 2 and 3 plus the offsets, then shorts 5 and 6 as stored, so it needs
      // four entries.
      short store[] =  entityAttrs[layer][slot];
      out[0] = store[2]+ offsetX;
      out[1] = store[3]+ offsetY;
      out[2] = store[5];
      out[3] = store[6];
   }

    private static void addBubbleToBunch(int actorIdx, int targetIdx, Bubble bubble) {
        LevelData actor = bunches[actorIdx];
        LevelData target = bunches[targetIdx];
        int x = actor.channelCount >> 16;
        int y = actor.defaultVolume >> 16;
        int dx = x - bubble.centerX;
        int angle = computeAngle(y - bubble.centerY, dx);
        if (target.hitA != 0) {
            // hitA is subtracted as hitA * 4 / 360. Only a negative result is wrapped by one 1024
            // turn; larger values are left to the modulo below.
            angle -= (target.hitA << 2) / 360;
            if (angle < 0) {
                angle += 1024;
            }
        }
        // 1024 units per turn, split into six sectors of 170
        angle += 85;
        // Adding 85, half a sector, centres each side on its direction: angle 100 gives 185 / 170
        // = side 1, and 1000 gives 1085 / 170 = 6, which wraps to side 0.
        int side = angle / 170 % 6;
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("Add mine to bunch -> in_Bubble.m_nColorindex: ").append(bubble.colorIndex)
                    .append(" AddBubbleToBunch: ").append(side).toString();
        }
        Bubble added = Bubble.obtain();
        added.reset();
        attachBubble(added, bubble, side);
        releaseActor(actorIdx, false);
        target.shortA = target.shortADefault;
    }

    public static final void setGridBubble(int x, int y, Bubble bubble, boolean storeColor) {
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 6; col++) {
                // Each row of gridPositions holds six x,y pairs side by side. The loops do not
                // stop at the first match, so every cell with these coordinates is updated.
                if (x == gridPositions[row][col * 2] && y == gridPositions[row][col * 2 + 1]) {
                    if (storeColor) {
                        int color = bubble.colorIndex;
                        if (row != -1 && col != -1) {
                            gridColors[row][col] = color;
                        }
                    }
                    if (row != -1 && col != -1) {
                        gridBubbles[row][col] = bubble;
                    }
                }
            }
        }
    }

private static void drawString(int slot, int palette, String string, int x, int y,int anchor) {
    sprites[3].setPalette(palette);
    sprites[3].drawText(graphics,string, x, y,3);
}

   private static void setSpriteFlag(int idx,int channel,boolean flag){
       // Short 17 is the value drawLayerElement passes as paint flags.
       if(flag) entityAttrs[idx][channel][17]=1;
       else entityAttrs[idx][channel][17]=0;
   }

    private static void drawLayerElement(int layer, int slot, boolean flag, int x, int y) {
        short[] element = entityAttrs[layer][slot];
        // element[21] filters by flag: 0 is skipped when flag is true, 1 is skipped when flag is
        // false, and any other value is drawn either way.
        if ((!flag || element[21] != 0) && (flag || element[21] != 1)) {
            short spriteId = element[5];
            short frame = element[6];
            short anim = element[7];
            short slideDelay = element[14];
            short slideX = element[15];
            short slideY = element[16];
            short frameFlags = element[17];
            Frame sprite = sprites[spriteId];
            short extra = element[18];
            if (sprite == null) {
                if ((debugFlags & 4) != 0) {
                }
            } else {
                // Eased slide-in / slide-out offset
                if ((slideState == -1 || slideState == 1) && startTime2 < slideDuration) {
                    // remaining counts down through the slide-in window, shifted by the element's
                    // own delay; once step is negative the element is in its slide-out part.
                    int remaining = slideDuration - slideOutDuration - (int) startTime2 - slideDelay;
                    int offX = -(slideOffsetPercent * slideX) / 100;
                    int offY = -(slideOffsetPercent * slideY) / 100;
                    int step = remaining * slideSpeed / 1000;
                    if (step >= 0) {
                        int steps = (slideDuration - slideOutDuration) * slideSpeed / 1000;
                        int done = 0;
                        int total = 0;
                        // Weighted easing: total is 1 + 2 + ... + steps, and done sums the terms
                        // from step upward. With steps 4 and step 2 the element keeps (10 - 9) /
                        // 10 of slideX, and a step of 1 or less leaves only offX. total is the
                        // divisor, so steps must be at least 1.
                        for (int i = 1; i <= steps; i++) {
                            total += i;
                            if (i >= step) {
                                done += i;
                            }
                        }
                        x = (total - done) * slideX / total + offX + x;
                        y = (total - done) * slideY / total + offY + y;
                    } else {
                        int steps = slideOutDuration * slideSpeed / 1000;
                        int done = 0;
                        int total = 0;
                        // Slide-out works the same way: with steps 4 and step -2, done is 9 of 10,
                        // so 9/10 of offX applies, and that share shrinks as step grows more
                        // negative.
                        for (int i = 1; i <= steps; i++) {
                            total += i;
                            if (i >= -step) {
                                done += i;
                            }
                        }
                        x = offX * done / total + x;
                        y = offY * done / total + y;
                    }
                }
                // The palette is saved here and put back on every path out of this block,
                // including the early return, so one element's palette override does not carry
                // over to the next.
                int savedPalette = sprite.getPalette();
                if (element[9] == 1) {
                    sprite.setPalette(element[8]);
                }
                if (anim < 0 && extra > -1) {
                    sprite.paintFrameTransformed(graphics, frame, element[2] + x, element[3] + y, frameFlags, extra);
                } else if (anim < 0) {
                    // setAlpha receives element[20] / 64, so 9600 gives 150. element[19] is
                    // cleared after the paint.
                    if (element[20] > 6400) {
                        beginEffect(13, false);
                        setAlpha(element[20] >> 6);
                    }
                    sprite.paintFrame(graphics, frame, element[2] + x, element[3] + y, frameFlags, 0, 0);
                    if (element[20] > 6400) {
                        endEffect(13, false);
                        element[19] = 0;
                    }
                } else {
                    if ((anim & 0x400) != 0 && element[12] != 0) {
                        sprite.setPalette(savedPalette);
                        return;
                    }
                    int animId = anim & ~0x600;
                    if (element[20] > 6400) {
                        beginEffect(13, false);
                        setAlpha(element[20] >> 6);
                    }
                    sprite.paintAnimFrame(graphics, animId, frame, element[2] + x, element[3] + y, 0, 0, 0);
                    if (element[20] > 6400) {
                        endEffect(13, false);
                        element[19] = 0;
                    }
                }
                sprite.setPalette(savedPalette);
            }
        }
    }

   private static void drawSprite(int layer,int idx,boolean color,boolean flag,int posY){
      drawSpriteScaled( layer, idx, color, flag, posY, -1, -1);
   }


   private static void drawSpriteScaled( int layer,int idx,boolean color,boolean flag,int posY,int width,int height){
       drawTextBox(getStringById(layer),idx,color,flag,posY,width,height);
   }

  
    private static void resetActor(int idx,boolean flag){
	LevelData e=bunches[idx];
        resetSlot(idx);
        if(e.offsetX==19&&phase==9){
            crystalCountD++;
            playSfx(51,1,false,false);
        }
        // A finished actor's nextSprite is kept and retargeted only for type 0 in auto mode; other
        // types release it.
        if(e.finished){
            if(e.offsetX==0&&autoMode!=0){
                if(!flag){
                    Sprite.setPhaseTarget(e.nextSprite,5,10);
                    actorImages[idx]=e.nextSprite;
                    for(int k=0;k<e.hitH;k++)
                        Sprite.setPhaseTarget(e.spriteFrames[k],5,10);
                }
            }else Sprite.release(e.nextSprite);
        }
        e.defaultTick=0;
        e.savedIndex=0;
        e.offsetX=0;
        e.offsetY=-1;
        e.finished=false;
        e.pendingB=0;
        e.shortA=0;
        e.channelCount=0;
        e.defaultVolume=0;
        e.soundSlotCount=0;
        e.frameWidth=0;
        e.frameHeight=0;
        e.frameCount=0;
        e.frameDelay=0;
        e.frameGap=0;
        e.fillIndex=0;
        e.initialized=false;
        e.posX=0;
        e.nextSprite=null;
        e.sprite=null;
        e.spriteFrames=null;
        e.soundDataSizes=null;
        e.linkIndex=-1;
        e.shortVertA=0;
        e.debugFlag=false;
        e.gridCols=0;
        e.hitA=0;
        e.hitB=0;
        // hitC resets to angleRange rather than 0, and offsetY and linkIndex use -1.
        e.hitC=angleRange;
        e.hitD=0;
        e.hitG=0;
        e.hitH=0;
        e.trackIds=null;
        e.flipX=false;
        e.elapsedTicks=0;
        e.direction=0;
        e.hitX=0;
        e.flipY=false;
        e.frameRate=0;
        e.layerX=0;
        e.loopable=false;
    }

  static void drawLayer(int idx,boolean color,int opacity,int palIdx){
        for(int i=0;i<entityAttrs[idx].length;i++){
            short[] o=entityAttrs[idx][i];
            switch(o[0]){
                case 301:
                    if(o[10]!=0){
                        if((debugFlags&4)!=0) {
                        }
                        drawLayerElement(idx,i,color,opacity,palIdx);
                    }
                    break;
                   case 302:
               				// Text needs o[17] == 1. o[18] picks the source: 1 is entry text, 0 is
               				// the number in o[16], and 2 is labelTexts[i].
               				if (o[17] == 1 && o[18] ==1 ) drawEntryText(idx,i,opacity,palIdx);
               				else if (o[17] == 1 && o[18] == 0)  drawLabelText(""+o[16],idx,i,opacity,palIdx);
               				else if (o[17] == 1 && o[18] == 2) drawStringAt(labelTexts[i],null,idx,i,opacity,palIdx);
                  break;
          		case 304:
                    if(o[11]!=0) drawClipEntry(idx,i,opacity,palIdx,-1,-1);
                    break;
                case 305:
                    if(o[7]!=0){
                        short[] t=entityAttrs[idx][i];
                        int x0=t[2]+opacity;
                        int y0=t[3]+palIdx;
                        short x1=t[5];
                        short y1=t[6];
                        // Each colour is packed from the low bytes of four shorts, with t[9] and
                        // t[13] as the top bytes. The opaque fill runs only when both of those are
                        // 0xFF.
                        int c0=((t[12]&0xFF)|((t[11]&0xFF)<<8)|((t[10]&0xFF)<<16)|((t[9]&0xFF)<<24));
                        int c1=((t[16]&0xFF)|((t[15]&0xFF)<<8)|((t[14]&0xFF)<<16)|((t[13]&0xFF)<<24));
                        int d=(t[9]&0xFF),la=(t[13]&0xFF);
                        int dd=16;
                        // t[8] values 0 to 3 map to the gradient codes 16, 32, 4 and 8; any other
                        // value keeps 16.
                        switch(t[8]){
                           case 0:  dd=16; break;
                          case 1:  dd=32; break;
                          case 2:  dd=4;  break;
                          case 3:  dd=8;  break;
                        }
                        if(d==0xFF&&la==0xFF) fillOpaqueGradient(x0,y0,x1,y1,c0,c1,dd);
                        else fillBlendedGradient(x0,y0,x1,y1,c0,c1,dd);
                    }
                    break;
              case 307:
                   if(o[13]!=0){
                       short[] t=entityAttrs[idx][i];
                       short x1=t[2];
                       short y1=t[3];
                       short x2=t[5];
                       short y2=t[6];
                       short x3=t[7];
                       short y3=t[8];
                       int al=t[9]&0xFF;
                       int argb=(al<<24)|((t[10]&0xFF)<<16)|((t[11]&0xFF)<<8)|(t[12]&0xFF);
                       // Zero alpha draws nothing. t[15] == 1 fills the triangle; otherwise only
                       // its three edges are drawn.
                       if(al!=0){
                           if(t[15]==1){
                               graphics.setColor(argb);
                               fillQuad(graphics,x1,y1,x2,y2,x3,y3);
                           }else{
                               graphics.setColor(argb);
                               paintFill(graphics,x1,y1,x2,y2);
                               paintFill(graphics,x2,y2,x3,y3);
                               paintFill(graphics,x3,y3,x1,y1);
                           }
                       }
                   }
                    break;
                case 310:
                    if(o[8]!=0){
                        // o[11] decides whether o[9] or o[10] names the element to draw; ids of 0
                        // or below draw nothing.
                        if(o[11]==0){
                            if(o[9]>0) drawLayerElement(idx, indexOfValue(idx, o[9]),color,opacity,palIdx);
                        }else if(o[10]>0) drawLayerElement(idx, indexOfValue(idx, o[10]),color,opacity,palIdx);
                    }
                    break;
                case 312:
                    if(o[15]!=0&&color==false){
                       drawSpawnEntry(idx,i,opacity,palIdx);
                        if(o[14]>0){
                            // The alternate text in o[26] shows when o[20] is 1, or when this
                            // entry's category o[17] is the last one and no lock or drag is
                            // active.
                            if((o[20]==1 && o[26]>0) || (lastCategory==o[17] && !isLocked && !dragging))
                                drawEntryText(idx,indexOfValue(idx,o[26]),o[22]+opacity,o[23]+palIdx);
                            else drawEntryText(idx,indexOfValue(idx,o[14]),o[22]+opacity,o[23]+palIdx);
                        }
                        if (o[20] == 1 && o[31] > 0) {
                            drawLayerElement(idx, indexOfValue(idx, o[31]), false, o[22] + opacity, o[23] + palIdx);
                        } else if (o[30] > 0) {
                            drawLayerElement(idx, indexOfValue(idx, o[30]), false, o[22] + opacity, o[23] + palIdx);
                        }
                    }
                    break;
                default: break;
            }
        }
    }

    private static void loadLayer(int idx,boolean color,boolean flag){
        if((debugFlags&4)!=0) new StringBuffer().append("LOAD LAYER ").append(idx).toString();
        if(entityAttrs[idx]!=null){
            // A layer already parsed is not read from the pack again; restoreFrame runs only if
            // its data array is present.
            if(entityData[idx]!=null) restoreFrame(idx);
        }else{
            // With color set, pack "/14" is opened for the chunk read and released after
            // restoreFrame.
            if(color==true) loadLevel("/14");
            byte[] data=loadChunk(idx);
            int pos,count;
            // Each record: 8-byte header, then (length + 1) shorts
            for(pos=0,count=0;pos<data.length;pos+=8,pos+=readShort(data,pos)+1<<1)
                    count++;
            entityAttrs[idx]=new short[count][];
            entityData[idx]=new short[count][];
            pos=0;
            for(int i=0;i<count;i++){
                // Counted in shorts, that is 4 header shorts plus length + 1, so length 10 gives
                // 15 shorts, and the length itself lands in element[4].
                int size=readShort(data,pos+8)+5;
                entityData[idx][i]=new short[size];
                entityAttrs[idx][i]=new short[size];
                short[] element=entityData[idx][i];
                for(int j=0;j<size;j++){
                    element[j]=readShort(data,pos);
                    pos+=2;
                }
                if(element[0]==301){
                    // drawLayerElement applies its alpha effect only while element[20] is above
                    // 6400, so this starting value draws without it. It also means type 301
                    // records must hold at least 21 shorts.
                    element[20]=6400;
                    int off;
                    // When element[7] is not negative, frame codes -3 and -2 become bit 0x400 or
                    // 0x200 of element[7] and the frame resets to 0. drawLayerElement tests 0x400
                    // and masks both bits off to get the animation id.
                    switch(element[6]){
                        case -3:
                            off=1024;break;
                        case -2:
                            off=512;break;
                        default:
                            off=0;break;
                    }
                    if(element[7]>=0){
                        element[6]=0;
                        element[7]=(short)(element[7]|off);
                    }
                }
                if(element[0]==312) element[19]=6400;
            }
            restoreFrame(idx);
            if(color==true) releaseResource();
        }
    }

    private static final void findCategorySlot(int category,int []out){
        int best=-1;
        if ((debugFlags & 0x10) != 0) new StringBuffer().append("FillCategorySelection: in_category: ").append(category).toString();
        int slot=-1;
        for(int k=0;k<rowOffsets.length;k++){
          int lane= clampLane(k);
          if(getEntityDataAttr(77,lane,9)==category&&rowOffsets[k]>0){  
            // Strict ">" keeps the first row on a tie, and because best starts at -1, scores of -1
            // or lower are never picked.
            if (categoryScores[k] > best) {
               best = categoryScores[k];
               slot=lane;
             }
           }
        }
       // This writes index 1, so out needs at least two entries; -1 means no row matched.
       if(out.length>0)out[1]=slot;
    }

   private static void drawBackground(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, 0);
   }
  

  private static void drawBackdrop(Graphics g,int Pos_Y,int top,int par,int flags) {

	for (int i = 0; i < 4; i++) {
		// The screen is split into four horizontal bands; with a height of 480 they start at 0,
		// 120, 240 and 360. Even bands shift the image right by Pos_Y and odd bands shift it left.
		int y = (screenHeight2 * i) / 4;
					paintOutline(graphics, 0, y, screenWidth, screenHeight2 / 4, true);
					int offs = (i % 2 == 0) ? 1 : -1;
					g.drawImage(backgroundImage, offs * Pos_Y, 0, 0);

		}
	
	paintOutline(graphics,0,0,screenWidth,screenHeight2,true);

}

	static final void fillQuad(Graphics g,int i1,int i2,int i3,int i4,int i5,int i6) {
		paintFill(g,i1, i2, i3, i4);
		paintFill(g,i1, i2, i5, i6);
		paintFill(g,i5, i6, i3, i4);
		g.fillTriangle(i1, i2, i3, i4, i5, i6);
	}


public static void fillGradient(Graphics g,int x,int y,int w,int h,int tColor,int bColor,int direction) {
		int r1 = ((tColor >> 16) & 255);
		int g1 = ((tColor >> 8) & 255);
		int b1 = ((tColor & 255));
		int r2 = ((bColor >> 16) & 255) - r1;
		int g2 = ((bColor >> 8) & 255) - g1;
		int b2 = ((bColor & 255)) - b1;
		int right = (w + x - 1);
		int bottom = (h + y - 1);
		// Channels run in 16.16 fixed point so that per-line steps below 1 accumulate: red going
		// from 0 to 255 over n = 255 steps by 65536, exactly 1 per line.
		r1 <<= 16;
		g1 <<= 16;
		b1 <<= 16;
		int stepR;
		int stepG;
		int stepB;
		int n;
		// Direction 4 paints columns right to left, 8 left to right, 16 rows bottom up and 32 top
		// down; any other value paints nothing. n is the width or height minus 1, so the span
		// needs at least 2 pixels or the division throws.
		if (direction == 4) {
			n = right - x;
			stepR = (r2 << 16) / n;
			stepG = (g2 << 16) / n;
			stepB = (b2 << 16) / n;
			while (right >= x) {
				// Only RGB is set here, so any alpha in the colours is dropped.
				g.setColor((r1 >> 16) << 16 | (g1 >> 16) << 8 | b1 >> 16);
				paintFill(g,right, y, right, bottom);
				r1 += stepR;
				g1 += stepG;
				b1 += stepB;
				right--;
			}
		} else if (direction == 8) {
			n = right - x;
			stepR = (r2 << 16) / n;
			stepG = (g2 << 16) / n;
			stepB = (b2 << 16) / n;
			while (x <= right) {
				g.setColor((r1 >> 16) << 16 | (g1 >> 16) << 8 | b1 >> 16);
				paintFill(g,x, y, x, bottom);
				r1 += stepR;
				g1 += stepG;
				b1 += stepB;
				x++;
			}
		} else if (direction == 16) {
			n = bottom - y;
			stepR = (r2 << 16) / n;
			stepG = (g2 << 16) / n;
			stepB = (b2 << 16) / n;
			while (bottom >= y) {
				g.setColor((r1 >> 16) << 16 | (g1 >> 16) << 8 | b1 >> 16);
				paintFill(g,x, bottom, right, bottom);
				r1 += stepR;
				g1 += stepG;
				b1 += stepB;
				bottom--;
			}
		} else if (direction == 32) {
			n = bottom - y;
			stepR = (r2 << 16) / n;
			stepG = (g2 << 16) / n;
			stepB = (b2 << 16) / n;
			while (y <= bottom) {
				g.setColor((r1 >> 16) << 16 | (g1 >> 16) << 8 | b1 >> 16);
				paintFill(g,x, y, right, y);
				r1 += stepR;
				g1 += stepG;
				b1 += stepB;
				y++;
			}
		}
	}
    
	
}
