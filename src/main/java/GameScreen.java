/**
 * Runs one stage of play. onEnter builds the fonts, the player actor and fixed pools of 20 units,
 * 100 background sprites and 20 effects, then loads the stage map, passing this screen to the
 * loader, and saves. Each update ticks the player and every live unit, picks a unit for the enemy
 * health bar, and advances the countdown for the screen state: 0 while playing, 1 after the last
 * life is lost, 2 once no units remain. paint draws the map, the sprites and the y-sorted actors,
 * then the HUD, the status images and the stage name. Free pool slots hold null, and every loop
 * skips them.
 */
public final class GameScreen implements GameView
{
	private GameCanvas navigator;
	private Game gameState;
	private Player titleFont;
	private TileMap map;
	private Actor playerUnit;
	private Actor[] units;
	private Sprite[] sprites;
	private Sprite[] effects;
	private Player hud;
	private Sprite banner;
	private byte state;
	private int targetIndex;
	private int alertTimer;
	private int transitionTimer;
	private int levelEndTimer;
	private int flashTimer;
	private String[] townNames;

	public GameScreen(GameCanvas canvas, Game game)
	{
		this.navigator = canvas;
		this.gameState = game;
	}

	public final void onEnter()
	{
		titleFont = new Player((short) 6, Game.titleWidths, (byte) 8, Game.titleChars);
		townNames = new String[] { "town A", "town B", "town C",
				"train station", "railway" };
		// In mode 3 the fields built earlier are kept and only the mode is set back to 1; any
		// other mode rebuilds the whole stage.
		if (gameState.getMode() == 3)
		{
			gameState.setMode((byte) 1);
		}
		else
		{
			hud = new Player((short) 17, Game.scoreWidths, (byte) 9, Game.scoreChars);
			// Actor kinds start at 11, so character 0 becomes kind 11; drawHud subtracts 11 again
			// to pick the banner frame.
			playerUnit = new Actor((short) (11 + gameState.getCharacter()), (byte) 0,
					(byte) 0);
			units = new Actor[20];
			sprites = new Sprite[100];
			effects = new Sprite[20];
			map = new TileMap();
			// Map numbers are one above stage numbers, so stage 0 loads map 1.
			map.loadMap((byte) (gameState.getStage() + 1), this);
			gameState.save();
			banner = new Sprite((short) 19, (byte) 6);
			// The six frames are chosen by kind minus 11, for the player and for the targeted
			// unit.
			banner.setFrame(0, 18, 20, 0, 9, 10);
			banner.setFrame(1, 14, 20, 18, 9, 10);
			banner.setFrame(2, 26, 20, 32, 13, 10);
			banner.setFrame(3, 14, 20, 58, 7, 10);
			banner.setFrame(4, 15, 20, 72, 7, 10);
			banner.setFrame(5, 17, 20, 87, 8, 10);
		}
	}

	public final void onExit()
	{
		SoundPlayer.stopAll();
	}

	public final void update()
	{
		playerUnit.update(map, playerUnit, units, this);
		int index = 0;

		for (index = 0; index < units.length; ++index)
		{
			if (units[index] != null)
			{
				units[index].update(map, playerUnit, units, this);
			}
		}

		// Once the 10-tick hold runs out, the first unit in state 5 or 8 becomes the target. If
		// there is none, the timer keeps falling below zero and the scan repeats on every tick.
		if (--alertTimer < 0)
		{
			for (index = 0; index < units.length; ++index)
			{
				if (units[index] != null
						&& (units[index].getState() == 5 || units[index]
								.getState() == 8))
				{
					targetIndex = index;
					alertTimer = 10;
					break;
				}
			}
		}

		switch (state)
		{
			case 0:
				if (flashTimer != 0)
				{
					--flashTimer;
				}
				break;
			case 1:
				if (transitionTimer != 0)
				{
					--transitionTimer;
					// Ticks are counted only while the timer is nonzero, so the screen changes
					// exactly once, 20 ticks after onPlayerDown starts the count.
					if (transitionTimer == 0)
					{
						gameState.setMode((byte) 0);
						navigator.setScreen((byte) 1);
					}
				}
				break;
			case 2:
				if (levelEndTimer != 0)
				{
					--levelEndTimer;
					if (levelEndTimer == 0)
					{
						gameState.setStage((byte) (gameState.getStage() + 1));
						navigator.setScreen((byte) 8);
					}
				}
			case 3:
		}

		// Only state 0 can become state 2, so a stage cannot be marked cleared after the game is
		// lost.
		if (hasNoUnits() && state == 0)
		{
			levelEndTimer = 20;
			state = 2;
		}

		// Starts at 3, so with no units left, or with every unit at level 3 or above, the map is
		// given level 3.
		byte lowestLevel = 3;

		for (int i = 0; i < units.length; ++i)
		{
			if (units[i] != null
					&& units[i].getLevel() < lowestLevel)
			{
				lowestLevel = units[i].getLevel();
			}
		}

		// A true result starts a 20-tick flash that drawStatus shows.
		if (map.setLevel(lowestLevel))
		{
			flashTimer = 20;
		}
	}

