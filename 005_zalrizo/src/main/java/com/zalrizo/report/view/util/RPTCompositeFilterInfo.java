/*
 * Holds a report view's filter settings: field metadata, a primary and a quick row filter, and
 * flags for empty rows, quick filter restoring, false condition restoring and auto filter keeping.
 * getCompositeFilter merges the two filters into one and caches it until setPrimaryFilter or a
 * changing setQuickFilter clears it. It also hands the merged filter field metadata that, when
 * composite fields exist, resolves their inner fields too. The expression constructor compiles
 * both filter strings up front and keeps any ExprException for check() to throw later.
 * getUsedFieldIdentifiers reports the fields the merged filter reads, mapping packed fields to
 * their composite field.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.fields.IRPTCompositeFieldMetaData;
import com.zalrizo.report.fields.IRPTPackedFieldMetaData;
import com.zalrizo.report.filter.CompilableBoolExprRowFilter;
import com.zalrizo.report.filter.CompositeRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.HashSet;
import java.util.Set;

/**
 * Default implementation of <tt>IRPTCompositeFilterInfo</tt>.
 */
public class RPTCompositeFilterInfo implements IRPTCompositeFilterInfo{
  protected IFieldsMetaData fieldsMetaData_;
  protected boolean isFilterOutEmptyRows_ = false;
  protected IRowFilter primaryFilter_;
  protected boolean restoreQuickFilter_ = false;
  /**
   * No constructor parameter sets restoreFalseCondition_; only the copy constructor, derive and
   * setRestoreFalseCondition do.
   */
  protected boolean restoreFalseCondition_;
  protected boolean keepAutoFilter_ = true;
  protected IRowFilter quickFilter_;

  /**
   * Set only when the expression constructor fails to compile a filter string; check() rethrows
   * it.
   */
  private ExprException compileError;
  /**
   * Null means not yet built; a null composite result is therefore recomputed on each call.
   */
  private IRowFilter cachedCompositeFilter;

  public RPTCompositeFilterInfo(IFieldsMetaData fieldsMetaData){
    fieldsMetaData_ = fieldsMetaData;
  }

  /**
   * The cached composite and restoreFalseCondition_ are copied only from another
   * RPTCompositeFilterInfo. Built from any other implementation, the cache starts empty and the
   * flag false.
   */
  public RPTCompositeFilterInfo(IRPTCompositeFilterInfo compositeFilterInfo){
    this(compositeFilterInfo.getFieldsMetaData(), compositeFilterInfo.isFilterOutEmptyRows(),
        compositeFilterInfo.getPrimaryFilter(), compositeFilterInfo.getQuickFilter(),
        compositeFilterInfo.isRestoreQuickFilter(), compositeFilterInfo.getKeepAutoFilter());

    if(compositeFilterInfo instanceof RPTCompositeFilterInfo){
      cachedCompositeFilter = ((RPTCompositeFilterInfo)compositeFilterInfo).cachedCompositeFilter;
      restoreFalseCondition_ = ((RPTCompositeFilterInfo)compositeFilterInfo).restoreFalseCondition_;
    }
  }

  public RPTCompositeFilterInfo(IFieldsMetaData fieldsMetaData, IRowFilter primaryFilter,
      IRowFilter quickFilter){
    this(fieldsMetaData, false, primaryFilter, quickFilter);
  }

  public RPTCompositeFilterInfo(IFieldsMetaData fieldsMetaData,
      boolean isFilterOutEmptyRows, IRowFilter primaryFilter, IRowFilter quickFilter){
    this(fieldsMetaData, isFilterOutEmptyRows, primaryFilter, quickFilter, false, true);
  }

  public RPTCompositeFilterInfo(IFieldsMetaData fieldsMetaData,
                                boolean isFilterOutEmptyRows, IRowFilter primaryFilter,
                                IRowFilter quickFilter, boolean restoreQuickFilter, boolean keepAutoFilter){
    this(fieldsMetaData);

    isFilterOutEmptyRows_ = isFilterOutEmptyRows;
    primaryFilter_ = primaryFilter;
    restoreQuickFilter_ = restoreQuickFilter;
    quickFilter_ = quickFilter;
    keepAutoFilter_ = keepAutoFilter;
  }

