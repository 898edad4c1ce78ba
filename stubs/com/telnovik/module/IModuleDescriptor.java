package com.telnovik.module;

/**
 * Stand-in for the host client's module descriptor: what the desktop shows for a module.
 */
public interface IModuleDescriptor {

	public String getDeskName();

	/**
	 * The class path of the module's desktop icon.
	 */
	public String getIconName();

	public String getToolTip();
}
