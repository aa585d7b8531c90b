/*
 * Drives the menus of fresh controllers in the emulator by key presses, then checks the screen
 * index each press leads to and what the game state, record stores and sound setting hold
 * afterwards. Screen 0 is the splash and 1 the title; the other indexes are fixed only by each
 * test's assertions. Every controller from Emulator.controller shares the emulator's in-memory
 * record stores, so a new one reads what an earlier one saved, which is how a restart is tested
 * here.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	private static final int LEFT_SOFT = Emulator.LEFT_SOFT, RIGHT_SOFT = Emulator.RIGHT_SOFT,
			SELECT = Emulator.SELECT, UP = Emulator.UP, DOWN = Emulator.DOWN, LEFT = Emulator.LEFT,
			RIGHT = Emulator.RIGHT;

	private static void press(GameController canvas, int... keys) {
		Emulator.press(canvas, keys);
	}

	@Test
	public void anyKeyLeavesTheSplash() throws Exception {
		GameController canvas = Emulator.controller();
		// Thirty ticks stay short of the 31 after which the splash leaves by itself, so the change
		// that follows comes from the key.
		Emulator.tick(canvas, 30);
		assertEquals(0, canvas.getScreenIndex());
		// Key code 35 is none of Emulator's named keys, which shows that any key leaves the
		// splash.
		press(canvas, 35);
		assertEquals(1, canvas.getScreenIndex());
	}

	@Test
	public void titleCursorMovesAndBothSelectKeysPick() throws Exception {
		GameController canvas = Emulator.title();
		// The cursor starts on the first title item, so three downs and an up leave it on the
		// third, which opens screen 2.
		press(canvas, DOWN, DOWN, DOWN, UP, SELECT);
		assertEquals(2, canvas.getScreenIndex());
		press(canvas, RIGHT_SOFT);
		assertEquals(1, canvas.getScreenIndex());
		// Three presses of key code 56 and then LEFT_SOFT must open screen 3, which three DOWNs
		// and SELECT open in the sound test, so LEFT_SOFT picks as SELECT does.
		press(canvas, 56, 56, 56, LEFT_SOFT);
		assertEquals(3, canvas.getScreenIndex());
	}

	@Test
	public void exitStopsTheLoopAndDestroysTheMidlet() throws Exception {
		GameController canvas = Emulator.title();
		// Exit only sets stopped here; the MIDlet is not gone until run is called.
		press(canvas, RIGHT_SOFT);
		assertTrue(canvas.stopped);
		// run is called on the test thread, so with stopped set it must return rather than loop,
		// and the emulator's current MIDlet is then no longer the game.
		canvas.run();
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
	}

	@Test
	public void newGameAsksThenClearsTheStageLivesAndScore() throws Exception {
		GameController canvas = Emulator.title();
		Game game = Emulator.game(canvas);
		// Stage 3 and score 500 are set first so that the clearing can be seen.
		game.setStage((byte) 3);
		Game.setScore(500);
		press(canvas, SELECT);
		// New game first asks on screen 11; declining with RIGHT_SOFT returns to the title and
		// keeps stage 3.
		assertEquals(11, canvas.getScreenIndex());
		press(canvas, RIGHT_SOFT);
		assertEquals(1, canvas.getScreenIndex());
		assertEquals(3, game.getStage());
		// Accepting with LEFT_SOFT leads to screen 7 with stage 0, three lives and a score of 0.
		press(canvas, SELECT, LEFT_SOFT);
		assertEquals(7, canvas.getScreenIndex());
		assertEquals(0, game.getStage());
		assertEquals(3, game.getLives());
		assertEquals(0, Game.getScore());
	}

	@Test
	public void continueKeepsTheSavedStageAfterARestart() throws Exception {
		// The Game constructor reads record 1 when the store exists, so the controller that title
		// builds next starts on stage 2, as a restarted game would.
		Game saved = Emulator.game(Emulator.controller());
		saved.setStage((byte) 2);
		saved.save();
		// Score 500 is set after the save, so continuing must put it back to 0 while keeping the
		// stage.
		Game.setScore(500);
		GameController canvas = Emulator.title();
		press(canvas, DOWN, SELECT);
		assertEquals(7, canvas.getScreenIndex());
		Game game = Emulator.game(canvas);
		assertEquals(2, game.getStage());
		assertEquals(3, game.getLives());
		assertEquals(0, Game.getScore());
	}

	@Test
	public void lockedCharactersAreRefusedUntilTheGameIsComplete() throws Exception {
		GameController canvas = Emulator.title();
		press(canvas, SELECT, LEFT_SOFT);
		// writeRecord opens the store without creating it and does nothing if it is missing; the 0
		// undoes any 1 that another test's finished game left in record 1.
		SaveStore.writeRecord("GameComplete", 1, new byte[] { 0 });
		// The third fighter is refused while locked: SELECT and LEFT_SOFT leave the game on screen
		// 7.
		press(canvas, RIGHT, RIGHT, SELECT, LEFT_SOFT);
		assertEquals(7, canvas.getScreenIndex());
		press(canvas, LEFT, LEFT, SELECT);
		assertEquals(8, canvas.getScreenIndex());
		assertEquals(0, Emulator.game(canvas).getCharacter());
	}

	@Test
	public void stageIntroStartsOnlyOnLeftSoft() throws Exception {
		GameController canvas = Emulator.stageIntro();
		assertEquals(8, canvas.getScreenIndex());
		// Neither SELECT, key code 53 nor RIGHT_SOFT leaves the intro; only LEFT_SOFT opens screen
		// 9.
		press(canvas, SELECT, 53, RIGHT_SOFT);
		assertEquals(8, canvas.getScreenIndex());
		press(canvas, LEFT_SOFT);
		assertEquals(9, canvas.getScreenIndex());
	}

	@Test
	public void finishingTheEndingSavesTheScoreAndUnlocksTheOtherCharactersForGood() throws Exception {
		GameController canvas = Emulator.stageIntro();
		Game game = Emulator.game(canvas);
		// Stage 5 is the ending, and the score is put 90 over the stored best so that finishing
		// must raise the best.
		game.setStage((byte) 5);
		Game.setScore(Integer.parseInt(game.getHighScoreText()) + 90);
		String finalScore = String.valueOf(Game.getScore());
		// Finishing puts stage and mode back to 0, writes 1 to GameComplete record 1 and opens
		// screen 2, whose third item shows the final score.
		press(canvas, LEFT_SOFT);
		assertEquals(0, game.getStage());
		assertEquals(0, game.getMode());
		assertArrayEquals(new byte[] { 1 }, SaveStore.readRecord("GameComplete", 1));
		assertEquals(2, canvas.getScreenIndex());
		assertEquals(finalScore, ((String[]) Emulator.get(Emulator.screen(canvas), MenuScreen.class, "items"))[2]);
		// A new controller reads the saved best and stage 0 back, as after a restart.
		Game restarted = Emulator.game(Emulator.controller());
		assertEquals(finalScore, restarted.getHighScoreText());
		assertEquals(0, restarted.getStage());
		canvas = Emulator.title();
		// Once the game is complete, the third fighter is taken: SELECT gives screen 8 with
		// character 2.
		press(canvas, SELECT, LEFT_SOFT, RIGHT, RIGHT, SELECT);
		assertEquals(8, canvas.getScreenIndex());
		assertEquals(2, Emulator.game(canvas).getCharacter());
	}

	@Test
	public void titleShowsTheHighScoreOnceAfterAGameAndItLasts() throws Exception {
		GameController canvas = Emulator.title();
		Game game = Emulator.game(canvas);
		Game.setScore(Integer.parseInt(game.getHighScoreText()) + 70);
		game.save();
		// Asking for the title right after a save gives screen 2 instead, and RIGHT_SOFT from
		// there reaches the title itself.
		canvas.setScreen((byte) 1);
		assertEquals(2, canvas.getScreenIndex());
		press(canvas, RIGHT_SOFT);
		assertEquals(1, canvas.getScreenIndex());
		assertEquals(game.getHighScoreText(), Emulator.game(Emulator.controller()).getHighScoreText());
		// save keeps only a higher score, so a later save with score 0 leaves the best unchanged,
		// and a restart reads the same value.
		Game.setScore(0);
		game.save();
		assertEquals(Emulator.game(Emulator.controller()).getHighScoreText(), game.getHighScoreText());
	}

	@Test
	public void soundSettingTogglesAndIsReadBackAtTheNextStart() throws Exception {
		GameController canvas = Emulator.title();
		press(canvas, DOWN, DOWN, DOWN, SELECT);
		assertEquals(3, canvas.getScreenIndex());
		boolean enabled = SoundPlayer.isSoundEnabled();
		// Each SELECT flips the setting, and a controller built right after must read the flipped
		// value back rather than reset it.
		for (int i = 0; i < 2; i++) {
			press(canvas, SELECT);
			enabled = !enabled;
			assertEquals(enabled, SoundPlayer.isSoundEnabled());
			Emulator.controller();
			assertEquals(enabled, SoundPlayer.isSoundEnabled());
		}
		press(canvas, RIGHT_SOFT);
		assertEquals(1, canvas.getScreenIndex());
	}

	@Test
	public void instructionsScrollAndTextScreensGoBack() throws Exception {
		GameController canvas = Emulator.title();
		press(canvas, DOWN, DOWN, DOWN, DOWN, SELECT);
		assertEquals(4, canvas.getScreenIndex());
		// Three downs and an up leave the scroll at 2; three ups from 2 end at 0, so the scroll
		// stops at 0.
		press(canvas, DOWN, DOWN, DOWN, UP);
		assertEquals((byte) 2, Emulator.get(Emulator.screen(canvas), MenuScreen.class, "scroll"));
		press(canvas, UP, UP, UP);
		assertEquals((byte) 0, Emulator.get(Emulator.screen(canvas), MenuScreen.class, "scroll"));
		Player font = (Player) Emulator.get(Emulator.screen(canvas), MenuScreen.class, "textFont");
		// With width 1, wrap splits "ab" into one line per character.
		assertArrayEquals(new String[] {"a", "b"}, font.wrap("ab".toCharArray(), 1));
		press(canvas, RIGHT_SOFT);
		assertEquals(1, canvas.getScreenIndex());
		// Five downs reach screen 5, another text screen that RIGHT_SOFT also leaves.
		press(canvas, DOWN, DOWN, DOWN, DOWN, DOWN, SELECT);
		assertEquals(5, canvas.getScreenIndex());
		press(canvas, RIGHT_SOFT);
		assertEquals(1, canvas.getScreenIndex());
	}

	@Test
	public void pauseAndTitleResumeTheSameStage() throws Exception {
		GameController canvas = Emulator.stageIntro();
		press(canvas, LEFT_SOFT);
		// The stage's view object is kept so that later checks compare it by identity.
		GameView stage = Emulator.screen(canvas);
		// RIGHT_SOFT pauses on screen 6, and RIGHT_SOFT again returns to that same view with mode
		// 1.
		press(canvas, RIGHT_SOFT);
		assertEquals(6, canvas.getScreenIndex());
		press(canvas, RIGHT_SOFT);
		assertSame(stage, Emulator.screen(canvas));
		assertEquals(1, Emulator.game(canvas).getMode());
		press(canvas, LEFT_SOFT);
		assertEquals(1, canvas.getScreenIndex());
		// From the title, SELECT on the first item returns to the kept view rather than asking
		// about a new game.
		press(canvas, SELECT);
		assertSame(stage, Emulator.screen(canvas));
		press(canvas, RIGHT_SOFT, DOWN, SELECT);
		assertEquals(1, canvas.getScreenIndex());
		// This key run must end on screen 9 with a view that is not the kept one.
		press(canvas, DOWN, DOWN, SELECT, SELECT, LEFT_SOFT);
		assertEquals(9, canvas.getScreenIndex());
		assertNotSame(stage, Emulator.screen(canvas));
	}

	@Test
	public void hidingPausesTheGameAndShowingResumesItOnTheGameThread() throws Exception {
		GameController canvas = Emulator.title();
		// SoundPlayer's static currentSound is 0 on the title and -1 once hideNotify has run.
		assertEquals(0, Emulator.get(null, SoundPlayer.class, "currentSound"));
		canvas.hideNotify();
		assertEquals(-1, Emulator.get(null, SoundPlayer.class, "currentSound"));
		// The loop runs on its own daemon thread so that showNotify's resume happens there; 300 ms
		// of looping while hidden must not restart the sound.
		Thread loop = new Thread(canvas);
		loop.setDaemon(true);
		loop.start();
		Thread.sleep(300);
		assertEquals(-1, Emulator.get(null, SoundPlayer.class, "currentSound"));
		canvas.showNotify();
		// Waits up to 50 times 20 ms for the loop to clear resetPending, then holds the loop
		// before the sound is checked.
		for (int i = 0; i < 50 && canvas.resetPending; i++) {
			Thread.sleep(20);
		}
		canvas.paused = true;
		assertEquals(0, Emulator.get(null, SoundPlayer.class, "currentSound"));
	}
}
