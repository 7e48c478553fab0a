/*
 * Decides whether a cell edit on report records needs confirmation and, for an edit spanning
 * several records, shows one warning dialog where the user can proceed and exclude individual
 * records. The batch isChangeAllowed sets batchMode, which makes isConfirmationNeeded answer false
 * until uninitialize clears it. The batch path reads fieldsMetaData, so setFieldsMetaData must be
 * called before it. The nested dialog, panel and table classes give that dialog a problem list
 * without its Description column.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.RPTRecordBasedProblemIdObject;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.problem.IProblemIdConfig;
import com.zalrizo.view.problem.IProblemIdObject;
import com.zalrizo.view.problem.IProblemsContainer;
import com.zalrizo.view.problem.VProblemConfirmationDialog;
import com.zalrizo.view.problem.VProblemConfirmationPanel;
import com.zalrizo.view.problem.VProblemConfirmationTable;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class RPTGenericValueChangeConfirmer implements IRPTTableViewEditingSettings.IValueChangeConfirmer {
  /**
   * Config key handed to the multi-change dialog along with its message.
   */
  private static final String CONFIRMATION_KEY = "multiChangesConfirmation";
  private boolean              batchMode         = false;
  private IFieldsMetaData      fieldsMetaData;

  /**
   * Confirmation is needed only when the normalized old and new values differ. A Value becomes a
   * double for numeric fields and a string otherwise, and any Number becomes a double. So Integer
   * 5 against a stored 5.0 compares equal and needs no confirmation.
   */
  public boolean isConfirmationNeeded(Object newValue, IRPTRecord record, Object fieldId, boolean isTableView) {
    if (batchMode)
      return false;
    boolean isNumeric = RPTUtilityFunctions.isFieldNumeric(record, fieldId);
    Object oldValue = isNumeric? RPTUtilityFunctions.getNumericFieldValueFromRecord(record, fieldId)
                               : RPTUtilityFunctions.getStringFieldValueFromRecord(record, fieldId);
      // - the conversion operators will produce the Doubles/Strings in uniform
      // format
    Object normalizedOld = oldValue instanceof Value ? isNumeric ? ((Value) oldValue).doubleValue() : ((Value) oldValue).stringValue()
                                                 : oldValue instanceof Number ? ((Number) oldValue).doubleValue() : oldValue;
    Object normalizedNew = newValue instanceof Value ? isNumeric ? ((Value) newValue).doubleValue() : ((Value) newValue).stringValue()
                                                 : newValue instanceof Number ? ((Number) newValue).doubleValue() : newValue;
    return !UtilityFunctions.eq(normalizedOld, normalizedNew);
  }

    /**
     * The single-record check never vetoes a change.
     */
    public boolean isChangeAllowed(Object newValue, IRPTRecord record,
            Object fieldname, boolean isNumeric) {
        return true;
    }

  public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
    this.fieldsMetaData = fieldsMetaData;
  }

  /**
   * Null entries get no problem row and always come back false. A non-null record proceeds only if
   * the user chose to proceed and did not exclude its identifier. batchMode stays set after this
   * returns.
   */
  public boolean[] isChangeAllowed(Object newValue, IRPTRecord[] records, Object fieldname, boolean c) {
    batchMode = true;
    boolean[] proceed = new boolean[records.length];
    List problems = new ArrayList();
    for (int i = 0; i < records.length; i++) {
      if (records[i] != null)
        problems.add(new RPTRecordBasedProblemIdObject(records[i].getIdentifier(), "", records[i]));
    }
    String confirmString = buildConfirmationMessage(newValue, fieldname, fieldsMetaData.getFieldMetaDataById(fieldname));
    IProblemsContainer container = 
      VMultiChangesConfirmationDialog.multiConfirmation(getParentFrame(), confirmString, CONFIRMATION_KEY);
    container.addProblems(problems);
    IProblemsContainer.IResult result = container.result();
    for (int i = 0; i < records.length; i++) {
      if (records[i] != null)
        proceed[i] = !result.getExcludedIds().contains(records[i].getIdentifier()) && result.proceed();
      else
        proceed[i] = false; // missing records are never changed
    }
    return proceed;
  }

  /**
   * The targetValue argument is shown as the target value. The current value is read from the
   * record again as the source. Field type 0 is used when there is no metadata.
   */
  public String getConfirmString(Object targetValue, IRPTRecord record, Object fieldId, IFieldMetaData fieldMetaData) {
    // The current value is re-read from the record into a Value of the field's type. With no
    // metadata, Value.typeNone is used. The message reads, for example, "OK to change STATUS field
    // value from 'A' to 'B'?".
    Value currentValue = new Value(fieldMetaData != null ? fieldMetaData.getType() : Value.typeNone);
    if (RPTUtilityFunctions.isFieldNumeric(record, fieldId)) {
      currentValue.setValue(RPTUtilityFunctions.getNumericFieldValueFromRecord(record, fieldId));
    } else
      currentValue.setValue(RPTUtilityFunctions.getStringFieldValueFromRecord(record, fieldId));
    Value newValue = toValue(targetValue, fieldMetaData);
    return "OK to change " + fieldId + " field value from " + describeValue(currentValue, fieldMetaData) + " to "
            + describeValue(newValue, fieldMetaData) + "?";
  }

  /**
   * The dialog is parented to the topmost application frame.
   */
  public Frame getParentFrame() {
    return VFrame.getTopmostFrame();
  }

  public void uninitialize() {
    batchMode = false;
  }

  /**
   * A null value reads 'empty'. Otherwise a non-empty metadata description is shown first with the
   * raw text in brackets, e.g. Open ('O'); without one, only the quoted raw text is shown.
   */
  private static String describeValue(Value value, IFieldMetaData fieldMetaData) {
    if (value.isNull())
      return "'empty'";
    else {
      Object descr = fieldMetaData != null ? fieldMetaData.getValueDescription(value.toString()) : null;
      if (descr != null && descr.toString().length() != 0)
        return descr + " ('" + value.stringValue() + "')";
      else
        return "'" + value.stringValue() + "'";
    }
  }

  /**
   * A Value argument is returned unchanged. A Number is stored as a double and a String as text,
   * and any other argument leaves the fresh Value unset.
   */
  private static Value toValue(Object value, IFieldMetaData fieldMetaData) {
    if (value instanceof Value)
      return (Value) value;
    Value result = new Value(fieldMetaData != null ? fieldMetaData.getType() : Value.typeNone);
    if (value instanceof Number)
      result.setValue(((Number) value).doubleValue());
    else if (value instanceof String)
      result.setValue((String) value);
    return result;
  }

  private String buildConfirmationMessage(Object newValue, Object fieldname, IFieldMetaData fieldMetaData) {
    // A String or Number argument fills a fresh Value of the field's type. A null value produces the
    // "clearing" wording.
    Value newValueObj = toValue(newValue, fieldMetaData);
    if (newValueObj.isNull())
      return "Please confirm clearing " + PresentationUtil.getPresentation(fieldname) + " value";
    else
      return "Please confirm changes for " + PresentationUtil.getPresentation(fieldname) + " field value to "
              + describeValue(newValueObj, fieldMetaData);
  }

  /**
   * Problem dialog used for batch confirmation. It lists the affected records without their
   * Description column and shows the message as an HTML label.
   */
  private static class VMultiChangesConfirmationDialog<I, T extends IProblemIdObject<I, ?>> extends VProblemConfirmationDialog<I, T> {
    private static final long serialVersionUID = -6516297282430064505L;

    protected VMultiChangesConfirmationDialog(Component locator, Problem problem, String title, String message, String configKey) {
      super(locator, problem, title, message, configKey);
    }

    public static <I, T extends IProblemIdObject<I, ?>> IProblemsContainer<I, T, VDialog> multiConfirmation(Component locator,
                                                                                                            String message,
                                                                                                            String configKey) {
      // The dialog is always built as a Warning with an empty title.
      return new VMultiChangesConfirmationDialog<I, T>(locator, Problem.Warning, "", message, configKey);
    }

    @Override
    protected VProblemConfirmationPanel<I, T> createConfirmationPanel() {
      // Keeps the problem's ignore settings but swaps in the panel whose table drops the
      // Description column.
      return new VNoDescriptionConfirmationPanel<I, T>(config_, problem_.isIgnorable(), problem_.isIgnoreAllByDefault());
    }

    /**
     * The message is wrapped as HTML and shown beside the problem icon inside padded margins.
     */
    protected Component createErrorLabelComponent() {
      JLabel label = new JLabel();
      label.setBorder(BorderFactory.createEmptyBorder(10, 10, 15, 10));
      label.setIcon(problem_.getIcon());
      label.setIconTextGap(10);
      label.setText(HTMLUtils.getHtmlString(message_));
      return label;
    }
  }

  private static class VNoDescriptionConfirmationTable extends VProblemConfirmationTable {
    private static final long serialVersionUID = -7435317309182825918L;

    public VNoDescriptionConfirmationTable(boolean autoSort, boolean autoFilter) {
      super(autoSort, autoFilter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setModel(@Nonnull TableModel dataModel) {
      // The column is removed after every model change, because setting a model may rebuild the
      // column model.
      super.setModel(dataModel);
      removeColumn(getDescriptionColumn());
    }

    /**
     * @return the "Description" column, or <code>null</code> if there are no columns
     */
    private TableColumn getDescriptionColumn() {
      TableColumnModel tcm = getColumnModel();
      if (tcm.getColumnCount() > 0)
        return tcm.getColumn(tcm.getColumnIndex("Description"));

      return null;
    }

  }

  /**
   * Exists only so the confirmation panel builds the no-description table.
   */
  protected static class VNoDescriptionConfirmationPanel<I, T extends IProblemIdObject<I, ?>> extends VProblemConfirmationPanel<I, T> {

    private static final long serialVersionUID = 7325809713324494173L;

    public VNoDescriptionConfirmationPanel(IProblemIdConfig configKey, boolean allowIgnore, boolean ignoreAllByDefault) {
      super(configKey, allowIgnore, ignoreAllByDefault);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected VNoDescriptionConfirmationTable createTable(boolean autoSort, boolean autoFilter) {
      return new VNoDescriptionConfirmationTable(autoSort, autoFilter);
    }
  }
}
