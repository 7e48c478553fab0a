/*
 * Runs several board actions as one. execute runs the children in list order with the same
 * provider. The opposite action inverts each child and puts the inverses in reverse order, so A
 * then B is undone as opposite(B) then opposite(A). The per-component queries all return null.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CompoundBoardAction implements IBoardAction{

	/**
	 * Instantiates this class.
	 */
	CompoundBoardAction(List<IBoardAction> actions){
		// The list is kept as given, not copied, so later changes the caller makes to it change
		// what runs.
		actions_ = actions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionType getActionType(){
		return ActionType.CompoundAction;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, IEditorComponentMetaData> getMetaDataProperties() {
		return null;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getComponentIds(){
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, Object> getComponentProperties(String componentId){
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IVPaletteComponent getComponent(String componentId){
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute(IBoardActionExecutorProvider helper){
		for(IBoardAction action : actions_){
			action.execute(helper);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IBoardAction createOppositeAction(Map<String, Map<String, Object>> componentProperties){
		final List<IBoardAction> reversed = new ArrayList<IBoardAction>(actions_.size());
		// Going from the last index down undoes the most recent change first, so each inverse
		// meets the state its action left behind.
		for(int i = actions_.size() - 1; i >= 0; i--){
			reversed.add(actions_.get(i).createOppositeAction(componentProperties));
		}
		return new CompoundBoardAction(reversed);
	}

	private List<IBoardAction> actions_;
}
