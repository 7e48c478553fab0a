/*
 * Base panel for action editors whose only setting is a comment: it shows a description label and
 * a comment editor at the top, with an empty filler panel below. Subclasses supply only getAction.
 * setAction and clear change only the comment text, and isValidData always accepts. The
 * constructor calls preparePanel, so commentEditor_ exists before any other method runs, but any
 * subclass override of preparePanel runs before that subclass's own fields are initialized.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerConfigurationPanel;
import com.zalrizo.view.defaulting.action.IDefaulterActionEditor;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Base abstract class for a simple stateless action editor
 */
public abstract class VEditorHandlerStatelessActionEditor extends JPanel implements IDefaulterActionEditor
{
    private static final long serialVersionUID = 1L;

    /** Editor identifier, returned by {@link #toString()} */
    protected String id_;
    /**
     * Text of the description label; it must be set before preparePanel reads it, which is why the
     * constructor assigns both fields first.
     */
    protected String description_; 
    
	public abstract IDefaulterAction getAction();

    public String toString() { return id_; }
 
    public VEditorHandlerStatelessActionEditor(String id, String description) {
    	this.id_ = id;
    	this.description_ = description;
        preparePanel();
	 }

    public Component getEditorComponent() { return this; }

    /**
     * Copies only the action's comment into the editor; nothing else in the action is read.
     */
    public void setAction(IDefaulterAction action) { commentEditor_.setCommentText(action.getComment()); }

    /**
     * Clearing sets the comment text to null.
     */
    public void clear() { commentEditor_.setCommentText(null); }

    public boolean isValidData() { return true; }

    protected void preparePanel() {
        setLayout(new BorderLayout(5, 5));
        setBorder(new EmptyBorder(5, 5, 5, 5));
        commentEditor_ = new VCommentTextEditor();
        
        JPanel descriptionPanel = new JPanel( new BorderLayout(5, 5) );        
        JLabel descriptionLabel = new JLabel(description_);
        descriptionPanel.add( descriptionLabel, BorderLayout.NORTH );
        descriptionPanel.add( commentEditor_, BorderLayout.SOUTH );
        
        add( descriptionPanel, BorderLayout.NORTH );
		// The empty centre panel takes up the remaining space, which keeps the description and
		// comment at the top.
		add( new JPanel(), BorderLayout.CENTER );
     }

    protected VCommentTextEditor commentEditor_;


	/**
	 * Starts the configuration panel's own main with the same arguments.
	 */
	public static void main(String[] args) {
		VEditorHandlerConfigurationPanel.main(args);
	}
}
