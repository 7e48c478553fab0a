/*
 * Adds a logger name to the inherited message and comment editors to edit log actions. prepare
 * lets the base class build its widgets, then lays out three rows: logger line, message editor and
 * comment editor. setAction and clear call the base first and then handle the logger field.
 * getAction builds a new DefaulterLogAction from all three values.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.defaulting.actions.DefaulterLogAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VLogActionEditor extends VAbstractInfoActionEditor
{
    private static final long serialVersionUID = 1L;

    protected JTextField loggerNameEditor_;

    public static final String IDENTIFIER = "log an error";

    public VLogActionEditor(IFieldActionEditorParameters fieldsMetaData)
    {
        super(fieldsMetaData);
    }


    @Override protected void prepare()
    {
        super.prepare();
        setLayout(new GridBagLayout());

        loggerNameEditor_ = new JTextField(50);
        final JPanel loggerPanel = new JPanel(new BorderLayout());
        loggerPanel.add(new JLabel("Logger: "), BorderLayout.WEST);
        loggerPanel.add(loggerNameEditor_, BorderLayout.CENTER);

        add(loggerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 0), 0, 0));


        // The message editor spans two columns and takes all spare height (weighty 1.0).
        add(messageEditor_, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 0), 0, 0));
        add(commentEditor_, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 0), 0, 0));
    }

    @Override public void setAction(IDefaulterAction defaulterAction)
    {
        super.setAction(defaulterAction);
        // The logger name is read only from a DefaulterLogAction; other types leave it unchanged.
        if (defaulterAction instanceof DefaulterLogAction)
        {
            loggerNameEditor_.setText(((DefaulterLogAction)defaulterAction).getLoggerName());
        }
    }


    public void clear()
    {
        super.clear();
        loggerNameEditor_.setText(null);
    }

    public IDefaulterAction getAction()
    {
        // Unlike setAction, the result is always a DefaulterLogAction, built from the current
        // logger text, the message result string and the comment.
        return new DefaulterLogAction(loggerNameEditor_.getText(), messageEditor_.getResultString(), commentEditor_.getCommentText());
    }

    public String toString()
    {
        // Shows the editor as its identifier text.
        return IDENTIFIER;
    }

    public Object getActionType()
    {
        return DefaulterLogAction.ACTION_TYPE;
    }
}
