/*
 * Runs one level as a state machine over the static state field. update builds the level one step
 * per call while progress climbs to 100, then enters play; after that, each call advances the
 * GameMap and moves the view. handleInput and paint dispatch on the same code: they pass play
 * input to the map, draw a HUD or a two-line message box over it, tile a win or fail screen, or
 * hand the menu state to LevelScreen. Win and fail input leaves through canvas.switchScreen after
 * setting state to -1, and a win also saves progress through SaveData.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainCanvas;
import main.MenuHeader;
import main.MenuLayout;

/**
 * Screen for one level, driven by the static state code: -1 released, 0 loading, 1 play, 2 free
 * map scroll, 3 message box, 4 win, 5 fail, 6 in-game menu, 7 scrolling back to the selected unit.
 */
public final class GameEngine extends Screen {
    /**
     * Null until loading reaches progress 35; paint, update and release all dereference it.
     */
    public GameMap  game       = null;
    /**
     * Static, so openMenu and other screens can change it without an instance.
     */
    public static int  state   = 0;
    /**
     * Wrapped message text for state 3. paint shows the two lines starting at scrollIndex, and
     * handleInput advances scrollIndex.
     */
    private Vector     lines   = new Vector();
    /**
     * Message-box frame geometry, built at progress 15. showMessage reads tileWidth from it, so
     * loading must have passed that step.
     */
    private MenuLayout layout   = null;
    private int     listWidth      = 0;
    private int     listHeight     = 0;
    private int     scrollIndex    = 0;
    /**
     * HUD images, all loaded by loadImages at the first loading step.
     */
    private Image     headImage     = null;
    private Image     redImage      = null;
    private Image     pauseImage    = null;
    private Image     viewImage     = null;
    private Image     digitImage    = null;
    /**
     * Set only by setState(4) or setState(5) and drawn only in those states.
     */
    private Image     resultImage    = null;
    private Image     backgroundImage      = null;
    /**
     * Built at progress 80 from iconPaths; the images behind both sheets are held in starImage and
     * smokeImage.
     */
    public SpriteSheet starSprite      = null;
    private Image     starImage      = null;
    public SpriteSheet smokeSprite      = null;
    private Image     smokeImage      = null;

    public GameEngine(MainCanvas canvas, int argument) {
        super(canvas, argument);
    }

    /**
     * nextState -1 or 0 starts a fresh load with a new LoadingScreen. Any other value enters that
     * state directly, with no loading steps.
     */
    public final void init() {
        if (nextState == -1 || nextState == 0) {
            state = 0;
            canvas.loading = new LoadingScreen();
        } else {
            state = nextState;
        }
    }

    /**
     * In state 1 this opens the in-game menu and sets MainCanvas.paused, which holds loading and
     * game updates in update.
     */
    public final void pause() {
        // Clears pending key input so nothing pressed before the pause is handled after it.
        Input.clear();
        if (state == 1) {
            // Only play state opens the menu; pausing in any other state just clears input.
            openMenu();
            MainCanvas.paused = true;
        }
    }

    public final void resume() {
        Input.clear();
    }

    /**
     * Drops every image and the map so memory can be reclaimed; state -1 makes paint and
     * update return at once, so nothing touches the nulled fields afterwards.
     */
    public final void release() {
        state = -1;
        lines.removeAllElements();
        headImage = null;
        redImage = null;
        pauseImage = null;
        viewImage = null;
        digitImage = null;
        resultImage = null;
        backgroundImage = null;
        starImage = null;
        smokeImage = null;
        game.release();
        Delay.flush();
    }

    /**
     * Puts LevelScreen's menu into its state 13 and switches to state 6. There, paint draws the
     * map under LevelScreen.paintMenu and handleInput forwards to
     * LevelScreen.processMenuSelection.
     */
    public static void openMenu() {
        LevelScreen.enterState(13);
        state = 6;
    }

