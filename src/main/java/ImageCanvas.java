/*
 * Draws images by index on a Graphics object, loading each one on first use. The constructor reads
 * only the offset table of /image.dat. The first packed image loads the whole data block, which
 * stays in memory because keepData starts true, so later images are cut from the same bytes.
 * Indices without packed data are loaded from /<index>.png. setGraphics must be called before any
 * drawing method.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCanvas
{
	protected Image[] images;
	private Graphics graphics;
	private boolean keepData = true;
	private byte[] imageData;
	private int[] offsets;

	protected ImageCanvas(short count)
	{
		images = new Image[count];
		loadOffsets();
	}

	private final void loadOffsets()
	{
		try
		{
			DataInputStream stream;
			if ((stream = SaveStore.openResource("/image.dat")) != null)
			{
				// The table holds the stored count plus one offsets, so image i spans offsets[i]
				// to offsets[i + 1]. If reading fails, offsets stays null and every image comes
				// from PNG files.
				int count = stream.readInt() + 1;
				this.offsets = new int[count];

				for (int i = 0; i < count; ++i)
				{
					this.offsets[i] = stream.readInt();
				}

				stream.close();
			}
		}
		catch (Exception e)
		{
			;
		}
	}

	public final void loadImage(int index)
	{
		// images packed in image.dat are preferred; otherwise fall back to /<index>.png
		if (this.offsets != null && index < this.offsets.length - 1
				&& this.offsets[index + 1] - this.offsets[index] > 0)
		{
			this.loadImageData();
			// Offsets are positions in the data block. The last offset is the block's length.
			images[index] = Image.createImage(imageData,
					this.offsets[index], this.offsets[index + 1] - this.offsets[index]);
			if (!this.keepData)
			{
				this.imageData = null;
			}
		}
		else
		{
			try
			{
				images[index] = Image
						.createImage("/" + index + ".png");
			}
			catch (Exception e)
			{
				;
			}
		}
	}

	private final Image getImage(int index)
	{
		if (images[index] == null)
		{
			loadImage(index);
		}

		return images[index];
	}

	public final int getImageWidth(int index)
	{
		return this.getImage(index).getWidth();
	}

	public final int getImageHeight(int index)
	{
		return this.getImage(index).getHeight();
	}

	protected final void setGraphics(Graphics g)
	{
		graphics = g;
		DirectUtils.getDirectGraphics(g);
	}

	public final void drawImage(int index, int x, int y)
	{
		graphics.drawImage(this.getImage(index), x, y, 0);
	}

	public final void drawRegion(int index, int x, int y,
			int width, int height, int offsetX, int offsetY)
	{
		// Shows a width by height window at (x, y) of the image shifted by the offset. An offsetX
		// of -16 shows the image's second 16-pixel column.
		this.setClipRect(x, y, width, height);
		this.drawImage(index, x + offsetX, y + offsetY);
	}

	public final void fillRect(int x, int y, int width, int height)
	{
		graphics.fillRect(x, y, width, height);
	}

	public final void setClipRect(int x, int y, int width, int height)
	{
		graphics.setClip(x, y, width, height);
		// setClip replaces the clip and clipRect intersects it with the same rectangle, so the
		// clip ends up equal to that rectangle.
		graphics.clipRect(x, y, width, height);
	}

	public final void resetClip()
	{
		// A 1000 by 1000 clip covers far more than the screen, which removes clipping in practice.
		graphics.setClip(0, 0, 1000, 1000);
	}

	public final void setColor(int red, int green, int blue)
	{
		graphics.setColor(red, green, blue);
	}

	public final void setColorIndex(int color)
	{
		graphics.setColor(color);
	}

	public final void translate(int x, int y)
	{
		graphics.translate(x, y);
	}

	private final void loadImageData()
	{
		if (this.imageData == null)
		{
			try
			{
				DataInputStream stream;
				int count = (stream = SaveStore.openResource("/image.dat")).readInt() + 1;
				this.offsets = new int[count];

				int i;
				for (i = 0; i < count; ++i)
				{
					this.offsets[i] = stream.readInt();
				}

				this.imageData = new byte[this.offsets[count - 1]];
				stream.readFully(this.imageData);
				stream.close();
			}
			catch (Exception e)
			{
				;
			}
		}

	}
}