  public RPTCompositeFilterInfo(IFieldsMetaData fieldsMetaData,
                                boolean isFilterOutEmptyRows, String primaryFilterExpr,
                                String quickFilterExpr, boolean restoreQuickFilter,
                                boolean keepAutoFilter){
    this(fieldsMetaData);

    // Null or empty strings leave the filter null. If compiling throws, assignments made before
    // the failing one stay; a bad primary expression leaves only isFilterOutEmptyRows_ set, with
    // restoreQuickFilter_ false and keepAutoFilter_ true from their defaults.
    try{
      isFilterOutEmptyRows_ = isFilterOutEmptyRows;
      primaryFilter_ = primaryFilterExpr != null && !primaryFilterExpr.isEmpty() ?
          new CompilableBoolExprRowFilter(primaryFilterExpr, new BoolExpr(fieldsMetaData, primaryFilterExpr)) :
          null;
      restoreQuickFilter_ = restoreQuickFilter;
      quickFilter_ = quickFilterExpr != null && !quickFilterExpr.isEmpty() ?
          new CompilableBoolExprRowFilter(quickFilterExpr, new BoolExpr(fieldsMetaData, quickFilterExpr)) :
          null;
      keepAutoFilter_ = keepAutoFilter;
    }catch(ExprException e){
      compileError = e;
    }
  }

  @Override
  public boolean isFilterOutEmptyRows(){
    return isFilterOutEmptyRows_;
  }

  @Override
  public IFieldsMetaData getFieldsMetaData(){
    return fieldsMetaData_;
  }

  @Override
  public IRowFilter getPrimaryFilter(){
    return primaryFilter_;
  }

  @Override
  public boolean isRestoreQuickFilter(){
    return restoreQuickFilter_;
  }

  public boolean isRestoreFalseCondition(){
    return restoreFalseCondition_;
  }

  public void setRestoreFalseCondition(boolean restoreFalseCondition){
    // Turning the flag on also turns restoreQuickFilter_ off; turning it off leaves
    // restoreQuickFilter_ as it is.
    if((this.restoreFalseCondition_ = restoreFalseCondition)){
      restoreQuickFilter_ = false;
    }
  }

  @Override
  public boolean getKeepAutoFilter(){
    return keepAutoFilter_;
  }

  @Override
  public IRowFilter getQuickFilter(){
    return quickFilter_;
  }

  public void setPrimaryFilter(IRowFilter rf){
    primaryFilter_ = rf;
    // The cache is cleared even when the same filter is set again.
    cachedCompositeFilter = null;
  }

  public void setQuickFilter(IRowFilter rf){
    // An empty quick filter is stored as null, and the cache survives when the new filter equals
    // the current one per UtilityFunctions.eq.
    if(rf != null && rf.isEmpty()){
      rf = null;
    }

    if(!UtilityFunctions.eq(quickFilter_, rf)){
      this.quickFilter_ = rf;
      this.cachedCompositeFilter = null;
    }
  }

  @Override
  public IRowFilter getCompositeFilter(){
    if(cachedCompositeFilter == null){
      // A null or empty primary yields the quick filter as stored, possibly null or empty.
      // Otherwise a null or empty quick filter yields the primary alone, and only two non-empty
      // filters are joined in a CompositeRowFilter.
      cachedCompositeFilter = (primaryFilter_ == null || primaryFilter_.isEmpty()) ? quickFilter_ :
            (quickFilter_ == null || quickFilter_.isEmpty()) ? primaryFilter_ :
            new CompositeRowFilter(primaryFilter_, quickFilter_);

      if(cachedCompositeFilter != null){
        IFieldsMetaData filterFieldsMetaData = createFilterMetaData(fieldsMetaData_);

        // The metadata is set on whichever filter is returned, so a lone primary or quick filter
        // object itself receives the possibly wrapped metadata.
        cachedCompositeFilter.setFieldsMetaData(filterFieldsMetaData);
      }
    }

    return cachedCompositeFilter;
  }

