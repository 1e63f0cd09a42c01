/*
 * Plays sounds on six channels through per-channel command queues, and separately steps and draws
 * an animation sequence from a Frame. initSound allocates the channel arrays, 80 sound slots and
 * the queues, and most static methods check initialized and do nothing before it has run. Callers
 * post commands with queuePlay, stopChannel, suspendChannel and resumeChannel; no player is
 * touched until processCommands drains each channel's queue in order and drives the players that
 * loadSound prepared. An instance is an animation cursor: start2 picks a sequence, advance moves
 * through its frames by elapsed ticks, and paint draws the current frame.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import com.solsatra.android.runtime.AssetLoader;

import emul.media.audio.SoundFactory;
import emul.media.audio.SoundPlayer;

/**
 * Static half: a command-queue sound player over channelCount channels. Instance half: an
 * animation cursor over a Frame. run() does nothing.
 */
final class SoundManager implements Runnable {
	private static int[]          channelTrackIds;
	/**
	 * Priority of the sound now on each channel, copied from the play command's third int;
	 * startChannel compares new requests against it.
	 */
	private static int[]          channelPositions;
	/**
	 * One of SND_UNKNOWN, SND_READY, SND_PLAYING or SND_SUSPEND per channel.
	 */
	private static int[]          channelStates;
	private static int[]          channelVolumes;
	private static int[]          channelLoops;
	// per-channel ring buffers of SND_COMMAND_QUEUE_CAPACITY commands, 5 ints each
	private static int[]          commandQueue;
	/**
	 * Slot of the oldest pending command in each channel's ring, kept in 0..11.
	 */
	private static int[]          queueHeads;
	private static int[]          queueCounts;
	/**
	 * Scratch for readCommand: five command ints plus, at [5], the queue count seen before the
	 * read, so a positive [5] means a command was just copied.
	 */
	private static int[]          commandBuffer;
	static boolean                initialized;
	private static byte[][]       soundData;
	private static int[]          soundDataSizes;
	private static SoundPlayer[]  activePlayers;
	/**
	 * Prepared players by sound index, filled by loadSound and shared by every channel playing
	 * that sound.
	 */
	private static SoundPlayer[]  loadedPlayers;
	private static int            defaultVolume;
	private static int            soundSlotCount;
	private static short[]        shortTableA;
	private static short[]        shortTableB;

	private static int            defaultTick       = 40;
	public static int            noValue           = -1;
	private static final int      channelCount      = 6;
	private static boolean        debugFlag         = false;

	private int                   tickRate;
	private int                   elapsedTicks;
	private int                   savedIndex;
	private boolean               finished;
	int                           currentItem;
	int                           currentFrame;
	private int                   repeatsLeft;

	Frame                   source;
	private int                   direction;
	int                           offsetX, offsetY;
	private int                   pendingB, pendingA; // used from paint()

	// *******************************CONSTANTES********************************//

	private static final int SND_PLAY = 1;
	private static final int SND_STOP = 2;
	private static final int SND_PLAYEX = 3;
	private static final int SND_STOPALL = 4;
	private static final int SND_SUSPEND_ALL = 5;
	private static final int SND_RESUME_ALL = 6;

	private static final int SND_UNKNOWN = 0;
	private static final int SND_READY = 1;
	private static final int SND_PLAYING = 2;
	private static final int SND_SUSPEND = 3;

	/**
	 * The flat offset of slot s on channel c is s * 5 + c * 60.
	 */
	private static final int SND_COMMAND_QUEUE_CAPACITY = 12;

	SoundManager() {
		reset();
	}

	SoundManager(Frame m, int animSet, int loadMode) {
		reset();
		offsetX = offsetY = 0;
		setSource(m);
	}

	/**
	 * Despite the command name this stops only the given channel's player, which stays attached
	 * for a later play.
	 */
	static final void stopChannel(int channel) {
		sendCommand(channel, SND_STOPALL);
	}

