/*
 * Runs the game as a full-screen canvas that loads shared resources into static fields, owns the
 * current Screen and drives it from its own thread. The constructor loads the strings, images,
 * font and Sound, then shows screen 1; startThread must be called afterwards to begin run. Each
 * loop pass refreshes Input, updates the screen and lets it handle input, repaints synchronously
 * and sleeps 15 ms. Key events only record state in Input, and hideNotify and showNotify forward
 * pause and resume to the screen. When the loop exits, destroy frees the resources and ends the
 * MIDlet.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Delay;
import unnamed.DrawUtil;
import unnamed.Font;
import unnamed.GameEngine;
import unnamed.Input;
import unnamed.LevelScreen;
import unnamed.LoadingScreen;
import unnamed.ResourceLoader;
import unnamed.Screen;
import unnamed.Sound;

public final class MainCanvas extends Canvas implements Runnable
{
    public static boolean paused = false;
    private boolean keepRunning = true;

    private static String[] strings = null;
    public static Font font = null;
    public static int fontHeight = 0;

    public static int unusedB = 0;
    public static int unusedC = 0;
    public static boolean unusedFlag = false;

    private Image arrowImage = null;
    public static int arrowHeight = 0;
    private static int arrowFrameWidth = 0;

    public int originX = 0;
    public int margin = 0;
    public int screenWidth = 0;
    public int spacing = 0;

    public static int lives = 5;
    public static int currentLevel = 0;
    public static int unlockedLevels = 1;
    public static int maxLevel = 0;
    public static boolean hasSaveGame = false;

    public static int speed = 5;
    public static int counter = 0;

    private static int TRACK_1 = 1;
    private static int TRACK_2 = 2;
    private static int TRACK_3 = 3;
    private static int TRACK_4 = 4;

    private String[] musicFiles = { "/m.mid", "/lose.mid", "/Red_BG.mid", "/Splash.mid", "/Yellow_BG.mid" };
    /**
     * Each row lines up by index with musicFiles and musicLoop. All three are passed to Sound
     * together, so they must keep the same length and order.
     */
    private int[][] musicTable = {{0,0,0},{TRACK_1,0,1},{TRACK_2,0,1},{TRACK_3,0,1},{TRACK_4,0,1}};
    private boolean[] musicLoop = { true, false, false, false, false };

    public static Sound sound = null;

    public static Image selectItemImage = null;
    public static int selectItemHeight = 0;
    public static Image menuFrameImage = null;
    public static Image titleImage = null;
    public static Image logoImage = null;

    private Screen currentScreen = null;
    public LoadingScreen loading = null;

    private Thread thread = null;
    public static FrameBox frame = null;
    public static MainCanvas instance = null;
    public ExeMIDlet midlet = null;

    private long lastFrameTime = 0;

    // Phương thức khởi tạo luồng cho MainCanvas
    public final void startThread()
    {
        // The constructor does not start the loop, so nothing updates or animates until this is
        // called.
        this.thread = new Thread(this); // Tạo luồng mới với MainCanvas là đối tượng chạy
        this.thread.start();
    }

    public MainCanvas(ExeMIDlet midlet) {
        try {
            this.midlet = midlet;
            instance = this;
            setFullScreenMode(true);
            loadStrings(); // nạp bảng chuỗi

            // Frames in the arrow image are square: the frame width is taken from the image
            // height, and drawArrow selects a frame by stepping that width along x.
            arrowImage = Image.createImage("/arrow.png");
            arrowHeight = arrowImage.getHeight();
            arrowFrameWidth = arrowImage.getHeight();

            originX = 0;
            screenWidth = 128;
            margin = 4;
            spacing = 8;

            // The font and the menu images must be set before any FrameBox or MenuLayout is built,
            // because those classes read MainCanvas.font, menuFrameImage and arrowHeight in their
            // constructors.
            font = new Font(new ResourceLoader().open("/text.ssf"));
            fontHeight = font.height();

            sound = new Sound(musicFiles, musicTable, musicLoop, true);
            selectItemImage = Image.createImage("/selectItem.png");
            selectItemHeight = selectItemImage.getHeight();
            menuFrameImage = Image.createImage("/menuframe.png");
            titleImage = Image.createImage("/title.png");
            logoImage = Image.createImage("/logo.png");

            showScreen(1);
        } catch (IOException e) {
            // An IOException from any load skips the rest of setup, including showScreen, so
            // currentScreen stays null; paint and run check for that.
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g)
    {
        try
        {
            // currentScreen is null while a switch is in progress and after failed setup, so
            // painting is skipped then.
            if (currentScreen != null)
                currentScreen.paint(g);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void run()
    {
    	try
    	{
    		lastFrameTime = System.currentTimeMillis();
    		
    		while (this.keepRunning)
    		{
    			long currentTime = System.currentTimeMillis();
    			
    			try
    			{
    				// Input is refreshed before the screen runs each pass. An exception from the
    				// screen is printed and the pass still goes on to repaint and sleep.
    				Input.update();
    				if (currentScreen != null)
    				{
    					currentScreen.update();
    					currentScreen.handleInput();
    				}
    				
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			
    			lastFrameTime = System.currentTimeMillis();
    			
    			this.repaint();
    			// serviceRepaints blocks until paint has finished, so each frame is fully drawn
    			// before the sleep and the next update.
    			this.serviceRepaints();
    			Delay.sleep(15L);
    		}
    		this.destroy();
    	}
    	
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    private static void loadStrings() // nạp bảng chuỗi
    {
        int length;
        final DataInputStream is;
        int i;

        try {
            // id - string
            is = new ResourceLoader().open("/txt.lang");
            // The txt.lang resource holds a short count followed by that many UTF strings read in
            // order; each string's position is the id passed to getString.
            length = is.readShort();
            strings = new String[length];
            i = 0;
            while (i < length) {
                strings[i] = is.readUTF();
                ++i;
            }
            is.close();
            Delay.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(final int idx) {
        // An id outside the table gives an empty string instead of throwing.
        if (idx >= 0 && idx < strings.length) {
            return strings[idx];
        }
        return "";
    }

    public final void showScreen(int screenId) {
        this.switchScreen(screenId, -1);
    }

    public final void switchScreen(int screenId, int param) {
        // Input is cleared both before and after the switch, so key state from the old screen does
        // not carry over to the new one.
        Input.clear();
        if (null != this.currentScreen) {
            // The old screen is released and dropped before the new one is built, so the paint
            // thread skips drawing until init has run.
            this.currentScreen.release();
        }

        this.currentScreen = null;
        Delay.flush();

        // kiểu loại màn hình
        switch (screenId) {
            // Ids 1 and 2 both build a LevelScreen and pass param through; showScreen always
            // passes -1.
            case 1:
                // tạo màn hình menu
                this.currentScreen = new LevelScreen(this, param);
                break;
            case 2:
                // tạo màn hình chọn level
                this.currentScreen = new LevelScreen(this, param);
                break;
            case 3:
                // tạo màn hình chơi game
                this.currentScreen = new GameEngine(this, param);
                break;
        }

        // khởi tạo màn hình mới
        this.currentScreen.init();
        Input.clear();
        this.repaint();
        this.serviceRepaints();
    }

    public final void destroy()
    {
        try
        {
            strings = null;
            font = null;
            arrowImage = null;
            sound.release();
            sound = null;
            selectItemImage = null;
            menuFrameImage = null;
            titleImage = null;
            logoImage = null;
            // The shared images, font and sound are cleared before the screen is released, and
            // destroyApp(true) comes last to end the MIDlet.
            this.currentScreen.release();
            Delay.flush();
            this.thread = null;
            Delay.flush();
            this.midlet.destroyApp(true);
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Key events only record the key in Input; the run loop acts on it in its next pass.
        Input.press(keyCode);
    }

    public final void keyReleased(int keyCode)
    {
        Input.release(keyCode);
    }

    public final void hideNotify()
    {
        try
        {
            // Pause and resume go to the active screen; showNotify also repaints at once so the
            // canvas is redrawn when it becomes visible again.
            if (currentScreen != null)
                currentScreen.pause();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void showNotify()
    {
        try
        {

            if (currentScreen != null)
                currentScreen.resume();
            this.repaint();
            this.serviceRepaints();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void drawArrow(final Graphics graphics, final int frameIdx, final int x, final int y, final int anchor) {
        // The source x is arrowFrameWidth * frameIdx; with an 8-pixel-high arrow image, frame 2 is
        // read from x 16.
        DrawUtil.drawRegion(graphics, arrowImage, arrowFrameWidth * frameIdx, 0, arrowFrameWidth, arrowHeight, x, y, anchor);
    }
}
