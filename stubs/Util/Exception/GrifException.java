package Util.Exception;

/**
 * Stand-in for the host application's checked exception.
 */
@SuppressWarnings("serial")
public class GrifException extends Exception {
}
