package com.zalrizo.report.tree;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.RPTSpecCorrectionProblem;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dependency.DependencyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The RPTLevelSpec class represents specification of one level of tree.
 * <br>It consists of two values: grouper identifier and array of field identifiers that
 * should be calculated for this level. </p>
 */
public class RPTLevelSpec implements Cloneable, Serializable{

  private final String GROUPER = "Grouper";
  private final String GROUPER_IDENTIFIER = "Grouper identifier";
  private final String GROUP_FILTER = "Group filter";
  private final String ARRAY_OF_FIELD_IDENTIFIERS = "Array of field identifiers";

  private Object groupingConditionId_;
  private Object groupFilterId_;
  private List fieldIds_;
  private Object[] calculationFieldOrder_;
  private String fieldsSourceResource_;
  private boolean shareFieldValues_;
  private Object[]    originalFieldIds_;

  /**
   * Creates new level specification with parameters provided.
   * @param groupingConditionId the identifier of the grouper factory,
   * used for processing this level, can be null
   * @param fieldIds the array of field identifiers,
   * for which calculation should be initialized for this level. Can be null.
   */
  public RPTLevelSpec(Object groupingConditionId,
                      Object groupFilterId,
                      Object[] fieldIds,
                      boolean shareFieldValues) {
    // Stores the identifiers directly; the field list itself is copied into fieldIds_ by
    // setFieldIds.
    groupingConditionId_ = groupingConditionId;
    groupFilterId_       = groupFilterId;
    shareFieldValues_    = shareFieldValues;
    setFieldIds(fieldIds);

    // originalFieldIds_ is the fixed field set of a shared level and is set only when
    // shareFieldValues is true. A null array becomes the empty array, so later comparisons and
    // lookups always have an array to work on.
    if (shareFieldValues_) {
      originalFieldIds_ = (fieldIds == null) ? EmptyArrays.OBJECT_ARRAY : fieldIds;
    }

  }

  /**
   * Creates new level specification that is a copy of <b>levelSpec</b> parameter.
   * @param levelSpec the level specification to copy
   */
  public RPTLevelSpec(RPTLevelSpec levelSpec) {
    // getFieldIdentifiers returns a fresh array, so the copy gets its own field list and later
    // edits to either spec do not affect the other.
    this(levelSpec.getGroupingConditionIdentifier(),
         levelSpec.getGroupFilterIdentifier(),
         levelSpec.getFieldIdentifiers(),
         levelSpec.isShareFieldValues());
    setFieldsSourceResource(levelSpec.getFieldsSourceResource());
    // The constructor above would set the baseline to the source's current, possibly edited,
    // fields. Taking the source's originalFieldIds_ instead keeps the baseline, so edits made
    // before copying are still detected by checkWhetherEdited.
    originalFieldIds_ = levelSpec.originalFieldIds_;
  }

  /**
   * Initializes internal list of field identifiers.
   * @param fieldIds array of field identifiers
   */
  protected void setFieldIds(Object[] fieldIds) {
    if (fieldIds != null) {
      // The caller's array is copied into a list, so later changes to that array do not affect
      // this level.
      fieldIds_ = new ArrayList(fieldIds.length);
      fieldIds_.addAll(Arrays.asList(fieldIds));
    } else {
      fieldIds_ = new ArrayList(0);
    }
  }

  /**
   * Returns URI to the resource containing fieldset declaration for this level.
   * @return URI to the resource
   */
  public String getFieldsSourceResource() {
    return fieldsSourceResource_;
  }

  /**
   * Sets URI to the resource containing fieldset declaration for this level.
   * @param resource URI to the resource
   */
  public void setFieldsSourceResource(String resource) {
    fieldsSourceResource_ = resource;
  }

  /**
   * Returns a identifier of grouper, used for building groups on this level.
   * @return grouper identifier
   */
  public Object getGroupingConditionIdentifier() {
    return groupingConditionId_;
  }

  /**
   * Returns the identifier of the group filter used on this level.
   * @return group filter identifier
   */
  public Object getGroupFilterIdentifier() {
    return groupFilterId_;
  }

