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
			final int progress = percent;
			final Graphics target = g;
			// Multiplying by 4100 then shifting by 12 is close to percent itself: 100 gives
			// 410000>>12 = 100, which fits inside the 103 wide outline starting at x 14.
			final int barWidth = progress * 100 * 41 >> 12;
			// 33 = HCENTER|BOTTOM, so the label sits just above the bar.
			TextRenderer.drawText(target, MainCanvas.getString(13), MainCanvas.font, 64, 72, 33);
			DrawUtil.setClip(target, 0, 0, 128, 160);
			final int barHeight = 6;
			int x2 = 103;
			int y = 74;
			int x = 12;
			final int color = 16777215;
			final Graphics rectTarget = target;
			target.setColor(color);
			rectTarget.drawRect(12, 74, 103, barHeight);
			DrawUtil.fillRect(target, 16777215, 14, 76, barWidth, 3);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
