/*
 * Runs a configurable action by instantiating the handler class named in its spec and passing it
 * the active records and a parameter map. actionPerformed resolves the records, enforces the
 * selection requirement, copies the spec's parameters, lets an extended handler veto, optionally
 * shows a parameter dialog or a confirmation, adds the grouper level and triggering event, and
 * then calls handleAction. The editor panel is kept across invocations, while the dialog around it
 * is created and disposed on each use.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.report.view.util.context.RPTDefaultActionEnabledStateProvider;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IRecord;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IContextSensitiveAction;
import com.zalrizo.view.editors.VConfiguratorEditorPanel;
import com.zalrizo.view.framework.action.SequencingActionEvent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action that uses callback to perform any work.
 */
public class RPTHandlerBasedConfigurableAction extends AbstractConfiguredAction implements IContextSensitiveAction {
	/**
	 * Parameters:
	 * grouper identifier -- "level"
	 */
	public static final String PARAM_LEVEL="level";
	/**
	 * Key under which the action's Name property is put into the handler parameters.
	 */
	public static final String PARAM_ACTION_NAME="ActionProperty::Name";
	/**
	 * Key for the triggering event; it is added only if the parameters do not already contain it.
	 */
	public static final String PARAM_ACTION_EVENT="ActionEvent";

	/**
	 * Created on the first dialog and reused afterwards, so it may keep state from an earlier
	 * invocation.
	 */
	protected VConfiguratorEditorPanel configuratorEditorPanel_=null;
	/**
	 * Refers to a dialog only while it is showing; set back to null once it is disposed.
	 */
	protected VOKCancelContainerDialog editorDialog_=null;

	public RPTHandlerBasedConfigurableAction(IActionProperties properties){
		super(properties);
	}

	/**
	 * A provider is returned only when the spec requires a selection and the context is a
	 * report-view context; otherwise null.
	 */
	public IEnabledStateProvider createEnabledStateProvider(IActionContext context) {
		if (((RPTHandlerBasedConfigurableActionSpec)getSpec()).shouldRequireRecordsSelection()) {
			return context instanceof IRPTViewActionContext? new RPTDefaultActionEnabledStateProvider(((IRPTViewActionContext)context).getView()):null;
		}
		return null;
	}

	public Class<RPTHandlerBasedConfigurableActionSpec> getSpecClass() {
		return RPTHandlerBasedConfigurableActionSpec.class;
	}
	
	/**
	 * Records from a records-holding macro context take precedence; only when the result is still
	 * the identical EMPTY_ARRAY instance does it fall back to the view. The event source must be a
	 * Component for that fallback cast.
	 */
	public static IRPTRecord[] getActiveRecords(ActionEvent ev) {
		IRPTRecord[] recs=IRPTRecord.EMPTY_ARRAY;
		if ((Object)ev instanceof SequencingActionEvent) {
			 Object macroCtxt=((SequencingActionEvent)(Object)ev).getContext();
			 if ((macroCtxt instanceof RecordsHoldingMacroActionContext)) {
				 recs=((RecordsHoldingMacroActionContext)macroCtxt).getAffectedRecords();
			 }
		 }
		if (recs==IRPTRecord.EMPTY_ARRAY) {
			IRPTViewComponent viewComp = VUtilityFunctions.getParentOfType((Component)ev.getSource(), IRPTViewComponent.class);
			// Uses the view owning the event source if there is one, else the globally selected
			// view.
			IRPTView view = viewComp!=null?viewComp.getOwnerView():RPTActionDataProvider.getInstance().getSelectedView();
			if (view instanceof IRPTActiveRecordProvider)
				recs=((IRPTActiveRecordProvider)view).getActiveRecords();
		}
		return recs;
	}

