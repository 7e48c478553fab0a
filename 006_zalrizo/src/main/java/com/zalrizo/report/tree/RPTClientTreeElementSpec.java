package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.RPTSpecCorrectionResult;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeElementSpec;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;

/**
 * Tree specification of {@link RPTClientTreeElement}; its levels are
 * {@link RPTClientTreeLevelSpec} instances.
 */
public class RPTClientTreeElementSpec extends RPTTargetedTreeElementSpec {

	/** Identifiers of fields stable in value. */
	private Object[] stableFields_;


	/**
	 * Constructor.
	 * 
	 * @param	levelSpecs					Levels in order from top to bottom.
	 * @param	purgingLevel				Purging level.
	 * @param	treeMetaDataIdentifier		Tree meta data identifier.
	 */
	public RPTClientTreeElementSpec(
		RPTLevelSpec[] levelSpecs, int purgingLevel,
		Object treeMetaDataIdentifier) {
		// Constructors of this class always pass null as the third base argument.
		super(
			levelSpecs,
			purgingLevel,
			null,
			treeMetaDataIdentifier,
			getDefaultInterceptorClass(),
			getDefaultTreeBuilderClass(),
			getDefaultNodeFactoryClass()
		);
	}

	/**
	 * Constructor.
	 * 
	 * @param	levels						Levels.
	 * @param	purgingLevel				Purging level.
	 * @param	treeMetaDataIdentifier		Tree meta data identifier.
	 * @param	interceptorClass			Interceptor class.
	 * @param	treeBuilderClass			Tree builder class.
	 * @param	nodeFactoryClass			Node factory class.
	 */
	public RPTClientTreeElementSpec(
		RPTLevelSpec[] levels, int purgingLevel,
		Object treeMetaDataIdentifier,
		Class interceptorClass, Class treeBuilderClass, Class nodeFactoryClass) {
		super(levels,
			purgingLevel,
			null,
			treeMetaDataIdentifier,
			interceptorClass,
			treeBuilderClass,
			nodeFactoryClass);
	}

	/**
	 * Constructor.
	 * 
	 * @param	levels						Level specifications.
	 * @param	purgingLevel				Index of purging level.
	 * @param	treeMetaDataIdentifier		Tree meta data identifier.
	 * @param	interceptorClass			Tree interceptor class. 
	 * @param	treeBuilderClass			Tree builder class.
	 * @param	nodeFactoryClass			Node factory class.
	 * @param	targetingBufferingThreshold	Targeting buffering threshold.
	 */
	public RPTClientTreeElementSpec(
		RPTLevelSpec[] levels, int purgingLevel,
		Object treeMetaDataIdentifier,
		Class interceptorClass, Class treeBuilderClass, Class nodeFactoryClass,
		int targetingBufferingThreshold) {
		super(levels,
			purgingLevel,
			null,
			treeMetaDataIdentifier,
			interceptorClass,
			treeBuilderClass,
			nodeFactoryClass,
			targetingBufferingThreshold);
	}


	/**
	 * Constructor. Just delegates to base class.
	 * 
	 * @param	spec				Spec to obtain parameters from.
	 */
	public RPTClientTreeElementSpec(RPTTreeElementSpec spec) {
		super(spec);
	}


	/** {@inheritDoc} */
	public IRPTSpecCorrectionResult createValidSpec() throws RPTSpecCorrectionException {
		return createValidSpec(3);
	}

	/** {@inheritDoc} */
	public IRPTSpecCorrectionResult createValidSpec(int correctMode) throws RPTSpecCorrectionException {
		// The preconditions are checked first. One problem container then gathers the problems
		// from both the level list and each level.
		checkBeforeCorrection();
		RPTSpecCorrectionProblemContainer problemContainer = new RPTSpecCorrectionProblemContainer();
		RPTLevelSpec[] levelSpecs = correctLevels(problemContainer);
		for (int i = 0; i < levelSpecs.length; i++) {
			// Each level is replaced in place by its corrected copy.
			levelSpecs[i] = levelSpecs[i].createValidSpec(
				this, problemContainer, correctMode);
		}
		// The result keeps the concrete spec class only when subclasses override deriveSpec.
		return new RPTSpecCorrectionResult(deriveSpec(levelSpecs), problemContainer.getAllProblems());
	}


