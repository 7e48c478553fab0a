package com.zalrizo.view.util.designer.palette;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Base implementation of {@link VBoard.IBoardCarriedObject} that is intended to store an
 * AWT component it is intended to carry, if any.
 * 
 */
abstract class DisplayableCarriedObject<B extends VBoard> implements VBoard.IBoardCarriedObject<B>{

	DisplayableCarriedObject(IComponentIdGenerator componentIdGenerator){
		componentIdGenerator_ = componentIdGenerator;
	}

	/**
	 * Caches the AWT component being carried. Called to initialize or update the carried
	 * AWT component after any operation that could change the instance.
	 * 
	 * @param awtComponent
	 *            the component to cache. The reference is not modified. Optional.
	 */
	protected void setCarriedAwtComponentCache(Component awtComponent){
		awtComponent_ = awtComponent;
	}

	/**
	 * Returns a <em>cache</em> of this instance's carried object, if any.
	 * 
	 * @return the cache of this object's carried component or null if none, that is, if
	 *         {@link #setCarriedAwtComponentCache(Component)} has not been invoked yet.
	 */
	Component getCarriedAwtComponentCache(){
		return awtComponent_;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize(String componentId){
		// This ID is what getBoardName returns.
		componentID_ = componentId;
		initialized_ = true;
	}

	@Override
	public void unInitialize(){
		// The ID is kept, so getBoardName still returns it after this call.
		initialized_ = false;
	}

	@Override
	public boolean isIsnitialized(){
		return initialized_;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paintCarryingState(B board, Graphics g){
		// Painting is skipped while invisible, which includes the case where no AWT component has
		// been cached.
		if(isVisible() == false)
			return;
		paintCarryingStateImpl(board, g);
	}

	/**
	 * By default, utilizes the genuine visibility of the carrying instance.
	 * 
	 * @see #paintCarryingState(VBoard, Graphics)
	 */
	@Override
	public boolean isVisible(){
		// A missing cache counts as invisible.
		return getCarriedAwtComponentCache() != null && getCarriedAwtComponentCache().isVisible();
	}

	/**
	 * Sets the carrying instance's visibility if it has not been initialized to null.
	 * 
	 * @param carriedVisible
	 *            the carried visibility.
	 */
	@Override
	public void setVisible(boolean carriedVisible){
		// With no cached component this does nothing, so isVisible stays false even after
		// setVisible(true).
		if(getCarriedAwtComponentCache() != null){
			getCarriedAwtComponentCache().setVisible(carriedVisible);
		}
	}

	/**
	 * Paints the carrying state; only called while this object is visible.
	 */
	public abstract void paintCarryingStateImpl(B board, Graphics g);

	/**
	 * @return the name of the board having this object. May return null if
	 *         {@link #initialize(String)} has not been called yet.
	 */
	protected final String getBoardName(){
		return componentID_;
	}

	protected final IComponentIdGenerator componentIdGenerator_;
	private boolean initialized_ = false;
	private Component awtComponent_ = null;
	private String componentID_;

}
