/*
 * Base report element for external adapters, holding an RPTExternalAdapterSpec and taking its name
 * from it. setSpec validates a new spec and, when it differs from the current one, clears state,
 * flushes listeners, installs and applies it, then announces the structure change. Subclasses hook
 * in through clearState and applySpec.
 */
package com.zalrizo.report.external;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractReport;
import com.zalrizo.report.RPTElementStatusEvent;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;

public class RPTExternalAdapter
	extends RPTAbstractReport
	{
	protected RPTExternalAdapterSpec spec_;
	
	public RPTExternalAdapter(RPTExternalAdapterSpec spec)
		throws RPTElementStructureException
		{
		// On this first call no state is cleared and no events fire; applySpec runs before
		// subclass field initializers do.
		setSpec(spec);
		}
	
	public String getName()
		{
		return spec_.getReportName();
		}

	public IRPTElementSpec getSpec()
		{
		return (IRPTElementSpec) spec_.clone();
		}
	
	public boolean setSpec(IRPTElementSpec spec)
		throws RPTElementStructureException
		{
		if ( spec == null )
			{
			throw RPTElementStructureException.createElementIsNull("specification");
			}

		if ( !(spec instanceof RPTExternalAdapterSpec) )
			{
			throw new IllegalArgumentException("Spec must be an instance of " + RPTExternalAdapterSpec.class);
			}
		
		boolean result = false;
		
		boolean firstSpec = spec_ == null;
		// Read before clearState and the flush, so both events depend on the listeners present at
		// entry.
		boolean hasListeners = getListenerCount() > 0; 
		
		// An equal spec is ignored and false is returned; checkStructure runs before anything
		// changes, so a failing spec leaves the old one in place.
		if ( firstSpec || !spec_.equals(spec) )
			{
			spec.checkStructure();
			
			if ( !firstSpec )
				{
				clearState();
				
				if ( hasListeners ) fireRPTEvent( new RPTFlushEvent(this));
				}
				
			spec_ = (RPTExternalAdapterSpec) spec;
			applySpec(spec);
			
			if ( !firstSpec && hasListeners )
					{
					fireRPTEvent( new RPTElementStatusEvent(this, RPTElementStatusEvent.ACTION_STRUCTURE_CHANGED) );
					}
			
			result = true;	
			}
		
		return result;
		}

	protected void clearState()
		{
		// default's implementation does nothing
		// should be overriden by inheritors  
		}

	protected void applySpec(IRPTElementSpec spec)
		{
		// default's implementation does nothing
		// should be overriden by inheritors  
		}
	
	protected void processCustomEvent(RPTEvent event)
		{
		// default implementation doesn't react to events
		}
	}
