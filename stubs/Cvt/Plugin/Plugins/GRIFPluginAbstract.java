package Cvt.Plugin.Plugins;

import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Util.Exception.GrifException;

import javax.swing.Icon;

/**
 * Stand-in for the host application's base class of a plug-in.
 */
public abstract class GRIFPluginAbstract {

	protected PluginOptionsCreator optionsCreator;

	public abstract boolean isCompatible(int softYear, String moduleID);

	public abstract String getPluginName();

	public abstract String getPluginVersion();

	public abstract ResPlugin getResources();

	public abstract ResIconPlugin getIconResources();

	public abstract String getPluginID();

	public abstract Icon getIcon();

	protected abstract PluginOptionsCreator getOptionsCreator();

	public abstract void loadConfigAndInit() throws GrifException;

	public abstract String getSecretUUID();

	protected void initOptions() {
		this.optionsCreator = getOptionsCreator();
	}
}