	public final void keyPressed(int key)
	{
		switch (key)
		{
			case -7:
				gameState.setMode((byte) 2);
				navigator.setScreen((byte) 6);
				return;
			case -6:
				gameState.setMode((byte) 2);
				navigator.setScreen((byte) 1);
				return;
			default:
				// Every key except the two handled above goes to the player actor.
				playerUnit.handleKey(key, this);
		}
	}

	public final void keyReleased(int key)
	{
		playerUnit.clearCommand(key);
	}

	public final void paint(ImageCanvas canvas)
	{
		drawMap(canvas);
		drawHud(canvas);
		drawStatus(canvas);
		drawTitle(canvas);
	}

	private void drawTitle(ImageCanvas canvas)
	{
		canvas.setColor(100, 100, 100);
		canvas.fillRect(0, 199, 176, 3);
		canvas.setColor(50, 50, 50);
		canvas.fillRect(0, 202, 176, 3);
		canvas.setColor(0, 0, 0);
		canvas.fillRect(0, 205, 176, 3);
		// The stage number indexes townNames, so it must stay below 5.
		titleFont.draw(canvas, 2, 200,
				townNames[gameState.getStage()]);
	}

	private void drawStatus(ImageCanvas canvas)
	{
		switch (state)
		{
			case 0:
			default:
				break;
			case 1:
				canvas.drawImage(20, (176 - canvas.getImageWidth(20)) / 2, 124);
				break;
			case 2:
				canvas.drawImage(21, (176 - canvas.getImageWidth(21)) / 2, 124);
		}

		// The flash is visible when flashTimer % 8 is below 4, so it blinks four ticks on and four
		// off; from 20 it first shows at 19.
		if (flashTimer > 0 && flashTimer % 8 < 4)
		{
			if (map.getLevel() == 3)
			{
				canvas.drawImage(25, (176 - canvas.getImageWidth(25)) / 2, 124);
			}
			else
			{
				canvas.drawImage(24, (176 - canvas.getImageWidth(24)) / 2, 124);
			}
		}

	}

	private void drawHud(ImageCanvas canvas)
	{
		// score is padded to six digits
		String scoreText;
		// Pads with leading zeros, e.g. 42 becomes "000042"; a score with more than six digits is
		// left as it is.
		for (scoreText = Game.getScore() + ""; scoreText.length() < 6; scoreText = "0" + scoreText)
		{
			;
		}

		hud.draw(canvas, (176 - hud.textWidth(scoreText)) / 2, 12, scoreText);
		canvas.setColor(0, 0, 0);
		hud.draw(canvas, 20, 3, gameState.getLives() + "");
		canvas.drawImage(18, 20, 12);
		// Black covers the lost part of the 37-pixel bar. For hp 5 of 10, 37*5/10 = 18, so the
		// fill starts at x 41 and is 19 pixels wide. Multiplying before dividing keeps the integer
		// result from collapsing to 0.
		canvas.fillRect(23 + 37 * playerUnit.getHp() / playerUnit.getMaxHp(), 15,
				37 - 37 * playerUnit.getHp() / playerUnit.getMaxHp(), 2);
		banner.setFrameMirrored((byte) (playerUnit.getKind() - 11), false);
		banner.draw(canvas, -10, -15);
		canvas.setClipRect(0, 0, 176, 208);
		// The target may have been removed since it was chosen, so its slot is checked again.
		if (alertTimer > 0 && units[targetIndex] != null)
		{
			int barX = 156 - canvas.getImageWidth(18);
			canvas.drawImage(18, barX, 12);
			canvas.fillRect(barX + 3, 15,
					37 - 37 * units[targetIndex].getHp() / units[targetIndex].getMaxHp(),
					2);
			banner.setFrameMirrored(
					(byte) (units[targetIndex].getKind() - 11), false);
			banner.draw(canvas, -166, -15);
			canvas.setClipRect(0, 0, 176, 208);
		}

	}

