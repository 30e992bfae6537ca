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
        if((anchor & 8) == 8) {
            dstX -= srcW;
        } else if((anchor & 1) == 1) {
            dstX -= srcW >> 1;
        }

        if((anchor & 32) == 32) {
            dstY -= srcH;
        } else if((anchor & 2) == 2) {
            dstY -= srcH >> 1;
        }

        setClip(g, dstX, dstY, srcW, srcH);
        g.drawImage(img, dstX - srcX, dstY - srcY, 20);
        setClip(g, oldClipX, oldClipY, oldClipW, oldClipH);
    }
}
