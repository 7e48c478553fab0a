package com.zalrizo.util.defaulting;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterIncludeAction;
import com.zalrizo.util.defaulting.actions.DefaulterBreakAction;
import com.zalrizo.util.defaulting.actions.DefaulterSwitchAction;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterIncludeAction.IncludeActionLocation;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.actions.IDefaulterValidationAction;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard implementation of the {@link IDefaulter} interface. All defaulting
 * rules are specified by means of the {@link IDefaulterRulesContainer}. Debug
 * logging is written to the log facility returned by
 * {@link com.zalrizo.util.GlobalSystem#getLogFacility() GlobalSystem.getLogFacility()}.
 * <p>
 * Validation actions ({@link IDefaulterValidationAction}) are performed only
 * when validation is requested. Errors produced by rules and actions are
 * collected into a {@link DefaulterCompositeException}. Processing stops as
 * soon as the collected errors request it via
 * {@link DefaulterCompositeException#shouldBreakExecution() shouldBreakExecution()}.
 * If only one error was collected it is thrown alone, otherwise the composite
 * exception is thrown.
 * 
 * @see com.zalrizo.util.GlobalSystem
 * @see com.zalrizo.util.defaulting.IDefaulterHelper
 * @see com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer
 */
public class Defaulter implements IDefaulter
{
    private IDefaulterRulesContainer    rules_;

    /**
     * Constructs a new defaulter instance.
     * 
     * @param
     *     newRules The defaulting rules.
     * @exception DefaulterException
     *     When the new defaulting rules are <code>null</code>.
     * @see #setDefaulterRules(IDefaulterRulesContainer) 
     */
    public Defaulter( IDefaulterRulesContainer newRules ) throws DefaulterException
    {
        setDefaulterRules( newRules );
    }

    /**
     * @inheritDoc
     */
    public void applyDefaulting( IDefaulterHelper obj, boolean validate )
        throws DefaulterException
    {
        // Each call starts with no error pack and a fresh include path, so no include levels carry
        // over from an earlier call.
        DefaulterCompositeException dce = performRuleIfNeeded( rules_, validate, obj, null, new IncludePath<IncludeActionLocation>() );
        // The pack is only created when an error is caught, but flattening an empty nested pack
        // can still leave it empty, so the count is checked as well.
        if ( dce != null && dce.getExceptionCount() > 0 ) {
            // If we've found only one exception then throw it. If several,
            // then throw the composite one.
            if ( dce.getExceptionCount() > 1 ) {
                throw dce;
            } else {
                // A single error is rethrown unwrapped, so the caller sees its own type (for
                // example a validation exception) rather than the composite.
                throw dce.getException( 0 );
            }
        }
    }

    /**
     * Sets the defaulting rules which will be applied to data objects processed
     * by the defaulter.
     * 
     * @param
     *     newRules Defaulting rules.
     * @exception DefaulterException
     *     When the new defaulting rules are <code>null</code>.
     * @see #getDefaulterRules()
     */
    public void setDefaulterRules( IDefaulterRulesContainer newRules ) throws DefaulterException
    {
        if ( newRules != null ) {
            rules_ = newRules;
        } else {
            // Rejecting null keeps rules_ non-null for the life of the instance, which equals()
            // and toString() rely on.
            throw DefaulterException.createConfigurationIsNullError();
        }
    }

    /**
     * Returns the defaulting rules specified for this defaulter instance.
     * 
     * @return
     *     Defaulting rules.
     * @see #setDefaulterRules(IDefaulterRulesContainer)
     * @see com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer
     */
    public IDefaulterRulesContainer getDefaulterRules()
    {
        return rules_;
    }

    /**
     * Standard implementation of the <code>equals</code> method.
     */
    public boolean equals( Object other )
    {
        if ( other == this ) {
            return true;
        }
        if (other instanceof Defaulter)
        	return rules_.equals(((Defaulter)other).rules_);
        return false;
    }

    /**
     * Printable text representation of this object.
     */
    public String toString()
    {
        return getClass().getName() + "\n" + getDefaulterRules();
    }

    //============================================================================
    // Internal methods
    //============================================================================

    /**
     * Recursively evaluates the specified rules container. A rule is performed
     * only if its {@link com.zalrizo.util.defaulting.rules.IDefaulterRule#shouldPerform(IDefaulterHelper)
     * shouldPerform} condition holds. Nested rules are evaluated first, then
     * the actions of the rule itself are performed. Include actions evaluate
     * their contained rules recursively.
     * <p>
     * All errors are collected into the passed composite exception (created on
     * demand) which is returned to the caller.
     * 
     * @param
     *     rulesContainer
     *     The rules container to be evaluated.
     * @param
     *     validate
     *     Flag that defines whether validation actions should be performed as
     *     well (<code>true</code>) or skipped (<code>false</code>).
     * @param
     *     dataProvider
     *     Helper passed to rule conditions and actions.
     * @param
     *     compositeException
     *     Exception pack to add new defaulter exceptions to, or <code>null</code>.
     * @param
     *     includePath
     *     Stack of include levels with the outermost one as the first
     *     one. Used for detecting recursive rule inclusion.
     * @return
     *     Instance of the exception pack with accumulated defaulter errors or
     *     <code>null</code> if no errors occurred so far.
     * @see #applyDefaulting(IDefaulterHelper, boolean) 
     */
    private DefaulterCompositeException performRuleIfNeeded(
        IDefaulterRulesContainer rulesContainer,
        boolean validate, IDefaulterHelper dataProvider,
        DefaulterCompositeException compositeException,
        IncludePath<IncludeActionLocation> includePath
    )
    {
    	// A null container, such as an include with no contained rules, adds nothing and leaves
    	// the pack unchanged.
    	if ( rulesContainer == null )
    		return compositeException;
        try {
            // Without validation, a subtree holding only validation actions is skipped whole, and
            // its conditions are not evaluated. The check walks the entire subtree and runs again
            // at every nested level.
            if ( !validate && !hasNonValidationActions( rulesContainer )) {
                return compositeException;
            }
            //
            // If this is indeed a rule then skip it when its condition is not satisfied:
            if ( rulesContainer instanceof IDefaulterRule
                 && !((IDefaulterRule)rulesContainer).shouldPerform( dataProvider )
            )
            {
            	// A false condition skips this rule's nested rules as well as its own actions; its
            	// else rule, if any, is performed instead.
            	return performRuleIfNeeded( ((IDefaulterRule)rulesContainer).getElseRule(), validate, dataProvider, compositeException, includePath );
            }

            //
            // Inner evaluation:
            for ( int i=0, c=rulesContainer.getRuleCount(); i < c; i++ ) {
                // Nested rules run before this rule's actions. The same pack is threaded through
                // every call and reassigned, because a nested call may create it.
                compositeException = performRuleIfNeeded( rulesContainer.getRuleAt( i ), validate, dataProvider, compositeException, includePath );
                if ( compositeException != null && compositeException.shouldBreakExecution() ) {
                    return compositeException;
                }
            }

            // A plain container has no actions of its own, so after its nested rules there is
            // nothing more to do.
            if ( !(rulesContainer instanceof IDefaulterRule) ) {
                return compositeException;
            }

            // If reached here then the current rule is satisfied.
            IDefaulterRule currentRule = (IDefaulterRule)rulesContainer;
            for ( int i=0, c=currentRule.getActionCount(); i < c; i++ ) {
                IDefaulterAction action = currentRule.getActionAt( i );
                try {
                    if ( action instanceof AbstractDefaulterIncludeAction ) {
                        AbstractDefaulterIncludeAction includeAction = (AbstractDefaulterIncludeAction)action;
                        IncludeActionLocation includeLocation = includeAction.getLocation();

                        // Add the record about this include level to the stack:
                        List<IncludeActionLocation> portion = includePath.appendLevel( includeLocation );
                        // appendLevel always pushes a level, even when it reports a cycle, so the
                        // finally block must pop it on every path, including the self-include
                        // error thrown below.
                        try {
                            // Prevent recursive inclusion, either direct or
                            // through other included rules (A->B->A):
                            if ( portion != null ) {
                                // The cycle is copied before the finally block pops the level,
                                // because portion is a live view of the path. Example: with path
                                // [A, B], appending A yields [A, B, A].
                                IncludeActionLocation[] cycle = portion.toArray( new IncludeActionLocation[ portion.size() ] );
                                throw DefaulterException.createSelfIncludeError(
                                    includeLocation.toString(),
                                    " - " + UtilityFunctions.objectArrayToString( cycle, "\n - ", "" )
                                );
                            }
                            // Get the container defined for this action and apply it:
                            IDefaulterRulesContainer includedRules = includeAction.getContainedRules();
                            // Included rules share this include path, so a cycle running through
                            // several include actions (A->B->A) is still detected.
                            compositeException = performRuleIfNeeded( includedRules, validate, dataProvider, compositeException, includePath );
                            if ( compositeException != null && compositeException.shouldBreakExecution() ) {
                            	return compositeException;
                            }
                        }
                        finally {
                            includePath.removeLevel();
                        }
                    }
                    else if ( action instanceof DefaulterSwitchAction ) {
                        // The rules of the selected case are performed like included rules.
                        compositeException = performRuleIfNeeded( ((DefaulterSwitchAction)action).getSelectedRules( dataProvider ), validate, dataProvider, compositeException, includePath );
                        if ( compositeException != null && compositeException.shouldBreakExecution() ) {
                            return compositeException;
                        }
                    }
                    else if ( action instanceof DefaulterBreakAction && !((DefaulterBreakAction)action).hasErrorMessage() ) {
                        // A break without a message stops the rules without reporting an error.
                        if ( ((DefaulterBreakAction)action).shouldBreak( dataProvider ) ) {
                            action.perform( dataProvider );
                            if ( compositeException == null ) {
                                compositeException = new DefaulterCompositeException();
                            }
                            compositeException.breakExecution();
                            return compositeException;
                        }
                    }
                    else {
                        // Validation actions run only when validation was requested; all other
                        // actions always run.
                        if ( validate || !(action instanceof IDefaulterValidationAction) ) {
                            // Execute the action with the provided helper:
                            action.perform( dataProvider );
                        }
                    }
                }
                catch ( Throwable e ) {
                    // An error in one action does not stop the remaining actions of the rule
                    // unless the collected errors request a break.
                    if ( compositeException == null ) {
                        compositeException = new DefaulterCompositeException();
                    }
                    // A DefaulterException is added as it is, and composites are flattened by
                    // addException. Any other Throwable is wrapped together with the action type.
                    if ( e instanceof DefaulterException ) {
                        compositeException.addException( (DefaulterException)e );
                    }
                    else {
                        compositeException.addException( DefaulterException.createActionExecutionError( action.getActionType(), e ));
                    }
                    if ( compositeException.shouldBreakExecution() ) {
                        return compositeException;
                    }
                }
            }
            return compositeException;
        }
        catch ( Throwable e ) {
            // An error while evaluating the condition or walking the container abandons the rest
            // of this container only. The caller still receives the pack and goes on with sibling
            // rules unless a break was requested.
            if ( compositeException == null ) {
                compositeException = new DefaulterCompositeException();
            }
            if ( e instanceof DefaulterException ) {
                compositeException.addException( (DefaulterException)e );
            } else {
                // This is a non-validation error, so it never sets the break flag by itself.
                compositeException.addException( DefaulterException.createRuleEvaluationError( e ));
            }
            return compositeException;
        }
    }

    /**
     * Recursively searches the specified rule container for an action which is
     * not an {@link IDefaulterValidationAction}.
     * 
     * @param rulesContainer
     *     Rule container to examine.
     * @return
     *     <code>true</code> if at least one such action was found and
     *     <code>false</code> if all the actions are
     *     {@link IDefaulterValidationAction validation actions}.
     */
    private boolean hasNonValidationActions( IDefaulterRulesContainer rulesContainer )
    {
        // The rule's own actions are checked first. Nested rules are searched only when all of its
        // actions are validation actions.
        boolean result = false;
        if ( rulesContainer instanceof IDefaulterRule ){
            IDefaulterRule rule = (IDefaulterRule)rulesContainer;
            for ( int i=0, c=rule.getActionCount(); i < c; i++ ) {
                if ( !(rule.getActionAt( i ) instanceof IDefaulterValidationAction )) {
                    result = true;
                    break;
                }
            }
        }
        if ( !result && rulesContainer instanceof IDefaulterRule && ((IDefaulterRule)rulesContainer).getElseRule() != null ) {
            result = hasNonValidationActions( ((IDefaulterRule)rulesContainer).getElseRule() );
        }
        if ( !result ) {
            for ( int i=0, c=rulesContainer.getRuleCount(); i < c; i++ ) {
                if ( hasNonValidationActions( rulesContainer.getRuleAt( i ))) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Logs the specified debugging information if the {@link IDefaulterAction#isDebug()
     * debug flag} is set.
     * 
     * @param
     *     action
     *     Action to ask for <i>debug</i> flag value.
     * @param
     *     message
     *     The message to pass to the log facility for logging.
     */
    public static void logDebugInfo( IDefaulterAction action, String message )
    {
        // The message string is built by the caller even when the debug flag is off.
        if ( action.isDebug() ) {
            GlobalSystem.getLogFacility().debug().write( message );
        }
    }

    /**
     * Logs the specified debugging information if the {@link IDefaulterRuleCondition#isDebug()
     * debug flag} is set.
     * 
     * @param
     *     condition
     *     Condition to ask for <i>debug</i> flag value.
     * @param
     *     message
     *     The message to pass to the log facility for logging.
     */
    public static void logDebugInfo( IDefaulterRuleCondition condition, String message )
    {
        // The message string is built by the caller even when the debug flag is off.
        if ( condition.isDebug() ) {
            GlobalSystem.getLogFacility().debug().write( message );
        }
    }

    //============================================================================
    // Inner classes
    //============================================================================

    /**
     * Recursion detector used in the {@link Defaulter#performRuleIfNeeded(
     * IDefaulterRulesContainer, boolean, IDefaulterHelper, DefaulterCompositeException,
     * IncludePath) recursive rule evaluation method} to detect include
     * recursions of type A->B->C->A as well as simple self inclusion.
     *
     * @param <E>
     *     Type of objects used as include locations.
     */
    public static class IncludePath<E>
    {
        /**
         * This is a stack of include locations, with the outermost level at index 0.
         */
        private ArrayList<E> path_ = new ArrayList<E>();

        /**
         * Registers diving into a new include level at the specified location.
         * The location is always recorded. If an equal non-<code>null</code>
         * location has been recorded before, the part of the path starting from
         * the last such location is returned, so if nested rules point to the
         * locations A->B->A then the second insertion of A is detected.
         * 
         * @param
         *     includeLocation A new include level location.
         * @return
         *     The part of the path forming the cycle or <code>null</code> if
         *     there is no such location in the path yet.
         * @see #removeLevel()
         */
        public List<E> appendLevel( E includeLocation )
        {
            // The lookup runs before the add, so it can only find an earlier occurrence and never
            // the one being appended. Matching uses equals().
            int index = path_.lastIndexOf( includeLocation );
            path_.add( includeLocation );
            // A null location is recorded like any other, so removeLevel stays paired with it, but
            // it is never reported as a cycle.
            if ( index < 0 || includeLocation == null ) {
                return null;
            } else {
                // Return the rest starting from the same entry:
                return path_.subList( index, path_.size() );
            }
        }

        /**
         * Removes the last recorded include level.
         * 
         * @see #appendLevel(Object)
         */
        public void removeLevel()
        {
            // This must follow a matching appendLevel. On an empty path the index is -1 and
            // ArrayList throws IndexOutOfBoundsException.
            path_.remove( path_.size() - 1 );
        }
    }
}
