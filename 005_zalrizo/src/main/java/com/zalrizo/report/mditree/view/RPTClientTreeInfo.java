package com.zalrizo.report.mditree.view;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTLevelsMetaData;
import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.IRPTTreeSpecFieldsCustomizer;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTLevelsMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFieldFactory;
import com.zalrizo.report.tree.RPTTreeFieldFactoryRegistry;
import com.zalrizo.report.tree.RPTTreeFieldUtil;
import com.zalrizo.report.view.util.fields.IRPTRequiredFieldsProvider;
import com.zalrizo.report.view.util.fields.RPTRequiredFieldsProvider;
import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.UtilityFunctions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Client-side specific tree structure description info. Contains the tree specification and the custom tree fields provider.
 */
public class RPTClientTreeInfo implements IRPTClientTreeInfo, Cloneable {
  /**
   * The tree spec.
   */
  private RPTTreeElementSpec treeSpec;
  /**
   * Custom tree field provider.
   */
  private IRPTCustomTreeFieldsProvider customTreeFieldsProvider;

  /**
   * Creates client tree info for a tree spec; the custom fields provider is taken from the spec's customizer, if it has one.
   *
   * @param treeSpec_ The tree spec.
   */
  public RPTClientTreeInfo(RPTTreeElementSpec treeSpec_) {
    treeSpec = treeSpec_;
    // A provider is recovered only from a customizer of this class's own type; any other
    // customizer leaves the provider null.
    if (treeSpec_.getFieldsCustomizer() instanceof TreeSpecCustomizer) {
      customTreeFieldsProvider = ((TreeSpecCustomizer) treeSpec_.getFieldsCustomizer()).getCustomFieldsProvider();
    }
  }

  /**
   * Creates a client tree spec consisting of tree spec and custom fields provider.
   *
   * @param treeSpec_ The tree spec.
   * @param customTreeFieldsProvider_ The custom tree fields provider.
   */
  public RPTClientTreeInfo(RPTTreeElementSpec treeSpec_, IRPTCustomTreeFieldsProvider customTreeFieldsProvider_) {
    treeSpec = treeSpec_;
    // Must be assigned before the customizer below is created, because TreeSpecCustomizer reads
    // this field of the enclosing info.
    customTreeFieldsProvider = customTreeFieldsProvider_;
    // With a null provider the spec is kept as given, whatever customizer it carries.
    if (customTreeFieldsProvider_ != null) {
      // ensure that the tree spec is customized for the provider
      if (!(treeSpec.getFieldsCustomizer() instanceof TreeSpecCustomizer) ||
          !customTreeFieldsProvider_.equals(((TreeSpecCustomizer) treeSpec.getFieldsCustomizer()).getCustomFieldsProvider()))
        treeSpec = treeSpec_.createCustomTreeSpec(new TreeSpecCustomizer());
    }
  }

  /**
   * Returns the client tree spec.
   *
   * @return The tree spec.
   */
  public RPTTreeElementSpec getTreeSpec() {
    return treeSpec;
  }

  /**
   * Returns the custom tree field provider.
   *
   * @return Custom tree field provider.
   */
  public IRPTCustomTreeFieldsProvider getCustomTreeFieldsProvider() {
    return customTreeFieldsProvider;
  }

