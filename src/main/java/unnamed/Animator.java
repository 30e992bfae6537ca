package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animator
{
	public int x;
	public int y;
	private int selected;
	public int idx;
	private SpriteSheet s;

	public Animator(SpriteSheet cursorSpriteSheet)
	{
		this.x = 0;
		this.y = 0;
		this.s = null;
		this.s = cursorSpriteSheet;
	}
	
	public final void paint(final Graphics g)
	{
		try
		{
			s.drawFrame(g, selected, idx, x, y);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * An out-of-range animation is ignored. Reselecting the current one keeps its frame index.
	 */
	public final void setAnimation(final int selected)
	{
		if (selected < 0 || selected >= this.s.animations.length || 0 > this.s.animations[selected].length)
			return;

		if (this.selected == selected) return;
		this.idx = 0;
		this.selected = selected;
	}
	
	public final int nextFrame() {
		this.idx++;
		// Wraps to frame 0 after the last frame.
		if (this.idx >= this.s.animations[this.selected].length) {
			this.idx = 0;
		}
		return this.idx;
	}

	/**
	 * Advances one frame and returns false. Returns true without advancing once the last frame is
	 * reached.
	 */
	public final boolean playOnce() {
		if (this.idx < this.s.animations[this.selected].length - 1) {
			this.idx++;
			return false;
		}
		return true;
	}
	
	public final void release()
	{
		this.s = null;
	}
	
	public final int getFrameCount() {
		return this.s.animations[this.selected].length;
	}
}
