/*
 * Keeps, for each tree level identifier, the array of field identifiers allowed on that level,
 * plus optional per-level fields metadata and a boolean expression that restricts the order of
 * levels. The two maps are filled together by the metadata-array constructor, or set separately
 * through the setters. checkLevelOrder evaluates the order expression against a DataProvider that
 * turns each level identifier into its position in a proposed level sequence. checkStructure
 * validates every registered field against fields metadata, and mergeFieldsOnExistingLevels unites
 * this object's field arrays with another levels metadata, level by level.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Default implementation of IRPTLevelsMetaData interface.
 */
public class RPTLevelsMetaData implements IRPTLevelsMetaData
{
  //level id to field id arrays map,
  //each key corresponds to level identifier (groupingConditionId)
  //each value  corresponds to field id array.
  protected ArrayMap levelIdToFieldIds_;

  /**
   * Level order condition; the no-argument constructor installs a default BoolExpr, and
   * setLevelOrder replaces it only when given a non-empty expression that parses.
   */
  protected BoolExpr boolExpr_;
  /**
   * Stays null unless the metadata-array constructor or setFieldsMetaData creates it, so every
   * reader must handle null.
   */
  protected HashMap  levelIdToFieldsMetaData_;

  protected String name_;


  public RPTLevelsMetaData() {
    levelIdToFieldIds_ = new ArrayMap(10);
    boolExpr_          = new BoolExpr();
  }

  /**
   * Only the concrete class is accepted; the field-id map is cloned but the order expression
   * object is shared, and the fields metadata map is left null, so getFieldsMetaData returns null
   * for every level of the copy.
   */
  public RPTLevelsMetaData(IRPTLevelsMetaData metaData) {
    if( !(metaData instanceof RPTLevelsMetaData) )
      throw new IllegalArgumentException("Invalid parameter: metaData is :"+metaData.getClass().getName());

    levelIdToFieldIds_ = (ArrayMap)(((RPTLevelsMetaData)metaData).levelIdToFieldIds_).clone();
    boolExpr_          = ((RPTLevelsMetaData)metaData).boolExpr_;
    setName( metaData.getName() );
  }


  public RPTLevelsMetaData(Object     []  levelIds,
                           IFieldsMetaData[]  fieldsMetaDatas,
                           String         name ) {
    this();

    // A length mismatch is rejected only when both arrays are given.
    if ( levelIds != null && fieldsMetaDatas != null && levelIds.length != fieldsMetaDatas.length ) {
      throw new IllegalArgumentException("Number of level identifiers not equal to the number of metadatas.");
    }

    levelIdToFieldsMetaData_ = new HashMap();
    if ( levelIds != null ) {
      for ( int i = 0; i < levelIds.length; i++ ) {
        // Field identifiers come from the level's own fields metadata, so both maps hold the same
        // level keys.
        levelIdToFieldIds_.put( levelIds[i], fieldsMetaDatas[i].getAllFieldIds() );
        levelIdToFieldsMetaData_.put( levelIds[i], fieldsMetaDatas[i] );
      }
    }

    setName( name );

  }


  public RPTLevelsMetaData(Object[]  levelIds,
                           Object[][]  fieldIds,
                           String    name) {
    this();
    if (levelIds != null && fieldIds != null && levelIds.length != fieldIds.length) {
      throw new IllegalArgumentException("Number of level identifiers not equal to the number of fields arrays.");
    }
    if (levelIds != null) {
      for (int i = 0; i < levelIds.length; i++) {
        levelIdToFieldIds_.put(levelIds[i], fieldIds[i]);
      }
    }
    setName(name);
  }

  public RPTLevelsMetaData(Object[]  levelIds,
                           Object[][]  fieldIds,
                           String    levelsOrder,
                           String    name
                           )
  {
    this(levelIds, fieldIds, name);
    // A null order becomes an empty string, which setLevelOrder ignores, keeping the default
    // expression from this().
    setLevelOrder( levelsOrder != null ? levelsOrder : "" );
  }



  public Object[] getLevelIdentifiers() {
    return levelIdToFieldIds_.keySet().toArray();
  }


  public Object[] getFieldIdentifiers(Object levelId) {

    Object[] result = (Object[])levelIdToFieldIds_.get(levelId);

    // An unknown level yields the shared empty array instead of null, so callers can loop without
    // a null check.
    if (result == null) {
      result = EmptyArrays.OBJECT_ARRAY;
    }
    return result;
  }


  public void setFieldIdentifiers(Object levelId, Object[] fieldIds) {
    if(fieldIds != null) {
      // A null array unregisters the level, so doesLevelExist and getLevelIdentifiers no longer
      // report it.
      levelIdToFieldIds_.put(levelId, fieldIds);
    } else {
      levelIdToFieldIds_.remove(levelId);
    }
  }


  /**
   * Returns the Level's fieldsMetaData
   *
   * @return null if no FieldsMetaData is registered for the levelId
   */
  public IFieldsMetaData getFieldsMetaData(Object levelId)
  {
    return (levelIdToFieldsMetaData_ != null) ?
            (IFieldsMetaData)levelIdToFieldsMetaData_.get(levelId) :
            null;
  }


  /**
   * Sets the Level's fieldsMetaData
   */
  public void setFieldsMetaData(Object levelId, IFieldsMetaData fieldsMetaData)
  {
    if ( levelIdToFieldsMetaData_ == null ) {
      levelIdToFieldsMetaData_ = new HashMap();
    }
    if ( fieldsMetaData != null ) {
      levelIdToFieldsMetaData_.put( levelId, fieldsMetaData );
    } else {
      levelIdToFieldsMetaData_.remove(levelId);
    }
  }


