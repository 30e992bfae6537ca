package main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SaveData;

/**
 * The MIDlet the phone starts. Name and version come from the jar's manifest.
 */
public final class ExeMIDlet extends MIDlet
{
    /**
     * Read by nothing in this class.
     */
    public static final boolean SUPPORT_GMG = true;
    public static String GameName = null;
    public static String Version = null;

    private MainCanvas canvas = null;

    // startApp runs again after every pause; only the first call builds the game.
    protected final void startApp()
    {
        if (this.canvas != null)
        {
            this.canvas.showNotify();
            return;
        }
        // Name and version are set before the save data and the canvas, so both are in place by
        // the time the canvas constructor runs.
        GameName = getAppProperty("MIDlet-Name");
        Version = getAppProperty("MIDlet-Version");
        SaveData.load();
        this.canvas = new MainCanvas(this);
        Display.getDisplay(this).setCurrent(this.canvas);
        this.canvas.startThread();
    }

    protected final void pauseApp()
    {
        this.canvas.hideNotify();
    }

    /**
     * Always exits, whatever unconditional says; nothing is saved here.
     */
    public final void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    /**
     * Opens the jar's MIDlet-Info-URL. Without a handler the exception is only printed and the
     * game carries on.
     */
    public final void WebRequest()
    {
        try
        {
            platformRequest(getAppProperty("MIDlet-Info-URL"));
        } catch (ConnectionNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
