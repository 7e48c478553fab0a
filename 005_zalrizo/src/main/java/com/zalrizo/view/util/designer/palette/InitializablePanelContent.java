/*
 * Hosts a panel whose content is built by chains of callbacks: initializers produce the view
 * component in onInitialization, context appliers run after a context arrives, and uninitializers
 * run on teardown. Each callback receives this object, so they share state, context and view
 * component through its getters and setters. setMethods and the protected add methods extend the
 * chains, and the component is shown in the center of the BorderLayout panel from
 * getContentComponent.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.view.util.designer.specificprops.BootstrapScriptPropertyMetaData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class InitializablePanelContent<S> implements VCustomizablePanel.ICustomPanelContent, BootstrapScriptPropertyMetaData.IInitializable {

	/**
	 * Each chain stays null until a callback is added, and chainFunctions merges callbacks into
	 * one function.
	 */
	private StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> initializers;
	private StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> uninitializers;
	private StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> contextAppliers;

	private S state;
	private BootstrapScriptPropertyMetaData.IBootstrapScriptContext context;
	private Component viewComponent;
	private Container contentPanel = new JPanel(new BorderLayout());
	
	public InitializablePanelContent() {
	}
	
	@Override
	public Component getContentComponent() {
		return contentPanel;
	}

	@Override
	public void setMethods(StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> initializer,
						   StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> uninitializer,
						   StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> contextApplier) {
		// A new initializer goes in front, so the earliest registered one runs last and its result
		// becomes the view component; after adding A then B, B runs, then A, and A's return is
		// used.
		this.initializers = chainFunctions(initializer, this.initializers);
		// Uninitializers and context appliers run in registration order, newest last, and their
		// results are ignored.
		this.uninitializers = chainFunctions(uninitializers, uninitializer);
		this.contextAppliers = chainFunctions(contextAppliers, contextApplier);
	}

	@Override
	public void onInitialization() {
		if (this.initializers != null) {
	        // The chain must return a Component or null; any other type makes this cast throw
	        // ClassCastException.
	        this.viewComponent = (Component)initializers.apply(this);
	        if(this.viewComponent != null){
	        	setViewComponentImpl(this.viewComponent);
	        }
	        else {
	        	// On a null result viewComponent stays null; only the panel shows the placeholder
	        	// label.
	        	setViewComponentImpl(new JLabel("No component provided"));
	        }
	        
		}
	}

	@Override
	public void onContextApplied(BootstrapScriptPropertyMetaData.IBootstrapScriptContext context) {
		// Stored before the appliers run so they can read it through getContext.
		this.context = context;
		if (contextAppliers != null) {
			contextAppliers.apply(this);
		}
	}

	@Override
	public void onUninitialization() {
		if (uninitializers != null) {
			uninitializers.apply(this);
		}
	}

	public S getState() {
		return state;
	}

	public void setState(S state) {
		this.state = state;
	}

	public Object getContext() {
		return context;
	}

	public void setContext(BootstrapScriptPropertyMetaData.IBootstrapScriptContext context) {
		this.context = context;
	}
	
	/**
	 * Sets only the field; the shown content changes only through setViewComponentImpl.
	 */
	public void setViewComponent(Component viewComponent) {
		this.viewComponent = viewComponent;
	}
	
	public Component getViewComponent() {
		return this.viewComponent;
	}

	protected final void addInitializer(StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> initializer) {
		initializers = chainFunctions(initializer, initializers);
	}

	protected final void addUninitializer(StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> uninitializer) {
		uninitializers = chainFunctions(uninitializers, uninitializer);
	}

	protected final void addContextApplier(StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> contextApplier) {
		contextAppliers = chainFunctions(contextAppliers, contextApplier);
	}

	protected final void setViewComponentImpl(Component component) {
		// Clears earlier content so the new component is the only one in the center.
		contentPanel.removeAll();
		contentPanel.add(component, BorderLayout.CENTER);
	}
	
	
	private static StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> chainFunctions(final StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> first, final StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> second) {
        // If either function is null, the other is returned, so two nulls give null; otherwise the
        // result runs first, then second, and returns only second's result.
        if (second == null) {
            return first;
        } else {
            if (first == null) {
            	return second;
            } else {
                return new StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object>() {
                    public Object apply(BootstrapScriptPropertyMetaData.IInitializable initializable) {
                    	first.apply(initializable);
                    	return second.apply(initializable);
                    }
                };
            }
        }
    }

}
