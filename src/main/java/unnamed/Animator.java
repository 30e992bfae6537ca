/*
 * Steps through the frames of one animation in a SpriteSheet and draws the current frame at x, y.
 * Callers choose an animation, then advance idx with nextFrame to loop it or with playOnce to stop
 * on its last frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animator
{
	public int x;
	public int y;
	private int animation;
	public int idx;
	private SpriteSheet sheet;

	public Animator(SpriteSheet sheet)
	{
		this.sheet = sheet;
	}
	
	public final void paint(final Graphics g)
	{
		try
		{
			sheet.drawFrame(g, animation, idx, x, y);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void setAnimation(final int animation)
	{
		// An out-of-range animation id is ignored, and choosing the animation already running
		// keeps its frame index.
		if (animation < 0 || animation >= this.sheet.animations.length || 0 > this.sheet.animations[animation].length)
			return;

		if (this.animation == animation) return;
		this.idx = 0;
		this.animation = animation;
	}
	
	public final int nextFrame() {
		this.idx++;
		if (this.idx >= this.sheet.animations[this.animation].length) {
			this.idx = 0;
		}
		return this.idx;
	}

	/**
	 * Returns true only when idx is already on the last frame, where it then stays.
	 */
	public final boolean playOnce() {
		if (this.idx < this.sheet.animations[this.animation].length - 1) {
			this.idx++;
			return false;
		}
		return true;
	}
	
	public final void release()
	{
		this.sheet = null;
	}
	
	public final int getFrameCount() {
		return this.sheet.animations[this.animation].length;
	}
}