	static void processCommands() {
		if (initialized) {
			for (int track = 0; track < channelCount; track++) {
				// Reading first lets idle channels (count 0) be skipped without checking their
				// player.
				readCommand(track, commandBuffer);
				if (commandBuffer[5] <= 0)
					continue;
				// A channel marked playing whose player no longer reports started is set back to
				// ready, so a sound that ended by itself can be restarted or replaced.
				if (channelStates[track] == SND_PLAYING) {
					boolean playing = false;
					try {
						playing = isChannelReady(track);
					} catch (Exception ex) {
						playing = false;
					}
					if (!playing)
						channelStates[track] = SND_READY;
				}
				// Drains the queue in order; entries cleared to 0 by pushCommand match no case and
				// are skipped.
				while (commandBuffer[5] > 0) {
					// Each command runs in its own try, so a failing player call is ignored and
					// the rest of the queue still runs.
					try {
						int trackIndex, position, loop, volume;
						switch (commandBuffer[0]) {
						case SND_PLAY: // play command
							startChannel(track, commandBuffer[1], commandBuffer[2]);
							break;
						case SND_STOP: // stop and release command
							releaseChannel(track);
							break;
						case SND_PLAYEX: // playex command
							trackIndex = commandBuffer[1];
							position = commandBuffer[2];
							loop = commandBuffer[4];
							volume = commandBuffer[3];
							// While the game is paused a play request is consumed and dropped, not
							// kept for later.
							if (!GameScreen.gamePaused) {
								startChannel(track, trackIndex, position);
								// The player starts only if startChannel left the channel ready;
								// when it returned early because the same sound is playing or a
								// lower priority value holds the channel, the state is playing and
								// nothing restarts.
								if (!GameScreen.gamePaused && channelStates[track] == SND_READY && activePlayers[track] != null) {
									// A loop value of 0 is passed to the player as -1.
									if (loop == 0)
										activePlayers[track].setLoopCount(-1);
									else
										activePlayers[track].setLoopCount(loop);
									activePlayers[track].start();
									channelStates[track] = SND_PLAYING;
									channelVolumes[track] = volume;
									channelLoops[track] = loop;
									channelPositions[track] = position;
									channelTrackIds[track] = trackIndex;
								}
							}
							break;
						case SND_STOPALL: // stopall command
							if (activePlayers[track] != null) {
								activePlayers[track].stop();
								channelStates[track] = SND_READY;
							}
							break;
						case SND_SUSPEND_ALL: // suspend command
							if (channelStates[track] == SND_PLAYING && activePlayers[track] != null) {
								activePlayers[track].stop();
								channelStates[track] = SND_SUSPEND;
							}
							break;
						case SND_RESUME_ALL: // resume command
							if (channelStates[track] == SND_SUSPEND && activePlayers[track] != null) {
								activePlayers[track].start();
								channelStates[track] = SND_PLAYING;
							}
							break;
						}
					} catch (Exception ex) {
					}
					readCommand(track, commandBuffer);
				}
			}
		}
	}

	static void stopAllChannels() {
		for (int track = 0; track < channelCount; track++)
			sendCommand(track, SND_STOPALL);
		// Drains the queues at once so the stops take effect now rather than on the next
		// processCommands call.
		processCommands();
	}

	static void safeStopAll() {
		try {
			stopAllChannels();
		} catch (Exception ex) {
		}
	}

	public static final InputStream openResource(Class cls, String path) {
		return AssetLoader.getResourceAsStream(path);
	}

	private static void readCommand(int track, int[] command) {
		// The count is stored before the pop, so the caller sees 1 when the last command was just
		// taken and 0 only when nothing was read.
		command[5] = queueCounts[track];
		if (queueCounts[track] > 0) {
			// Example: channel 2 with head 3 starts at 3 * 5 + 2 * 60 = 135.
			int slot = queueHeads[track] * 5 + track * SND_COMMAND_QUEUE_CAPACITY * 5;
			System.arraycopy(commandQueue, slot, command, 0, 5);
			queueHeads[track] = wrapIndex(queueHeads[track] + 1);
			queueCounts[track]--;
		}
	}

	static void loadSound(byte[] data, int size, int index, boolean persist, int cacheFlags) {
		if (!initialized)
			return;
		// Null or empty data leaves the slot as it was.
		if (data != null && data.length > 0) {
			soundData[index] = data;
			soundDataSizes[index] = size;
			// The player's second argument is the string GameScreen.readUtf8String returns for the
			// size value.
			loadedPlayers[index] = SoundFactory.createPlayer(new ByteArrayInputStream(soundData[index]), GameScreen.readUtf8String(soundDataSizes[index]));
			loadedPlayers[index].prepare();
			loadedPlayers[index].preload();
			// The bytes are dropped once the player is preloaded, so isLoaded and startChannel
			// rely on the player from here on.
			soundData[index] = null;
		}
	}

