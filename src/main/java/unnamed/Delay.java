/*
 * Sleeps the calling thread, logging any interrupt, and requests garbage collection.
 */
package unnamed;

public final class Delay
{
	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public static void flush()
	{
		System.gc();
	}
}
