package com.zalrizo.report.view.util;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTViewSpecEditorRegistry;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;

/**
 * Action which gets bound to the Properties menu item of a view.
 * It allows to edit the view specific properties. 
 */
public class RPTViewPropertiesAction extends AbstractAction {

	/** Default intrinsic Properties action name. */
	public static final String EDIT_SELF_PROPERTIES_ACTION_NAME = "Properties..."; //$NON-NLS-1$

	/** Properties action icon path. */
	private static final String PROPERTIES_ICON_PATH = "classpath://com/zalrizo/view/images/Properties16.png"; //$NON-NLS-1$

	/** Special index of menu item which tells insertActionIntoMenu method to append self Properties menu item
	* to the bottom of the menu list. */
	public static final int APPEND_TO_THE_BOTTOM_INDEX = -1;

	IRPTView view_;
	
	/**
	 * Constructor.
	 * 
	 * @param view View, which provides edited view specification.
	 * @see AbstractAction#AbstractAction(IActionProperties)
	 * 
	 */
	public RPTViewPropertiesAction(IRPTView view) {
		// The properties are built from the view before view_ is assigned, so they depend only on
		// the constructor argument.
		super(createActionProperties(view));
		view_ = view;
	}
	
	/**
	 * Intrinsic method, which adds self properties menu to the bottom of the menu.
	 * 
	 * @param menu Menu to add or don't add self properties menu.
	 * @param view View, which view specification would be edited.
	 * @return True if view properties item has been added.
	 */
	public static boolean addActionToMenu(JMenu menu, IRPTView view) {
		return insertActionIntoMenu(menu, view, APPEND_TO_THE_BOTTOM_INDEX);
	}

	/**
	 * Intrinsic method, which inserts self properties menu item into the menu at specified position.
	 * 
	 * @param menu Menu to add or don't add self properties menu.
	 * @param index Menu item index to insert. If index is APPEND_TO_THE_BOTTOM_INDEX then menu item will be appended to the bottom of the menu.
	 * @param view View, which view specification would be edited.
	 * @return True if view properties item has been added.
	 */
	public static boolean insertActionIntoMenu(JMenu menu, IRPTView view, int index) {
		// The item is offered only when an editor is registered for the view; false tells the
		// caller the menu was left unchanged.
		if(RPTViewSpecEditorRegistry.getInstance().isViewEditorRegisteredFor(view)) {
			insertActionIntoMenuImpl(menu, view, index);
			return true;
		}
		return false;
	}

	public static void insertActionIntoMenuImpl(JMenu menu, IRPTView view, int index) {
		if(index == APPEND_TO_THE_BOTTOM_INDEX) {
			if(menu.getItemCount() > 0)
				menu.addSeparator();
			menu.add(new RPTViewPropertiesAction(view));
		} else {
			// For index 2 the separator goes to 2 and the item to 3, with a trailing separator at
			// 4 only if items follow. At index 0 there is no leading separator.
			if(index >= 1) menu.insertSeparator(index++);
			menu.insert(new RPTViewPropertiesAction(view), index);
			if(index < menu.getItemCount()-1)
				menu.insertSeparator(index+1);
		}
	}

	/**
	 * The action method.
	 * @param event Action event being performed.
	 */
	public void actionPerformed(ActionEvent event) {
		// Fails after uninitialize, because that clears view_.
		if(view_ == null)
			throw new IllegalStateException("View cannot be null"); //$NON-NLS-1$

		IRPTView v = resolveTargetView();
		
		Frame parent = VUtilityFunctions.getParentFrame(v.getViewComponent());
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
	    RPTVUtilityFunctions.editViewProperties(parent, v, getActivationParameters(event));
			
		// The cursor is reset only after editViewProperties returns.
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Performs necessary operations to uninitialize the action.
	 */
	public void uninitialize() {
		super.uninitialize();
		view_ = null;
	}	

	/**
	 * Returns view editor activation parameters.
	 * 
	 * @param event Activation event.
	 * @return Activation parameters.
	 */
	protected IRPTEditorActivationParameters getActivationParameters(ActionEvent event) {
		return RPTVUtilityFunctions.getViewEditorActivationParameters(resolveTargetView(), event);
	}
	
	/**
	 * Properties from the registry entry take precedence; the built-in name, icon and command key
	 * are used only when there is no registry or no entry.
	 */
	private static IActionProperties createActionProperties(IRPTView view) {
		IActionProperties props = null;
		IActionPropertiesRegistry reg = VUtilityFunctions.getActionPropertiesRegistry(view.getViewComponent());
		if(reg != null)
			props = reg.getActionProperties("editSelfPropertiesAction"); //$NON-NLS-1$
		if(props != null)
			return new ActionProperties(props);
			
		props = new ActionProperties();
		props.setProperty("Name", EDIT_SELF_PROPERTIES_ACTION_NAME); //$NON-NLS-1$
		props.setProperty("SmallIcon", PROPERTIES_ICON_PATH); //$NON-NLS-1$
		props.setProperty("ActionCommandKey", "editSelfPropertiesAction"); //$NON-NLS-1$ //$NON-NLS-2$
		return props;
	}
	
	// returns the selected view of the containing composition, or the own view otherwise
	private IRPTView resolveTargetView() {
		IRPTView v = view_;
		// Inside a composition, the composition's selected view is edited instead of this view.
		if(view_.getContainer() instanceof IRPTViewComposition) {
			IRPTViewComposition vc = view_.getContainer();
			if(vc != null)
				v = vc.getSelectedView();
		}
		return v; 
	}
}
