package com.zalrizo.view;

/**
 * This interface provides methods to lock view for modification.
 * 
 */
public interface ILockableView {
	
	/**
	 * True while the view is locked against modification.
	 */
	public boolean isViewLocked();
	
	public void setViewLocked(boolean locked);
}
