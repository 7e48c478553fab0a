/*
 * Holds seven table editing preferences, each starting from the interface defaults: space tabbing,
 * the keystroke that replaces space, automatic default-value applying and its mode, combo popup
 * opening, arrow/backspace tabbing and Enter behaviour. The values move between several forms: XML
 * attributes through save/load, a binary stream through writeExternal/readExternal, a spreadsheet
 * table through applyToTable/obtainFromTable, and another instance through configureFromSource or
 * clone. A lazily created shared instance supplies the defaults. equals and hashCode cover all
 * seven fields, so instances can be compared after any of these transfers.
 */
package com.zalrizo.view.table.edit;

import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Allows to change behavior of tables (tabbing processing etc.)
 *
 */
public class GeneralTableEditingInfo implements IExternalizable, IGeneralTableEditingInfo, Cloneable
{
  /**
   * Shared by every caller of getDefaultInstance, so a change made through it is seen by everyone
   * who obtains it later.
   */
  private static IGeneralTableEditingInfo defaultInstance;

  /**
   * Because every field starts from its default, a new instance equals one loaded from XML that
   * has none of these attributes.
   */
  private boolean spaceTabbingAllowed = IGeneralTableEditingInfo.SPACE_TABBING_ALLOWED_DEFAULT;
  private boolean autoApplyDefaultValuesAllowed = IGeneralTableEditingInfo.AUTO_APPLY_DEFAULT_VALUES_DEFAULT;
  private int autoApplyDefaultValuesMode = IGeneralTableEditingInfo.DEFAULT_MODE_FOR_DEFAULT_VALUES_APPLYING;
  private boolean autoOpenComboPopup = IGeneralTableEditingInfo.AUTO_OPEN_COMBO_POPUP_DEFAULT;
  private String spaceReplacementKeyStroke = IGeneralTableEditingInfo.DEFAULT_SPACE_REPLACEMENT_KEYSTROKE;
  private boolean arrowsBackspaceTabbingForbidden = IGeneralTableEditingInfo.ARROWS_BACKSPACE_TABBING_FORBIDDEN_DEFAULT;
  private VTable.EnterMovesSelectionBehavior enterMovesSelectionBehavior = IGeneralTableEditingInfo.DFLT_ENTER_BEHAVIOR;

  /**
   * Returns the shared instance holding the default values (used e.g. when opening the table
   * editor).
   */
  public synchronized static IGeneralTableEditingInfo getDefaultInstance()
  {
    // The method is synchronized, so concurrent first calls cannot create two instances.
    if (defaultInstance == null)
    {
      defaultInstance = new GeneralTableEditingInfo();
    }
    return defaultInstance;
  }

  @Override
  public void configureFromSource(IGeneralTableEditingInfo info)
  {
    // Copies through the setters, so a source whose mode is neither valid constant throws
    // IllegalArgumentException here, after the auto-apply flag has already been copied and before
    // the remaining fields are.
    setAutoApplyDefaultValuesAllowed(info.isAutoApplyDefaultValuesAllowed());
    setAutoApplyDefaultValuesMode(info.getAutoApplyDefaultValuesMode());
    setSpaceTabbingAllowed(info.isSpaceTabbingAllowed());
    setAutoOpenComboPopup(info.isAutoOpenComboPopup());
    setSpaceReplacementKeyStroke(info.getSpaceReplacementKeyStroke());
    setArrowsBackspaceTabbingForbidden(info.isArrowsBackspaceTabbingForbidden());
    setEnterMovesSelectionBehavior(info.getEnterMovesSelectionBehavior());
  }

  @Override
  public boolean isAutoApplyDefaultValuesAllowed()
  {
    return autoApplyDefaultValuesAllowed;
  }

  /**
   * @param autoApplyDefaultValuesAllowed
   *          the autoApplyDefaultValuesAllowed to set
   */
  public void setAutoApplyDefaultValuesAllowed(boolean autoApplyDefaultValuesAllowed)
  {
    this.autoApplyDefaultValuesAllowed = autoApplyDefaultValuesAllowed;
  }

  @Override
  public int getAutoApplyDefaultValuesMode()
  {
    return autoApplyDefaultValuesMode;
  }

  /**
   * @param autoApplyDefaultValuesMode
   *          the autoApplyDefaultValuesMode to set
   */
  public void setAutoApplyDefaultValuesMode(int autoApplyDefaultValuesMode)
  {
    // Only the two mode constants (0 = always, 1 = when skipping) are accepted. For example, 2
    // throws and leaves the stored mode unchanged.
    if (autoApplyDefaultValuesMode != IGeneralTableEditingInfo.DEFAULT_VALUES_APPLY_MODE_ALWAYS
      && autoApplyDefaultValuesMode != IGeneralTableEditingInfo.DEFAULT_VALUES_APPLY_MODE_WHEN_SKIPPING)
    {
      throw new IllegalArgumentException("Invalid mode specified: " + autoApplyDefaultValuesMode);
    }
    this.autoApplyDefaultValuesMode = autoApplyDefaultValuesMode;
  }

