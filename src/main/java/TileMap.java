import java.io.DataInputStream;
import java.io.IOException;

/**
 * Representation of game level tile and collision data.
 * Tile and flag data are provided via public methods.
 *
 */

public final class TileMap {

    private byte level;

    /** amount of stage accessible at a time **/
    private byte progress;
    private byte progressStep;

    /** width of bitmap in tiles */
    private byte width;
    /** height of bitmap in tiles */
    private byte height;

    /** tile map */
    private byte [][] tiles;

    /** collision flags */
    private boolean [] [] walkable;

  	/**
     * Loads the map of the given stage and places its units, effects
     * and sprites on the screen.
     *
     * @param stage  number of the map to load
     * @param screen screen receiving the map's objects
     */
    public final void loadMap(final byte stage, GameScreen screen) {

        // Resource "/map" + stage + ".dat", e.g. "/map2.dat".
        String name = "/map" + stage + ".dat";

        // clear existing data
        screen.clearUnits();
        screen.clearSprites();
        screen.clearEffects();

	        try {

	            DataInputStream dis = SaveStore.openResource(name);

		        // File layout: width, height, then width*height tile bytes column by column, then
		        // width*height unit bytes row by row.
		        width = dis.readByte();

		        // A quarter of the columns are open at first, e.g. width 64 opens 16.
		        progress = (byte)(width / 4);

		        height = dis.readByte();

	            // create new
		        tiles = new byte [width] [height];

		        walkable = new boolean [width] [height];

	            // Rows 7 and below are walkable until a sprite clears them.
	            for (int x = 0; x < width; ++x)
	                for (int y = 7; y < height; ++y)
	                    walkable [x] [y] = true;

		        for (int x = 0; x < width; ++x) {
		            for (int y = 0; y < height; ++y) {
		                tiles [x] [y] = dis.readByte();
		            }
		        }

		        //Unit info
		        byte unit;
		        for (int y = 0; y < height; ++y) {
		            for (int x = 0; x < width; ++x) {

		            	// Bytes are signed, so negative values match no case. 1 to 6 spawn units,
		            	// and 7 to 11 become effects 30 to 34.
		            	if ((unit = dis.readByte()) > 0 && unit < 7) {
		            		screen.spawnUnit(unit, x, y);
		            	}

		            	if (unit >= 7 && unit < 12) {
		            		screen.addEffect((short)(30 + unit - 7), x*16, y*16);
		            	}

		            	if (unit >= 12) {
		            		// Sprite id is unit + 23, e.g. 12 gives 35.
		            		screen.addSprite((short)(30 + unit - 7), x*16, y*16);
		            	}
		            	if (unit == 12) {
		            		// The map must place unit 12 with x >= 1, x + 4 < width and y + 1 <
		            		// height.
		            		walkable[x-1][y+1] = false;
		            		walkable[x][y+1] = false;
		            		walkable[x+1][y+1] = false;
		            		walkable[x+2][y+1] = false;
		            		walkable[x+3][y+1] = false;
		            		walkable[x+4][y+1] = false;
		            	}

		            	// clear the floor below these sprites
		            	if (unit == 13) {
		            		walkable[x][y+1] = false;
		            		walkable[x+1][y+1] = false;
		            	}

		            	if (unit == 15) {
		            		walkable[x][y+1] = false;
		            		walkable[x+1][y+1] = false;
		            	}

		            }
		        }

                dis.close();

	        } catch (IOException ioex) {
	        }

    }

    /**
     * Gets width of bitmap in tiles.
     *
     * @return	bitmap width in tiles
     */
    public final byte getWidth() {
    	return width;
    }

    /**
     * Gets height of bitmap in tiles.
     *
     * @return	bitmap height in tiles
     */
    public final byte getHeight() {
    	return this.height;
    }


    /**
     * Gets the tile at the given location of a layer.
     *
     * @param	layer	layer to read, only layer 1 holds tiles
     * @param	x	x axis of coordinates
     * @param	y	y axis of coordinates
     * @return	tile value or -1
     */
    public final short getTile(final int layer, final int x, final int y) {

        // range check tile array
        if ((x < 0) || (y < 0) ||
        	(x >= width) ||
        	(y >= height)) {

    		return -1;

        }

	 	switch (layer) {
			case 1:
        		return tiles[x][y];
			default:
				return -1;
		} //switch layer
	}



	/***
     *  Can an actor stand on this point of the floor?
     *
     *  @param xPos x position to check
     *  @param yPos y position to check
     *  @return true on open floor, false under the wall, a sprite, or out of bounds
     */
	public final boolean isWalkable(final int xPos, final int yPos) {

		// Tiles are 16 pixels, so pixel 40 falls in tile 2.
		int x = xPos/16;
        int y = yPos/16;

		// The xPos check is needed because division rounds toward zero, so -5 would map to tile 0.
		// Points above y 116 are never walkable.
		if (xPos < 0 || yPos < 116) return false;

		// Columns at or past progress are not open yet.
		if (x < 0 || y < 0
		|| x >= progress) return false;

		if  (y < height - 1)  {
			return walkable[x][y];
		}
		else if (y == height - 1 && yPos % 16 < 5) {
			return walkable[x][y];
		}

		return false;


	}

	public final byte getProgress() {
		return progress;
	}

	public final boolean setLevel(byte level) {

		boolean levelChanged = false;

		// Reports whether the level changed.
		if (this.level != level) {
			levelChanged = true;
		}

		this.level = level;

		// Below the limit of (level + 1) quarters of the width, progress grows one column every 4
		// calls. For width 64 at level 1, that means 16 to 32 columns over 64 calls.
		if (progress < (byte)((this.level + 1) * (width / 4))) {
			progressStep++;

			if (progressStep % 4 == 0) {
				progress++;
			}
		}

		return levelChanged;
	}


	public final byte getLevel() {
		return level;
	}

}
