package Cvt.Box;

import javax.swing.JPanel;

/**
 * Stand-in for the host application's panel shown in a DefaultBoxDialogEx: the dialog asks it to
 * validate when OK is pressed.
 */
@SuppressWarnings("serial")
public abstract class BoxPanel extends JPanel {

	/**
	 * Returns false to refuse the OK and keep the dialog open.
	 */
	public abstract boolean validateBox();
}
