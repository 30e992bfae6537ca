package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader
{
	// Opens a resource from the jar's root; a missing one throws instead of giving null.
	public DataInputStream open(String path) throws IOException
	{
		// A path without a leading slash would resolve against this class's package instead of the
		// root.
		InputStream in = this.getClass().getResourceAsStream(path);
		if (in == null)
			throw new IOException("missing resource " + path);
		return new DataInputStream(in);
	}
}
