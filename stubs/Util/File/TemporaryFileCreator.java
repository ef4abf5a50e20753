package Util.File;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the host application's temporary files, deleted when the program exits.
 */
public class TemporaryFileCreator {

	public static File createTempFile(final String prefix, final String suffix) throws IOException {
		final File file = Files.createTempFile(prefix, suffix).toFile();
		file.deleteOnExit();
		return file;
	}
}
