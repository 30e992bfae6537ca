package unnamed;

import javax.microedition.lcdui.Canvas;

import main.MainCanvas;

/**
 * Key state as bit masks: UP 1, DOWN 2, LEFT 4, RIGHT 8, left soft key 65536, right soft key
 * 131072, FIRE 262144. Key events are gathered as they come and latched by update() once a frame,
 * so a press or a release is seen in exactly one frame.
 */
public final class Input
{
	// Any other key, so that "press any key" sees it.
	private static final int OTHER = 524288;

	/** Keys held now. */
	public static int keyState = 0;
	/**
	 * Gathered from key events between two update() calls.
	 */
	private static int pressedSinceUpdate = 0;
	private static int releasedSinceUpdate = 0;
	private static int pressed = 0;
	private static int released = 0;

	public static synchronized void press(int keyCode)
	{
		int mask = toMask(keyCode);
		// Held shows at once, but a press counts only after the next update().
		keyState |= mask;
		pressedSinceUpdate |= mask;
	}

	public static synchronized void release(int keyCode)
	{
		int mask = toMask(keyCode);
		keyState &= ~mask;
		releasedSinceUpdate |= mask;
	}

	public static synchronized void update()
	{
		// Latched here, so wasPressed and isReleased give the same answer for a whole frame.
		pressed = pressedSinceUpdate;
		released = releasedSinceUpdate;
		pressedSinceUpdate = 0;
		releasedSinceUpdate = 0;
	}

	/**
	 * Forgets held keys too, so a key still down counts again only after it is pressed again.
	 */
	public static synchronized void clear()
	{
		keyState = 0;
		pressedSinceUpdate = 0;
		releasedSinceUpdate = 0;
		pressed = 0;
		released = 0;
	}

	/**
	 * True if any bit of mask was pressed.
	 */
	public static boolean wasPressed(int mask)
	{
		return (pressed & mask) != 0;
	}

	public static boolean wasPressed()
	{
		return pressed != 0;
	}

	public static boolean wasFirePressed()
	{
		return wasPressed(262144);
	}

	public static boolean isHeld(int mask)
	{
		return (keyState & mask) != 0;
	}

	public static boolean isReleased(int mask)
	{
		return (released & mask) != 0;
	}

	// 0 up, 1 right, 2 down, 3 left; with no arrow held, up.
	public static byte toDirection(int keyState)
	{
		if ((keyState & 8) != 0)
			return 1;
		if ((keyState & 2) != 0)
			return 2;
		if ((keyState & 4) != 0)
			return 3;
		return 0;
	}

	private static int toMask(int keyCode)
	{
		// Soft keys have no game action, so their raw codes are matched first.
		if (keyCode == -6)
			return 65536;
		if (keyCode == -7)
			return 131072;
		// MainCanvas.instance must be set before the first key event.
		switch (MainCanvas.instance.getGameAction(keyCode))
		{
		case Canvas.UP:
			return 1;
		case Canvas.DOWN:
			return 2;
		case Canvas.LEFT:
			return 4;
		case Canvas.RIGHT:
			return 8;
		case Canvas.FIRE:
			return 262144;
		}
		return OTHER;
	}
}
