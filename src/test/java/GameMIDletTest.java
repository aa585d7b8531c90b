/*
 * Checks that the started game opens on the splash and moves to the title after 31 ticks.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameMIDletTest {

	@Test
	public void startsOnTheSplashThenShowsTheTitle() throws Exception {
		GameController canvas = Emulator.start();
		assertEquals(0, canvas.getScreenIndex());
		Emulator.tick(canvas, 31);
		assertEquals(1, canvas.getScreenIndex());
	}
}
