/*
 * Drives the plug-in as its host would. It checks compatibility, the name and the one action, then
 * binds that action to a button and hands it a JSON definition under the "json" key. A valid
 * definition plus a CSV file named in the dialog gives one "result" property change holding each
 * code with its values. Truncated JSON gives an error pane and no result.
 */
package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Plugin.Actions.GrifPluginAction;

import Res.ResXls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XlsPluginActionTest {

	private final XlsPluginAction plugin = new XlsPluginAction();
	/**
	 * The listener writes to this list on the event thread and the test thread reads it, hence a
	 * concurrent list.
	 */
	private final List<Object> results = new CopyOnWriteArrayList<>();

	@TempDir
	File dir;

	@Test
	void meetsTheHostAsAHiddenJsonAction() throws Exception {
		// The same module id is accepted for 2023 and refused for 2024.
		assertTrue(plugin.isCompatible(2023, "any"));
		assertFalse(plugin.isCompatible(2024, "any"));
		assertEquals(ResourceBundle.getBundle(ResXls.RESOURCES).getString(ResXls.PLUGIN_NAME), plugin.getPluginName());
		plugin.loadConfigAndInit();
		final List<GrifPluginAction> actions = plugin.getActions();
		assertEquals(1, actions.size());
		assertEquals("action-define-from-json", actions.get(0).getActionKey());
		assertFalse(actions.get(0).isVisibleOnCommonPluginMenu());
	}

	/**
	 * Clicks a button bound to the action, as the host does, and waits for a dialog of that type.
	 */
	private <T extends JDialog> T click(final String json, final Class<T> dialogType) throws Exception {
		final GrifPluginAction action = plugin.getActions().get(0);
		action.putValue("json", json);
		action.addPropertyChangeListener(e -> {
			if ("result".equals(e.getPropertyName()))
				results.add(e.getNewValue());
		});
		final JButton button = new JButton(action);
		new JFrame().add(button);
		// invokeLater keeps the test thread free while the click runs on the event thread, so it
		// can poll for the dialog the click opens.
		SwingUtilities.invokeLater(button::doClick);
		// Polls 100 times at 100 ms, about 10 seconds, for a showing window of the wanted type.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				if (dialogType.isInstance(window) && window.isShowing())
					return dialogType.cast(window);
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog");
	}

	private static <T extends Component> T find(final Container container, final Class<T> type, final String text) {
		for (Component c : container.getComponents()) {
			// The cast to JButton means text may be given only with JButton as the type. A null
			// text matches the first component of the type, searched depth first in component
			// order.
			if (type.isInstance(c) && ((text == null) || text.equals(((JButton) c).getText())))
				return type.cast(c);
			final T found = (c instanceof Container) ? find((Container) c, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void readsTheNamedFileAndFiresTheResult() throws Exception {
		final File csv = new File(dir, "sample.csv");
		Files.writeString(csv.toPath(), "Price\n1.5\n2\n");
		final DefaultBoxDialogEx box = click("{\"descKey\": \"DEFINITION\", \"fields\": [{\"code\": \"p\", \"tabIdx\": 0,"
				+ " \"columnName\": \"Price\", \"type\": \"java.lang.Double\"}]}", DefaultBoxDialogEx.class);
		// The field and the OK button are used on the event thread, and OK makes the panel read
		// the file.
		SwingUtilities.invokeAndWait(() -> {
			find(box, JTextField.class, null).setText(csv.getPath());
			find(box, JButton.class, "OK").doClick();
		});
		// Waits up to about 5 seconds for a result to arrive.
		for (int i = 0; (i < 50) && results.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals(List.of(Map.of("p", List.of(1.5, 2.))), results);
	}

	@Test
	void showsAnErrorForBadJsonAndFiresNothing() throws Exception {
		final JDialog dialog = click("{\"descKey\": ", JDialog.class);
		assertEquals(JOptionPane.ERROR_MESSAGE, find(dialog, JOptionPane.class, null).getMessageType());
		SwingUtilities.invokeAndWait(() -> find(dialog, JButton.class, "OK").doClick());
		// This empty task returns only once the events queued before it have run, so results is
		// checked after them.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(results.isEmpty());
	}
}
