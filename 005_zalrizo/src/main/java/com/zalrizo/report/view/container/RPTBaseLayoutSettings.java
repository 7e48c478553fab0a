/*
 * Keeps one visibility flag per component index for a layout, holding the caller's array itself
 * rather than a copy.
 */
package com.zalrizo.report.view.container;

abstract public class RPTBaseLayoutSettings implements IRPTLayoutSettings {

	
	protected boolean[] visibilityFlags_;

	public RPTBaseLayoutSettings( boolean[] visibilityFlags ){
		visibilityFlags_ = visibilityFlags;
	}


	public boolean isComponentVisible(int compIdx){
		// A null array or an index outside it reads as visible: with three flags, index 5 or -1
		// returns true.
		return  visibilityFlags_ == null || compIdx < 0 || compIdx >= visibilityFlags_.length? true: visibilityFlags_[ compIdx ];
	}

	public int getVisibilityFlagsCount(){
		return visibilityFlags_.length;		
	}
}
