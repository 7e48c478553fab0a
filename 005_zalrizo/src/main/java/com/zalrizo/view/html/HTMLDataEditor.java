package com.zalrizo.view.html;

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
 * Implementation of IRecordEditor interface that
 * handles html forms.
 * Using this class you can use html forms as data
 * editing forms.
 * The required information you specify using it's properties.
 * <p>
 * Required properties that must be set before use is follows:
 * <ul>
 * <li>formSource - reference to, if {@link InputStream} html form source
 * for this data editor.
 * The editor allows use of {@link String} and {@link InputStream}
 * Some restrictions apply for not setup repeating viewing using input stream.
 */
public class HTMLDataEditor extends JPanel implements IRecordEditor {

  /** constant for scrollable view mode */
  public static final int SCROLLABLE_VIEW_MODE = 0;

  /** constant for resizable view mode */
  public static final int RESIZABLE_VIEW_MODE = 1;

  /** constant for fixed view mode */
  public static final int FIXED_VIEW_MODE = 2;

  /** default value for view mode */
  public static final int DEFAULT_VIEW_MODE = SCROLLABLE_VIEW_MODE;

  /** delegate editor pane extension */
  protected class EditorPane extends JEditorPane {

    /** {@inheritDoc} */
    public boolean getScrollableTracksViewportWidth() {
      // In resizable mode the pane follows both the viewport width and height, so content reflows
      // to fit. The other modes keep the preferred size and rely on scroll bars or clipping.
      return getViewMode() == RESIZABLE_VIEW_MODE;
    }

    /** {@inheritDoc} */
    public boolean getScrollableTracksViewportHeight() {
      return getViewMode() == RESIZABLE_VIEW_MODE;
    }

    /** {@inheritDoc} */
    public Dimension getPreferredSize() {
      // use the preferred size computed by the UI delegate when available
      if (getUI() != null) {
        return getUI().getPreferredSize(this);
      }
      return super.getPreferredSize();
    }

    /** {@inheritDoc} */
    public void scrollRectToVisible(Rectangle aRect) {
      // scrolling disabled
    }
  }


  /** value used as {@link IRecordEditor#getIdentifier()} */
  public static final String HTML_EDITOR_IDENTIFIER = "HTMLDataEditor";

  /** name constant of "page" property */
  private static final String PAGE_PROPERTY_NAME = "page";

  /** sample empty html form */
  private static final String EMPTY_HTML_FORM = "<html><body> </body></html>";


  /**
   * Creates default instance of HTML editor.
   */
  public HTMLDataEditor() {
    this(null, null);
  }

  /**
   * Creates default instance of HTML editor.
   * @param editorModel editor model that contain data for editing.
   */
  public HTMLDataEditor(IRecordEditorModel editorModel) {
    this(editorModel, null);
  }

  /**
   * Creates default instance of editor.
   * @param fieldsMetaData fields descriptions
   */
  public HTMLDataEditor(IFieldsMetaData fieldsMetaData) {
    this(null, fieldsMetaData);
  }


  /**
   * Creates instance of HTML editor.
   * @param editorModel editor model that contain data for editing.
   * @param fieldsMetaData fields descriptions
   */
  public HTMLDataEditor(IRecordEditorModel editorModel, IFieldsMetaData fieldsMetaData) {
    // prepare must run first because it creates the kit, pane and scroll pane that later calls
    // use. With no form source set yet, both setters below only store their values.
    prepare();
    setFieldsMetaData(fieldsMetaData);
    setEditorModel(editorModel);
  }

  /** {@inheritDoc} */
  public Object getIdentifier() {
    return HTML_EDITOR_IDENTIFIER;
  }

  /** {@inheritDoc} */
  public IRecord getRecord() {
    if (editorKit_ != null) {
      return editorKit_.getRecord();
    } else {
      return null;
    }
  }

  /** {@inheritDoc} */
  public void setRecord(IRecord record) {
    // While no form source is set, the record is only stored; setFormSourceImpl passes it to the
    // kit once a form is loaded.
    editorRecord_ = record;
    reloadForm( true );
  }

  /** {@inheritDoc} */
  public IEditorModel getEditorModel() {
    return editorModel_;
  }