  /**
   * Returns the group filter of this level: the filter set on the level itself, or the one
   * registered in RPTGroupFilterFactory under the level's group filter identifier.
   * @return group filter, null if the level has none
   */
  public IRPTGroupFilter getGroupFilter() {
    if (groupFilterId_ instanceof IRPTGroupFilter) {
      return (IRPTGroupFilter) groupFilterId_;
    }
    return (groupFilterId_ != null && RPTGroupFilterFactory.isInitialized()) ?
        RPTGroupFilterFactory.getFilter(groupFilterId_) : null;
  }

  /**
   * Sets the group filter used on this level in place of a registered one.
   * @param groupFilter the filter, null for none
   */
  public void setGroupFilter(IRPTGroupFilter groupFilter) {
    groupFilterId_ = groupFilter;
  }

  /**
   * Returns array of field identifiers, which calculation should be initialized for this level.
   * @return array of field identifiers
   */
  public Object[] getFieldIdentifiers() {
    // Returns a new array on every call; callers may modify it freely.
    return fieldIds_.toArray();
  }

  /**
   * Returns the order of the fields for calculation
   */
  protected Object[] getCalculationFieldOrder(RPTTreeElementSpec ownerSpec) {
    // The order is computed on the first call and cached. The ownerSpec passed on later calls is
    // not consulted.
    if(calculationFieldOrder_ == null) {
      calculationFieldOrder_ = createCalculationFieldOrder(ownerSpec);
    }
    return calculationFieldOrder_;
  }

  protected Object[] createCalculationFieldOrder(RPTTreeElementSpec ownerSpec) {
    Object[]  fieldIds = getFieldIdentifiers();
    // If the dependency ordering fails, the fields are used in their declared order and the
    // problem is only logged.
    try {
      fieldIds = RPTTreeFieldUtil.buildFieldOrderForCalculation(ownerSpec, getGroupingConditionIdentifier(), fieldIds);
    } catch(DependencyException ex) {
      // Dependency problems are logged; the unordered field list is used instead
      GlobalSystem.getLogFacility().error().write(ex);
    }
    return fieldIds;
  }

  public boolean containsFieldIdentifier(Object fieldId) {
    return fieldIds_.contains(fieldId);
  }

  public void addFieldIdentifier(Object fieldId) {
    fieldIds_.add(fieldId);
  }

  public void removeFieldIdentifier(Object fieldId) {
    // List.remove(Object) drops only the first match, so the loop repeats until every copy is
    // gone.
    while(fieldIds_.contains(fieldId)) {
      fieldIds_.remove(fieldId);
    }
  }

  /**
   * Remove all field duplicates for level.
   */
  protected void removeFieldDupls(Object fieldId) {
    // Keeps one copy at the position of the first occurrence. For example, [a, b, a, c] with a
    // becomes [b, c] and then [a, b, c].
    int idx = fieldIds_.indexOf(fieldId);
    if(idx >= 0) {
      removeFieldIdentifier(fieldId);
      fieldIds_.add(idx, fieldId);
    }
  }

  /**
   * Creates a copy of this specification
   * @return a copy of this specification
   */
  public Object clone() {
    // Goes through createSpec so subclasses clone to their own type. The baseline field set is
    // shared with the clone rather than rebuilt from the current fields. The cached calculation
    // order is not carried over and is rebuilt on demand.
    RPTLevelSpec result = createSpec(groupingConditionId_, groupFilterId_, getFieldIdentifiers(), shareFieldValues_);
    result.originalFieldIds_ = originalFieldIds_;
    result.setFieldsSourceResource(fieldsSourceResource_);
    return result;
  }

  protected Object[] getImmutableFieldSet() {
    return originalFieldIds_;
  }

