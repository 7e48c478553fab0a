package com.zalrizo.view.html.form;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.view.dataedit.EditorEvent;
import com.zalrizo.view.dataedit.IEditorModel;
import com.zalrizo.view.dataedit.record.IRecordEditor;
import com.zalrizo.view.dataedit.record.IRecordEditorModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.w3c.tidy.Tidy;

/**
 * Simple class that displays HTML form and fills its controls with data from the given
 * IRecord object.
 */
public class HTMLDataEditor extends JPanel implements IRecordEditor {

    private static final long serialVersionUID = 1L;

    /**
     * Value returned by getIdentifier().
     */
    public static final String HTML_EDITOR_IDENTIFIER = "HTMLDataEditor";

    /* Define different view modes ********************************************/

    /**
     * Form will have scrollable view (both horizontal and vertical scrolling enabled if needed).
     * Form itself occupies view without resizing.
     */
    public static final int SCROLLABLE_VIEW_MODE = 0;

    /**
     * Form will be resized to track the viewport size. No scrolling is available
     * using this mode.
     */
    public static final int RESIZABLE_VIEW_MODE  = 1;

    /**
     * Form keeps its own size; scroll bars are not shown.
     */
    public static final int FIXED_VIEW_MODE      = 2;

    /**
     * Default view mode is scrollable one.
     */
    public static final int DEFAULT_VIEW_MODE    = SCROLLABLE_VIEW_MODE;


    /**
     * Loaded when the form source is null or blank.
     */
    private static final String EMPTY_FORM = "<html><body> </body></html>";
    private static final String PAGE_PROPERTY = "page";

    public HTMLDataEditor() {
        this(null, null);
    }

    public HTMLDataEditor(IRecordEditorModel model) {
        this(model, null);
    }

    public HTMLDataEditor(IFieldsMetaData fieldsMetaData) {
        this(null, fieldsMetaData);
    }

    public HTMLDataEditor(IRecordEditorModel model, IFieldsMetaData fieldsMetaData) {
        // prepare() must run first, because the setters below call refresh(), and that uses
        // editorKit. Each refresh does nothing until a form source is set.
        prepare();
        setFieldsMetaData(fieldsMetaData);
        setEditorModel(model);
    }

    public Object getIdentifier() {
        return HTML_EDITOR_IDENTIFIER;
    }

    /**
     * Returns record data is editing.
     *
     * @return data record.
     */
    public IRecord getRecord() {
        // Reads the record from the kit, which holds the current form values, rather than the
        // cached field.
        return editorKit != null ? editorKit.getRecord() : null;
    }

    /**
     * Sets data record to display. This method will force the component to update
     * display of all form fields.
     *
     * @param record   data record.
     */
    public void setRecord(IRecord record) {
        this.record = record;
        updateForm(true);
    }

    /**
     * Returns model of the component.
     *
     * @return editor model or null.
     */
    public IEditorModel getEditorModel() {
        return editorModel;
    }

    /**
     * Passing a state to all editors on a form.
     *
     * @param state boolean FLAG to pass.
     */
    public void setEnabled(boolean state) {
        super.setEnabled(state);
        // Uses the metadata held by the kit, which loadForm() sets, and toggles only editors that
        // are AWT components.
        IFieldsMetaData fieldsMetaData = editorKit.getFieldsMetaData();
        if (fieldsMetaData != null) {
            IFieldMetaData[] fieldMetaDatas = fieldsMetaData.getAllFieldMetaDatas();
            for (int i = 0; i < fieldMetaDatas.length; i++) {
                Object key = fieldMetaDatas[i].getIdentifier();
                Object editor = editorKit.getEditorComponent(key);
                if (editor instanceof Component) {
                    ((Component)editor).setEnabled(state);
                }
            }
        }
    }

    /**
     * Sets data model for this editor. The model must be an IRecordEditorModel.
     * NOTE: after setting data model the form is reloaded.
     *
     * @param model   editor model for this component.
     */
    public void setEditorModel(IEditorModel model) {
        // The old model is detached first so it stops sending events to this editor.
        if (editorModel != null) {
            editorModel.removeListener(this);
            editorModel = null;
        }

        if (model != null) {
            if (!(model instanceof IRecordEditorModel)) {
                throw new IllegalArgumentException("Editor model should be an instance of " + IRecordEditorModel.class);
            }

            editorModel = (IRecordEditorModel)model;
            // The record is taken from the model, and the refresh below reparses the form with it.
            record = editorModel.getRecord(); // cache interesting data for speed
            editorModel.addListener(this);
        }
        refresh();
    }