  /**
   * Creates a copy of the tree spec whose levels hold the required fields of their grouping conditions and their own fields with dependencies.
   *
   * @return Tree spec with resolved fields for each level.
   */
  public RPTTreeElementSpec createAdjustedForLocalFieldsSpec() {
    // Works on a clone so the held tree spec is left unchanged.
    RPTTreeElementSpec result = (RPTTreeElementSpec) treeSpec.clone();
    int levelCount = result.getLevelCount();
    // Each level is removed and reinserted at the same index, so the level count and order stay as
    // in the clone.
    for (int levelIdx = 0; levelIdx < levelCount; ++levelIdx) {
      RPTLevelSpec levelOld = result.getLevelSpecAt(levelIdx);
      // all grouping condition + node fields dependencies
      Set fieldIds = getRequiredFieldsProvider().resolveFields(result.getTreeMetaDataIdentifier(), levelOld.getGroupingConditionIdentifier(),
          new HashSet());
      // all original fields and their dependencies
      Collections.addAll(fieldIds, RPTTreeFieldUtil.getFieldIdsWithDependencies(levelOld.getFieldIdentifiers(), levelOld.getGroupingConditionIdentifier(), result));
      // Only the field list is replaced; grouping condition, group filter and share flag are kept.
      // Ids from both sources are collected in a set, so an id found by both appears once.
      RPTLevelSpec levelNew = new RPTLevelSpec(levelOld.getGroupingConditionIdentifier(), levelOld.getGroupFilter(), fieldIds.toArray(), levelOld.isShareFieldValues());
      result.removeLevelAt(levelIdx);
      result.insertLevelAt(levelNew, levelIdx);
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object o_) {
    if (this == o_) return true;
    if (!(o_ instanceof RPTClientTreeInfo)) return false;
    RPTClientTreeInfo rpttiAnother = (RPTClientTreeInfo) o_;
    // Only the tree specs are compared; the provider is not compared directly.
    return (treeSpec != null ? treeSpec.equals(rpttiAnother.treeSpec) : rpttiAnother.treeSpec == null);
  }

  protected Object clone()
      throws CloneNotSupportedException {
    RPTClientTreeInfo result = (RPTClientTreeInfo) super.clone();
    // The copy gets its own tree spec but shares the provider with this info.
    result.treeSpec = (RPTTreeElementSpec) getTreeSpec().clone();
    return result;
  }

  /**
   * Creates a field factory for a tree spec.
   *
   * @param treeMetaDataIdentifier_ The tree meta data identifier.
   * @param levelIdentifiers_ Tree level identifiers.
   * @return The field factory, or <code>null</code> if there is no custom tree fields provider.
   */
  protected RPTTreeFieldFactory createCustomFieldFactory(Object treeMetaDataIdentifier_, Object[] levelIdentifiers_) {
    RPTTreeFieldFactory result = null;
    if (customTreeFieldsProvider != null) {
      // Standard fields of the registered factory are copied first, then the provider's fields are
      // registered per level.
      RPTTreeFieldFactory registeredFactory = RPTTreeFieldFactoryRegistry.getInstance().getTreeFieldFactory(treeMetaDataIdentifier_);
      // copy standard fields to the custom factory
      result = new RPTTreeFieldFactory(treeMetaDataIdentifier_);
      Object[] grouperIds = registeredFactory.getRegisteredFieldIdentifiers();
      for (int levelIdx = 0; levelIdx < grouperIds.length; ++levelIdx)
        result.registerField(registeredFactory.getField(grouperIds[levelIdx], null));
      for (int levelIdx = 0; levelIdx < levelIdentifiers_.length; ++levelIdx) {
        int fieldCount = customTreeFieldsProvider.getFieldMetaDataCount(levelIdentifiers_[levelIdx]);
        if (fieldCount == 0) continue;
        for (int fieldIdx = 0; fieldIdx < fieldCount; ++fieldIdx) {
          IFieldMetaData fmdTmp = customTreeFieldsProvider.getFieldMetaDataAt(levelIdentifiers_[levelIdx], fieldIdx);
          try {
            IRPTTreeField treeField = customTreeFieldsProvider.createTreeField(fmdTmp);
            // A provider may return null for a field; such fields are skipped.
            if (treeField != null) {
              // the provider may return no field
              result.registerLevelField(treeField, levelIdentifiers_[levelIdx]);
            }
          } catch (Exception error_) {
            // unable to create the field, skip it
          }
        }
      }
    }
    // Null when there is no provider. A field whose creation throws is left out and the remaining
    // fields are still processed.
    return result;
  }

  /**
   * Creates a custom tree meta data.
   *
   * @param treeMetaDataIdentifier_ The tree meta data identifier.
   * @return The tree meta data, or <code>null</code> if there is no custom tree fields provider.
   */
  protected IRPTTreeMetaData createCustomTreeMetaData(Object treeMetaDataIdentifier_) {
    IRPTTreeMetaData result = null;
    if (customTreeFieldsProvider != null) {
      // Levels start as a copy of the server levels meta data; only levels for which the provider
      // has fields get new fields meta data and field ids.
      IRPTTreeMetaData serverMetaData = RPTTreeElementSpec.getTreeMetaData(treeMetaDataIdentifier_);
      Object[] levelIdentifiers = serverMetaData.getLevelsMetaData().getLevelIdentifiers();
      RPTLevelsMetaData clientLevelsMetaData = new RPTLevelsMetaData(serverMetaData.getLevelsMetaData());
      for (int levelIdx = 0; levelIdx < levelIdentifiers.length; ++levelIdx) {
        IFieldsMetaData fmdTmp = createLevelFieldsMetaData(serverMetaData, levelIdentifiers[levelIdx]);
        if (fmdTmp != null) {
          clientLevelsMetaData.setFieldsMetaData(levelIdentifiers[levelIdx], fmdTmp);
          clientLevelsMetaData.setFieldIdentifiers(levelIdentifiers[levelIdx], fmdTmp.getAllFieldIds());
        }
      }

      // Tree-wide fields and groupers meta data are the server's; only the levels meta data
      // differs.
      result = new CustomTreeMetaData(serverMetaData.getIdentifier(),
          clientLevelsMetaData,
          serverMetaData.getFieldsMetaData(),
          serverMetaData.getGroupersMetaData());
    }
    return result;
  }

  protected IRPTRequiredFieldsProvider getRequiredFieldsProvider() {
    return RPTRequiredFieldsProvider.getDefault();
  }

  /**
   * Creates fields meta data for a level by adding the provider's custom fields to the level's standard fields.
   *
   * @param serverMetaData_ The tree structure meta data.
   * @param levelIdentifier_ Level identifier.
   * @return Fields meta data for this level, or <code>null</code> if the provider has no custom fields for it.
   */
  private IFieldsMetaData createLevelFieldsMetaData(IRPTTreeMetaData serverMetaData_, Object levelIdentifier_) {
    // The level identifier is added to the level's field ids, e.g. fields [a, b] of level L give
    // [a, b, L].
    Object[] fieldIds = UtilityFunctions.uniteArrays(serverMetaData_.getLevelsMetaData().getFieldIdentifiers(levelIdentifier_), new Object[]{levelIdentifier_});
    int customFieldCount = customTreeFieldsProvider.getFieldMetaDataCount(levelIdentifier_);
    // With no custom fields for the level, null is returned and the caller keeps the server meta
    // data for that level.
    if (customFieldCount > 0) {
      IFieldsMetaData result = UtilityFunctions.buildFieldsMetaDataSubset(serverMetaData_.getFieldsMetaData(), fieldIds);
      boolean isResultEditable = result instanceof IEditableFieldsMetaData;
      // additionally, add custom fields for the level to the meta data
      IFieldMetaData[] additionalFieldMetaDatas = !isResultEditable ? new IFieldMetaData[customFieldCount] : null;
      for (int fieldIdx = 0; fieldIdx < customFieldCount; ++fieldIdx) {
        IFieldMetaData fmdTmp = customTreeFieldsProvider.getFieldMetaDataAt(levelIdentifier_, fieldIdx);
        if (!isResultEditable)
          additionalFieldMetaDatas[fieldIdx] = fmdTmp;
        else
          ((IEditableFieldsMetaData) result).addFieldMetaData(fmdTmp);
        // In the non-editable case the dependent field is bound to the subset built above, before
        // the custom fields are appended to it.
        if (fmdTmp instanceof IDependentFieldMetaData)
          ((IDependentFieldMetaData) fmdTmp).setFieldsMetaData(result);
      }
      if (!isResultEditable)
        result = UtilityFunctions.addFieldsToMetaData(result, additionalFieldMetaDatas);
      return result;
    } else
      return null;
  }

  /**
   * Tree spec fields customizer backed by the custom tree fields provider of the enclosing info.
   */
  private class TreeSpecCustomizer implements IRPTTreeSpecFieldsCustomizer {
    /**
     * Both values are built on the first request from the spec passed then, and reused for any
     * later spec.
     */
    private IRPTTreeMetaData treeMetaData;
    private RPTTreeFieldFactory fieldFactory;

    public IRPTCustomTreeFieldsProvider getCustomFieldsProvider() {
      // Returns the provider of the enclosing info that created this customizer.
      return customTreeFieldsProvider;
    }

    public RPTTreeFieldFactory getFieldFactory(RPTTreeElementSpec spec) {
      if (fieldFactory == null) {
        Object treeMetaDataIdentifier = spec.getTreeMetaDataIdentifier();
        fieldFactory = createCustomFieldFactory(treeMetaDataIdentifier, spec.getGrouperIds());
      }
      return fieldFactory;
    }

    public IRPTTreeMetaData getTreeMetaData(RPTTreeElementSpec spec) {
      if (treeMetaData == null) {
        Object treeMetaDataIdentifier = spec.getTreeMetaDataIdentifier();
        treeMetaData = createCustomTreeMetaData(treeMetaDataIdentifier);
      }
      return treeMetaData;
    }

    public boolean equals(Object o_) {
      // for the purposes of this spec customizer, classes are equal if they have the same custom fields provider
      if (o_ == this) return true;
      if (!(o_ instanceof TreeSpecCustomizer)) return false;
      // Customizers are created only when the provider is non-null, so this call has a receiver.
      return customTreeFieldsProvider.equals(((TreeSpecCustomizer) o_).getCustomFieldsProvider());
    }
  }

  /**
   * Tree meta data assembled on the client; structure checking does nothing and no resource info
   * is held.
   */
  static class CustomTreeMetaData implements IRPTTreeMetaData {
    private Object identifier;
    private IRPTLevelsMetaData levelsMetaData;
    private IFieldsMetaData fieldsMetaData;
    private IRPTGroupersMetaData groupersMetaData;

    public CustomTreeMetaData(Object identifier_,
                              IRPTLevelsMetaData levelsMetaData_,
                              IFieldsMetaData fieldsMetaData_,
                              IRPTGroupersMetaData groupersMetaData_) {
      identifier = identifier_;
      levelsMetaData = levelsMetaData_;
      fieldsMetaData = fieldsMetaData_;
      groupersMetaData = groupersMetaData_;
    }

    public Object getIdentifier() {
      return identifier;
    }

    public IRPTLevelsMetaData getLevelsMetaData() {
      return levelsMetaData;
    }

    public IFieldsMetaData getFieldsMetaData() {
      return fieldsMetaData;
    }

    public IRPTGroupersMetaData getGroupersMetaData() {
      return groupersMetaData;
    }

    public void checkStructure()
        throws RPTMetaDataException {
    }

    public void setResourceInfo(IResourceInfo ri_) {
    }

    public IResourceInfo getResourceInfo() {
      return null;
    }
  }
}
