package com.zalrizo.report.distribution.adapters;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.distribution.IRPTAccessibleRemotely;
import com.zalrizo.util.IMiddlewareAdapter;

/**
 * Interface for a complex inward listener adapter.
 * 
 * A complex listener adapter will both bridge a remote
 * <code>IRPTEventListener</code> to an 
 * <code>IRPTReportEventSource</code>, 
 * and also provide <code>IRPTOutwardReportAdapter</code> services to 
 * any other <code>IRPTOutwardEventListenerAdapter</code> that will listen to a 
 * report proxy with a <code>IRPTStateTracker</code> attached 
 * to the complex listener.
 */
public interface IRPTComplexListenerAdapter extends 
		IMiddlewareAdapter, IRPTEventListener, IRPTAccessibleRemotely {


}
