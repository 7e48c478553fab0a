/*
 * Walks a defaulting rules container once to turn each non-warning error action and each
 * check-value action into a Case. A Case holds the field names its conditions touch plus the chain
 * of conditions, including inverted parent conditions for else branches, that must all hold for
 * the error to fire. Optional required field names become extra cases built on a synthetic
 * check-value action. evaluate runs every case against current data, fires per-field error actions
 * through the adapter and hangs a correction listener on each failing case's fields; that listener
 * re-runs the chain on every field change and fires error or success actions. initialize must run
 * before evaluate, because only initialize fills the case list.
 */
package com.zalrizo.view.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DebugMode;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterIncludeAction;
import com.zalrizo.util.defaulting.actions.DefaulterBreakAction;
import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterErrorAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.actions.IDefaulterValidationAction;
import com.zalrizo.util.defaulting.rules.DefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class traverses rules container in search for fields and field "error" actions that create them.
 * Then it sets up these fields listeners that notify it when problem is resolved so it can notify
 * requesting client, UI, etc.
 * <p>
 * Error actions: DefaulterErrorAction and possibly a negative result of CheckValueAction are processed.
 * For include/execute actions process restarts recursively with a new rules container.
 */
public class ValidationRulesVisualHelper
{
    /**
     * Passed to every condition evaluated in Case.evaluateChain, and to the check action run by
     * CheckValueTriggersConditionProxy in place of the debug mode that proxy receives.
     */
    private static final DebugMode debugMode = DebugMode.Debug;

    /**
     * Either this or requiredFieldNames may be null; initialize skips whichever is null.
     */
    private IDefaulterRulesContainer rulesContainer;
    private Collection<String> requiredFieldNames;

    /**
     * Filled by initialize and read by evaluate. A fully passing evaluate clears it, so later
     * evaluate calls check nothing until initialize runs again. Each initialize call appends and
     * never clears it.
     */
    private List<Case> errorCases;
    private IAdapter adapter;

    /**
     * Used only at analysis time, by collectFieldNames, to ask conditions which fields they touch;
     * evaluate and the correction listeners work with the provider handed to evaluate.
     */
    protected final IDefaulterDataProvider defaulterDataProvider_;


    /**
     * Passes null required names, so only cases derived from the rules are collected.
     */
    public ValidationRulesVisualHelper(
            IDefaulterRulesContainer rulesContainer,
            IAdapter adapter,
            IDefaulterDataProvider defaulterDataProvider)
    {
        this(rulesContainer, null, adapter, defaulterDataProvider);
    }


    public ValidationRulesVisualHelper(
            IDefaulterRulesContainer rulesContainer,
            Collection<String> requiredFieldNames,
            IAdapter adapter,
            IDefaulterDataProvider defaulterDataProvider_)
    {
        this.rulesContainer = rulesContainer;
        this.requiredFieldNames = requiredFieldNames;
        errorCases = new ArrayList<Case>();

        this.adapter = adapter;

        this.defaulterDataProvider_ = defaulterDataProvider_;
    }

    /**
     * After this call processor is ready.
     */
    public void initialize()
    {
        // Starts from an empty condition stack; the analysis pushes and pops conditions as it
        // descends through rules, include actions and else rules.
        if (rulesContainer != null)
            analyzeContainer(new ArrayList<IDefaulterRuleCondition>(), rulesContainer, errorCases);

        // Required-field cases go after all rule-derived cases.
        if (requiredFieldNames != null)
            addRequiredFieldCases(requiredFieldNames, errorCases);
    }


    /**
     * Does nothing, so listeners attached by evaluate stay registered until
     * removeIndicationAndStop or a later evaluate finds their case passing.
     */
    public void uninitialize()
    {
    }