    /**
     * For 4 and 5, the result image and its tiled background are loaded first. If either load
     * throws, state keeps its old value because the assignment comes after them. Other values are
     * set with nothing loaded.
     */
    public final void setState(int newState) {
        try {
            if (newState == 4) {
                resultImage = Image.createImage("/win.png");
                backgroundImage = Image.createImage("/wb.png");
                new MenuHeader(MainCanvas.getString(17));
            } else if (newState == 5) {
                resultImage = Image.createImage("/fail.png");
                backgroundImage = Image.createImage("/lb.png");
                new MenuHeader(MainCanvas.getString(18));
            }

            state = newState;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text ids are offset by 26 into the string table, so textIndex 2 reads string 28. Lines wrap
     * to 128 − 10 − 2·tileWidth, which is 102 px with 8-px tiles. In state 3 the map gets no input
     * until the box is dismissed.
     */
    public final void showMessage(int textIndex) {
        scrollIndex = 0;
        listWidth = 128;
        listHeight = 10 + 2 * MainCanvas.font.height();
        lines = TextRenderer.wrapText(MainCanvas.getString(textIndex + 26), MainCanvas.font, listWidth - 10 - (layout.tileWidth << 1));
        state = 3;
    }

    // Draws a number using the digit strip image (ten equally wide glyphs)
    private void drawNumber(Graphics g, int n, int x, int y, int anchor) {
        // Negative n draws nothing; 0 draws a single glyph.
        if (n >= 0) {
            String valueStr = Integer.toString(n);
            int digit = 0;
            int width = digitImage.getWidth() / 10;
            int height = digitImage.getHeight();
            // Example: n = 42 with 6-px glyphs gives totalWidth 12. A RIGHT anchor at x 100 moves
            // the start to 88, so '4' is cut from srcX 24 and drawn at 88, and '2' from srcX 12 at
            // 94.
            int totalWidth = valueStr.toCharArray().length * width;
            int totalHeight = height;
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= totalWidth >> 1;
            }
            if ((anchor & Graphics.RIGHT) != 0) {
                x -= totalWidth;
            }
            if ((anchor & Graphics.VCENTER) != 0) {
                y = 4 - (totalHeight >> 1);
            }
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= totalHeight;
            }
            for (int i = 0; i < valueStr.toCharArray().length; ++i) {
                // Subtracting 48 turns the characters '0' to '9' into glyph indices 0 to 9.
                digit = valueStr.charAt(i) - 48;
                DrawUtil.drawRegion(g, digitImage, digit * width, 0, width, height, x + width * i, y, Graphics.TOP | Graphics.LEFT);
            }

        }
    }

