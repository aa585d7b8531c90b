/*
 * Plays stages in the emulator on their shipped maps. Each stage is reached through the menus, and
 * the stage view's private fields are then read and set by reflection. Each test cuts the enemies
 * down to one that stays idle, drives the fighter with held keys and counted ticks, and checks the
 * positions, hit points, states, score and screen index that follow. The last tests call Actor and
 * TileMap directly, for level scaling, walkable floor and how the map opens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StageTest {

	private static final int LEFT_SOFT = Emulator.LEFT_SOFT, SELECT = Emulator.SELECT,
			LEFT = Emulator.LEFT, RIGHT = Emulator.RIGHT;

	/**
	 * startStage sets each of these afresh, so a second call in one test rebinds them all.
	 */
	private GameController canvas;
	private Game game;
	private GameScreen screen;
	private TileMap map;
	private Actor player;

	/** Starts a stage through the menus, on its shipped map, with the given stage and fighter. */
	private void startStage(int stage, int character) throws InterruptedException {
		canvas = Emulator.stageIntro();
		game = Emulator.game(canvas);
		// Stage and fighter are set while the intro is on screen 8, so LEFT_SOFT starts the chosen
		// ones on screen 9.
		game.setStage((byte) stage);
		game.setCharacter((byte) character);
		Emulator.press(canvas, LEFT_SOFT);
		assertEquals(9, canvas.getScreenIndex());
		screen = (GameScreen) Emulator.screen(canvas);
		map = (TileMap) Emulator.get(screen, GameScreen.class, "map");
		player = (Actor) Emulator.get(screen, GameScreen.class, "playerUnit");
	}

	/** Leaves one enemy on the map, at tile (x, y), that does nothing unless told. */
	private Actor onlyEnemy(int type, int x, int y) {
		screen.clearUnits();
		screen.spawnUnit(type, x, y);
		Actor enemy = units()[0];
		// A think delay of a million ticks keeps the enemy idle for the whole test; handleKey can
		// still drive it.
		Emulator.set(enemy, Actor.class, "thinkDelay", Integer.valueOf(1000000));
		return enemy;
	}

	private Actor[] units() {
		return (Actor[]) Emulator.get(screen, GameScreen.class, "units");
	}

	/** Holds a key down for some ticks, then lets it go. */
	private void hold(int key, int ticks) {
		// Unlike Emulator.press, which releases at once, the key stays down through every tick.
		canvas.keyPressed(key);
		Emulator.tick(canvas, ticks);
		canvas.keyReleased(key);
	}

	private Object actor(Actor actor, String field) {
		return Emulator.get(actor, Actor.class, field);
	}

	@Test
	public void arrowsMoveTheFighterInsideTheOpenPartAndItStopsOnRelease() throws Exception {
		startStage(0, 0);
		onlyEnemy(1, 15, 4);
		canvas.keyPressed(RIGHT);
		// After 80 ticks of RIGHT the fighter is at the edge: one more tick leaves x unchanged,
		// and the edge lies more than a tile short of progress times 16 pixels.
		Emulator.tick(canvas, 80);
		int edge = player.getPosX();
		Emulator.tick(canvas, 1);
		assertEquals(edge, player.getPosX());
		assertTrue(edge + 16 < map.getProgress() * 16);
		canvas.keyReleased(RIGHT);
		// Five ticks pass, but x falls by only 6 pixels and state is back to 0, so movement ends
		// once LEFT is released.
		hold(LEFT, 2);
		Emulator.tick(canvas, 3);
		assertEquals(edge - 6, player.getPosX());
		assertEquals(0, player.getState());
	}

	@Test
	public void hitsScoreAFallenEnemyIsRemovedOnceAndTheLastStageLeadsToTheEnding() throws Exception {
		// Stage 4 is the last one before the ending.
		startStage(4, 0);
		Game.setScore(0);
		Actor enemy = onlyEnemy(1, 5, 7);
		// One plain attack held for six ticks takes 5 hit points, 100 to 95, and scores 10.
		hold(SELECT, 6);
		assertEquals(95, enemy.getHp());
		assertEquals(10, Game.getScore());
		enemy.setHp(5);
		hold(SELECT, 6);
		assertEquals(8, enemy.getState());
		// After 75 more ticks the fallen enemy is gone from units and the score has reached 120.
		Emulator.tick(canvas, 75);
		assertNull(units()[0]);
		assertEquals(120, Game.getScore());
		// Twenty more ticks add no score, so the removal scores only once; by then the game is on
		// the ending's intro, screen 8 with stage 5 and a left label of "finish".
		Emulator.tick(canvas, 20);
		assertEquals(120, Game.getScore());
		assertEquals(8, canvas.getScreenIndex());
		assertEquals(5, game.getStage());
		assertEquals("finish", Emulator.get(Emulator.screen(canvas), MenuScreen.class, "leftLabel"));
	}

	@Test
	public void threePlainHitsInARowMakeKindElevensNextAttackStrong() throws Exception {
		startStage(0, 0);
		Actor enemy = onlyEnemy(1, 5, 7);
		enemy.setHp(100);
		for (int i = 0; i < 3; i++) {
			// Three plain hits take 5 each, 100 to 85; the score counts from 0, since a new game
			// clears it on the way to the intro.
			hold(SELECT, 6);
		}
		assertEquals(85, enemy.getHp());
		// The fourth hit takes 15, 85 to 70, puts the enemy in state 8 and brings the score to 50.
		hold(SELECT, 6);
		assertEquals(70, enemy.getHp());
		assertEquals(8, enemy.getState());
		assertEquals(50, Game.getScore());
	}

	@Test
	public void poweredHitsDoMoreAndATargetAlreadyHitTakesNoSecondHit() throws Exception {
		startStage(0, 0);
		Actor enemy = onlyEnemy(1, 5, 7);
		pickUp(30);
		assertEquals("Power up!", actor(player, "popupText"));
		// With the power, a plain attack held four ticks takes 10, 100 to 90, and puts the enemy
		// in state 5.
		hold(SELECT, 4);
		assertEquals(90, enemy.getHp());
		assertEquals(5, enemy.getState());
		// Key code 57 held for ten ticks takes 25 more, 90 to 65.
		hold(57, 10);
		assertEquals(65, enemy.getHp());
	}

	/** Puts an item in the fighter's reach and picks it up. */
	private void pickUp(int image) {
		// The item is placed 8 pixels up and left of the fighter; one tick of SELECT picks it up,
		// and seven more ticks pass before any check.
		screen.addEffect((short) image, player.getPosX() - 8, player.getPosY() - 8);
		hold(SELECT, 1);
		Emulator.tick(canvas, 7);
	}

	@Test
	public void selectPicksUpAnItemInReachBeforeAttacking() throws Exception {
		startStage(0, 0);
		Actor enemy = onlyEnemy(1, 5, 7);
		player.setHp(50);
		int items = count(screen.getEffects());
		pickUp(34);
		// From 50 the item adds 30 hit points, to 80; the enemy keeps 100, so SELECT picked up
		// rather than attacked, and the effect count falls back to its earlier value.
		assertEquals(80, player.getHp());
		assertEquals(100, enemy.getHp());
		assertEquals("HP up!", actor(player, "popupText"));
		assertEquals(items, count(screen.getEffects()));
	}

	/**
	 * Counts only the non-null slots of the array.
	 */
	private static int count(Sprite[] sprites) {
		int count = 0;
		for (Sprite sprite : sprites) {
			if (sprite != null) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void eachItemKindHasItsEffect() throws Exception {
		startStage(0, 0);
		onlyEnemy(1, 15, 4);
		player.setHp(90);
		pickUp(34);
		// From 90 the same item stops at 100 rather than 120.
		assertEquals(100, player.getHp());
		pickUp(31);
		assertEquals("Speed up!", actor(player, "popupText"));
		assertEquals((byte) 4, actor(player, "speed"));
		// For fighter 0 the item drawn with image 32 sets weapon 1, after which SELECT gives state
		// 4; for fighter 2 it sets weapon 2.
		pickUp(32);
		assertEquals((byte) 1, actor(player, "weapon"));
		hold(SELECT, 1);
		assertEquals(4, player.getState());

		startStage(0, 2);
		onlyEnemy(1, 15, 4);
		pickUp(32);
		assertEquals((byte) 2, actor(player, "weapon"));
	}

	@Test
	public void kickKeysGiveTheStrongAttack() throws Exception {
		startStage(0, 0);
		onlyEnemy(1, 15, 4);
		// Key code 51 gives state 3 on its first tick.
		hold(51, 1);
		assertEquals(3, player.getState());
	}

	@Test
	public void theMapOpensAQuarterAtATimeWithAFlash() throws Exception {
		startStage(0, 0);
		onlyEnemy(1, 40, 7);
		// With the enemy at tile 40, one tick raises the map to level 2 and sets a 20-tick flash.
		Emulator.tick(canvas, 1);
		assertEquals(2, map.getLevel());
		assertEquals(20, Emulator.get(screen, GameScreen.class, "flashTimer"));
		Emulator.tick(canvas, 200);
		assertEquals(48, map.getProgress());
		// Two ticks after a farther lone enemy is placed, a 176 by 208 frame shows colour 0xff5000
		// at pixel (88, 134).
		onlyEnemy(1, 60, 7);
		Emulator.tick(canvas, 2);
		Image frame = Image.createImage(176, 208);
		canvas.paint(frame.getGraphics());
		int[] pixel = new int[1];
		frame.getRGB(pixel, 0, 1, 88, 134, 1, 1);
		assertEquals(0xff5000, pixel[0] & 0xffffff);
	}

	@Test
	public void aFallenFighterGetsUpWhileLivesLastThenTheGameIsOver() throws Exception {
		startStage(0, 0);
		// The score is put 30 over the best so that the game over must save a new best.
		Game.setScore(Integer.parseInt(game.getHighScoreText()) + 30);
		Actor enemy = onlyEnemy(1, 5, 7);
		player.setHp(5);
		// handleKey makes the idle enemy attack; with 5 hp the fighter falls and after 74 ticks is
		// back with 100 hp, lives 3 to 2, standing in state 0 one tick later.
		enemy.handleKey(SELECT, screen);
		Emulator.tick(canvas, 74);
		assertEquals(2, game.getLives());
		assertEquals(100, player.getHp());
		Emulator.tick(canvas, 1);
		assertEquals(0, player.getState());

		game.setLives((byte) 0);
		player.setHp(5);
		// Puts the fighter back at tile (3, 7), near the enemy at (5, 7).
		player.setTile(3, 7);
		enemy.handleKey(SELECT, screen);
		Emulator.tick(canvas, 74);
		assertEquals(4, Emulator.get(null, SoundPlayer.class, "currentSound"));
		assertEquals(String.valueOf(Game.getScore()), game.getHighScoreText());
		// With no lives left, sound 4 plays, the fighter stays hidden for 19 ticks, and on the
		// 20th the mode is 0 and screen 2 shows.
		for (int i = 0; i < 19; i++) {
			Emulator.tick(canvas, 1);
			assertEquals(Boolean.FALSE, Emulator.get(player, Sprite.class, "visible"));
		}
		Emulator.tick(canvas, 1);
		assertEquals(0, game.getMode());
		assertEquals(2, canvas.getScreenIndex());
	}

	@Test
	public void levelFourEnemiesScaleButPlayersDoNot() {
		Actor enemy = new Actor((short) 14, (byte) 1, (byte) 0);
		enemy.setLevel((byte) 3);
		// The actor built with 1 as its second argument keeps 100 max hp at level 3; at level 4 it
		// has 300, hp filled to 300 and aggression 90, while the one built with 0 there keeps 100.
		assertEquals(100, enemy.getMaxHp());
		enemy.setLevel((byte) 4);
		assertEquals(300, enemy.getMaxHp());
		assertEquals(300, enemy.getHp());
		assertEquals((byte) 90, Emulator.get(enemy, Actor.class, "aggression"));
		Actor fighter = new Actor((short) 11, (byte) 0, (byte) 0);
		fighter.setLevel((byte) 4);
		assertEquals(100, fighter.getMaxHp());
	}

	@Test
	public void isWalkableHoldsOnlyOnTheOpenFloor() throws Exception {
		startStage(0, 0);
		int edge = map.getProgress() * 16;
		// At x 20, y 116 to 212 is floor while 115, 214 and 221 are not; a negative x, an x at
		// progress times 16 and a y at the map's pixel height are refused too.
		assertTrue(map.isWalkable(20, 116));
		assertFalse(map.isWalkable(20, 115));
		assertFalse(map.isWalkable(-1, 150));
		assertTrue(map.isWalkable(edge - 1, 150));
		assertFalse(map.isWalkable(edge, 150));
		assertTrue(map.isWalkable(20, 212));
		assertFalse(map.isWalkable(20, 214));
		assertFalse(map.isWalkable(20, 221));
		assertFalse(map.isWalkable(20, map.getHeight() * 16));
	}

	@Test
	public void setLevelOpensOneColumnEveryFourCallsUpToItsQuarters() throws Exception {
		startStage(0, 0);
		// A fourth of the map width in tiles; at level 0 the map is open to exactly one quarter.
		int quarter = map.getWidth() / 4;
		assertFalse(map.setLevel((byte) 0));
		assertEquals(quarter, map.getProgress());
		// setLevel returns true when the level rises to 1 and false when it is unchanged.
		assertTrue(map.setLevel((byte) 1));
		for (int i = 1; i < 4 * quarter + 20; i++) {
			assertFalse(map.setLevel((byte) 1));
			// The first four calls at level 1 open one column, worked as quarter + (i + 1) / 4: i
			// = 3 gives quarter + 1 and i = 7 gives quarter + 2, capped at two quarters.
			assertEquals(Math.min(quarter + (i + 1) / 4, 2 * quarter), map.getProgress());
		}
	}
}