  @Override
  public boolean isAutoOpenComboPopup()
  {
    return autoOpenComboPopup;
  }

  /**
   * @param autoOpenComboPopup
   *          the autoOpenComboPopup to set
   */
  public void setAutoOpenComboPopup(boolean autoOpenComboPopup)
  {
    this.autoOpenComboPopup = autoOpenComboPopup;
  }

  @Override
  public boolean isSpaceTabbingAllowed()
  {
    return spaceTabbingAllowed;
  }

  /**
   * @param spaceTabbingAllowed
   *          the spaceTabbingAllowed to set
   */
  public void setSpaceTabbingAllowed(boolean spaceTabbingAllowed)
  {
    this.spaceTabbingAllowed = spaceTabbingAllowed;
  }

  @Override
  public boolean isArrowsBackspaceTabbingForbidden()
  {
    return arrowsBackspaceTabbingForbidden;
  }

  /**
   * @param arrowsBackspaceTabbingForbidden
   *          the arrowsBackspaceTabbingForbidden to set
   */
  public void setArrowsBackspaceTabbingForbidden(boolean arrowsBackspaceTabbingForbidden)
  {
    this.arrowsBackspaceTabbingForbidden = arrowsBackspaceTabbingForbidden;
  }

  @Override
  public String getSpaceReplacementKeyStroke()
  {
    return spaceReplacementKeyStroke;
  }

  /**
   * @param spaceReplacementKeyStroke
   *          the spaceReplacementKeyStroke to set
   */
  public void setSpaceReplacementKeyStroke(String spaceReplacementKeyStroke)
  {
    this.spaceReplacementKeyStroke = spaceReplacementKeyStroke;
  }

  /**
   * @return the enterMovesSelectionBehavior
   */
  @Override
  public VTable.EnterMovesSelectionBehavior getEnterMovesSelectionBehavior()
  {
    return enterMovesSelectionBehavior;
  }

  /**
   * @param enterMovesSelectionBehavior
   *          the enterMovesSelectionBehavior to set
   */
  public void setEnterMovesSelectionBehavior(VTable.EnterMovesSelectionBehavior enterMovesSelectionBehavior)
  {
    this.enterMovesSelectionBehavior = enterMovesSelectionBehavior;
  }

  @Override
  public void save(XMLData data)
  {
    // Each attribute is written only when its value differs from the default, so a fully default
    // instance adds no attributes. load restores any omitted attribute to the same default, so a
    // save/load pair returns the same values.
    if (!spaceTabbingAllowed)
    {
      data.setAttributeValue(IGeneralTableEditingInfo.SPACE_TABBING_ALLOWANCE_ATTRIBUTE, spaceTabbingAllowed);
    }
    if (!IGeneralTableEditingInfo.DEFAULT_SPACE_REPLACEMENT_KEYSTROKE.equals(spaceReplacementKeyStroke))
    {
      data.setAttributeValue(IGeneralTableEditingInfo.SPACE_SPACE_REPLACEMENT_KEYSTROKE_ATTRIBUTE,
        spaceReplacementKeyStroke);
    }
    if (!autoApplyDefaultValuesAllowed)
    {
      data.setAttributeValue(IGeneralTableEditingInfo.AUTO_APPLY_DEFAULT_VALUES_ATTRIBUTE, autoApplyDefaultValuesAllowed);
    }
    // The default mode is WHEN_SKIPPING, so only ALWAYS (0) is written out.
    if (autoApplyDefaultValuesMode != IGeneralTableEditingInfo.DEFAULT_VALUES_APPLY_MODE_WHEN_SKIPPING)
    {
      data.setAttributeValue(IGeneralTableEditingInfo.AUTO_APPLY_DEFAULT_VALUES_MODE_ATTRIBUTE, autoApplyDefaultValuesMode);
    }
    if (!autoOpenComboPopup)
    {
      data.setAttributeValue(IGeneralTableEditingInfo.AUTO_COMBO_POPUP_ATTRIBUTE, autoOpenComboPopup);
    }

    if (arrowsBackspaceTabbingForbidden)
    {
      data.setAttributeValue(IGeneralTableEditingInfo.ARROWS_BACKSPACE_TABBING_FORBIDENNESS_ATTRIBUTE,
        arrowsBackspaceTabbingForbidden);
    }

    if (enterMovesSelectionBehavior != IGeneralTableEditingInfo.DFLT_ENTER_BEHAVIOR)
    {
      data.setAttributeValue(IGeneralTableEditingInfo.ENTER_MOVES_SELECTION_BEHAVIOR_ATTR, enterMovesSelectionBehavior);
    }
  }

