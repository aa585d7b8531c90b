import javax.microedition.midlet.MIDlet;

/**
 *	Starts the game on the first startApp.
 */
public final class GameMIDlet extends MIDlet {

	private GameController controller;

	protected void startApp() {

		if (controller == null) {
			// images 0 to 43, sounds 0 to 5
			controller = new GameController(this, (byte) 0, (short) 44, (short) 6);
			controller.start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(final boolean unconditional) {
	}
}
