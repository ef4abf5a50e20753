package Util.Swing;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Stand-in for the host application's message dialogs.
 */
public class CvtOptionPane {

	public static void showErrorDialog(final Window parent, final String message) {
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
