/*
 * Base for rules that carry an ordered list of actions besides the nested rules inherited from the
 * container; actions stay in insertion order and duplicates are kept.
 */
package com.zalrizo.util.defaulting.rules;

import com.zalrizo.util.defaulting.actions.IDefaulterAction;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDefaulterRule extends DefaulterRulesContainer implements IDefaulterRule {
    protected List actions_;

    public AbstractDefaulterRule() {
        actions_ = new ArrayList();
    }

    /**
     * A null array gives a rule with no actions.
     */
    public AbstractDefaulterRule(IDefaulterAction[] actions) {
        this();

        for (int i = 0; actions != null && i < actions.length; i++) {
            addAction(actions[i]);
        }
    }

    public int getActionCount() {
        return actions_.size();
    }

    public IDefaulterAction getActionAt(int index) {
        return (IDefaulterAction) actions_.get(index);
    }

    public IDefaulterAction removeActionAt(int index) {
        return (IDefaulterAction) actions_.remove(index);
    }

    public void addAction(IDefaulterAction action) {
        actions_.add(action);
    }

    /**
     * Replaces the whole list, and the array must be non-null; its elements are copied in here, so
     * later changes to the array don't reach the rule.
     */
    public void setActions(IDefaulterAction[] actions) {
        actions_.clear();
        for (int i = 0; i < actions.length; i++) {
            addAction(actions[i]);
        }
    }
}
