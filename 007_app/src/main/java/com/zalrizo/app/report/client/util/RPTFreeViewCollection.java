package com.zalrizo.app.report.client.util;

import com.zalrizo.app.report.client.IWorkspaceChangeListener;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.actions.RPTLoadFrameAction;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.config.RPTViewSpecLoader;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.resourceloader.directory.DefaultFileNameGenerator;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Caches all free views (ones not associated with any frame) and their associated view specs
 * so that they can be reused after the UI gets closed and re-displayed.
 */
public class RPTFreeViewCollection {
	/**
	 * Base directory for .report files, used when no cached or workspace spec is found.
	 */
	public static final String REPORTS_PATH = "directory://ElTrader/TMS/Common/Reports/";

	/** Cache of view names and the associated view specs */
	private Map<String, IRPTViewSpec> viewSpecs = new LinkedHashMap<String, IRPTViewSpec>();

	/** Cache of view names and the suppliers of their latest view specs */
	private Map<String, StringUtilityFunctions.Supplier<IRPTViewSpec>> viewSpecSuppliers = new HashMap<String, StringUtilityFunctions.Supplier<IRPTViewSpec>>();

	/**
	 * If the workspace changes, we need to discard all the old view specs
	 */
	private IWorkspaceChangeListener workspaceChangeListener = new IWorkspaceChangeListener() {

		@Override
		public void workspaceWillChange() {
		}

		@Override
		public void workspaceChanged() {
			// Only the cached specs are discarded; the registered suppliers stay.
			viewSpecs.clear();
		}

	};

	/** Workspace loader used to load view specs */
	private static StringUtilityFunctions.BiFunction<IDirectoryResourceSchema, String, IRPTViewSpec> viewSpecLoader;

	private static RPTFreeViewCollection instance;

	/**
	 * Private constructor
	 */
	private RPTFreeViewCollection() {
		// The listener is registered once, when the singleton is created.
		RPTWorkspaceManager.getInstance().addWorkspaceChangeListener(workspaceChangeListener);
	}

	/**
	 * Gets the singleton instance of this collection
	 * @return
	 */
	public static RPTFreeViewCollection getInstance() {
		if (instance == null) {
			instance = new RPTFreeViewCollection();
		}
		return instance;
	}

	/**
	 * Gets the view spec for a given view name
	 * @param viewName
	 * @return
	 */
	public IRPTViewSpec getViewSpec(String viewName) {
		return viewSpecs.get(viewName);
	}

	/**
	 * Puts a view spec into the cache
	 * @param viewName
	 * @param vs
	 */
	public void putViewSpec(String viewName, IRPTViewSpec vs) {
		viewSpecs.put(viewName, vs);
	}

	/**
	 * Gets a view, if one is available
	 * @param vs
	 * @return
	 */
	public IRPTView getOrCreateView(IRPTViewSpec vs) {
		// The view is always null at this point, so every call creates a new view from the spec.
		IRPTView view = null;

		// views are not taken from the cache; a new one is always created

		if (view == null) {
			view = RPTViewFactory.getInstance().createView(vs);
		}
		return view;
	}

	/**
	 * Stores a supplier for the newest view spec for this view
	 * @param viewName
	 * @param supplier
	 */
	public void addViewSpecSupplier(String viewName, StringUtilityFunctions.Supplier<IRPTViewSpec> supplier) {
		viewSpecSuppliers.put(viewName, supplier);
	}

	/**
	 * Removes a supplier for the view spec.
	 * @param viewName
	 */
	public void removeViewSpecSupplier(String viewName) {
		viewSpecSuppliers.remove(viewName);
	}


	/**
	 * Stores a view spec in the collection, with the view name. Provides an easier form to use than
	 * {@link #putViewSpec(String, IRPTViewSpec)}.
	 * @param vs
	 */
	public static void putViewSpec(IRPTViewSpec vs) {
		// The key is the spec's own view name, and an existing entry with that name is
		// overwritten.
		getInstance().putViewSpec(vs.getViewName(), vs);
	}

	/**
	 * Gets a view spec from the collection, or, if not found, loads it via the workspace loader,
	 * then from the default frame schemas.
	 * <P>
	 * Otherwise attempts to load it from the Common Reports path.
	 * @param viewName
	 * @return
	 */
	public static IRPTViewSpec getViewSpecOrLoadFromCommon(String subPath, String viewName) {
		// The lookup order is: cache, workspace loader, default frame schemas, then the report
		// file. The loader must have been set through setViewSpecFromWorkspaceLoader before a
		// cache miss.
		IRPTViewSpec vs = getInstance().getViewSpec(viewName);
		if (vs == null) {
			vs = viewSpecLoader.apply(RPTWorkspaceManager.getInstance().getCurrentWorkspaceSchema(), viewName);
		}
		if (vs == null) {
			for (IDirectoryResourceSchema schema : RPTLoadFrameAction.getSchemasToTryLoadingDefaultFrame()) {
				// The first schema that yields a spec wins.
				Pair<IRPTViewSpec, String> spec = RPTWorkspaceLoader.getInstance().loadWorkspace(schema, IRPTViewSpec.class, viewName);
				if (spec.getFirst() != null) {
					vs = spec.getFirst();
					break;
				}
			}
		}
		if (vs == null) {
			String cfgFile;
			// For subPath "Trades" the file is REPORTS_PATH + "Trades/" + <generated name> +
			// ".report". With a null or empty subPath the file sits directly under REPORTS_PATH.
			if (subPath != null && !subPath.isEmpty()) {
				cfgFile = REPORTS_PATH + subPath + "/"
						+ DefaultFileNameGenerator.generateFileName(viewName) + "."
						+ "report";
				
			} else {
				cfgFile = REPORTS_PATH
						+ DefaultFileNameGenerator.generateFileName(viewName) + "."
						+ "report";
			}
			// A missing file or a load failure is logged, not thrown, and the method then returns
			// null.
			try {
				if (ResourceLoader.doesResourceExist(cfgFile)) {
					vs = RPTViewSpecLoader.getInstance().loadViewSpec(cfgFile);
				} else {
					GlobalSystem.getLogFacility().error().write("Could not load '" + viewName + "' report view: resource " + cfgFile + " not found");
				}
			} catch (Exception e) {
				GlobalSystem.getLogFacility().error().write("Could not load '" + viewName + "' report view.", e);
			}
		}
		// Whatever source supplied the spec, it is cached here, so the next call is served from
		// the cache.
		if (vs != null) {
			putViewSpec(vs);
		}
		return vs;
	}

	/**
	 * Updates the cached view specs with the latest view specs known by the suppliers.
	 */
	void updateViewSpecsToLatest() {
		// Each supplier must return a non-null spec. The spec is stored under its own view name,
		// not under the key the supplier was registered with.
		for (StringUtilityFunctions.Supplier<IRPTViewSpec> supplier : viewSpecSuppliers.values()) {
			RPTFreeViewCollection.putViewSpec(supplier.get());
		}
	}

	/** Sets the workspace view spec loading function */
	static void setViewSpecFromWorkspaceLoader(StringUtilityFunctions.BiFunction<IDirectoryResourceSchema, String, IRPTViewSpec> loader) {
		// Static, so it is shared by every caller, and null until set.
		viewSpecLoader = loader;
	}

	/** Returns a map of view names to view specs contained in this object. Used for
	 * extracting the contents of free views to save to the Workspace */
	Map<String, IRPTViewSpec> getViewNameToViewSpec() {
		// Returns the live cache rather than a copy, so changes show up on both sides.
		return viewSpecs;
	}
}
