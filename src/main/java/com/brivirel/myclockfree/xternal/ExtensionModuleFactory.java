/*
 * Creates a module; ExtensionManager loads implementations by name via a no-argument constructor.
 */
package com.brivirel.myclockfree.xternal;

public interface ExtensionModuleFactory {
	public ExtensionModule factory();
}
