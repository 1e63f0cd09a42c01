package com.solsatra.android.GAND.GloftBU3P.S480x800;
import app.lcdui.Canvas;

public final class GameScreen extends Canvas implements Updatable, ColorPalette, ScreenLayout, Runnable
{
    public static boolean ready;
    public static int viewX;
    public static int viewY;
    public static int viewOffset;
    public static int cursorX;
    public static int cursorY;
    public static int gameMode;
    public static int bonusCount;
    public static int comboCount;
    public static int chainLength;
    public static int elapsedTime;
    public static int gameState;
    public static int cameraX;
    public static int cameraY;
    public static int targetX;
    public static int lastTouchY;
    public static int lastTouchX;
    public static int fadeLevel;
    public static int frameCounter;
    public static int shakeAmount;
    public static int upperZoneY;
    public static int middleZoneY;
    public static int lowerZoneY;
    public static int highScore;
    private static int minY;
    public static int hintTimer;
    public static int hintCount;
    public static int itemCount;
    public static int touchX;
    public static int touchY;
    public static int scoreDisplay;
    private static int effectState;
    private static int firstReward;
    private static int secondReward;
    public static int bottomY;
    private static int rewardX;
    private static int rewardY;
    private static int[] segmentSizes;
    private static int cooldown;
    private static SpriteBank spriteBank;
    public static Sprite cursorSprite;
    private static int riseTimer;
    private static short stageId;
    static int frameTime;
    public static int x;
    public static int y;
    static final int QUARTER_TURN;
    private static boolean paused;
    private static int tick;
    private static int[] buffer;
    public static int screenMode;
    private static int[] cyclePeriods;
    public static boolean visible;
    public static boolean modified;
    public static int menuSelection;
    static int eventId;
    public static boolean vibrationOn;
    public static boolean hintsOn;
    private static short previousLevel;
    static short currentLevel;
    public static int[] scores;
    static GameObject[] objects;
    private static Sprite[] sprites;
    public static int rowCount;
    private static boolean frozen;
    public static Actor selectedActor;
    private static boolean rewardsHidden;
    public static int debugFlags;

