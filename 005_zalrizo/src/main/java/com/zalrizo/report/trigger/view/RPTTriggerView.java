package com.zalrizo.report.trigger.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.alert.IRPTAlertEditorHandler;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.report.view.util.tree.RPTBaseTreeView;

import java.awt.Component;
import java.util.Arrays;

/**
 * A view to present the trigger tree to the user by extending RPTBaseTreeView and adding
 * methods to retrieve TriggerViewCreator.
 */
public class RPTTriggerView extends RPTBaseTreeView {

	public RPTTriggerView() {
		this(new RPTTriggerViewSpec());
	}

	public RPTTriggerView(RPTTriggerViewSpec triggerViewSpec) {
		super();
		setViewSpec(triggerViewSpec);
	}

	/**
	 * @see com.zalrizo.report.view.util.tree.RPTBaseTreeView#prepare()
	 */
	protected void prepare() {
		super.prepare();
		getTriggerPanel();
		String rendererSettingsKey = RPTRendererSettingsKeyAssociator.getInstance().getRendererSettingsKey(RPTTriggerViewSpec.class, RPTTriggerViewSpec.TRIGGER_VIEW_FIELDS_METADATA);
		// Listens for renderer changes on the trigger view fields metadata key.
		getTriggerPanel().addDefaultRendererSchemaListener(rendererSettingsKey);
	}

	/**
	 * An IRPTViewCreator that can create RPTTriggerViews.
	 */
	private static IRPTViewCreator DefaultCreator_ = new TriggerViewCreator();

	/**
	 * @return a creator of RPTTriggerViews
	 */
	public static IRPTViewCreator getDefaultTriggerViewCreator() {
		return DefaultCreator_;
	}

	public RPTVTriggerPanel getTriggerPanel() {
		return (RPTVTriggerPanel) getBaseTreePanel();
	}

	/**
	 * @return new RPTVTriggerPanel
	 */
	protected Component createViewComponent() {
		return new RPTVTriggerPanel(this);
	}

	/**
	 * Clears component state (e.g. panel model).
	 */
	protected void clearState() {
		getTriggerPanel().clearState();
	}

	/**
	 * All processing concerning this class is taken care of in getTriggerPanel().
	 * @see com.zalrizo.report.view.RPTAbstractView#processCustomEvent(com.zalrizo.report.RPTEvent)
	 */
	protected void processCustomEvent(RPTEvent event) {
		getTriggerPanel().processEvent(event);
	}

	/**
	 * @see com.zalrizo.report.view.util.tree.RPTBaseTreeView#applyViewSpec(com.zalrizo.report.view.IRPTViewSpec)
	 */
	protected boolean applyViewSpec(IRPTViewSpec spec) {
		boolean result = false;
		if (!(spec instanceof RPTTriggerViewSpec)) {
			// Other spec types are rejected with an exception instead of returning false.
			throw new IllegalArgumentException("Spec should be an instance of " + RPTTriggerViewSpec.class);
		}
		RPTVTriggerPanel triggerPanel = getTriggerPanel();
		// The summary listener is removed first and added again below only if the settings name a
		// summary metadata identifier.
		triggerPanel.removeDefaultSummaryRendererSchemaListener();
		RPTTriggerViewSpec triggerViewSpec = (RPTTriggerViewSpec) spec;
		
		// A panel initialized here matches the spec's layout below, so it is not initialized a
		// second time.
		if (!triggerPanel.isInitialized()) {
			triggerPanel.initialize(triggerViewSpec);
		}

		// Sources are reconnected only when references or the level and field layout differ;
		// listening stops before the panel is reinitialized and new sources are set.
		boolean wereSourcesChanged = !Arrays.equals(getSourceReportReferences(), triggerViewSpec.getSourceReportReferences());
		// Level and field names are static in RPTTriggerViewSpec, so a change shows only against a
		// panel built with another layout.
		boolean wasStructureChanged = !Arrays.equals(RPTTriggerViewSpec.getLevelNames(), triggerPanel.getAllLevelIdentifiers()) ||
				!Arrays.equals(RPTTriggerViewSpec.getFieldNames(), triggerPanel.getFieldNames());

		if (wereSourcesChanged || wasStructureChanged) {
			stopListeningAllSources();
			if (wasStructureChanged) {
				triggerPanel.initialize(triggerViewSpec);
			}
			setSourceReportReferences(triggerViewSpec.getSourceReportReferences(), triggerViewSpec.getUnavailableSourceReportReferences());
		}

		// Panel settings are applied on every call, even when nothing else changed.
		triggerPanel.setPanelSettings(triggerViewSpec.getPanelSettings());

		Object summaryMetaDataIdentifier = triggerViewSpec.getPanelSettings().getSummaryFieldsMetaDataIdentifier();
		if (summaryMetaDataIdentifier != null) {
			String summaryRendererSettingsKey = RPTRendererSettingsKeyAssociator.getInstance().getRendererSettingsKey(RPTTriggerViewSpec.class, summaryMetaDataIdentifier.toString());
			triggerPanel.addDefaultRendererSchemaListener(summaryRendererSettingsKey);
		}

		
		// Always true; invalid specs throw instead.
		result = true;
		return result;
	}

