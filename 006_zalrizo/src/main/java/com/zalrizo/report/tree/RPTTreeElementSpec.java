package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTElementSpecCorrectable;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.RPTSpecCorrectionProblem;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Abstract implementation of a tree report elements' specification.
 * It holds levels specification, purging level, interceptor class and
 * moving fields' settings.
 * <p>
 * All levels' settings for tree report elements contain following:
 * <props>
 * <li><b>Conditional grouper identifier</b> - identifier of the grouper for the level;
 * <li><b>Report filter identifier</b> - identifier of the filter for the level;
 * <li><b>Field identifiers</b> - for the instance-based levels it's 
 * identifiers of the numeric fields to calulate for every report instance
 * within current node, for descriptor-based levels it's identifiers of the
 * string fields that will have common values for all instances falling
 * into the node ("label fields");
 * <li><b>Shared field values property</b> - whether the fields of the level
 * have the same values for all instances falling into the node.
 * </props>
 * <p>
 * It is supposed that derived classes implement output-specific behavior.
 * 
 */
public abstract class RPTTreeElementSpec extends RPTAbstractElementSpec implements IRPTElementSpecCorrectable, IRPTTreeFieldsMetaDataProvider
{
	/**
	 * Element names used when building structure and correction exceptions.
	 */
	protected static final String METADATA = "Metadata";
	protected static final String LEVELS = "levels";

	/**
	 * Returns default tree element's interceptor class.
	 * @return default interceptor class. Null means no default interceptor.
	 */
	public static Class getDefaultInterceptorClass()
	{
		return defaultInterceptorClass_;
	}

	/**
	 * Sets default tree element's interceptor class.
	 * All interceptors must have default public constructor and implement
	 * IRPTTreeInterceptor interface.
	 * @param interceptorClass new value for default interceptor class.
	 * @throws IllegalArgumentException if specified class is not proper
	 * interceptor class (does not have default public constructor).
	 */
	public static void setDefaultInterceptorClass(Class interceptorClass)
	{
		// Validation comes before assignment, so a rejected class leaves the previous default in
		// place.
		checkInterceptorClass(interceptorClass);
		defaultInterceptorClass_ = interceptorClass;
	}

	/**
	 * Checks whether specified class is a proper interceptor class.
	 * Following requirements must be met:
	 * <ol>
	 * <li>Class must implement IRPTTreeInterceptor interface,</li>
	 * <li>Class must have default constructor,</li>
	 * <li>Class' default constructor must be public.</li>
	 * </ol>
	 * IllegalArgumentException is thrown if any condition above is false.
	 * @param interceptorClass interceptor class.
	 */
	protected static void checkInterceptorClass(Class interceptorClass)
	{
		// Null passes every check because it means that no class is set.
		if (interceptorClass != null)
		{
			// isAssignableFrom accepts the interface's implementers and their subclasses; this
			// check runs before the constructor lookup.
			if (!IRPTTreeInterceptor.class.isAssignableFrom(interceptorClass))
				throw new IllegalArgumentException("Must be an instance of " + IRPTTreeInterceptor.class);
			
			try
			{
				// getConstructor with no arguments finds only a public no-argument constructor; a
				// class whose no-argument constructor is not public also ends in
				// NoSuchMethodException.
				interceptorClass.getConstructor();
			}
			catch(NoSuchMethodException ex)
			{
				throw new IllegalArgumentException("Must have default constructor");
			}
			catch(SecurityException ex)
			{
				throw new IllegalArgumentException("Default constructor must be public");
			}
		}
	}
	
	/**
	 * Returns default tree builder class.
	 * @return default tree builder class. Null means no default tree builder.
	 */
	public static Class getDefaultTreeBuilderClass()
	{
		return defaultTreeBuilderClass_;
	}

	/**
	 * Sets default tree builder class.
	 * All builders must have default public constructor and implement
	 * IRPTTreeBuilder interface.
	 * @param treeBuilderClass new value for default tree builder class (null is allowed).
	 * @throws IllegalArgumentException if specified class is not proper
	 * tree builder class (does not have default public constructor).
	 */
	public static void setDefaultTreeBuilderClass(Class treeBuilderClass)
	{
		// Validation comes before assignment, so a rejected class leaves the previous default in
		// place.
		checkTreeBuilderClass(treeBuilderClass);
		defaultTreeBuilderClass_ = treeBuilderClass;
	}

