/*
 * Shows the text of traffic events as rows in an RPTVTrafficPanel, which createViewComponent
 * supplies and getTrafficPanel casts back, so the panel methods rely on that component existing.
 * applyViewSpec pushes a RPTTrafficViewSpec's row limit, font and sources into the panel and view,
 * and getViewSpecImpl rebuilds a spec from the same values. A single lazily built Clear action
 * empties the panel and is shared by the popup menu from prepare and by the actions provider.
 * TrafficViewCreator builds these views and decides which sources suit them.
 */
package com.zalrizo.report.traffic.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.traffic.RPTTrafficEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;

/**
 * A report view which displays the text messages of the traffic events it receives.
 */
public class RPTTrafficView extends RPTVAbstractView<IRPTViewSpec> {

	/**
	 * One creator instance, shared by every caller of getDefaultTrafficViewCreator.
	 */
	private static IRPTViewCreator defaultTrafficViewCreator = new TrafficViewCreator();

	JMenu menu_;
	Action clearAction_;

	ActionMap actionMap_;

	/**
	 * Constructor
	 */
	public RPTTrafficView() {

		this(null);
	}

	/**
	 * constructor
	 */
	public RPTTrafficView(RPTTrafficViewSpec spec) {

		setViewSpec(spec);
	}

	public static IRPTViewCreator getDefaultTrafficViewCreator() {
		return defaultTrafficViewCreator;
	}

	protected void prepare() {

		super.prepare();

		menu_ = new VMenu();
		menu_.add(getClearAction());
		menu_.addSeparator();
		menu_.add(new RPTViewPropertiesAction(this));

		// Gives the panel this menu's popup, so a right click on its list offers Clear and
		// Properties.
		getTrafficPanel().setPopupMenu(menu_.getPopupMenu());
	}

	protected RPTVTrafficPanel getTrafficPanel() {

		return (RPTVTrafficPanel) getViewComponent();
	}

	protected void clearState() {

		getTrafficPanel().clear();
	}

	protected void processCustomEvent(RPTEvent event) {

		if (event instanceof RPTTrafficEvent) {
			// Other event types are ignored; the panel splits multi-line text into separate rows.
			getTrafficPanel().showMessage(((RPTTrafficEvent) event).getTextMessage());
		}
	}

	protected Component createViewComponent() {

		return new RPTVTrafficPanel();
	}

	protected boolean applyViewSpec(IRPTViewSpec spec) {

		// A null spec also fails instanceof, so it throws here too.
		if (!(spec instanceof RPTTrafficViewSpec)) {
			throw new IllegalArgumentException("Spec should be an instance of " + RPTTrafficViewSpec.class);
		}

		RPTTrafficViewSpec trafficSpec = (RPTTrafficViewSpec) spec;

		// Arrays.equals compares element by element and treats two null arrays as equal, so
		// reapplying a spec with the same references keeps the current listeners.
		boolean sourcesChanged = !Arrays.equals(getSourceReportReferences(),
				spec.getSourceReportReferences());

		if (sourcesChanged) {
			// Old sources are dropped before the new ones are set below, so the view never listens
			// to both sets at once.
			stopListeningAllSources();
		}

		// Lowering the limit here also trims the oldest rows already shown.
		getTrafficPanel().setMaxRowCount(trafficSpec.getMaxRowCount());
		getTrafficPanel().setMessageFont(trafficSpec.getMessageFont());

		if (sourcesChanged) {
			setSourceReportReferences(trafficSpec.getSourceReportReferences(), trafficSpec
					.getUnavailableSourceReportReferences());
		}

		return true;
	}

	public synchronized IRPTViewSpec getViewSpecImpl() {

		return new RPTTrafficViewSpec(getName(), getTrafficPanel().getMaxRowCount(), getTrafficPanel().getMessageFont(),
				getSourceReportReferences(), getUnavailableSourceReportReferences());
	}

	/**
	 * See {@link IRPTViewAccessor}<br>
	 * See {@link RPTAbstractView#getAccessorOfClass(java.lang.Class)}
	 */
	@Override
	public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> accessorClass) {

		T accessor = null;
		if (accessorClass == IRPTActionsProvider.class) {

			// Each call makes a new provider, but all providers share actionMap_ and the one Clear
			// action; any other accessor class gets null.
			accessor = (T) new IRPTActionsProvider() {

				public ActionMap getActionMap() {

					// The map is built on first use and kept, so later calls return the same map.
					if (actionMap_ == null) {
						actionMap_ = new ActionMap();
						actionMap_.put("Clear", getClearAction());
					}
					return actionMap_;
				}

				public InputMap getInputMap() {

					return null;
				}

				public void fillMenuWithAvailableActions(JMenu menu) {

					menu.add(getClearAction());
				}
			};
		}
		return accessor;
	}

	protected Action getClearAction() {

		if (clearAction_ == null) {
			// The action is created once and reused, so the popup menu, the action map and filled
			// menus all trigger the same instance.
			clearAction_ = new AbstractAction("Clear") {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {

					getTrafficPanel().clear();
				}
			};
		}
		return clearAction_;
	}

	public void uninitialize() {

		super.uninitialize();

		getTrafficPanel().uninitialize();
		// Releases the menu built in prepare, after the panel's tooltip is turned off.
		MenuUtilities.uninitializeMenu(menu_);
	}

	// INNER CLASS

	private static class TrafficViewCreator implements IRPTViewCreator {

		/**
		 * Every call returns this same spec object, which has the default row count and font.
		 */
		private IRPTViewSpec defaultViewSpec = new RPTTrafficViewSpec();

		public TrafficViewCreator() {

			// no-op
		}

		public IRPTViewSpec getDefaultViewSpec() {

			return defaultViewSpec;
		}

		public Class getViewSpecClass() {

			return RPTTrafficViewSpec.class;
		}

		public IRPTView createView(IRPTViewSpec spec) {

			RPTTrafficView view = null;

			// A spec of any other type, or null, yields a null view.
			if (spec instanceof RPTTrafficViewSpec) {
				view = new RPTTrafficView((RPTTrafficViewSpec) spec);
			}

			return view;
		}

		public IRPTView createView() {

			return new RPTTrafficView();
		}

		public boolean canHaveSource(IRPTElementSpec spec, IRPTStateQuery query) {

			// A source is judged by passing it with PROCESSABLE_EVENT_CLASSES, which holds only
			// RPTTrafficEvent, to the utility check.
			return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(spec, query,
					RPTTrafficViewSpec.PROCESSABLE_EVENT_CLASSES);
		}

		public boolean isQueryClassAcceptable(java.lang.Class queryClass, IRPTElementSpec spec) {

			return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(queryClass, spec,
					RPTTrafficViewSpec.PROCESSABLE_EVENT_CLASSES);
		}
	}
}
