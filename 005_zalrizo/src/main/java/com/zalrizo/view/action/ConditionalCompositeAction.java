package com.zalrizo.view.action;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTRecordDefaulterHelper;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

/**
 * Action that performs one of several actions depending on conditions
 * evaluated against the records selected in the active view.
 */
public class ConditionalCompositeAction extends AbstractConfiguredAction<ConditionalCompositeActionSpec> {
	
	/**
	 * What to do when the view has no active records. Consulted only when empty selection is
	 * allowed; otherwise the error is shown whatever this is set to.
	 */
	public enum EMPTY_SELECTION_BEHAVIOR {
		IGNORE, SHOW_ERROR, PERFORM_ACTION
	}
	
	/**
	 * How many selected records a condition must hold for. FIRST looks only at the first record,
	 * ANY needs at least one, and ALL needs every record.
	 */
	public enum SELECTION_TYPE {
		FIRST,
		ANY,
		ALL
	}
	
	/**
	 * Constructs new instance with specified properties.
	 * 
	 * @param props        properties of action.
	 */
	public ConditionalCompositeAction(IActionProperties props) {
		super(props);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * Evaluates the configured conditions against the active records of the view
	 * and performs the action of the first satisfied condition. An error is shown
	 * if the current selection is not allowed or no condition is satisfied.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ConditionalCompositeActionSpec spec = getSpec();
		IRPTView view = getActiveView(e.getSource());
		// If the view cannot supply active records, the action does nothing. This includes a null
		// view, when getActiveView finds no view.
		if (view instanceof IRPTActiveRecordProvider ) {
			IRPTRecord[] selectedRecords = ((IRPTActiveRecordProvider)view).getActiveRecords();
			String msg = null;
			String actionId = null;
			// The allowed flag is checked before the behavior, so IGNORE and PERFORM_ACTION take
			// effect only when empty selection is allowed.
			if (UtilityFunctions.isEmpty(selectedRecords)) {
				if(!spec.isEmptySelectionAllowed()) {
					msg = "Empty selection is not allowed.";
				} else if (spec.getEmptySelectionBehavior() == EMPTY_SELECTION_BEHAVIOR.IGNORE) {
					return;
				} else {
					if (spec.getEmptySelectionBehavior() == EMPTY_SELECTION_BEHAVIOR.SHOW_ERROR) {
						msg = "Empty selection is not allowed.";
					} else {
						// PERFORM_ACTION runs this action id directly, without evaluating any
						// condition.
						String aId = spec.getEmptySelectionActionId();
						if (aId != null) {
							actionId = aId;
						} else {
							msg = "Empty selection action is not set.";
						}
					}
				}
			} else {
				// A single selected record is always evaluated as FIRST
				SELECTION_TYPE multiSelectionType;
				// For one record, FIRST, ANY and ALL give the same result, so the configured type
				// is not needed.
				if (selectedRecords.length == 1) {
					multiSelectionType = SELECTION_TYPE.FIRST;
				} else {
					multiSelectionType = spec.getMultipleSelectionType();
				}
				if (selectedRecords.length == 1 && !spec.isSingleSelectionAllowed()) {
					msg = "Single row selection is not allowed.";
				} else {
					try {
						actionId = getActionIdToPerform(selectedRecords, multiSelectionType);
						if (actionId == null) {
							if (multiSelectionType == SELECTION_TYPE.ALL) {
								msg = "There are no satisfied conditions to all selected records.";
							} else {
								msg =  "There are no satisfied conditions to selected record.";
							}
						}
					} catch(ExprException ex) {
						GlobalSystem.getLogFacility().error().write(ex);
					}
				}
			}

			if(msg != null) {
				showError(view, msg);
			} else if (actionId != null) {
				IAction action = ActionUtilities.findDefaultOrCustomAction(actionId);
				if (action != null) {
					// Logging happens before the delegate runs, so the click is recorded even if
					// the delegate throws.
					if (e.getSource() instanceof AbstractButton) {
						ActionUtilities.logButtonActionIfNecessary((AbstractButton) e.getSource(), e);
					}
					// The original event is passed on, so the delegate sees the same source
					// component.
					action.actionPerformed(e);
				} else {
					showError(view, "Action '" + actionId + "' not found.");
				}
			}

		}
	}
	
