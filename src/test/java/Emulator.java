import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test run in MicroEmulator without a window, as the README's start
 * command does with one, and hands out its canvas with the game loop held, so a test ticks it.
 */
final class Emulator {

	private static MIDlet midlet;

	static synchronized GameController start() throws InterruptedException {
		if (midlet == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
			midlet = MIDletBridge.getCurrentMIDlet();
		}
		GameController canvas = null;
		for (int i = 0; i < 100 && canvas == null; i++) {
			Thread.sleep(50);
			canvas = (GameController) Display.getDisplay(midlet).getCurrent();
		}
		canvas.paused = true;
		return canvas;
	}
}
