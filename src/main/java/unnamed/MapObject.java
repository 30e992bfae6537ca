package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A marker of the level: kinds 0 and 1 are obstacles drawn from an overlay image, 2 a pickup, 3 a
 * checkpoint and 4 an extra life, each with an animated sprite. GameMap sets collected when the
 * dog takes one, and a collected marker is no longer drawn.
 */
public final class MapObject {

    /**
     * Gives access to the map, for its scroll, offsets and overlay images.
     */
    private GameEngine engine = null;
    public byte kind = 0;
    public Animator sprite = null;
    public boolean collected = false;
    private int x = 0;
    private int y = 0;

    /**
     * col and row count 16-pixel cells.
     */
    public MapObject(GameEngine engine, byte kind, byte col, byte row) {
        try {
            this.engine = engine;
            this.kind = kind;
            // The marker sits at the centre of its cell, e.g. column 3 gives x = 3*16+8 = 56.
            this.x = (col << 4) + 8;
            this.y = (row << 4) + 8;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void update() {
        try {
            // Only kinds 2 to 4 have a sprite; GameMap.initObjectAnims gives it to them.
            if (this.kind < 2 || this.kind > 4) {
                return;
            }
            // If this runs before the sprite is set, the exception is printed and the frame is
            // skipped.
            this.sprite.nextFrame();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        try {
            // Only drawing stops for a collected marker. Update still steps its sprite.
            if (this.collected) {
                return;
            }
            // Placed on screen the way Actor places its sprites.
            int drawX = this.engine.game.offsetX + this.x - this.engine.game.scrollX;
            int drawY = this.engine.game.offsetY + this.y - this.engine.game.scrollY;
            switch (this.kind) {
                case 0:
                case 1:
                    // If the overlay image is missing, the obstacle is simply not drawn.
                    if (this.engine.game.overlayImages[this.kind] != null) {
                        g.drawImage(this.engine.game.overlayImages[this.kind], drawX, drawY, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    // The position is set on every paint, since it moves with the scroll.
                    this.sprite.x = drawX;
                    this.sprite.y = drawY;
                    this.sprite.paint(g);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