	static void refreshChannels(int fadeOut) {
		if (!initialized)
			return;
		defaultVolume = 100;
		try {
			for (int i = 0; i < channelCount; i++) {
				int volume = channelVolumes[i];
				if (initialized && activePlayers[i] == null) { }
			}
		} catch (Exception ex) { }
	}

	private static final int wrapIndex(int idx) {
		// Brings any index into 0..11, e.g. 13 becomes 1 and -1 becomes 11.
		while (idx >= SND_COMMAND_QUEUE_CAPACITY)
			idx -= SND_COMMAND_QUEUE_CAPACITY;
		while (idx < 0)
			idx += SND_COMMAND_QUEUE_CAPACITY;
		return idx;
	}

	static final void suspendChannel(int channel) {
		sendCommand(channel, SND_SUSPEND_ALL);
	}

	static final void resumeChannel(int channel) {
		sendCommand(channel, SND_RESUME_ALL);
	}

	/**
	 * The command holds sound index, priority, volume 100, then loop; a negative sound index
	 * queues nothing.
	 */
	static void queuePlay(int track, int soundIndex, int loop, int volume, int priority) {
		if (soundIndex >= 0) {
			enqueueCommand(track, SND_PLAYEX, soundIndex, priority, 100, loop);
		}
	}

	private static void pushCommand(int track, int cmdId, int arg1, int arg2, int arg3, int arg4) {
		if (!initialized)
			return;
		int oldest = queueHeads[track];
		int count = queueCounts[track];
		// The new command goes one past the newest pending one, e.g. head 10 with 3 pending writes
		// slot 1.
		int tail = wrapIndex(oldest + count);
		int entry;
		// drop queued duplicates; play commands only when not of higher priority
		for (int k = 0; k < count; k++) {
			// Walks pending entries newest first. Example: a queued PLAYEX with priority 3 is
			// cleared by a new one at 2 or 3 but kept against 5.
			entry = wrapIndex(tail - k - 1) * 5 + track * SND_COMMAND_QUEUE_CAPACITY * 5;
			if (commandQueue[entry] == cmdId && (cmdId != SND_PLAYEX && cmdId != SND_PLAY || commandQueue[entry + 2] >= arg2))
				commandQueue[entry] = 0;
		}
		entry = tail * 5 + track * SND_COMMAND_QUEUE_CAPACITY * 5;
		commandQueue[entry] = cmdId;
		commandQueue[entry + 1] = arg1;
		commandQueue[entry + 2] = arg2;
		commandQueue[entry + 3] = arg3;
		commandQueue[entry + 4] = arg4;
		// Cleared entries stay in the ring and are counted until processCommands reads past them.
		queueCounts[track]++;
	}

	private static void releaseChannel(int track) {
		if (!initialized)
			return;
		if (activePlayers[track] != null) {
			activePlayers[track].stop();
			// A player is closed only when it is not the shared prepared player for the channel's
			// sound, so that player survives for the next play.
			int idx = channelTrackIds[track];
			if (!(idx >= 0 && loadedPlayers[idx] != null))
				activePlayers[track].close();
			activePlayers[track] = null;
		}
		// With no sound id left, the next startChannel for any sound goes ahead.
		channelStates[track] = SND_UNKNOWN;
		channelTrackIds[track] = -1;
	}

	protected static boolean isChannelReady(int track) {
		if (!initialized)
			return false;
		// A channel with no player is never reported started.
		if (!(track < channelCount && activePlayers[track] != null))
			return false;
		// 400: started state
		if (activePlayers[track].getState() == 400) {
			return true;
		}
		return false;
	}

	private static void enqueueCommand(int track, int cmdId, int arg1, int arg2, int arg3, int arg4) {
		pushCommand(track, cmdId, arg1, arg2, arg3, arg4);
	}

	private static void startChannel(int track, int trackId, int priority) {
		// A lower priority value holds a playing channel: with 2 playing, a request at 5 is
		// ignored and one at 1 or 2 replaces it.
		if (channelStates[track] == SND_PLAYING && channelPositions[track] < priority)
			return;
		// Asking again for the sound the channel already has keeps the current player in any state
		// but unknown.
		if (channelTrackIds[track] == trackId && channelStates[track] != SND_UNKNOWN)
			return;
		int oldTrackId = channelTrackIds[track];
		releaseChannel(track);
		activePlayers[track] = loadedPlayers[trackId];
		// Without a prepared player, a one-off player is built from the raw bytes if the slot
		// still holds them; otherwise the channel stays released.
		if (activePlayers[track] == null) {
			if (soundData[trackId] == null)
				return;
			activePlayers[track] = SoundFactory.createPlayer(new ByteArrayInputStream(soundData[trackId]), GameScreen.readUtf8String(soundDataSizes[trackId]));
		}
		if (activePlayers[track] != null) {
			channelStates[track] = SND_READY;
			channelTrackIds[track] = trackId;
			// The sound that held this channel before has its prepared player stopped if it still
			// reports the started state 400.
			if (oldTrackId >= 0 && oldTrackId < soundSlotCount && (!initialized ? -1
					: oldTrackId >= 0 && oldTrackId < soundSlotCount && loadedPlayers != null && loadedPlayers[oldTrackId] != null
							? loadedPlayers[oldTrackId].getState() : -1) == 400) {
				loadedPlayers[oldTrackId].stop();
			}
		}
	}

