package Cvt.Plugin.Res;

/**
 * Stand-in for the host application's icon resources of a plug-in.
 */
public abstract class ResIconPlugin {
}