	/**
	 * Builds a new spec from the current panel state on each call.
	 */
	public synchronized IRPTViewSpec getViewSpecImpl() {
		return new RPTTriggerViewSpec(getName(), getTriggerPanel().getPanelSettings(),
										getSourceReportReferences(), getUnavailableSourceReportReferences());
	}

	/**
	 * The trigger view shows the alerts of the triggers; alerts are not set on its rows.
	 */
	public boolean isContextAlertsAllowed() {
		return false;
	}

	public RPTAlertSpec createDefaultContextAlertSpec() {
		return null;
	}

	public IRPTAlertEditorHandler getAlertEditorHandler() {
		return null;
	}

	/**
	 * A class that can create an RPTViewCreator and whose methods can
	 * create new RPTViews.
	 */
	protected static class TriggerViewCreator implements IRPTViewCreator {
		private IRPTViewSpec defaultViewSpec_;

		public TriggerViewCreator() {
			super();
			defaultViewSpec_ = new RPTTriggerViewSpec();
		}

		public IRPTViewSpec getDefaultViewSpec() {
			return defaultViewSpec_;
		}

		public Class getViewSpecClass() {
			return RPTTriggerViewSpec.class;
		}

		/**
		 * @return a new RPTTriggerView with given spec, or null if spec is not
		 * an instance of RPTTriggerViewSpec
		 * @see com.zalrizo.report.view.IRPTViewCreator#createView(com.zalrizo.report.view.IRPTViewSpec)
		 */
		public IRPTView createView(IRPTViewSpec spec) {
			IRPTView view = null;
			// Other spec types yield null rather than an exception.
			if (spec instanceof RPTTriggerViewSpec) {
				view = new RPTTriggerView((RPTTriggerViewSpec) spec);
			}
			return view;
		}

		/**
		 * @return a new RPTTriggerView with a default spec
		 * @see com.zalrizo.report.view.IRPTViewCreator#createView()
		 */
		public IRPTView createView() {
			return new RPTTriggerView();
		}

		/**
		 * @return true if queryClass sends at least one of the processable event classes, false otherwise
		 * @see com.zalrizo.report.view.IRPTViewCreator#isQueryClassAcceptable(java.lang.Class, com.zalrizo.report.IRPTElementSpec)
		 */
		public boolean canHaveSource(IRPTElementSpec elementSpec, IRPTStateQuery query) {
			return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(elementSpec, query, RPTTriggerViewSpec.PROCESSABLE_EVENT_CLASSES);
		}

		public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec elementSpec) {
			return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(queryClass, elementSpec, RPTTriggerViewSpec.PROCESSABLE_EVENT_CLASSES);
		}

	}

}
