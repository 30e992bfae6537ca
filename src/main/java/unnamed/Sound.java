package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player (MainCanvas.sound). Plays one MIDI track at a time through MMAPI, only while
 * enabled.
 */
public final class Sound
{
	private String[] files = null;
	private boolean[] loop = null;
	private boolean enabled = false;
	private Player player = null;

	// The table rows line up with files; the player needs only the files and their loop flags.
	public Sound(String[] files, int[][] table, boolean[] loop, boolean enabled)
	{
		this.files = files;
		this.loop = loop;
		this.enabled = enabled;
	}

	/**
	 * Plays files[track]; a looping track repeats loopCount times (-1: until stopped).
	 */
	public final void play(int track, int loopCount)
	{
		// Stopping first closes any old track even when sound is disabled, so a disabled play
		// leaves player null.
		stop();
		if (!this.enabled)
			return;
		try
		{
			// A missing file or a failed createPlayer is only printed, and player stays null.
			this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.files[track]), "audio/midi");
			// Non-looping tracks play once whatever loopCount asks for.
			this.player.setLoopCount(this.loop[track] ? loopCount : 1);
			this.player.start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Stops and closes the track.
	public final void stop()
	{
		if (this.player == null)
			return;
		this.player.close();
		this.player = null;
	}

	// Stops the track while the app is hidden; resume() starts it again.
	public final void pause()
	{
		try
		{
			if (this.player != null)
				this.player.stop();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void resume()
	{
		try
		{
			if (this.player != null)
				this.player.start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void setEnabled(boolean enabled)
	{
		// This starts and stops nothing; callers must call play or stop themselves.
		this.enabled = enabled;
	}

	public final boolean isEnabled()
	{
		return this.enabled;
	}

	public final void release()
	{
		stop();
	}
}
