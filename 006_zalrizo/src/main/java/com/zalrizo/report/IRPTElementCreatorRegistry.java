/*
 * Maps element specification classes to creators: registerElementFactory adds a creator,
 * unregistering and lookup go by spec class, and createReportElement builds an element from a spec
 * or throws RPTReportCreationException.
 */
package com.zalrizo.report;

/**
 * Registry of the element creators by element specification class.
 */
public interface IRPTElementCreatorRegistry {
	public IRPTElement createReportElement(IRPTElementSpec elementSpec) throws RPTReportCreationException;

	public IRPTElementCreator getElementFactory(Class elementSpecClass);

	public void registerElementFactory(IRPTElementCreator elementFactory);

	public void unregisterElementFactory(Class elementSpecClass);

	public boolean isElementFactoryRegisteredFor(Class elementSpecClass);

	public int getRegisteredElementFactoryCount();

	public Class[] getRegisteredElementSpecClasses();
}
