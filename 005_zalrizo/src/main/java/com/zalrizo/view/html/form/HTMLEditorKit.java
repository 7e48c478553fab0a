/*
 * Turns the input, select, textarea and custom object elements of an HTML page into Swing
 * components, and binds them by their name attribute to the values of a record. As the view
 * factory builds each view, its component is registered in a shared map keyed by field id.
 * getRecord, setRecord, clear, reset and the field accessors all work through that map, and
 * recordValues holds record values for fields that have no editor. initialValues is a snapshot
 * taken after a page is read or a script is run, and reset restores it. Embedded scripts run in a
 * Rhino scope where this kit is the "document" variable, and popup-form buttons open nested forms
 * that edit a copy of the record.
 */
package com.zalrizo.view.html.form;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.record.DefaultRecord;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.editors.IComponentEditor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ComponentView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;

/**
 * Acts both as the Swing HTML editor kit and as the form object that scripts and callers query.
 * Field ids come from the element's name attribute.
 */
public class HTMLEditorKit extends javax.swing.text.html.HTMLEditorKit implements IHTMLForm
{
	/**
	 * Holds a ButtonGroup's selected model inside initialValues, so reset can tell a radio group
	 * snapshot apart from an editor value stored in the same map.
	 */
	private static class InitialButtonGroupSelection
	{
		InitialButtonGroupSelection(ButtonModel selection)
		{
			this.selection = selection;
		}
		
		ButtonModel getSelection()
		{
			return selection;
		}
		
		private ButtonModel selection = null;
	}
	
	protected class HTMLViewFactory extends javax.swing.text.html.HTMLEditorKit.HTMLFactory
	{
		/**
		 * Placeholder view for elements the form does not support. It keeps the element in the
		 * document but takes no layout space, because all three size methods return 0x0.
		 */
		protected class EmptyView extends ComponentView
		{
			public EmptyView(Element elem)
			{
				super(elem);
				
			}
	
			protected Component createComponent()
			{
				return new JPanel()
				{
					private static final long serialVersionUID = 1L;

					public Dimension getPreferredSize()
					{
						return EMPTY_SIZE;
					}
					
					public Dimension getMinimumSize()
					{
						return EMPTY_SIZE;
					}
					
					public Dimension getMaximumSize()
					{
						return EMPTY_SIZE;
					}
				};
			}
		}
		
		protected class EditorComponentView extends ComponentView
		{
			public EditorComponentView(Element elem)
			{
				super(elem);
			}
	
			/**
			 * Looks up the current value of the field, which is the editor's value first and then
			 * the record's. It passes that value to the editor factory along with the field
			 * metadata. UNDEFINED_OBJECT becomes null, so a field with no value reaches the
			 * factory as null and not as the sentinel object.
			 */
			protected Component createComponent()
			{
				IComponentEditor editorComponent = null;
				AttributeSet atts = getElement().getAttributes();
				Object fieldId = (String)atts.getAttribute(HTML.Attribute.NAME);
				Object value = fieldId != null ? getFieldValue(fieldId) : null;
				editorComponent = getEditorComponentFactory().createEditorComponent(
																getElement(), 
																fieldId != null ? getFieldMetaData(fieldId) : null,
																value != UNDEFINED_OBJECT ? value : null);
				
				Component component;
				if (editorComponent != null)
				{
					// Registering under the field id is what makes this editor visible to
					// getRecord, setRecord, clear and reset. When fieldId is null, the editor is
					// stored under a null key.
					registerComponent(fieldId, editorComponent);
					component = editorComponent.getEditorComponent();
				}
				else
				{
					GlobalSystem.getLogFacility().error().write("Cannot create html form view component for field with name: '" + fieldId + "'.");
					// The empty panel keeps the view usable when the factory returns no editor. It
					// is not registered, so the field takes no part in record handling.
					component = new JPanel();
				}
				return component;
			}
		}

		/**
		 * View for a custom "popupform" object, shown as a button whose action opens a nested form
		 * in a modal dialog.
		 */
		protected class PopupFormControlComponentView extends ComponentView
		{
			public PopupFormControlComponentView(Element elem)
			{
				super(elem);
			}
	
			protected Component createComponent()
			{
				AttributeSet atts = getElement().getAttributes();
				JButton button = new JButton(createPopupFormAction(atts));
				Object fieldId = (String)atts.getAttribute(HTML.Attribute.NAME);
				if (fieldId != null)
				{
					registerComponent(fieldId, button);
				}
				return button;
			}
		}
		
