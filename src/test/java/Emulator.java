import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test run in MicroEmulator without a window, as the README's start
 * command does with one, and hands out controllers built as the MIDlet builds them, their game
 * loops held, so that a test presses keys and ticks updates itself.
 */
final class Emulator {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	private static MIDlet midlet;
	private static GameController midletCanvas;

	/** The MIDlet's own canvas, with its game loop held. */
	static synchronized GameController start() throws InterruptedException {
		if (midlet == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
			midlet = MIDletBridge.getCurrentMIDlet();
			for (int i = 0; i < 100 && midletCanvas == null; i++) {
				Thread.sleep(50);
				midletCanvas = (GameController) Display.getDisplay(midlet).getCurrent();
			}
		}
		midletCanvas.paused = true;
		return midletCanvas;
	}

	/** A new controller as the MIDlet builds it, on the splash; nothing runs its loop. */
	static GameController controller() throws InterruptedException {
		start();
		return new GameController(midlet, (byte) 0, (short) 44, (short) 6);
	}

	/** A new controller moved on from the splash to the title. */
	static GameController title() throws InterruptedException {
		GameController canvas = controller();
		press(canvas, SELECT);
		return canvas;
	}

	/** From the title, through new game, to the intro of stage 1 with the first character. */
	static GameController stageIntro() throws InterruptedException {
		GameController canvas = title();
		press(canvas, SELECT, LEFT_SOFT, SELECT);
		return canvas;
	}

	static void press(GameController canvas, int... keys) {
		for (int key : keys) {
			canvas.keyPressed(key);
			canvas.keyReleased(key);
		}
	}

	static void tick(GameController canvas, int count) {
		for (int i = 0; i < count; i++) {
			canvas.updateScreen();
		}
	}

	static Game game(GameController canvas) {
		return (Game) get(canvas, GameController.class, "gameState");
	}

	static GameView screen(GameController canvas) {
		return canvas.screens[canvas.getScreenIndex()];
	}

	static void set(Object target, Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Reads a private field, of target or, with target null, a static one of type. */
	static Object get(Object target, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
