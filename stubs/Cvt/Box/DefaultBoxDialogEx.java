package Cvt.Box;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Stand-in for the host application's modal dialog with OK and Cancel around a panel.
 */
@SuppressWarnings("serial")
public class DefaultBoxDialogEx extends JDialog {

	private final BoxPanel panel;
	private boolean validated;

	public DefaultBoxDialogEx(final Window owner, final BoxPanel panel, final String title) {
		super(owner, title, ModalityType.APPLICATION_MODAL);
		this.panel = panel;
		final JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			if (panel.validateBox()) {
				validated = true;
				setVisible(false);
			}
		});
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		final JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(panel, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Shows the dialog until it is closed; true only when the panel accepted an OK.
	 */
	public boolean DoModal() {
		validated = false;
		setVisible(true);
		return validated;
	}

	public BoxPanel getPanel() {
		return panel;
	}
}