		protected class ControlComponentView extends ComponentView
		{
			public ControlComponentView(Element elem)
			{
				super(elem);
			}
	
			protected Component createComponent()
			{
				// Used for radio buttons, push buttons and custom control classes. These are
				// registered as plain components, not as IComponentEditor instances, so they are
				// skipped by getRecord and setRecord.
				Component component = getControlComponentFactory().createControlComponent(getElement());
				if (component != null)
				{
					AttributeSet atts = getElement().getAttributes();
					Object fieldId = (String)atts.getAttribute(HTML.Attribute.NAME);
					if (fieldId != null)
					{
						String type = (String)atts.getAttribute(HTML.Attribute.TYPE);
						
						// radio button type has to be specially handled
						if (type.equals("radio") && component instanceof AbstractButton)
						{
							// The standard HTML reader keeps radio buttons in a ButtonGroup stored
							// on their toggle model. The button is moved out of that group into
							// one registered under the field name, so getComponent(name) returns
							// the ButtonGroup that clear and reset work on.
							ButtonGroup group = ((JToggleButton.ToggleButtonModel)atts.getAttribute(StyleConstants.ModelAttribute)).getGroup();
							if (group != null) group.remove((AbstractButton)component);
							
							Object g = HTMLEditorKit.this.getComponent(fieldId);
							// getComponent returns UNDEFINED_OBJECT for an unregistered name, so
							// the first radio button with a given name creates and registers the
							// group, and later buttons with that name join it.
							if (g == IHTMLForm.UNDEFINED_OBJECT)
							{
								g = new ButtonGroup();
								registerComponent(fieldId, g);
								((ButtonGroup)g).add((AbstractButton)component);
							}
							else if (g instanceof ButtonGroup)
							{
								((ButtonGroup)g).add((AbstractButton)component);
							}
							else
							{
								GlobalSystem.getLogFacility().error().write("Component with name: '" + fieldId + "' is not instance of ButtonGroup.");
							}
							
							//Creating unique identifier for radio button
							fieldId += ">" + (String)atts.getAttribute(HTML.Attribute.VALUE);
						}
						registerComponent(fieldId, component);
					}
				}
				return component;
			}
		}
		