  protected void checkWhetherEdited() throws RPTElementStructureException {
    // A shared level must keep exactly its original field set. Any addition or removal makes the
    // level invalid.
    if (isShareFieldValues() && !UtilityFunctions.propertiesEqual(getFieldIdentifiers(), originalFieldIds_)) {
      throw RPTTreeElementStructureException.createCannotChangeNonEditableLevel(
        getGroupingConditionIdentifier()
      );
    }
  }


/**
 * Checks whether this levelSpec is valid relative to a set of levels in (meta)data.
 * If it is, this method simply returns without any value.
 * If it is not, a RPTElementStructureException is thrown.
 * The RPTElementStructureException may contain a RPTTreeElementStructureException(LEVEL_IS_NOT_REGISTERED) as a cause<br/>.
 *
 * @param <b>treeSpec</b> the tree specification contains the tree meta data identifier.
 * @throws RPTElementStructureException
*/
  protected void checkUncorrectablePart(RPTTreeElementSpec treeSpec) throws RPTElementStructureException {
    // The null check must come first, because the registry and metadata lookups below use the
    // grouper identifier.
    if (groupingConditionId_ == null) {
      throw RPTElementStructureException.createElementIsNull(GROUPER_IDENTIFIER);
    }
    if (!treeSpec.getGrouperFactory().isGrouperRegistered(groupingConditionId_)) {
      throw RPTElementStructureException.createElementWithIdentifierIsNotRegistered(GROUPER,
                                                                                   groupingConditionId_);
    }
    Object[] levelIds = getMetaDataLevelIds(treeSpec);
    if (UtilityFunctions.indexOfInArray(groupingConditionId_, levelIds) < 0) {
      throw RPTTreeElementStructureException.createLevelIsNotRegisteredInMetaData(groupingConditionId_,
                                                                               treeSpec.
                                                                               getTreeMetaDataIdentifier());
    }
    // A group filter is optional; it is validated only when one is set.
    if ((groupFilterId_ != null) && !(groupFilterId_ instanceof IRPTGroupFilter) &&
        (RPTGroupFilterFactory.getFilter(groupFilterId_) == null)) {
      throw RPTElementStructureException.createElementWithIdentifierIsNotRegistered(GROUP_FILTER,
                                                                                   groupFilterId_);
    }
    if (fieldIds_ == null) {
      throw RPTElementStructureException.createElementIsNull(
          ARRAY_OF_FIELD_IDENTIFIERS);
    }

  }

