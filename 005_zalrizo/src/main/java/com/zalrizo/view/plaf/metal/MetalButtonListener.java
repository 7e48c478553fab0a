/*
 * Extends standard button listening so that the accelerator of the button's Action becomes a
 * window-wide key that clicks the button. The key is mapped to "doClick" in the button's
 * WHEN_IN_FOCUSED_WINDOW UI input map, and installKeyboardActions binds "doClick" to ClickAction.
 * updateButtonAcceleratorBinding is the only method that edits that map; it runs when the button
 * joins or leaves a hierarchy, when its action or mnemonic changes, and when the action's
 * accelerator changes through ActionAcceleratorListener. The listener also hands mouse modifiers
 * to context-aware actions on release and moves focus away from disabled buttons.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.action.AbstractActionChangeListener;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentInputMapUIResource;
import javax.swing.plaf.basic.BasicButtonListener;

public class MetalButtonListener extends BasicButtonListener
{
   /**
    * Created for the first non-null action and then reused for later ones; it is attached to
    * whichever action the button currently holds.
    */
   private ActionAcceleratorListener acceleratorListener_;
   private AbstractButton button_;

   /**
    * Clicks whichever button is the event source, so a window-level key runs the same
    * press-and-release path as a mouse click.
    */
   protected static class ClickAction extends AbstractAction
   {
      public void actionPerformed( ActionEvent e )
      {
         AbstractButton button = (AbstractButton)e.getSource();
         button.doClick();
      }
   }

   protected static class ActionAcceleratorListener extends AbstractActionChangeListener
   {
      ActionAcceleratorListener( Object target, Action action )
      {
         super( target, action );
      }

      /**
       * Reacts only to "AcceleratorKey". Old and new values may be KeyStroke objects or strings;
       * strings are parsed by KeyStroke.getKeyStroke, which gives null for null or unparsable
       * text, so that side is skipped. Example: old "ctrl S", new null removes ctrl S and adds
       * nothing.
       */
      protected void processPropertyChange( PropertyChangeEvent e )
      {
         if ( "AcceleratorKey".equals( e.getPropertyName() ) )
         {
            MetalButtonListener listener = (MetalButtonListener)getTarget();
            if ( listener != null )
            {
               Object oldValue = e.getOldValue();
               KeyStroke oldKeyStroke = oldValue instanceof KeyStroke ? (KeyStroke)oldValue : KeyStroke.getKeyStroke( (String)e.getOldValue() );
               Object newValue = e.getNewValue();
               KeyStroke newKeyStroke = newValue instanceof KeyStroke ? (KeyStroke)newValue : KeyStroke.getKeyStroke( (String)e.getNewValue() );
               listener.updateButtonAcceleratorBinding( oldKeyStroke, newKeyStroke );
            }
         }
      }
   }

   /**
    * Set only when updateButtonAcceleratorBinding created the window map itself, so uninstall
    * clears only a map this listener installed.
    */
   private boolean windowInputMapCreated_ = false;

   public MetalButtonListener( AbstractButton b )
   {
      super( b );
      button_ = b;

      // The accelerator is bound when the button is added to a hierarchy and unbound when it is
      // removed, so a detached button's key stops clicking it.
      button_.addAncestorListener( new AncestorListener()
      {
         public void ancestorAdded( AncestorEvent event )
         {
            Action action = button_.getAction();
            if ( action != null )
            {
               KeyStroke newAccelerator = ActionUtilities.getAcceleratorKeyStroke( action );
               updateButtonAcceleratorBinding( null, newAccelerator );
            }
         }

         public void ancestorRemoved( AncestorEvent event )
         {
            Action action = button_.getAction();
            if ( action != null )
            {
               KeyStroke oldAccelerator = ActionUtilities.getAcceleratorKeyStroke( action );
               updateButtonAcceleratorBinding( oldAccelerator, null );
            }
         }

         public void ancestorMoved( AncestorEvent event )
         {
         }
      } );
   }

   public void propertyChange( PropertyChangeEvent e )
   {
      // The superclass handles the event first, so any input map changes it makes for the same
      // property come before the accelerator rebinding below.
      super.propertyChange( e );

      if ( "action".equals( e.getPropertyName() ) )
      {
         KeyStroke oldAccelerator = null;
         KeyStroke newAccelerator = null;
         // The old action can only carry the listener if one was already created, so without it
         // there is nothing to detach.
         if ( acceleratorListener_ != null )
         {
            Action oldAction = (Action)e.getOldValue();
            if ( oldAction != null )
            {
               oldAction.removePropertyChangeListener( acceleratorListener_ );
               oldAccelerator = ActionUtilities.getAcceleratorKeyStroke( oldAction );
            }
         }

         Action newAction = (Action)e.getNewValue();
         if ( newAction != null )
         {
            if ( acceleratorListener_ == null )
            {
               acceleratorListener_ = new ActionAcceleratorListener( this, newAction );
            }
            newAction.addPropertyChangeListener( acceleratorListener_ );
            newAccelerator = ActionUtilities.getAcceleratorKeyStroke( newAction );
         }
         // Example: switching from an action with ctrl S to one without an accelerator removes
         // ctrl S and binds nothing.
         updateButtonAcceleratorBinding( oldAccelerator, newAccelerator );
      }
      else if ( "mnemonic".equals( e.getPropertyName() ) )
      {
         KeyStroke accelerator = null;

         AbstractButton button = (AbstractButton)e.getSource();
         Action action = button.getAction();
         if ( action != null )
         {
            accelerator = ActionUtilities.getAcceleratorKeyStroke( action );
         }

         // The same key is passed as both old and new: it is removed and put back, so after the
         // superclass has handled the mnemonic change the accelerator is again mapped to "doClick"
         // in the current window map.
         updateButtonAcceleratorBinding( accelerator, accelerator );
      }
   }

   public void mouseEntered( MouseEvent e )
   {
      AbstractButton b = (AbstractButton)e.getSource();

      // If the pointer comes back over a button still marked pressed while the left button is not
      // part of the event, the stale pressed state is cleared before the normal entry handling.
      if ( b.contains( e.getX(), e.getY() ) )
      {
         ButtonModel model = b.getModel();
         if ( model.isPressed() && !SwingUtilities.isLeftMouseButton( e ) )
         {
            model.setPressed( false );
         }
      }
      super.mouseEntered( e );
   }

   public void mouseReleased( MouseEvent e )
   {
      // pass the event to the action
      AbstractButton b = (AbstractButton)e.getSource();
      Action action = b.getAction();
      // Runs before the superclass release handling, which may fire the action, so the action sees
      // this release's modifiers.
      if( action instanceof IInputContextAction )
      {
         InputActionContext context = new InputActionContext( e.getModifiers() );
         ((IInputContextAction)action).setInputContext( context );
      }
      super.mouseReleased( e );
   }

   /**
    * Replaces the base focus handling without calling it: a disabled button that gets focus passes
    * it to the previous component, and the button is repainted in both cases.
    */
   public void focusGained( FocusEvent e )
   {
      AbstractButton b = (AbstractButton)e.getSource();
      if ( !b.isEnabled() )
      {
         FocusManager.getCurrentManager().focusPreviousComponent( b );
      }
      b.repaint();
   }

   public void installKeyboardActions( JComponent c )
   {
      super.installKeyboardActions( c );
      ActionMap actionMap = c.getActionMap();
      // Registers the "doClick" name that every accelerator binding made by
      // updateButtonAcceleratorBinding points to.
      actionMap.put( "doClick", new ClickAction() );
   }

   public void uninstallKeyboardActions( JComponent c )
   {
      // Only a window map this listener created is removed here; any other map is left to the
      // superclass.
      if ( windowInputMapCreated_ )
      {
         SwingUtilities.replaceUIInputMap( c, JComponent.WHEN_IN_FOCUSED_WINDOW, null );
         windowInputMapCreated_ = false;
      }

      super.uninstallKeyboardActions( c );
   }

   /**
    * Moves a binding from one key to another: a null old key skips removal and a null new key
    * skips adding, so (k, null) unbinds and (null, k) binds. The map is created and installed on
    * the button the first time a key must be added.
    */
   protected void updateButtonAcceleratorBinding( KeyStroke oldAccelerator, KeyStroke newAccelerator )
   {
      InputMap map = SwingUtilities.getUIInputMap( button_, JComponent.WHEN_IN_FOCUSED_WINDOW );
      if ( map != null && oldAccelerator != null )
      {
         map.remove( oldAccelerator );
      }

      if ( newAccelerator != null )
      {
         if ( map == null )
         {
            map = new ComponentInputMapUIResource( button_ );
            SwingUtilities.replaceUIInputMap( button_, JComponent.WHEN_IN_FOCUSED_WINDOW, map );
            windowInputMapCreated_ = true;
         }
         map.put( newAccelerator, "doClick" );
      }
   }
}
