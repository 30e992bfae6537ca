/*
 * Lays out and draws text with the bitmap Font one character at a time. wrapText splits a string
 * into lines no wider than maxWidth. drawText moves the start point by the alignment flags and
 * advances x by each character's width plus the spacing. drawLines stacks lines one lineHeight
 * apart through drawText, and drawing resets the clip to the 128x160 screen before and after.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
	public static final Vector wrapText(final String text, final Font font, final int maxWidth)
	{
		if (null == font)
			return null;
		
		final Vector lines = new Vector();
		int start = 0;
		int lastSpace = 0;
		int width = 0;
		final int length = text.length();
		int i = 0;
		// The loop runs one step past the end with a virtual newline so the last line is always
		// added.
		while (i <= length)
		{
			boolean br = false;
			char ch = '\n';
			if (i < length)
				ch = text.charAt(i);
			if (ch == ' ')
				lastSpace = i;
			if (ch == '\n')
			{
				br = true;
			}
			else if ((width += font.charWidth(ch)) > maxWidth)
			{
				br = true;
			}
			if (br)
			{
				// Breaks at the last space after start. With no such space the line ends before
				// the overflowing character, which then starts the next line. Example: "ab cd"
				// with 1-pixel characters and maxWidth 3 overflows at 'c', steps back to the
				// space, and gives "ab" then "cd".
				if (lastSpace == start || ch == '\n')
					lastSpace = i;
				// Quay lại vị trí ngắt dòng
				if (lastSpace != start)
					i = lastSpace;
				if (ch == '\n' || ch == ' ')
					++i;
				lines.addElement(text.substring(start, lastSpace).trim());
				lastSpace = (start = i);
				width = 0;
				continue;
			}
			++i;
		}
		return lines;
	}
	
	public static final void drawText(final Graphics graphics, final String text, final Font font, int x, int y, final int align)
	{
		if (font == null) return;
		try
		{
			final int width = font.stringWidth(text);
			final int height = font.height();
			// Căn chỉnh vị trí theo cờ align
			if ((align & Graphics.HCENTER) != 0)
			{
				x -= width >> 1;
			}
			if ((align & Graphics.RIGHT) != 0)
			{
				x -= width;
			}
			if ((align & Graphics.VCENTER) != 0)
			{
				y -= height >> 1;
			}
			if ((align & Graphics.BOTTOM) != 0)
			{
				y -= height;
			}
			DrawUtil.setClip(graphics, 0, 0, 128, 160);
			// Ve tung ky tu
			// drawChar receives y one font height below the top of the text.
			y += height;
			int i = 0;
			while (i < text.length())
			{
				final char chr = text.charAt(i);
				font.drawChar(graphics, chr, x, y);
				x += font.charWidth(chr) + font.charSpacing();
				++i;
			}
			DrawUtil.setClip(graphics, 0, 0, 128, 160);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static final void drawText(final Graphics graphics, final String text, final Font font, final int x, final int y, final int align, final int color)
	{
		drawText(graphics, text, font, x, y, align);
	}
	
	public static final void drawLines(final Graphics graphics, final Vector strings, final Font font, final int x, int y, final int align, final int color, final int reserved)
	{
		if (font == null) return;
		final int totalHeight = font.lineHeight() * strings.size();
		// Each line is drawn with the same align, so shifting by half the block and back by half a
		// line centres the whole block. Example: 3 lines of 10 pixels centre at y-10, y and y+10
		// with VCENTER, and end at y-20, y-10 and y with BOTTOM.
		if ((align & Graphics.VCENTER) != 0)
		{
			y -= totalHeight / 2;
			y += font.lineHeight() / 2;
		}
		if ((align & Graphics.BOTTOM) != 0)
		{
			y -= totalHeight;
			y += font.lineHeight();
		}
		int i = 0;
		while (i < strings.size())
		{
			final String s = (String)strings.elementAt(i);
			drawText(graphics, s, font, x, y + i * font.lineHeight(), align, color);
			++i;
		}
	}
}
