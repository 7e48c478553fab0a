package com.zalrizo.view.html;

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
 * <P><CODE>HTMLEditorKit</CODE> class is default implementation
 * of the {@link com.zalrizo.view.html.IHTMLForm IHTMLForm} interface.</P>
 * <P>It supports following HTML form fields:</P>
 * <UL>
 *   <LI><B>&ltINPUT type = "text"&gt; - &ltTEXTAREA&gt;</B><BR>
 *       <P>This tags are used to describe GUI components that permits to edit
 *       textual data with simple input control. E.g. {@link javax.swing.JTextField &gt
 *       JTextField}, {@link javax.swing.JFormattedTextField &gt
 *       JFormattedTextField} and other controls derived from
 *       the {@link javax.swing.JTextField &gt
 *       JTextField} base class or {@link javax.swing.JTextArea &gt
 *       JTextArea} class and their descendants.</P>
 *       <P>Attribute "<B>type</B>" is used to describe type of the input
 *          controls.</P>
 *       Next attribute values are supported for those tags:
 *       <TABLE BORDER = "1">
 *         <COLUMNHEADER>
 *           <TH>Attribute<BR>&lt;NAME&gt;
 *           <TH>Attribute<BR>&lt;VALUE&gt;
 *           <TH>Description
 *         </COLUMNHEADER>
 *         <TR>
 *           <TD VALIGN = "top"> NAME
 *           <TD VALIGN = "top"> Field id/name
 *           <TD>Specifies the field id/name. If specified, might be
 *           used to obtain user input/modified value of this field after the
 *           editing. See {@link com.zalrizo.view.html.IHTMLForm#getFieldValue} method
 *           description.
 *         </TR>
 *         <TR>
 *           <TD VALIGN = "top"> TYPE
 *           <TD VALIGN = "top"> "text" <BR>(default) or<BR> ""
 *           <TD>Specifies to use implementation of the {@link javax.swing.JTextField &gt
 *               JTextField} component or its descendants as an editor for the given field.
 *         </TR>
 *         <TR>
 *           <TD VALIGN = "top">TYPE
 *           <TD VALIGN = "top">"textarea" or "text area"
 *           <TD>Specifies to use implementation of the {@link javax.swing.JTextArea &gt
 *               JTextArea} component or its descendants as an editor for the given field.
 *         </TR>
 *         <TR>
 *           <TD VALIGN = "top">TYPE
 *           <TD VALIGN = "top">"number"
 *           <TD>Specifies that only digits could be entered as a value of the
 *           given field.
 *         </TR>
 *       </TABLE>
 *   </LI> <BR><BR>
 *   <LI><B>&ltINPUT type = "radio"&gt - &ltCHECKBOX&gt</B><BR>
 *       <P>This tags are used to describe GUI components that permits
 *       user to select/unselect pre-defined values with simple control.</P>
 *       <P>E.g. {@link javax.swing.JCheckBox}, {@link javax.swing.JRadioButton}, etc.</P>
 *       <P>Attributes "<B>type</B>", "<B>name</B>" and
 *       "<B>value</B>"<SUP>*</SUP> are used to describe such
 *       input controls. For this control attribute "TYPE" could have two values -
 *       "radio" to create a group of radio buttons ( value that was associated
 *       with a specified ButtonGroup) and "checkbox" to create a usual
 *       {@link javax.swing.JCheckBox} controls. Attribute "name" could be used to
 *       associate some group of radio buttons or simple check box with specified
 *       identifier.</P>
 *       <P>(*) If attribute "type" have value "radio"
 *       then attribute "<B>value</B>" would also be used to create
 *       the field's identifier. In this case
 *       a new String value <B>&ltfield&nbsp;name&gt>&gt;value&nbsp;attribute</B>
 *       will be used as the field's identifier.</P>
 *   </LI> <BR><BR>
 *   <LI><B>&ltOBJECT&gt-&lt/OBJECT&gt</B><BR>
 *       <P>This tags are used to describe custom (or vendor specific)
 *       components that could be added to the html form.</P>
 *       <P>Following custom components are supported now:</P>
 *       <UL>
 *         <LI><B>combo box with past (history) values</B><BR><BR>
 *             HTML OBJECT tag should have follow attributes:<BR><BR>
 *             <B>codetype="CustomControl"</B>: all such components should have this attribute
 *             <TABLE BORDER = "1">
 *               <COLUMNHEADER>
 *                 <TH>Attribute<BR>&lt;NAME&gt;
 *                 <TH>Attribute<BR>&lt;VALUE&gt;
 *                 <TH>Description
 *               </COLUMNHEADER>
 *               <TR>
 *                 <TD VALIGN = "top"> NAME
 *                 <TD VALIGN = "top"> Field id/name (value of this
 *                                     attribute can be any text)
 *                 <TD>Specifies the field id/name. If specified, might be
 *                 used to obtain user input/modified value of this field after the
 *                 editing. See {@link com.zalrizo.view.html.IHTMLForm#getFieldValue} method
 *                 description.
 *               </TR>
 *               <TR>
 *                 <TD VALIGN = "top"> TYPE
 *                 <TD VALIGN = "top"> "historycombo" (this value will create
 *                                     a history combo box control as an editor)
 *                 <TD>Specifies to use a history combo box
 *                     control as an editor for the given field.
 *               </TR>
 *               <TR>
 *                 <TD VALIGN = "top"> TYPE
 *                 <TD VALIGN = "top"> "popupform" (this value will create a simple
 *                                     {@link javax.swing.JButton JButton} and will
 *                                     associate with it a simple popup html form editor)
 *                 <TD>Specifies to use {@link javax.swing.JButton JButton} control as an
 *                     editor for the given field.
 *               </TR>
 *               <TR>
 *                 <TD VALIGN = "top"> TYPE
 *                 <TD VALIGN = "top"> Class name (should be an instance of
 *                                     {@link com.zalrizo.view.html.IHTMLCustomControlComponent IHTMLCustomControlComponent}
 *                                     or
 *                                     {@link com.zalrizo.view.html.IHTMLCustomEditorComponent IHTMLCustomEditorComponent})
 *                 <TD>Specifies to class name of the custom component to instantiate.
 *                     The component should first be added to the class path of the application
 *                     to be instantiated properly.
 *               </TR>
 *             </TABLE>
 *         </LI>
 *       </UL>
 *   </LI>
 * </UL>
 * <P>Frames, framesets and the "submit", "reset" and "file" input types are not
 * supported and rendered as empty views. Table borders are removed. All other
 * <STRONG>HTML</STRONG> tags are rendered by the default view factory.</P>
 */

//@export <SHORT_DESCR>- default implementation of the HTMLForm interface</SHORT_DESCR>

public class HTMLEditorKit extends javax.swing.text.html.HTMLEditorKit implements IHTMLForm {
  /**
   * Creates HTML editor kit with <TT>null</TT>
   * {@link com.zalrizo.util.IFieldsMetaData fields meta data}.
   */
  public HTMLEditorKit() {
    this(null, null);
  }

  /**
   * Creates HTML editor kit with the specified
   * {@link com.zalrizo.util.IFieldsMetaData fields meta data}.
   *
   * @param fieldsMetaData - fields meta data that associates field
   *                         name/identifiers with their properties
   */
  public HTMLEditorKit(IFieldsMetaData fieldsMetaData) {
    this(null, fieldsMetaData);
  }

  /**
   * Creates HTML editor kit containing specified
   * {@link com.zalrizo.util.record.IRecord record} and
   * {@link com.zalrizo.util.IFieldsMetaData fields meta data}.
   *
   * @param record - data record with fields identifiers/names
   *                 and their associated values
   * @param fieldsMetaData - fields meta data that associates field
   *                         name/identifiers with their properties
   */
  public HTMLEditorKit(IRecord record, IFieldsMetaData fieldsMetaData) {
    setFieldsMetaData(fieldsMetaData);
    // No components exist yet, so the record is only stored. Editors pick their values up from it
    // when their views are created.
    setRecord(record);
  }

  /**
   * Returns the HTML factory responsible for building editing components.
   *
   * @return ViewFactory object for building editing components
   */
  public ViewFactory getViewFactory() {
    // The factory is created once per kit; subclasses supply their own through createViewFactory.
    if (viewFactory_ == null) {
      viewFactory_ = createViewFactory();
    }

    return viewFactory_;
  }

  /**
   * Get data edited by user.
   *
   * @return user entered data
   */
  public IRecord getRecord() {
    // A new record is built from the stored record first, with every editor's value laid over it.
    // Editor fields missing from the stored record are added, while button groups and buttons
    // contribute nothing.
    DefaultRecord result = new DefaultRecord();

    if (record_ != null) {
      for (Iterator iterator = record_.entrySet().iterator(); iterator.hasNext();) {
        Map.Entry entry = (Map.Entry) iterator.next();

        result.setFieldValue(entry.getKey(), entry.getValue());
      }
    }

    for (Iterator iterator = components_.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry entry = (Map.Entry) iterator.next();
      Object value = entry.getValue();

      if (value instanceof IComponentEditor) {
        result.setFieldValue(entry.getKey(),
                             ((IComponentEditor) value).getValue());
      }
    }

    return result;
  }

  /**
   * Gets associated metadata about a specified field.
   *
   * @param field - field identifier
   *
   * @return field metadata if any, null otherwise
   */
  public IFieldMetaData getFieldMetaData(Object field) {
    return fieldsMetaData_ != null ? fieldsMetaData_.getFieldMetaDataById(field) : null;
  }

  /**
   * Executes specified script and then updates the initial state of the
   * editor components.
   *
   * @param script - script source to execute
   */
  public void executeScript(String script) {
    executeScriptImpl(script);
  }

  /**
   * Executes specified script and then updates the initial state of the
   * editor components.
   *
   * @param script - script source to execute
   */
  public void executeScript(Reader script) {
    executeScriptImpl(script);
  }

  /**
   * Sets all editor components to their empty values and selects the
   * first button of every button group.
   */
  public void clear() {
    for (Iterator iterator = components_.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry entry = (Map.Entry) iterator.next();
      Object value = entry.getValue();

      if (value instanceof IComponentEditor) {
        IComponentEditor editor = (IComponentEditor) value;

        // Each editor gets its own empty value rather than null.
        editor.setValue(editor.getEmptyValue());
      }
      else if (value instanceof ButtonGroup) {
        // Only the first button of each group is selected, then the loop ends. An empty group is
        // left as it is.
        for (Enumeration buttonModels = ((ButtonGroup) value).getElements(); buttonModels.hasMoreElements();) {
          ((AbstractButton) buttonModels.nextElement()).setSelected(true);

          break;
        }
      }
    }
  }

  /**
   * Resets all editor components and button groups to the state saved
   * after the form was loaded or a script was executed.
   */
  public void reset() {
    // This does nothing until a snapshot exists, that is, before the first read or script run.
    // Entries are matched by key against the current components, so components registered after
    // the snapshot keep their values.
    if (initialState_ != null) {
      for (Iterator iterator = initialState_.entrySet().iterator(); iterator.hasNext();) {
        Map.Entry entry = (Map.Entry) iterator.next();
        Object key = entry.getKey();
        Object value = entry.getValue();

        Object fieldComponent = components_.get(key);

        // Group entries are wrapped so that a saved selection is only applied to a ButtonGroup and
        // is never passed to an editor as its value.
        if (value instanceof InitialButtonGroupSelection && fieldComponent instanceof ButtonGroup) {
          ((ButtonGroup) fieldComponent).setSelected(((InitialButtonGroupSelection) value).getSelection(), true);
        }
        else if (fieldComponent instanceof IComponentEditor) {
          ((IComponentEditor) fieldComponent).setValue(value);
        }
      }
    }
  }

  /**
   * Returns component registered for the specified field. Depending on the
   * specified field identifier and the type specified in tag attribute
   * returned component could be an editor component, a control component
   * or a {@link javax.swing.ButtonGroup ButtonGroup}.
   *
   * @param field - field identifier
   *
   * @return component associated with the specified field if any,
   *         undefined object otherwise.
   */
  public Object getComponent(Object field) {
    Object result = components_.get(field);

    // This never returns null; callers and scripts test against UNDEFINED_OBJECT instead.
    return result != null ? result : UNDEFINED_OBJECT;
  }

  /**
   * Gets editor component bound to the specified field.
   *
   * @param field - field identifier
   *
   * @return editor component if any, undefined object otherwise
   */
  public Object getEditorComponent(Object field) {
    Object result = null;
    Object component = getComponent(field);

    // Editors yield their Swing component, and plain components yield themselves. A ButtonGroup or
    // a missing field yields null, which is logged and returned as UNDEFINED_OBJECT.
    result = component instanceof IComponentEditor ?
        ((IComponentEditor) component).getEditorComponent() :
        (component instanceof Component ? (Component) component : null);

    if (result == null || result == UNDEFINED_OBJECT) {
      GlobalSystem.getLogFacility().error().write("Component with name '" + field + "' is not found.");
    }

    return result != null ? result : UNDEFINED_OBJECT;
  }

  /**
   * Obtain user input value for field with specified field identifier. If the
   * field has no editor value, the value from the record is returned.
   *
   * @param field - id associated with the field
   *
   * @return user input value for the specified identifier if any,
   *         undefined object otherwise.
   */
  public Object getFieldValue(Object field) {
    Object result = null;
    Object component = components_.get(field);

    // A null editor value falls back to the stored record, and a null there becomes
    // UNDEFINED_OBJECT. A field whose value is null therefore cannot be told apart from a missing
    // one.
    result = component instanceof IComponentEditor ? ((IComponentEditor) component).getValue() : null;

    if (result == null && record_ != null) {
      result = record_.get(field);
    }

    return result != null ? result : UNDEFINED_OBJECT;
  }

  /**
   * Sets user input value for field with specified field identifier.
   *
   * @param field - id associated with the field
   * @param value - new value
   */
  public void setFieldValue(Object field, Object value) {
    Object component = getComponent(field);

    // Only editors accept values; groups, buttons and unknown fields are logged. The stored record
    // is not updated.
    if (component instanceof IComponentEditor) {
      ((IComponentEditor) component).setValue(value);
    } else {
      GlobalSystem.getLogFacility().error().write("Cannot set new value. Editor component not found for field '" + field + "'.");
    }
  }

  /**
   * Set data record that would be used (if it exists) to initialize
   * all supported controls. Only fields with identifiers presented in the
   * record and the document will be assigned.
   *
   * @param record - data record with fields identifiers/names and their
   *                 associated values
   */
  public void setRecord(IRecord record) {
    // A null record drops the stored record but leaves the editors unchanged. Otherwise the stored
    // record is replaced, and only editors whose field appears in the new record are set; the
    // others keep their values.
    if (record != null) {
      if (record_ == null) {
        record_ = new HashMap();
      } else {
        record_.clear();
      }

      Object[] ids = record.getFieldIdentifiers();

      if (ids != null && ids.length > 0) {
        for (int i = 0; i < ids.length; ++i) {
          Object fieldValue = record.getFieldValue(ids[i]);

          record_.put(ids[i], fieldValue);

          Object fieldComponent = components_.get(ids[i]);

          if (fieldComponent instanceof IComponentEditor) {
            IComponentEditor editor = (IComponentEditor) fieldComponent;

            // A null field value is kept as null in the stored record but shown as the editor's
            // empty value.
            if (fieldValue == null) {
              fieldValue = editor.getEmptyValue();
            }

            editor.setValue(fieldValue);
          }
        }
      }
    } else {
      record_ = null;
    }
  }

  /**
   * Gets fields meta data associated with this html form.
   *
   * @return a fields meta data
   */
  public IFieldsMetaData getFieldsMetaData() {
    return fieldsMetaData_;
  }

  /**
   * Sets fields meta data to use by this html form.
   *
   * @param fieldsMetaData a fields meta data
   */
  public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
    fieldsMetaData_ = fieldsMetaData;
  }

  /**
   * Inserts HTML into an existing document.
   *
   * @param in the stream to read from
   * @param doc the destination for the insertion
   * @param pos the location to begin the insertion
   *
   * @exception IOException on any I/O error
   * @exception BadLocationException if pos represents an invalid
   *   location within the document
   *
   * @see javax.swing.text.html.HTMLEditorKit#read
   *
   */
  public void read(Reader in, Document doc, int pos) throws IOException,
      BadLocationException {
    // The map is emptied first because registerComponent keeps the first component for a key.
    // Otherwise, reading a new document would leave the old components in place and reject the new
    // ones.
    components_.clear();
    super.read(in, doc, pos);

    // This takes the snapshot for reset() from the components registered by then.
    updateInitialState();
  }

  /**
   * Inserts HTML into an existing document.
   *
   * @param in the stream to read from
   * @param doc the destination for the insertion
   * @param pos the location to begin the insertion
   *
   * @exception IOException on any I/O error
   * @exception BadLocationException if pos represents an invalid
   *   location within the document
   *
   * @see javax.swing.text.html.HTMLEditorKit#read
   *
   */
  public void read(InputStream in, Document doc, int pos) throws IOException,
      BadLocationException {
    // The map is emptied and the snapshot taken for the same reasons as in the Reader variant.
    components_.clear();
    super.read(in, doc, pos);

    updateInitialState();
  }

  /**
   * Gets editor component factory associated with this HTML editor kit.
   *
   * @return component factory associated with this HTML editor kit
   */
  protected IHTMLEditorComponentFactory getEditorComponentFactory() {
    // It is created on first use and kept for the life of the kit.
    if (editorComponentFactory_ == null) {
      editorComponentFactory_ = createEditorComponentFactory();
    }

    return editorComponentFactory_;
  }

  /**
   * Gets control component factory associated with this HTML editor kit.
   *
   * @return component factory associated with this HTML editor kit
   */
  protected IHTMLControlComponentFactory getControlComponentFactory() {
    if (controlComponentFactory_ == null) {
      controlComponentFactory_ = createControlComponentFactory();
    }

    return controlComponentFactory_;
  }

  /**
   * Registers new component for the specified field. If a component is
   * already registered for the field, it is kept and an error is logged.
   *
   * @param field - field id
   * @param component - new component
   */
  protected void registerComponent(Object field, Object component) {
    // The first registration wins. Unnamed editors are registered under the null key, so only the
    // first of them is kept.
    if (!components_.containsKey(field)) {
      components_.put(field, component);
    } else {
      GlobalSystem.getLogFacility().error().write("Cannot register component: " + component + " " +
                                                  "for the field: " + field + ". " + components_.get(field) +
                                                  " is already associated to this field.");
    }
  }

  /**
   * Creates popup form action that would display new popup form when the
   * control button would be pressed.
   *
   * @param attrSet - attribute set with associated form source and/or script
   *                  source if any.
   *
   * @return a new popup form action
   */
  protected Action createPopupFormAction(AttributeSet attrSet) {
    Action result = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // These read the values stored below under the same keys: the loaded form text, the loaded
        // script text and the title.
        String form = (String) getValue("form");
        String script = (String) getValue("script");
        String title = (String) getValue("title");

        if (title == null || title.length() == 0) {
          title = (String) getValue(Action.NAME);
        }

        if (form != null) {
          Window parentWindow = getParentWindow();
          HTMLDataEditor editor = new HTMLDataEditor(getFieldsMetaData());

          // The popup starts from this form's current data. Its record replaces this form's record
          // only when the dialog is approved; a cancelled dialog changes nothing.
          editor.setRecord(getRecord());

          VOKCancelContainerDialog dialog = null;

          // The owner is the window of any shown component of this form. When there is none, the
          // dialog has no owner.
          if (parentWindow instanceof Frame) {
            dialog = new VOKCancelContainerDialog((Frame) parentWindow, title, true, editor);
          } else if (parentWindow instanceof Dialog) {
            dialog = new VOKCancelContainerDialog((Dialog) parentWindow, title, true, editor);
          } else {
            dialog = new VOKCancelContainerDialog((Frame) null, title, true, editor);
          }

          // The form is loaded before pack so the dialog is sized to its content.
          if (script != null) {
            editor.setFormSource(form, script);
          } else {
            editor.setFormSource(form);
          }

          dialog.pack();
          dialog.centering();

          if (dialog.showModal() == JOptionPane.OK_OPTION) {
            setRecord(editor.getRecord());
          }

          dialog.dispose();
        }
      }
    };

    // The button label is the trimmed TEXT attribute, or "Popup Form" when absent. It also serves
    // as the dialog title when no non-empty "formtitle" attribute is given.
    Object text = attrSet.getAttribute(HTML.Attribute.TEXT);

    result.putValue(Action.NAME, text != null ? text.toString().trim() : "Popup Form");

    Object formSource = attrSet.getAttribute(POPUP_FORM_SOURCE_KEY);

    // If the form resource is missing or fails to load, the action carries no form and pressing
    // the button does nothing.
    if (formSource != null && formSource.toString().length() > 0) {
      String formSourcePath = formSource.toString();

      try {
        if (ResourceLoader.doesResourceExist(formSourcePath)) {
          String script = null;
          // The resource bytes are decoded with the platform default charset.
          String form = new String(ResourceLoader.load(formSourcePath));

          result.putValue(POPUP_FORM_SOURCE_KEY, form);
          result.putValue(POPUP_FORM_SOURCE_PATH_KEY, formSourcePath);

          Object scriptSource = attrSet.getAttribute(POPUP_FORM_SCRIPT_KEY);
          String scriptSourcePath = "";

          if (scriptSource != null && scriptSource.toString().length() > 0) {
            scriptSourcePath = scriptSource.toString();

            if (ResourceLoader.doesResourceExist(scriptSourcePath)) {
              script = new String(ResourceLoader.load(scriptSourcePath));

              result.putValue(POPUP_FORM_SCRIPT_KEY, script);
            } else {
              GlobalSystem.getLogFacility().error().write("Unable to locate specified script source: " + scriptSource);
            }
          }

          // This key identifies a form+script pair, e.g. "forms/a.html::scripts/a.js", or
          // "forms/a.html::" with no script. A script that was not found still contributes its
          // path. A key already present, whether queued here or passed down as processed, is
          // logged as circular and not queued again; the action is still returned and still opens
          // the form.
          String popupFormKey = formSourcePath + "::" + scriptSourcePath;

          if (!popupFormsToProcess_.containsKey(popupFormKey)) {
            popupFormsToProcess_.put(popupFormKey, result);
          } else {
            GlobalSystem.getLogFacility().warning().write("Circular HTML popup form reference detected for key: " + popupFormKey);
          }

          Object title = attrSet.getAttribute("formtitle");

          if (title != null && title.toString().length() > 0) {
            result.putValue(POPUP_FORM_TITLE_KEY, title.toString());
          }
        } else {
          GlobalSystem.getLogFacility().error().write("Unable to locate specified form: " + formSource);
        }
      } catch (Exception ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }

    return result;
  }

  /**
   * Returns the HTML/Form factory responsible for building components. Creates
   * a new instance of the {@link HTMLViewFactory} class. Derived classes may
   * override this method to insert custom components to the listed
   * above HTML forms.
   *
   * @return ViewFactory object for building editing components
   */
  protected ViewFactory createViewFactory() {
    return new HTMLViewFactory();
  }

  /**
   * Creates editor component factory for this HTML editor kit.
   *
   * @return component factory for this instance of the HTML editor kit
   */
  protected IHTMLEditorComponentFactory createEditorComponentFactory() {
    return new HTMLEditorComponentFactory();
  }

  /**
   * Creates control component factory for this HTML editor kit.
   *
   * @return component factory for this instance of the HTML editor kit
   */
  protected IHTMLControlComponentFactory createControlComponentFactory() {
    return new HTMLControlComponentFactory();
  }

  /**
   * Execute JavaScript given in the source <CODE>script</CODE>.
   * This editor kit is available to the script as the <CODE>document</CODE>
   * variable. Afterwards the initial state of the editor components is updated.
   *
   * @param script source of the script - string or reader
   */
  protected void executeScriptImpl(Object script) {
    try
    {
      // Each call gets a fresh context and top-level scope, so variables from one script do not
      // carry into the next.
      Context scriptContext = Context.enter();
      Scriptable scriptScope = new ImporterTopLevel(scriptContext);

      registerScriptableVariablesInScope(scriptScope);

      // Line numbering starts at 1 and no source name is given, so errors report positions within
      // the script itself.
      if (script instanceof Reader) {
        scriptContext.evaluateReader(scriptScope, (Reader) script, null, 1, null);
      } else {
        scriptContext.evaluateString(scriptScope, script.toString(), null, 1, null);
      }

      Context.exit();
    } catch (Throwable e) {
      // Any Throwable, including one caused by a null script, is logged rather than thrown. The
      // snapshot below is taken either way, so reset() returns to the values the script left.
      GlobalSystem.getLogFacility().error().write(e);
    }

    updateInitialState();
  }

  /**
   * Registers document, log streams and the undefined object in script scope.
   *
   * @param scriptScope - scripting scope to register the variables in
   *
   */
  protected void registerScriptableVariablesInScope(Scriptable scriptScope) {
    // Scripts reach the kit as "document", the log streams as error_out, debug_out, info_out and
    // warning_out, and UNDEFINED_OBJECT under the name "undefined".
    Scriptable error_logger = Context.toObject(GlobalSystem.getLogFacility().error(), scriptScope);

    scriptScope.put("error_out", scriptScope, error_logger);

    Scriptable debug_logger = Context.toObject(GlobalSystem.getLogFacility().debug(), scriptScope);

    scriptScope.put("debug_out", scriptScope, debug_logger);

    Scriptable info_logger = Context.toObject(GlobalSystem.getLogFacility().info(), scriptScope);

    scriptScope.put("info_out", scriptScope, info_logger);

    Scriptable warning_logger = Context.toObject(GlobalSystem.getLogFacility().warning(), scriptScope);

    scriptScope.put("warning_out", scriptScope, warning_logger);
    
    Scriptable document = Context.toObject(this, scriptScope);

    scriptScope.put("document", scriptScope, document);

    Scriptable undefined = Context.toObject(UNDEFINED_OBJECT, scriptScope);

    scriptScope.put("undefined", scriptScope, undefined);
  }

  /**
   * Updates initial state of the editor components.
   */
  protected void updateInitialState() {
    if (initialState_ != null) {
      initialState_.clear();
    } else {
      initialState_ = new HashMap();
    }

    // Editor values and group selections are saved. Buttons and popup-form buttons carry no state
    // and are skipped. The snapshot is replaced each time a form is read or a script runs.
    for (Iterator iterator = components_.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry entry = (Map.Entry) iterator.next();
      Object value = entry.getValue();

      if (value instanceof IComponentEditor) {
        initialState_.put(entry.getKey(),
                          ((IComponentEditor) value).getValue());
      } else if (value instanceof ButtonGroup) {
        initialState_.put(entry.getKey(), new InitialButtonGroupSelection(((ButtonGroup) value).getSelection()));
      }
    }
  }

  /**
   * Process all taged popup forms.
   */
  void processPopupForms() {
    // Keys and actions are copied from the same unmodified HashMap, so both arrays come out in the
    // same iteration order. Keys with null actions are markers handed down by a parent kit; they
    // are passed on to children but not processed.
    String[] popupFormKeysToProcess = (String[]) popupFormsToProcess_.keySet().toArray(new String[popupFormsToProcess_.size()]);
    Action[] popupActions = (Action[]) popupFormsToProcess_.values().toArray(new Action[popupFormsToProcess_.size()]);

    // Each queued popup form is read without a dialog and seeded with this form's current data.
    // Its resulting record is written back, so values set by the popup form or its script reach
    // this form before the user opens it.
    for (int i = 0; i < popupActions.length; ++i) {
      if (popupActions[i] != null) {
        String form = (String) popupActions[i].getValue(POPUP_FORM_SOURCE_KEY);
        String script = (String) popupActions[i].getValue(POPUP_FORM_SCRIPT_KEY);

        if (form != null) {
          HTMLDataEditor editor = new HTMLDataEditor(getFieldsMetaData());

          // The child kit must hold every key known here before its form is read. When the child's
          // createPopupFormAction meets the same form+script pair again, it finds the key present
          // and logs a circular-reference warning instead of queuing the pair, which stops endless
          // nesting.
          editor.getEditorKit().addProcessedPopupFormKeys(popupFormKeysToProcess);
          editor.setRecord(getRecord());

          if (script != null) {
            editor.setFormSource(form, script);
          } else {
            editor.setFormSource(form);
          }

          setRecord(editor.getRecord());
        }
      }
    }

    // This also clears the markers inherited from a parent, so calling it again processes nothing
    // until new forms are queued.
    popupFormsToProcess_.clear();
  }

  void addProcessedPopupFormKeys(String[] processedFormKeys) {
    for (int i = 0; i < processedFormKeys.length; ++i) {
      popupFormsToProcess_.put(processedFormKeys[i], null);
    }
  }

  /**
   * Discovers parent window to use as an owner for
   * popup forms.
   *
   * @return if components associated with this HTML data editor are visible
   *         then function would return parent's window reference, otherwise
   *         null would be returned.
   */
  private Window getParentWindow() {
    Window result = null;

    // Only registered values that are Components are checked. HashMap order is unspecified, so
    // whichever one first yields a window ancestor is used. The result is null when none is shown
    // in a window.
    for (Iterator components = components_.values().iterator(); components.hasNext();) {
      Object comp = components.next();

      if (!(comp instanceof Component)) {
        continue;
      }

      result = SwingUtilities.getWindowAncestor((Component) comp);

      if (result != null) {
        break;
      }
    }

    return result;
  }
  
  private final static String SUBMIT_INPUT_TYPE = "submit";
  private final static String RESET_INPUT_TYPE = "reset";
  private final static String FILE_INPUT_TYPE = "file";
  private final static String POPUP_FORM_SOURCE_PATH_KEY = "formPath";
  private final static String POPUP_FORM_SOURCE_KEY = "form";
  private final static String POPUP_FORM_SCRIPT_KEY = "script";
  private final static String POPUP_FORM_TITLE_KEY = "title";

  private final static Dimension EMPTY_DIMENSION = new Dimension(0,0);
  /**
   * A class to represent initial <CODE>ButtonGroup</CODE> selection.
   */
  private static class InitialButtonGroupSelection {
    InitialButtonGroupSelection(ButtonModel selection) {
      selection_ = selection;
    }

    ButtonModel getSelection() {
      return selection_;
    }

    private ButtonModel selection_;
  }

  /**
   * A view factory that creates views for the supported form fields and
   * custom components and passes all other elements to the default factory.
   */
  protected class HTMLViewFactory extends javax.swing.text.html.HTMLEditorKit.HTMLFactory {
    /**
     * HTML View to use for rendering for any unsupported html type.
     * Usually such views are not visible.
     */
    protected class EmptyView extends javax.swing.text.ComponentView {
      /**
       * Creates the component view.
       *
       * @param e the parent element of the view
       */
      public EmptyView(Element e) {
        super(e);
      }

      /**
       * Creates a new empty panel component.
       * @return a new empty panel instance
       */
      protected Component createComponent() {
        // Zero preferred, minimum and maximum sizes make the element take no space in the layout.
        return new JPanel() {
          /**
           * <p>Retrieve preferred dimension.</p>
           *
           * @return preferred dimension
           */
          public Dimension getPreferredSize() {
            return EMPTY_DIMENSION;
          }

          /**
           * <p>Retrieve minimal dimension.</p>
           *
           * @return minimal dimension
           */
          public Dimension getMinimumSize() {
            return EMPTY_DIMENSION;
          }

          /**
           * <p>Retrieve maximum dimension.</p>
           *
           * @return maximum dimension
           */
          public Dimension getMaximumSize() {
            return EMPTY_DIMENSION;
          }
        };
      }
    }

    /**
     * HTML View for fields edited by editor components created by the
     * editor component factory.
     */
    protected class EditorComponentView extends javax.swing.text.ComponentView {
      /**
       * Creates the component view.
       *
       * @param e the parent element of the view
       */
      public EditorComponentView(Element e) {
        super(e);
      }

      /**
       * Creates the display component.
       * The component will also register new editor component with associated field via method
       * {@link HTMLEditorKit#registerComponent HTMLEditorKit.registerComponent}.
       *
       * @see IHTMLEditorComponentFactory#createEditorComponent
       */
      protected Component createComponent() {
        Component component = null;

        String name = (String) getElement().getAttributes().getAttribute(HTML.Attribute.NAME);
        // A missing field shows up as UNDEFINED_OBJECT, which the factory receives as null.
        // Unnamed elements get neither meta data nor a value.
        Object value = name != null ? getFieldValue(name) : null;

        IComponentEditor editor = getEditorComponentFactory().createEditorComponent(getElement(),
                                                                                    name != null ? getFieldMetaData(name) : null,
                                                                                    value != UNDEFINED_OBJECT ? value : null);

        if (editor != null) {
          registerComponent(name, editor);

          component = editor.getEditorComponent();
        } else {
          GlobalSystem.getLogFacility().error().write("Cannot create html form view component for field with name: '" + name + "'.");

          // On failure a blank panel stands in so the view still has a component; nothing is
          // registered.
          component = new JPanel();
        }

        return component;
      }
    }

    /**
     * HTML View showing a button that opens a popup form.
     */
    protected class PopupFormControlComponentView extends javax.swing.text.ComponentView {
      /**
       * Creates the component view.
       *
       * @param e the parent element of the view
       */
      public PopupFormControlComponentView(Element e) {
        super(e);
      }

      /**
       * Creates a button with a popup form action. If the element has a name,
       * the button is registered for it via method
       * {@link HTMLEditorKit#registerComponent HTMLEditorKit.registerComponent}.
       *
       * @see HTMLEditorKit#createPopupFormAction
       */
      protected Component createComponent() {
        // Each call creates a new popup action, which queues its form when loaded. The button is
        // registered only when the element is named.
        JButton button = new JButton(createPopupFormAction(getElement().getAttributes()));
        AttributeSet attrSet = getElement().getAttributes();

        String name = (String) attrSet.getAttribute(HTML.Attribute.NAME);

        if (name != null) {
          registerComponent(name, button);
        }

        return button;
      }
    }

    /**
     * HTML View for control components created by the control component
     * factory.
     */
    protected class ControlComponentView extends javax.swing.text.ComponentView {
      /**
       * Creates the component view.
       *
       * @param e the parent element of the view
       */
      public ControlComponentView(Element e) {
        super(e);
      }

      /**
       * Creates the display component.
       * This could be a control component like checkbox or radio button.
       *
       * @see IHTMLControlComponentFactory#createControlComponent
       */
      protected Component createComponent() {
        // Unnamed controls are shown but never registered, so no field lookup can reach them.
        Component comp = getControlComponentFactory().createControlComponent(getElement());

        if (comp != null) {
          AttributeSet attrSet = getElement().getAttributes();

          String name = (String) attrSet.getAttribute(HTML.Attribute.NAME);

          if (name != null) {
            String type = (String) attrSet.getAttribute(HTML.Attribute.TYPE);

            if (type.equals("radio") && comp instanceof AbstractButton) {
              // Swing's HTML reader stores a ToggleButtonModel for each radio input, and that
              // model may already point to a group. Adding the button to another ButtonGroup
              // replaces the model's group reference, so the button is first taken out of the old
              // group, which would otherwise still hold it as a member.
              Object model = attrSet.getAttribute(StyleConstants.ModelAttribute);

              ButtonGroup bg = ((JToggleButton.ToggleButtonModel) model).getGroup();

              if (bg != null) {
                bg.remove((AbstractButton) comp);
              }

              // The group is registered under the bare field name and each radio button under
              // "name>value". A field "color" with values "red" and "blue" yields the keys
              // "color", "color>red" and "color>blue". The first radio with a given name creates
              // the group, and later ones join it.
              Object buttonGroup = HTMLEditorKit.this.getComponent(name);

              if (buttonGroup == UNDEFINED_OBJECT) {
                buttonGroup = new ButtonGroup();

                registerComponent(name, buttonGroup);

                ((ButtonGroup) buttonGroup).add((AbstractButton) comp);
              } else if (buttonGroup instanceof ButtonGroup) {
                ((ButtonGroup) buttonGroup).add((AbstractButton) comp);
              } else {
                // If the name is already taken by something other than a ButtonGroup, the button
                // stays ungrouped but is still registered under its composed key.
                GlobalSystem.getLogFacility().error().write("Component with name: '" + name + "' is not instance of ButtonGroup.");
              }

              String value = (String) attrSet.getAttribute(HTML.Attribute.VALUE);

              // A missing VALUE attribute gives a key ending in ">null".
              name = name + ">" + value;
            }

            registerComponent(name, comp);
          }
        }

        return comp;
      }
    }

    /**
     * Returns a view for the specified element. Unsupported form fields and
     * frames are rendered with an {@link EmptyView}; other elements are created
     * by the {@link javax.swing.text.html.HTMLEditorKit HTMLEditorKit} base factory.<BR>
     * The BORDER attribute of tables is removed and a warning about its removal is
     * written to the warning stream.
     *
     * @param e - the element to create a view for
     * @return the HTML View for the element
     *
     * @see EmptyView
     */
    public View create(Element e) {
      AttributeSet attrSet = e.getAttributes();
      Object nameAttr = attrSet.getAttribute(StyleConstants.NameAttribute);
      View view = null;

      if (nameAttr instanceof HTML.Tag) {
        if (nameAttr == HTML.Tag.SELECT
            || nameAttr == HTML.Tag.INPUT
            || nameAttr == HTML.Tag.TEXTAREA)
        {
          String type = (String) attrSet.getAttribute(HTML.Attribute.TYPE);

          if (nameAttr == HTML.Tag.INPUT) {
            if (type.equals("radio") || type.equals("button")) {
              view = new ControlComponentView(e);

              String name = (String) attrSet.getAttribute(HTML.Attribute.NAME);

              // Radio and plain button inputs are control components. Neither field meta data nor
              // record values apply to them, so a name found in either only yields a warning.
              if (fieldsMetaData_ != null && fieldsMetaData_.fieldExists(name)) {
                GlobalSystem.getLogFacility().warning().write("Ignore field meta data for the html forms' control component with name: " + name);
              }

              if (record_ != null && record_.containsKey(name)) {
                GlobalSystem.getLogFacility().warning().write("Ignore model data for the html forms' control component with name: " + name);
              }
            } else if (type.equals(SUBMIT_INPUT_TYPE) || type.equals(RESET_INPUT_TYPE)) {
              view = new EmptyView(e);

              // The constants are capitalized for the message, e.g. "submit" becomes "Submit".
              GlobalSystem.getLogFacility().warning().write("Neither '" + SUBMIT_INPUT_TYPE.substring(0, 1).toUpperCase() + SUBMIT_INPUT_TYPE.substring(1).toLowerCase() + "' nor '" +
                                                RESET_INPUT_TYPE.substring(0, 1).toUpperCase() + RESET_INPUT_TYPE.substring(1).toLowerCase() + "' input types are supported by html forms.");
            } else if (type.equals(FILE_INPUT_TYPE)) {
              view = new EmptyView(e);

              GlobalSystem.getLogFacility().warning().write("'" + FILE_INPUT_TYPE.substring(0, 1).toUpperCase() + FILE_INPUT_TYPE.substring(1).toLowerCase() + "' input type not supported by html forms.");
            } else {
              // Every other INPUT type, checkbox included, is an editor field, as are SELECT and
              // TEXTAREA.
              view = new EditorComponentView(e);
            }
          } else {
            view = new EditorComponentView(e);
          }
        }
        else if (nameAttr == HTML.Tag.OBJECT) {
          Object codetype = attrSet.getAttribute(HTML.Attribute.CODETYPE);

          // OBJECT elements without codetype "CustomControl" are left to the default factory.
          if ("CustomControl".equals(codetype)) {
            Object type = attrSet.getAttribute(HTML.Attribute.TYPE);

            if ("popupform".equals(type)) {
              view = new PopupFormControlComponentView(e);
            } else if ("historycombo".equals(type)) {
              view = new EditorComponentView(e);
            } else {
              if (type == null || type.toString().length() == 0) {
                GlobalSystem.getLogFacility().error().write("Custom component type isn't specified.");
              } else {
                try {
                  // The class is loaded only to choose the view kind; the interface it implements
                  // decides between a control view and an editor view. A missing class, an empty
                  // TYPE or any other class falls back to an EmptyView.
                  Class implementor = Class.forName(type.toString());

                  if (IHTMLCustomControlComponent.class.isAssignableFrom(implementor)) {
                    view = new ControlComponentView(e);
                  } else if (IHTMLCustomEditorComponent.class.isAssignableFrom(implementor)) {
                    view = new EditorComponentView(e);
                  } else {
                    GlobalSystem.getLogFacility().error().write("Custom components should be instances of " + IHTMLCustomControlComponent.class.getName() +
                        " or " + IHTMLCustomEditorComponent.class.getName() + " class.");
                  }
                } catch (ClassNotFoundException ex) {
                  GlobalSystem.getLogFacility().error().write("Custom component class '" + type.toString() + "' not found.");
                }
              }
            }

            if (view == null) {
              view = new EmptyView(e);
            }
          }
        } else if (nameAttr == HTML.Tag.FRAME || nameAttr == HTML.Tag.FRAMESET) {
          // Frames and framesets take no space and show nothing.
          view = new EmptyView(e);

          GlobalSystem.getLogFacility().warning().write("Frames and framesets are not supported in html forms.");
        } else if (nameAttr == HTML.Tag.TABLE) {
          Object borderWidth = attrSet.getAttribute(HTML.Attribute.BORDER);

          if (borderWidth != null) {
            GlobalSystem.getLogFacility().warning().write("Table border is not supported in html forms.");

            // The BORDER attribute is removed from the element's own attributes before the default
            // factory builds the table view, so the table is drawn without a border. If the set is
            // not mutable, only the warning is written.
            if (attrSet instanceof MutableAttributeSet) {
              ((MutableAttributeSet) attrSet).removeAttribute(HTML.Attribute.BORDER);
            }
          }
        }
      }

      if (view == null) {
        view = super.create(e);
      }

      return view;
    }
  }

  /**
   * Keys are field names, "name>value" for radio buttons and null for unnamed editors. Values are
   * editors, ButtonGroups, popup buttons or control components.
   */
  private HashMap components_ = new HashMap();
  /**
   * Keys are "formPath::scriptPath". A null value marks a key already handled by a parent form.
   */
  private HashMap popupFormsToProcess_ = new HashMap();
  /**
   * This is null when no record has been set.
   */
  private HashMap record_;
  /**
   * This is null until the first snapshot; reset() does nothing before then.
   */
  private HashMap initialState_;
  private IFieldsMetaData fieldsMetaData_;
  private ViewFactory viewFactory_;
  private IHTMLEditorComponentFactory editorComponentFactory_;
  private IHTMLControlComponentFactory controlComponentFactory_;
}
