package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.core.storage.RecordStore;
import app.core.storage.RecordStoreException;
import app.core.ui.BaseCanvas;
import app.lcdui.Graphics;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
	private static int readPos;
	private static int stageCleared;
	private static int gameState;
	private static int baseY;
	public static int gameMode;
	private static int[][] cellTimers;
	private static int selectedIndex;
	public static boolean isChallange;
	private static byte[] entryFlags2;
	private static byte[] entryFlags;
	private static byte[] entryIndex3;
	private static int[][] zoneEntries;
	private static int[][] linkEntries;
	private static int[][] stageTriggers;
	private static int[][] eventEntries;
	private static byte[][] colorTable3;
	private static int activeEntry;
	public static int currentLayer;
	static boolean fastPath;
	static int viewW;
	static int viewH;
	static int clipW;
	static int clipH;
	private static RecordStore connection;
	public static int offsetY;
	static int flagBits2;
	static int[][] menuTable;
	private static int[] levelInfo;
	private static int resourceId;
	private static int connectionId;
	private static int widthPercent;
	private static int heightPercent;
	private static int boundsHeight;
	private static int boundsWidth;
	private static int boundsX;
	private static int boundsY;
	static LevelData[] bunches;
	private static byte[][] adjacency;
	private static boolean hasTarget;
	static boolean[] buttonStates;
	private static boolean[] collectedFlags;
	private static boolean[] batUnlocked;
	private static byte batSkillPoints;
	public static int debugFlags;

	/**
	 * Quicksort by posY, ascending, over the inclusive range startIdx..endIdx. It recurses on the
	 * left part and loops on the right to keep the stack shallow. No entry may be null.
	 */
	private static void sortByDepth(Sprite[] entities, int startIdx, int endIdx) {
		while (true) {
			Sprite ref = entities[(startIdx + endIdx) / 2];
			int upper = endIdx;
			int lower = startIdx;
			while (lower <= upper) {
				while (entities[lower].posY < ref.posY)
					++lower;
				while (entities[upper].posY > ref.posY)
					--upper;
				if (lower <= upper) {
					Sprite temp = entities[lower];
					entities[lower] = entities[upper];
					entities[upper] = temp;
					++lower;
					--upper;
				}
			}
			if (startIdx < lower - 1)
				sortByDepth(entities, startIdx, lower - 1);
			if (lower >= endIdx)
				return;
			startIdx = lower;
		}
	}

	private static boolean inBounds(int x, int y, int left, int top, int width, int height) {
		// The bounds are strict, so points on an edge count as outside.
		return x > 0 && x < width + 0 && y > top && y < top + height;
	}

	private static boolean isSelectable(Bubble bubble, int dir) {
		// Type 39 and roof bubbles are never selectable.
		if (bubble.type != 39 && !Bubble.isRoofType(bubble))
		{
			// when vertical mode
			if (bubble.slot > -1 && bunches[bubble.slot].offsetX == 25) {
				boolean blueRed = false;
                if (bubble.slot > -1 && bubble.type != 39) {
                    int layer = bunches[bubble.slot].layerW;
                    byte kind = colorTable3[layer][bunches[bubble.slot].keyPressed];
                    if (bubble.slot != -1 && (bubble.flags & 0x400000) != 0) {
                        if (bubble.isOnScreen(dir, false)) {
                            if (dir == 3 && kind == 2 || dir == 0 && kind == 2)
                                blueRed = true;
                            else if (dir == 3 && kind == 2 || dir == 0 && kind == 0)
                                blueRed = true;
                        }
                    }
                }
				return blueRed;
			}
			else {
				return bubble.slot != -1 && dir > -1
                    && bubble.neighbours[dir] == null && bubble.isOnScreen(dir, false);
			}
		}
		else
			return false;
	}

	private static boolean canAim(Bubble bubble, int dir, boolean aimed) {
		boolean target = false;
		
		if (aimed) {
			if (bubble.slot > -1 && bunches[bubble.slot].offsetX == 25) {
				target = true;
			} else {
				boolean aimable = false;
				
                if (bubble.slot != -1 && dir > -1 && bubble.neighbours[dir] == null) {
                    // With a target, only bubbles flagged 0x4000 or 0x10 can be aimed at; without
                    // one, only bubbles with neither flag.
                    if ((hasTarget && ((bubble.flags & 0x4000) != 0 || (bubble.flags & 0x10) != 0))
                            || (!hasTarget && (bubble.flags & 0x4000) == 0 && (bubble.flags & 0x10) == 0))
                    {
                        // In game mode 2, bubbles with anchorY 0 are excluded.
                        if (gameMode != 2 || bubble.anchorY != 0)
							if (isNotSpecialKey(bubble.type) && !Bubble.isRoofType(bubble))
								aimable = true;
					}
				}
				target = aimable;
			}
		}
		else if (!(bubble.slot > -1 && bunches[bubble.slot].offsetX == 25)) {
			target = bubble.slot != -1 && dir > -1 && bubble.neighbours[dir] == null && bubble.isOnScreen(dir, false)
					&& (bubble.flags & 0x4000) == 0 && (bubble.flags & 0x10) == 0 && bubble.isActive()
					&& (gameMode != 2 || bubble.anchorY != 0);
		}
		else {
			target = isTargetable(bubble, dir);
		}
		return target;
	}

	private static boolean isStageMatch(int[] values) {
        return matchQuad(values[0], values[1], values[2], values[3]);
    }

    /**
     * This decrements every entry of rows and cols in place, so the arrays come back 0-based and a
     * second call would shift them again. It is true when the timers sum to 3 per cell, e.g. 6 for
     * two cells.
     */
    private static boolean allMatched(int[] rows, int[] cols) {
        int sum = 0;
        for (int i = 0; i < rows.length; i++) {
            --rows[i];
            --cols[i];
            sum += cellTimers[rows[i]][cols[i]];
        }
        return sum == rows.length * 3;
    }

	private static byte[] loadKeyedResource(String resourceName, String key) {
		// A null or empty key means the record is returned without decryption.
		return readDecryptedBytes(resourceName, !"".equals(key) && key != null ? key.getBytes() : null);
	}

	/** Reads the first record of the store; when a key is given, XXTEA-decrypts it. */
	private static byte[] readDecryptedBytes(String resourceName, byte[] key) {
		byte[] data = null;

		try {
			loadAsset(resourceName);

			// Record IDs start at 1, so this reads the first record. An empty store or a
			// RecordStoreException leaves data null.
			if (connection.getNumRecords() > 0)
				data = connection.getRecord(1);
			else
				data = null;
		} catch (RecordStoreException ex) {
		}

		if (key != null && data != null && data.length != 0) {
			int[] words = toWords(data, false, null);

			int[] keyWords = toWords(key, false, null);
			int last = words.length - 1;

			// XXTEA needs at least two words, so data shorter than 5 bytes skips the cipher but is
			// still unpacked with a length word below.
			if (last >= 1) {
				// Keys shorter than 16 bytes are zero-padded to four words, and only the first
				// four words are ever indexed.
				if (keyWords.length < 4) {
					int[] padded = new int[4];

					System.arraycopy(keyWords, 0, padded, 0, keyWords.length);
					keyWords = padded;
				}

				int y = words[0];

				// XXTEA decryption with the standard delta -1640531527 (0x9E3779B9): rounds = 6 +
				// 52 / wordCount, e.g. 8 words give 12 rounds, and sum starts at rounds * delta
				// and counts down to 0.
				for (int sum = (6 + 52 / (last + 1)) * -1640531527; sum != 0; sum -= -1640531527) {
					int e = sum >>> 2 & 3;
					int p;

					for (p = last; p > 0; p--) {
						int z = words[p - 1];
						y = words[p] - ((y ^ sum) + (z ^ keyWords[p & 3 ^ e]) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
						words[p] = y;
					}

					int z = words[last];
					y = words[0] - ((keyWords[p & 3 ^ e] ^ z) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
					words[0] = y;
				}
			}
			// The decrypted last word holds the real byte count; if it exceeds the buffer, toBytes
			// returns null.
			data = toBytes(words, true, null);
		}
		// Runs on every path, including after a swallowed exception, so the store is always
		// closed.
		closeConnection();
		return data;
	}

	/** Unpacks little-endian ints to bytes; with withLength, the last int gives the byte count. */
	private static byte[] toBytes(int[] words, boolean withLength, byte[] unused) {
		int length = words.length << 2;

		if (withLength) {
			int stored = words[words.length - 1];

			if (stored > length) {
				return null;
			}
			length = stored;
		}
		byte[] bytes = new byte[length];
		int i = 0;

		while (i < length) {
			// Byte i comes from bits (i & 3) * 8 of word i / 4, which is little-endian.
			bytes[i] = (byte) (words[i >>> 2] >>> ((i & 3) << 3));
			++i;
		}
		return bytes;
	}

	/**
	 * Scales, clips and blends a pixel array according to the current effect flags.
	 * When draw is set, the result is drawn in chunks and null is returned.
	 */
	static final int[] renderFrame(Graphics g, int[] pixels, int x, int y, int w, int h, int renderFlags,
			boolean fastPath, boolean scaledRflColor, boolean draw) {
		GameScreen.fastPath = fastPath;
		viewW = w;
		viewH = h;
		clipW = w;
		clipH = h;

		int[] source;
		if ((flagBits2 & 0x5600) != 0) {
			// Flag 4 rotates the image, so width and height swap before the transform.
			if ((renderFlags & 4) != 0) {
				viewW = h;
				viewH = w;
				w = viewW;
				h = viewH;
			}
			source = Frame.transform(pixels, w, h, renderFlags, null);
		} else {
			source = pixels;
		}
		int[] buffer = Frame.getBuffer(source, w, h);
		int[] result;

		if ((flagBits2 & 0x2000) != 0) {
			int mode = menuTable[13][0];
			if (mode == 1) {
				scaledRflColor = false;
			} else if (mode == 2) {
				scaledRflColor = true;
			}

			int scaleX = getItemWidth();
			int scaleY = getItemHeight();
			int alpha = menuTable[13][2];

			// Without rotation, the flip bit is taken out of the transform and applied while
			// sampling below.
			int withoutFlip = renderFlags & ~1;
			int flip;
			// when rotated, the flip stays in the transform
			if ((renderFlags & 4) != 0) {
				flip = 0;
			} else {
				flip = renderFlags;
				renderFlags = withoutFlip;
			}

			if (renderFlags != 0) {
				if ((renderFlags & 4) != 0) {
					viewW = h;
					viewH = w;
					w = viewW;
					h = viewH;
				}
				source = Frame.transform(source, w, h, renderFlags, null);
				buffer = Frame.getBuffer(source, w, h);
			}

			// The scaled size rounds up, e.g. w 10 at 55% gives 5.5, so 6.
			int scaledW = (scaleX * w % 100 != 0 ? 1 : 0) + w * scaleX / 100;
			int scaledH = h * scaleY / 100 + (scaleY * h % 100 != 0 ? 1 : 0);
			clipW = scaledW;
			clipH = scaledH;

			if (scaledW > 0 && scaledH > 0) {
				// 8.8 fixed-point source steps
				int stepX = (w << 8) / scaledW;
				int stepY = (h << 8) / scaledH;

				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipWidth = g.getClipWidth();
				int clipHeight = g.getClipHeight();

				int visibleW;
				int skipLeft;
				if (x < clipX) {
					visibleW = scaledW - (clipX - x);
					if (visibleW <= 0) {
						return null;
					}
					skipLeft = clipX - x;
					x = clipX;
				} else {
					visibleW = scaledW;
					skipLeft = 0;
				}

				int skipTop;
				if (y < clipY) {
					scaledH -= clipY - y;
					if (scaledH <= 0) {
						return null;
					}
					skipTop = clipY - y;
					y = clipY;
				} else {
					skipTop = 0;
				}

				int endX;
				if (x + visibleW > clipX + clipWidth) {
					visibleW = clipX + clipWidth - x;
					if (visibleW <= 0) {
						return null;
					}
					endX = skipLeft + visibleW;
				} else {
					endX = scaledW;
				}

				if (y + scaledH > clipY + clipHeight) {
					scaledH = clipY + clipHeight - y;
					if (scaledH <= 0) {
						return null;
					}
				}

				// The buffer must hold at least one visible row, or nothing is rendered.
				int rowsPerChunk = buffer.length / visibleW;
				if (rowsPerChunk <= 0) {
					result = null;
				} else {
					if (alpha < 0) {
						// filled bottom-up, from the last pixel backwards
						int chunkSize = rowsPerChunk * visibleW;
						int srcX;
						if ((flip & 1) != 0) {
							srcX = (scaledW - endX) * stepX;
						} else {
							srcX = (endX - 1) * stepX;
							stepX = -stepX;
						}

						// The first chunk filled is the remainder at the bottom, so later chunks
						// are full. For example, 10 rows with 4 per chunk fill 2, then 4, then 4.
						int chunkRows = scaledH - scaledH / rowsPerChunk * rowsPerChunk;
						if (chunkRows == 0) {
							chunkRows = rowsPerChunk;
						}
						int drawY = y + scaledH - chunkRows;
						int srcY = (skipTop + scaledH) * stepY;
						int dst = chunkRows * visibleW;
						int rowsLeft = chunkRows;

						while (true) {
							scaledH--;
							if (scaledH < 0) {
								break;
							}
							srcY -= stepY;
							int src = ((srcY >> 8) * w << 8) + srcX;
							int col = endX;
							while (true) {
								col--;
								if (col < skipLeft) {
									break;
								}
								dst--;
								buffer[dst] = source[src >> 8];
								src += stepX;
							}
							rowsLeft--;
							if (rowsLeft == 0) {
								if (draw) {
									drawRgb(g, buffer, 0, visibleW, x, drawY, visibleW, chunkRows, fastPath);
								}
								drawY -= rowsPerChunk;
								rowsLeft = rowsPerChunk;
								chunkRows = rowsPerChunk;
								dst = chunkSize;
							}
						}
					} else {
						int srcX;
						if ((flip & 1) != 0) {
							srcX = (scaledW - skipLeft - 1) * stepX;
							stepX = -stepX;
						} else {
							srcX = skipLeft * stepX;
						}

						int rowsLeft;
						if (!scaledRflColor && !fastPath) {
							int alphaBits = (alpha & 0xff) << 24;
							int dst = 0;
							int srcY = skipTop * stepY;
							rowsLeft = rowsPerChunk;
							for (int row = 0; row < scaledH; row++) {
								int rowStart = (srcY >> 8) * w;
								int col = 0;
								int src = srcX;
								while (col < visibleW) {
									buffer[dst] = source[(src >> 8) + rowStart] & 0xffffff | alphaBits;
									col++;
									src += stepX;
									dst++;
								}
								if (--rowsLeft == 0) {
									if (draw) {
										drawRgb(g, buffer, 0, visibleW, x, y, visibleW, rowsPerChunk, true);
									}
									y += rowsPerChunk;
									dst = 0;
									rowsLeft = rowsPerChunk;
								}
								srcY += stepY;
							}
						} else if (!scaledRflColor && fastPath) {
							// magenta and black are transparent
							int alphaBits = (alpha & 0xff) << 24;
							int dst = 0;
							int srcY = skipTop * stepY;
							rowsLeft = rowsPerChunk;
							for (int row = 0; row < scaledH; row++) {
								int rowStart = (srcY >> 8) * w;
								int col = 0;
								int src = srcX;
								while (col < visibleW) {
									int color = source[(src >> 8) + rowStart] & 0xffffff;
									if (color != 0xFF00FF && color != 0) {
										buffer[dst] = color | alphaBits;
										dst++;
									} else {
										buffer[dst++] = 0;
									}
									col++;
									src += stepX;
								}
								if (--rowsLeft == 0) {
									if (draw) {
										drawRgb(g, buffer, 0, visibleW, x, y, visibleW, rowsPerChunk, true);
									}
									y += rowsPerChunk;
									dst = 0;
									rowsLeft = rowsPerChunk;
								}
								srcY += stepY;
							}
						} else {
							// scale each pixel's own alpha
							int dst = 0;
							int srcY = skipTop * stepY;
							rowsLeft = rowsPerChunk;
							for (int row = 0; row < scaledH; row++) {
								int rowStart = (srcY >> 8) * w;
								int col = 0;
								int src = srcX;
								while (col < visibleW) {
									int index = (src >> 8) + rowStart;
									// The pixel's alpha is scaled by alpha / 256, e.g. 255 with
									// alpha 128 gives 127.
									int pixelAlpha = ((source[index] >>> 24) * alpha >> 8 & 0xff & 0xff) << 24;
									buffer[dst] = source[index] & 0xffffff | pixelAlpha;
									col++;
									src += stepX;
									dst++;
								}
								if (--rowsLeft == 0) {
									if (draw) {
										drawRgb(g, buffer, 0, visibleW, x, y, visibleW, rowsPerChunk, true);
									}
									y += rowsPerChunk;
									dst = 0;
									rowsLeft = rowsPerChunk;
								}
								srcY += stepY;
							}
						}
						// Flushes the last, partly filled chunk.
						if (draw && rowsLeft != rowsPerChunk) {
							drawRgb(g, buffer, 0, visibleW, x, y, visibleW, rowsPerChunk - rowsLeft, true);
						}
					}
					// When more than one chunk was filled, the returned buffer holds only the rows
					// written last.
					result = draw ? null : buffer;
				}
			} else {
				result = null;
			}
		} else if ((flagBits2 & 0x20000) == 0 && (flagBits2 & 0x10000) == 0 && (flagBits2 & 0x1000) != 0) {
			int mode = menuTable[12][0];
			// Mode 1 forces blending off and mode 2 forces it on; any other value keeps the
			// caller's choice.
			boolean blend = mode == 1 ? false : mode == 2 ? true : scaledRflColor;
			result = applyAlpha(source, buffer, w * h, menuTable[12][1], fastPath, blend);
		} else {
			result = null;
		}
		return result;
	}

	/** Packs bytes little-endian into ints; with withLength, the byte count is appended. */
	private static int[] toWords(byte[] bytes, boolean withLength, int[] unused) {
		int count;
		// Rounds up to whole words, e.g. 5 bytes give 2 words, plus one length word (value 5) when
		// withLength is set.
		if ((bytes.length & 0x3) == 0) {
			count = bytes.length >>> 2;
		}
		else {
			count = (bytes.length >>> 2) + 1;
		}

		int[] words;
		if (withLength) {
			words = new int[count + 1];
			words[count] = bytes.length;
		} else {
			words = new int[count];
		}
		
		int length = bytes.length;
		int i = 0;
		while (i < length) {
			words[i >>> 2] |= (bytes[i] & 0xFF) << ((i & 0x3) << 3);
			i++;
		}
		return words;
	}

	/** Copies pixels from in to out with the given alpha (clamped to 0-255). */
	private static final int[] applyAlpha(int[] in, int[] out, int pictureSize, int alpha, boolean flag3, boolean fastPath) {
		int l, k;
		// The alpha is clamped, e.g. 300 becomes 255 and -5 becomes 0.
		alpha = (alpha < 0 ? 0 : (alpha > 0xFF ? 0xFF : alpha));
		alpha &= 0xFF;

		// Fully transparent source pixels stay transparent; other pixels get their own alpha
		// scaled by alpha / 256.
		if (fastPath) {
			k = pictureSize;
			while (k > 0) {
				l = in[--k] >>> 24;
				if (l != 0) {
					out[k] = (l * alpha >> 8 & 0xFF) << 24 | in[k] & 0xFFFFFF;
				}
				else out[k] = 0;
			}
		} else if (flag3) {
			alpha = alpha << 24;
			k = pictureSize;
			while (k > 0) {
				l = in[--k];
				// Any pixel with nonzero alpha takes the fixed alpha; fully transparent pixels
				// stay 0.
				if ((l & 0xFF000000) != 0) out[k] = in[k] & 0xFFFFFF | alpha;
				else out[k] = 0;
			}
		} else {
			alpha = alpha << 24;
			k = pictureSize;
			while (k > 0) out[--k] = in[k] & 0xFFFFFF | alpha;
		}

		// Side effect: the static fastPath flag is left true after every call.
		GameScreen.fastPath = true;
		return out;
	}
	
	private static boolean[] buildModuleFlags(byte[] listOfEntities) {
		// An empty array yields null.
		if (listOfEntities.length <= 0)
			return null;

		if ((debugFlags & 0x10) != 0) {
			new StringBuffer().append("CreateBoolArrayOfUsedModules (spriteMMData.length): ")
					.append(listOfEntities.length).toString();
		}
		// The module count is the first short of the final 4-byte entry.
		int moduleCount = (listOfEntities[listOfEntities.length - 4] & 0xFF) + ((listOfEntities[listOfEntities.length - 3] & 0xFF) << 8);

		boolean[] listOfModules = new boolean[moduleCount + 2];
		boolean[] referenced = new boolean[moduleCount + 2];

		if ((debugFlags & 0x10) != 0) {
			new StringBuffer().append("CreateBoolArrayOfUsedModules (listOfModules.length): ")
					.append(listOfModules.length).toString();
		}
		for (int i = 0; i < listOfModules.length; i++) {
			listOfModules[i] = false;
			referenced[i] = false;
		}
		if ((debugFlags & 0x10) != 0) {
		}
		// each 4-byte entry holds two little-endian shorts
		int entryCount = listOfEntities.length >> 2;
		int entry = 0;
		int pos = 0;
		while (entry < entryCount) {
			int first = (listOfEntities[pos] & 0xFF) + ((listOfEntities[pos + 1] & 0xFF) << 8);
			int second = (listOfEntities[pos + 2] & 0xFF) + ((listOfEntities[pos + 3] & 0xFF) << 8);

			// Every value must be below moduleCount + 2, or the array index is out of bounds.
			listOfModules[second] = true;
			referenced[first] = true;
			entry++;
			pos += 4;
		}
		if ((debugFlags & 0x10) != 0) {
		}
		// A module is marked used when some entry lists it second or no entry lists it first.
		for (int i = 0; i < listOfModules.length; i++) {
			if (!referenced[i]) {
				listOfModules[i] = true;
			}
		}
		if ((debugFlags & 0x10) != 0) {
			new StringBuffer().append("RETURN CreateBoolArrayOfUsedModules (listOfModules.length): ")
					.append(listOfModules.length).toString();
		}
		return listOfModules;
	}

	private static int countMatches(int value) {
		int cnt = 0;
		for (int i = 0; i < 18; ++i)
			if (value == getEntityAttr(78, i + 0, 8))
				++cnt;
		return cnt;
	}
	
	private static void loadTables() {
        try {
        	// The resource is released before parsing; the chunk's bytes stay in data.
        	loadLevel("/31");
        	byte[] data = loadChunk(0);
        	releaseResource();
        	// Parsing starts at the chunk's first byte.
        	readPos = 0;

        	// The layout is five sections, each an int count followed by fixed-size records, in
        	// this exact order. Reordering the reads breaks every later section.
        	int count = readInt(data);
        	entryFlags2 = new byte[count];
        	entryFlags = new byte[count];
        	entryIndex3 = new byte[count];
        	for (int i = 0; i < count; ++i) {
        		entryFlags[i] = readByte(data);
        		entryFlags2[i] = readByte(data);
        		entryIndex3[i] = readByte(data);
        	}

        	count = readInt(data);
        	zoneEntries = new int[count][];
        	for (int i = 0; i < count; ++i) {
        		zoneEntries[i] = new int[4];
        		// The stored value is offset by 30; linkEntries column 2 is offset by 30 too, and
        		// eventEntries column 2 by -1.
        		zoneEntries[i][0] = readByte(data) + 30;
        		zoneEntries[i][1] = readByte(data);
        		zoneEntries[i][2] = readShort(data);
        		zoneEntries[i][3] = readShort(data);
        	}

        	count = readInt(data);
        	linkEntries = new int[count][];
        	for (int i = 0; i < count; ++i) {
        		linkEntries[i] = new int[3];
        		linkEntries[i][0] = readByte(data);
        		linkEntries[i][1] = readByte(data);
        		linkEntries[i][2] = readShort(data) + 30;
        	}

        	count = readInt(data);
        	stageTriggers = new int[count][];
        	for (int i = 0; i < count; ++i) {
        		stageTriggers[i] = new int[4];
        		stageTriggers[i][0] = readByte(data);
        		stageTriggers[i][1] = readByte(data);
        		stageTriggers[i][2] = readShort(data);
        		stageTriggers[i][3] = readShort(data);
        	}

        	count = readInt(data);
        	eventEntries = new int[count][];
        	for (int i = 0; i < count; ++i) {
        		eventEntries[i] = new int[4];
        		eventEntries[i][0] = readByte(data);
        		eventEntries[i][1] = readByte(data);
        		eventEntries[i][2] = readByte(data) - 1;
        		eventEntries[i][3] = readShort(data);
        	}

        	// init vars
        	activeEntry = -1;
        	isChallange = false;

        	for (int i = 0; i < buttonStates.length; ++i)
        		buttonStates[i] = true;
        } catch (Exception ex) {
        }
	}

	private static void handleEvent(int val) {
		switch (val) {
		case 459:
            // batSkillPoints is a byte, so it wraps past 127.
            ++batSkillPoints;
            break;
		case 460:
			batUnlocked[2] = true;
			break;
		case 461:
			batUnlocked[3] = true;
			break;
		case 462:
			batUnlocked[1] = true;
			break;
		case 463:
            collectedFlags[3] = true;
            break;
		case 464:
			collectedFlags[2] = true;
			break;
		// Codes outside 459-464 are ignored.
		default:
			break;
		}
		
	}

	public static final boolean isStageActive() {
		for (int i = 0; i < stageTriggers.length; ++i) {
			if (stageTriggers[i][0] == gameState && stageTriggers[i][1] == stageCleared) {
				return true;
			}
		}
		return false;
	}

	/** Spawns the objects of every trigger that matches the current stage. */
	private static void activateStage() {
		for (int i = 0; i < stageTriggers.length; ++i) {
			if (stageTriggers[i][0] == gameState && stageTriggers[i][1] == stageCleared) {
				Sprite.spawnSimple(stageTriggers[i][2], stageTriggers[i][3], 0, 0, 1);
			}
		}
	}
}
