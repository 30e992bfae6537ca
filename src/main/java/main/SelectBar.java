package main;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtil;
import unnamed.TextRenderer;

/**
 * Draws a label on a stretchable bar cut from selectItemImage as three equal slices: left cap, a
 * middle slice repeated, and right cap.
 */
public final class SelectBar
{
	private String text = null;
	/**
	 * Worked example: image width 24 gives tileWidth 8; text width 30 gives tileCount 30/8+1 = 4
	 * middle slices, so totalWidth = (4+2)*8 = 48, always wider than the text.
	 */
	public int totalWidth = 0;
	private int height = 0;
	private int tileCount = 0;
	private int tileWidth = 0;

	// Khởi tạo khung chọn
	public SelectBar(String text)
	{
		// Gán chuỗi nhãn, nếu null thì thay bằng chuỗi rỗng
		if (text == null)
			this.text = "";
		else
			this.text = text;

		// Tính chiều rộng của từng ô trong ảnh nền (ảnh chia thành 3 ô ngang)
		tileWidth = MainCanvas.selectItemImage.getWidth() / 3;

		// Tính số ô trung gian cần lặp lại để mở rộng khung theo độ dài văn bản
		tileCount = MainCanvas.font.stringWidth(this.text) / tileWidth + 1;

		// Tính tổng chiều rộng khung: trái + giữa + phải
		totalWidth = (tileCount + 2) * tileWidth;

		// Lấy chiều cao ảnh gốc
		height = MainCanvas.selectItemImage.getHeight();
	}

	// Vẽ khung và chuỗi lên màn hình với tâm tại tọa độ (x,y)
	public final void draw(Graphics g, int x, int y)
	{
		// Tính tọa độ góc trái và trên của khung
		int drawX = x - (totalWidth >> 1);
		// The x and y passed in are the bar's centre, so the top-left corner is half the size
		// back.
		int drawY = y - (height >> 1);

		// Vẽ ô đầu bên trái của khung
		DrawUtil.drawRegion(	g, MainCanvas.selectItemImage,
								0, 0, tileWidth, height, drawX, drawY,
								Graphics.TOP | Graphics.LEFT);

		drawX += tileWidth;

		// Vẽ các ô ở giữa (phần thân) của khung
		for (int i = 0; i < tileCount; i++)
		{
			// The middle slice starts at source x = tileWidth and is repeated edge to edge. The
			// right cap is taken from 2*tileWidth.
			DrawUtil.drawRegion(g, MainCanvas.selectItemImage,
								tileWidth, 0, tileWidth, height, drawX, drawY,
								Graphics.TOP | Graphics.LEFT);
			drawX += tileWidth;
		}

		// Vẽ ô cuối bên phải của khung
		DrawUtil.drawRegion(g, MainCanvas.selectItemImage,
							tileWidth << 1, 0, tileWidth, height, drawX, drawY,
							Graphics.TOP | Graphics.LEFT);

		// Vẽ chuỗi văn bản vào giữa khung
		TextRenderer.drawText(g, text, MainCanvas.font,
								x, y, Graphics.HCENTER | Graphics.VCENTER,
								0xFFFFFF);
	}
}
