/*
 * Draws a full-screen loading page with string 13 as its label above a progress bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

public final class LoadingScreen
{
	public final void drawProgress(final Graphics g, final int percent)
	{
		try
		{
			DrawUtil.fillRect(g, 0, 0, 0, 128, 160);
			// Scales percent to at most 100 pixels: 100 * 100 * 41 >> 12 gives 100, which fits
			// inside the outline.
			final int barWidth = percent * 100 * 41 >> 12;
			// The label sits just above the bar.
			TextRenderer.drawText(g, MainCanvas.getString(13), MainCanvas.font, 64, 72, Graphics.HCENTER | Graphics.BOTTOM);
			DrawUtil.setClip(g, 0, 0, 128, 160);
			g.setColor(16777215);
			g.drawRect(12, 74, 103, 6);
			DrawUtil.fillRect(g, 16777215, 14, 76, barWidth, 3);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