    // Positions and velocities are 16.16 fixed point; angles are in 1/256 degree (92160 = 360 * 256).
    public static final void updateObjects() {
        if (!isPaused()) {
            for (int index = 0; index < 80; index++) {
                GameObject obj = objects[index];
                if (obj.active) {
                    if (obj.type == 0) {
                        // In modes 2, 3, 10 and 11, type 0 objects do not move at all, but the
                        // angle wrap and bookkeeping below still run.
                        if (gameMode != 2 && gameMode != 3 && gameMode != 10 && gameMode != 11) {
                            // The bottom edge gets an 18 px margin (1179648 = 18 << 16) before the
                            // zone test. Zones lower on screen give weaker rise and launch: 10 px
                            // and 60 px at the top, down to 4 px and 10 px at the bottom.
                            int bottom = obj.maxY + obj.posY + 1179648;
                            int riseForce;
                            int launchSpeed;
                            if (bottom < GameScreen.upperZoneY) {
                                riseForce = 655360;
                                launchSpeed = 3932160;
                            } else if (bottom < middleZoneY) {
                                riseForce = 524288;
                                launchSpeed = 2621440;
                            } else if (bottom < lowerZoneY) {
                                riseForce = 393216;
                                launchSpeed = 1966080;
                            } else {
                                riseForce = 262144;
                                launchSpeed = 655360;
                            }
                            int top = obj.posY - 1179648;
                            int sinkForce = top < GameScreen.upperZoneY ? 262144 : top < middleZoneY ? 262144 : top < lowerZoneY ? 393216 : 524288;
                            int nodeChange = obj.nodeCount - obj.previousNodeCount;
                            int oldTargetY = obj.targetY;
                            // Adding nodes moves targetY by riseForce per node, and removing them
                            // moves it by sinkForce per node; with no change the product is 0.
                            // Example: 2 nodes added with the bottom below lowerZoneY gives 2 *
                            // 262144 = 8 px.
                            if (nodeChange <= 0) {
                                riseForce = sinkForce;
                            }
                            obj.targetY = riseForce * nodeChange + oldTargetY;
                            int beat = obj.beat;
                            int effect;
                            int facing;
                            // The facing check runs only while not falling and only on the frame
                            // the beat changes, so it fires once per beat.
                            if (obj.fallSpeed == 0 && obj.beat != obj.previousBeat) {
                                int period = cyclePeriods[0];
                                if (beat % period == 0) {
                                    obj.beatReached = true;
                                    effect = -1;
                                    facing = -1;
                                } else if (obj.sprite != null) {
                                    // Face according to how many beats remain in the cycle
                                    if ((beat + 1) % period == 0) {
                                        facing = 3;
                                    } else if ((beat + 2) % period == 0) {
                                        facing = 2;
                                    } else {
                                        beat += 3;
                                        if (beat % period == 0) {
                                            facing = 1;
                                        } else {
                                            facing = 0;
                                        }
                                    }
                                    obj.facing = facing;
                                    // The turn effect starts only when the sprite's current facing
                                    // differs.
                                    effect = Sprite.getFacing(obj.sprite) != facing ? 30 : -1;
                                } else {
                                    effect = -1;
                                    facing = -1;
                                }
                            } else {
                                effect = -1;
                                facing = -1;
                            }
                            int animation;
                            if (obj.beatReached) {
                                // The launch overrides any facing chosen above and resets it to 0.
                                // The flag is cleared either way, so each set flag launches at
                                // most once.
                                if (obj.fallSpeed == 0) {
                                    applyImpulse(index, 0, launchSpeed, 0, 0);
                                    obj.facing = 0;
                                    facing = obj.facing;
                                    animation = 4;
                                } else {
                                    animation = -1;
                                }
                                obj.beatReached = false;
                            } else {
                                animation = -1;
                            }
                            if (animation != -1) {
                                Sprite.playAnimation(obj.sprite, animation, 30);
                                for (int s = 0; s < obj.extraSpriteCount; s++) {
                                    Sprite.playAnimation(obj.extraSprites[s], animation, 30);
                                }
                            }
                            if (effect != -1) {
                                Sprite.startEffect(obj.sprite, effect);
                                for (int s = 0; s < obj.extraSpriteCount; s++) {
                                    Sprite.startEffect(obj.extraSprites[s], effect);
                                }
                            }
                            if (facing != -1) {
                                Sprite.setFacing(obj.sprite, facing, 20);
                                for (int s = 0; s < obj.extraSpriteCount; s++) {
                                    Sprite.setFacing(obj.extraSprites[s], facing, 20);
                                }
                            }
                            if (obj.targetY - 1048576 < obj.fallLimit) {
                                if ((debugFlags & 0x10) != 0) {}
                                // This sets targetY to exactly fallLimit + 16 px (1048576 = 16 <<
                                // 16).
                                obj.targetY += obj.fallLimit - obj.targetY + 1048576;
                            }
                            int baseVelX = obj.velX << 1;
                            int baseVelY = obj.velY << 1;
                            // The spring adds 10% of the distance to target. Example: 100 px off
                            // (6553600) gives 655360 << 4 / 1000 = 10485, times a 33 ms frame is
                            // 346005.
                            int velX = baseVelX + ((obj.targetX - obj.posX) * 10 / 100 << 4) / 1000 * GameScreen.frameTime;
                            int velY = baseVelY + ((obj.targetY - obj.posY) * 10 / 100 << 4) / 1000 * GameScreen.frameTime;
                            obj.timeAccumulator += GameScreen.frameTime;
                            // Damping applied once per 100 ms
                            while (obj.timeAccumulator > 100) {
                                velY = velY * 87 / 100;
                                velX = velX * 74 / 100;
                                obj.timeAccumulator -= 100;
                            }
                            if (velX > 65536) {
                                velX = 65536;
                            } else if (velX < -65536) {
                                velX = -65536;
                            }
                            if (velY > 65536) {
                                velY = 65536;
                            } else if (velY < -65536) {
                                velY = -65536;
                            }
                            obj.velX = velX;
                            obj.velY = velY;
                            int oldX = obj.posX;
                            // velX is capped at ±65536, so velX << 4 is at most 1048576 and the
                            // move is at most 16 px per second. frameTime must stay below 2048 ms,
                            // or the product overflows int.
                            obj.posX = (velX << 4) * GameScreen.frameTime / 1000 + oldX;
                            if (obj.fallSpeed == 0) {
                                int oldY = obj.posY;
                                obj.posY = (velY << 4) * GameScreen.frameTime / 1000 + oldY;
                            } else {
                                obj.posY += obj.fallSpeed * GameScreen.frameTime / 1000;
                            }
                            // Leaving the bounds only redirects the target, and only when the
                            // target lies further out. The position itself is not clamped.
                            if (obj.posX + obj.maxX > Actor.rightBound && obj.targetX > obj.posX) {
                                obj.targetX = Actor.rightBound - obj.maxX;
                            }
                            if (obj.posX + obj.minX < Actor.leftBound && obj.targetX < obj.posX) {
                                obj.targetX = Actor.leftBound - obj.minX;
                            }
                            Sprite.setPosition(obj.sprite, obj.posX >> 16, obj.posY >> 16);
                            if (obj.extraSpriteCount > 0) {
                                for (int s = 0; s < obj.extraSpriteCount; s++) {
                                    // The shift applies to the whole sum. Each extra sprite sits
                                    // extraOffsets[s] * 37 px (2424832 = 37 << 16) to the side.
                                    Sprite.setPosition(obj.extraSprites[s], obj.posX + obj.extraOffsets[s] * 2424832 >> 16, obj.posY >> 16);
                                }
                            } else if (obj.autoTrigger) {
                                activateObject(index);
                            }
                        }
                    } else if (obj.type == 1) {
                        GameObject partner = objects[obj.partnerIndex];
                        int midY = obj.posY + partner.posY >> 1;
                        // Only the lower-indexed object of a pair sets both targets, so the pair
                        // is balanced once per frame. The two targets always add up to 2 * midY.
                        if (obj.partnerIndex > index) {
                            int spread;
                            if (obj.nodeCount != 0 && partner.nodeCount != 0) {
                                // Each node of difference spreads the pair by 6 px (393216 = 6 <<
                                // 16). If only one side has nodes, the spread is the whole midY,
                                // which the clamp below then cuts back to minY.
                                spread = (obj.nodeCount - partner.nodeCount) * 393216;
                            } else if (obj.nodeCount == 0 && partner.nodeCount == 0) {
                                spread = 0;
                            } else if (obj.nodeCount == 0) {
                                spread = -midY;
                            } else {
                                spread = midY;
                            }
                            if (midY + spread < minY) {
                                spread = minY - midY;
                            } else if (midY - spread < minY) {
                                spread = midY - minY;
                            }
                            obj.targetY = midY + spread;
                            partner.targetY = midY - spread;
                        }
                        // Unlike type 0, velocity is not doubled here, and the cap is ±8.0
                        // (524288).
                        int velY = obj.velY + ((obj.targetY - obj.posY) * 10 / 100 << 4) / 1000 * GameScreen.frameTime;
                        obj.timeAccumulator += GameScreen.frameTime;
                        while (obj.timeAccumulator > 100) {
                            velY = velY * 87 / 100;
                            obj.timeAccumulator -= 100;
                        }
                        if (velY > 524288) {
                            velY = 524288;
                        } else if (velY < -524288) {
                            velY = -524288;
                        }
                        obj.velY = velY;
                        int oldY = obj.posY;
                        obj.posY = (velY << 4) / 1000 * GameScreen.frameTime + oldY;
                        if (obj.posY < minY) {
                            obj.posY = minY;
                            obj.targetY = obj.posY;
                            obj.velY = 0;
                            // The partner is mirrored about midY so the pair keeps its midpoint
                            // while this object is pinned at minY.
                            partner.posY = (midY << 1) - minY;
                            partner.targetY = partner.posY;
                            partner.velY = 0;
                        }
                        // The sprite is drawn 18 px above the object's position.
                        Sprite.setPosition(obj.sprite, obj.posX >> 16, (obj.posY >> 16) - 18);
                    } else if (obj.type == 4) {
                        if (obj.posX + obj.maxX > Actor.rightBound || obj.posX + obj.minX < Actor.leftBound) {
                            keepInBounds(obj);
                        }
                        if (obj.hit) {
                            handleHit(obj);
                        } else {
                            obj.hitTime = 0;
                            if (obj.sprite != null) {
                                Sprite.setPosition(obj.sprite, obj.posX >> 16, obj.posY >> 16);
                            }
                        }
                        if (!obj.hit) {
                            obj.angle += GameScreen.frameTime * 92160 / obj.rotationPeriod;
                        }
                        // hit is cleared every frame, so a hit must be reported again each frame
                        // to keep handleHit running.
                        obj.hit = false;
                        if (obj.nodeCount == 1 && obj.linkedActor != null) {
                            removeObject(index, false);
                        }
                    } else if (obj.type == 16) {
                        if (obj.posX + obj.maxX > Actor.rightBound || obj.posX + obj.minX < Actor.leftBound) {
                            keepInBounds(obj);
                        }
                        if (obj.hit) {
                            handleHit(obj);
                        } else {
                            int dt = GameScreen.frameTime;
                            obj.hitTime = 0;
                            // spinMode 0 and 2 spin forward and 1 spins backward. Any other mode
                            // still repositions on the orbit without turning.
                            if (obj.spinMode != 2 && obj.spinMode != 0) {
                                if (obj.spinMode == 1) {
                                    obj.orbitAngle -= dt * 92160 / obj.rotationPeriod;
                                    obj.angle -= dt * 92160 / obj.rotationPeriod;
                                }
                            } else {
                                obj.orbitAngle += dt * 92160 / obj.rotationPeriod;
                                int oldAngle = obj.angle;
                                obj.angle = dt * 92160 / obj.rotationPeriod + oldAngle;
                            }
                            // Wrapping like this holds only while the angle is above -92160. One
                            // frame's step must stay under a full turn.
                            obj.orbitAngle = (obj.orbitAngle + 92160) % 92160;
                            obj.angle = (obj.angle + 92160) % 92160;
                            // Circle around the orbit centre
                            obj.posX = (obj.orbitCenterX >> 16) + (obj.orbitRadius * sin(obj.orbitAngle / 360) + 128 >> 8) << 16;
                            int centerY = obj.orbitCenterY >> 16;
                            int radius = obj.orbitRadius;
                            int orbitDegrees = obj.orbitAngle / 360;
                            obj.posY = centerY + (radius * sin(QUARTER_TURN - orbitDegrees) + 128 >> 8) << 16;
                            Sprite.setPosition(obj.sprite, obj.posX >> 16, obj.posY >> 16);
                        }
                        obj.hit = false;
                    } else if (obj.type == 21) {
                        // These moves are per frame, not scaled by frameTime. Rising is 9 px a
                        // frame (589824 = 9 << 16). Sinking happens only in gameState 9 once the
                        // cooldown has run out.
                        if (riseTimer == 0 && !frozen) {
                            if (obj.hit) {
                                obj.posY -= 589824;
                            } else if (obj.active && cooldown <= 0 && gameState == 9) {
                                obj.posY += tableValue(75, currentStage() + 13, 5) << 16;
                            }
                        } else if (riseTimer != 0) {
                            obj.posY -= 589824;
                        }
                    } else if (obj.type == 15) {
                        if (obj.hit) {
                            handleHit(obj);
                        } else {
                            obj.hitTime = 0;
                        }
                        obj.hit = false;
                    } else if (obj.type == 8) {
                        int step = obj.angularVelocity * GameScreen.frameTime / 1000;
                        // A blocked step kills the spin and leaves the angle where it is.
                        if (isRotationBlocked(index, step)) {
                            obj.angularVelocity = 0;
                        } else {
                            obj.angle = step + obj.angle;
                        }
                        obj.timeAccumulator += GameScreen.frameTime;
                        while (obj.timeAccumulator > 100) {
                            obj.angularVelocity = obj.angularVelocity * 95 / 100;
                            obj.timeAccumulator -= 100;
                        }
                        // This is removed at one node even without a linked actor, unlike type 4.
                        if (obj.nodeCount == 1) {
                            removeObject(index, false);
                        }
                    } else if (obj.type == 6) {
                        if (obj.nodeCount > 0) {
                            // Activation repeats every frame for as long as the object has nodes.
                            activateObject(index);
                        }
                    } else if (obj.type == 9) {
                        // Pendulum swinging around its sprite's anchor
                        obj.timeAccumulator += GameScreen.frameTime;
                        while (obj.timeAccumulator > 100) {
                            // Rest snap: the rounded angle is 0 and the speed is under one degree
                            // per second (256).
                            if (obj.angle + 128 >> 8 == 0 && Math.abs(obj.angularVelocity) < 256) {
                                obj.angle = 0;
                                obj.angularVelocity = 0;
                            }
                            // Angles past half a turn count as negative, so the pull always points
                            // back toward 0. Each 100 ms step also removes 3% of the speed.
                            if (obj.angle < 180 << 8) {
                                obj.angularVelocity = (obj.angularVelocity - (obj.angle >> 1)) * 97 / 100;
                            } else {
                                obj.angularVelocity = (obj.angularVelocity + (92160 - obj.angle >> 1)) * 97 / 100;
                            }
                            obj.timeAccumulator -= 100;
                        }
                        obj.angle = obj.angularVelocity * GameScreen.frameTime / 1000 + obj.angle;
                        int degrees = obj.angle / 360;
                        // The sine table's 8 fractional bits become 16.16 with << 8. At angle 0
                        // the offset is (-ropeLength, 0) px from the anchor.
                        int offsetX = -sin(QUARTER_TURN - degrees) * obj.ropeLength;
                        int offsetY = sin(degrees) * obj.ropeLength;
                        moveObject(index, (offsetX << 8) + (obj.sprite.anchorX << 16), (offsetY << 8) + (obj.sprite.anchorY << 16));
                    } else if (obj.type == 11) {
                        // Object hanging on an elastic rope
                        GameObject tethered = objects[index];
                        tethered.posX += tethered.velX * GameScreen.frameTime / 1000;
                        tethered.posY += tethered.velY * GameScreen.frameTime / 1000;
                        tethered.angle += tethered.angularVelocity * GameScreen.frameTime / 1000;
                        // Here velocities are 16.16 px per second, and gravity adds 300 px/s²
                        // (19660800 = 300 << 16).
                        tethered.velY += 19660800 * GameScreen.frameTime / 1000;
                        int dx = (tethered.posX >> 16) - tethered.sprite.anchorX;
                        int dy = (tethered.posY >> 16) - tethered.sprite.anchorY;
                        int distance = isqrt(dx * dx + dy * dy);
                        tethered.stretch = distance - tethered.ropeLength;
                        // The rope only pulls when stretched; a slack rope leaves the object in
                        // free fall. The turn grows with the stretch.
                        if (tethered.stretch > 0) {
                            int dirX = (dx << 16) / distance;
                            int dirY = (dy << 16) / distance;
                            tethered.velX -= dirX * tethered.stretch * 80 / 1000 * GameScreen.frameTime;
                            tethered.velY -= dirY * tethered.stretch * 80 / 1000 * GameScreen.frameTime;
                            int turn = angleDelta(angleOf(dx, dy) - QUARTER_TURN, tethered.angle / 360);
                            int oldAngularVelocity = tethered.angularVelocity;
                            tethered.angularVelocity = turn * 180 * tethered.stretch * GameScreen.frameTime / 1000 + oldAngularVelocity;
                        }
                        tethered.timeAccumulator += GameScreen.frameTime;
                        while (tethered.timeAccumulator > 100) {
                            tethered.velX = tethered.velX * 95 / 100;
                            tethered.velY = tethered.velY * 95 / 100;
                            tethered.angularVelocity = tethered.angularVelocity * 90 / 100;
                            tethered.timeAccumulator -= 100;
                        }
                        updateTethered(tethered);
                    } else if (obj.type == 24) {
                        // The fall is 148 px/s (9699328 = 148 << 16), capped at 16.5 px per frame
                        // (1081344).
                        int fall = Math.min(9699328 * GameScreen.frameTime / 1000, 1081344);
                        moveObject(index, obj.posX, fall + obj.posY);
                        if (obj.posY >> 16 > bottomY) {
                            removeObject(index, false);
                        }
                    } else {
                        int type = obj.type;
                        if (type == 13 || type == 19 || type == 20) {
                            obj.angle = obj.angularVelocity * GameScreen.frameTime / 1000 + obj.angle;
                            obj.timeAccumulator += GameScreen.frameTime;
                            while (obj.timeAccumulator > 100) {
                                obj.angularVelocity = obj.angularVelocity * 80 / 100;
                                obj.timeAccumulator -= 100;
                            }
                            // The move uses the velocity from before friction, doubled, so
                            // friction takes effect from the next frame.
                            int moveX = obj.velX << 1;
                            int moveY = obj.velY << 1;
                            if (obj.velX != 0 || obj.velY != 0) {
                                int dragX = -obj.frictionX * 50;
                                int dragY = -obj.frictionY * 50;
                                int oldVelX = obj.velX;
                                int newVelX = dragX * GameScreen.frameTime / 1000 + oldVelX;
                                int oldVelY = obj.velY;
                                int newVelY = dragY * GameScreen.frameTime / 1000 + oldVelY;
                                // Friction stops the object instead of reversing its direction
                                if (obj.velX != 0 && (obj.velX ^ newVelX) >= 0) {
                                    obj.velX = newVelX;
                                } else {
                                    obj.velX = 0;
                                }
                                if (obj.velY != 0 && (obj.velY ^ newVelY) >= 0) {
                                    obj.velY = newVelY;
                                } else {
                                    obj.velY = 0;
                                }
                            }
                            int oldX = obj.posX;
                            obj.posX = moveX * GameScreen.frameTime / 1000 + oldX;
                            if (obj.fallSpeed == 0) {
                                obj.posY += moveY * GameScreen.frameTime / 1000;
                            } else {
                                obj.posY += (moveY + obj.fallSpeed) * GameScreen.frameTime / 1000;
                            }
                            if (obj.posX + obj.maxX > Actor.rightBound && obj.velX > 0) {
                                // Friction flips along with the velocity so that it keeps opposing
                                // the motion.
                                obj.velX = -obj.velX;
                                obj.frictionX = -obj.frictionX;
                            }
                            if (obj.posX + obj.minX < Actor.leftBound && obj.velX < 0) {
                                obj.velX = -obj.velX;
                                obj.frictionX = -obj.frictionX;
                            }
                            // Only the top edge (y) bounces vertically; there is no bottom bounce.
                            if (obj.posY + obj.minY < y << 16 && obj.velY < 0) {
                                obj.velY = -obj.velY;
                                obj.frictionY = -obj.frictionY;
                            }
                            int spriteOffsetY;
                            int removeAtNodes;
                            // Type 19 draws 18 px lower and goes at 0 nodes; the others go at 1
                            // node once linked to an actor.
                            if (obj.type == 19) {
                                spriteOffsetY = 18;
                                removeAtNodes = 0;
                            } else {
                                spriteOffsetY = 0;
                                removeAtNodes = 1;
                            }
                            Sprite.setPosition(obj.sprite, obj.posX >> 16, spriteOffsetY + (obj.posY >> 16));
                            if (obj.nodeCount == removeAtNodes && obj.linkedActor != null) {
                                removeObject(index, false);
                            }
                        } else if (obj.type == 18) {
                            int moveX = obj.velX << 1;
                            int moveY = obj.velY << 1;
                            if (obj.velX != 0 || obj.velY != 0) {
                                int dragX = -obj.frictionX * 50;
                                int dragY = -obj.frictionY * 50;
                                int oldVelX = obj.velX;
                                int newVelX = dragX * GameScreen.frameTime / 1000 + oldVelX;
                                int oldVelY = obj.velY;
                                int newVelY = dragY * GameScreen.frameTime / 1000 + oldVelY;
                                if (obj.velX != 0 && (obj.velX ^ newVelX) >= 0) {
                                    obj.velX = newVelX;
                                } else {
                                    obj.velX = 0;
                                }
                                if (obj.velY != 0 && (obj.velY ^ newVelY) >= 0) {
                                    obj.velY = newVelY;
                                } else {
                                    obj.velY = 0;
                                }
                            }
                            int oldX = obj.posX;
                            obj.posX = moveX * GameScreen.frameTime / 1000 + oldX;
                            obj.posY += moveY * GameScreen.frameTime / 1000;
                            if (obj.posX + obj.maxX > Actor.rightBound && obj.velX > 0) {
                                obj.velX = -obj.velX;
                                obj.frictionX = -obj.frictionX;
                            }
                            if (obj.posX + obj.minX < Actor.leftBound && obj.velX < 0) {
                                obj.velX = -obj.velX;
                                obj.frictionX = -obj.frictionX;
                            }
                            if (obj.posY + obj.minY < y << 16 && obj.velY < 0) {
                                obj.velY = -obj.velY;
                                obj.frictionY = -obj.frictionY;
                            }
                            Sprite.setPosition(obj.sprite, obj.posX >> 16, obj.posY >> 16);
                            if (obj.armed) {
                                obj.fuseTimer -= GameScreen.frameTime;
                                if (obj.fuseTimer < 0) {
                                    explodeAt(obj.posX, obj.posY, 90);
                                    Actor.setState(obj.linkedActor, 14);
                                    // This removes the linked actor's object, not this slot.
                                    removeObject(obj.linkedActor.index, false);
                                }
                            } else if (obj.fuseTimer > 0) {
                                obj.fuseTimer -= GameScreen.frameTime;
                                // The fuse clamps to 0, so animation 58 starts only once.
                                if (obj.fuseTimer <= 0) {
                                    obj.fuseTimer = 0;
                                    Sprite.playAnimation(obj.sprite, 58, 20);
                                }
                            }
                        }
                    }
                    // Every active type ends with its angle wrapped and the table sine and cosine
                    // cached for it.
                    obj.angle = (obj.angle + 92160) % 92160;
                    int degrees = obj.angle / 360;
                    obj.cos = sin(QUARTER_TURN - degrees);
                    obj.sin = sin(obj.angle / 360);
                }
                // This check runs even for inactive slots, so any slot left with zero nodes is
                // removed every frame unless it is type 25.
                if (obj.nodeCount == 0 && obj.type != 25) {
                    removeObject(index, true);
                }
                // These are recorded after all movement and removal, so next frame's nodeChange
                // and beat comparison measure exactly one frame's difference. A paused frame skips
                // this, so a pause lets the change build up and it all lands on the first frame
                // after.
                obj.previousNodeCount = obj.nodeCount;
                obj.previousBeat = obj.beat;
            }
        }
    }

