/*
 * Builds and carries structure errors for tree report elements. Each static factory creates an
 * instance, sets one of the error codes below and fills only the fields that code needs, leaving
 * the rest null. The array factories merge per-field ExtraDependenciesException inputs that list
 * identical extra dependencies into one consolidated error per group, and wrap all groups in a
 * CollectedException that becomes the triggering exception. getValueProvider then exposes the
 * stored ids and the triggering exception's message under string keys.
 */
package com.zalrizo.report.tree;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeElementSpec;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dependency.CyclicDependenciesException;
import com.zalrizo.util.dependency.ExtraDependenciesException;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Structure error of a tree report element, related to its levels and fields.
 */
public class RPTTreeElementStructureException
        extends RPTElementStructureException
{
    /**
     * Error codes passed to setErrorCode. Each factory picks one, and the CONSOLIDATED variants
     * mark errors that carry fieldIds_ instead of fieldId_.
     */
    protected static final String LEVEL_IS_NOT_REGISTERED_IN_METADATA             = "LevelIsNotRegisteredInMetaData";
    protected static final String SAME_LEVEL_EXTRA_FIELD_DEPENDENCIES             = "SameLevelExtraFieldDependencies";
    protected static final String LOWER_LEVEL_EXTRA_FIELD_DEPENDENCIES            = "LowerLevelExtraFieldDependencies";
    protected static final String UPPER_LEVEL_EXTRA_FIELD_DEPENDENCIES            = "UpperLevelExtraFieldDependencies";
    protected static final String AT_LEAST_ONE_LEVEL_IS_REQUIRED                  = "AtLeastOneLevelIsRequired";
    protected static final String FIELD_IS_NOT_REGISTERED_ON_LEVEL                = "FieldIsNotRegisteredOnLevel";
    protected static final String FIELD_IS_DUPLICATED_ON_LEVEL                    = "FieldIsDuplicatedOnLevel";
    protected static final String CANNOT_CHANGE_NON_EDITABLE_LEVEL                = "CannotChangeNonEditableLevel";
    protected static final String FIELD_IS_NOT_ALLOWED_ON_LEVEL                   = "FieldIsNotAllowedOnLevel";
    protected static final String CONSOLIDATED_SAME_LEVEL_EXTRA_FIELD_DEPENDENCIES= "ConsolidatedSameLevelExtraFieldDependencies";
    protected static final String CONSOLIDATED_LOWER_LEVEL_EXTRA_FIELD_DEPENDENCIES = "ConsolidatedLowerLevelExtraFieldDependencies";
    protected static final String CONSOLIDATED_UPPER_LEVEL_EXTRA_FIELD_DEPENDENCIES = "ConsolidatedUpperLevelExtraFieldDependencies";
    protected static final String WRONG_DEPENDENCY_TO_UPPER_LEVEL_DEPENDENT_FIELD   = "WrongDependencyToUpperLevelDependentField";
    protected static final String WRONG_INDIRECT_DEPENDENCY_TO_UPPER_LEVEL_DEPENDENT_FIELD   = "WrongIndirectDependencyToUpperLevelDependentField";

    /**
     * Code for an error that wraps another throwable raised while checking one level. Only the
     * (levelId, Throwable) constructor sets it.
     */
    protected static final String LEVEL_ERROR           = "LevelError";

    /**
     * Only the fields that the error code needs are set, and the rest stay null, so
     * getValueProvider returns null for them.
     */
    private Object      levelId_;
    /**
     * Set only for wrong upper-level dependencies, where it holds the level the dependency comes
     * from while levelId_ holds the level it points to.
     */
    private Object      auxLevelId_;
    private Object      fieldId_;
    /**
     * Set instead of fieldId_ by the consolidated builders, and lists every field that shares the
     * same extra dependencies.
     */
    private Object[]    fieldIds_;
    private Object[]    extraFieldDependencies_;
    private Object      metaDataId_;


    /**
     * Constructs an empty <code>RPTTreeElementStructureException</code>; used by the factory methods.
     */
    protected RPTTreeElementStructureException()
    {
    }

    /**
     * Constructs and initializes a new <code>RPTTreeElementStructureException</code>
     * with triggering exception <code>Throwable</code> argument.
     *
     * @param triggeringException the exception that triggers constructing of this exception.
     */
    public RPTTreeElementStructureException( Throwable triggeringException )
    {
        super( triggeringException );
    }

    /**
     * Constructs and initializes a new <code>RPTTreeElementStructureException</code> describing
     * an error that occurred on the given level.
     *
     * @param levelId - Id of the level on which error occurred.
     * @param levelError - the exception that triggers constructing of this exception.
     */
    public RPTTreeElementStructureException( Object levelId, Throwable levelError )
    {
        // The superclass keeps the triggering exception, which is where
        // getTriggeringExceptionMessage and getCyclicDependenciesChain read it from.
        super( levelError );
        setErrorCode( LEVEL_ERROR );
        levelId_ = levelId;
    }

    /**
     * Single-input form: the exception's entity id becomes fieldId_, and the error gets
     * SAME_LEVEL_EXTRA_FIELD_DEPENDENCIES.
     */
    public static RPTTreeElementStructureException createSameLevelExtraDependenciesDetected ( Object levelId, ExtraDependenciesException exception )
    {
        return createSameLevelExtraDependenciesDetected(levelId, exception.getEntityId(), exception.getExtraDependencies());
    }

    /**
     * Groups the inputs by identical extra-dependency arrays and reports one consolidated error
     * per group. With the inputs built in main (NetFillQty and BuyFillQty both on
     * {ContractMultiplier, SellFillPx}, SellPnL on {LastPx}), the result wraps two errors: one for
     * both fields and one for SellPnL alone. A group with a single member still gets the
     * consolidated code and fieldIds_.
     */
    public static RPTTreeElementStructureException createSameLevelExtraDependenciesDetected ( Object levelId, ExtraDependenciesException[] exceptions )
    {
        CollectedException levelError = new CollectedException();

        // Null entries are skipped, so a sparse array is accepted.
        for ( int i = 0; i < exceptions.length; i++ )
        {
            if ( exceptions[i] != null )
            {
                // The HashSet drops repeated entity ids but keeps no order, so the order of
                // fieldIds_ can differ from the input order.
                HashSet fieldSet = new HashSet();
                fieldSet.add( exceptions[i].getEntityId() );

                Object[] dependencies = exceptions[i].getExtraDependencies();

                // Only later entries are scanned, because earlier ones that match this group were
                // already absorbed and nulled.
                for ( int j = i + 1; j < exceptions.length; j++ )
                {
                    if ( exceptions[j] != null )
                    {
                        // Arrays.equals compares the arrays element by element in order, so {a, b}
                        // and {b, a} form separate groups.
                        if ( Arrays.equals ( dependencies, exceptions[j].getExtraDependencies()) )
                        {
                            fieldSet.add( exceptions[j].getEntityId() );
                            // Nulling marks the entry as absorbed so the outer loop skips it. It
                            // writes into the caller's array, which stays changed after the call.
                            exceptions[j] = null;
                        }
                    }
                }

                // toArray returns Object[], so the fieldIds overload is chosen and each group gets
                // CONSOLIDATED_SAME_LEVEL_EXTRA_FIELD_DEPENDENCIES.
                levelError.addException( createSameLevelExtraDependenciesDetected ( levelId, fieldSet.toArray(), dependencies ) );
            }
        }

        // This method sets no error code on the outer exception, and the per-group errors are
        // reached through its triggering CollectedException. An empty or all-null input gives an
        // empty collection.
        return new RPTTreeElementStructureException( levelError );
    }

    public static RPTTreeElementStructureException createSameLevelExtraDependenciesDetected ( Object levelId, Object fieldId, Object[] extraSameLevelDependencies )
    {
        return createLevelExtraDependenciesDetected(SAME_LEVEL_EXTRA_FIELD_DEPENDENCIES, levelId, fieldId, extraSameLevelDependencies);
    }

    public static RPTTreeElementStructureException createSameLevelExtraDependenciesDetected ( Object levelId, Object[] fieldIds, Object[] extraSameLevelDependencies )
    {
        return createLevelExtraDependenciesDetected(CONSOLIDATED_SAME_LEVEL_EXTRA_FIELD_DEPENDENCIES, levelId, fieldIds, extraSameLevelDependencies);
    }

    /**
     * Single-input lower-level form: it goes straight to the shared single-field builder with
     * LOWER_LEVEL_EXTRA_FIELD_DEPENDENCIES.
     */
    public static RPTTreeElementStructureException createLowerLevelExtraDependenciesDetected ( Object levelId, ExtraDependenciesException exception )
    {
        return createLevelExtraDependenciesDetected(LOWER_LEVEL_EXTRA_FIELD_DEPENDENCIES, levelId, exception.getEntityId(), exception.getExtraDependencies());
    }

    /**
     * Uses the same grouping and the same nulling of the caller's entries as the same-level
     * version, but builds each group directly with
     * CONSOLIDATED_LOWER_LEVEL_EXTRA_FIELD_DEPENDENCIES.
     */
    public static RPTTreeElementStructureException createLowerLevelExtraDependenciesDetected ( Object levelId, ExtraDependenciesException[] exceptions )
    {
        CollectedException levelError = new CollectedException();

        for ( int i = 0; i < exceptions.length; i++ )
        {
            if ( exceptions[i] != null )
            {
                HashSet fieldSet = new HashSet();
                fieldSet.add( exceptions[i].getEntityId() );

                Object[] dependencies = exceptions[i].getExtraDependencies();

                for ( int j = i + 1; j < exceptions.length; j++ )
                {
                    if ( exceptions[j] != null )
                    {
                        if ( Arrays.equals ( dependencies, exceptions[j].getExtraDependencies()) )
                        {
                            fieldSet.add( exceptions[j].getEntityId() );
                            exceptions[j] = null;
                        }
                    }
                }

                levelError.addException( createLevelExtraDependenciesDetected ( CONSOLIDATED_LOWER_LEVEL_EXTRA_FIELD_DEPENDENCIES, levelId, fieldSet.toArray(), dependencies ) );
            }
        }

        return new RPTTreeElementStructureException( levelError );
    }

    public static RPTTreeElementStructureException createLowerLevelExtraDependenciesDetected ( Object levelId, Object fieldId, Object[] extraLowerLevelDependencies )
    {
        return createLevelExtraDependenciesDetected(LOWER_LEVEL_EXTRA_FIELD_DEPENDENCIES, levelId, fieldId, extraLowerLevelDependencies);
    }

    public static RPTTreeElementStructureException createLowerLevelExtraDependenciesDetected ( Object levelId, Object[] fieldIds, Object[] extraLowerLevelDependencies )
    {
        return createLevelExtraDependenciesDetected(CONSOLIDATED_LOWER_LEVEL_EXTRA_FIELD_DEPENDENCIES, levelId, fieldIds, extraLowerLevelDependencies);
    }

    public static RPTTreeElementStructureException createUpperLevelExtraDependenciesDetected ( Object levelId, ExtraDependenciesException exception )
    {
        return createUpperLevelExtraDependenciesDetected(levelId, exception.getEntityId(), exception.getExtraDependencies());
    }

    /**
     * Uses the same grouping as the same-level version. Each group goes through the public
     * fieldIds overload and so gets CONSOLIDATED_UPPER_LEVEL_EXTRA_FIELD_DEPENDENCIES.
     */
    public static RPTTreeElementStructureException createUpperLevelExtraDependenciesDetected ( Object levelId, ExtraDependenciesException[] exceptions )
    {
        CollectedException levelError = new CollectedException();

        for ( int i = 0; i < exceptions.length; i++ )
        {
            if ( exceptions[i] != null )
            {
                HashSet fieldSet = new HashSet();
                fieldSet.add( exceptions[i].getEntityId() );

                Object[] dependencies = exceptions[i].getExtraDependencies();

                for ( int j = i + 1; j < exceptions.length; j++ )
                {
                    if ( exceptions[j] != null )
                    {
                        if ( Arrays.equals ( dependencies, exceptions[j].getExtraDependencies()) )
                        {
                            fieldSet.add( exceptions[j].getEntityId() );
                            exceptions[j] = null;
                        }
                    }
                }

                levelError.addException( createUpperLevelExtraDependenciesDetected ( levelId, fieldSet.toArray(), dependencies ) );
            }
        }

        return new RPTTreeElementStructureException( levelError );
    }

    public static RPTTreeElementStructureException createUpperLevelExtraDependenciesDetected ( Object levelId, Object fieldId, Object[] extraUpperLevelDependencies )
    {
        return createLevelExtraDependenciesDetected( UPPER_LEVEL_EXTRA_FIELD_DEPENDENCIES, levelId, fieldId, extraUpperLevelDependencies);
    }

    public static RPTTreeElementStructureException createUpperLevelExtraDependenciesDetected ( Object levelId, Object[] fieldIds, Object[] extraUpperLevelDependencies )
    {
        return createLevelExtraDependenciesDetected(CONSOLIDATED_UPPER_LEVEL_EXTRA_FIELD_DEPENDENCIES, levelId, fieldIds, extraUpperLevelDependencies);
    }

    /**
     * Reports a wrong dependency of fieldId between two levels. levelId_ receives toLevel and
     * auxLevelId_ receives fromLevel, and the single dependency becomes a one-element
     * extra-dependencies array. Passing true for indirectReference selects
     * WRONG_INDIRECT_DEPENDENCY_TO_UPPER_LEVEL_DEPENDENT_FIELD; false selects the direct code.
     */
    public static RPTTreeElementStructureException createWrongDependencyToUpperLevelDependentField ( Object fromLevel, Object toLevel, Object fieldId, Object dependency, boolean indirectReference )
    {
        String errorCode = indirectReference ? WRONG_INDIRECT_DEPENDENCY_TO_UPPER_LEVEL_DEPENDENT_FIELD : WRONG_DEPENDENCY_TO_UPPER_LEVEL_DEPENDENT_FIELD;

        RPTTreeElementStructureException exception = createLevelExtraDependenciesDetected(errorCode, toLevel, fieldId, new Object[] { dependency });

        // Set after the shared builder returns, because that builder has no slot for a second
        // level.
        exception.auxLevelId_ = fromLevel;
        return exception;
    }

    /**
     * Shared builder for single-field errors: it sets fieldId_ and leaves fieldIds_ null.
     */
    private static RPTTreeElementStructureException createLevelExtraDependenciesDetected ( String errorCode, Object levelId, Object fieldId, Object[] extraLevelDependencies )
    {
        RPTTreeElementStructureException exception = new RPTTreeElementStructureException();

        exception.setErrorCode( errorCode );
        exception.levelId_ = levelId;
        exception.fieldId_ = fieldId;
        exception.extraFieldDependencies_ = extraLevelDependencies;

        return exception;
    }

    /**
     * Shared builder for consolidated errors: it sets fieldIds_ and leaves fieldId_ null. Both
     * arrays are stored by reference as passed.
     */
    private static RPTTreeElementStructureException createLevelExtraDependenciesDetected ( String errorCode, Object levelId, Object[] fieldIds, Object[] extraLevelDependencies )
    {
        RPTTreeElementStructureException exception = new RPTTreeElementStructureException();

        exception.setErrorCode( errorCode );
        exception.levelId_ = levelId;
        exception.fieldIds_ = fieldIds;
        exception.extraFieldDependencies_ = extraLevelDependencies;

        return exception;
    }

    public static RPTTreeElementStructureException createFieldIsNotRegisteredOnLevel( Object fieldId, Object levelId )
    {
        RPTTreeElementStructureException exception = new RPTTreeElementStructureException();

        exception.setErrorCode( FIELD_IS_NOT_REGISTERED_ON_LEVEL );
        exception.levelId_ = levelId;
        exception.fieldId_ = fieldId;

        return exception;
    }

    public static RPTTreeElementStructureException createFieldIsDuplicatedOnLevel( Object fieldId, Object levelId )
    {
        RPTTreeElementStructureException exception = new RPTTreeElementStructureException();

        exception.setErrorCode( FIELD_IS_DUPLICATED_ON_LEVEL );
        exception.levelId_ = levelId;
        exception.fieldId_ = fieldId;

        return exception;
    }

    /**
     * Carries no ids, so only the error code and the element type are meaningful in its value
     * provider.
     */
    public static RPTTreeElementStructureException createAtLeastOneLevelIsRequired()
    {
        RPTTreeElementStructureException exception = new RPTTreeElementStructureException();

        exception.setErrorCode( AT_LEAST_ONE_LEVEL_IS_REQUIRED );

        return exception;
    }

    /**
     * The only factory that sets metaDataId_, which the "metadata" key of the value provider
     * reads.
     */
    public static RPTTreeElementStructureException createLevelIsNotRegisteredInMetaData ( Object levelId, Object metaDataId)
    {
        RPTTreeElementStructureException exception = new RPTTreeElementStructureException();

        exception.setErrorCode( LEVEL_IS_NOT_REGISTERED_IN_METADATA );

        exception.levelId_  = levelId;
        exception.metaDataId_ = metaDataId;

        return exception;
    }

    public static RPTTreeElementStructureException createCannotChangeNonEditableLevel ( Object levelId )
    {
        RPTTreeElementStructureException exception = new RPTTreeElementStructureException();

        exception.setErrorCode( CANNOT_CHANGE_NON_EDITABLE_LEVEL );

        exception.levelId_  = levelId;

        return exception;
    }

    public static RPTTreeElementStructureException createFieldIsNotAllowedOnLevel(Object fieldId, Object levelId)
    {
        RPTTreeElementStructureException exception = new RPTTreeElementStructureException();

        exception.setErrorCode( FIELD_IS_NOT_ALLOWED_ON_LEVEL );

        exception.levelId_  = levelId;
        exception.fieldId_  = fieldId;

        return exception;
    }

    public Object getLevelId()
    {
        return levelId_;
    }

    public Object getAuxLevelId()
    {
        return auxLevelId_;
    }


    public Object getFieldId()
    {
        return fieldId_;
    }

    public Object[] getFieldIds()
    {
        return fieldIds_;
    }

    public Object getMetaDataId()
    {
        return metaDataId_;
    }

    /**
     * Valid only when the triggering exception is a CyclicDependenciesException. Any other
     * trigger, such as the CollectedException from the grouping factories, makes the cast throw
     * ClassCastException.
     */
    public Object[] getCyclicDependenciesChain()
    {
        return ((CyclicDependenciesException) getTriggeringException()).getCyclicDependenciesChain();
    }

    public Object[] getExtraDependencies()
    {
        return extraFieldDependencies_;
    }


    /**
     * Maps string keys to this error's data, and an unknown key gives null. The key must be
     * non-null, because equals is called on it.
     */
    @Override
    public IValueProvider getValueProvider()
    {
        return new IValueProvider()
        {
            public Object getValue( Object key )
            {
                if( key.equals( "elementType" ))
                {
                    // Always the element type registered for RPTTargetedTreeElementSpec, whichever
                    // tree element raised the error.
                    return RPTElementTypeRegistry.getInstance().getElementType( RPTTargetedTreeElementSpec.class );
                }

                if( key.equals( "error" ))
                {
                    return RPTTreeElementStructureException.this.getTriggeringExceptionMessage();
                }

                if( key.equals( "levelId" ))
                {
                    return RPTTreeElementStructureException.this.getLevelId();
                }

                if( key.equals( "auxLevelId" ))
                {
                    return RPTTreeElementStructureException.this.getAuxLevelId();
                }

                if( key.equals( "fieldId" ))
                {
                    return RPTTreeElementStructureException.this.getFieldId();
                }

                if( key.equals( "fieldIds" ))
                {
                    // The two array keys are joined with ", " into one string, while the other
                    // keys return the stored objects as they are.
                    return UtilityFunctions.objectArrayToString( RPTTreeElementStructureException.this.getFieldIds(),  ", ", null );
                }

                if( key.equals( "extraDependencies" ))
                {
                    return UtilityFunctions.objectArrayToString( RPTTreeElementStructureException.this.getExtraDependencies(),  ", ", null );
                }

                if( key.equals( "metadata" ))
                {
                    return RPTTreeElementStructureException.this.getMetaDataId();
                }

                return null;
            }
        };
    }

    /**
     * Wraps a field-id array for use as a hash key, with equality comparing the elements in order
     * through Arrays.equals.
     */
    static class FieldArrayKey
    {
        Object[] fieldIds_;

        public FieldArrayKey(Object[] fieldIds)
        {
            fieldIds_ = fieldIds;
        }

        @Override
        public int hashCode()
        {
            // The hash depends only on the array length. Two ids give 31 * 31 = 961, and arrays
            // that are equal under Arrays.equals have the same length and so the same hash.
            int hashCode = 1;
            for (int i = 0; i < fieldIds_.length; ++i)
                hashCode = 31 * hashCode;
            return hashCode;
        }

        @Override
        public boolean equals(Object o)
        {
            // The cast throws ClassCastException when the argument is not a FieldArrayKey.
            return Arrays.equals(fieldIds_, ((FieldArrayKey) o).fieldIds_);
        }

        public Object[] getFieldIds ()
        {
            return fieldIds_;
        }
    }


    /**
     * Demonstration entry point: it initializes the directory system and the element type
     * registry, then prints exceptions built through several constructors and factories.
     */
    public static void main(String[] args)
    {
        try
        {
            DirectorySystem.initializeDefault("C:\\Acme\\Projects\\Directory\\");
            // The registry instance must exist before registerElementType is called, and the
            // elementType key of getValueProvider looks types up in this same registry.
            RPTElementTypeRegistry.initialize();
            RPTElementTypeRegistry.getInstance().registerElementType("Grouping tree", RPTGroupingTreeElementSpec.class);

            System.out.println(new RPTTreeElementStructureException(new CyclicDependenciesException("field",
                    new Object[]{"f1", "f2"})));

            // The level spec object itself is passed as the level id, since level ids are plain
            // Objects here.
            System.out.println(createSameLevelExtraDependenciesDetected(new RPTLevelSpec("grouper1", null, new Object[]{"fl1", "fl2"}, false),
                new ExtraDependenciesException("field", "fieldId", new Object[]{"f1", "f2"})));

            System.out.println(createLowerLevelExtraDependenciesDetected("Instrument", "Put/Call", new String[]{"Last Prc", "Position"}));

            CollectedException exceptionContainer = new CollectedException();
            exceptionContainer.addException(new ExtraDependenciesException("field", "fieldId1", new String[]{"fl1", "fl2"}));
            exceptionContainer.addException(new ExtraDependenciesException("field", "fieldId2", new String[]{"fl3", "fl4"}));

            // Wraps two unrelated extra-dependency errors as a LEVEL_ERROR for one level.
            System.out.println(new RPTTreeElementStructureException("OrdTrnId", exceptionContainer));

            // Three inputs in which the first two share identical dependencies, which exercises
            // the grouping into two consolidated errors.
            ExtraDependenciesException [] exceptions = new ExtraDependenciesException[3];

            exceptions[0] = new ExtraDependenciesException("field", "NetFillQty", new String[]{"ContractMultiplier", "SellFillPx"});
            exceptions[1] = new ExtraDependenciesException("field", "BuyFillQty", new String[]{"ContractMultiplier", "SellFillPx"});
            exceptions[2] = new ExtraDependenciesException("field", "SellPnL", new String[]{"LastPx"});

            System.out.println(createSameLevelExtraDependenciesDetected ( "OrdTrnId",  exceptions ));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