    /**
     * Returns awt component that provides editor control.
     *
     * @return editor component (acutally it is JPanel object).
     */
    public Component getEditorComponent() {
        return this;
    }

    /**
     * This method fires changes from editor to model. It will use current record
     * to set data into data model.
     */
    public void copyDataToModel() {
        // Without a model or kit there is nowhere to copy to, so this call does nothing.
        if ((editorModel == null) || (editorKit == null)) {
            return;
        }
        // editorModel.setRecord() can call dataChanged() back on this thread. The monitor is
        // reentrant, so that nested call sees the flag set and skips reloading the record the
        // editor just sent.
        synchronized (copyInProgress) {
            copyInProgress.setValue(true);
            editorModel.setRecord(getRecord());
            copyInProgress.setValue(false);
        }
    }

    /**
     * This metod is caled when data in view model chages.
     *
     * @param event  data change event describes what happend with the data model.
     */
    public void dataChanged(EditorEvent event) {
        synchronized (copyInProgress) {
            // Only changes that come from elsewhere refresh the form. The echo of our own
            // copyDataToModel() is ignored here.
            if (!copyInProgress.getValue()) {
                record = editorModel.getRecord();// cache interesting data for speed
                updateForm(true);
            }
        }
    }

    /**
     * Resets all fields of the IRecord controls
     * to their default values
     */
    public void clear() {
        editorKit.clear();
    }

    /**
     * Resets all fields of the IRecord controls
     * to their values in the IRecord
     */
    public void reset() {
        editorKit.reset();
    }

