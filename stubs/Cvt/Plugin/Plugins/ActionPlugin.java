package Cvt.Plugin.Plugins;

import Cvt.Plugin.Actions.GrifPluginAction;

import java.util.List;

/**
 * Stand-in for the host application's interface of a plug-in that offers actions.
 */
public interface ActionPlugin {

	List<GrifPluginAction> getActions();
}