	private static final void sendCommand(int track, int op) {
		enqueueCommand(track, op, -1, -1, -1, -1);
	}

	/**
	 * initialized is set only after every array exists, so the guarded methods never see them
	 * missing.
	 */
	static void initSound(int arg0) {
		shortTableA = (short[]) GameScreen.readObjectAt(259);
		shortTableB = (short[]) GameScreen.readObjectAt(277);
		activePlayers = new SoundPlayer[channelCount];
		loadedPlayers = new SoundPlayer[80];
		channelTrackIds = new int[channelCount];
		channelPositions = new int[channelCount];
		channelStates = new int[channelCount];
		channelVolumes = new int[channelCount];
		channelLoops = new int[channelCount];
		commandQueue = new int[channelCount * SND_COMMAND_QUEUE_CAPACITY * 5];
		queueHeads = new int[channelCount];
		queueCounts = new int[channelCount];
		commandBuffer = new int[6];
		int i;
		for (i = 0; i < channelCount; i++) {
			// -1 marks a channel with no sound.
			channelTrackIds[i] = -1;
			queueHeads[i] = 0;
			queueCounts[i] = 0;
		}
		soundSlotCount = 80;
		soundData = new byte[80][];
		soundDataSizes = new int[soundSlotCount];
		defaultVolume = 100;
		initialized = true;
	}

	/**
	 * Closes the sound's prepared player and detaches it from each channel set to this sound,
	 * marking those channels unknown.
	 */
	static void unloadSound(int index) {
		if (initialized && index >= 0) {
			soundData[index] = null;
			if (loadedPlayers != null && loadedPlayers[index] != null)
				loadedPlayers[index].close();
			loadedPlayers[index] = null;
			for (int i = 0; i < channelCount; i++)
				if (index == getTrackId(i)) {
					channelStates[i] = SND_UNKNOWN;
					activePlayers[i] = null;
				}
		}
	}

	/**
	 * True once loadSound has prepared a player for the sound, or its bytes are still held.
	 */
	static boolean isLoaded(int index) {
		return initialized && (loadedPlayers[index] != null || soundData[index] != null);
	}

	/**
	 * Returns -1 before initSound or when the channel holds no sound.
	 */
	static int getTrackId(int channel) {
		if (!initialized)
			return -1;
		if (channelTrackIds != null)
			return channelTrackIds[channel];
		return -1;
	}

	public static final int findTrack(int trackIndex) {
		// returns the last channel whose queue holds a command for the given
		// sound, or '-1' if none
		int i, result = -1;

		// The flat index divided by 60 gives the channel, e.g. entry 135 lies on channel 2;
		// cleared (0) entries are ignored.
		for (i = 0; i < commandQueue.length; i += 5) {
			if (commandQueue[i] != 0 && commandQueue[i + 1] == trackIndex)
				result = i / (5 * SND_COMMAND_QUEUE_CAPACITY);
		}

		return result;
	}

	// *******************************VIEW*************************************//

	final void paint() {
		// Nothing is drawn while no sequence is selected.
		if (currentItem >= 0) {
			// A pendingB other than -1 and 100 goes to the GameScreen state and, with pendingA, to
			// menuTable row 13; otherwise only pendingA is written, to row 12.
			if (pendingB != -1 && pendingB != 100) {
				GameScreen.setFlag(13, false);
				GameScreen.setStateValue(pendingB);
				if (pendingA != -1) {
					GameScreen.menuTable[13][2] = pendingA;
				}
			} else {
				if (pendingA != -1) {
					GameScreen.setFlag(12, false);
					GameScreen.menuTable[12][1] = pendingA;
				}
			}
			// A set savedIndex swaps the Frame's palette for this one draw and restores the
			// previous palette afterwards.
			if (savedIndex != -1) {
				int saved = source.getPalette();
				source.setPalette(savedIndex);
				source.paintAnimFrame(GameScreen.graphics, currentItem, currentFrame, offsetX, offsetY, direction, 0, 0);
				source.setPalette(saved);
			} else
				source.paintAnimFrame(GameScreen.graphics, currentItem, currentFrame, offsetX, offsetY, direction, 0, 0);
			GameScreen.flagBits2 &= ~0x3f7e0;
		}
	}

