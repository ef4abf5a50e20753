package Cvt.Plugin;

/**
 * Stand-in for the host application's creator of a plug-in's options.
 */
public class PluginOptionsCreator {
}