		/**
		 * Chooses a view for each element by its tag, type and codetype attributes. Anything not
		 * handled here falls through to the standard HTML factory at the end.
		 */
		public View create(Element elem)
		{
			View view = null;
			AttributeSet atts = elem.getAttributes();
			Object elementName = atts.getAttribute(StyleConstants.NameAttribute);
			if (elementName instanceof HTML.Tag)
			{
				if (elementName == HTML.Tag.SELECT || elementName == HTML.Tag.INPUT || elementName == HTML.Tag.TEXTAREA)
				{
					String type = (String)atts.getAttribute(HTML.Attribute.TYPE);
					if (elementName == HTML.Tag.INPUT)
					{
						if (type.equals("radio") || type.equals("button"))
						{
							// Radio buttons and push buttons are controls, not bound fields, so
							// any metadata or record value under their name is only reported and
							// not applied.
							view = new ControlComponentView(elem);
							
					        String name = (String)atts.getAttribute(HTML.Attribute.NAME);
					        if (fieldsMetaData != null && fieldsMetaData.fieldExists(name))
					        {
					            GlobalSystem.getLogFacility().warning().write("Ignore field meta data for the html forms' control component with name: " + name);
					        }
					        if (recordValues != null && recordValues.containsKey(name))
					        {
					        	GlobalSystem.getLogFacility().warning().write("Ignore model data for the html forms' control component with name: " + name);
					        }

						}
						else if (type.equals(HTMLEditorKit.SUBMIT_TYPE) || type.equals(HTMLEditorKit.RESET_TYPE))
						{
							// Submit and reset inputs render as nothing, because the form has no
							// submission step.
							view = new EmptyView(elem);
							GlobalSystem.getLogFacility().warning().write("Neither 'Submit' nor 'Reset' input types are supported by html forms.");
						}
						else if (type.equals(FILE_TYPE))
						{
							view = new EmptyView(elem);
							GlobalSystem.getLogFacility().warning().write("'File' input type not supported by html forms.");
						}
						else
						{
							view = new EditorComponentView(elem);
						}
					}
					else
					{
						view = new EditorComponentView(elem);
					}
				}
				else if (elementName == HTML.Tag.OBJECT)
				{
					// Objects with codetype "CustomControl" choose their view from the type
					// attribute: one of two built-in names, or a fully qualified class name. The
					// class is loaded only to check which custom interface it implements; the
					// factories create the actual component later.
					if ("CustomControl".equals(atts.getAttribute(HTML.Attribute.CODETYPE)))
					{
						Object type = atts.getAttribute(HTML.Attribute.TYPE);
						if ("popupform".equals(type))
						{
							view = new PopupFormControlComponentView(elem);
						}
						else if ("historycombo".equals(type))
						{
							view = new EditorComponentView(elem);
						}
						else if (type != null && type.toString().length() > 0)
						{
							try
							{
								Class clazz = Class.forName(type.toString());
								if (IHTMLCustomControlComponent.class.isAssignableFrom(clazz))
								{
									view = new ControlComponentView(elem);
								}
								else if (IHTMLCustomEditorComponent.class.isAssignableFrom(clazz))
								{
									view = new EditorComponentView(elem);
								}
								else
								{
									GlobalSystem.getLogFacility().error()
										.write("Custom components should be instances of " + IHTMLCustomControlComponent.class.getName() 
												+ " or " + IHTMLCustomEditorComponent.class.getName() + " class." );
								}
							}
							catch(ClassNotFoundException e)
							{
								GlobalSystem.getLogFacility().error().write("Custom component class '" + type.toString() + "' not found.");
							}
						}
						else
						{
							GlobalSystem.getLogFacility().error().write("Custom component type isn't specified.");
						}
						// Every failed custom-object case (unknown class, wrong interface, missing
						// type) ends up as an empty view rather than the default object view.
						if (view == null) view = new EmptyView(elem);
					}
				}
				else if (elementName == HTML.Tag.FRAME || elementName == HTML.Tag.FRAMESET)
				{
					view = new EmptyView(elem);
					GlobalSystem.getLogFacility().warning().write("Frames and framesets are not supported in html forms.");
				}
				else if (elementName == HTML.Tag.TABLE)
				{
					// The border attribute is removed when the attribute set can be changed, and
					// the table itself is then built by the default factory below.
					if (atts.getAttribute(HTML.Attribute.BORDER) != null)
					{
						GlobalSystem.getLogFacility().warning().write("Table border is not supported in html forms.");
						if (atts instanceof MutableAttributeSet)
						{
							((MutableAttributeSet)atts).removeAttribute(HTML.Attribute.BORDER);
						}
					}
				}
			}
			if (view == null) view = super.create(elem);
			return view;
		}
	}
	
	public HTMLEditorKit()
	{
		this(null, (IFieldsMetaData)null);
	}
	
	public HTMLEditorKit(IFieldsMetaData fieldsMetaData)
	{
		this(null, fieldsMetaData);
	}
	
	/**
	 * Metadata is set before the record. No components exist yet, so setRecord only fills
	 * recordValues, and editors created later read their starting values from there.
	 */
	public HTMLEditorKit(IRecord model, IFieldsMetaData fieldsMetaData)
	{
		setFieldsMetaData(fieldsMetaData);
		setRecord(model);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.text.html.HTMLEditorKit#getViewFactory()
	 */
	public ViewFactory getViewFactory()
	{
		if (viewFactory == null)
		{
			viewFactory = createViewFactory();
		}
		return viewFactory;
	}
	
	/**
	 * Builds a new record each time. Record values are copied first, and registered editor values
	 * then overwrite them under the same key. For example, if the record has age=30 and the "age"
	 * editor shows 31, the result has age=31. Radio groups and plain controls are not included.
	 */
	public IRecord getRecord()
	{
		DefaultRecord model = new DefaultRecord();
		if (recordValues != null)
		{
			Iterator iterator = recordValues.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry)iterator.next();
				model.setFieldValue(entry.getKey(), entry.getValue());
			}
		}
		
