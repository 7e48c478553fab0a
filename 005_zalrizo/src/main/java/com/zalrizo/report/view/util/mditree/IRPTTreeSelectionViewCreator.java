package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;

/**
 * This interface should be implemented by all classes responsible for creating instances of IRPTTreeSelectionView,
 * their converters and editors.
 */
public interface IRPTTreeSelectionViewCreator {

  /**
   * Returns the identifier corresponding to this IRPTTreeSelectionView and shown in the report tabe popup menu. This
   * identifier is the same as identifier of this view's settings.
   */
  public Object getIdentifier();

  /**
   * Builds a view for one tree level from settings that this creator's converter or
   * createDefaultSettings produced.
   */
  public IRPTTreeSelectionView createTreeSelectionView(IRPTTreeSelectionViewSettings settings, IRPTView ownerView, Object levelIdentifier);

  public IRPTTreeSelectionViewSettingsEditor getSettingsEditor();

  /**
   * Converter that persists settings of this view type.
   */
  public IRPTTreeSelectionViewSettingsToStringConverter getSettingsConverter();

  /**
   * Default settings, built when no stored settings exist for a level.
   */
  public IRPTTreeSelectionViewSettings createDefaultSettings(Object[] levelIdentifiers, Object metaDataId, Object sourceLevelId);


}
