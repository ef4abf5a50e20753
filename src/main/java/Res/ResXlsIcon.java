package Res;

import Cvt.Plugin.Res.ResIconPlugin;

/**
 * Icon resources of the plugin, an eager singleton like ResXls. The plugin has no icons of its
 * own.
 */
public class ResXlsIcon extends ResIconPlugin {

	private static ResXlsIcon __instance = new ResXlsIcon();

	public static final ResIconPlugin getInstance() {
		return __instance;
	}
}
