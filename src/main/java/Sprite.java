// * 儲存並繪製影格資料。繪製時計算畫面座標
public class Sprite {

	protected int posX; // 在場景中的位置
	protected int posY; // 在場景中的位置
	/**
	 * Lifts the drawn image above posY without moving the position used for collisions.
	 */
	protected int cameraY = 0; // 鏡頭與影像 y 軸的位移

	private short spriteId; // 影像編號

	private byte frameCount; // 影格數
	private byte frameIndex; // 當前影格編號
	private boolean mirrored; // 影像鏡像

	private short[] frameWidths; // 每一格的顯示區域寬度
	private short[] frameHeights; // 每一格的顯示區域高度

	/**
	 * The x where each frame starts in the image strip, e.g. 0, 32, 59 for frames 32, 27 and 33
	 * wide.
	 */
	private short[] frameFlipX; // 每一格的 x 軸位移(反轉影像)
	private short[] frameOffsetX; // 每一格的 x 軸位移
	private short[] frameOffsetY; // 每一格的 y 軸位移

	protected boolean visible;

	/**
	 * 
	 * @param spriteId
	 * @param posX
	 * @param posY
	 * @param frameOffsetX
	 *            x 軸位移
	 * @param frameOffsetY
	 *            y 軸位移
	 */
	public Sprite(short spriteId, int posX, int posY,
			short frameOffsetX, short frameOffsetY) {
		this(spriteId, (byte) 1);
		this.posX = posX;
		this.posY = posY;
		// A 0×0 frame makes draw show the whole image.
		setFrame(0, 0, 0, 0, frameOffsetX, frameOffsetY);
	}

	/**
	 * 動畫影像要有多個影格。
	 * 
	 * @param spriteId
	 * @param frameCount
	 *            影格數量
	 */
	public Sprite(short spriteId, byte frameCount) {
		this.spriteId = spriteId;
		this.frameCount = frameCount;
		this.visible = true;
		this.frameWidths = new short[frameCount];
		this.frameHeights = new short[frameCount];
		this.frameFlipX = new short[frameCount];
		this.frameOffsetX = new short[frameCount];
		this.frameOffsetY = new short[frameCount];
	}

	public final void setFrame(int index, int width, int height, int flipX,
			int offsetX, int offsetY) {
		this.frameWidths[index] = (short) width;
		this.frameHeights[index] = (short) height;
		this.frameFlipX[index] = (short) flipX;
		this.frameOffsetX[index] = (short) offsetX;
		this.frameOffsetY[index] = (short) offsetY;
	}

	public final void setFrameMirrored(byte frameIndex, boolean toMirrored) {
		// An index at or beyond frameCount is ignored and the current frame kept, but mirroring
		// still changes.
		if (frameIndex < this.frameCount) {
			this.frameIndex = frameIndex;
		}
		this.mirrored = toMirrored;
	}

	public final int getPosX() {
		return this.posX;
	}

	public final int getPosY() {
		return this.posY;
	}

	public final short getSpriteId() {
		return this.spriteId;
	}

	public void draw(ImageCanvas g, int absX, int absY) {
		if (!this.visible) {
			return;
		}
		// The frame offsets mark the anchor that lands on posX and posY: a frame 32 wide with x
		// offset 17 starts 17 px left of x.
		int drawX = this.posX - absX - this.frameOffsetX[this.frameIndex];
		int drawY = this.posY - this.cameraY - absY
				- this.frameOffsetY[this.frameIndex];
		int drawWidth = this.frameWidths[this.frameIndex];
		int drawHeight = this.frameHeights[this.frameIndex];
		// 顯示區域為 0 時，使用圖像原始長寬值
		if (drawWidth == 0) {
			drawWidth = g.getImageWidth(this.spriteId);
		}
		if (drawHeight == 0) {
			drawHeight = g.getImageHeight(this.spriteId);
		}
		if (this.mirrored) {
			// Mirrored frames measure the anchor from the right edge: the same frame starts 15 px
			// left of x.
			drawX = this.posX - absX
					- (drawWidth - this.frameOffsetX[this.frameIndex]);
		}
		// 目前顯示範圍沒重疊到畫面長方形時，不進行繪圖。
		if (drawX + drawWidth <= 0 || drawX >= 176) {
			return;
		}
		if (!this.mirrored) {
			if (this.frameWidths[this.frameIndex] == 0
					&& this.frameHeights[this.frameIndex] == 0) {
				g.drawImage(this.spriteId, drawX, drawY);
			} else {
				// The negative source offset shifts the strip so that frameFlipX lines up with
				// drawX.
				g.drawRegion(this.spriteId, drawX, drawY,
						drawWidth, drawHeight, -this.frameFlipX[this.frameIndex], 0);
			}
		} else {
			if (this.frameWidths[this.frameIndex] == 0
					&& this.frameHeights[this.frameIndex] == 0) {
				g.drawImage(this.spriteId, drawX, drawY);
			} else {
				// The mirrored source offset is frameFlipX + width - image width, counted from the
				// image's right end.
				g.drawRegion(this.spriteId, drawX, drawY,
						drawWidth, drawHeight,
						this.frameFlipX[this.frameIndex] + this.frameWidths[frameIndex]
						- g.getImageWidth(this.spriteId), 0);
			}
		}
	}
}