	private void drawMap(ImageCanvas canvas)
	{
		// the 12x14 tile view is centered on the player and clamped to the map edges
		int viewX = playerUnit.getPosX() + 8;
		// The view point is the player position plus 8. It is split into a tile index and a pixel
		// offset, e.g. x 200 gives 208, tile 13, offset 0, first column 7.
		int viewY = playerUnit.getPosY() + 8;
		int tileX = viewX / 16;
		int tileY = viewY / 16;
		int offsetX = viewX % 16;
		int offsetY = viewY % 16;
		int startCol = tileX - 6;
		int startRow = tileY - 7;
		if (startCol < 0)
		{
			startCol = 0;
			offsetX = 0;
		}

		// At the right edge the view is held 12 columns before map.getProgress(), and the offset
		// is fixed at a full 16 pixels.
		if (startCol > map.getProgress() - 12)
		{
			startCol = map.getProgress() - 12;
			offsetX = 16;
		}

		if (startRow < 0)
		{
			startRow = 0;
			offsetY = 0;
		}

		if (startRow > map.getHeight() - 14)
		{
			startRow = map.getHeight() - 14;
			offsetY = 16;
		}

		int col;
		// A column starting at x 176 is entirely past the 176-pixel screen, so the loop stops
		// there. With offset 0 that happens at column 11.
		for (col = 0; col < 12 && col * 16 - offsetX != 176;
				++col)
		{
			canvas.setClipRect(col * 16 - offsetX, 0, 16, 208);

			for (int row = 0; row < 14; ++row)
			{
				short tile;
				if ((tile = map
						.getTile(1, col + startCol, row + startRow)) > 0)
				{
					// Inside the column's 16-pixel clip, image 10 is shifted left by (tile - 1) *
					// 16, so only the 16-pixel slice numbered tile shows. For example, tile 3 is
					// drawn 32 pixels left of its column. Tiles of 0 or below are skipped.
					canvas.drawImage(10, (col - tile + 1) * 16 - offsetX,
							row * 16 - offsetY);
				}
			}
		}

		// Turns the clamped view back into the pixel origin of the visible area. Sprites and
		// actors are drawn relative to that origin.
		viewX = startCol * 16 + offsetX;
		viewY = startRow * 16 + offsetY;
		canvas.setClipRect(0, 0, 176, 208);

		for (col = 0; col < sprites.length; ++col)
		{
			if (sprites[col] != null)
			{
				sprites[col].draw(canvas, viewX, viewY);
			}
		}

		Sprite[] drawables = collectDrawables();

		for (col = 0; col < drawables.length; ++col)
		{
			if (drawables[col] != null)
			{
				drawables[col].draw(canvas, viewX, viewY);
				// The clip is reset after each draw so the next one is not confined.
				canvas.setClipRect(0, 0, 176, 208);
			}
		}

	}

	public final void clearUnits()
	{
		for (int i = 0; i < units.length; ++i)
		{
			units[i] = null;
		}

	}

	public final void spawnUnit(int type, int x, int y)
	{
		byte slot = 0;

		while (slot < units.length)
		{
			if (units[slot] == null)
			{
				// Spawn type 1 maps to actor kind 11. When all 20 slots are full, the spawn is
				// dropped without notice.
				units[slot] = new Actor((short) (type - 1 + 11),
						(byte) 1, slot);
				units[slot].setTile(x, y);
				// The level is the map quarter that holds x. With width 64, a quarter is 16, so x
				// 40 gives level 2.
				units[slot].setLevel(
						(byte) (x / (map.getWidth() / 4)));
				return;
			}

			++slot;
		}

	}

