package Cvt.Plugin.Res;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Stand-in for the host application's string resources of a plug-in, looked up in its bundles.
 */
public abstract class ResPlugin {

	protected abstract List<String> getResourceBundles();

	/**
	 * The text of the first bundle holding the key, else the key itself.
	 */
	public String getStringRes(final String key) {
		for (String name : getResourceBundles()) {
			final ResourceBundle bundle = ResourceBundle.getBundle(name);
			if (bundle.containsKey(key))
				return bundle.getString(key);
		}
		return key;
	}

	public String msgFormatRes(final String key, final Object... arguments) {
		return MessageFormat.format(getStringRes(key), arguments);
	}
}
