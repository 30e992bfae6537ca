package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font read from /text.ssf: height, spacing and line gap as bytes, a short glyph count,
 * then per glyph its char, its width and one byte of pixels per row (bit 7 is the left column).
 * The widths include the blank column after each glyph and the spacing is 0, so wrapText, which
 * sums charWidth alone, measures what drawText advances. A char the file lacks is a space.
 */
public final class Font
{
	private final int height;
	private final int spacing;
	private final int lineGap;
	private int maxWidth = 0;
	// Glyph index by char code, -1 where the file has none.
	private final short[] index;
	private final byte[] widths;
	private final byte[] rows;
	private final int space;

	public Font(final DataInputStream in) throws IOException
	{
		height = in.readUnsignedByte();
		spacing = in.readUnsignedByte();
		lineGap = in.readUnsignedByte();
		// Read as unsigned, so up to 65535 glyphs.
		final int count = in.readUnsignedShort();
		final char[] chars = new char[count];
		widths = new byte[count];
		// Height bytes per glyph, with glyph i starting at i * height.
		rows = new byte[count * height];
		int last = 0;
		for (int i = 0; i < count; ++i)
		{
			chars[i] = in.readChar();
			widths[i] = in.readByte();
			in.readFully(rows, i * height, height);
			if (chars[i] > last)
				last = chars[i];
			if (widths[i] > maxWidth)
				maxWidth = widths[i];
		}
		// The constructor closes the stream, so callers must not reuse it.
		in.close();
		// Sized by the highest char code in the file, so one high code makes the table that long.
		index = new short[last + 1];
		for (int c = 0; c <= last; ++c)
			index[c] = -1;
		for (int i = 0; i < count; ++i)
			index[chars[i]] = (short)i;
		// -1 when the file has no space glyph. Unknown chars are then skipped and have width 0.
		space = ' ' <= last ? index[' '] : -1;
	}

	// The glyph drawn for ch: its own, else the space's (-1 when there is neither).
	private final int glyph(final char ch)
	{
		if (ch < index.length && index[ch] >= 0)
			return index[ch];
		return space;
	}

	public final int height()
	{
		return height;
	}

	public final int lineHeight()
	{
		return height + lineGap;
	}

	public final int charSpacing()
	{
		return spacing;
	}

	public final int charWidth(final char ch)
	{
		final int glyph = glyph(ch);
		return glyph < 0 ? 0 : widths[glyph];
	}

	// The widest glyph.
	public final int charWidth()
	{
		return maxWidth;
	}

	public final int stringWidth(final String text)
	{
		int width = 0;
		for (int i = 0; i < text.length(); ++i)
			width += charWidth(text.charAt(i)) + spacing;
		return width;
	}

	// y is the bottom of the glyph; each row's runs of set pixels are filled in white.
	public final void drawChar(final Graphics g, final char ch, final int x, final int y)
	{
		final int glyph = glyph(ch);
		if (glyph < 0)
			return;
		g.setColor(0xFFFFFF);
		final int top = y - height;
		for (int row = 0; row < height; ++row)
		{
			int bits = rows[glyph * height + row] & 0xFF;
			int col = 0;
			// Stops once no set bits remain, so blank columns on the right cost nothing. For
			// example, 0xB0 (10110000) fills column 0 with width 1, skips column 1, then fills
			// columns 2 and 3 as one rect.
			while (bits != 0)
			{
				int run = 0;
				while ((bits & 0x80) != 0)
				{
					++run;
					bits = (bits << 1) & 0xFF;
				}
				if (run > 0)
				{
					g.fillRect(x + col, top + row, run, 1);
					col += run;
				}
				else
				{
					++col;
					// Bit 7 is clear here, so the shift stays within 8 bits without a mask.
					bits <<= 1;
				}
			}
		}
	}
}
