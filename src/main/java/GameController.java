import javax.microedition.midlet.MIDlet;

/**
 *  Main drawing canvas for the midlet
 */
public final class GameController extends GameCanvas {

	/** game state */
    private Game gameState;

	/**
	 *  Creates new canvas view
	 *
	 * @param midlet MIDlet calling view
	 */
	public GameController(final MIDlet midlet, final byte startAt,
		final short width, final short height) {

		// create canvas
		super(midlet, width, height);

		// Built before setScreen, which reads its mode.
		gameState = new Game();

		// create array of screens
		screens = new GameView [16];

		// set last state to initial
		setScreen(startAt);

	}



    /**
	 * Sets the current screen.
	 *
	 * @param	idx	game state index
	 */
	public final synchronized void setScreen(final byte idx) {

    	// if lastscreen set
    	if (screens[screenIndex] != null) {

	    	// notify view of exit
	    	screens[screenIndex].onExit();

		}

    	// In mode 2 the outgoing view stays in its slot so it can be returned to. Otherwise the
    	// slot is cleared.
    	if (gameState.getMode() != 2)
	    	screens[screenIndex] = null;

		// record last index
		screenIndex = idx;

		// In mode 3 no view is built, and slot idx must already hold one. This is how resuming
		// returns to the running game view.
		if (gameState.getMode() != 3) {
	    	switch(screenIndex) {

				// SPLASH
				case 0:
					screens[0] = new MenuScreen(this, gameState);
					break;

				case 1:
					screens[1] = new MenuScreen(this, gameState);
					break;

				case 2:
					screens[2] = new MenuScreen(this, gameState);
					break;

				case 3:
					screens[3] = new MenuScreen(this, gameState);
					break;

				case 4:
					screens[4] = new MenuScreen(this, gameState);
					break;

				case 5:
					screens[5] = new MenuScreen(this, gameState);
					break;

				case 6:
					screens[6] = new MenuScreen(this, gameState);
					break;

				case 7:
					screens[7] = new MenuScreen(this, gameState);
					break;

				case 8:
					screens[8] = new MenuScreen(this, gameState);
					break;

				case 9:
					screens[9] = new GameScreen(this, gameState);
					break;

				case 11:
					screens[11] = new MenuScreen(this, gameState);
					break;

			}

	    }

		// notify screen of entry
		screens[idx].onEnter();

    }




}