    public final void paint(Graphics g) {
        try {
            if (state == -1) {
                return;
            }

            switch (state) {
                case 0:
                    // Clears the fixed 128×160 screen before the loading screen draws its
                    // progress.
                    DrawUtil.fillRect(g, 0, 0, 0, 128, 160);
                    canvas.loading.drawProgress(g, progress);
                    break;
                case 1:
                case 3:
                case 2:
                case 7:
                    DrawUtil.fillRect(g, 0, 0, 0, 128, 160);
                    game.paint(g);
                    // state is static, so it is checked again after game.paint; a 4 or 5 here ends
                    // the frame without the HUD or message box.
                    if (state == 4 || state == 5) {
                        return;
                    }

                    try {
                        // In free scroll, arrows replace the HUD, one on each edge toward which
                        // the cursor can still move; for example, there is no top arrow when
                        // selRow is 0.
                        if (state == 2) {
                            if (game.selRow > 0) {
                                canvas.drawArrow(g, 2, 64, 0, Graphics.TOP | Graphics.HCENTER);
                            }

                            if (game.selRow < game.rows - 1) {
                                canvas.drawArrow(g, 3, 64, 160, Graphics.BOTTOM | Graphics.HCENTER);
                            }

                            if (game.selCol > 0) {
                                canvas.drawArrow(g, 0, 0, 80, Graphics.VCENTER | Graphics.LEFT);
                            }

                            if (game.selCol < game.cols - 1) {
                                canvas.drawArrow(g, 1, 128, 80, Graphics.VCENTER | Graphics.RIGHT);
                            }
                        } else {
                            if (headImage != null) {
                                g.drawImage(headImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                            }

                            // Lives are drawn just right of the head image, 4 px from the top.
                            drawNumber(g, MainCanvas.lives, headImage.getWidth(), 4, Graphics.TOP | Graphics.LEFT);
                            if (redImage != null) {
                                g.drawImage(redImage, 128, 0, Graphics.TOP | Graphics.RIGHT);
                            }

                            // The pickup count is right-aligned against the left edge of the red image
                            // at the top-right corner.
                            drawNumber(g, game.pickupCount, 128 - redImage.getWidth(), 4, Graphics.TOP | Graphics.RIGHT);
                            if (viewImage != null) {
                                g.drawImage(viewImage, 128, 160, Graphics.BOTTOM | Graphics.RIGHT);
                            }

                            if (pauseImage != null) {
                                g.drawImage(pauseImage, 0, 160, Graphics.BOTTOM | Graphics.LEFT);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the message state goes on to draw the box over the map and HUD.
                    if (state != 3) {
                        return;
                    }

                    try {
                        // Message box: filled panel, framed by tiles from the menu frame image
                        MenuLayout frame = layout;
                        // The box rests on the bottom edge of the 160-px screen.
                        int top = 160 - frame.height;
                        // The interior is filled first so the frame tiles drawn next cover its
                        // edges.
                        DrawUtil.fillRect(g, 8672011, 0 + frame.cellWidth, top + frame.cellHeight, frame.innerWidth, frame.innerHeight);

                        // menuFrameImage is read as a 3×3 grid of tiles. The middle cells of the
                        // top and bottom rows give the horizontal edges, and the outer cells of
                        // the middle row give the vertical edges. The four corner cells give the
                        // corners.
                        for (int col = 0; col < frame.columns; ++col) {
                            DrawUtil.drawRegion(g, MainCanvas.menuFrameImage, frame.tileWidth, 0, frame.tileWidth, frame.tileHeight, frame.offsetX + col * frame.tileWidth, top, Graphics.TOP | Graphics.LEFT);
                            DrawUtil.drawRegion(g, MainCanvas.menuFrameImage, frame.tileWidth, frame.tileHeight << 1, frame.tileWidth, frame.tileHeight, frame.offsetX + col * frame.tileWidth, top + frame.height, Graphics.BOTTOM | Graphics.LEFT);
                        }

                        for (int row = 0; row < frame.rows; ++row) {
                            DrawUtil.drawRegion(g, MainCanvas.menuFrameImage, 0, frame.tileHeight, frame.tileWidth, frame.tileHeight, 0, top + frame.offsetY + row * frame.tileHeight, Graphics.TOP | Graphics.LEFT);
                            DrawUtil.drawRegion(g, MainCanvas.menuFrameImage, frame.tileWidth << 1, frame.tileHeight, frame.tileWidth, frame.tileHeight, frame.width, top + frame.offsetY + row * frame.tileHeight, Graphics.TOP | Graphics.RIGHT);
                        }

                        // Corners are drawn last so they cover the ends of the edge runs.
                        DrawUtil.drawRegion(g, MainCanvas.menuFrameImage, 0, 0, frame.tileWidth, frame.tileHeight, 0, top, Graphics.TOP | Graphics.LEFT);
                        DrawUtil.drawRegion(g, MainCanvas.menuFrameImage, 0, frame.tileHeight << 1, frame.tileWidth, frame.tileHeight, 0, top + frame.height, Graphics.BOTTOM | Graphics.LEFT);
                        DrawUtil.drawRegion(g, MainCanvas.menuFrameImage, frame.tileWidth << 1, 0, frame.tileWidth, frame.tileHeight, frame.width, top, Graphics.TOP | Graphics.RIGHT);
                        DrawUtil.drawRegion(g, MainCanvas.menuFrameImage, frame.tileWidth << 1, frame.tileHeight << 1, frame.tileWidth, frame.tileHeight, frame.width, top + frame.height, Graphics.BOTTOM | Graphics.RIGHT);
                        // At most two lines fit. scrollIndex + 1 stays inside lines because
                        // handleInput stops scrolling at lines.size() − 2.
                        int visibleLines = 2;
                        if (lines.size() < 2) {
                            visibleLines = lines.size();
                        }

                        for (int line = 0; line < visibleLines; ++line) {
                            TextRenderer.drawText(g, (String) lines.elementAt(scrollIndex + line), MainCanvas.font, 64, 160 - layout.height + layout.textOffsetY + line * MainCanvas.font.height(), Graphics.TOP | Graphics.HCENTER);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                case 5:
                    DrawUtil.fillRect(g, 0, 0, 0, 128, 160);
                    try {

                        if (state == 4) {
                            DrawUtil.fillRect(g, 0, 0, 0, 128, 160);
                        } else if (state == 5) {
                            DrawUtil.fillRect(g, 0, 0, 0, 128, 160);
                        }

                        // Tile the result background over the whole screen
                        int tilesX = 128 / backgroundImage.getWidth() + 1;
                        int tilesY = 160 / backgroundImage.getHeight() + 1;
                        int tileWidth = backgroundImage.getWidth();
                        int tileHeight = backgroundImage.getHeight();

                        for (int col = 0; col < tilesX; ++col) {
                            for (int row = 0; row < tilesY; ++row) {
                                DrawUtil.drawRegion(g, backgroundImage, 0, 0, tileWidth, tileHeight, tileWidth * col, tileHeight * row, Graphics.TOP | Graphics.LEFT);
                            }
                        }

                        // Subtraction binds tighter than >>, so y is (160 − height) / 2; a 60-px
                        // image gets y 50, centred vertically and right-aligned.
                        g.drawImage(resultImage, 128, 160 - resultImage.getHeight() >> 1, Graphics.TOP | Graphics.RIGHT);
                        // String 24 is wrapped to 118 px and drawn centred, with its bottom at y
                        // 150.
                        TextRenderer.drawLines(g, TextRenderer.wrapText(MainCanvas.getString(24), MainCanvas.font, 118), MainCanvas.font, 64, 150, Graphics.BOTTOM | Graphics.HCENTER, 16777215, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    // The menu state draws the map and lays LevelScreen's menu over it.
                    game.paint(g);
                    LevelScreen.paintMenu(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleInput() {
        try {
            switch (state) {
                case 0:
                    return;
                case 1:
                    // Play input goes straight to the map.
                    game.handleInput();
                    return;
                case 5:
                case 4:
                    if (Input.wasFirePressed()) {
                        if (state == 4) {
                            // On a win with fewer than six levels unlocked, clearing the newest
                            // one unlocks the next (unlockedLevels 3 with currentLevel 2 becomes
                            // 4). Progress is then saved and switchScreen(2, 5) is called.
                            if (MainCanvas.unlockedLevels < 6) {
                                if (MainCanvas.currentLevel == MainCanvas.unlockedLevels - 1) {
                                    ++MainCanvas.unlockedLevels;
                                }

                                SaveData.save();
                                Input.clear();
                                // state is set to -1 before switching, so this screen's paint and
                                // update return at once from then on.
                                state = -1;
                                canvas.switchScreen(2, 5);
                                return;
                            }

                            // With all six levels unlocked, levels 0 to 4 return through
                            // switchScreen(2, 5). currentLevel 5 goes through switchScreen(2, 4)
                            // instead, and nothing is saved.
                            if (MainCanvas.unlockedLevels == 6) {
                                if (MainCanvas.currentLevel < 5) {
                                    Input.clear();
                                    state = -1;
                                    canvas.switchScreen(2, 5);
                                    return;
                                }

                                state = -1;
                                canvas.switchScreen(2, 4);
                            }
                        } else if (state == 5) {
                            // Failing refills lives to 5 and leaves through switchScreen(2, 5)
                            // without saving.
                            MainCanvas.lives = 5;
                            Input.clear();
                            state = -1;
                            canvas.switchScreen(2, 5);
                        }
                    }
                    break;
                case 2:
                    GameMap map = game;

                    try {
                        // Key 131072 ends free scroll and returns to play. Held keys 4, 1, 8 and 2
                        // move the cursor left, up, right and down. The else-if chain allows at
                        // most one step per call, and the bounds checks keep the cursor on the
                        // map.
                        if (Input.wasPressed(131072)) {
                            state = 1;
                            Input.clear();
                        } else if (Input.isHeld(4)) {
                            if (map.selCol > 0) {
                                --map.selCol;
                            }
                        } else if (Input.isHeld(1)) {
                            if (map.selRow > 0) {
                                --map.selRow;
                            }
                        } else if (Input.isHeld(8)) {
                            if (map.selCol < map.cols - 1) {
                                ++map.selCol;
                            }
                        } else if (Input.isHeld(2) && map.selRow < map.rows - 1) {
                            ++map.selRow;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    if (Input.wasFirePressed()) {
                        // Each fire scrolls one line until the last two lines show; the next fire
                        // closes the box. With 5 lines, three presses reach index 3 and a fourth
                        // closes the box; a 1-line message closes on the first press.
                        if (scrollIndex < lines.size() - 2) {
                            ++scrollIndex;
                        } else {
                            lines.removeAllElements();
                            state = 1;
                            Input.clear();
                        }
                    }
                    break;
                case 6:
                    LevelScreen.processMenuSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        try {
            if (state == -1) {
                return;
            }

            switch (state) {
                case 0:
                    // While paused, loading waits, but paint still shows the progress.
                    if (MainCanvas.paused) {
                        return;
                    }

                    // Loads the level step by step, one step per call
                    try {
                        // Each call runs one step and then sets progress to that step's end value
                        // (10, 15, 35, 60, 70, 80, 90, 100), so the bar advances between frames.
                        // The call after 100 finishes the setup.
                        if (progress <= 100) {
                            if (progress < 10) {
                                // The canvas's logo and title images are dropped before any level
                                // images are loaded.
                                MainCanvas.logoImage = null;
                                MainCanvas.titleImage = null;
                                loadImages();
                                progress = 10;
                            } else if (progress < 15) {
                                layout = new MenuLayout(2);
                                progress = 15;
                            } else if (progress < 35) {
                                game = new GameMap(this, MainCanvas.currentLevel, 128, 160);
                                // levelNo indexes the header, level and background path tables.
                                game.loadHeader(Resources.headerPaths[game.levelNo]);
                                progress = 35;
                            } else if (progress < 60) {
                                game.loadLevel(Resources.levelPaths[game.levelNo]);
                                progress = 60;
                            } else if (progress < 70) {
                                game.loadImages();
                                // Each sprite sheet pairs a description from spritePaths with the
                                // overlay image of the same index.
                                game.awardSprite = new SpriteSheet(Resources.spritePaths[4], game.overlayImages[4]);
                                game.heartSprite = new SpriteSheet(Resources.spritePaths[2], game.overlayImages[2]);
                                game.saveSprite = new SpriteSheet(Resources.spritePaths[3], game.overlayImages[3]);
                                game.loadSpriteImages();
                                game.createSprites();
                                progress = 70;
                            } else if (progress < 80) {
                                smokeImage = Image.createImage(Resources.iconPaths[3]);
                                smokeSprite = new SpriteSheet(Resources.iconPaths[4], smokeImage);
                                starImage = Image.createImage(Resources.iconPaths[1]);
                                starSprite = new SpriteSheet(Resources.iconPaths[2], starImage);
                                progress = 80;
                            } else if (progress < 90) {
                                game.background = Image.createImage(Resources.backgroundPaths[game.levelNo]);
                                game.initObjectAnims();
                                game.initAnimators();
                                progress = 90;
                            } else if (progress < 100) {
                                progress = 100;
                            } else {
                                // Final step: drops the loading screen, selects the cursor's unit,
                                // centres the view on it and enters play.
                                canvas.loading = null;
                                game.setSelected(game.cursor);
                                game.centerOn(game.cursor);
                                state = 1;
                            }
                        }
                        return;
                    } catch (Exception e) {
                        // progress is only set after a step's work is done, so a step that throws
                        // runs again on the next call.
                        e.printStackTrace();
                        return;
                    }
                case 4:
                case 5:
                case 1:
                case 2:
                case 3:
                case 7:
                    // Result and message states keep the map updating behind them unless the game
                    // is paused.
                    if (!MainCanvas.paused) {
                        game.update();
                        if (state == 2) {
                            // Free scroll follows the cursor cell. State 7 scrolls toward the
                            // selected unit each call until scrollToward returns true, then snaps
                            // to it and resumes play. Other states track the selected unit by
                            // pixel.
                            game.scrollTo(game.selCol, game.selRow);
                        } else if (state == 7) {
                            if (game.scrollToward(game.selected)) {
                                game.centerOn(game.selected);
                                state = 1;
                            }
                        } else {
                            game.centerOnPixel(game.selected);
                        }
                    }
                    break;
                // The menu state does not call game.update, so the map stays frozen.
                case 6:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An exception stops loading at the failing image, leaving it and every later field null.
     */
    private void loadImages() {
        try {
            headImage = Image.createImage("/head.png");
            redImage = Image.createImage("/red.png");
            Image.createImage("/uiback.png");
            pauseImage = Image.createImage("/pause.png");
            viewImage = Image.createImage("/view.png");
            digitImage = Image.createImage("/num.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
