package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.DefaulterValidationException;
import com.zalrizo.view.dataedit.handler.IEditorHandler;
import com.zalrizo.view.editors.FieldChangedEventWithFieldName;
import com.zalrizo.view.util.designer.editorpanel.MetaDataProcessor;

import java.lang.reflect.InvocationTargetException;

/**
 * Extends the <code>VEditorPanel</code> class and adds invocation of an editor handler's callback methods.
 */
public class VEditor extends VEditorPanel {
  private static final long serialVersionUID = 1L;

  private IEditorHandler editorHandler;

  private String configResource;

  /**
   * @param components
   *          the editor layout configuration
   * @param viewName
   * @param fieldsMetaData
   * @param editorHandler
   *          the handler notified about editing events
   * @param configResource
   * @throws InstantiationException
   * @throws InvocationTargetException
   * @throws IllegalAccessException
   * @throws NoSuchMethodException
   */
  public VEditor(CustomLayoutEditorConfig components, String viewName, IFieldsMetaData fieldsMetaData, IEditorHandler editorHandler, String configResource)
      throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
    this(components, viewName, fieldsMetaData, new MetaDataProcessor(), editorHandler, configResource);
  }

  /**
   * @param components
   *          the editor layout configuration
   * @param viewName
   * @param fieldsMetaData
   * @param metaDataProcessor
   *          the processor providing the IFieldMetaData decorated with accordance to some arbitrary criteria
   * @param editorHandler
   *          the handler notified about editing events
   * @param configResource
   * @throws InstantiationException
   * @throws InvocationTargetException
   * @throws IllegalAccessException
   * @throws NoSuchMethodException
   */
  public VEditor(CustomLayoutEditorConfig components, String viewName, IFieldsMetaData fieldsMetaData, MetaDataProcessor metaDataProcessor,
      IEditorHandler editorHandler, String configResource) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException,
      InstantiationException {
    // Passes null for fieldIds.
    this(components, viewName, fieldsMetaData, metaDataProcessor, null, editorHandler, configResource);
  }

  public VEditor(CustomLayoutEditorConfig components, String viewName, IFieldsMetaData fieldsMetaData, MetaDataProcessor metaDataProcessor,
      String[] fieldIds, IEditorHandler editorHandler, String configResource) throws NoSuchMethodException, InstantiationException,
      IllegalAccessException, InvocationTargetException {
    super(components, viewName, fieldsMetaData, metaDataProcessor, fieldIds);
    this.editorHandler = editorHandler;
    this.configResource = configResource;
  }

  public String getConfigResource() {
    return configResource;
  }

  /**
   * This method notifies editorHandler about start of editing.
   */
  public void invokeOnEditingStarted() {
    // Every invoke method does nothing when no handler was given.
    if (editorHandler != null) {
      try {
        editorHandler.onEditingStarted(getEditorHandlerHelper());
      } catch (DefaulterException e) {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
  }

  /**
   * This method notifies editorHandler about end of editing.
   * 
   * @param errors
   *          A buffer to add error messages to.
   * @param warnings
   *          A buffer to add warnings to.
   */
  public <B extends Appendable & CharSequence> void invokeOnEditingFinished(B errors, B warnings) {
    if (editorHandler != null) {
      try {
        editorHandler.onEditingFinished(getEditorHandlerHelper());
      } catch (DefaulterValidationException e) {
        // Validation failures are routed to the warnings or the errors buffer according to
        // isWarning. Other DefaulterExceptions are only logged, and nothing reaches the caller.
        UtilityFunctions.appendMessage(e.isWarning() ? warnings : errors, e.getMessage());
      } catch (DefaulterException e) {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
  }

  /**
   * This method invokes fieldValueChanged of the handler.
   * 
   * @param change
   */
  public void invokeFieldValueChanged(FieldChangedEventWithFieldName change) {
    // Goes through the overridable fire method, so the handler sees the change before the
    // superclass notification runs.
    fireFieldValueChanged(change);
  }

  @Override
  protected void fireFieldValueChanged(FieldChangedEventWithFieldName change) {
    // The handler is called first. A DefaulterException from it is logged and does not stop the
    // superclass notification.
    if (editorHandler != null) {
      try {
        editorHandler.fieldValueChanged(change.getFieldName(), getEditorHandlerHelper());
      } catch (DefaulterException e) {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
    super.fireFieldValueChanged(change);
  }
}
