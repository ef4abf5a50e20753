package Cvt.Plugin.Actions;

import javax.swing.AbstractAction;

/**
 * Stand-in for the host application's plug-in action: a Swing action known by its key.
 */
@SuppressWarnings("serial")
public abstract class GrifPluginAction extends AbstractAction {

	public GrifPluginAction(final String name) {
		super(name);
	}

	public abstract String getActionKey();

	public abstract boolean isVisibleOnCommonPluginMenu();
}