  /**
   * returns true when a specific tree level has meta data defined, otherwise returns false.
   * <br/><b>Overrides:</b><br/>
   * <ul><li><code><A HREF="IRPTLevelsMetaData.html#doesLevelExist(java.lang.Object)">doesLevelExist</A></code> in interface <code><A HREF="IRPTLevelsMetaData.html">IRPTLevelsMetaData</A></code></li></ul>
   * @return a boolean
   * @param <b>levelId</b> the identifier of a tree level
   */
  public boolean doesLevelExist(Object levelId)
  {
    return levelIdToFieldIds_.containsKey(levelId);
  }

  /**
   * A registered level's filter identifier is the level identifier itself; unregistered levels get
   * null.
   */
  public Object getGroupFilterId(Object levelId) {
    //currently levels filters are same as its id
    if(levelIdToFieldIds_.containsKey(levelId))
      return levelId;
    else
      return null;
  }

  public void checkLevelOrder(Object[] levelIds)
    throws IRPTLevelsMetaData.WrongLevelOrderException
  {
    // Any exception while evaluating leaves res false, so an order that cannot be evaluated is
    // reported as wrong in the same way as one that fails the condition.
    boolean res = false;
    try {
      res = boolExpr_.evaluate( new DataProvider(levelIds) );
    } catch(Exception ex) {
      // Do nothing
    }
    if( !res ) {
      throw new IRPTLevelsMetaData.WrongLevelOrderException( "Wrong level order. It should satisfy condition: " + boolExpr_.toSQLString() );
    }
  }

  public void setLevelOrder(String expression) {
    // Null or empty input keeps the current expression; a parse failure is logged and also keeps
    // the previous expression.
    if(expression == null || expression.length() == 0) {
    		return;
    }
    try {
      boolExpr_ = new BoolExpr(expression);
    } catch(Exception ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

  public String getLevelOrder() {
    return boolExpr_.toSQLString();
  }

  public void setName(String name) {
    name_ = name;
  }

  public String getName() {
    return name_;
  }


  public String toString() {

    StringBuffer retVal = new StringBuffer("Tree levels meta data: [");

    Object[] levelIds = getLevelIdentifiers();

    for(int i = 0; i < levelIds.length; i++) {

      retVal.append(" "+levelIds[i]+" = [");
      Object[] fieldIds = getFieldIdentifiers(levelIds[i]);
      if(fieldIds != null) {
        for(int j = 0; j < fieldIds.length; j++) {
          retVal.append(" "+fieldIds[j]);
        }
      }

      retVal.append(" ]");

    }

    retVal.append(" Level order: ");
    retVal.append(
      (boolExpr_.toSQLString() != null &&
       boolExpr_.toSQLString().length() > 0) ?
      boolExpr_.toSQLString() : "not defined."
    );

    retVal.append(" ]");

    return retVal.toString();
  }


  /**
   * Supplies values to the order expression: the value for a level identifier is its index in the
   * given array. For levels {A, B, C}, getValue(B) is 1 and getValue(D) is -1, so the expression
   * can compare positions.
   */
  protected static class DataProvider implements IValueProvider
  {
    protected ArrayList levelIds_;

    public DataProvider(Object[] levelIds) {
      if (levelIds == null) {
        levelIds = EmptyArrays.OBJECT_ARRAY;
      }
      levelIds_ = new ArrayList(levelIds.length);
      for (int i = 0; i < levelIds.length; i++) {
        levelIds_.add(levelIds[i]);
      }
    }

    public Object getValue(Object key) {
      // List.indexOf returns the first position, so a level listed twice is seen at its earlier
      // index.
      return new Integer(levelIds_.indexOf(key));
    }
  }


    /**
     * @inheritDoc
     */
    public void checkStructure( IRPTTreeMetaData treeMetaData ) throws RPTMetaDataException {
        Object[] levelIds = getLevelIdentifiers();
        for ( int i = 0; i < levelIds.length; i++ ) {
            IFieldsMetaData fieldsMetaData = getFieldsMetaData( levelIds[i] );
            // A level without its own fields metadata is checked against the tree's shared fields
            // metadata.
            if ( fieldsMetaData == null ) {
                fieldsMetaData = treeMetaData.getFieldsMetaData();
            }
            Object[] fieldIds = getFieldIdentifiers( levelIds[i] );
            for ( int k = 0; k < fieldIds.length; k++ ) {
                if ( !fieldsMetaData.fieldExists( fieldIds[k] ) ) {
                    // Validation stops at the first missing field, so one call reports a single
                    // problem.
                    throw RPTTreeMetaDataException.createFieldMetadataNotFound( levelIds[i], fieldIds[k] );
                }
            }
        }
    }

    /** @inheritDoc
     */
    public void mergeFieldsOnExistingLevels( IRPTLevelsMetaData   anotherLevelsMetaData
                                           )
    {
      // Only levels known to both objects are merged; levels that exist only in
      // anotherLevelsMetaData are not added, and the fields metadata map is left unchanged.
      for ( int i = 0; i < levelIdToFieldIds_.size(); i++ ) {
        Object levelId = levelIdToFieldIds_.getKey( i );
        if ( anotherLevelsMetaData.doesLevelExist(levelId) ) {
          Object[] thislevelFieldIds = (Object[])levelIdToFieldIds_.get(i);
          Object[] anotherLevelFieldIds = anotherLevelsMetaData.getFieldIdentifiers( levelId );

          Object[] unitedFieldIds = UtilityFunctions.uniteArrays( thislevelFieldIds
                                                                , anotherLevelFieldIds
                                                                );
          // Stores the union from UtilityFunctions.uniteArrays under the same level key, replacing
          // that level's previous array.
          levelIdToFieldIds_.put(levelId, unitedFieldIds);
        }
      }

    }

}