    /**
     * Affects errors and correction handler statuses
     */
    public boolean evaluate(IDefaulterDataProvider defaulterDataProvider_)
    {
        boolean allFieldsOK = true;
        // A set, so a field named by two failing cases is reported once to
        // onAllProblemFieldsProcessed, even though its error action fires once per failing case.
        Set<String> problematicFieldNames = new HashSet<String>();

        for (Case c : errorCases)
        {
            if (c.evaluateChain(defaulterDataProvider_))
            {
                for (Object fieldNameObject : c.getFieldNames())
                {
                    // Field names come from condition field maps as Objects, so adapter lookups
                    // use their toString form.
                    String fieldName = fieldNameObject.toString();

                    ActionListener onErrorAction = adapter.getOnErrorAction(fieldName);
                    onErrorAction.actionPerformed(null);

                    problematicFieldNames.add(fieldName);
                }

                // Does nothing when the case already watches, so repeated evaluate calls never
                // stack a second listener on the same fields.
                c.startWatchingForCorrection(adapter, defaulterDataProvider_);

                allFieldsOK = false;
            }
            else
            {
                // A passing case detaches its listener but stays in the list, so a later evaluate
                // checks it again.
                c.stopWatchingForCorrection(adapter);
            }
        }

        if (allFieldsOK)
        {
            // Every case just went through stopWatchingForCorrection in the else branch, so each
            // should report false here; the loop asserts that no listener outlives its case before
            // the list is dropped.
            for (Case c : errorCases)
                if (c.isWatchingForCorrection())
                    throw new IllegalArgumentException("Error case still watching for field(s) corrections: " + c);

            errorCases.clear();
        }
        else
        {
            // Called once per failing evaluate, after every per-field error action has fired.
            adapter.onAllProblemFieldsProcessed(problematicFieldNames);
        }

        return allFieldsOK;
    }


    /**
     * To be invoked when field values change to notify user code (UI) that fields no longer have errors.
     */
    public void removeIndicationAndStop()
    {
        // Fires success for every field of every case, whether or not that case currently fails,
        // then detaches its listener; the cases stay in the list.
        if (errorCases != null && errorCases.size() > 0)
        {
            for (Case c : errorCases)
            {
                for (Object fieldNameObject : c.getFieldNames())
                    adapter.getOnSuccessAction(fieldNameObject.toString()).actionPerformed(null);

                c.stopWatchingForCorrection(adapter);
            }
        }
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("OnEditingFinished rules error cases:\n");
        if (errorCases != null && errorCases.size() > 0)
        {
            for (Case errorCase : errorCases)
            {
                sb.append(errorCase);
                sb.append("\n\n");
            }
        }
        else
            sb.append("    No cases collected.");

        return sb.toString();
    }

    private void analyzeContainer(List<IDefaulterRuleCondition> activeConditions, IDefaulterRulesContainer someRulesContainer, List<Case> newCases)
    {
        // activeConditions is one shared stack for the whole recursion, and newCases collects the
        // cases from every level.
        for (int i = 0, count = someRulesContainer.getRuleCount(); i < count; i++)
            analyzeRule(activeConditions, someRulesContainer.getRuleAt(i), newCases);
    }


