package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * One screen of MainCanvas: the menus (LevelScreen) or a level (GameEngine). nextState is the
 * state the screen opens in; progress drives its loading bar.
 */
public abstract class Screen
{
	public MainCanvas canvas = null;
	public int nextState = 0;
	public int progress = 0;

	public Screen(MainCanvas canvas, int nextState)
	{
		this.canvas = canvas;
		this.nextState = nextState;
	}

	/**
	 * In each frame, update runs before handleInput, and paint comes last; GameDriver.frames keeps
	 * that order.
	 */
	public abstract void init();

	public abstract void update();

	public abstract void handleInput();

	public abstract void paint(Graphics g);

	public abstract void pause();

	public abstract void resume();

	public abstract void release();
}