  @Override
  public void load(XMLData data)
  {
    // Every field is overwritten, either from its attribute or from its default, so nothing from
    // the earlier state survives a load.
    spaceTabbingAllowed =
      data.getAttributeBooleanValue(IGeneralTableEditingInfo.SPACE_TABBING_ALLOWANCE_ATTRIBUTE,
        IGeneralTableEditingInfo.SPACE_TABBING_ALLOWED_DEFAULT);
    spaceReplacementKeyStroke =
      data.getAttributeStringValue(IGeneralTableEditingInfo.SPACE_SPACE_REPLACEMENT_KEYSTROKE_ATTRIBUTE,
        IGeneralTableEditingInfo.DEFAULT_SPACE_REPLACEMENT_KEYSTROKE);
    autoApplyDefaultValuesAllowed =
      data.getAttributeBooleanValue(IGeneralTableEditingInfo.AUTO_APPLY_DEFAULT_VALUES_ATTRIBUTE,
        IGeneralTableEditingInfo.AUTO_APPLY_DEFAULT_VALUES_DEFAULT);
    autoApplyDefaultValuesMode =
      data.getAttributeIntegerValue(IGeneralTableEditingInfo.AUTO_APPLY_DEFAULT_VALUES_MODE_ATTRIBUTE,
        IGeneralTableEditingInfo.DEFAULT_MODE_FOR_DEFAULT_VALUES_APPLYING);
    // The literals true and false here equal AUTO_OPEN_COMBO_POPUP_DEFAULT and
    // ARROWS_BACKSPACE_TABBING_FORBIDDEN_DEFAULT, which match the conditions save uses to omit
    // these two attributes.
    autoOpenComboPopup =
      data.getAttributeBooleanValue(IGeneralTableEditingInfo.AUTO_COMBO_POPUP_ATTRIBUTE, true);
    arrowsBackspaceTabbingForbidden =
      data.getAttributeBooleanValue(IGeneralTableEditingInfo.ARROWS_BACKSPACE_TABBING_FORBIDENNESS_ATTRIBUTE, false);
    enterMovesSelectionBehavior =
      (VTable.EnterMovesSelectionBehavior) data.getAttributeEnumValue(IGeneralTableEditingInfo.ENTER_MOVES_SELECTION_BEHAVIOR_ATTR,
        IGeneralTableEditingInfo.DFLT_ENTER_BEHAVIOR);
  }

  @Override
  public void applyToTable(VSpreadsheetTable table)
  {
    // Only the five properties that the table itself holds are pushed; the auto-apply flag and
    // mode stay in this object.
    table.setAutoOpenComboPopup(isAutoOpenComboPopup());
    table.setSpaceTabbingAllowed(isSpaceTabbingAllowed());
    table.setSpaceReplacementKeyStroke(getSpaceReplacementKeyStroke());
    table.setArrowsBackspaceTabbingForbidden(isArrowsBackspaceTabbingForbidden());
    table.setEnterMovesSelectionBehavior(getEnterMovesSelectionBehavior());
  }

  @Override
  public void obtainFromTable(VSpreadsheetTable table)
  {
    // Reverse of applyToTable: reads back the same five properties and leaves the auto-apply flag
    // and mode untouched.
    setAutoOpenComboPopup(table.isAutoOpenComboPopup());
    setSpaceTabbingAllowed(table.isSpaceTabbingAllowed());
    setSpaceReplacementKeyStroke(table.getSpaceReplacementKeyStroke());
    setArrowsBackspaceTabbingForbidden(table.isArrowsBackspaceTabbingForbidden());
    setEnterMovesSelectionBehavior(table.getEnterMovesSelectionBehavior());
  }

  @Override
  public boolean equals(Object obj)
  {
    // Accepts any GeneralTableEditingInfo, subclasses included, and compares all seven fields. The
    // keystroke goes through propertiesEqual, while the enum is compared by identity, which is
    // enough for enum constants.
    if (obj == this)
    {
      return true;
    }
    else if (!(obj instanceof GeneralTableEditingInfo))
    {
      return false;
    }
    GeneralTableEditingInfo info = (GeneralTableEditingInfo) obj;
    return UtilityFunctions.propertiesEqual(spaceReplacementKeyStroke, info.spaceReplacementKeyStroke)
      && spaceTabbingAllowed == info.spaceTabbingAllowed
      && autoApplyDefaultValuesAllowed == info.autoApplyDefaultValuesAllowed
      && autoApplyDefaultValuesMode == info.autoApplyDefaultValuesMode
      && autoOpenComboPopup == info.autoOpenComboPopup
      && arrowsBackspaceTabbingForbidden == info.arrowsBackspaceTabbingForbidden
      && enterMovesSelectionBehavior == info.enterMovesSelectionBehavior;
  }

