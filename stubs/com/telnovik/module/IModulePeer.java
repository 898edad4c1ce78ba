package com.telnovik.module;

/**
 * Stand-in for the host client's module peer: the members of a module that the host calls.
 */
public interface IModulePeer {

	public void setModule(Module module);

	/**
	 * Called by Module.startup the first time the module is started.
	 */
	public void init();

	public void preLoginAction();

	public void postLoginAction();

	/**
	 * Called after an account, "user@host", has logged in.
	 */
	public void setAccount(String account);
}