	// *******************************Sprite***********************************//

	final void setSource(Frame frame) {
		// start2 with noValue (-1) selects no sequence, so nothing plays until start2 gets a real
		// one.
		source = frame;
		if (source != null)
			start2(noValue, -1);
		else
			currentItem = noValue;
	}

	final boolean isFinished() {
		if (currentItem < 0)
			return true;
		// A negative repeatsLeft means endless looping, so such a sequence never reports finished.
		return repeatsLeft < 0 ? false : finished;
	}

	final int getSelectedOffset() {
		if (source == null || currentItem == noValue)
			return -1;
		return source.getFrameModule(currentItem, currentFrame);
	}

	final int getTotalLength() {
		int result = -1;
		if (currentItem >= 0) {
			// The result is the current sequence's frame count, or -1 with none; seek wraps by it.
			if (1 != 0) {
				result = source.getFrameCount(currentItem);
			} else {
				result = 0;
				for (int i = 0; i < source.getFrameCount(currentItem); i++) {
					result += source.getFrameDuration(currentItem, i);
				}
			}
		}
		return result;
	}

	final int seek(int frameIndex) {
		if (currentItem < 0)
			return -1;
		int totalDuration = getTotalLength();
		// Wraps by subtraction: with 6 frames, seek(14) lands on frame 2.
		while (totalDuration > 0 && frameIndex >= totalDuration)
			frameIndex -= totalDuration;
		currentFrame = frameIndex;
		// Restarts timing so the new frame gets its full duration.
		elapsedTicks = 0;
		return frameIndex;
	}

	final void reset() {
		offsetX = offsetY = 0;
		currentItem = noValue;
		currentFrame = 0;
		source = null;
		direction = 0;
		elapsedTicks = 0;
		repeatsLeft = 1;
		savedIndex = -1;
		// finished true makes the next start2 restart even for the same sequence.
		finished = true;
		pendingB = -1;
		pendingA = -1;
	}

	final void start2(int sequenceId, int loopCount) {
		// Asking for the sequence already running leaves its frame and timing alone.
		if (finished || sequenceId != currentItem) {
			currentItem = sequenceId;
			tickRate = defaultTick;
			seek(0);
			// loopCount counts passes: 1 plays once (repeatsLeft 0), 3 plays three times, 0 or
			// less loops forever.
			repeatsLeft = loopCount - 1;
			finished = false;
		}
	}

	final void setDirection(int i) {
		// Swaps 1 with 2, 4 with 5 and 6 with 7, keeps 0 and 3, and ignores other values, leaving
		// the previous direction.
		switch (i) {
		case 0:
			direction = 0;
			break;
		case 1:
			direction = 2;
			break;
		case 2:
			direction = 1;
			break;
		case 3:
			direction = 3;
			break;
		case 4:
			direction = 5;
			break;
		case 5:
			direction = 4;
			break;
		case 6:
			direction = 7;
			break;
		case 7:
			direction = 6;
			break;
		}
	}

	final void advance(int ticks) {
		if (!finished && currentItem >= 0) {
			int frameDuration;
			if (currentItem >= 0)
				frameDuration = source.getFrameDuration(currentItem, currentFrame) * tickRate;
			else
				frameDuration = 0;
			// A zero duration leaves both the frame and the elapsed time unchanged.
			if (frameDuration != 0) {
				// The check comes before adding ticks, so at most one frame advances per call:
				// with 80-tick frames and 50 ticks per call, the step comes on the third call,
				// carrying 20 + 50 = 70.
				if (elapsedTicks >= frameDuration) {
					elapsedTicks -= frameDuration;
					if (currentFrame < source.getFrameCount(currentItem) - 1) {
						currentFrame++;
					} else if (repeatsLeft == 0) {
						finished = true;
					} else {
						if (repeatsLeft > 0)
							repeatsLeft--;
						currentFrame = 0;
					}
				}
				elapsedTicks += ticks;
			}
		}
	}

	@Override
	public final void run() {
	}
}
