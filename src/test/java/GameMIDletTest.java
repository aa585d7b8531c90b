import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameMIDletTest {

	@Test
	public void startsOnTheSplashThenShowsTheTitle() throws Exception {
		GameController canvas = Emulator.start();
		assertEquals(0, canvas.getScreenIndex());
		for (int i = 0; i < 31; i++) {
			canvas.updateScreen();
		}
		assertEquals(1, canvas.getScreenIndex());
	}
}
