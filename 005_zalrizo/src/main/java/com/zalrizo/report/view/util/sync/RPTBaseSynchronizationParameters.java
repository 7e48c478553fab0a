/*
 * Synchronisation parameters that hold one flag, whether selection is coordinated between views.
 * It can be built from a flag, from defaults, or by copying another instance, and two instances
 * are equal when their flags match.
 */
package com.zalrizo.report.view.util.sync;

import com.zalrizo.view.sync.ISynchronizationParameters;

public class RPTBaseSynchronizationParameters implements ISynchronizationParameters {

	private boolean selectionCoordinated;

	// ============================================================================================
	// constructans

	public RPTBaseSynchronizationParameters() {
		// By default, selection is coordinated.
		this(true);
	}

	public RPTBaseSynchronizationParameters(boolean coordinateSelection) {
		setSelectionCoordinated(coordinateSelection);
	}

	/**
	 * A null argument or one of another type copies nothing and leaves the flag at its field
	 * default of false.
	 */
	public RPTBaseSynchronizationParameters(ISynchronizationParameters syncParams) {
		if (syncParams instanceof RPTBaseSynchronizationParameters) {
			RPTBaseSynchronizationParameters params = (RPTBaseSynchronizationParameters)syncParams;
			setSelectionCoordinated(params.isSelectionCoordinated());
		}
	}

	// ============================================================================================
	// getters and setters
	
	public boolean isSelectionCoordinated() {
		return selectionCoordinated;
	}

	public void setSelectionCoordinated(boolean selectionCoordinated) {
		this.selectionCoordinated = selectionCoordinated;
	}
	
	public boolean equals(Object parameters) {
		if (parameters == this) 
			return true;
		
		if (!(parameters instanceof RPTBaseSynchronizationParameters)) 
			return false;
		
		// Only the flag is compared, so any two instances with the same flag are equal.
		return selectionCoordinated == ((RPTBaseSynchronizationParameters)parameters).selectionCoordinated;
		
	}

}