    /**
     * Return fields meta data for this editor.
     *
     * @return fields meta data or null.
     */
    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }

    /**
     * Updates fields meta data object.
     * This action forces form content update.
     *
     * @param fieldsMetaData   fields meta data to use by editor.
     */
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
        refresh();
    }

    /**
     * Returns IHTMLForm object associated with this editor.
     *
     * @return IHTMLForm object.
     */
    public IHTMLForm getForm() {
        return editorKit;
    }

    /**
     * Loads form code given as a string into the editor. An empty or null
     * string loads an empty form.
     *
     * @param formSource   form code.
     */
    public void setFormSource(String formSource) {
        setFormSource(formSource, null);
    }

    /**
     * Loads form code read from the given stream into the editor.
     *
     * @param formSource   stream that contains form code.
     */
    public void setFormSource(InputStream formSource) {
        setFormSource(formSource, null);
    }

    /**
     * This method allows to set plain HTML form with separately supplied JavaScript
     * code.
     *
     * @param formSource   source with plain HTML form (without JavaScript part).
     * @param scriptSource   source with JavaScript part.
     */
    public void setFormSource(String formSource, String scriptSource) {
        loadForm(formSource, scriptSource);
    }

    /**
     * This method allows to set plain HTML form with separately supplied JavaScript
     * code.
     *
     * @param formSource   stream with plain HTML form (without JavaScript part).
     * @param scriptSource   stream with JavaScript part.
     */
    public void setFormSource(InputStream formSource, InputStream scriptSource) {
        loadForm(formSource, scriptSource);
    }

    /**
     * Returns form source object.
     *
     * @return form source.
     */
    public Object getFormSource() {
        return formSource;
    }

    /**
     * Returns JavaScript part of the created form.
     *
     * @return JavaScript source.
     */
    public Object getScriptSource() {
        return scriptSource;
    }

    /**
     * Returns current visualization mode
     * @return view mode.
     *
     * @see #setViewMode
     */
    public int getViewMode() {
        return viewMode;
    }

    /**
     * This methods sets special view mode for this component. See constants declared
     * in the class as a mode specifiers.
     *
     * @param viewMode   view mode.
     *
     * @see #RESIZABLE_VIEW_MODE
     * @see #SCROLLABLE_VIEW_MODE
     * @see #FIXED_VIEW_MODE
     */
    public void setViewMode(int viewMode) {
        // The value is validated before the equality check, so an invalid mode is rejected even
        // when it equals the current one.
        if ((viewMode != RESIZABLE_VIEW_MODE) && (viewMode != SCROLLABLE_VIEW_MODE) && (viewMode != FIXED_VIEW_MODE)) {
            throw new IllegalArgumentException("Invalid view mode value: " + viewMode);
        }
        if (viewMode == this.viewMode) {
            return;
        }
        this.viewMode = viewMode;
        switch (this.viewMode) {
            case SCROLLABLE_VIEW_MODE:
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                break;

            case RESIZABLE_VIEW_MODE:
            // Both modes hide scroll bars. They differ only in whether EditorPane tracks the
            // viewport size.
            case FIXED_VIEW_MODE:
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                break;
        }
    }

    @Override
    public void addNotify() {
        // The scroll pane is a child only while this panel is displayable. removeNotify() takes it
        // out again.
        add(scrollPane, BorderLayout.CENTER);
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        remove(scrollPane);
        super.removeNotify();
    }

    /**
     * This method prepares UI for this control. It creates scrollpane with
     * editor pane view and form editor kit for this view.
     */
    protected void prepare() {
        setLayout(new BorderLayout());

        editorPane = createEditorPane();
        // The pane itself stays disabled. Form controls are enabled separately through
        // setEnabled().
        editorPane.setEnabled(false);
        editorPane.setBackground(SystemColor.control);
        editorKit = createEditorKit();
        editorPane.setEditorKit(editorKit);

        scrollPane = createEditorScrollPane();
        scrollPane.setBorder(null);
        scrollPane.setViewportView(editorPane);

        setViewMode(DEFAULT_VIEW_MODE);
    }

    /**
     * Creates editor kit for this view component. Subclasses can create new
     * kit class for this view.
     *
     * @return new editor kit.
     */
    protected HTMLEditorKit createEditorKit() {
        return new HTMLEditorKit();
    }

    /**
     * Creates editor pane for this view. Subclasses can create new pane type
     * here.
     *
     * @return new editor pane.
     */
    protected JEditorPane createEditorPane() {
        return new EditorPane();
    }

    /**
     * Creates scroll pane for this view.
     *
     * @return new scroll pane.
     */
    protected JScrollPane createEditorScrollPane() {
        return new JScrollPane();
    }

    /**
     * Creates HTML tidy instance used to correct HTML source if necessary.
     *
     * @return tidy instance.
     */
    protected Tidy createFormCorrector() {
        // Quiet mode, no tidy mark and an omitted doctype keep the output limited to the form
        // markup. Tidy's diagnostics go to DISCARD_WRITER.
        Tidy formCleaner = new Tidy();
        formCleaner.setQuiet(true);
        formCleaner.setTidyMark(false);
        formCleaner.setDocType("omit");
        formCleaner.setErrout(DISCARD_WRITER);

        return formCleaner;
    }

    /**
     * Returns editor kit used by this class.
     *
     * @return editor kit associated with this component.
     */
    HTMLEditorKit getEditorKit() {
        return editorKit;
    }

    /**
     * Protected editor pane class. It will use view mode to determine how to behave
     */
    protected class EditorPane extends JEditorPane {
		private static final long serialVersionUID = 1L;

		/**
		 * Takes the size straight from the UI delegate, bypassing the viewport-tracking adjustment
		 * of JEditorPane.
		 */
		public Dimension getPreferredSize() {
            if (getUI() != null) {
            	return getUI().getPreferredSize(this);
            }
            return super.getPreferredSize();
        }

        /**
         * SCROLLABLE_VIEW_MODE falls through to false, so the pane keeps its preferred width and
         * scroll bars can appear.
         */
        public boolean getScrollableTracksViewportWidth() {
            switch (getViewMode()) {
                case FIXED_VIEW_MODE:
                    return false;
                case RESIZABLE_VIEW_MODE:
                    return true;
            }
            return false;
        }

        public boolean getScrollableTracksViewportHeight() {
        	switch (getViewMode()) {
            case FIXED_VIEW_MODE:
            	return false;
            case RESIZABLE_VIEW_MODE:
            	return true;
        }
        return false;
        }

        // automatic scrolling is suppressed
        public void scrollRectToVisible(Rectangle targetRect) {
        }
    }

    private class FormLoader implements Runnable {

        private Document document;
        private InputStream stream;

        FormLoader(Document document, InputStream stream) {
            this.stream = stream;
            this.document = document;
        }

        public void run() {
            try {
                parseForm(stream, document);
                // The script runs only after the form document has been parsed, and popup forms
                // are handled after both.
                if (scriptSource != null) {
                    if (scriptSource instanceof InputStream) {
                        // A script stream is decoded with the platform default charset.
                        editorKit.executeScript(new InputStreamReader((InputStream)scriptSource));
                    } else if (scriptSource instanceof String) {
                        editorKit.executeScript((String)scriptSource);
                    }
                }
                editorKit.processPopupForms();
            } catch (IOException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            } finally {
                // Fires even when loading failed. Since old and new values are both null,
                // PropertyChangeSupport does not treat them as equal, and the event always goes
                // out.
                firePropertyChange(PAGE_PROPERTY, null, null);
            }
        }

    }

    /**
     * This method refreshes state of the component. It acts as updateForm()
     * but doesn't accepts any parameters and reloads form. This method will
     * reload and refresh content of each control. If there is contents in this
     * controls it can be lost.
     */
    private void refresh() {
        updateForm(false);
    }

    /**
     * This method updates content of the form with data from data record. If
     * reloadForm is true only the record is passed to the form; otherwise the
     * original form code is reloaded and parsed by the component.
     *
     * @param reloadForm   true to update only the record.
     */
    private void updateForm(boolean reloadForm) {
        if (formSource != null) {
            // A true value only passes the cached record to the kit. A false value clears the
            // panel, keeping its scroll pane while displayable, and reparses the form and script
            // sources.
            if (reloadForm) {
                editorKit.setRecord(record); // update only record...
            } else {
                removeAll();
                // while displayable the scroll pane goes back at once, as addNotify() would add it
                if (isDisplayable()) {
                    add(scrollPane, BorderLayout.CENTER);
                    revalidate();
                }
                // reset streams if possible - this will restore position to the beginning
                // in that way we will be able to reinitialize all form elements
                if ((formSource instanceof InputStream) && ((InputStream)formSource).markSupported()) {
                    try {
                        ((InputStream)formSource).reset();
                    } catch (IOException ex) {
                        throw new IllegalStateException("Form reloading not allowed with given form input stream.");
                    }
                }
                if ((scriptSource instanceof InputStream) && ((InputStream)scriptSource).markSupported()) {
                    try {
                        ((InputStream)scriptSource).reset();
                    } catch (IOException ex) {
                        throw new IllegalStateException("Script reloading not allowed with given script input stream.");
                    }
                }
                // reload form sources now...
                loadForm(formSource, scriptSource);
            }
        }
    }

    private void parseForm(InputStream formStream, Document doc) throws IOException {
        // The document is installed in the pane before its content is read into it.
        editorPane.setDocument(doc);
        try {
            Tidy formCleaner = createFormCorrector();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Tidy normalizes the HTML before the kit reads it. Any failure during cleanup or
            // reading is logged, not thrown, which leaves the document empty or partly filled.
            formCleaner.parse(formStream, bos);
            editorKit.read(new StringReader(bos.toString()), doc, 0);
        } catch (Throwable ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    private void loadForm(Object form, Object script) {
        // Streams are kept as given and are not checked for empty content. Only null or blank
        // strings are replaced by EMPTY_FORM, so "   " loads an empty body.
        if (form instanceof InputStream) {
            // nothing to do here
        } else if ((form == null) || (form.toString().trim().length() == 0)) {
            form = EMPTY_FORM;
        }

        formSource = form;
        scriptSource = script;

        // create document for our kit and update default editor kit fields (fields meta data, current record etc.)
        Document doc = editorKit.createDefaultDocument();
        editorKit.setFieldsMetaData(fieldsMetaData);
        editorKit.setRecord(record);

        // now parse the form...
        Runnable initializator = new FormLoader(doc, (formSource instanceof InputStream) ? (InputStream)form : new ByteArrayInputStream(((String)form).getBytes()));
        // On the event dispatch thread the form is parsed at once. From any other thread parsing
        // is queued, so the form is not loaded yet when this method returns. Listen for
        // PAGE_PROPERTY to know when it is.
        if (SwingUtilities.isEventDispatchThread()) {
            initializator.run();
        } else {
            SwingUtilities.invokeLater(initializator);
        }

    }

    /**
     * Drops every byte written to it. It is shared by all form correctors.
     */
    private static PrintWriter DISCARD_WRITER = new PrintWriter(new OutputStream() {
        public void write(int b) throws IOException {
        }
        public void write(byte[] bytes) throws IOException {
        }
        public void write(byte[] bytes, int offset, int len) throws IOException {
        }
        public void flush() throws IOException {
        }
        public void close() throws IOException {
        }
    });


    private JScrollPane scrollPane;
    private JEditorPane editorPane;
    private HTMLEditorKit editorKit;
    private Object scriptSource;
    private Object formSource;
    private IRecord record;
    private IRecordEditorModel editorModel;
    private IFieldsMetaData fieldsMetaData;
    /**
     * Starts outside the valid modes so that the setViewMode(DEFAULT_VIEW_MODE) call in prepare()
     * passes the equality check and applies the scroll bar policies. Field initializers run before
     * the constructor body, so this value is in place when prepare() runs.
     */
    private int viewMode = -1;
    /**
     * Serves both as the lock and as the flag shared by copyDataToModel() and dataChanged(). Both
     * methods synchronize on this one instance.
     */
    private MutableBoolean copyInProgress = new MutableBoolean(false);

}