	/**
	 * Checks whether specified class is a proper tree builder class.
	 * Following requirements must be met:
	 * <ol>
	 * <li>Class must implement IRPTTreeBuilder interface,</li>
	 * <li>Class must have default constructor,</li>
	 * <li>Class' default constructor must be public.</li>
	 * </ol>
	 * IllegalArgumentException is thrown if any condition above is false.
	 * @param treeBuilderClass tree builder class.
	 */
	protected static void checkTreeBuilderClass(Class treeBuilderClass)
	{
		if (treeBuilderClass != null)
		{
			if (!IRPTTreeBuilder.class.isAssignableFrom(treeBuilderClass))
				throw new IllegalArgumentException("Must be an instance of " + IRPTTreeBuilder.class);
			
			try
			{
				treeBuilderClass.getConstructor();
			}
			catch(NoSuchMethodException ex)
			{
				throw new IllegalArgumentException("Must have default constructor");
			}
			catch(SecurityException ex)
			{
				throw new IllegalArgumentException("Default constructor must be public");
			}
		}
	}

	/**
	 * Returns default node factory class.
	 * @return node factory class. Null means no default node factory.
	 */
	public static Class getDefaultNodeFactoryClass()
	{
		return defaultNodeFactoryClass_;
	}

	/**
	 * Sets default node factory class.
	 * It is the class that will be used to create the tree structure.
	 * All node factory classes must have default public constructor and implement
	 * IRPTNodeFactory interface.
	 * @param nodeFactoryClass new value for default node factory class (null is allowed).
	 * @throws IllegalArgumentException if specified class is not proper
	 * node factory class (does not have default public constructor).
	 */
	public static void setDefaultNodeFactoryClass(Class nodeFactoryClass)
	{
		// Validation comes before assignment, so a rejected class leaves the previous default in
		// place.
		checkNodeFactoryClass(nodeFactoryClass);
		defaultNodeFactoryClass_ = nodeFactoryClass;
	}

	/**
	 * Checks whether specified class is a proper class of node factory.
	 * Following requirements must be met:
	 * <ol>
	 * <li>Class must implement IRPTNodeFactory interface,</li>
	 * <li>Class must have default constructor,</li>
	 * <li>Class' default constructor must be public.</li>
	 * </ol>
	 * IllegalArgumentException is thrown if any condition above is false.
	 * @param nodeFactoryClass node factory class.
	 */
	protected static void checkNodeFactoryClass(Class nodeFactoryClass)
	{
		if (nodeFactoryClass != null)
		{
			if (!IRPTNodeFactory.class.isAssignableFrom(nodeFactoryClass))
				throw new IllegalArgumentException("Must be an instance of " + IRPTNodeFactory.class);
			
			try
			{
				nodeFactoryClass.getConstructor();
			}
			catch(NoSuchMethodException ex)
			{
				throw new IllegalArgumentException("Must have default constructor");
			}
			catch(SecurityException ex)
			{
				throw new IllegalArgumentException("Default constructor must be public");
			}
		}
	}

	/**
	 * Retrieves tree meta data from registry.
	 * @param id idetentifier of requested tree meta data.
	 * @return IRPTTreeMetaData object that has specified identifier
	 * or null if no such object exist in the registry.
	 * @see MetaDataRegistry#getMetaData
	 */
	public static IRPTTreeMetaData getTreeMetaData(Object id)
	{
		return (IRPTTreeMetaData)MetaDataRegistry.getInstance().getMetaData(id);
	}

