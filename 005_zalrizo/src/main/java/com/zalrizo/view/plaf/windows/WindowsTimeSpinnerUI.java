/*
 * Draws and lays out a time spinner whose editor fills the left side and whose up and down arrow
 * buttons share one column, on the right in left-to-right orientation. It keeps one
 * TimeSpinnerLayoutManager per UI instance, created lazily. When the editor is a text field, a
 * focus listener on it releases any pressed arrow buttons once focus leaves. The spinner must be a
 * VTimeSpinner, because layout casts it to ask whether it sits inside another component.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VTimeSpinner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InsetsUIResource;

public class WindowsTimeSpinnerUI extends WindowsSpinnerUI {
	  /**
	   * Used as the size of a missing child, so absent buttons or editor add nothing to the
	   * computed size.
	   */
	  private static final Dimension emptyDimension = new Dimension(0, 0);

	  public WindowsTimeSpinnerUI() {
	  }

	  public static ComponentUI createUI(JComponent c) {
	      return new WindowsTimeSpinnerUI();
	  }

	  @Override
	public void paint(Graphics g, JComponent c) {
	      // This should do nothing here,
	      // Override this just to avoid default paint() method.
	  }

	  protected LayoutManager createLayout() {
          // Returns the same lazily created manager on every call rather than a new one each time.
          return getLayoutManager();
	  }

	  @Override
	protected void installListeners() {
		super.installListeners();

	    JComponent editor = spinner.getEditor();

	    // The listener is added only when the editor itself is a JTextField; uninstallListeners
	    // applies the same test before removing it.
	    if (editor instanceof JTextField)
	        editor.addFocusListener(getSpinnerFocusListener());
	  }
		  
	  @Override
	protected void uninstallListeners() {
	    JComponent editor = spinner.getEditor();

	    if (editor instanceof JTextField)
	        editor.removeFocusListener(getSpinnerFocusListener());

		// Cleared so a later install creates a fresh listener.
		spinnerFocusListener = null;
		super.uninstallListeners();
	  }

	  /**
	   * Tracks the three children by the constraint names "Next", "Previous" and "Editor";
	   * children with any other name are ignored.
	   */
	  private class TimeSpinnerLayoutManager implements LayoutManager {
	      private Component nextButton = null;
	      private Component previousButton = null;
	      private Component editorComponent = null;

	      public void addLayoutComponent(String name, Component c) {
	          if ("Next".equals(name)) {
	        	  nextButton = c;
	          }
	          else if ("Previous".equals(name)) {
	        	  previousButton = c;
	          }
	          else if ("Editor".equals(name)) {
	        	  editorComponent = c;
	          }
	      }

	      public void removeLayoutComponent(Component c) {
	          if (c == nextButton) {
	        	  nextButton = null;
	          }
	          else if (c == previousButton) {
	        	  previousButton = null;
	          }
	          else if (c == editorComponent) {
	        	  editorComponent = null;
	          }
	      }

	      private Dimension preferredSizeOf(Component c) {
	          return (c == null) ? emptyDimension : c.getPreferredSize();
	      }

	      /**
	       * Return the preferred size of the specified Container using
	       * this layout. The width is the sum of the editor component's
	       * preferred width and the widest button's preferred width; the
	       * height is the editor component's preferred height rounded up
	       * to a multiple of 2. The parent's insets are added to both.
	       *
	       * @param parent the Container that's going to be laid out
	       * @return The dimensions of this layout manager's content area,
	       * plus its parents insets.  
	       * @see #minimumLayoutSize
	       * @see JSpinner#getLayout 
	       */
	      public Dimension preferredLayoutSize(Container parent) {
              Dimension nextD = preferredSizeOf(nextButton);
              Dimension previousD = preferredSizeOf(previousButton);
              Dimension editorD = preferredSizeOf(editorComponent);

              /* Force the editors height to be a multiple of 2
               */
              editorD.height = ((editorD.height + 1) / 2) * 2;
              
              Dimension size = new Dimension(editorD.width, editorD.height);
              // The buttons share one column, so only the wider of the two is added. For example,
              // an editor 80 wide with buttons of 15 and 17 gives 97 before insets.
              size.width += Math.max(nextD.width, previousD.width);
              Insets insets = parent.getInsets();
              size.width += insets.left + insets.right;
              size.height += insets.top + insets.bottom;
              return size;
	      }

	      /**
	       * The minimum size of a spinner is its preferred size.
	       *
	       * @param parent the Container that's going to be laid out
	       */
	      public Dimension minimumLayoutSize(Container parent) {
	          return preferredLayoutSize(parent);
	      }

	      private void placeComponent(Component c, int x, int y, int width, int height) {
	          if (c != null) {
	              c.setBounds(x, y, width, height);
	          }
	      }

	      /**
	       * The buttons get the max of their preferred widths and split
	       * the height between them. The editor component fills the
	       * leftover space horizontally.
	       */
	      public void layoutContainer(Container parent) {
	          int width = parent.getWidth();
	          int height = parent.getHeight();
	          Insets insets = parent.getInsets();
	          Dimension nextD = preferredSizeOf(nextButton);
	          Dimension previousD = preferredSizeOf(previousButton);
	          int buttonsWidth = Math.max(nextD.width, previousD.width);
	          int editorHeight = height - (insets.top + insets.bottom);

	          // Deal with the spinner's componentOrientation property.
	          int editorX, editorWidth, buttonsX;
	          Insets buttonInsets;
	          
	          // Throws ClassCastException if the spinner is not a VTimeSpinner. When it sits
	          // inside another component, the buttons get no insets and the editor moves 2 pixels
	          // right in left-to-right layouts.
	          if ( ((VTimeSpinner)spinner).isInsideComponent() ) {
	        	  buttonInsets = new InsetsUIResource(0,0,0,0);
	        	  insets.left += 2;
	          } else {
	        	  buttonInsets = UIManager.getInsets("Spinner.arrowButtonInsets");
	        	  
	        	  if (buttonInsets == null)
	        		  buttonInsets = insets;
	          }

	          if (parent.getComponentOrientation().isLeftToRight()) {
	              editorX = insets.left;
	              // With width 100, left inset 2, button column 17 and right button inset 1, the
	              // editor spans x 2 to 82 and the buttons start at 82.
	              editorWidth = width - insets.left - buttonsWidth - buttonInsets.right;
	              buttonsX = width - buttonsWidth - buttonInsets.right;
	          } else {
	              buttonsX = buttonInsets.left;
	              editorX = buttonsX + buttonsWidth;
	              editorWidth = width - buttonInsets.left
	              	- buttonsWidth - insets.right;
	          }

	          int topButtonY = buttonInsets.top;
	          // The top button gets the larger half of an odd height, minus its top inset. For
	          // height 21 and top inset 1: 10 + 1 - 1 = 10.
	          int topButtonHeight = height / 2 + height % 2 - topButtonY; 
	          
	          int bottomButtonY = buttonInsets.top + topButtonHeight;
	          // The bottom button starts right under the top one and takes the rest. Continuing
	          // the example with bottom inset 1: y is 11 and the height is 21 - 11 - 1 = 9.
	          int bottomButtonHeight = height - bottomButtonY - buttonInsets.bottom;

	          placeComponent(editorComponent, editorX, insets.top, editorWidth, editorHeight);
	          placeComponent(nextButton, buttonsX, topButtonY, buttonsWidth, topButtonHeight);
	          placeComponent(previousButton, buttonsX, bottomButtonY, buttonsWidth, bottomButtonHeight);
	      }

	      private void propagateToolTipText(JComponent c) {
	          String toolTipText = c.getToolTipText();
	          Component[] subcomponents = c.getComponents();
	          
	          for (int i = 0; i < subcomponents.length; i++) {
	              if (subcomponents[i] instanceof JSpinner.DefaultEditor) {
	                  JTextField tf = ((JSpinner.DefaultEditor)subcomponents[i]).getTextField();
	                  if (tf != null)
	                      tf.setToolTipText(toolTipText);
	              } else if (subcomponents[i] instanceof JComponent) {
	                  ((JComponent)subcomponents[i]).setToolTipText(c.getToolTipText());
	              }
	          }
	      }
	  }

	  private TimeSpinnerLayoutManager layoutManager;

	  private TimeSpinnerLayoutManager getLayoutManager() {
		  if (layoutManager == null) {
			  layoutManager = new TimeSpinnerLayoutManager();
		  }
		  return layoutManager;
	  }

	  private FocusListener spinnerFocusListener;

	  private FocusListener getSpinnerFocusListener() {
		  if (spinnerFocusListener == null)
			  spinnerFocusListener = new FocusListener() {
						@Override
						public void focusGained(FocusEvent e) {
						}
	
						@Override
						public void focusLost(FocusEvent e) {
		                    // Scans the spinner's own children rather than the stored layout
		                    // fields, so every AbstractButton child is released.
		                    int componentCount = spinner.getComponentCount();
		                    for (int counter = 0; counter < componentCount; counter++) {
		                        Component component = spinner.getComponent(counter);

		                        if (component instanceof AbstractButton) {
		                        	// Sends a synthetic mouse release and then clears the pressed
		                        	// state, so a button held while focus left does not stay
		                        	// pressed.
		                        	component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 0, 0, 1, false));
		                        	((AbstractButton)component).getModel().setPressed(false);
		                        }
		                    }
						}
				  };
		  return spinnerFocusListener;
	  }
  
}
