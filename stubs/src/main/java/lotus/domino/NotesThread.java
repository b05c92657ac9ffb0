// Stand-in for the mail client back end's thread set-up: it marks the threads that may open a session.
package lotus.domino;

public class NotesThread {
	static final ThreadLocal<Integer> initialized = ThreadLocal.withInitial(() -> 0);

	public static void sinitThread() {
		initialized.set(initialized.get() + 1);
	}

	public static void stermThread() {
		initialized.set(initialized.get() - 1);
	}
}
