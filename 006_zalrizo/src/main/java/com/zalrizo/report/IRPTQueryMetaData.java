/*
 * Metadata contract for a state query class. It gives the query class and type string, tells which
 * source classes the query accepts, lists the event classes it yields for a source spec, and
 * builds the default query for that spec.
 */
package com.zalrizo.report;

/**
 * Describes a state query class: its type string, the sources it accepts and the events it yields.
 */
public interface IRPTQueryMetaData {
	public Class getQueryClass();

	public String getQueryTypeString();

	public boolean isSourceClassAcceptable(Class sourceClass);

	public Class[] getOutgoingEventClasses(IRPTElementSpec sourceSpec);

	/**
	 * Creates the query used by default for a source of the given specification.
	 */
	public IRPTStateQuery createDefaultQuery(IRPTElementSpec sourceSpec);
}
