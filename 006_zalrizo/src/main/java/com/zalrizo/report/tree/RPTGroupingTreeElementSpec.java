/*
 * Describes a grouping tree on top of the targeted-tree spec, adding a reusing level, a parameter
 * container and a flag for buffered event sending, and repairs specs whose level fields break
 * dependency rules. createValidSpec first checks the spec and lets the superclass correct the
 * levels. It then copies all settings into a new spec with deriveSpec and hands that spec to the
 * inner SpecCorrector, which edits its levels in place. SpecCorrector walks the levels from the
 * last index up to 0 and checks each distinct field, following its same-level, lower-level and
 * upper-level dependencies recursively. Depending on the mode, missing dependencies are either
 * added to their level or cause the dependent field to be removed, and every decision is returned
 * with the corrected spec as a correction problem.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTParameterizedElementSpec;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.RPTSpecCorrectionProblem;
import com.zalrizo.report.RPTSpecCorrectionResult;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeElementSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.correction.RPTSpecCorrectionDecision;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dependency.DependencyException;
import com.zalrizo.util.dependency.ExtraDependenciesException;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RPTGroupingTreeElementSpec extends RPTTargetedTreeElementSpec implements IRPTParameterizedElementSpec{
   
	static final long serialVersionUID = 4260442084204269757L;
	
   /**
    * Lowest accepted value is -1, which is also what remains when no constructor or copy sets it;
    * setReusingLevel enforces the bound.
    */
   private int reusingLevel_ = -1;
   /**
    * The full constructor never stores null here, but setParameters and copyFrom may; specs made
    * by deriveSpec and clone share this same container object.
    */
   private IParametersContainer parameters_;
   private boolean bufferedEventSendingAllowed_;

   /**
    * Uses the superclass defaults for the interceptor, tree builder and node factory classes and
    * for the targeting buffering threshold.
    */
   public RPTGroupingTreeElementSpec(RPTLevelSpec[] groupingLevelSpecs, IParametersContainer params, int purgingLevel,
         int reusingLevel, boolean bufferedEventSendingAllowed, Object[] movingFieldIdentifiers, Object treeMetaDataIdentifier) {
     this(groupingLevelSpecs, params, purgingLevel, reusingLevel, bufferedEventSendingAllowed,
       movingFieldIdentifiers, treeMetaDataIdentifier, getDefaultInterceptorClass(),
       getDefaultTreeBuilderClass(), getDefaultNodeFactoryClass(), DEFAULT_TARGETING_BUFFERING_THRESHOLD);
	}

   /**
    * The superclass builds the levels first; the reusing level then goes through setReusingLevel,
    * so a value below -1 throws IllegalArgumentException only after super has run.
    */
   public RPTGroupingTreeElementSpec(RPTLevelSpec[] groupingLevelSpecs, IParametersContainer params, int purgingLevel,
         int reusingLevel, boolean bufferedEventSendingAllowed, Object[] movingFieldIdentifiers, Object treeMetaDataIdentifier,
         Class interceptorClass, Class treeBuilderClass, Class nodeFactoryClass, int targetingBufferingThreshold) {
     super(groupingLevelSpecs, purgingLevel, movingFieldIdentifiers, treeMetaDataIdentifier, 
       interceptorClass, treeBuilderClass, nodeFactoryClass, targetingBufferingThreshold);
     setReusingLevel(reusingLevel);
     // A null container becomes an empty one with no names and no values, so parameter lookups can
     // delegate without a null check.
     parameters_ = params != null ? params : new ParametersContainer(new String[0], new Value[0]);
     bufferedEventSendingAllowed_ = bufferedEventSendingAllowed;
	}
	
	/**
	 * Builds from any tree spec through the superclass copy constructor; the grouping settings are
	 * not set here.
	 */
	public RPTGroupingTreeElementSpec(RPTTreeElementSpec baseSpec) {
		super(baseSpec);
	}

   public IParametersContainer getParameters() {
      return parameters_;
   }
   
   public void setParameters(IParametersContainer params) {
      parameters_ = params;
   }
   
   public boolean isBufferedEventSendingAllowed() {
      return bufferedEventSendingAllowed_;
   }
   
   public int getReusingLevel() {
      return reusingLevel_;
   }
   
   /**
    * Accepts -1 and above: 3 and -1 are stored, while -2 throws IllegalArgumentException and
    * leaves the previous value in place.
    */
   protected void setReusingLevel(int value) {
      if (value < -1) {
         throw new IllegalArgumentException("Wrong reusing level " + value);
      }
      reusingLevel_ = value;
   }
   
   /**
    * Grouping settings come across only from another grouping spec, and the parameter container is
    * then shared, not copied. From any other tree spec the parameters become null while the
    * reusing level and buffering flag keep their current values.
    */
   public void copyFrom(RPTTreeElementSpec other) {
      super.copyFrom(other);
      if (other instanceof RPTGroupingTreeElementSpec) {
         RPTGroupingTreeElementSpec grpOther = (RPTGroupingTreeElementSpec) other;
         setReusingLevel(grpOther.getReusingLevel());
         setParameters(grpOther.getParameters());
         bufferedEventSendingAllowed_ = grpOther.isBufferedEventSendingAllowed();
      } else {
         setParameters(null);
      }
   }

   /**
    * Factory hooks used by the superclass, so every level it builds is a grouping-tree level.
    */
   protected RPTLevelSpec createLevelSpec(Object groupingCondition, Object groupFilter, Object[] fieldIdentifiers,
			boolean shareFieldValues) {
	   return new RPTGroupingTreeLevelSpec(groupingCondition, groupFilter, fieldIdentifiers, shareFieldValues);
	}

	protected RPTLevelSpec createLevelSpec(RPTLevelSpec baseLevelSpec) {
		return new RPTGroupingTreeLevelSpec(baseLevelSpec);
	}
   
   /**
    * The superclass structure checks run first; the dependency check across all fields runs only
    * if they pass, since any failure throws.
    */
   public void checkStructure() throws RPTElementStructureException {
      super.checkStructure();
      RPTTreeFieldUtil.checkAllFieldDependencies(this);
   }
   
   /**
    * Same as mode 0, which adds missing depended fields to their levels.
    */
   public IRPTSpecCorrectionResult createValidSpec() throws RPTSpecCorrectionException {
      return createValidSpec(0);
   }
   
   /**
    * Mode 0 or 1 makes the corrector add missing depended fields; any other mode removes the
    * dependent field instead. Problems from level correction are listed before those found by the
    * field pass.
    */
   public IRPTSpecCorrectionResult createValidSpec(int mode) throws RPTSpecCorrectionException{
      checkBeforeCorrection();
      RPTSpecCorrectionProblemContainer problemContainer = new RPTSpecCorrectionProblemContainer();
      // correctLevels records its problems in the shared container, and deriveSpec wraps the
      // returned levels in a new spec carrying this spec's settings.
      RPTGroupingTreeElementSpec specToCreate = deriveSpec(correctLevels(problemContainer));
      // modes 0 and 1 extend levels with missing depended fields
      SpecCorrector corrector = new SpecCorrector(specToCreate, mode == 1 || mode == 0);
      // Edits the derived spec's levels in place and returns that spec together with the field
      // problems.
      RPTSpecCorrectionResult result = corrector.createValidSpec();
      problemContainer.addAllProblems(result.getProblems());
      return new RPTSpecCorrectionResult(result.getCorrectedSpec(), problemContainer.getAllProblems());
   }
   
   /**
    * The parameter container is passed as the same reference, so the new spec and this one share
    * it.
    */
   protected RPTGroupingTreeElementSpec deriveSpec(RPTLevelSpec[] levelSpecs) {
      return new RPTGroupingTreeElementSpec(levelSpecs, parameters_, getPurgingLevel(), getReusingLevel(), 
            isBufferedEventSendingAllowed(), getMovingFieldIdentifiers(), getTreeMetaDataIdentifier(),
            getInterceptorClass(), getTreeBuilderClass(), getNodeFactoryClass(), getTargetingBufferingThreshold());
   }
   
   /**
    * Deep-copies only the levels, each through its own clone; every other setting, including the
    * parameter container, reaches the copy through deriveSpec.
    */
   public Object clone() {
      RPTLevelSpec[] levelClones = new RPTLevelSpec[getLevelCount()];
      for (int levelStep = 0; levelStep < levelClones.length; levelStep++) {
         levelClones[levelStep] = (RPTLevelSpec) getLevelSpecAt(levelStep).clone();
      }
      return deriveSpec(levelClones);
   }
   
   /**
    * Prints each level on its own line after a blank line, then the tree metadata identifier.
    */
   public String toString() {
      StringBuffer result = new StringBuffer();
      result.append("Grouping Tree Specification:\n");
      int levelCount = getLevelCount();
      for (int levelStep = 0; levelStep < levelCount; levelStep++) {
         result.append('\n');
         result.append(getLevelSpecAt(levelStep));
      }
      result.append("\nTree metadata name: ");
      result.append(getTreeMetaDataIdentifier());
      return result.toString();
   }
   
   /**
    * Needs superclass equality plus an equal reusing level and equal parameters; the buffered
    * sending flag is not compared.
    */
   public boolean equals(Object other) {
      if (!(other instanceof RPTGroupingTreeElementSpec)) {
         return false;
      }
      if (!super.equals(other)) {
         return false;
      }
      return (reusingLevel_ == ((RPTGroupingTreeElementSpec) other).reusingLevel_) &&
       ((RPTGroupingTreeElementSpec) other).parameters_.equals(parameters_);
   }
   
   public String[] getAllParameterNames() {
      return parameters_.getAllParameterNames();
   }
   
   public Value getParameterValue(String parameterName) {
      return parameters_.getParameterValue(parameterName);
   }
   
   /**
    * Holds the state of one correction pass over spec_, the derived spec being edited, while
    * checkField reads field metadata and the field factory from the enclosing spec. fieldMaps_
    * holds one map per level from field id to TRUE when accepted or FALSE when rejected, with null
    * meaning unchecked or rolled back. levelToIllegalDependencies_ maps a level index to fields on
    * a non-top level that have same-level extra dependencies. extending_ chooses between adding
    * missing dependencies and removing dependent fields.
    */
   protected class SpecCorrector {

      private RPTGroupingTreeElementSpec spec_;
      private HashMap[] fieldMaps_;
      private IntToObjectHashMap levelToIllegalDependencies_;
      private boolean extending_;

      public SpecCorrector(RPTGroupingTreeElementSpec spec, boolean extending) {
         spec_ = spec;
         extending_ = extending;
      }

      /**
       * Visits levels from the last index to 0 and each field id once; one decision and one change
       * buffer per field let a failed extension be undone without touching the results for other
       * fields.
       */
      public RPTSpecCorrectionResult createValidSpec() {
         RPTSpecCorrectionProblemContainer problemContainer = new RPTSpecCorrectionProblemContainer();
         fieldMaps_ = createFieldMaps();
         levelToIllegalDependencies_ = new IntToObjectHashMap();
         int levelCount = spec_.getLevelCount();
         for (int step = levelCount - 1; step >= 0; step--) {
            RPTLevelSpec levelSpec = spec_.getLevelSpecAt(step);
            Object groupingCondition = levelSpec.getGroupingConditionIdentifier();
            Object[] fieldIdentifiers = levelSpec.getFieldIdentifiers();
            try {
               // A level whose fields were edited is reset to its immutable field set and reported
               // with a restore-original-fields solution, with no dependency checks.
               levelSpec.checkWhetherEdited();
            } catch (RPTElementStructureException e) {//has been changed
               Object[] immutableFields = levelSpec.getImmutableFieldSet();
               levelSpec.setFieldIds(immutableFields);
               problemContainer.addProblem(new RPTSpecCorrectionProblem(e.getMessage(), RPTTreeSolutionCreator.createSetOriginalFieldsSolution(
                     groupingCondition)));
               for (int i = 0; i < fieldIdentifiers.length; i++) {
                  // Dropped fields are marked rejected, so a dependency on them from a level
                  // checked later fails when extending.
                  if (UtilityFunctions.indexOfInArray(fieldIdentifiers[i], immutableFields) == -1) {
                     fieldMaps_[step].put(fieldIdentifiers[i], Boolean.FALSE);
                  }
               }
               continue;
            }
            // Indices returned as duplicates of a checked field are collected here, so the same id
            // is not checked again at a later index.
            IntArrayList allFieldOccurancies = new IntArrayList();
            for (int fieldStep = 0; fieldStep < fieldIdentifiers.length; fieldStep++) {
               if (!allFieldOccurancies.contains(fieldStep)) {
                  int[] occurances = RPTUtilityFunctions.getDuplicatedFieldIndices(fieldStep, fieldIdentifiers);
                  RPTSpecCorrectionDecision decision = new RPTSpecCorrectionDecision();
                  ArrayList[] fieldChanges = createChangesBuffer();
                  checkField(step, fieldIdentifiers[fieldStep], decision, fieldChanges);
                  RPTSpecCorrectionProblem[] problems = decision.toArray(extending_);
                  // When extending, a fatal outcome means the added dependencies could not be made
                  // valid: the first problem's solution is replaced by removing this field, and
                  // every field added while checking it is taken back off its level.
                  if (extending_ && decision.isFatal()) {
                     problems[0].setSolution(RPTTreeSolutionCreator.createRemoveSolution(groupingCondition, 
                           new Object[] {fieldIdentifiers[fieldStep]}));
                     rollback(fieldChanges);
                  }
                  problemContainer.addAllProblems(problems);
                  // A duplicate problem with a remove-duplicates solution is added only when the
                  // id is still on the level after removeFieldDupls.
                  if (occurances.length > 0) {
                     allFieldOccurancies.addAll(occurances);
                     levelSpec.removeFieldDupls(fieldIdentifiers[fieldStep]);
                     if (levelSpec.containsFieldIdentifier(fieldIdentifiers[fieldStep])) {
                        RPTTreeElementStructureException problem = RPTTreeElementStructureException.createFieldIsDuplicatedOnLevel(
                           fieldIdentifiers[fieldStep], groupingCondition);
                        problemContainer.addProblem(new RPTSpecCorrectionProblem(problem.getMessage(), RPTTreeSolutionCreator.createRemoveDuplsSolution(
                              groupingCondition, fieldIdentifiers[fieldStep])));
                     }
                  }
               }
            }
         }
         return new RPTSpecCorrectionResult(spec_, problemContainer.getAllProblems());
      }
      
      private HashMap[] createFieldMaps() {
         int levelCount = spec_.getLevelCount();
         HashMap[] result = new HashMap[levelCount];
         for (int i = 0; i < levelCount; i++) {
            result[i] = new HashMap<Object, Boolean>();
         }
         return result;
      }
      
      /**
       * One list of added field ids per level; it lives for one top-level field check and is what
       * rollback undoes.
       */
      private ArrayList[] createChangesBuffer() {
         ArrayList[] result = new ArrayList[spec_.getLevelCount()];
         for (int i = 0; i < result.length; i++) {
            result[i] = new ArrayList();
         }
         return result;
      }
      
      /**
       * Results are memoized in fieldMaps_: a field seen before only adds a fatal decision when it
       * was rejected and extending_ is on. A new field is validated against the level's metadata
       * field ids, then checked for same-level dependencies, then lower-level ones unless on the
       * bottom level, then upper-level ones unless on the top level, stopping once the shared
       * decision turns fatal. A fatal outcome removes the field from its level; the return value
       * is true when the decision is not fatal.
       */
      private boolean checkField(int levelIndex, Object fieldId, RPTSpecCorrectionDecision parentDecision, 
            ArrayList[] fieldChanges) {
         RPTLevelSpec currentLevelSpec = spec_.getLevelSpecAt(levelIndex);
         Object groupingCondition = currentLevelSpec.getGroupingConditionIdentifier();
         Boolean fieldRegistered = (Boolean) fieldMaps_[levelIndex].get(fieldId);
         if (fieldRegistered != null) {
            // The decision is built only for its link to parentDecision; when not extending, a
            // rejected field was already handled and adds nothing.
            if (!fieldRegistered && extending_) {
               new RPTSpecCorrectionDecision("Field \"" + fieldId + "\" on level \"" + groupingCondition + 
                    "\" has been marked as incorrect.", "", parentDecision, true);
            }
         } else {
            String errorMessage = null;
            try {
               Object[] allFieldIds = RPTLevelSpec.getMetaDataLevelFieldIds(RPTGroupingTreeElementSpec.this, groupingCondition);
               currentLevelSpec.checkField(fieldId, allFieldIds, RPTGroupingTreeElementSpec.this);
               
               //checking the dependency problem
               try {
                  boolean sameLevelExtraDependency = RPTTreeFieldUtil.checkSameLevelFieldDependencies(spec_, 
                     groupingCondition, fieldId, allFieldIds);
                  // Same-level extra dependencies count as illegal only below the top level;
                  // checkWrongVerticalDependency later reads this set when another level depends
                  // on these fields.
                  if (sameLevelExtraDependency && !spec_.isTopLevel(groupingCondition)) {
                     Set illegalLevelFields = (Set) levelToIllegalDependencies_.get(levelIndex);
                     if (illegalLevelFields == null) {
                        illegalLevelFields = new HashSet();
                        levelToIllegalDependencies_.put(levelIndex, illegalLevelFields);
                     }
                     illegalLevelFields.add(fieldId);
                  }
               } catch (ExtraDependenciesException e) {
               //extra dependencies are handled by the dependency checks below
               }
               
               IRPTTreeField field = getFieldFactory().getFieldInternal(fieldId, groupingCondition);
               Object[] sameLevelDependencies = RPTTreeFieldUtil.getSameLevelFieldDependencies(field, spec_, groupingCondition);
               if (sameLevelDependencies != null && sameLevelDependencies.length > 0) {
                  checkFieldDependencies(levelIndex, levelIndex, fieldId, sameLevelDependencies, parentDecision, 
                      fieldChanges);
               }
               if (!parentDecision.isFatal() && !spec_.isBottomLevel(groupingCondition)) {
                  Object[] lowerLevelDependencies = field.getLowerLevelDependencies(spec_, groupingCondition);
                  if (lowerLevelDependencies != null && lowerLevelDependencies.length > 0) {
                     // Index + 1 is the next level toward the bottom, matching the index - 1 used
                     // for upper-level dependencies.
                     checkFieldDependencies(levelIndex + 1, levelIndex, fieldId, 
                           lowerLevelDependencies, parentDecision, fieldChanges);
                     if (!parentDecision.isFatal()) {
                        // Runs only when the dependencies themselves are fine, rejecting a
                        // dependency on a field of the neighbouring level that has illegal
                        // same-level dependencies.
                        checkWrongVerticalDependency(levelIndex + 1, levelIndex, fieldId, 
                              lowerLevelDependencies, parentDecision);
                     }
                  }
               }

               if (!parentDecision.isFatal() && !spec_.isTopLevel(groupingCondition)) {
                  Object[] upperLevelDependencies = field.getUpperLevelDependencies(spec_, groupingCondition);
                  if (upperLevelDependencies != null && upperLevelDependencies.length > 0) {
                     checkFieldDependencies(levelIndex - 1, levelIndex, fieldId, 
                           upperLevelDependencies, parentDecision, fieldChanges);
                     if (!parentDecision.isFatal()) {
                        checkWrongVerticalDependency(levelIndex - 1, levelIndex, fieldId, 
                              upperLevelDependencies, parentDecision);
                     }
                  }
               }
            } catch (RPTTreeElementStructureException e) {
               errorMessage = e.getMessage();
            } catch (DependencyException e) {
               errorMessage = e.getMessage();
            }
            // Structure and dependency errors both become one fatal decision whose solution
            // removes this field.
            if (errorMessage != null) {
               new RPTSpecCorrectionDecision(errorMessage, RPTTreeSolutionCreator.createRemoveSolution(
                     groupingCondition, new Object[] {fieldId}), parentDecision, true);
            }
            // Stored after all recursion, so the entry reflects the shared decision, which an
            // earlier field in the same chain may already have made fatal.
            fieldMaps_[levelIndex].put(fieldId, new Boolean(!parentDecision.isFatal()));
         }
         if (parentDecision.isFatal()) {
            currentLevelSpec.removeFieldIdentifier(fieldId);
         }
         return !parentDecision.isFatal();
      }
      
      /**
       * For each dependency found in the target level's illegal set, adds a fatal decision that
       * removes fieldId from its own level. The last argument to the message factory is true only
       * when the depended field's upper-level dependency array exists and is empty.
       */
      protected void checkWrongVerticalDependency(int targetLevelIndex, int levelIndex,
            Object fieldId, Object[] dependencies, RPTSpecCorrectionDecision parentDecision) {
         Set illegalSameLevelDependencies = (Set) levelToIllegalDependencies_.get(targetLevelIndex);
         if (illegalSameLevelDependencies != null) {
            for (int step = 0; step < dependencies.length; step++) {
               if (illegalSameLevelDependencies.contains(dependencies[step])) {
                  Object currentLevelId = spec_.getLevelSpecAt(levelIndex).getGroupingConditionIdentifier();
                  Object targetLevelId = spec_.getLevelSpecAt(targetLevelIndex).getGroupingConditionIdentifier();
                  Object[] foreignLowerLevelDependencies = spec_.getFieldFactory().getFieldInternal(dependencies[step], 
                        targetLevelId).getUpperLevelDependencies(spec_, targetLevelId);
                  
                  Exception wrongDependency = RPTTreeElementStructureException.createWrongDependencyToUpperLevelDependentField(
                        currentLevelId, targetLevelId, 
                        fieldId, dependencies[step], 
                        foreignLowerLevelDependencies != null && foreignLowerLevelDependencies.length == 0);
                  new RPTSpecCorrectionDecision(wrongDependency.getMessage(), 
                        RPTTreeSolutionCreator.createRemoveSolution(currentLevelId, new Object[] {fieldId}), 
                        parentDecision, true);
               }
            }
         }
      }
      
      /**
       * Each recorded field is removed from its level and its memo entry set to null, so it counts
       * as unchecked if met again; the buffers are cleared for reuse.
       */
      protected void rollback(ArrayList[] fieldChanges) {
         for (int levelStep = 0; levelStep < fieldChanges.length; levelStep++) {
            for (int fieldStep = 0; fieldStep < fieldChanges[levelStep].size(); fieldStep++) {
               Object fieldId = fieldChanges[levelStep].get(fieldStep);
               spec_.getLevelSpecAt(levelStep).removeFieldIdentifier(fieldId);
               fieldMaps_[levelStep].put(fieldId, null);
            }
            fieldChanges[levelStep].clear();
         }
      }
      
      /**
       * Splits dependedFields into those already on the target level and the missing rest:
       * dependencies [a, b, c] against level fields [a, x] give common [a] and missing [b, c].
       * When extending, the missing ones are added and checked under a non-fatal child decision
       * with an add solution; otherwise a fatal decision is made and fieldId is removed from its
       * own level. Fields already present are then checked only while the decision is not fatal.
       */
      protected void checkFieldDependencies(int targetLevelIndex, int currentLevelIndex, Object fieldId, Object[] dependedFields,
            RPTSpecCorrectionDecision parentDecision, ArrayList[] fieldChanges) {
         RPTLevelSpec currentLevelSpec = spec_.getLevelSpecAt(targetLevelIndex);
         Object[] commonFields = UtilityFunctions.findIntersectionOfArrays(currentLevelSpec.getFieldIdentifiers(), dependedFields);
         Object[] extendingFields = UtilityFunctions.excludeFromArray(dependedFields, commonFields);
         if (extendingFields.length > 0) {
            if (extending_) {
               checkDependedFields(targetLevelIndex, extendingFields, 
                     createDecision(true, targetLevelIndex, currentLevelIndex, fieldId, 
                           extendingFields, parentDecision, false), fieldChanges);
            } else {
               createDecision(false, targetLevelIndex, currentLevelIndex, fieldId, extendingFields, parentDecision, true);
               spec_.getLevelSpecAt(currentLevelIndex).removeFieldIdentifier(fieldId);
            }
         }
         if (!parentDecision.isFatal()) {
            checkDependedFields(targetLevelIndex, commonFields, parentDecision, fieldChanges);
            // If a present dependency such as y was rejected and removed while being checked, the
            // repeat finds y missing and, when not extending, removes fieldId as well.
            if (parentDecision.isFatal() && !extending_) {
               //check again against the depended fields already on the target level
               checkFieldDependencies(targetLevelIndex, currentLevelIndex, fieldId, commonFields, parentDecision, fieldChanges);
            }
         }
      }

      /**
       * The level offset picks the message: -1 when the target is the next lower level, 0 for the
       * same level, 1 for the next upper level. A field on level 2 depending on fields of level 3
       * gives 2 - 3 = -1 and a lower-level message. When extending, the solution adds
       * dependedFields to the target level; otherwise it removes fieldId from the current level.
       */
      private RPTSpecCorrectionDecision createDecision(boolean extending, int targetLevelIndex,
            int currentLevelIndex, Object fieldId, Object[] dependedFields, RPTSpecCorrectionDecision parentDecision, boolean error) {
         Object targetLevel = spec_.getLevelSpecAt(targetLevelIndex).getGroupingConditionIdentifier();
         Object currentLevel = spec_.getLevelSpecAt(currentLevelIndex).getGroupingConditionIdentifier();
         RPTTreeElementStructureException problem = null;
         switch (currentLevelIndex - targetLevelIndex) {
            case -1 : 
               problem = RPTTreeElementStructureException.createLowerLevelExtraDependenciesDetected(
                  currentLevel, fieldId, dependedFields); break;
            case 0 : 
               problem = RPTTreeElementStructureException.createSameLevelExtraDependenciesDetected(
                  currentLevel, fieldId, dependedFields); break;
            case 1 : 
               problem = RPTTreeElementStructureException.createUpperLevelExtraDependenciesDetected(
                  currentLevel, fieldId, dependedFields); break;
         }
         return new RPTSpecCorrectionDecision(problem.getMessage(), extending ? 
               RPTTreeSolutionCreator.createAddSolution(targetLevel, dependedFields) :
               RPTTreeSolutionCreator.createRemoveSolution(currentLevel, new Object[] {fieldId}), 
               parentDecision, error);
      }
      
      /**
       * Missing ids are added to the target level and logged for rollback before they are checked,
       * so their own dependencies are followed too; the loop stops at the first field whose check
       * makes the decision fatal.
       */
      protected void checkDependedFields(int targetLevelIndex, Object[] fieldIds, RPTSpecCorrectionDecision parentDecision, 
                  ArrayList[] fieldChanges) {
         RPTLevelSpec currentLevelSpec = spec_.getLevelSpecAt(targetLevelIndex);
         for (int step = 0; step < fieldIds.length; step++) {
            if (!currentLevelSpec.containsFieldIdentifier(fieldIds[step])) {
               currentLevelSpec.addFieldIdentifier(fieldIds[step]);
               fieldChanges[targetLevelIndex].add(fieldIds[step]);
            }
            if (!checkField(targetLevelIndex, fieldIds[step], parentDecision, fieldChanges)) {
               break;
            }
         }
      }
   }
   
}