  protected void checkField(Object fieldId, Object[] registeredFields, RPTTreeElementSpec treeSpec)
    throws RPTTreeElementStructureException
  {
    // A field passes only if it is non-null, registered with the field factory for this grouper,
    // and listed for this level in the tree metadata. A null field is reported as not registered.
    if (fieldId != null && treeSpec.getFieldFactory().isFieldRegistered(fieldId, groupingConditionId_) &&
        UtilityFunctions.indexOfInArray(fieldId, registeredFields) >= 0)
    {
      // On a shared level the field must also belong to the original fixed field set.
      if (isShareFieldValues()) {
        Object[] fields = getImmutableFieldSet();
        if (UtilityFunctions.indexOfInArray(fieldId, fields) == -1) {
          throw RPTTreeElementStructureException.createFieldIsNotAllowedOnLevel(
            fieldId,
            getGroupingConditionIdentifier()
          );
        }
      }
    } else {
      throw RPTTreeElementStructureException.createFieldIsNotRegisteredOnLevel(
          fieldId,
          getGroupingConditionIdentifier());
    }
  }

/**
 * Checks whether this levelSpec is valid relative to a set of levels in (meta)data.
 * If it is, this method simply returns without any value.
 * If it is not, a RPTElementStructureException is thrown.
 * The RPTElementStructureException may contain one or more RPTTreeElementStructureExceptions(LEVEL_IS_NOT_REGISTERED | FIELD_IS_NOT_REGISTERED | FIELD_IS_DUPLICATED_ON_LEVEL) as a cause<br/>.
 *
 * @param <b>treeSpec</b> the tree specification contains the tree meta data identifier.
 * @throws RPTElementStructureException
*/
  public void checkStructure(RPTTreeElementSpec treeSpec)
      throws RPTElementStructureException
  {
    // The structural checks, the edit check and the duplicate check each throw at the first
    // failure. The per-field checks below run to the end instead.
    checkUncorrectablePart(treeSpec);
    checkWhetherEdited();
    Object[] fieldIds = getFieldIdentifiers();
    Object duplicatedFieldId = RPTUtilityFunctions.getDuplicatedFieldId(fieldIds);
    if (duplicatedFieldId != null) {
      throw RPTTreeElementStructureException.createFieldIsDuplicatedOnLevel(
        duplicatedFieldId,
        getGroupingConditionIdentifier()
      );
    }
    // now check whether fields exist on this level
    ArrayList exceptions = null;
    Object[] registeredFields = getMetaDataLevelFieldIds(treeSpec, getGroupingConditionIdentifier());
    // Field failures are collected rather than thrown, so one CollectedException reports every bad
    // field on the level.
    for(int i = 0; i < fieldIds.length; i++) {
      try {
        checkField(fieldIds[i], registeredFields, treeSpec);
      } catch(RPTTreeElementStructureException ex) {
        if(exceptions == null)
          exceptions = new ArrayList();
        exceptions.add(ex);
      }
    }
    if (exceptions != null && exceptions.size() > 0) {
      Throwable[] throwableArray = new Throwable[exceptions.size()];
      exceptions.toArray(throwableArray);
      throw new RPTElementStructureException(new CollectedException(throwableArray));
    }
  }



/**
 * Creates a valid levelSpec for treeSpec.
 * A new levelSpec is always created; problems found in this levelSpec are stored in the problem container<br/><br/>.
 * An invalid RPTElementStructureException may contain one or more RPTTreeElementStructureExceptions(LEVEL_IS_NOT_REGISTERED | FIELD_IS_NOT_REGISTERED | FIELD_IS_DUPLICATED_ON_LEVEL) as a cause<br/>.
 * <br>
 * @param <b>treeSpec</b> the tree specification contains the tree meta data identifier.
 * @param <b>problemContainer</b> a container in which all problems of level corrections will be stored<br/>
 * @throws RPTSpecCorrectionException
 * @return a new valid levelSpec for treeSpec.
*/
  public RPTLevelSpec createValidSpec(RPTTreeElementSpec treeSpec,
                                      RPTSpecCorrectionProblemContainer problemContainer,
                                      int correctMode) throws RPTSpecCorrectionException {
    Object[] fieldIds = getFieldIdentifiers();
    Object levelId = getGroupingConditionIdentifier();
    // An edited shared level is not corrected field by field. The problem is recorded and the
    // result is rebuilt from the original field set.
    if (isShareFieldValues() && !UtilityFunctions.propertiesEqual(fieldIds, originalFieldIds_)) {
      RPTTreeElementStructureException ex =
        RPTTreeElementStructureException.createCannotChangeNonEditableLevel(
          getGroupingConditionIdentifier()
        );
      problemContainer.addProblem(new RPTSpecCorrectionProblem(
        ex.getMessage(), RPTTreeSolutionCreator.createSetOriginalFieldsSolution(levelId)
      ));
      RPTLevelSpec result = createSpec(
        levelId,
        getGroupFilterIdentifier(),
        originalFieldIds_,
        isShareFieldValues()
      );
      result.setFieldsSourceResource(fieldsSourceResource_);
      return result;
    }


    // now check whether fields exist on this level
    ArrayList foundFields = new ArrayList();
    Object[] registeredFields = getMetaDataLevelFieldIds(treeSpec, levelId);
    IntArrayList allDuplicatedIndices = new IntArrayList( );

    // Each duplicated field is checked and kept only at its first occurrence. The indices of its
    // other copies are recorded and skipped when the loop reaches them.
    for(int i = 0; i<fieldIds.length; i++) {
      if ( allDuplicatedIndices.contains(i) ) {
        continue;
      }
      int[] duplicatedIndices = RPTUtilityFunctions.getDuplicatedFieldIndices(i, fieldIds);
      if(duplicatedIndices.length > 0) {

        allDuplicatedIndices.addAll(duplicatedIndices);

      }
      try {
        checkField(fieldIds[i], registeredFields, treeSpec);
        // A valid field is added once. A duplicate problem is recorded only for valid fields; an
        // invalid duplicated field gets just the removal problem.
        foundFields.add(fieldIds[i]);
        if(duplicatedIndices.length > 0) {
          RPTTreeElementStructureException ex =
            RPTTreeElementStructureException.createFieldIsDuplicatedOnLevel(
                                fieldIds[i],
                                levelId
                   );
          problemContainer.addProblem(new RPTSpecCorrectionProblem(ex.getMessage()
            , RPTTreeSolutionCreator.createRemoveDuplsSolution(levelId, fieldIds[i])
            ));

        }
      } catch(RPTTreeElementStructureException ex) {
        problemContainer.addProblem(new RPTSpecCorrectionProblem(ex.getMessage()
          , RPTTreeSolutionCreator.createRemoveSolution(levelId, new Object[]{fieldIds[ i ]} )
          ));
      }
    }


    // The result keeps valid fields in first-occurrence order. For example, [a, b, a, x] with x
    // unregistered gives [a, b], with a duplicate problem for a and a removal problem for x.
    RPTLevelSpec result = createSpec(
      levelId,
      getGroupFilterIdentifier(),
      foundFields.toArray(),
      isShareFieldValues()
    );
    result.setFieldsSourceResource(fieldsSourceResource_);
    return result;
  }

