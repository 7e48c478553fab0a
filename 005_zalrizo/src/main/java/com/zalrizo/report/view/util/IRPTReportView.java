package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.menu.IMenuSpec;

import java.awt.event.ActionEvent;

/**
 * Implementors can be used as internal views and as d-frame views.
 *
 * @param <ViewSpec> view spec type for the view.
 */
public interface IRPTReportView<ViewSpec extends IRPTViewSpec> extends IRPTView<ViewSpec> {

	public void setNameEditable(boolean enabled);

	/**
	 * Adds the given actions to the header context menu; clearSelection is passed along with them.
	 */
	public void addCustomActionsToHeaderContextMenu (boolean clearSelection, IAction... actions);

	/**
	 * Whether sources that were lost are created again.
	 */
	public void setRecreateLostSources(boolean value);

	public void setActionContext(IRPTViewActionContext value);

	public IActionRegistry getActionRegistry();

	public void setDefaultEditorActivationParameters(IRPTEditorActivationParameters value);

	/**
	 * Parameters stored with setDefaultEditorActivationParameters, unlike the per-event ones from
	 * getEditorActivationParameters.
	 */
	public IRPTEditorActivationParameters getDefaultEditorActivationParameters();

	/**
	 * Sets the view name
	 */
	public void setName(String name);

	/**
	 * Replaces the menu bar spec of the view.
	 */
	public void setMenuBarSpec(IMenuSpec value);

	/**
	 * Tells the view whether to work with a stale data or not
	 * If <code>true</code> then in case of problem with connection to server, view will stay with a last known data
	 * If <code>false</code> then the view must delete all presented data
	 * 
	 */
	public void setStaleModeSupported(boolean value);

	public ToolPanelContainerGroup getToolPanelGroup();

	public IRPTViewListener[] getViewListeners();

	/**
	 * Whether a context menu may be shown for the view.
	 */
	public boolean getContextMenuAllowed();

	/**
	 * Hidden by default views are not recreated during re-opening report
	 */
	public boolean isHiddenByDefault();

	public IRPTViewActionContext getActionContext();

	/**
	 * Editor activation parameters for the given action event.
	 */
	public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent ev);

	/**
	 * Count of report references; see getSourceReportReferences for the references themselves.
	 */
	public int getReportReferencesCount();

	/**
	 * View is stale when: 
	 * (heartbeat or DataQuery timeout ||
	 * reconnect to the previous Session ||
	 * restart server last connection is unsuccessful)
	 */
	public boolean isViewStale();

	/**
	 * Tells the view whether to work with a stale data or not
	 * If <code>true</code> then in case of problem with connection to server, view will stay with a last known data
	 * If <code>false</code> then the view must delete all presented data
	 */
	public boolean isStaleModeSupported();

	/**
	 * Report references that supply this view's data.
	 */
	public IRPTReportReference[] getSourceReportReferences();

	@Override
	public Class<? extends IRPTViewSpec> getViewSpecClass();

	/**
	 * Menu and tool bar configuration of this view.
	 */
	public IRPTMenuConfigProvider getMenuConfigProvider();

	/**
	 * Statistics local to this view.
	 */
	public IRPTElementStats getLocalStatistics();

}
