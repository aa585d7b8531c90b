public class GameStage implements GameScene
{
  private GameController owner;
  private GameState gameState;
  private BitmapFont titleFont;
  private BitmapFont statusFont;
  private TileMap tileMap;
  private Fighter player;
  private Fighter[] enemies;
  private GameSprite[] bullets;
  private GameSprite[] effects;
  private BitmapFont hudFont;
  private GameSprite cursor;
  private final byte STATE_IDLE = 0;
  private final byte STATE_RUNNING = 1;
  private final byte STATE_OVER = 2;
  private byte state;
  private int focusIndex;
  private int focusTimer;
  private int countdown;
  private int transitionTimer;
  private int flashTimer;
  private String[] stageNames;
  private short[][] items;

  public GameStage(GameController owner, GameState gameState)
  {
    this.owner = owner;
    this.gameState = gameState;
  }

  public void initialize()
  {
    loadSprites();

    titleFont = new BitmapFont((short)6, GameState.titleFontChars, (byte) 8, GameState.titleFontWidths);
    statusFont = new BitmapFont((short)8, GameState.statusFontChars, (byte) 7, GameState.statusFontWidths);
    stageNames = new String[] { 
      "stage town", "stage town ", 
      "stage town ", "train station", 
      "railway" };

    if (gameState.getMode() != 3)
    {
      hudFont = new BitmapFont((short)17, GameState.hudFontChars, (byte) 9, GameState.hudFontWidths);

      player = new Fighter((short)(11 + gameState.getHeroType()), (byte)0, (byte)0);
      enemies = new Fighter[20];
      bullets = new GameSprite[50];
      effects = new GameSprite[20];

      tileMap = new TileMap();
      tileMap.load((byte)(gameState.getStage() + 1), this);
      items = tileMap.getObjects();

      cursor = new GameSprite((short)19, (byte) 6);
      cursor.setFrame(0, 14, 15, 0, 7, 8);
      cursor.setFrame(1, 10, 15, 14, 5, 8);
      cursor.setFrame(2, 20, 15, 24, 10, 8);
      cursor.setFrame(3, 10, 15, 44, 5, 8);
      cursor.setFrame(4, 12, 15, 54, 6, 8);
      cursor.setFrame(5, 12, 15, 66, 6, 8);
    }
    else
    {
      gameState.setResult((byte) 1);
    }
  }

  public void openMenu()
  {
    owner.getScreenGraphics().unloadAll();
  }

  public void update()
  {
    player.update(tileMap, player, enemies, this);

    for (int i = 0; i < enemies.length; i++)
      if (enemies[i] != null)
        enemies[i].update(tileMap, player, enemies, this);

    if (--focusTimer < 0)
      for (int i = 0; i < enemies.length; i++)
      {
        if ((enemies[i] != null) && ((enemies[i].getAction() == 5) || (enemies[i].getAction() == 8)))
        {
          focusIndex = i;
          focusTimer = 25;
          break;
        }
      }

    switch (state)
    {
    case 0:
      if (flashTimer != 0)
        flashTimer--;
      break;
    case 1:
      if ((countdown != 0) && (--countdown == 0))
      {
        gameState.setResult((byte) 0);
        owner.setScreen((byte) 1);
      }
      break;
    case 2:
      if ((transitionTimer != 0) && (--transitionTimer == 0))
      {
        gameState.setStage((byte)(gameState.getStage() + 1));
        owner.setScreen((byte) 10);
      }
      break;
    }

    if ((noEnemiesLeft()) && (state == 0))
    {
      transitionTimer = 50;
      state = 2;
    }

    // the lowest zone that still holds an enemy
    byte lowestZone = 3;
    for (int i = 0; i < enemies.length; i++)
      if ((enemies[i] != null) && (enemies[i].getZone() < lowestZone))
        lowestZone = enemies[i].getZone();

    if (tileMap.checkZone(lowestZone))
      flashTimer = 50;
  }

  public void keyPressed(int keyCode)
  {
    switch (keyCode)
    {
    case -1:
      gameState.setResult((byte) 2);
      owner.setScreen((byte) 1);
      break;
    case -4:
      gameState.setResult((byte) 2);
      owner.setScreen((byte) 6);
      break;
    default:
      player.keyPressed(keyCode, this);
    }
  }

  public void releaseKey(int keyCode)
  {
    player.keyReleased(keyCode);
  }

  public void render(ScreenGraphics screen)
  {
    drawMap(screen);
    drawInfo(screen);
    drawStatus(screen);
    drawTitle(screen);
  }

  private void drawTitle(ScreenGraphics screen)
  {
    screen.setColor(100, 100, 100);
    screen.fillRect(0, 119, 128, 3);

    screen.setColor(50, 50, 50);
    screen.fillRect(0, 122, 128, 3);

    screen.setColor(0, 0, 0);
    screen.fillRect(0, 125, 128, 3);

    titleFont.drawString(screen, 2, 120, stageNames[gameState.getStage()]);
  }

  private void drawStatus(ScreenGraphics screen)
  {
    int x;

    switch (state)
    {
    case 1:
      x = (128 - screen.getImageWidth(20)) / 2;

      screen.drawImage(20, x, 64);

      break;
    case 2:
      x = (128 - screen.getImageWidth(21)) / 2;

      screen.drawImage(21, x, 64);
    }

    if ((flashTimer > 0) && (flashTimer % 8 < 4))
      if (tileMap.getZoneType() == 3)
      {
        x = (128 - screen.getImageWidth(25)) / 2;

        screen.drawImage(25, x, 64);
      }
      else
      {
        x = (128 - screen.getImageWidth(24)) / 2;

        screen.drawImage(24, x, 64);
      }
  }

  private void drawInfo(ScreenGraphics screen)
  {
    int barX = 20;
    int barY = 12;

    int portraitX = 10;
    int portraitY = 15;

    int barWidth = screen.getImageWidth(18) - 2;

    String score = GameState.getScore() + "";
    while (score.length() < 5)
      score = "0" + score;

    hudFont.drawString(screen, (128 - hudFont.stringWidth(score)) / 2, barY - 2, score);

    screen.setColor(0, 0, 0);
    hudFont.drawString(screen, barX, barY - 9, "" + gameState.getLives());

    screen.drawImage(18, barX, barY);

    // cover the lost part of the health bar
    screen.fillRect(barX + barWidth * player.getHealth() / player.getMaxHealth(), barY + 2, barWidth - barWidth * 
      player.getHealth() / player.getMaxHealth(), 1);

    cursor.setAnimation((byte)(player.getSpriteId() - 11), false);
    cursor.paint(screen, -portraitX, -portraitY);
    screen.setClip(0, 0, 128, 128);

    if ((focusTimer > 0) && (enemies[focusIndex] != null))
    {
      int enemyBarX = 128 - barX - screen.getImageWidth(18);

      int enemyPortraitX = 128 - portraitX;
      screen.drawMirroredImage(18, enemyBarX, barY, 0);

      screen.fillRect(enemyBarX + 2, barY + 2, barWidth - barWidth * enemies[focusIndex].getHealth() / enemies[focusIndex].getMaxHealth(), 1);

      cursor.setAnimation((byte)(enemies[focusIndex].getSpriteId() - 11), false);
      cursor.paint(screen, -enemyPortraitX, -portraitY);
      screen.setClip(0, 0, 128, 128);
    }
  }

  private void drawMap(ScreenGraphics screen)
  {
    int centerX = player.getX() + 6;
    int centerY = player.getY() + 6;
    int tileCol = centerX / 12;
    int tileRow = centerY / 12;
    int offsetX = centerX % 12;
    int offsetY = centerY % 12;
    int visibleCols = 12;
    int visibleRows = 11;
    int firstCol;
    int firstRow;
    // keep the view inside the map
    if ((firstCol = tileCol - visibleCols / 2) < 0)
    {
      firstCol = 0;

      offsetX = 0;
    }
    if (firstCol > tileMap.getColumns() - visibleCols)
    {
      firstCol = tileMap.getColumns() - visibleCols;

      offsetX = 12;
    }
    if ((firstRow = tileRow - visibleRows / 2) < 0)
    {
      firstRow = 0;

      offsetY = 0;
    }
    if (firstRow > tileMap.getRows() - visibleRows - 1)
    {
      firstRow = tileMap.getRows() - visibleRows - 1;

      offsetY = 12;
    }

    for (int col = 0; (col < visibleCols) && (col * 12 - offsetX <= 128); col++)
    {
      screen.setClip(col * 12 - offsetX, 0, 12, 128);

      for (int row = 0; row < visibleRows; row++)
      {
        int tile = tileMap.getTile(1, col + firstCol, row + firstRow);
        if (tile > 0) {
          screen.drawImage(10, (col - tile + 1) * 12 - offsetX, row * 12 - offsetY);
        }
      }
    }
    int scrollX = firstCol * 12 + offsetX;
    int scrollY = firstRow * 12 + offsetY;
    screen.setClip(0, 0, 128, 128);

    int i;
    for (i = 0; i < items.length; i++) {
      if ((items[i][0] < 17) || ((items[i][1] + 61) / 12 < firstCol) || (items[i][1] / 12 > firstCol + visibleCols))
      {
        continue;
      }

      screen.drawImage(40 + items[i][0] - 17, items[i][1] - scrollX, items[i][2] - scrollY);
    }

    screen.setClip(0, 0, 128, 128);

    for (i = 0; i < bullets.length; i++)
      if (bullets[i] != null)
        bullets[i].paint(screen, scrollX, scrollY);
    GameSprite[] sprites = collectSprites();
    for (i = 0; i < sprites.length; i++)
      if (sprites[i] != null)
      {
        sprites[i].paint(screen, scrollX, scrollY);

        screen.setClip(0, 0, 128, 128);
      }
  }

  public void clearEnemies()
  {
    for (int i = 0; i < enemies.length; i++)
      enemies[i] = null;
  }

  public void spawnEnemy(int type, int x, int y)
  {
    for (byte slot = 0; slot < enemies.length; slot = (byte)(slot + 1))
      if (enemies[slot] == null)
      {
        enemies[slot] = new Fighter((short)(11 + (type - 1)), (byte) 1, slot);

        enemies[slot].setPosition(x, y);

        enemies[slot].setZone((byte)(x / (tileMap.getPixelWidth() / 4)));

        break;
      }
  }

  public void clearBullets()
  {
    for (int i = 0; i < bullets.length; i++)
      bullets[i] = null;
  }

  public void spawnBullet(short imageId, int x, int y)
  {
    for (int i = 0; i < bullets.length; i++)
      if (bullets[i] == null)
      {
        short width = (short)owner.getScreenGraphics().getImageWidth(imageId);
        short height = (short)owner.getScreenGraphics().getImageHeight(imageId);

        bullets[i] = new GameSprite(imageId, (short)(x + width), (short)(y + height), width, height);

        break;
      }
  }

  public void clearEffects()
  {
    for (int i = 0; i < effects.length; i++)
      effects[i] = null;
  }

  public void spawnEffect(short imageId, int x, int y)
  {
    for (int i = 0; i < effects.length; i++)
      if (effects[i] == null)
      {
        short halfWidth = (short)(owner.getScreenGraphics().getImageWidth(imageId) / 2);
        short halfHeight = (short)(owner.getScreenGraphics().getImageHeight(imageId) / 2);

        effects[i] = new GameSprite(imageId, (short)(x + halfWidth), (short)(y + halfHeight), halfWidth, halfHeight);

        break;
      }
  }

  public void removeEffect(int index)
  {
    effects[index] = null;
  }

  public void saveRecord(String text, byte type, short value)
  {
    gameState.saveRecord(text, type, value);
  }

  public byte getStage()
  {
    return gameState.getStage();
  }

  public GameSprite[] getEffects()
  {
    return effects;
  }

  public void shoot()
  {
    if (gameState.getLives() > 0)
    {
      player.setHealth(player.getMaxHealth());

      gameState.setLives((byte)(gameState.getLives() - 1));
    }
    else
    {
      state = 1;

      if (countdown == 0)
      {
        countdown = 50;

        EffectPlayer.play(4, false);

        gameState.recordScore();
      }
    }
  }

  public void removeEnemy(byte index)
  {
    enemies[index] = null;
  }

  private GameSprite[] collectSprites()
  {
    GameSprite[] sprites = new GameSprite[enemies.length + effects.length + 1];
    int count = 0;
    int i;
    for (i = 0; i < enemies.length; i++)
      if (enemies[i] != null)
        sprites[(count++)] = enemies[i];
    for (i = 0; i < effects.length; i++)
      if (effects[i] != null)
        sprites[(count++)] = effects[i];
    sprites[(count++)] = player;

    // sort by y so sprites further down are drawn later
    for (i = 0; i < count; i++) {
      int lowest = i;
      for (int k = i; k < count; k++)
        if (sprites[k].getY() < sprites[lowest].getY())
          lowest = k;
      GameSprite swap = sprites[i];
      sprites[i] = sprites[lowest];
      sprites[lowest] = swap;
    }

    return sprites;
  }

  private boolean noEnemiesLeft()
  {
    for (int i = 0; i < enemies.length; i++)
      if (enemies[i] != null)
        return false;
    return true;
  }

  public void gameOver()
  {
    gameState.setResult((byte) 2);
    owner.setScreen((byte) 6);
  }

  public void onPause()
  {
  }

  public void loadSprites()
  {
    ScreenGraphics screen = owner.getScreenGraphics();

    screen.unloadImage(1);
    screen.unloadImage(2);
    screen.unloadImage(3);
    screen.unloadImage(0);
    screen.unloadImage(11);
    screen.unloadImage(12);
    screen.unloadImage(13);
    screen.unloadImage(43);
    screen.unloadImage(9);
  }
}