    private void analyzeRule(List<IDefaulterRuleCondition> activeConditions, IDefaulterRule someRule, List<Case> newCases)
    {
        // Assumes each rule is a DefaulterRule. The condition may be null, and a null entry is
        // skipped both when collecting field names and when evaluating a chain.
        IDefaulterRuleCondition condition = ((DefaulterRule)someRule).getCondition();
        activeConditions.add(condition);

        // Stack depth right after the push, checked after the nested analysis to prove it left the
        // stack as it found it.
        int conditionsCount = activeConditions.size();

        for (int i = 0, actionCount = someRule.getActionCount(); i < actionCount; i++)
        {
            IDefaulterAction action = someRule.getActionAt(i);
            if (action instanceof IDefaulterValidationAction)
            {
                // A copy, because analyzeCheckValueAction appends a proxy to the list it receives
                // and each Case keeps that list; sharing the live stack would let later pushes and
                // pops change stored chains.
                List<IDefaulterRuleCondition> conditionsCopy = new ArrayList<IDefaulterRuleCondition>();
                conditionsCopy.addAll(activeConditions);
                Collection<Case> actionErrorCases = analyzeValidationAction(conditionsCopy, (IDefaulterValidationAction)action);
                if (actionErrorCases != null)
                    newCases.addAll(actionErrorCases);
            }
            else if (action instanceof AbstractDefaulterIncludeAction)
            {
                try
                {
                    // Rules pulled in by an include action are analyzed with the current condition
                    // still on the stack, so they inherit every enclosing condition.
                    IDefaulterRulesContainer additionalRulesContainer = (IDefaulterRulesContainer) ((AbstractDefaulterIncludeAction)action).getContainedRules();
                    analyzeContainer(activeConditions, additionalRulesContainer, newCases);
                }
                catch (DefaulterException e)
                {
                    // A container that cannot be loaded is logged, and analysis goes on with the
                    // rule's remaining actions.
                    GlobalSystem.getLogFacility().warning().write("Following defaulter action could not be analyzed by " + getClass().getName() + " because of the exception: " + action);
                    GlobalSystem.getLogFacility().warning().write(e);
                }
            }
        }

        // The rule is also treated as a container: its child rules are analyzed while its own
        // condition is on top of the stack.
        analyzeContainer(activeConditions, (IDefaulterRulesContainer)someRule, newCases);

        // Nested analysis must leave exactly this rule's condition on top; a mismatch means a push
        // or pop went unpaired.
        if (conditionsCount != activeConditions.size())
            throw new IllegalStateException("Wrong condition list size");

        if (!UtilityFunctions.eq(activeConditions.get(activeConditions.size() - 1), condition))
            throw new IllegalStateException("Wrong condition list tail");

        // Popped before the else branch, so the else rule sees the negated condition instead of
        // the plain one.
        activeConditions.remove(activeConditions.size() - 1);

        if (someRule.getElseRule() != null)
            analyzeElseRule(activeConditions, someRule, newCases);
    }


    /**
     * Pushes the negation of the parent rule's condition and then analyzes the else rule as an
     * ordinary rule. Example: rule A has else rule B, and B has else rule C holding an error
     * action. C's case gets the chain [not A, not B, C], because not A stays pushed while B's own
     * else branch pushes not B.
     */
    private void analyzeElseRule(List<IDefaulterRuleCondition> activeConditions, IDefaulterRule someRule, List<Case> newCases)
    {
        IDefaulterRuleCondition condition = ((DefaulterRule)someRule).getCondition();

        InverterConditionProxy notCondition = new InverterConditionProxy(condition);
        activeConditions.add(notCondition);

        int conditionsCount = activeConditions.size();

        // analyzeRule pushes and pops the else rule's condition and handles its own else rule
        // recursively, so the stack should come back holding notCondition on top.
        analyzeRule(activeConditions, someRule.getElseRule(), newCases);

        if (conditionsCount != activeConditions.size())
            throw new IllegalStateException("Wrong condition list size");

        if (!UtilityFunctions.eq(activeConditions.get(activeConditions.size() - 1), notCondition))
            throw new IllegalStateException("Wrong condition list tail");

        activeConditions.remove(activeConditions.size() - 1);
    }


    private Collection<Case> analyzeValidationAction(List<IDefaulterRuleCondition> activeConditions, IDefaulterValidationAction someValidationAction)
    {
        // Returns null for break actions and unknown action types, and the caller skips a null
        // result.
        if (someValidationAction instanceof DefaulterErrorAction)
        {
            return analyzeErrorAction(activeConditions, (DefaulterErrorAction)someValidationAction);
        }
        else if (someValidationAction instanceof DefaulterCheckValueAction)
        {
            return analyzeCheckValueAction(activeConditions, (DefaulterCheckValueAction) someValidationAction);
        }
        else if (someValidationAction instanceof DefaulterBreakAction)
        {
            // DefaulterBreakActions are ignored
        }
        else
        {
            GlobalSystem.getLogFacility().warning().write("Following defaulter action could not be analyzed by " + getClass().getName() + " because action class is unknown: " + someValidationAction);
        }

        return null;
    }


