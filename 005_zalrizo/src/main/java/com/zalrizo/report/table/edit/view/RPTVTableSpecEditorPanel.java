/*
 * Edits a clone of a table element spec. A dual table moves field identifiers between the
 * available backend fields and the selected ones, a selector switches the table metadata, and
 * further controls hold the max row count and the report parameters. setElementSpec resolves the
 * spec's fields metadata and fills the controls through reinitControls. getElementSpec writes the
 * selected fields and row count back and returns the clone. Selector changes go through
 * setTableMetaDataIdentifier. Unless correction is disabled, each field move is followed by a
 * structure check that may apply a corrected spec or revert the move.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.RPTTableFieldUtil;
import com.zalrizo.report.view.util.RPTBaseIconProvider;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.correction.RPTCorrectionProperties;
import com.zalrizo.report.view.util.edit.RPTMetadataSelector;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.edit.RPTVFieldsDualTablePanel;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.IIconProvider;
import com.zalrizo.view.VMaxRowCountEditorPanel;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VParametersEditor;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JOptionPane;

public class RPTVTableSpecEditorPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  public static final String EDITOR_DIALOG_TITLE = "Table Element Editor";

  private static final String REPORT_STRUCTURE_ERROR_TITLE =
      "Report Structure Error";

  private static final double RESIZE_WEIGHT = 0.5;

  private RPTVDualTablePanel valuesEditor;

  private RPTTableElementSpec elementSpec;
  /**
   * Read from RPTCorrectionProperties on every setElementSpec. DISABLED_CORRECTION_STYLE skips the
   * check after a move, AUTOMATIC_CORRECTION_STYLE applies a correction directly, and any other
   * value lets the user accept or reject it.
   */
  private int correctionStyle;

  /**
   * Null until a spec or metadata identifier has been resolved; getElementSpec takes null as the
   * sign that nothing was loaded and returns a default spec instead.
   */
  protected IFieldsMetaData fieldsMetaData_;

  protected RPTMetadataSelector metadataSelector_;

  protected VMaxRowCountEditorPanel maxRowCountEditor_;

  /**
   * Stays null when RPTSystem has no report parameters metadata.
   */
  protected VParametersEditor parametersEditor_;

  protected JButton paramsBtn_;

  public RPTVTableSpecEditorPanel()
  {
    prepare();
  }

  public RPTVTableSpecEditorPanel(RPTTableElementSpec elementSpec)
  {
    this();
    setElementSpec(elementSpec);
  }

  protected void prepare()
  {
    setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout(5, 5));

    valuesEditor = createValuesEditor();
    add(valuesEditor, BorderLayout.CENTER);

    maxRowCountEditor_ = createMaxRowCountEditor();

    JPanel extra = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    // getMetadataSelector creates metadataSelector_ lazily; later steps and setElementSpec use the
    // field directly, so this call has to come first.
    extra.add(getMetadataSelector().getSelectorComponent());
    extra.add(maxRowCountEditor_);

    JPanel buttonPanel = new JPanel(new BorderLayout(0, 0));
    paramsBtn_ = createEditParametersButton();
    buttonPanel.add(paramsBtn_, BorderLayout.CENTER);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    extra.add(buttonPanel);

    add(extra, BorderLayout.NORTH);

    // During construction elementSpec has not been assigned yet, so this branch only has an effect
    // when prepare runs with a spec already loaded.
    if(elementSpec != null)
    {
      setTableMetaDataIdentifier(elementSpec.getTableMetaDataIdentifier());
    }

    //initialize selector
    IRPTTableMetaData[] metaDatas =
        (IRPTTableMetaData[]) MetaDataRegistry.getInstance().
            getAllMetaDatasByClass(IRPTTableMetaData.class);
    // The identifiers of each registered IRPTTableMetaData become the selector's choices, in the
    // order the registry returns them.
    Object[] metaDataNames = new Object[metaDatas.length];
    for(int i = 0; i != metaDataNames.length; ++i)
    {
      metaDataNames[i] = metaDatas[i].getIdentifier();
    }
    metadataSelector_.setMetaDataIdentifiers(metaDataNames);

    // Without parameters metadata no editor is built, and setEditable then keeps paramsBtn_
    // disabled.
    if(RPTSystem.getReportParametersMetaData() != null)
    {
      parametersEditor_ = new VParametersEditor(
          RPTSystem.getReportParametersMetaData().getFieldsMetaData());
    }
  }

  protected JButton createEditParametersButton()
  {
    JButton result = new JButton("Parameters...");
    result.setEnabled(RPTSystem.isReportParametersAvailable());
    result.setToolTipText("Edit report parameters");
    result.setMnemonic('p');
    result.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The editor is loaded from the working spec each time the dialog opens.
        parametersEditor_.setParameters(elementSpec);

        VOKCancelContainerDialog dialog =
            new VOKCancelContainerDialog(
                VUtilityFunctions.getParentDialog(RPTVTableSpecEditorPanel.this),
                "Edit Report Parameters", true, parametersEditor_);
        // Only on an OK showModal() result are the parameters written back to
        // the spec. The dialog is disposed on either outcome.
        if(dialog.showModal() == JOptionPane.OK_OPTION)
        {
          elementSpec.setParameters(parametersEditor_.getParameters());
        }
        dialog.dispose();
      }
    });
    return result;
  }

  protected RPTVDualTablePanel createValuesEditor()
  {
    // Both tables start empty; setElementSpec fills them.
    RPTVDualTablePanel result = new FieldsDualTablePanel();
    result.setResizeWeight(RESIZE_WEIGHT);
    result.setSourceData(new Object[0]);
    result.setTargetData(new Object[0]);
    return result;
  }

  protected VMaxRowCountEditorPanel createMaxRowCountEditor()
  {
    VMaxRowCountEditorPanel result = new VMaxRowCountEditorPanel();
    result.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 0, 0));
    return result;
  }

  protected RPTMetadataSelector getMetadataSelector()
  {
    if(metadataSelector_ == null)
    {
      metadataSelector_ = createMetadataSelector();
    }
    return metadataSelector_;
  }

  protected RPTMetadataSelector createMetadataSelector()
  {
    return new RPTMetadataSelector()
    {
      public void metaDataIdentifierChanged(Object metaDataIdentifier)
      {
        RPTVTableSpecEditorPanel.this.setTableMetaDataIdentifier(metaDataIdentifier);
      }
    };
  }

  public void setAvailableValuesName(String valuesName)
  {
    valuesEditor.setSourceColumnNames(valuesName);
  }

  public void setFieldsIconProvider(IIconProvider<Object> provider)
  {
    valuesEditor.setIconProvider(provider);
  }

  public void setSelectedValuesName(String valuesName)
  {
    // The second target column name is passed as an empty string.
    valuesEditor.setTargetColumnNames(valuesName, "");
  }

  protected Object[] getLeftValues()
  {
    return valuesEditor.getSourceData();
  }

  protected Object[] getSelectedValues()
  {
    return valuesEditor.getTargetData();
  }

  public void setEditable(boolean editable)
  {
    // super.setEnabled covers only the panel itself, so each child control is switched explicitly,
    // the selector component recursively.
    super.setEnabled(editable);
    VUtilityFunctions.setEnabledRecursively(metadataSelector_.
                                            getSelectorComponent(), editable);
    maxRowCountEditor_.setEnabled(editable);
    valuesEditor.setEnabled(editable);
    paramsBtn_.setEnabled(editable && parametersEditor_ != null);
  }

  public void setElementSpec(IRPTElementSpec spec)
  {
    if(spec == null)
    {
      return;
    }
    // The panel keeps and edits the clone, not the caller's object; edits are read back through
    // getElementSpec.
    this.elementSpec = (RPTTableElementSpec) spec.clone();

    // Both tables are emptied before the lookup, so if the lookup below throws, no fields from the
    // previous spec remain shown.
    valuesEditor.setTargetData(new Object[0]);
    valuesEditor.setSourceData(new Object[0]);
    Object metaDataName = elementSpec.getTableMetaDataIdentifier();
    IRPTTableMetaData metaData = (IRPTTableMetaData) MetaDataRegistry.
        getInstance().getMetaData(metaDataName);
    // An unknown identifier leaves fieldsMetaData_ at its previous value; the exception below is
    // thrown only if none was ever set.
    if(metaData != null)
      fieldsMetaData_ = metaData.getFieldsMetaData();
    if(fieldsMetaData_ == null)
    {
      throw new IllegalStateException(
          "Could not find fields meta data with name: " + metaDataName);
    }
    maxRowCountEditor_.reset();
    reinitControls();

    metadataSelector_.reinit(metaDataName);

    // Refreshed on each load, so a changed correction setting takes effect the next time a spec is
    // set, including the reload done inside correctSpec.
    correctionStyle = RPTCorrectionProperties.getInstance().
        getSpecEditorCorrectionStyle();
  }

  protected void reinitControls()
  {
    if(elementSpec == null)
    {
      return;
    }
    // The selected side gets findIntersectionOfArrays of the spec's identifiers and the backend
    // ids of fieldsMetaData_; the available side gets the backend ids passed through
    // excludeFromArray with the spec's identifiers.
    Object[] targetData = elementSpec.getFieldIdentifiers();
    Object[] sourceData = RPTTableFieldUtil.getBackendFieldIds(fieldsMetaData_);

    valuesEditor.setTargetData(UtilityFunctions.
                               findIntersectionOfArrays(targetData, sourceData));
    valuesEditor.setSourceData(UtilityFunctions.excludeFromArray(sourceData,
                               targetData));
    metadataSelector_.reinit(elementSpec.getTableMetaDataIdentifier());
    maxRowCountEditor_.setMaxRowCount(elementSpec.getMaxRowCount());
  }

  public void setTableMetaDataIdentifier(Object metaDataIdentifier)
  {
    if(elementSpec == null)
    {
      return;
    }
    // Switching to a different table clears the selected fields, while choosing the same
    // identifier again keeps them. The spec's current identifier must be non-null for this equals
    // call.
    if(!elementSpec.getTableMetaDataIdentifier().equals(metaDataIdentifier))
    {
      elementSpec.setTableMetaDataIdentifier(metaDataIdentifier);
      elementSpec.setFieldIdentifiers(new Object[0]);
    }

    IRPTTableMetaData metaData = (IRPTTableMetaData) MetaDataRegistry.
        getInstance().getMetaData(metaDataIdentifier);

    // The spec has already taken the new identifier and lost its fields when this is thrown.
    if(metaData == null)
    {
      throw new IllegalArgumentException(metaDataIdentifier + " was not found in table metadata table");
    }
    fieldsMetaData_ = metaData.getFieldsMetaData();
    reinitControls();
  }

  public IRPTElementSpec getElementSpec()
  {
    // A default spec from the converter registry replaces elementSpec, and the controls are not
    // read.
    if(fieldsMetaData_ == null)
    {
      elementSpec = (RPTTableElementSpec)
          RPTElementSpecToStringConverterRegistry.getInstance().
          createDefaultSpec(RPTTableElementSpec.class);
      return elementSpec;
    }
    // The live working object is returned, not a copy, so callers that need a snapshot clone it,
    // as the move handlers do.
    elementSpec.setFieldIdentifiers(valuesEditor.getTargetData());
    elementSpec.setMaxRowCount(
        maxRowCountEditor_.getMaxRowCount());

    return elementSpec;
  }

  class FieldsDualTablePanel extends RPTVFieldsDualTablePanel
  {
    private static final long serialVersionUID = 1L;

    FieldsDualTablePanel()
    {
      setIconProvider(createDefaultIconProvider());
    }

    /**
     * specOfReport and selectedFields hold the state before the move. getElementSpec first copies
     * the moved fields into the working spec, then checkStructure validates it; a valid spec ends
     * the method.
     */
    void correctSpec(RPTTableElementSpec specOfReport,
                     Object[] selectedFields, boolean source)
    {
      RPTTableElementSpec spec =
          (RPTTableElementSpec) RPTVTableSpecEditorPanel.this.getElementSpec();
      try
      {
        spec.checkStructure();
      }
      catch(RPTElementStructureException e)
      {
        Object[] data = null;
        IRPTSpecCorrectionResult corrResult = null;
        try
        {
          // Direction code for the correction: 1 when the fields came from the source table, 2
          // when they came from the target table.
          corrResult = spec.createValidSpec(source ? 1 : 2);
        }
        catch(RPTSpecCorrectionException ex)
        {
          //nothing to do
          return;
        }

        // A corrected spec is applied when correction is automatic or the user accepts the listed
        // problems. Otherwise, and also for a null result, the pre-move spec is reloaded and the
        // pre-move selection restored.
        if(corrResult != null &&
           (correctionStyle == RPTCorrectionProperties.AUTOMATIC_CORRECTION_STYLE ||
            RPTVUtilityFunctions.
            showSpecCorrectionResult(
                VUtilityFunctions.getParentFrame(this),
                "Extra dependencies were detected.",
                REPORT_STRUCTURE_ERROR_TITLE,
                corrResult.getProblems())))
        {
          // The selection is read before setElementSpec, which refills both tables, so it can be
          // restored afterwards.
          VTable table = source ? getSourceTable() : getTargetTable();
          data = getSelectedFields(table);
          RPTVTableSpecEditorPanel.this.setElementSpec(corrResult.getCorrectedSpec());
          restoreSelection(table, data);
        }
        else
        {
          RPTVTableSpecEditorPanel.this.setElementSpec(specOfReport);
          restoreSelection(source ? getSourceTable() : getTargetTable(),
                           selectedFields);
        }
      }
    }

    /**
     * Every field gets the same GRAY_MARK icon, whatever its identifier.
     */
    IIconProvider<Object> createDefaultIconProvider()
    {
      return new RPTBaseIconProvider<Object>()
      {
        public Icon getIcon(Object metadataid)
        {
          return GRAY_MARK;
        }
      };
    }

    protected void fromLeftToRightSelected()
    {
      // With the disabled correction style, fields move with no structure check.
      if(correctionStyle == RPTCorrectionProperties.DISABLED_CORRECTION_STYLE)
      {
        super.fromLeftToRightSelected();
      }
      else
      {
        // The selection and a clone of the spec are taken before the move, because getElementSpec
        // returns the live working spec that correctSpec overwrites.
        Object[] data = getSelectedFields(getSourceTable());
        RPTTableElementSpec specOfReport =
            (RPTTableElementSpec) RPTVTableSpecEditorPanel.this.getElementSpec().clone();
        super.fromLeftToRightSelected();
        correctSpec(specOfReport, data, true);
      }
    }

    protected void fromRightToLeftSelected()
    {
      if(correctionStyle == RPTCorrectionProperties.DISABLED_CORRECTION_STYLE)
      {
        super.fromRightToLeftSelected();
      }
      else
      {
        // Same as the left-to-right case, but reading the target table and passing false as the
        // direction.
        Object[] data = getSelectedFields(getTargetTable());
        RPTTableElementSpec specOfReport =
            (RPTTableElementSpec) RPTVTableSpecEditorPanel.this.getElementSpec().clone();
        super.fromRightToLeftSelected();
        correctSpec(specOfReport, data, false);
      }
    }
  }
}
