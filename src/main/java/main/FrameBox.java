/*
 * Builds and draws a nine-slice box frame from MainCanvas.menuFrameImage, which is cut into a 3x3
 * grid of equal tiles. The constructor works out every size once from the box size, the tile size
 * and MainCanvas.arrowHeight, so the image and arrowHeight must be set before any FrameBox is
 * built. draw then only adds an x, y origin: it fills the interior, repeats edge tiles along each
 * side and finishes with the four corners. innerX, headerHeight, textWidth, contentHeight, fillY
 * and fillHeight are public so callers can place content inside the box.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtil;

public final class FrameBox
{
    public int width = 0;
    private int height = 0;
    private int columns = 0;
    private int rows = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    public int innerX = 0;
    public int headerHeight = 0;
    public int textWidth = 0;
    public int contentHeight = 0;
    private int tileWidth = 0;
    private int tileHeight = 0;
    private int fillX = 0;
    public int fillY = 0;
    private int fillWidth = 0;
    public int fillHeight = 0;

    public FrameBox(int width, int height)
    {
        this.width = 0;
        this.height = 0;
        this.columns = 0;
        this.rows = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.tileWidth = 0;
        this.tileHeight = 0;

        this.width = width;
        this.height = height;
        this.tileWidth = MainCanvas.menuFrameImage.getWidth() / 3;
        this.tileHeight = MainCanvas.menuFrameImage.getHeight() / 3;

        // The interior starts one tile in from the left and top edges; headerHeight adds the arrow
        // image height below the top border, and contentHeight takes that sum off both the top and
        // the bottom.
        this.fillX = this.innerX = this.tileWidth;
        this.headerHeight = this.tileHeight + MainCanvas.arrowHeight;
        this.fillY = this.tileHeight;

        this.fillWidth = (this.textWidth = this.width - (this.tileWidth << 1));
        this.contentHeight = this.height - (this.tileHeight + MainCanvas.arrowHeight << 1);
        this.fillHeight = this.height - (this.tileHeight << 1);

        // One extra column and row are added so the repeated edge tiles span the whole side, and
        // the spare length is split evenly into offsetX and offsetY. Example: width 100 and
        // tileWidth 10 give fillWidth 80, columns 9 and offsetX (100-90)>>1 = 5, so the top tiles
        // cover x+5 to x+95.
        this.columns = this.fillWidth / this.tileWidth + 1;
        this.rows = this.fillHeight / this.tileHeight + 1;
        this.offsetX = this.width - this.columns * this.tileWidth >> 1;
        this.offsetY = this.height - this.rows * this.tileHeight >> 1;
    }

    public final void draw(final Graphics graphics, final int x, final int y)
    {
        // The interior is filled first so the border tiles drawn after it lie on top.
        DrawUtil.fillRect(graphics, 8672011, x + this.fillX, y + this.fillY, this.fillWidth, this.fillHeight);
        // Bottom edges are anchored at y + height.
        for (int i = 0; i < this.columns; ++i)
        {
            DrawUtil.drawRegion(graphics, MainCanvas.menuFrameImage, this.tileWidth, 0, this.tileWidth, this.tileHeight, x + this.offsetX + i * this.tileWidth, y, Graphics.TOP | Graphics.LEFT);
            DrawUtil.drawRegion(graphics, MainCanvas.menuFrameImage, this.tileWidth, this.tileHeight * 2, this.tileWidth, this.tileHeight, x + this.offsetX + i * this.tileWidth, y + this.height, Graphics.BOTTOM | Graphics.LEFT);
        }
        for (int j = 0; j < this.rows; ++j)
        {
            DrawUtil.drawRegion(graphics, MainCanvas.menuFrameImage, 0, this.tileHeight, this.tileWidth, this.tileHeight, x, y + this.offsetY + j * this.tileHeight, Graphics.TOP | Graphics.LEFT);
            // Right-edge tiles end at x + width.
            DrawUtil.drawRegion(graphics, MainCanvas.menuFrameImage, this.tileWidth * 2, this.tileHeight, this.tileWidth, this.tileHeight, x + this.width, y + this.offsetY + j * this.tileHeight, Graphics.TOP | Graphics.RIGHT);
        }
        // The corners are drawn last so they cover the ends of the edge runs that reach into the
        // corner cells.
        DrawUtil.drawRegion(graphics, MainCanvas.menuFrameImage, 0, 0, this.tileWidth, this.tileHeight, x, y, Graphics.TOP | Graphics.LEFT);
        DrawUtil.drawRegion(graphics, MainCanvas.menuFrameImage, 0, this.tileHeight * 2, this.tileWidth, this.tileHeight, x, y + this.height, Graphics.BOTTOM | Graphics.LEFT);
        DrawUtil.drawRegion(graphics, MainCanvas.menuFrameImage, this.tileWidth * 2, 0, this.tileWidth, this.tileHeight, x + this.width, y, Graphics.TOP | Graphics.RIGHT);
        DrawUtil.drawRegion(graphics, MainCanvas.menuFrameImage, this.tileWidth * 2, this.tileHeight * 2, this.tileWidth, this.tileHeight, x + this.width, y + this.height, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
