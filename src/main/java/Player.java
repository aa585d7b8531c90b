/**
 *   Bitmap font that renders text using an image and a simple char width table.
 *
 */
public final class Player {

	// bitmap fields
	private byte [] charWidths;

	private short [] charOffsets;

	private byte charHeight;

	private short baseIndex;

	private int spacing; //pixels taken off between characters

	private int [] charIndex; //where in drawing order char is found

	private boolean useImages; //true if character images are drawn independently


	/**
	 *  Create a new bitmap font
	 * @param baseIndex index of first character in image
	 * @param charWidths table of character widths starting from base image index
	 * @param charHeight height of all characters
	 * @param charset valid characters
	 */
	public Player(short baseIndex, byte [] charWidths,
	                  byte charHeight, char [] charset) {
		// One slot for each char code 0 to 254. Codes from 255 up never draw and measure as width
		// 0.
		this.charIndex = new int [255];

		this.baseIndex = baseIndex;

		this.charWidths = charWidths;
		this.charHeight = charHeight;
		this.charOffsets = new short [charWidths.length];

		// Each glyph's start in the strip is the sum of the widths before it, so widths {5, 7, 4}
		// give offsets {0, 5, 12}. Index 0 keeps its default 0, and += on the zeroed array acts as
		// a plain assignment.
		for (int i = 1; i < charWidths.length; ++i) {
			charOffsets[i] += charOffsets[i-1] + charWidths[i-1];
		}

		// default char index array with -1
		for (int i = 0; i < charIndex.length; ++i) {
			this.charIndex[i] = -1;

			// If a char appears twice in charset, the first position wins because of the break.
			for (int j = 0; j < charset.length; ++j) {
				if (i == charset[j]) {
					this.charIndex[i] = j;
					break;
				}
			}

		}

	}

	public final void draw(final ImageCanvas g,
	                 final int x, final int y, final String s) {
		draw(g, x, y, s.toCharArray(), 0, s.length());
	}

	public final void draw(final ImageCanvas g,
	                 final int x, final int y,
	                 final char [] text, final int offset, final int len) {

		// ensure full clip
		g.resetClip();


		int currentx = x;
		int currenty = y;

		int i = offset;
		while (i < offset + len) {

			// current char must be at least in range of char array and valid char index
			if (text[i] < charIndex.length
			  && charIndex[text[i]] != -1) {
					if (useImages) {
						g.drawImage(
							baseIndex + charIndex[text[i]],
							currentx, currenty);
					} else {
						// The whole strip image is drawn, shifted left by the glyph's offset, so
						// only the part for this glyph lands at currentx.
						g.drawRegion(
							baseIndex,
							currentx,
							currenty,
							charWidths[charIndex[text[i]]],
							charHeight,
							-charOffsets[charIndex[text[i]]],
							0);
					}

					// Spacing is taken off every advance, so neighbouring glyphs overlap by that
					// many pixels.
					currentx += (charWidths[charIndex[text[i]]] - spacing);
			}
			i++;
		}


		// restore to full clip
		g.resetClip();
	}


	public final void draw(final ImageCanvas g,
	                 final int x, final int y, final String s, final byte justify) {
		draw(g, x, y, s.toCharArray(), 0, s.length(), justify);
	}

	public final void draw(final ImageCanvas g,
	                 final int x, final int y,
	                 final char [] text, final int offset, final int len, final byte justify) {

		int txtWidth = 0;

		switch (justify) {

			case 2: // right
				// Right alignment makes the text end at x.
				txtWidth = textWidth(text, offset, len);
				draw(g, x - txtWidth, y, text, offset, len);
				break;

			case 1: // centre
				// Integer halving: a width of 15 starts the text at x - 7.
				txtWidth = textWidth(text, offset, len);
				draw(g, x - txtWidth/2, y, text, offset, len);
				break;

			default:
				draw(g, x, y, text, offset, len);

		} //switch justify
	}

	public final int charWidth(char ch) {
		if (ch < charIndex.length && charIndex[ch] != -1) {
			return charWidths[charIndex[ch]];
		}
		return 0;
	}

	public final int textWidth(char [] text) {
		return textWidth(text, 0, text.length);
	}

	public final int textWidth(char [] text, int offset, final int len) {
		int txtWidth = 0;
		int width = -1;

		for (int i = offset; i < len + offset; ++i) {
			// charWidth gives 0 for chars it cannot draw, so they add no width.
			if ((width = charWidth(text[i])) != -1)
				txtWidth += width;
		}

		// One spacing is removed for each gap in the range, e.g. widths 5 + 7 + 4 with
		// spacing 1 give 16 - 2 = 14.
		if (len > 0)
			txtWidth -= (len - 1) * spacing;

		return txtWidth;
	}

	public final int textWidth(String text) {
		return textWidth(text.toCharArray());
	}

	public final int getHeight() {
		return charHeight;
	}


	/**
	 * Returns one string per line. Each '\n' in chArray is overwritten with a space, so the
	 * caller's array changes. Empty input gives no lines.
	 */
	public final String [] wrap(char [] chArray, int width) {

		//holds the index where each line ends
		int [] lineEnds = new int [chArray.length];
		int breaks = 0; //number of breaks

		int start = 0; //index where current line starts

		while (start < chArray.length) {

			int len = 0; //length of current line
			int last = 0; //index of last space
			int i = start;

			while (i < chArray.length) {

				//check against input for breaks
				if (chArray[i] == '\n') { //force break
					chArray[i] = ' '; //replace with space
					lineEnds[breaks++] = i + 1;
					start = i + 1;
					break;
				}

				//check against rect
				if ((len += charWidth(chArray[i]) - spacing) <= width) {
					if (chArray[i] == ' ')
						last = i;
					i++;
					continue;
				}

				//line too wide - break after last space or at this char
				if (last > start) {
					lineEnds[breaks++] = last + 1;
					start = last + 1;
				} else {
					// A line holds at least one char, even one wider than the width.
					if (i == start)
						i++;
					lineEnds[breaks++] = i;
					start = i;
				}
				break;
			}

			// The scan reached the end without a break, so the rest becomes the final line below.
			if (i == chArray.length)
				break;
		} //while start < chArray.length

		//add final break if its not one already
		if (start != chArray.length)
			lineEnds[breaks++] = chArray.length;

		String [] output = new String [breaks];

		int lineStart = 0;
		int lineEnd = 0;
		for (int j = 0; j < breaks; ++j) {
			lineEnd = lineEnds[j];
			output[j] = new String(chArray, lineStart, lineEnd - lineStart);
			lineStart = lineEnd;
		}

		return output;
	}

}