  /**
   * {@inheritDoc}
   */
  public void setEnabled(boolean value) {
    super.setEnabled(value);
    final IFieldsMetaData metaData = editorKit_.getFieldsMetaData();
    if (metaData != null) {
      IFieldMetaData[] metaDatas = metaData.getAllFieldMetaDatas();
      Object o;
      for (int i = 0; i < metaDatas.length; i++) {
        o = editorKit_.getEditorComponent(metaDatas[i].getIdentifier());
        if (o instanceof Component) {
          ((Component) o).setEnabled(value);
        }
      }
    }
  }

  /** {@inheritDoc} */
  public void setEditorModel(IEditorModel editorModel) {

    // if editorModel already set
    if (editorModel_ != null) {
      // The old model is detached first, so the editor never listens to two models. If the new
      // model has the wrong type, the editor is left with no model at all.
      editorModel_.removeListener(this);
      editorModel_ = null;
    }

    // if new model specified
    if (editorModel != null) {
      // check type
      if (!(editorModel instanceof IRecordEditorModel)) {
        throw new IllegalArgumentException(
          "Editor model should be an instance of " + IRecordEditorModel.class);
      }
      // setup model
      editorModel_ = (IRecordEditorModel) editorModel;
      // The model's record replaces the editor's own; passing a null model keeps the current
      // record.
      editorRecord_ = editorModel_.getRecord();
      editorModel_.addListener(this);
    }

    reloadForm();
  }

  /** {@inheritDoc} */
  public Component getEditorComponent() {
    return this;
  }

  /** {@inheritDoc} */
  public void copyDataToModel() {
    if (editorModel_ != null && editorKit_ != null) {
      // The flag marks that this editor is writing to the model. dataChanged, which the model may
      // call back on this listener during setRecord, then skips reloading the record it has just
      // written.
      synchronized (applyingDataToModel_){
        applyingDataToModel_.setValue( true );
        editorModel_.setRecord( getRecord() );
        applyingDataToModel_.setValue( false );
      }
    }
  }

  /** {@inheritDoc} */
  public void dataChanged(EditorEvent event) {
    synchronized (applyingDataToModel_){
      // Changes from any other source reload only the record and keep the loaded document.
      if (!applyingDataToModel_.getValue()) {
        editorRecord_ = editorModel_.getRecord();
        reloadForm(true);
      }
    }
  }

  /** {@inheritDoc} */
  public void clear() {
    editorKit_.clear();
  }

  /** {@inheritDoc} */
  public void reset() {
    editorKit_.reset();
  }

  /** {@inheritDoc} */
  public IFieldsMetaData getFieldsMetaData() {
    return fieldsMetaData_;
  }

