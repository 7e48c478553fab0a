/*
 * Works out whether a modify-message action is enabled: it is enabled when the tracked message
 * composer has at least one selected message. It listens to the composer frame's content pane, so
 * it follows an IELTMessageComposer that is added there and drops the tracked one when it is
 * removed. Selection changes, composer swaps and listener changes all go through fireStateChanged.
 * That method clears the cached answer and notifies the one change listener, which is held through
 * a weak reference.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.action;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVMessageComposerFrame;
import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageComposer;
import com.zalrizo.eltrader.view.engine.msgcomposer.event.ELTMessageComposerChangeEvent;
import com.zalrizo.eltrader.view.engine.msgcomposer.event.IELTMessageComposerListener;
import com.zalrizo.view.action.IContextSensitiveAction;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.lang.ref.WeakReference;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ELTModifyMessageActionEnabledStateProvider
   implements IELTMessageComposerListener,
              IContextSensitiveAction.IEnabledStateProvider,
              ContainerListener
{
   protected IELTMessageComposer messageComposer_;
   protected WeakReference<ChangeListener> changeListenerReference_;
   
   /**
    * Null means the answer is not yet computed. isEnabled fills it in and fireStateChanged clears
    * it.
    */
   private Boolean enabledCache = null;

   public ELTModifyMessageActionEnabledStateProvider(ELTVMessageComposerFrame in_messageComposerFrame)
   {
      // The composer comes from the frame, but events are not subscribed here. That happens in
      // setChangeListener or componentAdded.
      messageComposer_ = in_messageComposerFrame.getMessageEditor();
      in_messageComposerFrame.getContentPane().addContainerListener(this);
   }
   
   public boolean isEnabled()
   {
      if (enabledCache==null)
      {
    	  // With no composer, or a null or empty selection, the result is false. For example, two
    	  // selected messages give true.
    	  ELTMessage[] sell = (messageComposer_!=null) ? messageComposer_.getSelectedMessages() : null;
    	  enabledCache = sell!=null && sell.length>0;
      }
      return enabledCache;
   }

   /**
    * A non-null reference subscribes to the composer's events and a null one unsubscribes. Either
    * way the cache is reset and the listener is notified.
    */
   public void setChangeListener(WeakReference<ChangeListener> in_changeListenerReference)
   {
      changeListenerReference_ = in_changeListenerReference;
      if (messageComposer_!=null)
      {
         if (in_changeListenerReference!=null)
         {
            messageComposer_.addMessageComposerListener(this);
         }
         else
         {
            messageComposer_.removeMessageComposerListener(this);
         }
      }
      fireStateChanged();
   }

   public void messageComposerStateChanged(ELTMessageComposerChangeEvent in_evt)
   {
      // Only selection changes affect the enabled state, so other composer events keep the cached
      // value.
      if (in_evt.isSelectionChanged())
      {
         fireStateChanged();
      }
   }

   public void componentAdded(ContainerEvent in_evt)
   {
      if (in_evt.getChild() instanceof IELTMessageComposer)
      {
         // The old composer is unsubscribed first so that it no longer calls back once it is
         // replaced.
         if (messageComposer_!=null)
         {
            messageComposer_.removeMessageComposerListener(this);
         }
         messageComposer_ = (IELTMessageComposer)in_evt.getChild();
         messageComposer_.addMessageComposerListener(this);
         fireStateChanged();
      }
   }

   public void componentRemoved(ContainerEvent in_evt)
   {
      // The removal of a composer other than the tracked one is ignored.
      if (in_evt.getChild() instanceof IELTMessageComposer && in_evt.getChild()==messageComposer_)
      {
         messageComposer_.removeMessageComposerListener(this);
         messageComposer_ = null;
         fireStateChanged();
      }
   }
   
   protected void fireStateChanged()
   {
      // reset cache so that next isEnabled() evaluates new value
      enabledCache = null;
      // notify listeners
      if (changeListenerReference_!=null)
      {
         ChangeListener chl = changeListenerReference_.get();
         // Once the listener has been garbage collected, nobody is left to notify, so the provider
         // detaches from the composer instead.
         if (chl!=null)
         {
            chl.stateChanged(new ChangeEvent(ELTModifyMessageActionEnabledStateProvider.this));
         }
         else
         {
            if (messageComposer_!=null)
            {
               messageComposer_.removeMessageComposerListener(this);
            }
         }
      }
   }
}
