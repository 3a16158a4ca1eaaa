package exceptions;

/**
 * The user's session could not be set up.
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;
}
