/*
 * Rule list editor for editor-handler rules, built on the general defaulter rule editor. It swaps
 * in the handler actions panel, an authorizer that admits only action classes in
 * VEditorHandlerActionsPanel.ALLOWED_FOR_HANDLER_ACTION_CLASSES, and a validator that tags error
 * sources with the rules location. For templates it builds one button whose popup holds two
 * submenus: the superclass's sub-rule selector first, then a handler-rules selector driven by
 * HandlerSubRuleTemplateConsumer. The consumer, selector and button are created together on the
 * first call to getSubTemplateComponent and reused afterwards.
 */
package com.zalrizo.view.dataedit.handler.edit;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterIncludeAction;
import com.zalrizo.util.defaulting.xml.IRulesContainerXmlConverter;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.ButtonPopupMenuSupport;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.PopupMenuSupport;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VPopupButton;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerIncludeAction;
import com.zalrizo.view.dataedit.handler.actions.VEditorHandlerActionsPanel;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerRulesContainerConverter;
import com.zalrizo.view.defaulting.IRuleValidator;
import com.zalrizo.view.defaulting.VDefaulterRuleListEditorPanel;
import com.zalrizo.view.defaulting.VDefaulterRuleValidator;
import com.zalrizo.view.defaulting.action.VDefaulterActionsPanel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.tree.TreePath;

