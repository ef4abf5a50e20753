package Util.Exception;

/**
 * Stand-in for the host application's unchecked exception.
 */
@SuppressWarnings("serial")
public class GrifRuntimeException extends RuntimeException {

	public GrifRuntimeException(final String message) {
		super(message);
	}
}
