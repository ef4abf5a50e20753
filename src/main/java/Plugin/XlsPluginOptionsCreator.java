package Plugin;

import Cvt.Plugin.PluginOptionsCreator;

/**
 * Options creator of the plugin, which has no options of its own.
 */
public class XlsPluginOptionsCreator extends PluginOptionsCreator {
}
