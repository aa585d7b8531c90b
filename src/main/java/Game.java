/**
 *	The game's state: mode, stage, lives, fighter and score, and the fonts' tables.
 *	The stage and the best score are kept in a record store.
 */
public final class Game {

	/** title font, image 6, 8 high */
	public static final char [] titleChars = " abcdefghijklmnopqrstuvwxyzABC".toCharArray();
	public static final byte [] titleWidths = widths(titleChars, 7);

	/** text font, image 8, 11 high */
	public static final char [] textChars = (" !'*,./0123456789:?[]^`" +
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz").toCharArray();
	public static final byte [] textWidths = widths(textChars, 6);

	/** score font, image 17, 9 high */
	public static final char [] scoreChars = "0123456789".toCharArray();
	public static final byte [] scoreWidths = widths(scoreChars, 7);

	/** record 1 holds the stage, record 2 the best score */
	private static final String STORE = "GameSave";

	private static int score;

	/**
	 * 2: a game is suspended and its view kept, 3: return to the kept view, 1: the kept view
	 * has been resumed, 0: otherwise (a new game, or after a game over).
	 */
	private byte mode;

	/** 0 to 4 the stages, 5 the ending */
	private byte stage;

	private byte lives;

	/** 0 to 2, the player's fighter */
	private byte character;

	private int highScore;

	/** set by save, read once by hasSavedGame */
	private boolean saved;


	public Game() {

		if (SaveStore.exists(STORE)) {
			stage = SaveStore.readRecord(STORE, 1)[0];
			highScore = Integer.parseInt(new String(SaveStore.readRecord(STORE, 2)));
		} else {
			SaveStore.create(STORE);
			SaveStore.addRecord(STORE, new byte [] {0});
			SaveStore.addRecord(STORE, "0".getBytes());
		}
	}

	private static byte [] widths(final char [] chars, final int width) {

		byte [] widths = new byte [chars.length];

		for (int i = 0; i < widths.length; ++i)
			widths[i] = (byte) width;

		return widths;
	}

	/**
	 *	Keeps the stage and the best score.
	 */
	public final void save() {

		if (score > highScore)
			highScore = score;

		SaveStore.writeRecord(STORE, 1, new byte [] {stage});
		SaveStore.writeRecord(STORE, 2, String.valueOf(highScore).getBytes());
		saved = true;
	}

	/**
	 *	@return	true once after each save
	 */
	public final boolean hasSavedGame() {

		boolean wasSaved = saved;
		saved = false;
		return wasSaved;
	}

	public final String getHighScoreText() {
		return String.valueOf(highScore);
	}

	public static int getScore() {
		return score;
	}

	public static void setScore(final int value) {
		score = value;
	}

	public final byte getMode() {
		return mode;
	}

	public final void setMode(final byte mode) {
		this.mode = mode;
	}

	public final byte getStage() {
		return stage;
	}

	public final void setStage(final byte stage) {
		this.stage = stage;
	}

	public final byte getLives() {
		return lives;
	}

	public final void setLives(final byte lives) {
		this.lives = lives;
	}

	public final byte getCharacter() {
		return character;
	}

	public final void setCharacter(final byte character) {
		this.character = character;
	}
}
