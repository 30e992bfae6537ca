/*
 * Loads one level's tile grid, its collectible markers and its pieces from resource streams, then
 * decides movement, reacts to what the player's cursor actor stands on, scrolls a window over the
 * grid and draws it. Setup has a required order: loadHeader fills the per-tile tables, loadLevel
 * fills the grid and sets the hasKind/hasVariant flags, loadSpriteImages loads images for those
 * flags, createSprites builds sheets from those images, and initAnimators attaches the sheets to
 * the cursor and pieces. Two per-cell tables are shared by every method: cellIndex maps a cell to
 * {piece kind, index into pieces} and cellTrigger maps it to {marker type, index into mapObjects},
 * with -1 meaning empty. canMoveTo, update and paint all read these tables, and update, clearCell
 * and setCell change them while the level runs.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.MainCanvas;

/**
 * Every grid array here is indexed as row * cols + col, so once loadLevel has run, each one holds
 * cols * rows entries.
 */
public final class GameMap {

    /**
     * Passed to every Actor and MapObject built here, and used by update to show a message or
     * change the engine state.
     */
    GameEngine engine = null;
    private boolean dirty = false;

    /**
     * Read from the level file as signed bytes, so a map has at most 127 columns and 127 rows.
     */
    public byte cols = 0;
    public byte rows = 0;
    /**
     * toCol and toRow divide by these sizes, while centring, alignment and clamping shift by 4,
     * which takes cells to be 16 pixels.
     */
    private byte tileWidth = 0;
    private byte tileHeight = 0;
    /**
     * The first visible cell, derived from scrollX and scrollY in updateViewCell, and the origin
     * of the paint and update scans.
     */
    private byte viewCol = 0;
    private byte viewRow = 0;
    /**
     * The last in-bounds cell that centerOn or centerOnPixel was given. An actor outside the map
     * leaves the previous value in place.
     */
    public byte selCol = 0;
    public byte selRow = 0;
    /**
     * The pixel position of the view's top-left corner within the map, kept inside the map by
     * clampScroll.
     */
    public int scrollX = 0;
    public int scrollY = 0;
    /**
     * Cached by loadHeader from the view size: 160 >> 4 plus 1 gives 11 rows and 128 >> 4 plus 1
     * gives 9 columns.
     */
    private int visRows = 0;
    private int visCols = 0;
    /**
     * One tile id per cell. The id indexes tileTypes for drawing and tileFlags for movement and
     * hole tests.
     */
    private byte[] tiles = null;
    /**
     * Per tile id, the position of that tile's image within the background tile set.
     */
    private byte[] tileTypes = null;
    /**
     * Per tile id, flag bits: 128 blocks every actor, 8 opens an empty cell, 16 blocks kind 6
     * actors, and 32 marks a hole.
     */
    private short[] tileFlags = null;
    private byte[] tileInfo = null;
    /**
     * Per cell, {marker type, index into mapObjects}. update resets an entry to {-1, -1} once its
     * marker is collected.
     */
    private short[][] cellTrigger = null;
    /**
     * One object per marker, in file order. The marker index stored in cellTrigger points here.
     */
    private MapObject[] mapObjects = null;
    /**
     * Set by loadLevel when a level contains a marker type or piece kind. Loading code reads these
     * flags so that only the images and sheets in use are created.
     */
    private boolean hasVariant1 = false;
    private boolean hasVariant0 = false;
    private boolean hasKind1 = false;
    private boolean hasKind3 = false;
    private boolean hasKind4 = false;
    private boolean hasKind5 = false;
    private boolean hasKind6 = false;
    private boolean hasKind7 = false;
    private boolean hasKind8 = false;
    private boolean hasKind9 = false;
    private boolean hasKind10 = false;
    private boolean hasKind13 = false;
    private boolean hasKind12 = false;
    private boolean hasKind11 = false;
    /**
     * Indexed by piece kind. Slots 0 and 2 are always loaded, kind 13 also fills slot 14, and the
     * other slots stay null unless their flag is set.
     */
    public Image[] cellImages = null;
    /**
     * Five slots. Slots 0 and 1 are filled only when marker types 0 or 1 occur, and slots 2 to 4
     * are always filled.
     */
    public Image[] overlayImages = null;
    /**
     * initObjectAnims reads these three sheets for marker kinds 4, 2 and 3. Nothing in this class
     * assigns them.
     */
    public SpriteSheet awardSprite = null;
    public SpriteSheet heartSprite = null;
    public SpriteSheet saveSprite = null;
    /**
     * Built unconditionally by createSprites because the cursor and kind 0 pieces use it. The
     * other sheets stay null unless their kind occurs.
     */
    public SpriteSheet spriteType0 = null;
    public SpriteSheet spriteType1 = null;
    public SpriteSheet spriteType3 = null;
    public SpriteSheet spriteType4 = null;
    public SpriteSheet spriteType5 = null;
    public SpriteSheet spriteType6 = null;
    public SpriteSheet spriteType7 = null;
    public SpriteSheet spriteType10 = null;
    public SpriteSheet spriteType9 = null;
    public SpriteSheet spriteType8 = null;
    public SpriteSheet spriteType11 = null;
    public SpriteSheet spriteType12 = null;
    public SpriteSheet spriteType13 = null;
    public SpriteSheet spriteType14 = null;
    /**
     * Offset of the view inside the 128x160 screen. It is added to every drawn tile position.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Screen size minus view size. Half of each value is the offset, and paint fills the remaining
     * border bands.
     */
    private int leftoverX = 0;
    private int leftoverY = 0;
    private int extraCounter = 0;
    /**
     * The tile set image that tiles are cut from. While it is null, paint skips drawing tiles but
     * still draws actors.
     */
    Image background = null;
    /**
     * Created by loadLevel from the kind 2 piece whose parameter is 0. It stays null if no such
     * piece exists, and initAnimators and update then rely on it.
     */
    public Actor cursor = null;
    /**
     * The actor that input applies to. handleInput acts only while this is the cursor.
     */
    public Actor selected = null;
    /**
     * Per cell, {piece kind, index into pieces}, with {-1, -1} for no piece. canMoveTo treats a
     * cell as occupied only when both halves are set.
     */
    public byte[][] cellIndex = null;
    /**
     * Pieces in file order. The loop index of each piece is stored in cellIndex and in the Actor
     * itself.
     */
    Actor[] pieces = null;
    /**
     * Updated and painted every frame. When the cursor shares a cell with one of these, update
     * sets the cursor to action 9 and the other actor to action 1.
     */
    public Vector extraPieces = new Vector();
    /**
     * Filled by addEffect, updated each frame, and painted after everything except the border
     * bands.
     */
    public Vector effects = new Vector();
    /**
     * Set to the start cell in loadLevel and to any cell where the cursor collects a type 3
     * marker.
     */
    public byte respawnCol = 0;
    public byte respawnRow = 0;
    /**
     * Counts type 2 markers collected, and drives the extra-life steps in update.
     */
    public int pickupCount = 0;
    public int levelNo = 0;
    /**
     * Stamped by crackIce at the moment an intact kind 5 piece is first cracked.
     */
    public long iceTime = 0L;
    /**
     * Time the action key went down in action 0. handleInput compares it on release to tell a
     * short press from a long one.
     */
    private long pressTime = 0L;

