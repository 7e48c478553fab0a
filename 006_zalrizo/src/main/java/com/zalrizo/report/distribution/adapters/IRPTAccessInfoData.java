/*
 * Two strings identify the remote route: which kind of adapter it is and the reference that
 * adapter uses.
 */
package com.zalrizo.report.distribution.adapters;

/**
 * Tells how a report is reached remotely: the adapter kind and its reference.
 */
public interface IRPTAccessInfoData {
	public String getAdapterKind();

	public String getAdapterReference();
}
