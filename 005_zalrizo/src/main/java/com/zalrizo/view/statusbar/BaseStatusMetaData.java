/*
 * Describes one kind of status view: its spec editor, its spec-to-text converter and its spec
 * class, plus one lazily built view per presentation type. getView asks the factory registered for
 * the type, which creates and caches its view on the first call, and pushes any non-null spec into
 * it. clear drops the cached view, so the next getView builds a new one. A spec is read from a
 * "StatusBarSpec.xml" resource in the user profile and parsed under this object's registry key;
 * when there is no resource or parsing fails, a default spec built from the spec class is used
 * instead.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseStatusMetaData implements IStatusViewMetaData {
	protected static final String STATUS_VIEW_RESOURCE_NAME = "StatusBarSpec.xml";//$NON-NLS-1$

	private Class<? extends IStatusViewSpec> viewSpecClass;

	protected IStatusViewSpecEditor editor_;

	protected IStatusViewSpecToStringConverter converter_;

	/**
	 * Subclasses must fill this map; getView and clear dereference the factory directly, so every
	 * PresentationType passed to them needs an entry.
	 */
	protected Map<PresentationType, AbstractStatusViewFactory> factories_ = new HashMap<PresentationType, AbstractStatusViewFactory>();

	protected static abstract class AbstractStatusViewFactory {
		private IStatusView<?> view;

		/**
		 * Synchronized so that two threads making the first call still share one created view.
		 */
		protected synchronized IStatusView<?> getView() {
			if (view == null) {
				view = createStatusView();
			}
			return view;
		}

		protected void clear() {
			view = null;
		}

		protected abstract IStatusView<?> createStatusView();
	}

	public BaseStatusMetaData(IStatusViewSpecEditor editor,
			IStatusViewSpecToStringConverter converter,
			Class<? extends IStatusViewSpec> viewSpecClass) {
		editor_ = editor;
		converter_ = converter;
		this.viewSpecClass = viewSpecClass;
	}

	/**
	 * gives a converter to persist spec
	 */
	public IStatusViewSpecToStringConverter getConverter() {
		return converter_;
	}

	/**
	 * gives a editor panel to manage implicated properties
	 */
	public IStatusViewSpecEditor getEditor() {
		return editor_;
	}

	public Class<? extends IStatusViewSpec> getViewSpecClass() {
		return viewSpecClass;
	}

	/**
	 * gives a default view specification
	 */
	public IStatusViewSpec getDefaultSpec() {
		return StatusViewSpecInstanceCreator.createDefaultStatusViewSpec(
				viewSpecClass, findMetaDataKey());
	}

	public <I extends IStatusViewSpec> IStatusView<I> getView(
			PresentationType type, I spec) {
		IStatusView<I> view = (IStatusView<I>) (factories_.get(type))
				.getView();
		// A null spec leaves the cached view's current spec in place.
		if (spec != null) {
			view.setSpec(spec);
		}
		return view;
	}

	protected IStatusViewSpec getStatusViewSpecFromResources() {
		IStatusViewSpec spec = loadViewSpecFromResource();
		if (spec == null) {
			spec = getDefaultSpec();
		}
		return spec;
	}

	public void clear(PresentationType presentationType) {
		(factories_.get(presentationType)).clear();
	}

	private String getResourceDirectoryUrl() {
		String resourcePath = SecurityUtilities
				.findResourceForProcessInUserProfile(null,
						STATUS_VIEW_RESOURCE_NAME);
		if (resourcePath == null) {
			return null;
		}
		// Prefixes the profile path found for the resource so UtilityFunctions.loadResource can
		// read it as a URL.
		String resourceUrl = "directory://" + resourcePath; //$NON-NLS-1$
		return resourceUrl;
	}

	private IStatusViewSpec loadViewSpecFromResource() {
		String url = getResourceDirectoryUrl();
		if (url == null) {
			return null;
		}
		IStatusViewSpec spec = null;
		try {
			String resourceText = UtilityFunctions.loadResource(url);
			// A BadResourceException from loading or parsing is logged and null is returned, so
			// the caller falls back to the default spec.
			spec = converter_.convertStringToViewSpec(resourceText,
					findMetaDataKey());
		} catch (BadResourceException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
		return spec;
	}

	/**
	 * Returns the key under which the registry holds this exact instance (identity compare),
	 * scanning every key in order.
	 */
	private String findMetaDataKey() {
		Iterator<String> iter = Arrays.asList(StatusViewMetaDataRegistry.getInstance()
				.getMetaDataKeys()).iterator();
		while (iter.hasNext()) {
			String element = iter.next();
			if (StatusViewMetaDataRegistry.getInstance()
					.getStatusViewMetaData(element) == this) {
				return element;
			}
		}

		// Reached when this instance is not registered; getDefaultSpec and resource loading cannot
		// proceed without a key.
		throw new IllegalStateException();
	}
}
