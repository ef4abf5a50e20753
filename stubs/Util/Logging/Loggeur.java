package Util.Logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the host application's log.
 */
public class Loggeur {

	private static final Logger LOGGER = Logger.getLogger(Loggeur.class.getName());

	public static void log(final Throwable throwable) {
		LOGGER.log(Level.WARNING, throwable.getMessage(), throwable);
	}
}
