package com.solsatra.android.GAND.GloftBU3P.S480x800;

/**
 * Constants of the game (the other names of this interface in the first commit: Const, Constants,
 * GameConstants). LEVEL_PATHS are the level packs, one per world (0..7 the world map, 8..10 the
 * extra worlds, 11 the bonus modes), opened with loadLevel; the chunk is the level's index.
 */
interface Updatable {
    String[] LEVEL_PATHS = {"/19", "/20", "/21", "/22", "/23", "/24", "/25", "/26", "/27", "/28", "/29", "/30"};
}