		Iterator iterator = components.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			Object component = entry.getValue();
			if (component instanceof IComponentEditor)
			{
				model.setFieldValue(entry.getKey(), ((IComponentEditor)component).getValue());
			}
		}
		
		return model;
	}
	
	public IFieldMetaData getFieldMetaData(Object fieldId)
	{
		return fieldsMetaData != null ? fieldsMetaData.getFieldMetaDataById(fieldId) : null;
	}
	
	public void executeScript(String script)
	{
		executeScriptImpl(script);
	}
	
	public void executeScript(Reader script)
	{
		executeScriptImpl(script);
	}
	
	/**
	 * Sets each editor to its own empty value and selects the first button of each radio group, in
	 * the order the group enumerates its buttons. Plain controls are left as they are.
	 */
	public void clear()
	{
		Iterator iterator = components.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			Object component = entry.getValue();
			if (component instanceof IComponentEditor)
			{
				IComponentEditor editorComponent = (IComponentEditor)component;
				editorComponent.setValue(editorComponent.getEmptyValue());
			}
			else if (component instanceof ButtonGroup)
			{
				ButtonGroup group = (ButtonGroup)component;
				Enumeration enumeration = group.getElements();
				if (enumeration.hasMoreElements())
				{
					((AbstractButton)enumeration.nextElement()).setSelected(true);
				}
			}
		}
	}

	/**
	 * Restores the snapshot taken by updateInitialState, and does nothing if no snapshot has been
	 * taken yet. Ids whose component is no longer registered are skipped, because a null component
	 * matches neither branch.
	 */
	public void reset()
	{
		if (initialValues != null)
		{
			Iterator iterator = initialValues.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry)iterator.next();
				Object fieldId = entry.getKey();
				Object initialValue = entry.getValue();
				Object component = components.get(fieldId);
				if (initialValue instanceof InitialButtonGroupSelection && component instanceof ButtonGroup)
				{
					ButtonGroup group = (ButtonGroup)component;
					InitialButtonGroupSelection selection = (InitialButtonGroupSelection)initialValue;
					group.setSelected(selection.getSelection(), true);
				}
				else if (component instanceof IComponentEditor)
				{
					IComponentEditor componentEditor = (IComponentEditor)component;
					componentEditor.setValue(initialValue);
				}
			}
		}
	}
	
	/**
	 * Returns UNDEFINED_OBJECT instead of null, so scripts can compare the result with their
	 * "undefined" variable.
	 */
	public Object getComponent(Object fieldId)
	{
		Object result = components.get(fieldId);
		return result != null ? result : IHTMLForm.UNDEFINED_OBJECT;
	}
	
	/**
	 * Unwraps an IComponentEditor into its Swing component, and returns a registered Swing
	 * component as it is. A ButtonGroup is not a Component, so asking for a radio group's name
	 * logs an error and returns UNDEFINED_OBJECT.
	 */
	public Object getEditorComponent(Object fieldId)
	{
		Object result = null;
		
		Object component = getComponent(fieldId);
		Component editorComponent = 
			component instanceof IComponentEditor ? 
				((IComponentEditor)component).getEditorComponent() :
				component instanceof Component ? (Component)component : null;
					
		if (editorComponent != null && editorComponent != IHTMLForm.UNDEFINED_OBJECT)
		{
			result = editorComponent;
		}
		else
		{
			GlobalSystem.getLogFacility().error().write("Component with name '" + fieldId + "' is not found.");
			result = IHTMLForm.UNDEFINED_OBJECT;
		}
		
		return result;
	}
	
	public Object getFieldValue(Object fieldId)
	{
		Object result = null;
		
		Object component = components.get(fieldId);
		// A null editor value falls through to the record value. A field with neither value gives
		// UNDEFINED_OBJECT.
		result = component instanceof IComponentEditor ? ((IComponentEditor)component).getValue() : null;
		if (result == null && recordValues != null)
		{
			result = recordValues.get(fieldId);
		}
		
		return result != null ? result : IHTMLForm.UNDEFINED_OBJECT;
	}
	
	/**
	 * Only IComponentEditor entries accept values. Radio groups and plain controls log an error
	 * instead.
	 */
	public void setFieldValue(Object fieldId, Object value)
	{
		Object component = getComponent(fieldId);
		if (component instanceof IComponentEditor)
		{
			((IComponentEditor)component).setValue(value);
		}
		else
		{
			GlobalSystem.getLogFacility().error().write("Cannot set new value. Editor component not found for field '" + fieldId + "'.");
		}
	}
	
	/**
	 * Replaces the stored record values and pushes each one into the registered editor with the
	 * same id, using the editor's empty value in place of null. Fields without an editor are still
	 * kept, so getRecord returns them. A null model discards the stored values but leaves the
	 * editors unchanged.
	 */
	public void setRecord(IRecord model)
	{
		if (model != null)
		{
			if (recordValues == null)
			{
				recordValues = new HashMap();
			}
			else
			{
				recordValues.clear();
			}
			Object[] fieldIds = model.getFieldIdentifiers();
			if (fieldIds != null && fieldIds.length > 0)
			{
				for (int i = 0; i < fieldIds.length; i++)
				{
					Object value = model.getFieldValue(fieldIds[i]);
					recordValues.put(fieldIds[i], value);
					Object component = components.get(fieldIds[i]);
					if (component instanceof IComponentEditor)
					{
						IComponentEditor editorComponent = (IComponentEditor)component;
						editorComponent.setValue(value == null ?
									editorComponent.getEmptyValue() : value);
					}
				}
			}
		}
		else
		{
			recordValues = null;
		}
	}
	
	public IFieldsMetaData getFieldsMetaData()
	{
		return fieldsMetaData;
	}
	
	/**
	 * Metadata is read as views are created, so a change affects only components built afterwards.
	 */
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData)
	{
		this.fieldsMetaData = fieldsMetaData;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.text.html.HTMLEditorKit#read(java.io.Reader, javax.swing.text.Document, int)
	 */
	public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException
	{
		// Clears the registry before parsing, because registerComponent refuses duplicate ids and
		// stale entries would otherwise block the new page's fields. The snapshot is then taken of
		// whatever is registered at that point.
		components.clear();
		super.read(in, doc, pos);
		updateInitialState();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.text.html.HTMLEditorKit#read(java.io.InputStream, javax.swing.text.Document, int)
	 */
	public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException
	{
		components.clear();
		super.read(in, doc, pos);
	    updateInitialState();
	}

	/**
	 * Created on first use through the overridable factory method, then cached.
	 */
	protected IHTMLEditorComponentFactory getEditorComponentFactory()
	{
		if (editorComponentFactory == null)
		{
			editorComponentFactory	= createEditorComponentFactory();
		}
		return editorComponentFactory;
	}
	
	protected IHTMLControlComponentFactory getControlComponentFactory()
	{
		if (controlComponentFactory == null)
		{
			controlComponentFactory = createControlComponentFactory();
		}
		return controlComponentFactory;
	}
	
	/**
	 * The first registration of an id wins. A later component under the same id is logged and not
	 * tracked; for example, a second input named "age" is never read or reset.
	 */
	protected void registerComponent(Object fieldId, Object component)
	{
		if (!components.containsKey(fieldId))
		{
			components.put(fieldId, component);
		}
		else
		{
			GlobalSystem.getLogFacility().error().write("Cannot register component: " + component + " " +
														"for the field: " + fieldId + ". " +
														components.get(fieldId) + " is already associated to this field.");
		}
	}

	/**
	 * Reads the element's attributes once, when the button is built: the form and script resources
	 * are loaded into the action's values. When the action runs, it opens a modal dialog over a
	 * new HTMLDataEditor seeded with the current record. It copies the edited record back only
	 * when the dialog returns OK_OPTION.
	 */
	protected Action createPopupFormAction(AttributeSet atts)
	{
		Action action = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				String form	= (String)getValue(FORM_KEY);
				String script = (String)getValue(SCRIPT_KEY);
				String title = (String)getValue(TITLE_KEY);
				if (title == null || title.length() == 0)
				{
					// With no title set, the dialog uses the button text.
					title = (String)getValue(Action.NAME);
				}
				// A null form means loading failed or no form attribute was given, so the click
				// does nothing.
				if (form != null)
				{
					VOKCancelContainerDialog dialog = null;
					// The dialog is owned by the window holding this form's components, or has no
					// owner when none is found.
					Window window = findWindow();
					final HTMLDataEditor editor = new HTMLDataEditor(getFieldsMetaData());
					editor.setRecord(getRecord());
					if (window instanceof Frame)
					{
						dialog = new VOKCancelContainerDialog((Frame)window, title, true, editor);
					}
					else if (window instanceof Dialog)
					{
						dialog = new VOKCancelContainerDialog((Dialog)window, title, true, editor);
					}
					else
					{
						dialog = new VOKCancelContainerDialog((Frame)null, title, true, editor);
					}
					if (script != null)
					{
						editor.setFormSource(form, script);
					}
					else
					{
						editor.setFormSource(form);
					}
					
					dialog.pack();
					dialog.centering();
					if (dialog.showModal() == JOptionPane.OK_OPTION)
					{
						setRecord(editor.getRecord());
					}
					dialog.dispose();
				}
			}
		};
		
		Object name = atts.getAttribute(HTML.Attribute.TEXT);
		// The button text comes from the element's text attribute, trimmed, with "Popup Form" as
		// the default.
		action.putValue(Action.NAME, name != null ? name.toString().trim() : "Popup Form");
		Object form = atts.getAttribute(FORM_KEY);
		if (form != null && form.toString().length() > 0)
		{
			String formPagePath = form.toString();
			try
			{
				if (ResourceLoader.doesResourceExist(formPagePath))
				{
					// The loaded bytes are turned into a String with the platform default charset.
					action.putValue(FORM_KEY, (new String(ResourceLoader.load(formPagePath))));
					action.putValue(FORM_PATH_KEY, formPagePath);
					Object scriptPagePath = atts.getAttribute(SCRIPT_KEY);
					String scriptKeyPart = "";
					if (scriptPagePath != null && scriptPagePath.toString().length() > 0)
					{
						scriptKeyPart = scriptPagePath.toString();
						if (ResourceLoader.doesResourceExist(scriptKeyPart))
						{
							action.putValue(SCRIPT_KEY, (new String(ResourceLoader.load(scriptKeyPart))));
						}
						else
						{
							GlobalSystem.getLogFacility().error().write("Unable to locate specified script source: " + scriptPagePath);
						}
					}
					//Check if popup form is referred circularly
					String popupFormKey = formPagePath + "::" + scriptKeyPart;
					// The key joins the form path and the script path, for example
					// "edit.html::edit.js", or "edit.html::" when there is no script. Only the
					// first action for a key is kept for processPopupForms. Keys that
					// addProcessedPopupFormKeys has pre-filled are already present, so a nested
					// form that refers back to an ancestor's form is not queued again.
					if (!popupForms.containsKey(popupFormKey))
					{
						popupForms.put(popupFormKey, action);
					}
					else
					{
						GlobalSystem.getLogFacility().warning().write("Circular HTML popup form reference detected for key: " + popupFormKey);
					}
					
					Object value = atts.getAttribute("formtitle");
					if (value != null && value.toString().length() > 0)
					{
						action.putValue(TITLE_KEY, value.toString());
					}
				}
				else
				{
					GlobalSystem.getLogFacility().error().write("Unable to locate specified form: " + form);
				}
			}
			catch (Exception e)
			{
				// Any loading failure is logged, and the action is still returned, possibly
				// without a form value.
				GlobalSystem.getLogFacility().error().write(e);
			}
		}
		
		return action;
	}
	
	protected ViewFactory createViewFactory()
	{
		return new HTMLViewFactory();
	}
	
	protected IHTMLEditorComponentFactory createEditorComponentFactory()
	{
		return new HTMLEditorComponentFactory();
	}
	
	protected IHTMLControlComponentFactory createControlComponentFactory()
	{
		return new HTMLControlComponentFactory();
	}
	
	protected void executeScriptImpl(Object script)
	{
		try
		{
			Context context = Context.enter();
			ImporterTopLevel scope = new ImporterTopLevel(context);
			registerScriptableVariablesInScope(scope);
			
			if (script instanceof Reader)
			{
				context.evaluateReader(scope, (Reader)script, null, 1, null);
			}
			else
			{
				context.evaluateString(scope, script.toString(), null, 1, null);
			}
			
			Context.exit();
		}
		catch (Throwable t)
		{
			GlobalSystem.getLogFacility().error().write(t);
		}
		updateInitialState();
	}
	
	/**
	 * Binds the four log channels, this kit as "document" and the sentinel as "undefined". A
	 * script can therefore call document.setFieldValue("name", value) and compare a result with
	 * undefined.
	 */
	protected void registerScriptableVariablesInScope(Scriptable scope)
	{
		scope.put("error_out", scope, Context.toObject(GlobalSystem.getLogFacility().error(), scope));
		scope.put("debug_out", scope, Context.toObject(GlobalSystem.getLogFacility().debug(), scope));
		scope.put("info_out", scope, Context.toObject(GlobalSystem.getLogFacility().info(), scope));
		scope.put("warning_out", scope, Context.toObject(GlobalSystem.getLogFacility().warning(), scope));
		scope.put("document", scope, Context.toObject(this, scope));
		scope.put("undefined", scope, Context.toObject(IHTMLForm.UNDEFINED_OBJECT, scope));
	}

	/**
	 * Records each editor's current value, and each radio group's selected model wrapped in
	 * InitialButtonGroupSelection, for later use by reset.
	 */
	protected void updateInitialState()
	{
		if (initialValues != null)
		{
			initialValues.clear();
		}
		else
		{
			initialValues = new HashMap();
		}
		Iterator iterator = components.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			Object component = entry.getValue();
			if (component instanceof IComponentEditor)
			{
				initialValues.put(entry.getKey(), ((IComponentEditor)component).getValue());
			}
			else if (component instanceof ButtonGroup)
			{
				initialValues.put(entry.getKey(), new InitialButtonGroupSelection(((ButtonGroup)component).getSelection()));
			}
		}
	}
	
	/**
	 * Runs each queued popup form without showing it. It seeds the form with the current record,
	 * loads the form and its script, and copies the resulting record back. Every nested kit is
	 * first given all queued keys, so the same forms are not queued again inside it. Null entries
	 * are keys marked as processed and are skipped. The queue is emptied at the end.
	 */
	void processPopupForms()
	{
		String[] keys = (String[])popupForms.keySet().toArray(new String[popupForms.size()]);
		Action[] actions = (Action[])popupForms.values().toArray(new Action[popupForms.size()]);
		
		for (int i = 0; i < actions.length; i++)
		{
			if (actions[i] != null)
			{
				final String form = (String)actions[i].getValue(FORM_KEY);
				final String script = (String)actions[i].getValue(SCRIPT_KEY);
				if (form != null)
				{
					final HTMLDataEditor editor = new HTMLDataEditor(getFieldsMetaData());
					editor.getEditorKit().addProcessedPopupFormKeys(keys);
					editor.setRecord(getRecord());
					if (script != null)
					{
						editor.setFormSource(form, script);
					}
					else
					{
						editor.setFormSource(form);
					}
					setRecord(editor.getRecord());
				}
			}
		}
		popupForms.clear();
	}
	
	/**
	 * Marks keys as already handled by mapping them to null, so createPopupFormAction finds them
	 * present and does not queue them again.
	 */
	void addProcessedPopupFormKeys(String[] keys)
	{
		for (int i = 0; i < keys.length; i++)
		{
			popupForms.put(keys[i], null);
		}
	}
	
	/**
	 * Returns the window ancestor of the first registered component that has one. HashMap order is
	 * unspecified, and null is returned when no component is inside a window yet.
	 */
	private Window findWindow()
	{
		Window window = null;
		Iterator iterator = components.values().iterator();
		while (iterator.hasNext())
		{
			Object component = iterator.next();
			if (component instanceof Component)
			{
				window = SwingUtilities.getWindowAncestor((Component)component);
				if (window != null) break;
			}
		}
		return window;
	}
	
	
	
	/**
	 * Maps field id to an IComponentEditor, a ButtonGroup or a plain Swing component. Radio
	 * buttons are stored under "name>value".
	 */
	private HashMap components = new HashMap();
	/**
	 * Maps a form-and-script key to its popup action, or to null for keys marked as processed.
	 */
	private HashMap popupForms = new HashMap();
	/**
	 * Null until a non-null record is set, and again after setRecord(null).
	 */
	private HashMap recordValues = null;
	/**
	 * Null until the first snapshot. After that it holds editor values and radio group selections
	 * by field id.
	 */
	private HashMap initialValues = null;
	private IFieldsMetaData fieldsMetaData = null;
	private ViewFactory viewFactory = null;
	private IHTMLEditorComponentFactory editorComponentFactory = null;
	private IHTMLControlComponentFactory controlComponentFactory = null;
	
	private static final String	SUBMIT_TYPE	= "submit";
	private static final String	RESET_TYPE	= "reset";
	private static final String	FILE_TYPE = "file";
	private static final String FORM_PATH_KEY = "formPath";
	private static final String FORM_KEY = "form";
	private static final String SCRIPT_KEY = "script";
	private static final String TITLE_KEY = "title";
	
	private static final long serialVersionUID = 1L;

	/**
	 * Shared zero size returned by EmptyView's panel for its preferred, minimum and maximum sizes.
	 */
	private static final Dimension EMPTY_SIZE = new Dimension(0, 0);
}