  @Override
  public boolean equals(Object object){
    if(object == this){
      return true;
    }else if(!(object instanceof RPTCompositeFilterInfo)){
      return false;
    }

    RPTCompositeFilterInfo cfi = (RPTCompositeFilterInfo)object;
    // Compares the four flags and both filters, but not the field metadata, the compile error or
    // the cache.
    return isFilterOutEmptyRows_ == cfi.isFilterOutEmptyRows_ &&
        keepAutoFilter_ == cfi.keepAutoFilter_ &&
        UtilityFunctions.eq(primaryFilter_, cfi.primaryFilter_) &&
        UtilityFunctions.eq(quickFilter_, cfi.quickFilter_) &&
        restoreQuickFilter_ == cfi.restoreQuickFilter_ &&
        restoreFalseCondition_ == cfi.restoreFalseCondition_;
  }

  @Override
  public String toString(){
    return getClass().getName() + "\n" +
        "\tPrimary filter: " + getPrimaryFilter() + "\n" +
        "\tQuick filter: " + getQuickFilter() + "\n" +
        "\tisFilterOutEmptyRows: " + isFilterOutEmptyRows();
  }

  @Override
  public Object[] getUsedFieldIdentifiers(boolean forDataLoad){
    IRowFilter rf = getCompositeFilter();

    if(rf == null){
      return EmptyArrays.STRING_ARRAY;
    }

    String[] fields = rf.getFieldNames();
    // The set is created lazily, so an empty field-name list also returns the shared empty array.
    Set s = null;

    for(String field : fields){
      if(s == null){
        s = new HashSet();
      }

      IFieldMetaData fmd = fieldsMetaData_.getFieldMetaDataById(field);

      // Fields packed into a composite field are reported as that composite field, so several
      // packed fields collapse to one entry; other names, including those without metadata, are
      // reported as given. The HashSet leaves the order unspecified.
      if(fmd instanceof IRPTPackedFieldMetaData){
        Object compositeField = ((IRPTPackedFieldMetaData)fmd).getCompositeField();

        if(!s.contains(compositeField)){
          s.add(compositeField);
        }
      }else{
        s.add(field);
      }
    }

    return s != null ? s.toArray() : EmptyArrays.STRING_ARRAY;
  }

  @Override
  public void check() throws ExprException{
    if(compileError != null){
      throw compileError;
    }
  }

  public RPTCompositeFilterInfo derive(IRowFilter filter){
    // The copy takes the new quick filter as given, without setQuickFilter's empty-to-null rule,
    // and starts with an empty cache. restoreFalseCondition_ is copied by hand since no
    // constructor takes it.
    RPTCompositeFilterInfo result = new RPTCompositeFilterInfo(fieldsMetaData_,
        isFilterOutEmptyRows(), primaryFilter_, filter, isRestoreQuickFilter(), getKeepAutoFilter());

    result.restoreFalseCondition_ = restoreFalseCondition_;
    return result;
  }

  public static IFieldsMetaData createFilterMetaData(IFieldsMetaData fmd){
    boolean hasCompositeField = false;

    // Metadata that is already wrapped is returned as is, so repeated calls do not wrap it twice;
    // otherwise it is wrapped only if some field is a composite field.
    if(!(fmd instanceof FilterFieldsMetaData)){
      Object[] fieldTags = fmd.getAllFieldMetaDatas();

      for(Object field : fieldTags){
        if(field instanceof IRPTCompositeFieldMetaData){
          hasCompositeField = true;
          break;
        }
      }
    }

    return hasCompositeField ? new FilterFieldsMetaData(fmd) : fmd;
  }

  /**
   * Field metadata that lazily adds the inner fields of every composite field. Single lookups try
   * the base data first and load only on a miss, while whole-set accessors load before answering.
   */
  private static class FilterFieldsMetaData extends BaseFieldsMetaData{
    private boolean compositeFieldsLoaded;