	/**
	 * Returns the action id of the first pair, in list order, whose condition holds for the
	 * records under the given type, or null if none does. Conditions are parsed again on every
	 * call, against the metadata fields when metadata is found. Example: with pairs
	 * (c1,a1),(c2,a2), type ALL and three records where c1 fails on the second record, c1 stops
	 * there and c2 is tried next.
	 */
	protected String getActionIdToPerform(IRPTRecord[] selectedRecords, SELECTION_TYPE multipleSelectionType) throws ExprException {
		String result = null;
		ConditionalCompositeActionSpec spec = getSpec();
		List<Pair<String, String>> conditionToActionPairs = spec.getConditionToActionPairs();
		IFieldsMetaData data = getFieldsMetaData(spec);
		RPTRecordDefaulterHelper helper = new RPTRecordDefaulterHelper(data);
		for (int i = 0; i < conditionToActionPairs.size(); i++) {
			Pair<String, String> p = conditionToActionPairs.get(i);
			String condition = p.getFirst();
			BoolExpr bExpr = (data != null) ? (new BoolExpr(data, condition)): (new BoolExpr(condition));
			boolean satisfiesAll = false;
			// Under ALL, satisfiesAll becomes true only when the last record is reached with every
			// evaluation true. An empty array leaves it false for every type.
			for (int j = 0, n = selectedRecords.length; j < n; j++) {
				// One helper is reused, and setRecord switches it to the next record before each
				// evaluation.
				helper.setRecord(selectedRecords[j]);
				boolean eval = bExpr.evaluate((IValueProvider) helper);
				if (multipleSelectionType == SELECTION_TYPE.FIRST) {
					satisfiesAll = eval;
					break;
				} else if (multipleSelectionType == SELECTION_TYPE.ANY) {
					if (eval) {
						satisfiesAll = true;
						break;
					}
				} else {
					if (eval) {
						if (j == n - 1) {
							satisfiesAll = true;
						}
					} else {
						break;
					}
				}
			}
			if (satisfiesAll) {
				return p.getSecond();
			}
		}
		return result;
	}
	
	/**
	 * Returns fields metadata related to this action.
	 * 
	 * @param spec        spec related to this action.
	 */
	protected IFieldsMetaData getFieldsMetaData(ConditionalCompositeActionSpec spec) {
		IFieldsMetaData result = null;
		String metaDataName = spec.getMetadataName();
		if (metaDataName != null) {
			IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataName);
			if (metaData != null) {
				result = metaData.getFieldsMetaData();
			}
		}
		return result;
	}

	/**
	 * Returns active view that triggers this action. May return <code>null</code>
	 * if it is not possible to find active view.
	 * 
	 * @param source        source of action invocation.
	 */
	protected IRPTView getActiveView(Object source) {
		IRPTView result = null;
		if (source instanceof Component) {
			IRPTViewComponent viewComp = VUtilityFunctions.getParentOfType((Component) source, IRPTViewComponent.class);
			result = (viewComp != null) ? viewComp.getOwnerView() : null;
		}
		return result;
	}

	/**
	 * Shows error message with specified owner view.
	 * 
	 * @param ownerView        owner view to use as owner of dialog.
	 * @param msg        message to show.
	 */
	protected void showError(IRPTView ownerView, String msg) {
		// The dialog is owned by the frame of the view's component, so ownerView must not be null.
		JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(ownerView.getViewComponent()), msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public Class<ConditionalCompositeActionSpec> getSpecClass() {
		return ConditionalCompositeActionSpec.class;
	}
	
}
