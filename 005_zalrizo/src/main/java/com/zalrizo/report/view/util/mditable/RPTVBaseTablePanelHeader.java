/*
 * Header for a table view that shows state text from the table panel's current sub-view, plus the
 * header buttons of that sub-view or of the active tab inside a tabbed container. prepare puts the
 * state text field in as content and, when the view provides active records, registers a listener
 * that refreshes the text and buttons on each active-record change. uninitialize removes that
 * listener and drops the panel reference. While adjustEventProcessing is true, events and
 * state-text updates are ignored.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVAdvancedViewHeader;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTVAlertButton;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.view.VUtilityFunctions;

import javax.swing.Icon;

public class RPTVBaseTablePanelHeader extends RPTVAdvancedViewHeader {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created once and reused on later registrations.
	 */
	protected IRPTActiveRecordListener activeRecordListener_;
	private boolean adjustEventProcessing;
	/**
	 * The sub-view whose buttons are currently installed, so the buttons panel is rebuilt only
	 * when it changes.
	 */
	private IRPTTableSubView lastSubView;
	private RPTVTablePanel tablePanel;
	
	public RPTVBaseTablePanelHeader(Icon defaultIcon, IRPTView view) {
		// The panel is taken from the view only when the view is an IRPTBaseTableView. Otherwise
		// it is null, which gives empty state text and no sub-view buttons.
		this(defaultIcon, view, view instanceof IRPTBaseTableView ? ((IRPTBaseTableView)view).getTablePanel() : null);
	}
	
	public RPTVBaseTablePanelHeader(Icon defaultIcon, IRPTView view, RPTVTablePanel tablePanel) {
		super(defaultIcon, view);
		this.tablePanel = tablePanel;
	}
	
	protected void prepare() {
		super.prepare();
		setContentComponent(VUtilityFunctions.createTransparencyContainer(getStateTextField()));
		addActiveRecordListener();
	}
	
	public void uninitialize() {
		super.uninitialize();
		if(activeRecordListener_ != null && getAssociatedView() instanceof IRPTActiveRecordProvider) {
			((IRPTActiveRecordProvider)getAssociatedView()).removeListener(activeRecordListener_);
		}
		// Clearing this makes the next updateQuickButtons rebuild the buttons panel.
		lastSubView = null;
		tablePanel = null;
	}
	
	protected void addActiveRecordListener() {
		if (getAssociatedView() instanceof IRPTActiveRecordProvider) {
			IRPTActiveRecordProvider provider = (IRPTActiveRecordProvider)getAssociatedView();
			if(activeRecordListener_ == null) {
				activeRecordListener_ = 
					new IRPTActiveRecordListener() {
						public void processEvent(RPTActiveRecordEvent e) {
							updateStateDescription();
							updateQuickButtons();
						}
				};
			}
			else {
				// Removing before adding stops a repeated prepare from registering the same
				// listener twice.
				provider.removeListener(activeRecordListener_);
			}
			provider.addListener(activeRecordListener_);
		}
	}

	protected RPTVAlertButton createAlertButton() {
		RPTVAlertButton alertButton = null;
		if(getAssociatedView() instanceof IRPTBaseTableView) {
			RPTViewAlertManager alertManager = (((IRPTBaseTableView)getAssociatedView()).getAlertManager());
			alertButton = new RPTVAlertButton(alertManager, getSelectAlertedPerformer());
		}
		return alertButton;
	}
	
	protected RPTVAlertButton.AbstractSelectAlertedPerformer<IRPTBaseTableView> createSelectAlertedPerformer() {
		// Assumes the associated view is an IRPTBaseTableView; any other view causes a
		// ClassCastException.
		IRPTBaseTableView baseTableView = (IRPTBaseTableView)getAssociatedView();
		return new RPTTableSelectAlertedPerformer(baseTableView);
	}
	
	public void updateStateDescription() {
		if(!adjustEventProcessing) {
			IRPTHeaderDescription stateDescription = generateStateDescriptionText();
			// A null description leaves the current text unchanged.
			if (stateDescription != null) {
				RPTVUtilityFunctions.updateHeaderDescription(getStateTextField(), stateDescription);
			}
		}
	}
	
	protected IRPTHeaderDescription generateStateDescriptionText() {
		IRPTTableSubView subView = tablePanel != null ? tablePanel.getSubView() : null;
		// With no panel or sub-view, the empty description clears the state text.
		return !adjustEventProcessing && subView != null ? 
						subView.getHeaderDescriptions() : 
						new RPTHeaderDescription("");
	}
	
	public void processEvent(RPTEvent e) {
		if(!adjustEventProcessing) {
			super.processEvent(e);
			// Updates only on the last state event of a sequence, never on buffered record events,
			// and not on record update events.
			if ((!(e instanceof RPTStateEvent) || ((RPTStateEvent)e).isLast()) && 
				!(e instanceof RPTBufferedRecordsEvent) && 
				(!(e instanceof RPTRecordEvent) || ((RPTRecordEvent)e).getAction() != RPTRecordEvent.EVENT_RECORD_UPDATED)) {
				updateStateDescription();
			}
		}
	}

	public void updateContent() {
		// Text and buttons are refreshed before the superclass updates its content.
		updateStateDescription();
		updateQuickButtons();
		super.updateContent();
	}
	
	protected void updateQuickButtons() {
		IRPTTableSubView view = tablePanel != null ? tablePanel.getSubView() : null;
		// A tabbed container is replaced by its active tab. When no tab is active (index -1), the
		// container itself supplies the buttons.
		if(view instanceof RPTTableSubViewTabbedContainer) {
			RPTTableSubViewTabbedContainer container = (RPTTableSubViewTabbedContainer)view;
			int activeIndex = container.getActiveViewIndex();
			if(activeIndex >= 0) view = container.getViewAt(activeIndex);
		}
		// Compared by identity; a null sub-view installs a null button set.
		if(view != lastSubView) {
			updateButtonsPanel(view != null ? view.getHeaderButtons() : null);
			lastSubView = view;
		}
		if(alertButton_ != null) {
			// The alert button's source name is refreshed from the title on every call, even when
			// the buttons are unchanged.
			alertButton_.setSourceName(getTitle());
		}
	}

	public void setAdjustEventProcessing(boolean adjustProcessing) {
		adjustEventProcessing = adjustProcessing;
	}
}
