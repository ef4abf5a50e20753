package Util.Logging;

import java.util.logging.Level;

import lombok.Value;

/**
 * Stand-in for the host application's message: a text with its level.
 */
@Value
public class DefaultGRIFMessage {
	Level level;
	String message;
}
