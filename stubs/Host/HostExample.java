package Host;

import Cvt.Plugin.Actions.GrifPluginAction;

import Plugin.XlsPluginAction;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the host application: loads the plug-in, hands the JSON definition named on the
 * command line to its action, prints each "result" and shows a window with a button bound to the
 * action.
 */
public class HostExample {

	public static void main(final String[] args) throws Exception {
		final XlsPluginAction plugin = new XlsPluginAction();
		if (!plugin.isCompatible(2023, null))
			throw new IllegalStateException("The plug-in is not compatible");
		plugin.loadConfigAndInit();
		final GrifPluginAction action = plugin.getActions().stream()
				.filter(a -> "action-define-from-json".equals(a.getActionKey())).findFirst().orElseThrow();
		action.putValue("json", Files.readString(Path.of(args[0])));
		action.addPropertyChangeListener(e -> {
			if ("result".equals(e.getPropertyName()))
				System.out.println(e.getNewValue());
		});
		SwingUtilities.invokeLater(() -> {
			final JFrame frame = new JFrame(plugin.getPluginName() + " " + plugin.getPluginVersion());
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.add(new JButton(action));
			frame.pack();
			frame.setVisible(true);
		});
	}
}