    private Collection<Case> analyzeErrorAction(List<IDefaulterRuleCondition> conditions, DefaulterErrorAction errorAction)
    {
        // Warnings produce no case; only error actions make a field fail.
        if (!errorAction.isWarning())
            return createErrorCases(collectFieldNames(conditions), conditions);
        else
            return null;
    }


    private Collection<Case> analyzeCheckValueAction(List<IDefaulterRuleCondition> conditions, DefaulterCheckValueAction checkValueAction)
    {
        // Appends a proxy that holds only when the check rejects the value. The case fires when
        // every enclosing condition holds and the check fails, and the proxy also adds the checked
        // fields to the collected names.
        conditions.add(new CheckValueTriggersConditionProxy(checkValueAction));
        return createErrorCases(collectFieldNames(conditions), conditions);
    }


    /**
     * Collects all field names from conditions
     * @param activeConditions is a list of conditions
     * @return non null set of field names (objects, that is)
     */
    private Collection<Object> collectFieldNames(List<IDefaulterRuleCondition> activeConditions)
    {
        // A set, so a field mentioned by several conditions appears once; an inverted condition
        // reports the same fields as the one it wraps.
        Set<Object> fieldNames = new HashSet<Object>();

        for (IDefaulterRuleCondition iDefaulterRuleCondition : activeConditions)
        {
            if (iDefaulterRuleCondition == null)
            {
                continue;
            }

            // Uses the provider given at construction, not one passed to evaluate.
            Map<Object, Object[]> fieldMap = iDefaulterRuleCondition.getFieldsAndValues(defaulterDataProvider_);

            if (fieldMap != null && !fieldMap.isEmpty())
            {
                fieldNames.addAll(fieldMap.keySet());
            }
        }

        return fieldNames;
    }


