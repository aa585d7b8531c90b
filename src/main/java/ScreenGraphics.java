import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenGraphics
{
  private Image[] images;
  private Graphics graphics = null;

  protected ScreenGraphics(short imageCount)
  {
    this.images = new Image[imageCount];
  }

  public void loadImage(int index)
  {
    try
    {
      this.images[index] = Image.createImage("/" + index + ".png");
    }
    catch (Exception e)
    {
      // fall back to the packed image archive: a count, then offsets, then the image data
      try
      {
        DataInputStream stream = SaveStore.openResource("/image.dat");

        int[] offsets = new int[stream.readInt() + 1];
        if (index < offsets.length - 1)
        {
          for (int i = 0; i < offsets.length; i++)
            offsets[i] = stream.readInt();

          byte[] data = new byte[offsets[(index + 1)] - offsets[index]];

          stream.skipBytes(offsets[index]);

          stream.readFully(data);

          this.images[index] = Image.createImage(data, 0, data.length);
        }
        stream.close();
      }
      catch (Exception ignored)
      {
      }
    }
  }

  private Image getImage(int index)
  {
    if (this.images[index] == null)
      loadImage(index);

    return this.images[index];
  }

  public int getImageWidth(int index)
  {
    return getImage(index).getWidth();
  }

  public int getImageHeight(int index)
  {
    return getImage(index).getHeight();
  }

  public void unloadImage(int index)
  {
    this.images[index] = null;
  }

  public void unloadAll()
  {
    for (int i = 0; i < this.images.length; i++)
      this.images[i] = null;
  }

  protected void setGraphics(Graphics graphics)
  {
    this.graphics = graphics;
  }

  public void drawImage(int index, int x, int y)
  {
    this.graphics.drawImage(getImage(index), x, y, 0);
  }

  public void drawImageClipped(int index, int x, int y, int width, int height, int offsetX, int offsetY)
  {
    setClip(x, y, width, height);

    drawImage(index, x + offsetX, y + offsetY);
  }

  public void fillRect(int x, int y, int width, int height)
  {
    this.graphics.fillRect(x, y, width, height);
  }

  public void setClip(int x, int y, int width, int height)
  {
    this.graphics.setClip(x, y, width, height);
  }

  public void setColor(int red, int green, int blue)
  {
    this.graphics.setColor(red, green, blue);
  }

  public void setColorValue(int rgb)
  {
    this.graphics.setColor(rgb);
  }

  public void drawLine(int x1, int y1, int x2, int y2)
  {
    this.graphics.drawLine(x1, y1, x2, y2);
  }

  public void translate(int x, int y)
  {
    this.graphics.translate(x, y);
  }

  // draws the image mirrored one line at a time: vertically for direction 1, else horizontally
  public void drawMirroredRegion(int index, int x, int y, int width, int height, int offsetX, int offsetY, int direction)
  {
    int clipX = this.graphics.getClipX();
    int clipY = this.graphics.getClipY();
    int clipWidth = this.graphics.getClipWidth();
    int clipHeight = this.graphics.getClipHeight();

    if (direction == 1)
    {
      for (int row = 0; row < height; row++)
      {
        drawImageClipped(index, x, y + row, width, 1, offsetX, row - height + 1 + offsetY);
      }

    }
    else
      for (int col = 0; col < width; col++)
        drawImageClipped(index, x + col, y, 1, height, col - width + 1 + offsetX, offsetY);
    setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public void drawMirroredImage(int index, int x, int y, int direction)
  {
    drawMirroredRegion(index, x, y, getImageWidth(index), getImageHeight(index), 0, 0, direction);
  }
}