	public void actionPerformed(ActionEvent ev) {
		RPTHandlerBasedConfigurableActionSpec spec=(RPTHandlerBasedConfigurableActionSpec)getSpec();
		final String hndlrCN=spec.getHandlerClassName();
		final IRPTCustomContextActionHandler handler;
		// A new handler is made through its no-arg constructor on each invocation; a missing
		// class, failed construction or wrong type (the cast is inside the try) is shown in an
		// error dialog and aborts the action.
		try {
			handler=(IRPTCustomContextActionHandler)Class.forName(hndlrCN).newInstance();
		}
		catch(Exception exc) {
			exc.printStackTrace();
			JOptionPane.showMessageDialog(RPTActionDataProvider.getInstance().getParentFrame(), exc.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		IRPTRecord[] recs=getActiveRecords(ev);
		// Null or empty records are an error only when the spec requires a selection; otherwise
		// the handler may receive null.
		if (spec.shouldRequireRecordsSelection() && (recs==null || recs.length==0)) {
			JOptionPane.showMessageDialog(RPTActionDataProvider.getInstance().getParentFrame(), "There are no selected records.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		IRecord[] records=null;
		if (recs!=null) {
			records=new IRecord[recs.length];
			System.arraycopy(recs, 0, records, 0, recs.length);
		}
		final Configurator actionParams0=spec.getActionParams(); 
		// The puts below go to this copy rather than the spec's own map; a spec without parameters
		// gets an empty Configurator.
		final Configurator actionParams=actionParams0!=null?(Configurator)actionParams0.clone():new Configurator();
		actionParams.put(PARAM_ACTION_NAME, getProperties().getProperty("Name"));
		// An extended handler can veto the action before any dialog or confirmation is shown.
		if (handler instanceof IRPTExtendedCustomContextActionHandler) {
			if (!((IRPTExtendedCustomContextActionHandler)handler).shouldPerformAction(records, actionParams))
				return;
		}
		
		Configurator handlerParams=actionParams;
		// In dialog mode the confirmation is asked from the dialog's OK handler instead, and a
		// null result means the dialog was cancelled.
		if (spec.shouldShowDialogOnInvocation()) {
			if ((handlerParams=showConfiguratorDialog(ActionUtilities.getSourceFrame(ev), handler, actionParams))==null)
				return;
		}
		else if (spec.shouldShowConfirmation()) {
			String confirmStr=spec.getConfirmationText();
			if (confirmStr==null || confirmStr.trim().length()==0)
				confirmStr="OK to perform action '"+getValue("Name")+"'?";
			int ok=JOptionPane.showConfirmDialog(RPTActionDataProvider.getInstance().getParentFrame(), confirmStr, "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			if ( ok!=JOptionPane.YES_OPTION )
				return;
		}
		// The grouper level comes from the first record only, and only if it is node data.
		if (recs!=null && recs.length>0 && recs[0] instanceof IRPTNodeData) {
			handlerParams.put(PARAM_LEVEL, ((IRPTNodeData)recs[0]).getGrouperIdentifier());
		}
		if (!handlerParams.containsKey(PARAM_ACTION_EVENT))
			handlerParams.put(PARAM_ACTION_EVENT, ev);
		
		// handlerParams is either the copied parameters or the configurator returned by the
		// dialog.
		handler.handleAction(records, handlerParams);
	}

	/**
	 * Loads the shared panel with the initial parameters and, for an extended handler, its
	 * parameter metadata, then shows a new dialog. Returns the panel's configurator when the
	 * dialog result equals OK_OPTION, otherwise null.
	 */
	private Configurator showConfiguratorDialog(Frame ownerFrame, IRPTCustomContextActionHandler handler, Configurator initConfig) {
		if (configuratorEditorPanel_==null) {
			configuratorEditorPanel_=new VConfiguratorEditorPanel();
		}
		configuratorEditorPanel_.setConfigurator(initConfig);
		if (handler instanceof IRPTExtendedCustomContextActionHandler) {
			final IFieldMetaData[] fmds=((IRPTExtendedCustomContextActionHandler)handler).getParametersMetadata();
			// Metadata is replaced only when non-null, so the reused panel can keep metadata set
			// by an earlier handler.
			if (fmds!=null)
				configuratorEditorPanel_.setFieldsMetaData(fmds);
		}
		editorDialog_=new VOKCancelContainerDialog(ownerFrame, "Modify Action Parameters", true, configuratorEditorPanel_) {
			private static final long serialVersionUID = 1L;

			// When confirmation is configured, a No answer returns before super.doWhenOK, so the
			// OK is not completed.
			public void doWhenOK(){
				final RPTHandlerBasedConfigurableActionSpec spec=(RPTHandlerBasedConfigurableActionSpec)RPTHandlerBasedConfigurableAction.this.getSpec();
				if (spec.shouldShowConfirmation()) {
					String confirmStr=spec.getConfirmationText();
					if (confirmStr==null || confirmStr.trim().length()==0)
						confirmStr="OK to perform action '"+RPTHandlerBasedConfigurableAction.this.getValue("Name")+"'?";
					int ok=JOptionPane.showConfirmDialog(this, confirmStr, "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
					if ( ok!=JOptionPane.YES_OPTION )
						return;
				}
				super.doWhenOK();
			}
		};
		boolean ret=editorDialog_.showModal()==JOptionPane.OK_OPTION;
		editorDialog_.dispose();
		editorDialog_=null;
		
		return ret?configuratorEditorPanel_.getConfigurator():null;
	}
}