    /**
     * The view is fixed at the full 128x160 screen, so both leftovers and both offsets come out as
     * 0.
     */
    public GameMap(GameEngine engine, int levelNo, int unusedA, int unusedB) {
        try {
            this.engine = engine;
            this.levelNo = levelNo;
            pickupCount = 0;
            viewWidth = 128;
            viewHeight = 160;
            leftoverX = 128 - viewWidth;
            // Half the spare width centres the view. For example, a 112-pixel view would leave 16
            // spare pixels and an offset of 8.
            offsetX = leftoverX >> 1;
            leftoverY = 160 - viewHeight;
            offsetY = leftoverY >> 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the tile set description: tile pixel size, two skipped bytes, per-tile type and info
     * pairs, per-tile flag shorts, then two count-prefixed tables. On an exception the stack trace
     * is printed and the fields read so far are kept.
     */
    public final void loadHeader(String name) {
        try {
            byte[][] bytebuffer;
            String[][] stringbuffer;
            DataInputStream in = new ResourceLoader().open(name);
            tileWidth = in.readByte();
            tileHeight = in.readByte();
            // two header bytes that are not used
            in.readByte();
            in.readByte();
            // tileCount is a signed byte, so at most 127 tile ids. Every value in tiles must be
            // below it, or the lookups in paint and canMoveTo go out of range.
            byte tileCount = in.readByte();
            tileTypes = new byte[tileCount];
            tileInfo = new byte[tileCount];
            // Type and info are interleaved per tile, while the flags follow as a separate block
            // of shorts in the same tile order.
            for (int i = 0; i < tileCount; i++) {
                tileTypes[i] = in.readByte();
                tileInfo[i] = in.readByte();
            }
            tileFlags = new short[tileCount];
            for (int i = 0; i < tileCount; i++) {
                tileFlags[i] = in.readShort();
            }
            // A count-prefixed table of byte pairs. It is read only to move the stream past it and
            // is kept in a local array.
            byte byteCount = in.readByte();
            bytebuffer = new byte[byteCount][2];
            for (int j = 0; j < byteCount; j++) {
                bytebuffer[j][0] = in.readByte();
                bytebuffer[j][1] = in.readByte();
            }
            // The second table has two UTF strings and two bytes per entry. Like the first, it
            // stays in locals and is dropped when the method returns.
            byteCount = in.readByte();
            bytebuffer = new byte[byteCount][2];
            stringbuffer = new String[byteCount][2];
            for (int j = 0; j < byteCount; j++) {
                stringbuffer[j][0] = in.readUTF();
                stringbuffer[j][1] = in.readUTF();
                bytebuffer[j][0] = in.readByte();
                bytebuffer[j][1] = in.readByte();
            }
            // Cached for paint. It depends on viewWidth and viewHeight, which the constructor has
            // already set.
            visRows = visibleRows();
            visCols = visibleCols();
            in.close();
            Delay.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a level in this order: cols and rows, one tile byte per cell, then markers as a short
     * count followed by separate arrays of types, x and y. Pieces follow as a byte count, one
     * skipped byte each, separate x and y arrays, and then for each piece its kind, kind-specific
     * parameters and a path.
     */
    public final void loadLevel(String resource) {
        try {
            DataInputStream in = new ResourceLoader().open(resource);
            cols = in.readByte();
            rows = in.readByte();
            tiles = null;
            tiles = new byte[cols * rows];
            // Both per-cell tables start at -1 in each half, because every later test for an empty
            // cell compares half 0 with -1.
            cellTrigger = new short[cols * rows][2];
            int i;
            for (i = 0; i < cellTrigger.length; i++) {
                cellTrigger[i][0] = -1;
                cellTrigger[i][1] = -1;
            }
            cellIndex = new byte[cols * rows][2];
            for (i = 0; i < cellIndex.length; i++) {
                cellIndex[i][0] = -1;
                cellIndex[i][1] = -1;
            }
            // Tile bytes come row by row, cols * rows in total, matching the row * cols + col
            // indexing.
            for (i = 0; i < tiles.length; i++) {
                tiles[i] = in.readByte();
            }
            // The marker count is a short, and a marker's index is kept as a short in cellTrigger,
            // so more than 127 markers can be stored.
            short markerCount = in.readShort();
            byte[] markerTypes = new byte[markerCount];
            for (i = 0; i < markerCount; i++) {
                markerTypes[i] = in.readByte();
                if (markerTypes[i] == 0) {
                    hasVariant0 = true;
                }
                if (markerTypes[i] == 1) {
                    hasVariant1 = true;
                }
            }
            byte[] xList = new byte[markerCount];
            for (i = 0; i < markerCount; i++) {
                xList[i] = in.readByte();
            }
            byte[] yList = new byte[markerCount];
            for (i = 0; i < markerCount; i++) {
                yList[i] = in.readByte();
            }
            // For example, a marker at x 3, y 2 on a 10-column map lands in cell 23. When two
            // markers share a cell, the later one overwrites the earlier one in cellTrigger, but
            // both still get a MapObject.
            for (i = 0; i < markerCount; i++) {
                cellTrigger[yList[i] * cols + xList[i]][0] = (short) markerTypes[i];
                cellTrigger[yList[i] * cols + xList[i]][1] = (short) i;
            }
            mapObjects = new MapObject[markerCount];
            for (i = 0; i < markerCount; i++) {
                mapObjects[i] = new MapObject(engine, markerTypes[i], xList[i], yList[i]);
            }
            Delay.flush();
            // The piece count is a signed byte, and the piece loop counter j is a byte too, so the
            // index stored in cellIndex fits.
            byte pieceCount = in.readByte();
            pieces = new Actor[pieceCount];
            // One byte per piece is skipped here. The piece kinds come later, interleaved with
            // parameters and paths.
            for (i = 0; i < pieceCount; i++) {
                in.readByte();
            }
            byte[] colXs = new byte[pieceCount];
            for (i = 0; i < pieceCount; i++) {
                colXs[i] = in.readByte();
            }
            byte[] rowYs = new byte[pieceCount];
            for (i = 0; i < pieceCount; i++) {
                rowYs[i] = in.readByte();
            }
            // Kinds 5, 6 and 10, and kinds not listed below, read no parameters, so those pieces
            // are handed the same params array as the piece before them, or this two-byte array if
            // they come first.
            byte[] params = new byte[2];
            byte j = 0;
            while (j < pieceCount) {
                byte kind = in.readByte();
                switch (kind) {
                    // Kinds 0 and 1 read two parameter bytes. The other listed kinds read one.
                    case 0:
                    case 1:
                        if (kind == 1) {
                            hasKind1 = true;
                        }
                        params = new byte[2];
                        for (int k = 0; k < params.length; k++) {
                            params[k] = in.readByte();
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                    case 11:
                    case 12:
                    case 13:
                        if (kind == 13) {
                            hasKind13 = true;
                        }
                        if (kind == 9) {
                            hasKind9 = true;
                        }
                        if (kind == 8) {
                            hasKind8 = true;
                        }
                        if (kind == 3) {
                            hasKind3 = true;
                        }
                        if (kind == 4) {
                            hasKind4 = true;
                        }
                        if (kind == 7) {
                            hasKind7 = true;
                        }
                        if (kind == 11) {
                            hasKind11 = true;
                        }
                        if (kind == 12) {
                            hasKind12 = true;
                        }
                        params = new byte[1];
                        for (int k = 0; k < params.length; k++) {
                            params[k] = in.readByte();
                        }
                        // A kind 2 piece with parameter 0 is the start cell. It sets the respawn
                        // cell and creates the cursor as a kind 0 actor with parameters {0, 0}, no
                        // path and index -1. The kind 2 piece still gets its own Actor and its own
                        // cellIndex entry below.
                        if (kind == 2 && params[0] == 0) {
                            setRespawnCell(colXs[j], rowYs[j]);
                            byte[] cursorPath = new byte[]{0, 0};
                            cursor = new Actor(engine, (byte) 0, colXs[j], rowYs[j], cursorPath, null, (byte) -1);
                        }
                        break;
                    // These kinds only set their flag and fall through to the default case, which
                    // reads nothing more before the path.
                    case 5:
                    case 6:
                    case 10:
                        if (kind == 10) {
                            hasKind10 = true;
                        }
                        if (kind == 5) {
                            hasKind5 = true;
                        }
                        if (kind == 6) {
                            hasKind6 = true;
                        }
                    default:
                }
                // Each path entry is two bytes, and the count is read from the stream for every
                // piece, whatever its kind.
                byte pathLength = in.readByte();
                byte[][] path = new byte[pathLength][2];
                for (int k = 0; k < pathLength; k++) {
                    path[k][0] = in.readByte();
                    path[k][1] = in.readByte();
                }
                // A piece with no path gets null rather than an empty array.
                if (pathLength == 0) {
                    path = null;
                }
                // When two pieces share a cell, the later one wins in cellIndex. The earlier one
                // stays in pieces and is still updated and drawn by the kind 2, 11 and 12 passes
                // in paint.
                cellIndex[rowYs[j] * cols + colXs[j]][0] = kind;
                cellIndex[rowYs[j] * cols + colXs[j]][1] = j;
                pieces[j] = new Actor(engine, kind, colXs[j], rowYs[j], params, path, j);
                j++;
            }
            in.close();
            Delay.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs createSprites to have run and the cursor to exist. Kind 2 pieces and unlisted kinds
     * get no Animator here, yet updateFrame is still called on them. An exception stops the loop
     * part way, leaving later pieces without sprites.
     */
    public final void initAnimators() {
        try {
            this.cursor.sprite = new Animator(spriteType0);
            this.cursor.updateFrame();
            for (int i = 0; i < pieces.length; i++) {
                if (pieces[i].kind == 0) {
                    pieces[i].sprite = new Animator(spriteType0);
                } else if (pieces[i].kind == 1) {
                    pieces[i].sprite = new Animator(spriteType1);
                } else if (pieces[i].kind == 3) {
                    pieces[i].sprite = new Animator(spriteType3);
                } else if (pieces[i].kind == 4) {
                    pieces[i].sprite = new Animator(spriteType4);
                } else if (pieces[i].kind == 5) {
                    pieces[i].sprite = new Animator(spriteType5);
                } else if (pieces[i].kind == 6) {
                    pieces[i].sprite = new Animator(spriteType6);
                } else if (pieces[i].kind == 7) {
                    pieces[i].sprite = new Animator(spriteType7);
                } else if (pieces[i].kind == 9) {
                    pieces[i].sprite = new Animator(spriteType9);
                } else if (pieces[i].kind == 8) {
                    pieces[i].sprite = new Animator(spriteType8);
                } else if (pieces[i].kind == 10) {
                    pieces[i].sprite = new Animator(spriteType10);
                } else if (pieces[i].kind == 11) {
                    pieces[i].sprite = new Animator(spriteType11);
                } else if (pieces[i].kind == 12) {
                    pieces[i].sprite = new Animator(spriteType12);
                } else if (pieces[i].kind == 13) {
                    pieces[i].sprite = new Animator(spriteType13);
                }
                pieces[i].updateFrame();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Levels 1, 2 and 5 take marker images from overlay paths 5 and 6 instead of 0 and 1. Slots 2,
     * 3 and 4 are loaded for every level.
     */
    public final void loadImages() {
        try {
            overlayImages = new Image[5];
            if (hasVariant0) {
                if (this.levelNo == 1 || this.levelNo == 2 || this.levelNo == 5) {
                    overlayImages[0] = Image.createImage(Resources.overlayPaths[5]);
                } else {
                    overlayImages[0] = Image.createImage(Resources.overlayPaths[0]);
                }
            }
            if (hasVariant1) {
                if (this.levelNo == 1 || this.levelNo == 2 || this.levelNo == 5) {
                    overlayImages[1] = Image.createImage(Resources.overlayPaths[6]);
                } else {
                    overlayImages[1] = Image.createImage(Resources.overlayPaths[1]);
                }
            }
            overlayImages[4] = Image.createImage(Resources.overlayPaths[4]);
            overlayImages[2] = Image.createImage(Resources.overlayPaths[2]);
            overlayImages[3] = Image.createImage(Resources.overlayPaths[3]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only marker kinds 4, 2 and 3 get an animator, each starting at animation 0. Markers of types
     * 0 and 1 are left without a sprite.
     */
    public final void initObjectAnims() {
        try {
            for (int i = 0; i < mapObjects.length; i++) {
                if (mapObjects[i].kind == 4) {
                    mapObjects[i].sprite = new Animator(awardSprite);
                    mapObjects[i].sprite.setAnimation(0);
                } else if (mapObjects[i].kind == 2) {
                    mapObjects[i].sprite = new Animator(heartSprite);
                    mapObjects[i].sprite.setAnimation(0);
                } else if (mapObjects[i].kind == 3) {
                    mapObjects[i].sprite = new Animator(saveSprite);
                    mapObjects[i].sprite.setAnimation(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each sheet pairs sprite data with the image of the same slot, so loadSpriteImages must run
     * first, and with the same flags. This method has no try block, so a failure propagates to the
     * caller.
     */
    public final void createSprites() {
        spriteType0 = new SpriteSheet(Resources.spriteData[0], cellImages[0]);
        if (hasKind1) {
            spriteType1 = new SpriteSheet(Resources.spriteData[1], cellImages[1]);
        }
        if (hasKind3) {
            spriteType3 = new SpriteSheet(Resources.spriteData[3], cellImages[3]);
        }
        if (hasKind4) {
            spriteType4 = new SpriteSheet(Resources.spriteData[4], cellImages[4]);
        }
        // Levels 1, 2 and 5 use sprite data 15 for kind 5, matching image path 15 that
        // loadSpriteImages puts into slot 5 for the same levels.
        if (hasKind5) {
            if (this.levelNo == 1 || this.levelNo == 2 || this.levelNo == 5) {
                spriteType5 = new SpriteSheet(Resources.spriteData[15], cellImages[5]);
            } else {
                spriteType5 = new SpriteSheet(Resources.spriteData[5], cellImages[5]);
            }
        }
        if (hasKind6) {
            spriteType6 = new SpriteSheet(Resources.spriteData[6], cellImages[6]);
        }
        if (hasKind7) {
            spriteType7 = new SpriteSheet(Resources.spriteData[7], cellImages[7]);
        }
        if (hasKind10) {
            spriteType10 = new SpriteSheet(Resources.spriteData[10], cellImages[10]);
        }
        if (hasKind9) {
            spriteType9 = new SpriteSheet(Resources.spriteData[9], cellImages[9]);
        }
        // Kind 13 needs two sheets, built from slots 13 and 14, which loadSpriteImages fills
        // together.
        if (hasKind13) {
            spriteType13 = new SpriteSheet(Resources.spriteData[13], cellImages[13]);
            spriteType14 = new SpriteSheet(Resources.spriteData[14], cellImages[14]);
        }
        if (hasKind8) {
            spriteType8 = new SpriteSheet(Resources.spriteData[8], cellImages[8]);
        }
        if (hasKind11) {
            spriteType11 = new SpriteSheet(Resources.spriteData[11], cellImages[11]);
        }
        if (hasKind12) {
            spriteType12 = new SpriteSheet(Resources.spriteData[12], cellImages[12]);
        }
    }

    /**
     * Slot 2 is loaded even though createSprites builds no sheet from it. A failed image stops the
     * remaining loads, and the exception is printed.
     */
    public final void loadSpriteImages() {
        try {
            cellImages = new Image[15];
            cellImages[0] = Image.createImage(Resources.spriteImagePaths[0]);
            if (hasKind1) {
                cellImages[1] = Image.createImage(Resources.spriteImagePaths[1]);
            }
            cellImages[2] = Image.createImage(Resources.spriteImagePaths[2]);
            if (hasKind3) {
                cellImages[3] = Image.createImage(Resources.spriteImagePaths[3]);
            }
            if (hasKind4) {
                cellImages[4] = Image.createImage(Resources.spriteImagePaths[4]);
            }
            if (hasKind5) {
                if (this.levelNo == 1 || this.levelNo == 2 || this.levelNo == 5) {
                    cellImages[5] = Image.createImage(Resources.spriteImagePaths[15]);
                } else {
                    cellImages[5] = Image.createImage(Resources.spriteImagePaths[5]);
                }
            }
            if (hasKind6) {
                cellImages[6] = Image.createImage(Resources.spriteImagePaths[6]);
            }
            if (hasKind7) {
                cellImages[7] = Image.createImage(Resources.spriteImagePaths[7]);
            }
            if (hasKind10) {
                cellImages[10] = Image.createImage(Resources.spriteImagePaths[10]);
            }
            if (hasKind9) {
                cellImages[9] = Image.createImage(Resources.spriteImagePaths[9]);
            }
            if (hasKind8) {
                cellImages[8] = Image.createImage(Resources.spriteImagePaths[8]);
            }
            if (hasKind11) {
                cellImages[11] = Image.createImage(Resources.spriteImagePaths[11]);
            }
            if (hasKind12) {
                cellImages[12] = Image.createImage(Resources.spriteImagePaths[12]);
            }
            if (hasKind13) {
                cellImages[13] = Image.createImage(Resources.spriteImagePaths[13]);
                cellImages[14] = Image.createImage(Resources.spriteImagePaths[14]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any negative pixel maps to -1. Without that guard, Java division truncating toward zero
     * would map x -5 to column 0. For example, with 16-pixel tiles x 40 gives column 2.
     */
    public final byte toCol(int x) {
        return x < 0 ? -1 : (byte) (x / (int) this.tileWidth);
    }

    public final byte toRow(int y) {
        return y < 0 ? -1 : (byte) (y / (int) this.tileHeight);
    }

    /**
     * Tests run in a fixed order: bounds, flag 128, flag 8 on an empty cell, flag 16, marker types
     * 0 and 1, then rules for the occupying piece. A cell with no piece passes. The call is not
     * read-only: a kind 6 occupant may be turned or set moving, and a kind 10 occupant may be
     * started and recorded in the mover's targetCell.
     */
    public final boolean canMoveTo(Actor actor, byte col, byte row) {
        if (col < 0 || col >= this.cols) {
            return false;
        }
        if (row < 0 || row >= this.rows) {
            return false;
        }
        int i = row * this.cols + col;
        // Bit 128 blocks every actor, whatever the cell holds.
        if ((this.tileFlags[this.tiles[i]] & 128) == 128) {
            return false;
        }
        // A flag 8 cell with no marker and no piece is open to everything except kind 14. If it
        // holds either, the later rules decide instead.
        if ((this.tileFlags[this.tiles[i]] & 8) == 8 && this.cellTrigger[i][0] == -1 && this.cellIndex[i][0] == -1) {
            if (actor.kind == 14) {
                return false;
            }
            return true;
        }
        // Flag 16 stops only kind 6 movers. Other actors fall through to the marker and piece
        // checks.
        if ((this.tileFlags[this.tiles[i]] & 16) == 16 && actor.kind == 6) {
            return false;
        }
        // Marker types 0 and 1 admit only kind 0 or 1 actors, and only in action 11 or 12. Marker
        // types 2 to 4 do not block and fall through to the piece rules.
        if (this.cellTrigger[i][0] == 0 || this.cellTrigger[i][0] == 1) {
            if (actor.kind != 0 && actor.kind != 1) {
                return false;
            }
            if (actor.action == 12 || actor.action == 11) {
                return true;
            }
            return false;
        } else {
            if (this.cellIndex[row * this.cols + col][0] != -1 && this.cellIndex[row * this.cols + col][1] != -1) {
                // The mover's kind picks a rule set first, then the occupying piece's kind picks
                // the rule within it.
                switch (actor.kind) {
                    case 0:
                    case 1:
                        switch (this.cellIndex[row * this.cols + col][0]) {
                            case 3:
                                // A kind 3 occupant is passable only to movers in action 12, 11 or
                                // 6.
                                if (actor.action == 12 || actor.action == 11 || actor.action == 6) {
                                    return true;
                                }
                                return false;
                            case 4:
                                if (actor.action == 12 || actor.action == 11 || actor.action == 3 || actor.action == 15) {
                                    // For example, a mover facing 1 may enter a kind 4 piece that
                                    // faces 1, but a mover facing 3 is refused even in an allowed
                                    // action.
                                    if (actor.direction == this.pieces[this.cellIndex[row * this.cols + col][1]].direction) {
                                        return true;
                                    }
                                    return false;
                                }
                                return false;
                            case 6:
                                // Only the cursor may push a kind 6 piece. Other kind 0 and 1
                                // actors are refused outright.
                                if (!actor.equals(this.cursor)) {
                                    return false;
                                }
                                if (this.pieces[this.cellIndex[row * this.cols + col][1]].action == 1) {
                                    return false;
                                }
                                if (this.cursor.action == 15 || this.cursor.action == 3 || this.cursor.action == 6) {
                                    return false;
                                }
                                if (this.pieces[this.cellIndex[row * this.cols + col][1]].action == 14) {
                                    return true;
                                }
                                // The piece is turned to the cursor's direction before the later
                                // tests, so canStepForward checks the cell beyond it in the push
                                // direction. The piece stays turned even when the move is then
                                // refused.
                                this.pieces[this.cellIndex[row * this.cols + col][1]].setDirection(actor.direction);
                                if (actor.action == 12 || actor.action == 11) {
                                    return true;
                                }
                                if (this.pieces[this.cellIndex[row * this.cols + col][1]].action == 1 || this.pieces[this.cellIndex[row * this.cols + col][1]].action == 2) {
                                    return false;
                                }
                                // This recurses into canMoveTo with the pushed piece as mover, so
                                // the kind 6 rules further down decide where it can go. The piece
                                // is set moving only when the cursor is in action 1 and the piece
                                // is idle in action 0.
                                if (this.canStepForward(this.pieces[this.cellIndex[row * this.cols + col][1]])) {
                                    if (actor.action == 1 && this.pieces[this.cellIndex[row * this.cols + col][1]].action == 0) {
                                        this.pieces[this.cellIndex[row * this.cols + col][1]].setAction((byte) 1);
                                    }
                                    return true;
                                }
                                return false;
                            // Kind 8, 11 and 12 occupants never block kind 0 or 1 movers. Their
                            // effects are applied by tryLaunch, onSwitch and onRaisedSpikes
                            // instead.
                            case 8:
                            case 11:
                            case 12:
                                return true;
                            case 9:
                                if (actor.action != 15 && actor.action != 3) {
                                    return false;
                                } else {
                                    // the piece can be entered from its own direction or the next one clockwise
                                    byte nextDirection = this.pieces[this.cellIndex[row * this.cols + col][1]].direction;
                                    nextDirection = (byte) (nextDirection + 1);
                                    // For example, a piece facing 3 wraps to 0, so movers facing 3
                                    // or 0 may enter and movers facing 1 or 2 are refused.
                                    if (nextDirection == 4) {
                                        nextDirection = 0;
                                    }
                                    if (actor.direction != nextDirection && actor.direction != this.pieces[this.cellIndex[row * this.cols + col][1]].direction) {
                                        return false;
                                    }
                                    return true;
                                }
                            case 10:
                                if (actor.action == 15) {
                                    // A mover in action 15 records the piece's index and starts
                                    // the piece from count 0 in action 2, but only if the piece is
                                    // idle. It is let through either way.
                                    actor.targetCell = this.cellIndex[row * this.cols + col][1];
                                    if (this.pieces[this.cellIndex[row * this.cols + col][1]].action == 0) {
                                        this.pieces[this.cellIndex[row * this.cols + col][1]].count = 0;
                                        this.pieces[this.cellIndex[row * this.cols + col][1]].setAction((byte) 2);
                                    }
                                    return true;
                                }
                                if (actor.action == 12 || actor.action == 11) {
                                    return true;
                                }
                                return false;
                            case 13:
                                return false;
                            // Kinds 0, 1, 2, 5 and 7, and any kind not listed, are passable to
                            // kind 0 and 1 movers.
                            default:
                                return true;
                        }
                    case 6:
                        // A kind 6 mover may enter a cell whose occupant is in action 14.
                        // Otherwise only an idle kind 12 occupant admits it.
                        if (this.pieces[this.cellIndex[row * this.cols + col][1]].action == 14) {
                            return true;
                        }
                        switch (this.cellIndex[row * this.cols + col][0]) {
                            case 0:
                            case 1:
                            case 3:
                            case 4:
                            case 6:
                                return false;
                            case 12:
                                if (this.pieces[this.cellIndex[row * this.cols + col][1]].action == 0) {
                                    return true;
                                }
                                return false;
                            default:
                                return false;
                        }
                    case 14:
                        // A kind 14 mover may enter a cell whose occupant is in action 14, or a
                        // cell holding a kind 0 or 1 piece.
                        if (this.pieces[this.cellIndex[row * this.cols + col][1]].action == 14) {
                            return true;
                        }
                        switch (this.cellIndex[row * this.cols + col][0]) {
                            case 0:
                            case 1:
                                return true;
                            default:
                                return false;
                        }
                    // Movers of any other kind are refused from every occupied cell.
                    default:
                        return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Directions map as 0 up, 1 right, 2 down, 3 left, and any other value tests the actor's own
     * cell. Stepping up from row 0 gives -1, which canMoveTo rejects at its bounds check.
     */
    public final boolean canStepForward(Actor actor) {
        int x = 0;
        int y = 0;
        byte col = actor.getColumn();
        byte row = actor.getRow();
        switch (actor.direction) {
            case 0:
                row = (byte) (row - 1);
                break;
            case 1:
                col = (byte) (col + 1);
                break;
            case 2:
                row = (byte) (row + 1);
                break;
            case 3:
                col = (byte) (col - 1);
        }
        return this.canMoveTo(actor, col, row);
    }

    /**
     * There is no bounds check here, so the cell must be on the map. The piece keeps its entry in
     * pieces and is only unlinked from the grid.
     */
    public final void clearCell(byte col, byte row) {
        this.cellIndex[row * this.cols + col][0] = -1;
        this.cellIndex[row * this.cols + col][1] = -1;
    }

    /**
     * value must be a {kind, piece index} pair, in the same layout loadLevel writes.
     */
    public final void setCell(byte[] value, byte col, byte row) {
        this.cellIndex[row * this.cols + col][0] = value[0];
        this.cellIndex[row * this.cols + col][1] = value[1];
    }

    /**
     * Sets the cell's tile id to 1, which changes the flags that canMoveTo and isOverHole read for
     * that cell from then on.
     */
    public final void markTile(byte value, byte col, byte row) {
        this.tiles[row * this.cols + col] = 1;
    }

    /**
     * True when the actor's pixel position is the centre of its 16-pixel cell. For example, column
     * 2, row 1 needs x 40 and y 24.
     */
    public static boolean isAligned(Actor actor) {
        return actor.x == (actor.getColumn() << 4) + 8 && actor.y == (actor.getRow() << 4) + 8;
    }

    /**
     * True when the actor stands on a kind 12 piece in action 1 and is not in action 12 or 11. The
     * bounds checks come before any array access, so an off-map actor gives false.
     */
    private boolean onRaisedSpikes(Actor actor) {
        try {
            byte col = actor.getColumn();
            byte row = actor.getRow();
            if (col < 0 || col >= this.cols) {
                return false;
            }
            if (row < 0 || row >= this.rows) {
                return false;
            }
            // The kind is tested first, so the pieces lookup only happens when the cell holds a
            // kind 12 piece.
            if (this.cellIndex[row * this.cols + col][0] != 12 || this.pieces[this.cellIndex[row * this.cols + col][1]].action != 1) {
                return false;
            }
            if (actor.action == 12 || actor.action == 11) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * True on a kind 11 cell unless the actor is in action 12, 11 or 6. The piece's own state is
     * not read.
     */
    public final boolean onSwitch(Actor actor) {
        try {
            byte col = actor.getColumn();
            byte row = actor.getRow();
            if (col < 0 || col >= this.cols) {
                return false;
            }
            if (row < 0 || row >= this.rows) {
                return false;
            }
            if (this.cellIndex[row * this.cols + col][0] != 11) {
                return false;
            }
            if (actor.action == 12 || actor.action == 11 || actor.action == 6) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * True on any kind 5 cell, whatever state the piece is in. Only the first touch of an idle
     * piece changes anything.
     */
    public final boolean crackIce(Actor actor) {
        try {
            byte col = actor.getColumn();
            byte row = actor.getRow();
            if (col < 0 || col >= this.cols) {
                return false;
            }
            if (row < 0 || row >= this.rows) {
                return false;
            }
            if (this.cellIndex[row * this.cols + col][0] != 5) {
                return false;
            }
            // Only intact ice cracks, and the time is stamped at that moment. Stepping on it again
            // later still returns true.
            if (this.pieces[this.cellIndex[row * this.cols + col][1]].action == 0) {
                this.pieces[this.cellIndex[row * this.cols + col][1]].setAction((byte) 1);
                this.iceTime = System.currentTimeMillis();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * An off-map actor or a tile without bit 32 gives false, whatever piece is on the cell.
     */
    public final boolean isOverHole(Actor actor) {
        try {
            byte col = actor.getColumn();
            byte row = actor.getRow();
            if (col < 0 || col >= this.cols) {
                return false;
            }
            if (row < 0 || row >= this.rows) {
                return false;
            }
            byte cell = this.tiles[row * this.cols + col];
            // Flag bit 32 marks a hole. On a kind 5 cell (ice) it is a hole only while that piece
            // is in action 2 or 3.
            if ((this.tileFlags[cell] & 32) != 32) {
                return false;
            }
            // A hole cell with no kind 5 piece counts at once. An ice piece in any action other
            // than 2 or 3 keeps it from counting.
            if (this.cellIndex[row * this.cols + col][0] != 5) {
                return true;
            }
            if (this.pieces[this.cellIndex[row * this.cols + col][1]].action == 2 || this.pieces[this.cellIndex[row * this.cols + col][1]].action == 3) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Fires only when the actor sits exactly at its cell centre on a kind 3 piece. The actor takes
     * the piece's direction and action 16, and the piece is set to action 1.
     */
    public final boolean trySpring(Actor actor) {
        try {
            if (!isAligned(actor)) {
                return false;
            }
            byte col = actor.getColumn();
            byte row = actor.getRow();
            if (col < 0 || col >= this.cols) {
                return false;
            }
            if (row < 0 || row >= this.rows) {
                return false;
            }
            if (this.cellIndex[row * this.cols + col][0] != 3) {
                return false;
            }
            actor.setDirection(this.pieces[this.cellIndex[row * this.cols + col][1]].direction);
            actor.setAction((byte) 16);
            this.pieces[this.cellIndex[row * this.cols + col][1]].setAction((byte) 1);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Only reports that the actor's cell holds a kind 9 piece. It changes nothing.
     */
    public final boolean onRedirector(Actor actor) {
        try {
            byte col = actor.getColumn();
            byte row = actor.getRow();
            if (col < 0 || col >= this.cols) {
                return false;
            }
            if (row < 0 || row >= this.rows) {
                return false;
            }
            if (this.cellIndex[row * this.cols + col][0] != 9) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Needs exact alignment on a kind 8 piece. Skipping actors already in action 15 keeps each
     * update call from restarting a launch in progress. The actor takes the piece's direction.
     */
    private boolean tryLaunch(Actor actor) {
        try {
            if (!isAligned(actor)) {
                return false;
            }
            byte col = actor.getColumn();
            byte row = actor.getRow();
            if (col < 0 || col >= this.cols) {
                return false;
            }
            if (row < 0 || row >= this.rows) {
                return false;
            }
            if (this.cellIndex[row * this.cols + col][0] != 8) {
                return false;
            }
            if (actor.action == 15 || actor.action == 12 || actor.action == 11 || actor.action == 6) {
                return false;
            }
            actor.setDirection(this.pieces[this.cellIndex[row * this.cols + col][1]].direction);
            actor.setAction((byte) 15);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Only reports that the actor's cell holds a kind 4 piece, whatever the actor's state.
     */
    public final boolean onSpeedPad(Actor actor) {
        try {
            byte col = actor.getColumn();
            byte row = actor.getRow();
            if (col < 0 || col >= this.cols) {
                return false;
            }
            if (row < 0 || row >= this.rows) {
                return false;
            }
            if (this.cellIndex[row * this.cols + col][0] != 4) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * x and y are cell coordinates and both bounds are inclusive. For example, viewCol 3 with 9
     * visible columns accepts columns 3 to 12, matching the cells the paint loops cover.
     */
    public final boolean containsPoint(int x, int y) {
        int vr = this.visibleRows();
        int vc = this.visibleCols();
        if (x >= this.viewCol && x <= this.viewCol + vc && y >= this.viewRow && y <= this.viewRow + vr) {
            return true;
        }
        return false;
    }

    /**
     * One column more than fits, to cover a cell that is partly scrolled into view: 128 >> 4 is 8,
     * plus 1 gives 9.
     */
    private int visibleCols() {
        return (this.viewWidth >> 4) + 1;
    }

    private int visibleRows() {
        return (this.viewHeight >> 4) + 1;
    }

    /**
     * A null actor, or the one already selected, changes nothing. Any other actor becomes the
     * selection and sets the engine state to 7.
     */
    public final void setSelected(Actor actor) {
        if (actor == null) {
            return;
        }
        if (actor.equals(this.selected)) {
            return;
        }
        this.selected = actor;
        GameEngine.state = 7;
    }

    /**
     * For example, scrollX 37 gives view column 2. The rest of the pixel offset is applied when
     * paint subtracts scrollX.
     */
    private void updateViewCell() {
        this.viewCol = (byte) (this.scrollX >> 4);
        this.viewRow = (byte) (this.scrollY >> 4);
    }

    /**
     * Draws in layers: tiles, then kind 11 and 12 pieces, then kind 2 pieces, then each visible
     * cell's marker, other piece and cursor, then extraPieces, the cursor again in some actions,
     * the effects and the border bands. Separate try blocks let the actor layers still draw if the
     * tile pass fails.
     */
    public final void paint(Graphics g) {
        try {
            int baseX = this.offsetX;
            int baseY = this.offsetY;

            try {
                for (int row = 0; row <= visRows; row++) {
                    // The inner condition stops at the map's right and bottom edges. Once the row
                    // passes the bottom edge, the inner loop runs zero times.
                    for (int col = 0; col <= visCols && row + viewRow < rows && col + viewCol < cols; col++) {
                        byte tile = this.tiles[(row + this.viewRow) * this.cols + (col + this.viewCol)];
                        byte tileType = this.tileTypes[tile];
                        // For example, with offset 0, viewCol 2, col 1, 16-pixel tiles and scrollX
                        // 40, the tile lands at 0 + 48 - 40 = 8.
                        final int dx = baseX + (col + this.viewCol) * tileWidth - this.scrollX;
                        final int dy = baseY + (row + this.viewRow) * tileHeight - this.scrollY;
                        if (this.background != null) {
                            // the tile set image is a grid of tileWidth x tileHeight cells
                            final int tilesPerRow = this.background.getWidth() / this.tileWidth;
                            // For example, a 64-pixel-wide tile set holds 4 tiles per row, so tile
                            // type 6 is cut from x 32, y 16.
                            final int srcX = tileType % tilesPerRow * this.tileWidth;
                            final int srcY = tileType / tilesPerRow * this.tileHeight;
                            DrawUtil.drawRegion(g, this.background, srcX, srcY, this.tileWidth, this.tileHeight, dx, dy, 0);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Graphics canvas = g;
            GameMap map = this;
            try {
                if (true) {
                    int pieceIndex = 0;

                    while (true) {
                        if (pieceIndex >= map.pieces.length) {
                            // Kind 2 pieces are drawn after the kind 11 and 12 pass and before any
                            // per-cell drawing, so other actors appear on top of them.
                            for (int i = 0; i < map.pieces.length; ++i) {
                                if (map.pieces[i].kind == 2) {
                                    map.pieces[i].paint(canvas);
                                }
                            }

                            for (int row = 0; row <= map.visRows; ++row) {
                                for (int col = 0; col <= map.visCols && row + map.viewRow < map.rows && col + map.viewCol < map.cols; ++col) {
                                    int cell = (row + map.viewRow) * map.cols + (col + map.viewCol);
                                    if (map.cellTrigger[cell][0] != -1) {
                                        map.mapObjects[map.cellTrigger[cell][1]].paint(canvas);
                                    }

                                    // Kinds 2, 11 and 12 are left out here because the passes
                                    // above have already drawn them. A cell's marker is drawn
                                    // first and its piece above it.
                                    if (map.cellIndex[cell][0] != -1 && map.cellIndex[cell][0] != 2 && map.cellIndex[cell][0] != 11 && map.cellIndex[cell][0] != 12) {
                                        map.pieces[map.cellIndex[cell][1]].paint(canvas);
                                    }

                                    // The cursor is drawn when the scan reaches its cell, so
                                    // pieces in later cells overlap it.
                                    if (map.cursor.getRow() * map.cols + map.cursor.getColumn() == cell) {
                                        map.cursor.paint(canvas);
                                    }
                                }
                            }

                            for (int i = 0; i < map.extraPieces.size(); ++i) {
                                ((Actor) map.extraPieces.elementAt(i)).paint(canvas);
                            }

                            // In actions 11, 12, 6 and 15 the cursor is drawn a second time, above
                            // every piece and marker. Only effects and the borders come after it.
                            if (map.cursor.action == 11 || map.cursor.action == 12 || map.cursor.action == 6 || map.cursor.action == 15) {
                                map.cursor.paint(canvas);
                            }
                            break;
                        }

                        if (map.pieces[pieceIndex].kind == 11 || map.pieces[pieceIndex].kind == 12) {
                            map.pieces[pieceIndex].paint(canvas);
                        }

                        ++pieceIndex;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            for (int i = 0; i < this.effects.size(); ++i) {
                ((Actor) this.effects.elementAt(i)).paint(g);
            }
            // fill the borders left around the play area
            DrawUtil.fillRect(g, 0, 0, 0, 128, this.leftoverY >> 1);
            // These bands use half of each leftover. With the constructor's 128x160 view all four
            // have zero size.
            DrawUtil.fillRect(g, 0, 0, 160 - (this.leftoverY >> 1), 128, this.leftoverY >> 1);
            DrawUtil.fillRect(g, 0, 0, 0, this.leftoverX >> 1, 160);
            DrawUtil.fillRect(g, 0, 128 - (this.leftoverX >> 1), 0, this.leftoverX >> 1, 160);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs markers, extraPieces and effects first, then the cursor and its interactions with the
     * cell it stands on, and the pieces last. All cursor interactions are skipped while the cursor
     * is in action 6, 12 or 11.
     */
    public final void update() {
        try {
            for (int i = 0; i < mapObjects.length; i++) {
                if (mapObjects[i] != null) {
                    mapObjects[i].update();
                }
            }
            for (int i = 0; i < extraPieces.size(); i++) {
                ((Actor) extraPieces.elementAt(i)).update();
            }
            for (int i = 0; i < effects.size(); i++) {
                ((Actor) effects.elementAt(i)).update();
            }
            if (cursor != null) {
                cursor.update();
                if (cursor.action != 6 && cursor.action != 12 && cursor.action != 11) {
                    int vr = this.visibleRows();
                    int vc = this.visibleCols();
                    // Only visible cells are scanned, looking for a kind 1 piece on the cursor's
                    // cell that is not in action 14 or 9. A cursor in action 3 or 15 sends that
                    // piece to action 9. The listed actions do nothing, and any other action sends
                    // the cursor to action 9.
                    for (int j = 0; j <= vr; j++) {
                        for (int col = 0; col <= vc && j + this.viewRow < this.rows && col + this.viewCol < this.cols; col++) {
                            int cell = (j + this.viewRow) * this.cols + (col + this.viewCol);
                            if (this.cellIndex[cell][0] != -1 && this.cellIndex[cell][0] == 1 && this.pieces[this.cellIndex[cell][1]].action != 14 && this.pieces[this.cellIndex[cell][1]].action != 9 && this.cursor.getColumn() == this.pieces[this.cellIndex[cell][1]].getColumn() && this.cursor.getRow() == this.pieces[this.cellIndex[cell][1]].getRow()) {
                                switch (this.cursor.action) {
                                    case -1:
                                    case 6:
                                    case 9:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                        break;
                                    case 3:
                                    case 15:
                                        this.pieces[this.cellIndex[cell][1]].setAction((byte) 9);
                                        break;
                                    default:
                                        this.cursor.setAction((byte) 9);
                                }
                            }
                        }
                    }
                }
                if (cursor.action != 6 && cursor.action != 12 && cursor.action != 11) {
                    int index = 0;

                    while (true) {
                        if (index >= this.extraPieces.size()) {
                            break;
                        }

                        // Every extraPieces actor on the cursor's cell is checked. Unless the
                        // cursor is in one of the listed actions, the cursor goes to action 9 and
                        // that actor to action 1.
                        if (this.cursor.getColumn() == ((Actor) this.extraPieces.elementAt(index)).getColumn() && this.cursor.getRow() == ((Actor) this.extraPieces.elementAt(index)).getRow()) {
                            switch (this.cursor.action) {
                                case -1:
                                case 6:
                                case 9:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                    break;
                                default:
                                    this.cursor.setAction((byte) 9);
                                    ((Actor) this.extraPieces.elementAt(index)).setAction((byte) 1);
                            }
                        }
                        ++index;
                    }
                }
                if (onRaisedSpikes(cursor)) {
                    cursor.setAction((byte) 9);
                }
                // The result is not needed here, because a launch changes the cursor's direction
                // and action directly.
                this.tryLaunch(cursor);
                // Acts only on a marker that is still uncollected under the cursor. Markers of
                // types 0 and 1 reach the switch but change nothing and are never consumed.
                if (cursor.action != 6 && cursor.action != 12 && cursor.action != 11 && this.cellTrigger[this.cursor.getRow() * this.cols + this.cursor.getColumn()][0] != -1 && !this.mapObjects[this.cellTrigger[this.cursor.getRow() * this.cols + this.cursor.getColumn()][1]].collected) {
                    switch (this.cellTrigger[this.cursor.getRow() * this.cols + this.cursor.getColumn()][0]) {
                        case 2:
                            // Every 100th pickup gives 3 lives and every other 50th gives 1.
                            ++this.pickupCount;
                            // For example, the 50th pickup adds 1 life and the 100th adds 3, not
                            // 4, because the checks are else-if. The 150th adds 1 again.
                            if (this.pickupCount != 0) {
                                if (this.pickupCount % 100 == 0) {
                                    MainCanvas.lives += 3;
                                } else if (this.pickupCount % 50 == 0) {
                                    ++MainCanvas.lives;
                                }
                            }
                            break;
                        case 3:
                            this.setRespawnCell(this.cursor.getColumn(), this.cursor.getRow());
                            break;
                        case 4:
                            ++MainCanvas.lives;
                            break;
                        default:
                            break;
                    }
                    // Types 2, 3 and 4 are consumed: an effect of kind 99 is spawned, the object
                    // is marked collected, and the cell's trigger is cleared so paint and later
                    // updates no longer see it.
                    if (this.cellTrigger[this.cursor.getRow() * this.cols + this.cursor.getColumn()][0] == 3 || this.cellTrigger[this.cursor.getRow() * this.cols + this.cursor.getColumn()][0] == 2 || this.cellTrigger[this.cursor.getRow() * this.cols + this.cursor.getColumn()][0] == 4) {
                        this.addEffect((byte) 99, this.cursor.getColumn(), this.cursor.getRow());
                        this.mapObjects[this.cellTrigger[this.cursor.getRow() * this.cols + this.cursor.getColumn()][1]].collected = true;
                        byte col = this.cursor.getColumn();
                        byte row = this.cursor.getRow();
                        this.cellTrigger[row * this.cols + col][0] = -1;
                        this.cellTrigger[row * this.cols + col][1] = -1;
                    }
                }
                // A kind 7 piece under the cursor is consumed: an effect is spawned, the piece
                // goes to action 14, the engine shows the message given by the piece's targetCell,
                // and the cell is cleared. The piece stays in pieces and keeps updating.
                if (this.cursor.action != 6 && this.cursor.action != 12 && this.cursor.action != 11 && this.cellIndex[this.cursor.getRow() * this.cols + this.cursor.getColumn()][0] != -1 && this.pieces[this.cellIndex[this.cursor.getRow() * this.cols + this.cursor.getColumn()][1]].action != 14) {
                    switch (this.cellIndex[this.cursor.getRow() * this.cols + this.cursor.getColumn()][0]) {
                        case 7:
                            this.addEffect((byte) 99, this.cursor.getColumn(), this.cursor.getRow());
                            this.pieces[this.cellIndex[this.cursor.getRow() * this.cols + this.cursor.getColumn()][1]].setAction((byte) 14);
                            this.engine.showMessage(this.pieces[this.cellIndex[this.cursor.getRow() * this.cols + this.cursor.getColumn()][1]].targetCell);
                            this.clearCell(this.cursor.getColumn(), this.cursor.getRow());
                            break;
                        default:
                            break;
                    }
                }
                // A kind 2 piece under the cursor whose targetCell is 1 switches the engine to
                // state 4. Kind 2 pieces with any other targetCell do nothing here.
                if (this.cursor.action != 6 && this.cursor.action != 12 && this.cursor.action != 11 && this.cellIndex[this.cursor.getRow() * this.cols + this.cursor.getColumn()][0] != -1 && this.pieces[this.cellIndex[this.cursor.getRow() * this.cols + this.cursor.getColumn()][1]].action != 14) {
                    switch (this.cellIndex[this.cursor.getRow() * this.cols + this.cursor.getColumn()][0]) {
                        case 2:
                            if (this.pieces[this.cellIndex[this.cursor.getRow() * this.cols + this.cursor.getColumn()][1]].targetCell == 1) {
                                this.engine.setState(4);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Pieces are updated after the cursor checks, so actions set on them above are already
            // in place when their update runs in the same call.
            for (int j = 0; j < pieces.length; j++) {
                if (pieces[j] != null) {
                    pieces[j].update();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Centres the view on the actor's cell. For example, selCol 5 with 16-pixel tiles and a
     * 128-pixel view gives scrollX 80 + 8 - 64 = 24, before clamping.
     */
    public final void centerOn(Actor actor) {
        if (actor == null) {
            return;
        }
        if (actor.getColumn() >= 0 && actor.getColumn() < this.cols) {
            this.selCol = actor.getColumn();
        }
        if (actor.getRow() >= 0 && actor.getRow() < this.rows) {
            this.selRow = actor.getRow();
        }
        this.scrollX = (this.selCol << 4) + (this.tileWidth >> 1) - (this.viewWidth >> 1);
        this.scrollY = (this.selRow << 4) + (this.tileHeight >> 1) - (this.viewHeight >> 1);
        this.clampScroll();
        this.updateViewCell();
    }

    /**
     * Returns without change when col or row is negative or greater than cols or rows. Otherwise
     * it centres on that cell the same way centerOn does.
     */
    public final void scrollTo(byte col, byte row) {
        if (col < 0 || col > this.cols) {
            return;
        }
        if (row < 0 || row > this.rows) {
            return;
        }
        this.scrollX = (col << 4) + (this.tileWidth >> 1) - (this.viewWidth >> 1);
        this.scrollY = (row << 4) + (this.tileHeight >> 1) - (this.viewHeight >> 1);
        this.clampScroll();
        this.updateViewCell();
    }

    /**
     * Centres on the actor's pixel position rather than its cell centre, so the view follows
     * movement inside a cell. selCol and selRow still track the cell.
     */
    public final void centerOnPixel(Actor actor) {
        if (actor == null) {
            return;
        }
        if (actor.getColumn() >= 0 && actor.getColumn() < this.cols) {
            this.selCol = actor.getColumn();
        }
        if (actor.getRow() >= 0 && actor.getRow() < this.rows) {
            this.selRow = actor.getRow();
        }
        this.scrollX = actor.x - (this.viewWidth >> 1);
        this.scrollY = actor.y - (this.viewHeight >> 1);
        this.clampScroll();
        this.updateViewCell();
    }

    /**
     * Returns true once the current scroll lies in the same cell as the clamped target, comparing
     * cells and not pixels. Otherwise it moves up to 8 pixels toward the target and returns false,
     * so callers repeat it each frame.
     */
    public final boolean scrollToward(Actor actor) {
        // target scroll position centres the actor's cell, clamped to the map
        int targetX = (actor.getColumn() << 4) + 8 - (this.viewWidth >> 1);
        int targetY = (actor.getRow() << 4) + 8 - (this.viewHeight >> 1);
        if (targetX < 0) {
            targetX = 0;
        } else if (targetX > this.cols * this.tileWidth - this.viewWidth) {
            targetX = (this.cols << 4) - this.viewWidth;
        }
        if (targetY < 0) {
            targetY = 0;
        } else if (targetY > (this.rows << 4) - this.viewHeight) {
            targetY = (this.rows << 4) - this.viewHeight;
        }
        // For example, a target of 20 with scrollX 17 lies in column 1 for both, so this returns
        // true without closing the last 3 pixels. A target of 24 with scrollX 0 keeps moving.
        if (this.toCol(targetX) != this.toCol(this.scrollX) || this.toRow(targetY) != this.toRow(this.scrollY)) {
            int speed = 8;
            // Within 8 pixels the scroll snaps to the target, so a fixed-size step cannot
            // overshoot it.
            if (FixedMath.distance(targetX, targetY, this.scrollX, this.scrollY) < 8) {
                this.scrollX = targetX;
                this.scrollY = targetY;
            } else {
                int angle = FixedMath.angle(targetX - this.scrollX, targetY - this.scrollY);
                this.scrollX += FixedMath.multiply(FixedMath.cos(angle), speed);
                this.scrollY -= FixedMath.multiply(FixedMath.sin(angle), speed);
            }
            this.clampScroll();
            this.updateViewCell();
            return false;
        }
        return true;
    }

    /**
     * The left and top limits are 0. The right and bottom limits are the map size in pixels minus
     * the view size, so the view never shows past the last column or row on a map larger than the
     * view.
     */
    private void clampScroll() {
        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > cols * tileWidth - viewWidth) {
            scrollX = (cols << 4) - viewWidth;
        }
        if (scrollY < 0) {
            scrollY = 0;
        } else if (scrollY > (rows << 4) - viewHeight) {
            scrollY = (rows << 4) - viewHeight;
        }
    }

    /**
     * Only the selected cursor takes input. The key masks are checked in order: 131072 sets state
     * 2, 65536 opens the menu, and both clear the input. After that, releasing the action key ends
     * a press, and in action 0 the direction keys and the action key start moves.
     */
    public final void handleInput() {
        try {
            if (!this.cursor.equals(this.selected)) {
                return;
            }
            if (Input.wasPressed(131072)) {
                GameEngine.state = 2;
                Input.clear();
                return;
            } else if (Input.wasPressed(65536)) {
                GameEngine.openMenu();
                Input.clear();
                return;
            } else {
                if (this.cursor == null) {
                    return;
                }
                if (this.cursor.action == -1) {
                    return;
                }
                if (Input.isReleased(262144)) {
                    if (this.cursor.action == 2) {
                        // Holding longer than 250 ms gives action 3 and a shorter press gives
                        // action 6. For example, a release after 300 ms gives 3, and one after 100
                        // ms gives 6.
                        if (System.currentTimeMillis() - this.pressTime > 250L) {
                            this.cursor.setAction((byte) 3);
                            return;
                        }
                        this.cursor.setAction((byte) 6);
                    }
                    return;
                }
                switch (this.cursor.action) {
                    case 0:
                        // Direction keys are tested before the action key, so pressing both in the
                        // same frame starts a move or turn and no press. A key in the facing
                        // direction gives action 1, and any other direction turns the cursor and
                        // gives action 10.
                        if (Input.isHeld(4) || Input.isHeld(1) || Input.isHeld(8) || Input.isHeld(2)) {
                            if (this.cursor.direction == Input.toDirection(Input.keyState)) {
                                this.cursor.setAction((byte) 1);
                                return;
                            }
                            this.cursor.setDirection(Input.toDirection(Input.keyState));
                            this.cursor.setAction((byte) 10);
                            return;
                        }
                        // Starting action 2 and stamping the time is what the release branch above
                        // waits for.
                        if (Input.wasPressed(262144)) {
                            this.cursor.setAction((byte) 2);
                            this.pressTime = System.currentTimeMillis();
                        }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setRespawnCell(byte col, byte row) {
        this.respawnCol = col;
        this.respawnRow = row;
    }

    /**
     * The effect is built with no parameters, no path and index 0. Nothing in this class removes
     * effects from the vector.
     */
    public final void addEffect(byte kind, byte col, byte row) {
        this.effects.addElement(new Actor(engine, kind, col, row, null, null, (byte) 0));
    }

    /**
     * Drops the grid tables, the images, the cursor and its sprite, the pieces and the objects.
     * The map needs loadHeader and loadLevel again before paint, update or canMoveTo can use it.
     */
    public final void release() {
        this.hasVariant1 = false;
        this.hasVariant0 = false;
        this.hasKind1 = false;
        this.hasKind3 = false;
        this.hasKind4 = false;
        this.hasKind5 = false;
        this.hasKind6 = false;
        this.cellImages = null;
        this.overlayImages = null;
        this.tiles = null;
        this.tileTypes = null;
        this.tileFlags = null;
        this.tileInfo = null;
        this.cellTrigger = null;
        this.cellIndex = null;
        this.background = null;
        if (this.cursor != null) {
            if (this.cursor.sprite != null) {
                this.cursor.sprite.release();
                this.cursor.sprite = null;
            }
            // The cursor's sprite is released and its path dropped before the cursor itself,
            // because the pieces array is cleared without releasing anything in it.
            this.cursor.path = null;
            Delay.flush();
            this.cursor = null;
        }
        this.pieces = null;
        this.mapObjects = null;
        Delay.flush();
    }
}
