package com.zalrizo.eltrader.view.engine.msgcomposer.action;

import com.zalrizo.view.action.IAction;

/**
 * Interface used to access and control actions used in the context of
 * {@link com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageComposer}
 * implementation.
 */
public interface IELTMessageEditorActionProvider
{
   /**
    * Returns the 'add message' action.
    * @return the 'add message' action.
    */
   public abstract IAction getAddMessageAction();
   
   /**
    * Returns the 'delete message' action.
    * @return the 'delete message' action.
    */
   public abstract IAction getDeleteMessageAction();

   /**
    * Returns the 'move up message' action.
    * @return the 'move up message' action.
    */
   public abstract IAction getMoveUpAction();

   /**
    * Returns the 'move down message' action.
    * @return the 'move down message' action.
    */
   public abstract IAction getMoveDownAction();

   /**
    * Returns the 'add field' action.
    * @return the 'add field' action.
    */
   public abstract IAction getAddFieldAction();
   
   /**
    * Returns the 'delete field' action.
    * @return the 'delete field' action.
    */
   public abstract IAction getDeleteFieldAction();
   
   /**
    * Returns the 'clear field value' action.
    * @return the 'clear field value' action.
    */
   public abstract IAction getClearFieldAction();
   
   /**
    * Returns the 'add subgroup' action.
    * @return the 'add subgroup' action.
    */
   public abstract IAction getAddSubgroupAction();
   
   /**
    * Returns the 'delete subgroup' action.
    * @return the 'delete subgroup' action.
    */
   public abstract IAction getDeleteSubgroupAction();
   
   /**
    * Returns the action used to display the 'Find' dialog.
    * @return action used to display the 'Find' dialog.
    */
   public abstract IAction getFindAction();

   /**
    * Returns the 'Find Prev' action.
    * @return the 'Find Prev' action.
    */
   public abstract IAction getFindPrevAction();

   /**
    * Returns the 'Find Next' action.
    * @return the 'Find Next' action.
    */
   public abstract IAction getFindNextAction();

   /**
    * Returns the action used to copy selected message editor component data to the clipboard.
    * @return the action used to copy selected message editor component data to the clipboard.
    */
   public abstract IAction getCopyAction();

   /**
    * Returns the action used to cut selected message editor component data to the clipboard.
    * @return the action used to cut selected message editor component data to the clipboard.
    */
   public abstract IAction getCutAction();

   /**
    * Returns the action used to paste message editor component data from the clipboard.
    * @return the action used to paste message editor component data from the clipboard.
    */
   public abstract IAction getPasteAction();

   /**
    * Returns message editor view actions.
    * @return message editor view actions.
    */
   public abstract IAction[] getViewActions();
   
   // other
   
   /**
    * Updates the status (e.g. enabled/disabled) of message editor actions in the context
    * of this action provider.
    */
   public abstract void updateActionStatus();
   
   /**
    * Uninitializes the action provider.
    */
   public abstract void uninitialize();
}