public class VEditorHandlerRuleListEditorPanel extends VDefaulterRuleListEditorPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shared default authorizer: registration is allowed only when indexOfInArray returns a
	 * non-negative index for the class in the allowed handler action list.
	 */
	static final VDefaulterActionsPanel.IActionRegistrationAuthorizer HANDLER_ACTION_AUTHORIZER = 
		new VDefaulterActionsPanel.IActionRegistrationAuthorizer()
		{
			public boolean allowRegistration(Object clazz)
			{
				final int _index = UtilityFunctions.indexOfInArray(clazz, 
						VEditorHandlerActionsPanel.ALLOWED_FOR_HANDLER_ACTION_CLASSES);
				return (_index >= 0);
			}
		};

	/**
	 * Starts as the handler authorizer; setActionAuthorizer replaces it.
	 */
	protected VDefaulterActionsPanel.IActionRegistrationAuthorizer currentAuthorizer_ =
		HANDLER_ACTION_AUTHORIZER;

	protected ITemplateConsumer handlerSubRuleTemplateConsumer_;
	protected ITemplateSelector handlerSubRuleTemplateSelector_;
	protected TemplateSelectorsButton templateSelectorsMenu_;

	/**
	 *
	 * @param metaData - currently used metaData.
	 */
	public VEditorHandlerRuleListEditorPanel(final IFieldsMetaData metaData)
	{
		super(metaData);
		addActionButton_.setMnemonic('T');
		removeButton_.setMnemonic('E');
	}
	
	@Override
	protected VDefaulterActionsPanel createActionsEditorPanel()
	{
		return new VEditorHandlerActionsPanel(fieldsMetaData_);
	}

	void setActionAuthorizer(VDefaulterActionsPanel.IActionRegistrationAuthorizer authorizer)
	{
		// Applies the filter to the actions editor and also remembers it, so
		// getCurrentActionAuthorizer reports the filter actually in use.
		actionsEditor_.setActionsFilter(authorizer);
		currentAuthorizer_ = authorizer;
	}

	/**
	 * Checks if rules will be correctly created in current metaData.
	 */
	@Override
	public boolean isValidData()
	{
		return super.isValidData();
	}

	protected void updateControlsState(TreePath selectedPath)
	{
		super.updateControlsState(selectedPath);
	}

	void selectRoot()
	{
	  // Selects the tree's root node through the tabbed pane, so selection handling there applies
	  // as for a user click.
	  Object root = rulesTreeTabbedPane_.getTabTree().getModel().getRoot();
	  TreePath rootPath = new TreePath(root);
	  rulesTreeTabbedPane_.setSelectionPath(rootPath);
	}

	protected VDefaulterActionsPanel.IActionRegistrationAuthorizer getCurrentActionAuthorizer()
	{
		return currentAuthorizer_;
	}
	
	/**
	 * You can override this method to create specific DefaulterTemplateSelector.
	 * @see VDefaulterRuleListEditorPanel.createSubTemplateSelector();
	 */
	@Override
	protected ITemplateSelector createSubTemplateSelector()
	{
		// The superclass's own sub-template entry gets the "Defaulter Rules..." title; the handler
		// entry reuses the same selector type with "Handler Rules...".
		return createSubTemplateSelector("Defaulter Rules...");
	}

	protected ITemplateSelector createSubTemplateSelector(String subMenuTitle)
	{
		DefaulterTemplateSelector sel = 
			new EditorHandlerTemplateSelector("SubRuleTemplateSelectorId", this);
		sel.setButtonText(subMenuTitle);
		return sel;
	}

	protected Component getHandlerSubTemplateComponent()
	{
    // Valid only after getSubTemplateComponent has created the consumer and selector; before that
    // both fields are null.
    return handlerSubRuleTemplateSelector_.getSelectorComponent(handlerSubRuleTemplateConsumer_);
	}

	protected Component getSubTemplateComponent()
	{
    // Lazy one-time set-up: the consumer and handler selector are assigned before the button,
    // whose popup calls getHandlerSubTemplateComponent; later calls return the same button.
    if(templateSelectorsMenu_ == null)
    {
  		handlerSubRuleTemplateConsumer_ = new HandlerSubRuleTemplateConsumer();
  		handlerSubRuleTemplateSelector_ = createSubTemplateSelector("Handler Rules...");
  		templateSelectorsMenu_ = new TemplateSelectorsButton();
    }
    return templateSelectorsMenu_;
	}
  
	@Override
	protected IRuleValidator createRuleValidator()
	{
		return new EditorHandlerRuleValidator(fieldsMetaData_);
	}

	protected static class EditorHandlerRuleValidator extends VDefaulterRuleValidator
	{
		//--------------------- Constants--------------------------------------------
		
		public static final String FIELDS_ARE_ABSENT = "Field(s) are absent in current metadata.";
		
		//--------------------- Variables--------------------------------------------
		
		private String rulesLocation;
		
		//--------------------- Interface----------------------------------------------
		
		public EditorHandlerRuleValidator(IFieldsMetaData metaData)
		{
			super(metaData);
		}
		
		/**
		 * Set the path(or location) of the verifiable rules.
		 * @param location - source location.
		 */
		public void setRulesLocation(String location)
		{
			rulesLocation = location;
		}
		
		/**
		 * Checks presence of fields in current metadata, if absent appends
		 * errors to maintained errors list.
		 * @param fields - list of fields to check.
		 */
		public boolean checkFieldsPresence(Object[] fields)
		{
			// Gathers every missing field into one comma-separated list; e.g. fields a, b, c with
			// b and c absent give one error with "Field(s): b, c". With no metadata nothing is
			// reported and the result is false.
			boolean errorsWasDetected = false;
			StringBuilder fldNames = new StringBuilder();
			for(Object fld : fields)
			{
				if(getFieldsMetaData() != null && !getFieldsMetaData().fieldExists(fld))
				{
					if(fldNames.length() > 0) fldNames.append(", ");
					fldNames.append(String.valueOf(fld));
				}
			}
			if(fldNames.length() > 0)
			{
				// Calls super.appendError directly, so this error's source line gets no
				// rules-location suffix from the override below.
				super.appendError(FIELDS_ARE_ABSENT, "Loaded configuration", "Field(s): " + fldNames.toString());
				errorsWasDetected = true;
			}
			return errorsWasDetected;
		}
		
		
		protected void appendError(String errorLine, String sourceLine, String errorObject)
		{
			// Adds the location to the source; e.g. source "Rule 1" with location "rules.xml"
			// becomes "Rule 1 (rules.xml)". A null or empty location leaves the source unchanged.
			if(rulesLocation != null && rulesLocation.length() > 0) 
			{
				sourceLine = sourceLine + " (" + rulesLocation + ")";
			}
			super.appendError(errorLine, sourceLine, errorObject);
		}
  }
	
	/**
	 * Subclass of DefaulterTemplateSelector that presents the selector items as a submenu.
	 */
	protected class EditorHandlerTemplateSelector extends DefaulterTemplateSelector
	{
		private static final long serialVersionUID = 1L;
		
		public EditorHandlerTemplateSelector(String appropriateComponentsId, IVValidateable owner)
		{
			super(appropriateComponentsId, owner);
		}
		
		/**
	   * Creates selector object.
	   * @param appropriateComponent - consumer of the selected template.
	   */

	  public Component getSelectorComponent(ITemplateConsumer appropriateComponent)
	  {
	  	// The superclass call fills ejectMenuButton_'s popup; its items are then moved into a
	  	// submenu instead of a separate button.
	  	super.getSelectorComponent(appropriateComponent);
	  	final VMenu rootMenu = new VMenu(ejectMenuButton_.getText());
	  	JPopupMenu pm = ejectMenuButton_.getPopupMenu();
	  	final int _compCount = pm.getComponentCount();
	  	// Items are copied into a list first because adding a Swing component to rootMenu removes
	  	// it from pm, which would shift the indexes of a direct loop over pm.
	  	List<Component> items = new ArrayList<Component>();
	  	for(int i = 0; i < _compCount; i++)
	  	{
	  		items.add(pm.getComponent(i));
	  	}
	  	for(Component comp : items)
	  	{
	  		rootMenu.add(comp);
	  	}
	  	// Opening the submenu passes its own popup to popupMenuWillBeOpened, so that hook runs for
	  	// the submenu form of the selector as well.
	  	rootMenu.addMenuListener(new MenuAdapter()
			{
				public void menuSelected(MenuEvent me)
				{
					popupMenuWillBeOpened(rootMenu.getPopupMenu());
				}
			});
	  	return rootMenu;
	  }
		
	  /**
	   * Returns the parent frame of this editor panel.
	   */
	  protected Frame getParentFrame()
	  {
	  	// Resolves the frame from the outer editor panel rather than from the selector.
	  	return VUtilityFunctions.getParentFrame(VEditorHandlerRuleListEditorPanel.this);
	  }
		
	}
	
	/**
	 * Implementation of the consumer for the included handler rules.
	 */
	protected class HandlerSubRuleTemplateConsumer extends SubRuleTemplateConsumer
	{

		@Override
		protected ITemplateSelector getTemplateSelector()
		{
			return handlerSubRuleTemplateSelector_;
		}
		
		@Override
    protected Object[] getAllowedActionClasses()
    {

      return VEditorHandlerActionsPanel.ALLOWED_FOR_HANDLER_ACTION_CLASSES;

    }
		
		protected IRulesContainerXmlConverter getRulesConverter()
    {

      return XMLEditorHandlerRulesContainerConverter.getSharedInstance();

    }
		
		protected AbstractDefaulterIncludeAction createIncludeAction(String label, Object id,
				boolean enabled, boolean actionsVisible, String xmlPersistentValue)
		{
			// Returns null when the constructor throws DefaulterException; the failure is only
			// logged.
			EditorHandlerIncludeAction action = null;
			try
			{
				action = new EditorHandlerIncludeAction(label, id, enabled, actionsVisible, xmlPersistentValue);
			}
			catch(DefaulterException de)
			{
				GlobalSystem.getLogFacility().error().write("Failed to create EditorHandlerIncludeAction: " + String.valueOf(de));
			}
			return action;
		}

		@Override
		protected Object getIncludeId()
		{
			// Include id under which handler-rule includes are identified, distinct from the
			// superclass consumer's.
			return "EditorHandlerRules";
		}

	}
	
	/*
	 * Composited button with 2 menus: 1 with subrules and 1 with handler's rules.
	 * Subrules menu is placed first.
	 */
	private class TemplateSelectorsButton extends VPopupButton
	{
		private static final long serialVersionUID = 1L;
		
		public TemplateSelectorsButton()
		{
			super(null, VUtilityFunctions.loadSmallIcon(DefaultTemplateSelector.class, "images/Templates16.png"), true);
		}
		
		@Override
		protected PopupMenuSupport createPopupMenuSupport(final boolean useArrow)
		{
			return new ButtonPopupMenuSupport(this, useArrow)
			{
				protected JPopupMenu createPopupMenu()
				{
					JPopupMenu pm = super.createPopupMenu();
					// Explicitly calls the superclass version, because this class's override
					// returns this button and would add the button to its own popup; the defaulter
					// sub-rules submenu is added before the handler one.
					pm.add(VEditorHandlerRuleListEditorPanel.super.getSubTemplateComponent());
					pm.add(getHandlerSubTemplateComponent());
					return pm;
				}
			};
		}
		
		
	}
	
	
	
}