    private void addRequiredFieldCases(Collection<String> fieldNames, List<Case> cases)
    {
        for (String fieldName : fieldNames)
        {
            try
            {
                // A synthetic check on the field itself; wrapped in the proxy below, the resulting
                // case fires whenever this check throws for the field's value.
                DefaulterCheckValueAction requiredAction =
                        DefaulterCheckValueAction.createCheckValueAction(fieldName, fieldName + " field is required", false, false, false, null);
                IDefaulterRuleCondition proxyCondition = new CheckValueTriggersConditionProxy(requiredAction);
                // The field name is given directly here instead of being collected from the
                // conditions.
                Set<Object> modelFieldNames = new HashSet<Object>();
                modelFieldNames.add(fieldName);
                List<IDefaulterRuleCondition> activeConditions = new ArrayList<IDefaulterRuleCondition>(1);
                activeConditions.add(proxyCondition);
                cases.addAll(createErrorCases(modelFieldNames, activeConditions));
            }
            catch (DefaulterException e)
            {
                // Logged at error level; that field gets no case, and the remaining names are
                // still processed.
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
    }


    /**
     * @return non-null collection of cases
     */
    protected Collection<Case> createErrorCases(Collection<Object> modelFieldNames, List<IDefaulterRuleCondition> activeConditions)
    {
        // Always one case holding every collected field and the whole condition chain.
        Collection<Case> cases = new HashSet<Case>();
        cases.add(new Case(modelFieldNames, activeConditions));
        return cases;
    }


    /**
     * One potential error: the fields to flag and the condition chain that must hold.
     * correctionListener is non-null exactly while the case watches its fields.
     */
    protected static class Case
    {
        private Collection<Object> fieldNames;
        private List<IDefaulterRuleCondition> conditions;

        private IFieldChangedListener correctionListener;

        protected Case(Collection<Object> fieldNames, List<IDefaulterRuleCondition> conditions)
        {
            this.fieldNames = fieldNames;
            this.conditions = conditions;
        }


        protected Collection<Object> getFieldNames()
        {
            return fieldNames;
        }

        /**
         * One listener instance is registered on every field of the case, so a change to any of
         * them re-checks the whole case.
         */
        protected void startWatchingForCorrection(IAdapter adapter, IDefaulterDataProvider defaulterDataProvider_)
        {
            if (correctionListener == null)
            {
                correctionListener = new FieldCorrectionListener(this, defaulterDataProvider_, adapter);

                for (Object fieldNameObject : getFieldNames())
                    adapter.addFieldChangedListener(fieldNameObject.toString(), correctionListener);
            }
        }


        /**
         * Removes that same instance from each field and forgets it, so isWatchingForCorrection
         * reports false afterwards.
         */
        void stopWatchingForCorrection(IAdapter adapter)
        {
            if (correctionListener != null)
            {
                for (Object fieldNameObject : getFieldNames())
                    adapter.removeFieldChangedListener(fieldNameObject.toString(), correctionListener);

                correctionListener = null;
            }
        }


        boolean isWatchingForCorrection()
        {
            return correctionListener != null;
        }


        /**
         * Logical AND with early exit at the first false condition; null conditions count as
         * holding. A condition that throws DefaulterException is logged and leaves conditionOK
         * true. Example: [A true, null, B throws, C false] gives false at C; with C true the chain
         * gives true.
         */
        boolean evaluateChain(IDefaulterDataProvider defaulterDataProvider_)
        {
            boolean conditionOK = true;
            for (int i = 0; conditionOK && i < conditions.size(); i++)
            {
                IDefaulterRuleCondition condition = conditions.get(i);
                if (condition != null)
                    try
                    {
                        conditionOK = condition.evaluate(defaulterDataProvider_, debugMode);
                    }
                    catch (DefaulterException e)
                    {
                        // getClass here names Case, the class whose method is running.
                        GlobalSystem.getLogFacility().warning().write("Following defaulter condition could not be analyzed by " + getClass().getName() + " because of the exception: " + condition);
                        GlobalSystem.getLogFacility().warning().write(e);
                    }
            }

            return conditionOK;
        }


        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Error action case:\n");
            sb.append("    Involves fields: " + fieldNames);

            sb.append("\n    Happens under conditions:\n");
            // A newline goes between conditions but not after the last one.
            for (int i = 0; i < conditions.size(); i++)
            {
                sb.append("        " + conditions.get(i));
                if (i < conditions.size() - 1)
                    sb.append("\n");
            }

            return sb.toString();
        }
    }


    /**
     * Wraps a condition and negates only its result; field reporting, dry runs and text delegate
     * to the wrapped condition.
     */
    private static class InverterConditionProxy implements IDefaulterRuleCondition
    {
        private IDefaulterRuleCondition condition;

        InverterConditionProxy(IDefaulterRuleCondition condition)
        {
            this.condition = condition;
        }

        @Override
        public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider defaulterDataProvider_)
        {
            return condition.getFieldsAndValues(defaulterDataProvider_);
        }

        @Override
        public void runDry(IDefaulterHelper defaulterHelper_) throws DefaulterException
        {
            condition.runDry(defaulterHelper_);
        }


        @Override
        public boolean evaluate(IDefaulterDataProvider defaulterDataProvider_, DebugMode debugMode_) throws DefaulterException
        {
            return !condition.evaluate(defaulterDataProvider_, debugMode_);
        }


        @Override
        public String toString(IFieldsMetaData fieldsMetaData_, IDefaulterDataProvider defaulterDataProvider_)
        {
            return "Inverted condition " + condition.toString(fieldsMetaData_, defaulterDataProvider_);
        }


        @Override
        public String toString()
        {
            return "Inverted condition " + condition.toString();
        }
    }


    /**
     * Turns a check-value action into a condition that holds when the check rejects the current
     * value.
     */
    private static class CheckValueTriggersConditionProxy implements IDefaulterRuleCondition
    {
        private DefaulterCheckValueAction checkAction;

