/*
 * Holds the settings of the "Full Map" tree-selection view. It combines the tree-map options kept
 * by RPTTreeMapSettingsBase through initialize with a view name, tab settings, a last level id, a
 * composite filter and a flag for returning leaves in the selection. The last level is the target
 * level and the only level that reports used fields, and those fields include the filter's fields.
 * clone goes through the copy constructor.
 */
package com.zalrizo.report.mditree.view.treemap.full;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.chart.RPTTreeMapSettingsBase;
import com.zalrizo.report.view.util.mditree.IRPTLevelUsedFieldsProvider;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.TreeMapColorScheme;
import com.zalrizo.view.chart.treemap.TreeMapHighlightScheme;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.util.HashSet;

public class RPTTreeSelectionFullMapViewSettings extends RPTTreeMapSettingsBase implements IRPTLevelUsedFieldsProvider, IRPTTreeSelectionViewSettings
{
  public static final String IDENTIFIER = "Full Map";

  private String name;
  private IRPTTabSettings tabSettings;
  private Object lastLevelId;
  private IRPTCompositeFilterInfo filterInfo;
  private boolean provideLeafsInSelection;

  public RPTTreeSelectionFullMapViewSettings()
  {
    // Defaults: the name equals IDENTIFIER, the default colour scheme is used, leaves are not
    // provided in selection, and the tab settings are a fresh RPTTabSettings; everything else is
    // null.
    this(IDENTIFIER, null, null, null, null, null, null, null, RPTTreeMapSettingsBase.DEFAULT_COLOR_SCHEME, null, null, null, null, false, new RPTTabSettings());
  }

  public RPTTreeSelectionFullMapViewSettings(RPTTreeSelectionFullMapViewSettings that)
  {
    this(that.getName(), that.getLastLevelId(), that.getSizingFieldId(), that.getFirstVolatileLevelId(),
      that.getColoringFieldId(), that.getHighlightingFieldId(), that.getLegendFormat(), that.getLabelFormat(),
      that.getColorScheme(), that.getHighlightScheme(), that.getTreeMapProperties(), that.getFilterInfo(), that.getSynchronizationParameters(), that.getProvideLeafsInSelection(), that.getTabSettings()
    );
    // The zoom-level-to-labeled map is not a constructor argument, so it is copied separately
    // after delegation.
    setZoomLevelToLabeledMap(that.getZoomLevelToLabeledMap());
  }

  public RPTTreeSelectionFullMapViewSettings(Object sizingFieldId, ITreeMapProperties properties)
  {
    this(IDENTIFIER, null, sizingFieldId, null, null, null, null, null, RPTTreeMapSettingsBase.DEFAULT_COLOR_SCHEME, null, properties, null, null, false, new RPTTabSettings());
  }

  public RPTTreeSelectionFullMapViewSettings(String name, Object lastLevelId, Object sizingFieldId,
      Object firstVolatileLevelId, Object coloringFieldId, Object highlightingFieldId, String legendFormat,
      String labelFormat, TreeMapColorScheme colorScheme, TreeMapHighlightScheme highlightScheme,
      ITreeMapProperties properties, IRPTCompositeFilterInfo filterInfo,
      ISynchronizationParameters synchronizationParameters, boolean provideLeafsInSelection, IRPTTabSettings tabSettings)
  {
    // The tree-map options go through the base initialize; the fields specific to this class are
    // assigned directly afterwards.
    initialize(sizingFieldId, firstVolatileLevelId, coloringFieldId, highlightingFieldId, legendFormat, labelFormat,
      colorScheme, highlightScheme, properties, synchronizationParameters);
    this.name = name;
    this.lastLevelId = lastLevelId;
    this.filterInfo = filterInfo;
    this.provideLeafsInSelection = provideLeafsInSelection;
    this.tabSettings = tabSettings;
  }

  public RPTTreeSelectionFullMapViewSettings(String name, Object lastLevelId, IRPTCompositeFilterInfo filterInfo,
                                             RPTTreeMapSettingsBase settings, boolean provideLeafsInSelection, IRPTTabSettings tabSettings)
  {
    // Takes the tree-map options from another settings object, while name, last level, filter,
    // leaf flag and tabs come from the arguments.
    initialize(settings.getSizingFieldId(), settings.getFirstVolatileLevelId(), settings.getColoringFieldId(),
      settings.getHighlightingFieldId(), settings.getLegendFormat(), settings.getLabelFormat(),
      settings.getColorScheme(), settings.getHighlightScheme(), settings.getTreeMapProperties(),
      settings.getSynchronizationParameters());
    this.name = name;
    this.lastLevelId = lastLevelId;
    this.filterInfo = filterInfo;
    this.provideLeafsInSelection = provideLeafsInSelection;
    this.tabSettings = tabSettings;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Object getIdentifier()
  {
    return IDENTIFIER;
  }

  public IRPTTabSettings getTabSettings()
  {
    return tabSettings;
  }

  public void setTabSettings(IRPTTabSettings tabSettings)
  {
    this.tabSettings = tabSettings;
  }

  /**
   * Any exception from the base check comes back as an RPTViewStructureException that carries this
   * view's name.
   */
  public void checkStructure(IFieldsMetaData metaData) throws RPTViewStructureException
  {
    try
    {
      super.check();
    }
    catch(Exception e)
    {
      throw RPTViewStructureException.createProblemInView(getName(), e);
    }
  }

  public Object clone()
  {
    // The copy keeps the same filterInfo and tabSettings objects, because the constructor assigns
    // those references directly.
    return new RPTTreeSelectionFullMapViewSettings(this);
  }

  public Object getLastLevelId()
  {
    return lastLevelId;
  }

  public IRPTCompositeFilterInfo getFilterInfo()
  {
    return filterInfo;
  }

  public void setFilterInfo(IRPTCompositeFilterInfo filterInfo)
  {
    this.filterInfo = filterInfo;
  }

  public boolean getProvideLeafsInSelection()
  {
    return provideLeafsInSelection;
  }

  public void setProvideLeafsInSelection(boolean provideLeafsInSelection)
  {
    this.provideLeafsInSelection = provideLeafsInSelection;
  }

  /**
   * The target level is the last level.
   */
  public Object getTargetLevelId()
  {
    return lastLevelId;
  }

  public RendererSchema getRendererSchema()
  {
    return null;
  }

  public String getType()
  {
    return "Full Map View Settings";
  }

  protected HashSet collectUsedFieldIdentifiers()
  {
    HashSet res = super.collectUsedFieldIdentifiers();
    // The filter is optional; when present, its field ids are added to the fields that the base
    // class collects.
    if(filterInfo != null)
      UtilityFunctions.addAll(res, filterInfo.getUsedFieldIdentifiers(false));
    return res;
  }

  /**
   * levelId must not be null. Only the last level reports fields, through the boolean overload;
   * any other level gets an empty array.
   */
  public Object[] getUsedFieldIdentifiers(Object levelId)
  {
    if(levelId.equals(lastLevelId))
    {
      return getUsedFieldIdentifiers(false);
    }
    return EmptyArrays.OBJECT_ARRAY;
  }
}
