package com.zalrizo.report.distribution.adapters;

import com.zalrizo.report.distribution.IRPTAccessibleRemotely;
import com.zalrizo.util.IMiddlewareAdapter;

/**
 * Marker interface implemented by both types of inward proxies.
 * Inward adapters implementing this interface allow remote clients access
 * the reports they are associated with via a remote report.
 * 
 * @see RPTAccessInfo
 */

public interface IRPTAccessibleInwardAdapter extends 
	IMiddlewareAdapter, IRPTAccessibleRemotely {



}