	/**
	 * Spec correction support method. Derives new spec from current one,
	 * replacing levels with given array of fixed level specs. Derivered
	 * object's type must match actual one, so extending classes must
	 * override this method to return appropriate instance.
	 * 
	 * @param	levelSpecs	Array of fixed level specifications.
	 * @return	Derived spec.
	 */
	protected RPTClientTreeElementSpec deriveSpec(RPTLevelSpec[] levelSpecs) {
		// Only the levels, purging level, meta data identifier and the three classes are carried
		// over. No buffering threshold or stable fields are passed.
		return new RPTClientTreeElementSpec(
			levelSpecs,
			getPurgingLevel(),
			getTreeMetaDataIdentifier(),
			getInterceptorClass(),
			getTreeBuilderClass(),
			getNodeFactoryClass()
		);
	}


	/**
	 * Modifies this specification to match given one. This is the 
	 * main update operation of tree specifications.
	 * <p>
	 * In addition to superclass it resets class parameters if the
	 * original specification is not of {@link RPTClientTreeElementSpec} class.
	 * 
	 * @param	spec		Source specification.
	 */
	public void copyFrom(RPTTreeElementSpec spec) {
		super.copyFrom(spec);
		// Classes from a spec of another type are cleared rather than kept.
		if (!(spec instanceof RPTClientTreeElementSpec)) {
			setInterceptorClass(null);
			setTreeBuilderClass(null);
			setNodeFactoryClass(null);
		}
	}


	/**
	 * Overrides {@link RPTTreeElementSpec#clone} to return 
	 * {@link RPTClientTreeElementSpec} object.
	 * 
	 * @param	None. 
	 *  @return		Clone of this object.
	 * @see		Cloneable
	 */
	public Object clone() {
		// Each level spec is cloned individually before deriving, so the clone is built from
		// copied levels.
		RPTLevelSpec[] clonedLevelSpecs = new RPTLevelSpec[getLevelCount()];
		for (int i = 0; i < clonedLevelSpecs.length; i++) {
			clonedLevelSpecs[i] = (RPTLevelSpec) getLevelSpecAt(i).clone();
		}
		return deriveSpec(clonedLevelSpecs);
	}


	/**
	 * Returns string representation of the specification.
	 * 
	 * @param		None.
	 * @return		String representation of the object.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.getClass().getName());
		buffer.append("(client tree specification):\n");
		int count = getLevelCount();
		for (int i = 0; i < count; i++) {
			buffer.append('\n');
			buffer.append(getLevelSpecAt(i));
		}
		buffer.append("\nMeta data identifier: ");
		buffer.append(getTreeMetaDataIdentifier());
		return buffer.toString();
	}


	/**
	 * Returns array of identifiers of stable fields.
	 * 
	 * @param	None.
	 * @return	Field identifiers.
	 */
	public Object[] getStableFieldIds() {
		// Returns the stored array itself. Level data treats null or empty as no stable fields.
		return stableFields_;
	}


	/**
	 * Creates instance of tree-specific level specification.
	 * 
	 * @param	grouperId			Grouping condition identifier.
	 * @param	filterId			Filter identifier.
	 * @param	fieldIds			Field identifiers.
	 * @param	sharedFieldValues	Ignored; client tree levels do not share field values.
	 * @return	Level spec.
	 */
	protected RPTLevelSpec createLevelSpec(Object grouperId, Object filterId, Object[] fieldIds, boolean sharedFieldValues) {
		// sharedFieldValues is dropped, so client levels are always created with sharing off.
		return new RPTClientTreeLevelSpec(grouperId, filterId, fieldIds);
	}

	/**
	 * Creates tree-specific level specification to copy other data to.
	 * 
	 * @param	spec	Spec to copy values from.
	 * @return	Level specification.
	 */
	protected RPTLevelSpec createLevelSpec(RPTLevelSpec spec) {
		return new RPTClientTreeLevelSpec(spec);
	}
}
