/*
 * Computes the size and tile layout of a frame 128 pixels wide and tall enough for two lines of
 * MainCanvas.font, using the 3x3 tiles of MainCanvas.menuFrameImage. It only holds numbers for
 * other code to draw with, and the font and image must be loaded before it is built.
 */
package main;

public final class MenuLayout
{
	public int width = 0; //128
    public int height = 0;
    public int rows = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public int textOffsetY = 0;
    public int tileWidth = 0;
    public int tileHeight = 0;
    public int cellWidth = 0;
    public int cellHeight = 0;
    public int innerWidth = 0;
    public int innerHeight = 0;
    public int columns = 0;
    private int lines = 0; // 2
    
    public MenuLayout(int inner)
    {
        this.width = 0;
        this.height = 0;
        this.rows = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.tileWidth = 0;
        this.tileHeight = 0;
        this.cellWidth = 0;
        this.cellHeight = 0;
        this.columns = 0;
        this.width = 128;
        this.lines = 2;
        this.tileWidth = MainCanvas.menuFrameImage.getWidth() / 3;
        this.tileHeight = MainCanvas.menuFrameImage.getHeight() / 3;
        // Worked example: lineHeight 10, lines 2, tileHeight 8 give 20/8+1 = 3 rows, so height =
        // (3+2)*8 = 40 and textOffsetY = (40-20)/2 = 10.
        this.rows = (MainCanvas.font.lineHeight() * this.lines) / this.tileHeight + 1;
        // The two extra rows are the top and bottom border tiles.
        this.height = (this.rows + 2) * this.tileHeight;

        this.cellWidth = this.tileWidth;
        this.cellHeight = this.tileHeight;

        this.innerWidth = this.width - (this.tileWidth << 1);
        this.innerHeight = this.height - (this.tileHeight << 1);

        this.textOffsetY = (this.height - MainCanvas.font.lineHeight() * this.lines) / 2;
        // Example: tileWidth 10 gives innerWidth 108, columns 11 and offsetX (128-110)>>1 = 9,
        // centring the run of edge tiles.
        this.columns = this.innerWidth / this.tileWidth + 1;
        this.offsetX = this.width - this.columns * this.tileWidth >> 1;
        this.offsetY = this.height - this.rows * this.tileHeight >> 1;
    }
}