    public FilterFieldsMetaData(IFieldsMetaData iFieldsMetaData){
      super(iFieldsMetaData);
    }

    @Override
    public IFieldMetaData getFieldMetaDataById(Object fieldIdentifier){
      IFieldMetaData result = super.getFieldMetaDataById(fieldIdentifier);
      // ensureCompositeFieldsLoaded returns whether loading had already happened, so the lookup is
      // retried only on the call that performs the load; later misses return at once.
      if(result == null && !ensureCompositeFieldsLoaded()){
        result = super.getFieldMetaDataById(fieldIdentifier);
      }
      return result;
    }

    @Override
    public boolean fieldExists(Object fieldIdentifier){
      boolean result = super.fieldExists(fieldIdentifier);
      if(!result && !ensureCompositeFieldsLoaded()){
        result = super.fieldExists(fieldIdentifier);
      }
      return result;
    }

    @Override
    public IFieldMetaData getFieldMetaDataByTag(int fieldTag){
      IFieldMetaData result = super.getFieldMetaDataByTag(fieldTag);
      if(result == null && !ensureCompositeFieldsLoaded()){
        result = super.getFieldMetaDataByTag(fieldTag);
      }
      return result;
    }

    @Override
    public int getFieldTagById(Object fieldIdentifier){
      int result = super.getFieldTagById(fieldIdentifier);
      // For tags, a negative value marks a miss.
      if(result < 0 && !ensureCompositeFieldsLoaded()){
        result = super.getFieldTagById(fieldIdentifier);
      }
      return result;
    }

    @Override
    public Object getFieldIdByTag(int fieldTag){
      Object result = super.getFieldIdByTag(fieldTag);
      if(result == null && !ensureCompositeFieldsLoaded()){
        result = super.getFieldIdByTag(fieldTag);
      }
      return result;
    }

    @Override
    public boolean fieldExists(int fieldTag){
      boolean result = super.fieldExists(fieldTag);
      if(!result && !ensureCompositeFieldsLoaded()){
        result = super.fieldExists(fieldTag);
      }
      return result;
    }

    @Override
    public Object[] getAllFieldIds(){
      ensureCompositeFieldsLoaded();
      return super.getAllFieldIds();
    }

    @Override
    public int[] getFieldTags(){
      ensureCompositeFieldsLoaded();
      return super.getFieldTags();
    }

    @Override
    public int getFieldCount(){
      ensureCompositeFieldsLoaded();
      return super.getFieldCount();
    }

    @Override
    public IFieldMetaData[] getAllFieldMetaDatas(){
      ensureCompositeFieldsLoaded();
      return super.getAllFieldMetaDatas();
    }

    @Override
    public <T extends IFieldMetaData> T[] getAllFieldMetaDatasByClass(Class<T> clazz){
      ensureCompositeFieldsLoaded();
      return super.getAllFieldMetaDatasByClass(clazz);
    }

    /**
     * Calling the super versions keeps loading from triggering itself through the overridden
     * accessors. Inner fields whose identifier is already present are skipped, so existing fields
     * and the first composite to supply an identifier win. Returns the flag's value from before
     * the call.
     */
    private boolean ensureCompositeFieldsLoaded(){
      boolean result = compositeFieldsLoaded;
      if(!compositeFieldsLoaded){
        // ensuring nested packed fields available
        IFieldMetaData[] allCompositeFields = super.getAllFieldMetaDatasByClass(IRPTCompositeFieldMetaData.class);

        for(IFieldMetaData field : allCompositeFields){
          IFieldsMetaData innerMetaData = ((IRPTCompositeFieldMetaData)field).getInnerFieldsMetaData();

          if(innerMetaData != null){
            for(IFieldMetaData filterField : innerMetaData.getAllFieldMetaDatas()){
              if(!super.fieldExists(filterField.getIdentifier())){
                addFieldMetaData(filterField);
              }
            }
          }
        }

        compositeFieldsLoaded = true;
      }
      return result;
    }
  }
}
