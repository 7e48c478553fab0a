/*
 * Adapts a JMSActionManager to the table model the notification panel expects, with one row per
 * alias and one action column per registered action. Both lists are copied once in the
 * constructor, so aliases or actions added later appear only in a newly created model.
 */
package com.zalrizo.view.notification.jms;

import com.zalrizo.view.notification.INotificationAction;
import com.zalrizo.view.notification.INotificationTableModel;

/**
 * JMSNotificationModel class that represents controller that translates between
 * abstract notification model and table model able to render itself via
 * JTable.
 */
public class JMSNotificationModel implements INotificationTableModel {
    private Object[] aliases;

    private INotificationAction[] actions;

    private JMSActionManager actionManager;

    public JMSNotificationModel(JMSActionManager am) {
        this.aliases = am.getAllAliases().toArray();
        this.actions = am.getAllActions().toArray(
                new INotificationAction[0]);
        this.actionManager = am;
    }

    public int getRowCount() {
        return aliases.length;
    }

    public int getActionCount() {
        return actions.length;
    }

    public String getRowHeaderColumnName() {
        return "Event Types";
    }

    public INotificationAction getAction(int row, int index) {
        INotificationAction a = actionManager.getAction(aliases[row].toString(), actions[index]
                .getName());
        // Falls back to the column's prototype action when the alias has no configured copy, so
        // the panel always has an action whose data it can show.
        return (a != null) ? a : getActionForColumn(index);
    }

    public INotificationAction getActionForColumn(int index) {
        return actions[index];
    }

    public Object getRowHeader(int row) {
        return aliases[row];
    }
}