    private static void showFirstReward(int value) {
        if ((debugFlags & 0x10) != 0) {}
        // Hidden rewards leave firstReward unchanged. showSecondReward has no such check.
        if (!rewardsHidden) {
            GameScreen.firstReward = value;
            Sprite effect = Sprite.create(Actor.spriteBank, 0, rewardX, rewardY - 76, 0, 400, 10, 1, 49);
            if (effect != null) {
                effect.layer = 48;
                effect.loopCount = 3;
            }
            // effectState is set even when no effect sprite could be created.
            effectState = 4;
        }
    }

    // Recomputes each object's bounding box relative to its position from its nodes
    public static final void computeBounds() {
        for (int index = 0; index < 80; index++) {
            GameObject obj = objects[index];
            obj.minX = 0;
            obj.minY = 0;
            obj.maxX = 0;
            obj.maxY = 0;
            // The box starts at 0 and so always contains the object's own position. With no nodes
            // it stays all zero. The else-if is enough because min ≤ 0 ≤ max throughout.
            for (int n = obj.nodeCount - 1; n >= 0; n--) {
                int dx = obj.nodes[n].fixedX - obj.posX;
                int dy = obj.nodes[n].fixedY - obj.posY;
                if (dx < obj.minX) {
                    obj.minX = dx;
                } else if (dx > obj.maxX) {
                    obj.maxX = dx;
                }
                if (dy < obj.minY) {
                    obj.minY = dy;
                } else if (dy > obj.maxY) {
                    obj.maxY = dy;
                }
            }
        }
    }

    private static void showSecondReward(int value) {
        GameScreen.secondReward = value;
        // This effect appears 62 px right of and 30 px below the first reward effect.
        Sprite effect = Sprite.create(Actor.spriteBank, 0, rewardX + 62, rewardY + 30 - 76, 0, 400, 10, 1, 49);
        if (effect != null) {
            effect.layer = 48;
            effect.loopCount = 3;
        }
        effectState = 4;
    }

    /**
     * Returns the last index (inclusive) covered by segmentSizes[0] plus the object's segments.
     * segmentSizes needs segmentCount + 1 entries. Example: {4, 3, 5} with 2 segments gives 11.
     */
    private static int endOffset(int objectIndex) {
        int total = segmentSizes[0];
        for (int s = 0; s < objects[objectIndex].segmentCount; s++) {
            total += segmentSizes[s + 1];
        }
        return total - 1;
    }
}
