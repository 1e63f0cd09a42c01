package app.lcdui;

/**
 * Something the Display can show; BaseCanvas is the one kind the game uses.
 */
public abstract class Displayable {
}
