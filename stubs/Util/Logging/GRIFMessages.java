package Util.Logging;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Stand-in for the host application's list of messages.
 */
@SuppressWarnings("serial")
public class GRIFMessages extends ArrayList<DefaultGRIFMessage> {

	public void addError(final String message) {
		add(new DefaultGRIFMessage(Level.SEVERE, message));
	}

	public void addException(final Exception exception) {
		add(new DefaultGRIFMessage(Level.SEVERE, exception.getMessage()));
	}

	public void addMessage(final DefaultGRIFMessage message) {
		add(message);
	}

	public void addMessages(final GRIFMessages messages) {
		addAll(messages);
	}
}
