/*
 * Adapts the weak security listener for the view layer: the final reflectChange wraps a call to
 * reflectChangeImpl in a Runnable handed to VUtilityFunctions.performInEDT, so subclasses
 * implement only reflectChangeImpl.
 */
package com.zalrizo.security.util;

import com.zalrizo.view.VUtilityFunctions;

/**
 * Special support class for weak security listeners in the View layer
 */
public abstract class VAbstractWeakSecurityDataListener<T> extends AbstractWeakSecurityDataListener<T> {
	public VAbstractWeakSecurityDataListener(final T owner, final String forUser) {
		super(owner, forUser);
	}
	
	protected abstract void reflectChangeImpl(T owner);
	
	@Override
	protected final void reflectChange(final T owner) {
		VUtilityFunctions.performInEDT(	new Runnable() {
										public void run() {
											reflectChangeImpl(owner);
										}
									   }
									  );
	}
}