  /** {@inheritDoc} */
  public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
    fieldsMetaData_ = fieldsMetaData;
    reloadForm();
  }

  /**
   * Returns reference to html form implementor.
   * @return see {@link IHTMLForm} for detailed description.
   */
  public IHTMLForm getForm() {
    return editorKit_;
  }

  /**
   * Specifies form source as string containing html form source.
   * @param htmlFormSource see {@link #getFormSource()} for detailed description.
   */
  public void setFormSource(String htmlFormSource) {
    setFormSource(htmlFormSource, (String) null);
  }

  /**
   * Specifies form source using {@link InputStream} type parameter.
   * The InputStream must support repeating viewing, otherwise
   * second call results usage of empty html text.
   * This can be overcome using InputStream that supports mark and reset operations.
   * See {@link InputStream#markSupported()} and {@link InputStream#mark(int)} and
   * {@link InputStream#reset()} methods.
   * @param htmlFormInputStream source of html form.
   */
  public void setFormSource(InputStream htmlFormInputStream) {
    setFormSource(htmlFormInputStream, (InputStream) null);
  }

  /**
   * The same as {@link #setFormSource(String)} method but allow set up script source.
   * @param htmlFormSource see {@link #getFormSource()} for detailed description.
   * @param scriptSource see {@link #getScriptSource()} for detailed description.
   */
  public void setFormSource(String htmlFormSource, String scriptSource) {
    setFormSourceImpl(htmlFormSource, scriptSource);
  }


  /**
   * The same as {@link #setFormSource(InputStream)} method but allow set up script source.
   * @param htmlFormInputStream see {@link #getFormSource()} for detailed description.
   * @param scriptInputStream see {@link #getScriptSource()} for detailed description.
   */
  public void setFormSource(InputStream htmlFormInputStream, InputStream scriptInputStream) {
    setFormSourceImpl(htmlFormInputStream, scriptInputStream);
  }

  /**
   * Returns the specified input stream with source of current form.
   * @return reference to current form input stream
   */
  public Object getFormSource() {
    return htmlFormSource_;
  }

  /**
   * Returns the specified input stream with source for script.
   * @return reference to current script input stream
   */
  public Object getScriptSource() {
    return scriptSource_;
  }


  /**
   * Returns current view mode. See constants defined in this class.
   * @return current view mode. See constants defined in this class.
   */
  public int getViewMode() {
    return viewMode_;
  }

  /**
   * Sets current view mode. See constants defined in this class.
   * @param viewMode see {@link #getViewMode()} for details
   */
  public void setViewMode(int viewMode) {
    if (viewMode != RESIZABLE_VIEW_MODE &&
        viewMode != SCROLLABLE_VIEW_MODE &&
        viewMode != FIXED_VIEW_MODE) {
      throw new IllegalArgumentException("Invalid view mode value: " + viewMode);
    }
    // viewMode_ starts at -1, so the first call from prepare, with 0, always applies the scroll
    // bar policies.
    if (viewMode != viewMode_) {
      viewMode_ = viewMode;
      switch (viewMode_) {
        // Resizable falls through to fixed, so both turn the scroll bars off. Resizable differs
        // only in tracking the viewport size in EditorPane.
        case RESIZABLE_VIEW_MODE :
          // do resizable mode settings

        case FIXED_VIEW_MODE :
          // do fixed mode settings

          editorScrollPane_.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          editorScrollPane_.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_NEVER);
          break;

        case SCROLLABLE_VIEW_MODE :
          // do scrollable settings
          editorScrollPane_.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
          editorScrollPane_.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
          break;
      }
    }
  }

  /** {@inheritDoc} */
  public void addNotify() {
    // The scroll pane is attached only while the panel is displayable and is detached again in
    // removeNotify.
    add(editorScrollPane_, BorderLayout.CENTER);
    super.addNotify();
  }

  /** {@inheritDoc} */
  public void removeNotify() {
    remove(editorScrollPane_);
    super.removeNotify();
  }

  /**
   * Initializes editor pane for viewing and editing.
   */
  protected void prepare() {

    setLayout(new BorderLayout());

    // create editor pane and specify it's editor kit
    editorPane_ = createEditorPane();
    // The pane itself stays disabled. setEnabled toggles the field controls separately and never
    // re-enables the pane.
    editorPane_.setEnabled(false);
    editorPane_.setBackground(SystemColor.control);

    editorKit_ = createEditorKit();
    editorPane_.setEditorKit(editorKit_);
    editorScrollPane_ = createEditorScrollPane();
    editorScrollPane_.setBorder(null);
    editorScrollPane_.setViewportView(editorPane_);
    // Must come after the scroll pane is created, because it sets that pane's scroll bar policies.
    setViewMode(DEFAULT_VIEW_MODE);
  }

  /**
   * Creates html document editor kit. Override this method for to replace standard document
   * and result in special processing of used html form.
   *
   * @return html editor kit.
   */
  protected HTMLEditorKit createEditorKit() {
    return new HTMLEditorKit();
  }

  /**
   * Creates html document editor pane. Override this method for to replace standard component.
   *
   * @return html document editor pane.
   */
  protected JEditorPane createEditorPane() {
    return new EditorPane();
  }

  /**
   * Creates scroll pane for html document editor pane. Override this method for to replace standard component.
   *
   * @return scroll pane for html document editor pane.
   */
  protected JScrollPane createEditorScrollPane() {
    return new JScrollPane();
  }

  /**
   * This method gets html parser to check correctness of loading form
   * When redefining this method pay attention to following:
   * 1. Using of a 2 following methods to change style of reworked form
   * <ul>
   *   <li> setShowWarnings(boolean showWarnings)
   *     <dd> If set to yes then warning are displayed<dd>
   *   </li>
   *   <li> setWraplen(int wraplen)
   *     <dd> Sets the desired wrap margin for output. Tidy word wraps tag attributes so
   *          that each attribute starts on a new line if wraplen is > 0
   *     <dd>
   *   </li>
   * </ul>
   * In addition in given implementation
   * 1. Errors/warnings are trown to the DummyOutput as they should not be shown
   * 2. Output is omitting the document type
   *
   * @return html form correction
   */
  protected Tidy createFormCorrector() {
    Tidy myTidy = new Tidy();
    // because not interested in warning and error messages about form content it is turned off
    // but the bad part of this is syntax errors in html form could not be seen
    myTidy.setQuiet(true);
    myTidy.setTidyMark(false);
    myTidy.setDocType("omit");
    myTidy.setErrout(DummyOutput_);
    return myTidy;
  }

  /**
   * Returns reference to the html document editor kit.
   *
   * @return reference to the html document editor kit.
   */
  HTMLEditorKit getEditorKit() {
    return editorKit_;
  }

  /**
   * Reloads form.
   */
  private void reloadForm() {
    reloadForm(false);
  }

  /**
   * Does nothing until a form source is set. A record-only reload keeps the current document and
   * just passes editorRecord_ to the kit.
   */
  private void reloadForm(boolean recordOnly) {
    // reconstruct form if locator specified
    if (htmlFormSource_ != null) {

      
      if( recordOnly ){
        editorKit_.setRecord(editorRecord_);
      }
      else{
        // remove editor content to reinitialize; a displayable panel gets its scroll pane back
        removeAll();
        if (isDisplayable()) {
          add(editorScrollPane_, BorderLayout.CENTER);
          revalidate();
        }

        // use reload form html document input streams if appropriate
    
        // if form specified as InputStream
        if (htmlFormSource_ instanceof InputStream && ((InputStream) htmlFormSource_).markSupported()) {
          // A stream that supports mark is rewound to its mark so it can be read again. One
          // without mark support is passed on as is and, once consumed, yields no content.
          try {
            ((InputStream) htmlFormSource_).reset();
          } catch (IOException ex) {
            // A failed rewind is turned into IllegalStateException instead of loading from a
            // partly read stream.
            throw new IllegalStateException("Form reloading not allowed with given form input stream.");
          }
        }
        if (scriptSource_ instanceof InputStream && ((InputStream) scriptSource_).markSupported()) {
          try {
            ((InputStream) scriptSource_).reset();
          } catch (IOException ex) {
            throw new IllegalStateException("Script reloading not allowed with given script input stream.");
          }
        }
    
        // specify form to be loaded
        setFormSourceImpl(htmlFormSource_, scriptSource_);
      }
    }
  }

  /**
   * Reads the document, then runs the script, then processes popup forms, in that order; the
   * script runs only after the document has been read.
   */
  private class FormLoader implements Runnable{

    private Document doc_;

    private InputStream formInputStream_;


    FormLoader( Document doc, InputStream formInputStream ){
      formInputStream_ = formInputStream;
      doc_ = doc;
    }

    public void run() {
      try {
        read(formInputStream_, doc_);
        if (scriptSource_ != null) {
          if( scriptSource_ instanceof InputStream ){
            // The reader decodes the script with the platform default charset.
            editorKit_.executeScript( new InputStreamReader( (InputStream)scriptSource_ ) );
          }
          else if( scriptSource_ instanceof String ){
            editorKit_.executeScript((String) scriptSource_);
          }
        }
        editorKit_.processPopupForms();
      }
      catch (IOException ioe) {
        // read logs its own failures, so this catches only IOException from the later steps;
        // whatever follows the failing step is skipped.
        GlobalSystem.getLogFacility().error().write(ioe);
      }
      finally{
        // Fired in finally so listeners learn of every load attempt. With null old and new values
        // the event is still delivered, because only equal non-null values are suppressed.
        firePropertyChange(PAGE_PROPERTY_NAME, null, null);
      }
    }
  }
  /**
   * Reads an <code>InputStream</code> that contains an HTML form
   * into the passed in Document.
   * @param inputStream an <code>InputStream</code>
   * @param doc a <code>Document</code>
   * @exception IOException on any I/O error
   */
  private void read(InputStream inputStream, Document doc) throws IOException {

    editorPane_.setDocument(doc);
    try {
  
      // get html form corrector
      Tidy corrector = createFormCorrector();
      // Tidy rewrites the form into this buffer first, so the kit reads Tidy's output rather than
      // the raw source.
      ByteArrayOutputStream newForm = new ByteArrayOutputStream();
      // Copy Tidy Corrected HTML to String and Pipe that into the reader
      // for displaying on Java Swing Panel
      corrector.parse(inputStream, newForm);

      // The buffer is decoded with the platform default charset and read into the document from
      // offset 0.
      editorKit_.read(new StringReader(newForm.toString()), doc, 0);

    } catch (Throwable ex) {
      // Any failure, even an Error, is logged and swallowed. The document may then be empty or
      // partly filled, and FormLoader still goes on to the script.
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

  /**
   * A null source or a blank string such as "  " is replaced by EMPTY_HTML_FORM. A stream is never
   * checked for content.
   */
  private void setFormSourceImpl(Object htmlFormSource, Object scriptSource) {

    // if form not specified
    if (htmlFormSource == null || !(htmlFormSource instanceof InputStream) && htmlFormSource.toString().trim().length() == 0) {
      // use empty html form template instead
      htmlFormSource = EMPTY_HTML_FORM;
    }

    // remember
    htmlFormSource_ = htmlFormSource;
    scriptSource_ = scriptSource;

    // create empty document to load html form
    Document doc = editorKit_.createDefaultDocument();

    // set up fields metadata
    editorKit_.setFieldsMetaData(fieldsMetaData_);

    // Metadata and record are passed to the kit before the loader reads the form.
    editorKit_.setRecord(editorRecord_);


    // Only a String or an InputStream reaches here, so the cast holds. A string is encoded with
    // the platform default charset.
    FormLoader loader = new FormLoader(doc, htmlFormSource instanceof InputStream ?
            (InputStream)htmlFormSource : new ByteArrayInputStream(((String) htmlFormSource).getBytes()));

    // Loading always runs on the event dispatch thread: inline when already on it, otherwise
    // queued. In the queued case this method returns before the form is loaded.
    if (SwingUtilities.isEventDispatchThread()){
      loader.run();
    }
    else{
      SwingUtilities.invokeLater(loader);
    }
  }

  // this field defines dummy output stream of html errors messages
  // create a new printwriter that does nothing
  /** Dummy html form error output */
  private static PrintWriter DummyOutput_ =
    new PrintWriter(new OutputStream() {
      /** {@inheritDoc} */
      public void write(int b) throws IOException {
        // does nothing
      }

      /** {@inheritDoc} */
      public void write(byte[] b) throws IOException {
        // does nothing
      }

      /** {@inheritDoc} */
      public void write(byte[] b, int off, int len) throws IOException {
        // does nothing
      }

      /** {@inheritDoc} */
      public void flush() throws IOException {
        // does nothing
      }

      /** {@inheritDoc} */
      public void close() throws IOException {
        // does nothing
      }
    }
    );


  /** scroll pane that contain html document editor pane */
  private JScrollPane editorScrollPane_;

  /** html document editor pane */
  private JEditorPane editorPane_;

  /** html document editor kit */
  private HTMLEditorKit editorKit_;

  /** script to be executed after the form is loaded */
  private Object scriptSource_;

  /** html form to be viewed and possibly edited */
  private Object htmlFormSource_;

  /** reference to record that wrapped by this editor */
  private IRecord editorRecord_;

  /** underlying editor model. May be null */
  private IRecordEditorModel editorModel_;

  /** metadata of editable types */
  private IFieldsMetaData fieldsMetaData_;

  /** current view mode */
  private int viewMode_ = -1;

  /** contain flag indicating that record applied to model */
  private MutableBoolean applyingDataToModel_ = new MutableBoolean( false );
}
