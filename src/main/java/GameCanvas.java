/*
 * Base canvas that owns the game loop and sends painting, key events and updates to
 * screens[screenIndex]; filling screens and setScreen are left to subclasses. start runs the loop
 * on a new thread and shows the canvas. The loop updates, repaints and sleeps to a fixed frame
 * time until stop, then ends the MIDlet. hideNotify pauses the loop, and showNotify has it resume
 * the screen on its next pass. All drawing goes through one ImageCanvas, translated so that a
 * 176×208 play area sits centered with filled borders.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// * 遊戲主類別
public abstract class GameCanvas extends FullCanvas implements Runnable {

	// States
	protected byte screenIndex; // 畫面編號
	protected GameView[] screens; // 遊戲場景

	private ImageCanvas renderer; // 繪圖器
	private static Random random;

	private int frameDelay = 100; // 更新間隔
	private MIDlet midlet;
	protected boolean stopped; // 是否本次執行即將結束
	protected boolean paused; // 是否為暫停狀態
	protected boolean resetPending; // 恢復遊戲時派送 reset 動作給當前畫面
	// 全螢幕畫面顯示設定
	private boolean fullScreen = true;
	private int updateCount; // 更新次數

	protected static final Font font
			= Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int offsetX;
	private int offsetY;
	private int borderColor;

	// Game loop

	/**
	 * 初始化遊戲資源
	 * 
	 * @param midlet
	 * @param imageCount
	 * @param soundCount
	 */
	public GameCanvas(MIDlet midlet, short imageCount, short soundCount) {
		this.midlet = midlet;
		this.renderer = new ImageCanvas(imageCount);
		new SoundPlayer(soundCount);
	}

	public final void start() {
		new Thread(this).start();
		Display.getDisplay(this.midlet).setCurrent(this);
	}

	/**
	 * 設定當前遊戲畫面
	 * 
	 * @param screenIndex
	 *            場景編號
	 */
	public abstract void setScreen(byte screenIndex);

	/**
	 * 暫停遊戲中畫面。
	 * 
	 * @see javax.microedition.lcdui.Canvas#hideNotify
	 */
	protected final synchronized void pauseScreen() {
		// These synchronized methods share the canvas lock with paint, the key handlers and
		// updateScreen, so the loop thread and the event thread never act on a screen at the same
		// time.
		this.screens[this.screenIndex].pause();
	}

	/**
	 * 繼續遊戲中畫面。
	 * 
	 * @see javax.microedition.lcdui.Canvas#showNotify
	 */
	protected final synchronized void resumeScreen() {
		this.screens[this.screenIndex].resume();
	}

	protected final synchronized void paint(Graphics g) {
		g.setFont(font);
		this.renderer.setGraphics(g);
		this.renderer.translate(this.offsetX, this.offsetY);
		this.screens[this.screenIndex].paint(this.renderer);
		// 在全螢幕模式中繪製上下左右邊界
		if (this.offsetY > 0 || this.offsetX > 0) {
			this.renderer.translate(-this.offsetX, -this.offsetY);
			this.renderer.setClipRect(0, 0, this.getWidth(), this.getHeight());
			this.renderer.setColorIndex(this.borderColor);
		}
		// 上下邊界
		if (this.offsetY > 0) {
			this.renderer.fillRect(0, 0, this.getWidth(), this.offsetY);
			// The bottom border starts below the 208 px area; its extra row covers an odd
			// remainder, e.g. height 321 leaves 57 rows.
			this.renderer.fillRect(0, 208 + this.offsetY, this.getWidth(), this.offsetY + 1);
		}
		// 左右邊界
		if (this.offsetX > 0) {
			this.renderer.fillRect(0, this.offsetY, this.offsetX, 208);
			this.renderer.fillRect(this.offsetX + 176, this.offsetY, this.offsetX + 1, 208);
		}
	}

	protected final synchronized void keyReleased(int keyCode) {
		this.screens[this.screenIndex].keyReleased(keyCode);
	}

	protected final synchronized void keyPressed(int keyCode) {
		this.screens[this.screenIndex].keyPressed(keyCode);
	}

	protected final synchronized void updateScreen() {
		this.screens[this.screenIndex].update();
	}

	public final void run() {
		long updateTime; // 紀錄處理時間
		int targetTime; // 每次循環預計處理時間
		long consumedTime; // 每次循環實際處理時間
		while (!this.stopped) {
			// updateCount is never changed in this class, so each pass runs one update and targets
			// 100 ms.
			targetTime = (this.updateCount + 1) * this.frameDelay;
			updateTime = System.currentTimeMillis();
			if (!this.paused) {
				// After showNotify resumes the game, the screen's resume runs on the loop thread
				// before the next update.
				if (this.resetPending) {
					resumeScreen();
					this.resetPending = false;
				}
				for (int i = 0; i <= this.updateCount; i++) {
					updateScreen();
				}
				repaint();
				serviceRepaints();
				SoundPlayer.flashLights();
			}
			consumedTime = System.currentTimeMillis() - updateTime;
			// Only the remainder is slept: a 30 ms pass sleeps 70 ms, and a pass over 100 ms
			// starts the next at once.
			if (consumedTime < targetTime) {
				try {
					Thread.sleep(targetTime - consumedTime);
				} catch (Exception e) {
				}
			}
		}
		this.midlet.notifyDestroyed();
	}

	// Getter

	public final ImageCanvas getRenderer() {
		return this.renderer;
	}

	public final int getScreenIndex() {
		return this.screenIndex;
	}

	public static final int randomInt(int length) {
		if (random == null) {
			random = new Random(System.currentTimeMillis());
		}
		int value;
		do {
			// Zero is rejected from the remainder mod length+1 and the result is shifted down, so
			// randomInt(6) yields 0 to 5.
			value = Math.abs(random.nextInt()) % (1 + length);
		} while (value == 0);
		return value - 1;
	}

	// Canvas events

	public final void stop() {
		this.stopped = true;
	}

	protected final void hideNotify() {
		this.paused = true;
		pauseScreen();
	}

	protected final void showNotify() {
		// The first show sets the border offsets from the canvas size; a show after hideNotify
		// asks the loop to resume instead.
		if (this.paused) {
			this.paused = false;
			this.resetPending = true;
		} else {
			// 畫面設定只在第一次進入畫面的時候執行，避免中斷遊戲。
			setFullScreen(this.fullScreen, this.borderColor);
		}
	}

	// Game view setup commands

	/**
	 * 全螢幕顯示及邊界配置
	 * 
	 * @param isFullScreen
	 * @param borderColor
	 */
	public final void setFullScreen(boolean isFullScreen, int borderColor) {
		this.fullScreen = isFullScreen;
		if (this.fullScreen) {
			// Centers the fixed 176×208 play area.
			this.offsetX = (this.getWidth() - 176) / 2;
			this.offsetY = (this.getHeight() - 208) / 2;
			this.borderColor = borderColor;
		} else {
			this.offsetX = 0;
			this.offsetY = 0;
		}
	}
}