        CheckValueTriggersConditionProxy(DefaulterCheckValueAction checkAction)
        {
            this.checkAction = checkAction;
        }


        @Override
        public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider defaulterDataProvider_)
        {
            return checkAction.getFieldsAndValues(defaulterDataProvider_);
        }

        @Override
        public void runDry(IDefaulterHelper defaulterHelper_) throws DefaulterException
        {
            checkAction.runDry(defaulterHelper_);
        }


        @Override
        public boolean evaluate(IDefaulterDataProvider defaulterDataProvider_, DebugMode debugMode_) throws DefaulterException
        {
            // Starts false: a check that completes means the value passed, so the condition does
            // not hold.
            boolean checkValueActionPositive = false;

            try
            {
                // Requires that the provider passed to evaluate also implements IDefaulterHelper,
                // or the cast fails.
                checkAction.perform((IDefaulterHelper)defaulterDataProvider_, debugMode);
            }
            catch (DefaulterException e)
            {
                // A DefaulterException from the check is read as the check triggering.
                checkValueActionPositive = true;
            }

            return checkValueActionPositive;
        }


        @Override
        public String toString(IFieldsMetaData fieldsMetaData_, IDefaulterDataProvider defaulterDataProvider_)
        {
            return "Condition true if check action triggers: " + checkAction.toString(fieldsMetaData_, (IDefaulterHelper) defaulterDataProvider_);
        }


        @Override
        public String toString()
        {
            return "Condition true if check action triggers: " + checkAction.toString();
        }
    }


    /**
     * Re-runs its case's chain on each change to one of the case's fields, with the provider
     * captured when watching began.
     */
    private static class FieldCorrectionListener implements IFieldChangedListener
    {
        private Case errorCase;
        private IDefaulterDataProvider defaulterDataProvider_;
        private IAdapter adapter;

        FieldCorrectionListener(Case errorCase, IDefaulterDataProvider defaulterDataProvider_, IAdapter adapter)
        {
            this.errorCase = errorCase;
            this.defaulterDataProvider_ = defaulterDataProvider_;
            this.adapter = adapter;
        }

        @Override
        public void fieldValueChanged(FieldChangedEvent fieldChangedEvent)
        {
            // Either branch leaves the listener registered, so a later change that breaks the
            // value again shows the error again.
            if (errorCase.evaluateChain(defaulterDataProvider_))
            {// error still
                for (Object fieldNameObject : errorCase.getFieldNames())
                {
                    ActionListener listener = adapter.getOnErrorAction(fieldNameObject.toString());
                    listener.actionPerformed(null);
                }
            }
            else
            {// corrected
                for (Object fieldNameObject : errorCase.getFieldNames())
                {
                    ActionListener listener = adapter.getOnSuccessAction(fieldNameObject.toString());
                    listener.actionPerformed(null);
                }
            }
        }
    };


    /**
     * Connects the helper to the UI. It supplies per-field error and success actions, receives the
     * set of failing fields, and attaches or detaches field change listeners.
     */
    public interface IAdapter
    {
        /**
         * Returns on error action by field name
         * @param fieldName
         * @return non-null action listener
         */
        ActionListener getOnErrorAction(String fieldName);


        /**
         * Returns on success action by field name
         * @param fieldName
         * @return non-null action listener
         */
        ActionListener getOnSuccessAction(String fieldName);


        /**
         * Called immediately after all field problems have been notified
         * @param fieldNames are non-null fields that were notified as being errornous
         */
        void onAllProblemFieldsProcessed(Collection<String> fieldNames);


        /**
         * Case adds and removes the same listener instance per field, so removal must find it by
         * that instance.
         */
        void addFieldChangedListener(String fieldName, IFieldChangedListener fieldChangedListener);


        void removeFieldChangedListener(String fieldName, IFieldChangedListener fieldChangedListener);

    }
}
