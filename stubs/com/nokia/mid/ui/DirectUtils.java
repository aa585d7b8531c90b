// Stand-in for the Nokia UI API class of this name, which no registry serves. The game draws
// through the plain Graphics, which is handed back as it is.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

	public static Graphics getDirectGraphics(Graphics g) {
		return g;
	}
}
