package com.zalrizo.report.view.util;

import com.zalrizo.util.IObjectChangeListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Specifies which features are expected to be enabled or disabled,
 * either permanently or temporarily.
 */
public
class RPTFeaturePolicy
{
	private HashMap<String,Boolean>  	temporarilyEnabled	= new HashMap<String,Boolean>();
	private HashMap<String,Boolean>  	permanentlyEnabled	= new HashMap<String,Boolean>();
	private IObjectChangeListener	    changeListener;

	public
	RPTFeaturePolicy(
		IObjectChangeListener			changeListener
	)
	{
		this.changeListener	= changeListener;
	}

    /**
     * Checks if some optional feature should be enabled.
     * Returns specified default value if policy doesn't specify feature
	 * state specially.
	 *  
     * @param featureId Feature identifier.
     * @param defaultValue value returned if the policy doesn't specify the feature state.
     * 
	 * @return state of feature specified by featureId.
     */
    public boolean
    isEnabled(
        String                     featureId,
		boolean					   defaultValue
    )
    {
		// A permanent state always overrides a temporary one.
		Boolean permanentPreference	= permanentlyEnabled.get(featureId);
		Boolean temporaryPreference	= temporarilyEnabled.get(featureId);

		if(permanentPreference != null)
			return permanentPreference;

		if(temporaryPreference != null)
			return temporaryPreference;

		return defaultValue;
    }

    /**
     * Checks what feature state is expected for specified feature.
     * 
     * @param featureId Feature identifier. 
     * 
	 * @return explicit state of feature specified by featureId.
	 * 		  <CODE>null</CODE> if this state is not specified.
     */
    public Boolean
    getState(
        String                     featureId
    )
    {
    	Boolean	preference	= permanentlyEnabled.get(featureId);
    	
    	return preference	!= null ? preference : temporarilyEnabled.get(featureId);
    }

	public String[]
	getAffectedFeatureIds(
		boolean					explicitStateFeaturesOnly
	)
	{
		// Without explicitStateFeaturesOnly, only permanent ids are returned. For example, with
		// permanent {a} and temporary {b}, false gives [a] and true gives [a, b], in no set order.
		Set<String>	combinedIds	= permanentlyEnabled.keySet();

		if(explicitStateFeaturesOnly)
		{
			combinedIds	= new HashSet<String>();

			combinedIds.addAll(permanentlyEnabled.keySet());
			combinedIds.addAll(temporarilyEnabled.keySet());
		}

		String[]	result	= new String[combinedIds.size()];

		combinedIds.toArray(result);

		return result;	
	}

    /**
     * Sets certain feature state permanently and drops its temporary state.
     * 
     * @param featureId Feature identifier.
     * @param enable <CODE>true</CODE> if feature should be enabled,
     * 						<CODE>false</CODE> if feature should be disabled. 
     */
    public void
    setEnabledPermanently(
        String                     featureId,
		boolean					   enable
    )
    {
		Boolean featureState	= enable ? Boolean.TRUE : Boolean.FALSE;
        // Reference comparison works because the maps only hold Boolean.TRUE or Boolean.FALSE. A
        // previously absent feature counts as changed. Removing the temporary state does not fire
        // an event by itself.
        boolean changed			= permanentlyEnabled.put(featureId, featureState) != featureState;

		temporarilyEnabled.remove(featureId);
        
		if(changed)
			firePolicyChanged();
    }

	public void
	setEnabledTemporarily(
		String				featureId,
		boolean				enable
	)
	{
		// Temporary changes are ignored while the feature has a permanent state.
		if(!permanentlyEnabled.containsKey(featureId))
		{
			Boolean featureState	= enable ? Boolean.TRUE : Boolean.FALSE;

			if(featureState != temporarilyEnabled.put(featureId, featureState))
				firePolicyChanged();
		}
	}

	/**
	 * Takes over the feature states of the given policy without firing a change.
	 */
	public void
	copyStates(
		RPTFeaturePolicy	that
	)
	{
		temporarilyEnabled.putAll(that.temporarilyEnabled);
		permanentlyEnabled.putAll(that.permanentlyEnabled);
	}

	public String
	toString(
	)
	{
		return "Temporarily affected features:" + temporarilyEnabled +
				"; permanently affected features:" + permanentlyEnabled;
	}

	protected void
	firePolicyChanged(
	)
	{
		// changeListener must be non-null before any state changes.
		changeListener.dataChanged(true);
	}

}