	public final void clearSprites()
	{
		for (int i = 0; i < sprites.length; ++i)
		{
			sprites[i] = null;
		}

	}

	public final void addSprite(short image, int x, int y)
	{
		for (int i = 0; i < sprites.length; ++i)
		{
			if (sprites[i] == null)
			{
				short width = (short) navigator.getRenderer()
						.getImageWidth(image);
				short height = (short) navigator.getRenderer()
						.getImageHeight(image);
				// The point is stored offset by the full image size, e.g. a 32x16 image at (10,
				// 20) is stored at (42, 36). When all slots are full, nothing is added.
				sprites[i] = new Sprite(image,
						(short) (x + width), (short) (y + height), width, height);
				return;
			}
		}

	}

	public final void clearEffects()
	{
		for (int i = 0; i < effects.length; ++i)
		{
			effects[i] = null;
		}

	}

	public final void addEffect(short image, int x, int y)
	{
		for (int i = 0; i < effects.length; ++i)
		{
			if (effects[i] == null)
			{
				short halfWidth = (short) (navigator.getRenderer()
						.getImageWidth(image) / 2);
				short halfHeight = (short) (navigator.getRenderer()
						.getImageHeight(image) / 2);
				// Same as addSprite but with half sizes: a 32x16 image at (10, 20) is stored at
				// (26, 28) with extents 16 and 8.
				effects[i] = new Sprite(image,
						(short) (x + halfWidth), (short) (y + halfHeight), halfWidth, halfHeight);
				return;
			}
		}

	}

	public final void removeEffect(int index)
	{
		effects[index] = null;
	}

	public final Sprite[] getEffects()
	{
		// Returns the array itself, so callers see and change the live slots.
		return effects;
	}

	public final void onPlayerDown()
	{
		// While lives remain, a death refills health and costs one life. With none left, the lose
		// countdown starts.
		if (gameState.getLives() > 0)
		{
			playerUnit.setHp(playerUnit.getMaxHp());
			gameState.setLives((byte) (gameState.getLives() - 1));
		}
		else
		{
			state = 1;
			// Guarded so repeated calls during the countdown do not restart it, replay the sound
			// or save again.
			if (transitionTimer == 0)
			{
				transitionTimer = 20;
				SoundPlayer.playSound(4, false);
				gameState.save();
			}
		}

	}

	public final void removeUnit(byte index)
	{
		units[index] = null;
	}

	// units, effects and the player, sorted by y so lower ones are drawn on top
	private Sprite[] collectDrawables()
	{
		// One extra slot holds the player, so every live actor fits. Slots past the count stay
		// null and are skipped by drawMap.
		Sprite[] drawables = new Sprite[units.length + effects.length + 1];
		int count = 0;
		int i = 0;

		for (i = 0; i < units.length; ++i)
		{
			if (units[i] != null)
			{
				drawables[count++] = units[i];
			}
		}

		for (i = 0; i < effects.length; ++i)
		{
			if (effects[i] != null)
			{
				drawables[count++] = effects[i];
			}
		}

		drawables[count++] = playerUnit;

		// A selection sort by ascending y: lower items come later and are drawn over higher ones.
		for (i = 0; i < count; ++i)
		{
			int lowest = i;

			int j;
			for (j = i; j < count; ++j)
			{
				if (drawables[j].getPosY() < drawables[lowest].getPosY())
				{
					lowest = j;
				}
			}

			Sprite swap = drawables[i];
			drawables[i] = drawables[lowest];
			drawables[lowest] = swap;
		}

		return drawables;
	}

	private boolean hasNoUnits()
	{
		for (int i = 0; i < units.length; ++i)
		{
			if (units[i] != null)
			{
				return false;
			}
		}

		return true;
	}

	public final void gameOver()
	{
		SoundPlayer.stopAll();
		gameState.setMode((byte) 2);
		navigator.setScreen((byte) 6);
	}

	public final void pause()
	{
	}

	public final void resume()
	{
	}
}
