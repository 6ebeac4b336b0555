/*
 * Callback that MessageBox calls once, after its bar has shrunk fully and it has popped itself.
 */
package javax.microedition.b.a.a;

/**
 * Told when a message box has closed.
 */
public interface CloseListener
{

	void onClose();
}
