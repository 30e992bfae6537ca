/*
 * Wraps MIDP Graphics calls for filling a coloured rectangle, setting the clip and drawing part of
 * an image. drawRegion moves the whole image so the wanted region lands on its anchor-adjusted
 * spot, then clips to that spot so only the region's pixels reach the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {
    public static void fillRect(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public static void setClip(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    // Draws a region of an image by clipping, then restores the previous clip
    public static void drawRegion(Graphics g, Image img, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, int anchor) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
        // Anchor bits become a top-left corner: with RIGHT, dstX 128 and srcW 20, the region
        // covers x 108 to 127.
        if((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            dstX -= srcW;
        } else if((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            dstX -= srcW >> 1;
        }

        if((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            dstY -= srcH;
        } else if((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            dstY -= srcH >> 1;
        }

        setClip(g, dstX, dstY, srcW, srcH);
        // The image origin sits srcX, srcY up and left of the destination, so pixel (srcX, srcY)
        // falls at (dstX, dstY).
        g.drawImage(img, dstX - srcX, dstY - srcY, Graphics.TOP | Graphics.LEFT);
        setClip(g, oldClipX, oldClipY, oldClipW, oldClipH);
    }
}
