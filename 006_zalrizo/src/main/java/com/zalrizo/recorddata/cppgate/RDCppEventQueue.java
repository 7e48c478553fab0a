package com.zalrizo.recorddata.cppgate;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.diagnostics.IDiagnosable;

/**
 * Java wrapper around a native event queue; exposes its name and
 * diagnostic state to the diagnostics center.
 */
public class RDCppEventQueue implements IDiagnosable
{
	/**
	 * Wraps the given native queue handle and registers the wrapper
	 * with the diagnostics center, if there is one.
	 */
	
	public static RDCppEventQueue register(long nativeQueue)
	{
		RDCppEventQueue queue = new RDCppEventQueue(nativeQueue);
		// Without a diagnostics center the wrapper is still returned, just not registered.
		if (GlobalSystem.getDiagnosticsCenter() != null)
			GlobalSystem.getDiagnosticsCenter().registerDiagnosable(queue);
		return queue;
	}
	
	protected RDCppEventQueue(long nativeQueue)
	{
		nativeQueue_ = nativeQueue;
	}
	
	public void unregister()
	{
		if (GlobalSystem.getDiagnosticsCenter() != null)
			GlobalSystem.getDiagnosticsCenter().unregisterDiagnosable(this);
		// After this the handle is 0, and getName, getDiagnosticMessage and isInTroubleState still
		// pass that 0 to native code.
		nativeQueue_ = 0;
	}
	
	public String getName()
	{
		return getNameNative(nativeQueue_);
	}
	
	public String getDiagnosticMessage()
	{
		return getDiagnosticMessageNative(nativeQueue_);		
	}
	
    public boolean isInTroubleState() { return isInTroubleStateNative(nativeQueue_); }
	
	/**
	 * This class never frees the handle; unregister only forgets it.
	 */
	private long nativeQueue_;    // a handle to the native queue

	private native String getNameNative(long nativeQueue);
	private native String getDiagnosticMessageNative(long nativeQueue);
	private native boolean isInTroubleStateNative(long nativeQueue); 
}