  /**
   * Returns array of field identifiers, that correspond to levelId param.
   * @return array of field identifiers
   */
  public static Object[] getMetaDataLevelFieldIds(RPTTreeElementSpec treeSpec,
                                                  Object levelId) {
    IRPTTreeMetaData metaData = treeSpec.getTreeMetaData();
    return metaData.getLevelsMetaData().getFieldIdentifiers(levelId);
  }

  /**
   * Returns array of level identifiers registered in the tree meta data.
   * @return array of level identifiers
   */
  public static Object[] getMetaDataLevelIds(RPTTreeElementSpec treeSpec) {
    IRPTTreeMetaData metaData = treeSpec.getTreeMetaData();
    return metaData.getLevelsMetaData().getLevelIdentifiers();
  }

  public String toString() {

    StringBuffer buffer = new StringBuffer();
    buffer.append("Level Specification:");
    buffer.append("\ngrouper = ");
    buffer.append(groupingConditionId_);
    buffer.append("\ngroup filter = ");
    buffer.append(groupFilterId_);
    buffer.append("\nfields:");
    for (Iterator it = fieldIds_.iterator(); it.hasNext(); ) {
      buffer.append(' ');
      buffer.append(it.next());
      buffer.append(';');
    }

    return buffer.toString();

  }


  /**
   * A null grouper or group filter on either side matches any value. Field lists are compared
   * without regard to order. shareFieldValues and the fields source resource are not compared.
   */
  public boolean equals(Object o) {
    if (o == this)
      return (true);
    if (!(o instanceof RPTLevelSpec))
      return (false);
    RPTLevelSpec levelSpec = (RPTLevelSpec) o;
    if( (groupingConditionId_ != null) &&
        (levelSpec.groupingConditionId_ != null) &&
        (!groupingConditionId_.equals(levelSpec.groupingConditionId_))
      ) {
      return false;
    }
    if( (groupFilterId_ != null) &&
        (levelSpec.groupFilterId_ != null) &&
        (!groupFilterId_.equals(levelSpec.groupFilterId_))
      ) {
      return false;
    }
    return equalsIgnoreOrder(fieldIds_, levelSpec.fieldIds_);
  }


  private static boolean equalsIgnoreOrder(List list1, List list2) {
    if ( list1 == list2 || ( list1 == null && list2 == null ) ) {
      return true;
    }
    if ( (list1 == null) || (list2 == null) ) {
      return false;
    }
    boolean retVal = true;

    // Lists of different sizes are never equal. Otherwise every element of list2 must be present
    // in list1.
    if (list1.size() != list2.size()) {
      return false;
    }
    HashSet    set    = new HashSet( PrimeNumbers.getNearestGreaterPrime(list1.size()) );

      set.addAll( list1 );

    for (Iterator it = list2.iterator(); it.hasNext() && retVal; ) {
      retVal = set.contains(it.next());
    }

    return retVal;
  }

  public boolean isShareFieldValues() {
    return shareFieldValues_;
  }


  /**
   * Factory hook used by clone and createValidSpec, so subclasses can return specs of their own
   * type.
   */
  protected RPTLevelSpec createSpec(Object groupingConditionId,
                                    Object groupFilterId,
                                    Object[] fieldIds,
                                    boolean shareFieldValues)
  {
    return new RPTLevelSpec(groupingConditionId, groupFilterId, fieldIds, shareFieldValues);
  }

}