	/**
	 * Returns default grouping spec meta data.
	 * Registry's default meta data for base class IRPTTreeMetaData is used.
	 * @return default tree meta data object or null if there is no
	 * default meta data for base class.
	 * @see MetaDataRegistry#getDefaultMetaData
	 */
	public static IRPTTreeMetaData getDefaultTreeMetaData()
	{
		return (IRPTTreeMetaData)MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTreeMetaData.class);
	}

	/**
	 * Returns array that contains all currently registered identifiable
	 * tree meta datas.
	 * @return an array with all registered identifiable tree 
	 * meta data objects. If there is no registered meta data
	 * returns an array whose length is zero.
	 * @see MetaDataRegistry#getAllMetaDatasByClass
	 */
	public static IRPTTreeMetaData[] getAllTreeMetaDatas()
	{
		return (IRPTTreeMetaData[])MetaDataRegistry.getInstance().getAllMetaDatasByClass(IRPTTreeMetaData.class);
	}

	/**
	 * String that identifies level order check for exceptions.
	 */
	private final String LEVEL_ORDER = "Level order";

	/**
	 * Default interceptor class.
	 */
	private static Class defaultInterceptorClass_ = null;

	/**
	 * Default tree builder class.
	 */
	private static Class defaultTreeBuilderClass_ = null;

	/**
	 * Default node factory class.
	 */
	private static Class defaultNodeFactoryClass_ = null;

	/**
	 * List of the grouping levels' specificaions.
	 */
	private Vector levelSpecs_;

	/**
	 * Level to start purging nodes in the bottom-up manner.
	 */
	private int purgingLevel_ = -1;

	/**
	 * Meta data identifier for grouping
	 * @see IRPTTreeMetaData
	 */
	protected Object treeMetaDataIdentifier_;

	/**
	 * Identifiers for fields that will be moved between
	 * the tree nodes.
	 */
	protected Object[] movingFieldIdentifiers_;

	/**
	 * IRPTTreeInterceptor class object.
	 * @see IRPTTreeInterceptor
	 */
	private Class interceptorClass_;

	/**
	 * IRPTTreeBuilder class object.
	 * @see IRPTTreeBuilder
	 */
	private Class treeBuilderClass_;

	/**
	 * IRPTNodeFactory class object.
	 */
	private Class nodeFactoryClass_;

	/**
	 * Supplies the field factory and tree metadata in place of the registered ones; null for the
	 * registered ones. Kept on the client only.
	 */
	private transient IRPTTreeSpecFieldsCustomizer fieldsCustomizer_;

	/**
 	 * Creates RPTTreeElementSpec object using specified settings.
	 * @param levelSpecs array of levels' settings.
	 * @param purgingLevel level to start purging nodes in the bottom-up manner.
	 * @param movingFieldIdentifiers array of identifiers for fields that 
	 * will be transported between the nodes.
	 * @param treeMetaDataIdentifier identifier of the tree metadata
	 * to be used for grouping.
	 * @param interceptorClass IRPTTreeInterceptor class object or null.
	 * @param treeBuilderClass IRPTTreeBuilder class object or null.
	 * @param nodeFactoryClass IRPTNodeFactory class object or null.
	 */
	public RPTTreeElementSpec
	(
		RPTLevelSpec[] levelSpecs,
		int purgingLevel,
		Object[] movingFieldIdentifiers,
		Object treeMetaDataIdentifier,
		Class interceptorClass,
		Class treeBuilderClass,
		Class nodeFactoryClass
	)
	{
		// The list must exist before addLevels, which appends to it; the capacity of 10 only sizes
		// the initial storage.
		levelSpecs_ = new Vector(10);

		addLevels(levelSpecs);
		// Only values below -1 are rejected; the purging level is not compared with the number of
		// levels.
		setPurgingLevel(purgingLevel);
		// The array is kept by reference, so later changes to it by the caller show through this
		// spec.
		movingFieldIdentifiers_ = movingFieldIdentifiers;
		setTreeMetaDataIdentifier(treeMetaDataIdentifier);
		// The classes are stored without the check methods; checkUncorrectablePart validates them
		// later.
		interceptorClass_ = interceptorClass;
		treeBuilderClass_ = treeBuilderClass;
		nodeFactoryClass_ = nodeFactoryClass;
	}

	/**
 	 * Copy constructor.
	 * Creates a copy of the specified specification.
	 * @param original original spec to copy.
	 */
	public RPTTreeElementSpec(RPTTreeElementSpec original)
	{
		if(original == null)
			throw new IllegalArgumentException("Original spec cannot be null");

		// The list must exist before copyFrom, which clears it and appends the cloned levels.
		levelSpecs_ = new Vector(10);
		copyFrom(original);
	}

	/**
	 * Leaves no levels, a purging level of -1 and every other setting null.
	 */
	protected RPTTreeElementSpec()
	{
		levelSpecs_ = new Vector(10);
	}

	protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query)
	{
		super.addOutgoingEventClasses(eventClasses, query);
		// Tree events are added after those declared by the superclass.
		eventClasses.add(RPTTreeEvent.class);
	}

	protected void checkUncorrectablePart()
	throws RPTElementStructureException
	{
		// A spec without levels is rejected before the metadata is looked up.
		if(getLevelCount() == 0)
			throw RPTTreeElementStructureException.createAtLeastOneLevelIsRequired();

		IRPTTreeMetaData treeMetaData = getTreeMetaData(getTreeMetaDataIdentifier());
		// The metadata identifier must be registered; otherwise the element is reported under the
		// METADATA name with the identifier that was not found.
		if(treeMetaData == null)
			throw RPTElementStructureException.createElementWithIdentifierIsNotRegistered(METADATA, getTreeMetaDataIdentifier());

		IRPTLevelsMetaData levelsMetaData = treeMetaData.getLevelsMetaData();
		try
		{
			levelsMetaData.checkLevelOrder(getGrouperIds());
		}
		catch(IRPTLevelsMetaData.WrongLevelOrderException ex)
		{
			// Only the LEVEL_ORDER name is reported; the details of the order exception are not
			// passed on.
			throw RPTElementStructureException.createElementIsWrong(LEVEL_ORDER);
		}

		// Instance classes are stored without checks by the constructor and setters, so they are
		// validated here; a null class passes.
		try
		{
			checkInterceptorClass(getInterceptorClass());
			checkTreeBuilderClass(getTreeBuilderClass());
			checkNodeFactoryClass(getNodeFactoryClass());
		}
		catch(IllegalArgumentException ex)
		{
			// The IllegalArgumentException message becomes the name of the wrong element.
			throw RPTElementStructureException.createElementIsWrong(ex.getMessage());
		}
	}

	public void checkStructure()
	throws RPTElementStructureException
	{
		// The uncorrectable part is checked first and throws at once, so per-level checks run only
		// for a spec that has levels, registered metadata and acceptable classes.
		checkUncorrectablePart();

		CollectedException exceptionContainer = null;
		for(int i=0, levelCount = getLevelCount(); i<levelCount; i++)
		{
			try
			{
				getLevelSpecAt(i).checkStructure(this);
			}
			catch(RPTElementStructureException e)
			{
				if(exceptionContainer == null)
					exceptionContainer = new CollectedException();
				// Every level is checked even after an earlier one fails, so all level problems
				// are reported together; the triggering exception is stored in place of its
				// wrapper when there is one.
				exceptionContainer.addException((e.getTriggeringException() != null) ? e.getTriggeringException() : e);
			}
		}

		// A single exception carries every collected level failure and is thrown only if at least
		// one level failed.
		if(exceptionContainer != null)
			throw new RPTElementStructureException(exceptionContainer);
	}

	protected void checkBeforeCorrection()
	throws RPTSpecCorrectionException
	{
		try
		{
			checkUncorrectablePart();
		}
		catch(RPTElementStructureException ex)
		{
			throw new RPTSpecCorrectionException(ex);
		}
	}

	protected RPTLevelSpec[] correctLevels(RPTSpecCorrectionProblemContainer problemContainer)
	throws RPTSpecCorrectionException
	{
		int levelCount = getLevelCount();
		ArrayList levelList = new ArrayList(levelCount);
		for(int i=0; i<levelCount; i++)
		{
			RPTLevelSpec levelSpec = getLevelSpecAt(i);
			try
			{
				// A level whose uncorrectable part fails is left out of the result and reported
				// with a solution that removes it by its grouping condition identifier; this
				// spec's own level list is not changed here.
				levelSpec.checkUncorrectablePart(this);
				levelList.add(levelSpec);
			}
			catch(RPTElementStructureException ex)
			{
				problemContainer.addProblem(new RPTSpecCorrectionProblem(ex.getMessage(), RPTTreeSolutionCreator.createRemoveLevelSolution(levelSpec.getGroupingConditionIdentifier())));
			}
		}

		// An empty result is never returned: e.g. 3 levels all failing throws, while 2 of 3
		// failing returns a one-element array.
		if(levelList.size() == 0)
			throw RPTSpecCorrectionException.createAllElementsIsWrong(LEVELS);

		return (RPTLevelSpec[])levelList.toArray(new RPTLevelSpec[levelList.size()]);
	}

	/**
	 * Returns level to start purging nodes in the bottom-up manner.
	 * @return level to start purging nodes in the bottom-up manner.
	 */
	public int getPurgingLevel()
	{
		return purgingLevel_;
	}

	/**
	 * Sets level to start purging nodes in the bottom-up manner.
	 * @param value level to start purging nodes in the bottom-up manner.
	 * @throws IllegalArgumentException in case value is less than -1.
	 */
	protected void setPurgingLevel(int value)
	{
		// -1 is the lowest accepted value and also the initial one.
		if(value < -1)
			throw new IllegalArgumentException("Wrong purging level " + value);

		purgingLevel_ = value;
	}

	/**
	 * Sets IRPTTreeInterceptor class object.
	 * @param interceptorClass IRPTTreeInterceptor class object or null.
	 */
	protected void setInterceptorClass(Class interceptorClass)
	{
		interceptorClass_ = interceptorClass;
	}

	/**
	 * Sets IRPTTreeBuilder class object.
	 * @param treeBuilderClass IRPTTreeBuilder class object or null.
	 */
	protected void setTreeBuilderClass(Class treeBuilderClass)
	{
		treeBuilderClass_ = treeBuilderClass;
	}

	/**
	 * Sets IRPTNodeFactory class object.
	 * @param nodeFactoryClass IRPTNodeFactory class object or null.
	 */
	protected void setNodeFactoryClass(Class nodeFactoryClass)
	{
		nodeFactoryClass_ = nodeFactoryClass;
	}

	/**
	 * Adds several levels to the end of the levels' list.
	 * @param levelSpecs levels' settings to add.
	 * @throws NullPointerException if levelSpecs == null.
	 */
	public void addLevels(RPTLevelSpec[] levelSpecs)
	{
		int count = levelSpecs.length;
		for(int i=0; i<count; i++)
			addLevel(levelSpecs[i]);
	}

	/**
	 * Adds new level to the end of the levels' list.
	 * Level is specified using RPTLevelSpec object.
	 * @param levelSpec level's settings to add.
	 */
	public void addLevel(RPTLevelSpec levelSpec)
	{
		// Every stored level passes through createLevelSpec(RPTLevelSpec), so a subclass can store
		// a substitute; the base version stores the argument itself.
		levelSpecs_.addElement(createLevelSpec(levelSpec));
	}

	/**
	 * Removes specified level from the list.
	 * @param levelSpec level's settings to remove.
	 */
	public void removeLevel(RPTLevelSpec levelSpec)
	{
		// Vector.remove drops only the first element equal to the argument and does nothing if
		// none matches.
		levelSpecs_.remove(levelSpec);
	}

	/**
	 * Removes all levels from the list.
	 */
	public void removeAllLevels()
	{
		levelSpecs_.clear();
	}

	/**
	 * Adds new level to the end of the levels' list.
	 * Level is specified by its fields, not RPTLevelSpec object.
	 * @param grouperId level grouper identifier.
	 * @param filterId identifier of the corresponding filter.
	 * @param fieldIds array of identifiers for fields.
	 * @param sharedFieldValues whether the fields have the same values
	 * for all the instances falling in the node.
	 */
	public void addLevel(Object grouperId, Object filterId, Object[] fieldIds, boolean sharedFieldValues)
	{
		RPTLevelSpec levelSpec = createLevelSpec(grouperId, filterId, fieldIds, sharedFieldValues);
		addLevel(levelSpec);
	}

	/**
	 * Inserts new level to the specified position in the levels' list.
	 * Level is specified using RPTLevelSpec object.
	 * @param levelSpec level's settings to add.
	 */
	public void insertLevelAt(RPTLevelSpec levelSpec, int level)
	{
		// Vector accepts positions from 0 to the level count inclusive, where the count appends;
		// other positions throw ArrayIndexOutOfBoundsException.
		levelSpecs_.insertElementAt(createLevelSpec(levelSpec), level);
	}

	/**
	 * Removes level from the specified position in the levels' list.
	 * @param level position of the level to remove.
	 */
	public void removeLevelAt(int level)
	{
		// A position outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
		levelSpecs_.removeElementAt(level);
	}

	/**
	 * Sets new IRPTTreeMetaData identifier.
	 * @param newTreeMetaDataIdentifier new value for the tree metadata identifier.
	 */
	public void setTreeMetaDataIdentifier(Object newTreeMetaDataIdentifier)
	{
		treeMetaDataIdentifier_ = newTreeMetaDataIdentifier;
	}

	/**
	 * Copies all data from the specified tree element specification.
	 * Level specs are cloned, other settings are copied by reference.
	 * @param copyFrom original spec to copy data from.
	 */
	public void copyFrom(RPTTreeElementSpec copyFrom)
	{
		// The levels are cleared first so that copying into an existing spec replaces its levels
		// instead of adding to them.
		removeAllLevels();

		for(int i=0; i<copyFrom.getLevelCount(); i++)
		{
			// Each level is cloned, so the copy's levels can change without touching the source;
			// the clone still goes through createLevelSpec.
			RPTLevelSpec cloned = (RPTLevelSpec)copyFrom.getLevelSpecAt(i).clone();
			addLevel(cloned);
		}

		setPurgingLevel(copyFrom.getPurgingLevel());
		setTreeMetaDataIdentifier(copyFrom.getTreeMetaDataIdentifier());
		// The moving field array and the three classes are shared with the source, not copied.
		movingFieldIdentifiers_ = copyFrom.movingFieldIdentifiers_;
		interceptorClass_ = copyFrom.interceptorClass_;
		treeBuilderClass_ = copyFrom.treeBuilderClass_;
		nodeFactoryClass_ = copyFrom.nodeFactoryClass_;
		fieldsCustomizer_ = copyFrom.fieldsCustomizer_;
	}

	/**
	 * Returns the fields customizer of this spec, null if the registered field factory and
	 * metadata are used.
	 */
	public IRPTTreeSpecFieldsCustomizer getFieldsCustomizer()
	{
		return fieldsCustomizer_;
	}

	/**
	 * Creates a copy of this spec whose field factory and tree metadata come from the customizer.
	 * @param customizer the fields customizer of the copy.
	 * @return the customized copy.
	 */
	public RPTTreeElementSpec createCustomTreeSpec(IRPTTreeSpecFieldsCustomizer customizer)
	{
		RPTTreeElementSpec spec = (RPTTreeElementSpec)clone();
		spec.fieldsCustomizer_ = customizer;
		return spec;
	}

	/**
	 * Returns number of levels in the levels' list.
	 * @return number of levels in the levels' list.
	 */
	public int getLevelCount()
	{
		return levelSpecs_.size();
	}

	/**
	 * Retrieves level information from the specified position
	 * in the levels' list.
	 * @param level position of the level in the levels' list.
	 * @return RPTLevelSpec object containing settings for the specified level.
	 */
	public RPTLevelSpec getLevelSpecAt(int level)
	{
		return (RPTLevelSpec)levelSpecs_.elementAt(level);
	}

	/**
	 * Returns identifier of the grouper at the specified level.
	 * @param level position of the level.
	 * @return grouper identifier for the specified level.
	 */
	public Object getGroupingConditionIdentifierAt(int level)
	{
		return getLevelSpecAt(level).getGroupingConditionIdentifier();
	}

	/**
	 * Returns identifier of the filter at the specified level.
	 * @param level position of the level.
	 * @return filter identifier for the specified level.
	 */
	public Object getGroupFilterIdentifierAt(int level)
	{
		return getLevelSpecAt(level).getGroupFilterIdentifier();
	}

	/**
	 * Returns identifiers of the report fields at the specified level.
	 * @param level position of the level.
	 * @return field identifiers for the specified level.
	 */
	public Object[] getFieldIdentifiersAt(int level)
	{
		return getLevelSpecAt(level).getFieldIdentifiers();
	}

	/**
	 * Returns field identifiers for the level with specified identifier.
	 * @param levelIdentifier identifier of requested level.
	 * @return field identifiers for the specified level or null if
	 * there is no level with such identifier
	 */
	public Object[] getFieldIdentifiers(Object levelIdentifier)
	{
		Object fieldIds[] = null;
		if(levelIdentifier != null)
		{
			for(int i = 0; i < getLevelCount(); ++i)
			{
				if(getGroupingConditionIdentifierAt(i).equals(levelIdentifier))
					fieldIds = getFieldIdentifiersAt(i);
			}
		}
		return fieldIds;
	}
	
	/**
	 * Returns spec of the level with specified identifier.
	 * @param levelIdentifier identifier of requested level.
	 * @return spec of the level with specified identifier or null if
	 * there is no level with such identifier
	 */
	public RPTLevelSpec getLevelSpec(Object levelIdentifier)
	{
		int index = getLevelSpecIndex(levelIdentifier);
		return (index != -1) ? getLevelSpecAt(index) : null;
	}

	/**
	 * Returns spec of the level which is above (logically) the level with 
	 * specified identifier.
	 * @param levelIdentifier identifier of the level which is below
	 * (logically) the level we search for.
	 * @return spec of the level which is above (logically) the level with 
	 * specified identifier or null if if there is no level with such
	 * identifier OR the level with such identifier is the topmost one.
	 */
	public RPTLevelSpec getUpperLevelSpec(Object levelIdentifier)
	{
		int index = getLevelSpecIndex(levelIdentifier);
		// The top level (index 0) and an unknown identifier (-1) both give null; e.g. for levels
		// A, B, C the upper level of B is A and that of A is null.
		return  (index > 0) ? getLevelSpecAt(index - 1) : null;
	}

	/**
	 * Returns spec of the level which is below (logically) the level with 
	 * specified identifier.
	 * @param levelIdentifier identifier of the level which is above
	 * (logically) the level we search for.
	 * @return spec of the level which is below (logically) the level with 
	 * specified identifier or null if if there is no level with such
	 * identifier. OR the level with such identifier is the bottom one.
	 */
	public RPTLevelSpec getLowerLevelSpec(Object levelIdentifier)
	{
		int index = getLevelSpecIndex(levelIdentifier);
		// e.g. for levels A, B, C the lower level of B is C, and both C and an unknown identifier
		// give null.
		return  (index != -1 && index < getLevelCount() - 1) ? getLevelSpecAt(index + 1) : null;
	}

	/**
	 * Returns index of the level with specified identifier.
	 * @param levelIdentifier level identifier.
	 * @return index of the level with specified identifier or -1 if
	 * there is no level with such identifier
	 */
	public int getLevelSpecIndex(Object levelIdentifier)
	{
		int result = -1;
		// A null identifier returns -1 without scanning.
		if(levelIdentifier != null)
		{
			for(int i = 0; i < getLevelCount(); ++i)
			{
				// equals is called on each stored grouping condition identifier, so each must be
				// non-null; the first matching level wins.
				if(getGroupingConditionIdentifierAt(i).equals(levelIdentifier))
				{
					result = i;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns metadata identifier for grouping.
	 * @return metadata identifier for grouping.
 	 */
	public Object getTreeMetaDataIdentifier()
	{
		return treeMetaDataIdentifier_;
	}

	/**
	 * Returns metadata object for grouping, i.e. the registered object
	 * with the current tree metadata identifier.
	 * @return metadata object for grouping.
 	 */
	public IRPTTreeMetaData getTreeMetaData()
	{
		if(fieldsCustomizer_ != null)
			return fieldsCustomizer_.getTreeMetaData(this);
		return getTreeMetaData(getTreeMetaDataIdentifier());
	}

	/**
	 * Defines whether the field with specified identifier can be
	 * displayed in the report tree and applied to
	 * the level with specified identifier i.e. exists in the report
	 * source objects grouped on the level with specified identifier
	 * @param fieldId identifier of the report field to check.
	 * @param levelId level identifier.
	 * @return true if fieldId can be represented on
	 * level levelId, false otherwise.
	 */
	public boolean isFieldValidForLevel(Object fieldId, Object levelId)
	{
		// The check uses the fields that the registered metadata allows for the level, not the
		// fields chosen in this spec; the metadata identifier must be registered.
		Object [] fieldIds = getTreeMetaData().getLevelsMetaData().
			getFieldIdentifiers(levelId);
		return (UtilityFunctions.indexOfInArray(fieldId, fieldIds) >= 0);
	}
	
	/**
	 * Returns RPTTreeFieldFactory registered for the tree metadata of the
	 * report element (or for the default tree metadata if none is set).
	 * @return factory for storing the fields to the nodes.
	 */
	public RPTTreeFieldFactory getFieldFactory()
	{
		if(fieldsCustomizer_ != null)
			return fieldsCustomizer_.getFieldFactory(this);
		Object treeMetaDataId = getTreeMetaDataIdentifier();
		// With no identifier set, the default tree metadata is used, and that default must then be
		// registered.
		return (treeMetaDataId != null)
			? RPTTreeFieldFactoryRegistry.getInstance().getTreeFieldFactory(treeMetaDataId) 
			: RPTTreeFieldFactoryRegistry.getInstance().getTreeFieldFactory(getDefaultTreeMetaData().getIdentifier());
	}

	/**
	 * Returns RPTGrouperFactory. Used to create actual groupers for the fields of the report.
	 * @return grouper factory for field of this report element.
	 */
	public RPTGrouperFactory getGrouperFactory()
	{
		Object treeMetaDataId = getTreeMetaDataIdentifier();
		return (treeMetaDataId != null)
			? RPTGrouperFactoryRegistry.getInstance().getGrouperFactory(treeMetaDataId)
			: RPTGrouperFactoryRegistry.getInstance().getGrouperFactory(getDefaultTreeMetaData().getIdentifier());
	}
	
	/**
	 * Returns level-specific meta data (if any registered)
	 * or default tree metadata fields' meta data.
	 * @param levelIdentifier identifier of requested level 
	 * @return IFieldsMetaData object for specified level or null
	 * if no such object available
	 * @see IRPTLevelsMetaData#getFieldsMetaData(Object)
	 */
	public IFieldsMetaData getFieldsMetaData(Object levelIdentifier)
	{
		// Level-specific fields metadata wins; the tree-wide fields metadata is used only when the
		// level has none.
		IFieldsMetaData fieldsMetaData = getTreeMetaData().
			getLevelsMetaData().getFieldsMetaData(levelIdentifier);
		if(fieldsMetaData == null)
			fieldsMetaData = getTreeMetaData().getFieldsMetaData();
		return fieldsMetaData;
	}
	
	public Object[] getMovingFieldIdentifiers()
	{
		return movingFieldIdentifiers_;
	}

	/**
	 * Returns grouper identifiers for all levels.
	 * @return an instance of the Object[] class containing
	 * identifiers of the groupers for all levels in the levels' list.
 	 */
	public Object[] getGrouperIds()
	{
		int count = getLevelCount();
		Object[] result = new Object[count];

		for(int i=0; i<count; i++)
			result[i] = getGroupingConditionIdentifierAt(i);

		return result;
	}

	/**
	 * Returns IRPTTreeInterceptor class object.
	 * @return IRPTTreeInterceptor class object or null.
	 */
	public Class getInterceptorClass()
	{
		return interceptorClass_;
	}

	/**
	 * Returns IRPTTreeBuilder class object.
	 * @return IRPTTreeBuilder class object or null.
	 */
	public Class getTreeBuilderClass()
	{
		return treeBuilderClass_;
	}

	/**
	 * Returns IRPTNodeFactory class object.
	 * @return IRPTNodeFactory class object or null.
	 */
	public Class getNodeFactoryClass()
	{
		return nodeFactoryClass_;
	}

    
	/**
	 * @see Object#clone
	 */
	public Object clone()
	{
		return null;
	}

	/**
	 * Creates new level spec using specified settings.
	 * @param grouperId identifier of the grouper for the level;
	 * @param filterId identifier of the filter for the level;
	 * @param fieldIds an array of identifiers for fields to calulate for
	 * every report object grouped on this level;
	 * @param sharedFieldValues if true then the result level will have 
	 * the same value for field with specified identifer for all 
	 * the instances falling in the node. 
	 * @return new level spec object
	 */
	protected RPTLevelSpec createLevelSpec(Object grouperId, Object filterId, Object[] fieldIds, boolean sharedFieldValues)
	{
		return new RPTLevelSpec(grouperId, filterId, fieldIds, sharedFieldValues);
	}
	
	/**
	 * Returns the level spec to be stored for the given one.
	 * This implementation returns the original spec itself.
	 * @param original original level spec.
	 * @return level spec object to store
	 */
	protected RPTLevelSpec createLevelSpec(RPTLevelSpec original)
	{
		// The caller's object is stored as is, so it stays shared between the caller and this
		// spec.
		return original;
	}
	
	public boolean isTopLevel(Object levelIdentifier)
	{
		// An empty spec has no top level, so every identifier gives false.
		if (levelSpecs_.size() == 0)
			return false;
		RPTLevelSpec levelSpec = (RPTLevelSpec) levelSpecs_.get(0);
		return levelSpec.getGroupingConditionIdentifier().equals(levelIdentifier);
	}
	
	public boolean isBottomLevel(Object levelIdentifier)
	{
		// An empty spec has no bottom level, so every identifier gives false.
		if (levelSpecs_.size() == 0)
			return false;
		RPTLevelSpec levelSpec = (RPTLevelSpec) levelSpecs_.get(levelSpecs_.size() - 1);
		return levelSpec.getGroupingConditionIdentifier().equals(levelIdentifier);
	}
	
	/**
	 * Interceptor, builder and factory classes are compared by identity and levels by
	 * Vector.equals, which depends on order; moving field identifiers are not compared.
	 */
	public boolean equals(Object o)
	{
		if(o == this) return true;
		if(!(o instanceof RPTTreeElementSpec)) return false;
		
		RPTTreeElementSpec spec = (RPTTreeElementSpec)o;
		return
			(purgingLevel_ == spec.purgingLevel_) &&
			(treeMetaDataIdentifier_ == spec.treeMetaDataIdentifier_ || (treeMetaDataIdentifier_ != null && treeMetaDataIdentifier_.equals(spec.treeMetaDataIdentifier_))) &&
			interceptorClass_ == spec.interceptorClass_ &&
			treeBuilderClass_ == spec.treeBuilderClass_ &&
			nodeFactoryClass_ == spec.nodeFactoryClass_ &&
			levelSpecs_.equals(((RPTTreeElementSpec)o).levelSpecs_) 
			;
	}

	/**
	 * Creates a valid copy of this spec; the mode selects how the levels and fields not found in
	 * the metadata are corrected.
	 */
	public abstract IRPTSpecCorrectionResult createValidSpec(int mode) throws RPTSpecCorrectionException;
}
