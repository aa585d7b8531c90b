/**
 *	A screen of the game, driven by GameCanvas and switched by GameController.
 */
public interface GameView {

	/** Called when the screen becomes the current one. */
	void onEnter();

	/** Called when another screen takes its place. */
	void onExit();

	/** Advances the screen by one tick. */
	void update();

	void paint(ImageCanvas g);

	void keyPressed(int key);

	void keyReleased(int key);

	/** Called when the host hides the game. */
	void pause();

	/** Called on the game thread when the host shows the game again. */
	void resume();
}