  @Override
  public String toString()
  {
    return "[ spaceTabbingAllowed = " + spaceTabbingAllowed + //$NON-NLS-1$
      "; autoApplyDefaultValuesAllowed = " + autoApplyDefaultValuesAllowed + //$NON-NLS-1$
      "; autoOpenComboPopup = " + autoOpenComboPopup + //$NON-NLS-1$
      "; arrowsBackspaceTabbingForbidden = " + arrowsBackspaceTabbingForbidden + //$NON-NLS-1$
      "; spaceReplacementKeystroke = " + spaceReplacementKeyStroke + //$NON-NLS-1$
      "; enterMovesSelectionBehavior = " + enterMovesSelectionBehavior + " ]";
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    // A fresh builder serves as the scratch buffer that readString takes.
    readExternal(in, new StringBuilder());
  }

  public void readExternal(ObjectInput in, StringBuilder aux) throws IOException, ClassNotFoundException
  {
    // The field order must match writeExternal exactly: keystroke string, space tabbing,
    // auto-apply flag, combo popup, mode int, arrows flag, then the enum object. Reordering either
    // side corrupts every field read after the change.
    spaceReplacementKeyStroke = UtilityFunctions.readString(in, aux);
    spaceTabbingAllowed = in.readBoolean();
    autoApplyDefaultValuesAllowed = in.readBoolean();
    autoOpenComboPopup = in.readBoolean();
    autoApplyDefaultValuesMode = in.readInt();
    arrowsBackspaceTabbingForbidden = in.readBoolean();
    enterMovesSelectionBehavior = (VTable.EnterMovesSelectionBehavior) in.readObject();
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Written with UtilityFunctions.writeString so that readString in readExternal can read it
    // back.
    UtilityFunctions.writeString(out, spaceReplacementKeyStroke);
    out.writeBoolean(spaceTabbingAllowed);
    out.writeBoolean(autoApplyDefaultValuesAllowed);
    out.writeBoolean(autoOpenComboPopup);
    out.writeInt(autoApplyDefaultValuesMode);
    out.writeBoolean(arrowsBackspaceTabbingForbidden);
    out.writeObject(enterMovesSelectionBehavior);
  }

  @Override
  public Object clone()
  {
    try
    {
      // super.clone already copies every field. The fields are primitives, a String and an enum
      // constant, so the copy shares nothing mutable with this instance, and the assignments below
      // only repeat that copy.
      GeneralTableEditingInfo info = (GeneralTableEditingInfo) super.clone();
      info.autoOpenComboPopup = this.autoOpenComboPopup;
      info.spaceTabbingAllowed = spaceTabbingAllowed;
      info.spaceReplacementKeyStroke = spaceReplacementKeyStroke;
      info.autoApplyDefaultValuesAllowed = autoApplyDefaultValuesAllowed;
      info.autoApplyDefaultValuesMode = autoApplyDefaultValuesMode;
      info.arrowsBackspaceTabbingForbidden = arrowsBackspaceTabbingForbidden;
      info.enterMovesSelectionBehavior = enterMovesSelectionBehavior;
      return info;
    }
    catch (CloneNotSupportedException e)
    {
      throw new RuntimeException(e); // impossible case according to
      // Cloneable implementation
    }
  }

  @Override
  public int hashCode()
  {
    // Combines the same seven fields that equals compares. Example: mode 1 gives 1*17+9 = 26; with
    // space tabbing, combo popup and auto-apply true and arrows false, the flags raise it to 29
    // before the keystroke and enum hashes are added.
    int code = autoApplyDefaultValuesMode * 17 + 9;
    if (spaceTabbingAllowed)
    {
      code++;
    }
    if (autoOpenComboPopup)
    {
      code++;
    }
    if (autoApplyDefaultValuesAllowed)
    {
      code++;
    }
    if (arrowsBackspaceTabbingForbidden)
    {
      code++;
    }
    // A null keystroke adds nothing to the hash.
    if (spaceReplacementKeyStroke != null)
    {
      code += spaceReplacementKeyStroke.hashCode();
    }
    code += enterMovesSelectionBehavior.hashCode();
    return code;
  }
}
