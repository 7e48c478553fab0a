/*
 * Shows a view whose records come from local data instead of a remote source. The constructor
 * resolves the spec from the free view collection, creates the view and subscribes it to a private
 * RPTLocalViewEventSource. setRecords then pushes records through that source as one state event.
 * Each time the view reports a changed spec, the spec is cached again and the view re-subscribes
 * to the same source. uninitialize caches the spec a last time before detaching.
 */
package com.zalrizo.app.report.client.util;

import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTEditableFieldsLoader;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.GlobalSystem;

import java.awt.Component;

/**
 * Wraps a local view that has its data populated from local data
 */
public class RPTLocalViewWrapper {
	private IRPTView<?> view;
	private IRPTViewListener viewStatusListener;
	private RPTLocalViewEventSource eventSource;

	public RPTLocalViewWrapper(String subPath, String viewName) {
		// These steps run in this order because initializeView uses both the status listener and
		// the event source, so each must be assigned first.
		view = createView(createViewSpec(subPath, viewName));
		viewStatusListener = createViewStatusListener();
		eventSource = new RPTLocalViewEventSource();
		initializeView();
	}

	public String getViewName() {
		return view.getName();
	}

	public IRPTViewSpec getViewSpec() {
		return view.getViewSpec();
	}

	/**
	 * Each call replaces the whole record set; the source fires one state event with one record
	 * event per record, and an empty array leaves its event context null.
	 */
	public void setRecords(IRPTRecord[] records) {
		eventSource.initializeAndPassState(records);
	}

	public Component getViewComponent() {
		return view.getViewComponent();
	}

	public void uninitialize() {
		// Caching the spec before teardown keeps the final layout for the next wrapper built with
		// this view name.
		persistViewSpec();
		view.removeViewListener(viewStatusListener);
		try {
			view.stopListeningAllSources();
		} catch (RPTAccessException e) {
			GlobalSystem.getLogFacility().error().write("Exception occurred uninitializing view", e);
		}
		view.uninitialize();
	}

	protected IRPTViewSpec createViewSpec(String subPath, String viewName) {
		IRPTViewSpec viewSpec = RPTFreeViewCollection.getViewSpecOrLoadFromCommon(subPath, viewName);
		if (viewSpec instanceof IRPTBaseTableViewSpec) {
			IRPTBaseTableViewSpec baseTblViewSpec = (IRPTBaseTableViewSpec) viewSpec;
			// Editing settings are looked up by view name and replace the spec's own only when
			// found; a null spec fails the instanceof check and is returned as is.
			IRPTTableViewEditingSettings editingSettings = RPTEditableFieldsLoader.getEditingSettingsFor(viewSpec.getViewName());
			if (editingSettings != null) {
				baseTblViewSpec.setEditingSettings(editingSettings);
			}
		}
		return viewSpec;
	}

	protected IRPTView<?> createView(IRPTViewSpec viewSpec) {
		return RPTFreeViewCollection.getInstance().getOrCreateView(viewSpec);
	}

	protected IRPTViewListener createViewStatusListener() {
		return new IRPTViewListener() {
			@Override
			public void processViewEvent(RPTViewEvent evt) {
				if (evt instanceof RPTViewStatusEvent) {
					RPTViewStatusEvent vsEvt = (RPTViewStatusEvent) evt;
					// Only spec-change status events matter; the new spec is cached and listening
					// to the local source is started again.
					if (vsEvt.getAction() == RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED) {
						persistViewSpec();
						startViewListening();
					}
				}
			}
		};
	}

	protected void initializeView() {
		startViewListening();
		view.addViewListener(viewStatusListener);
		// The header is hidden so only the table body is shown.
		view.getViewHeader().getViewHeaderComponent().setVisible(false);
	}

	/**
	 * Start listening to the event source
	 */
	private void startViewListening() {
		try {
			view.startListening(eventSource, null);
		} catch (RPTAccessException e) {
			GlobalSystem.getLogFacility().debug().write("Unable to initialize view", e);
		}
	}

	private void persistViewSpec() {
		RPTFreeViewCollection.putViewSpec(view.getViewSpec());
	}
}
