// Stand-in for the mail client back end's exception.
package lotus.domino;

public class NotesException extends Exception {
	public NotesException(String message) {
		super(message);
	}
}
