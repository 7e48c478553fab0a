/*
 * Wraps a Swing tool-tip Popup so that, once the pointer has rested over a shown tip for about a
 * second, the tip's text reappears in a read-only HTML JTextPane where it can be selected and
 * copied. show() displays the wrapped popup and starts the transformation timer if the pointer is
 * already over it. hide() attaches mouse listeners and delays the real hide by 100 ms, so moving
 * onto the tip keeps it alive. Background threads sleep and then run their work on the event
 * thread, sharing state through volatile flags. The nested friendly popup reads those flags to
 * hold back a competing tool tip.
 */
package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Customisation of ToolTips' Popup instances so that it is possible to select and copy tool tip text to system clipboard.
 */
class VCopyableToolTipPopup extends Popup {
	
	private static final int DEFAULT_FLAG = 0x01;
	
	private Popup popup;
	private JToolTip tipComponent;
	private Component owner;
	private MouseAdapter mouseListener;
	
	/**
	 * Set when the transformation timer starts and cleared by dismiss(); the delayed tasks act
	 * only if it is still true when they run.
	 */
	private volatile boolean hovering;
	/**
	 * True from construction until show() or dismiss(); while it is true the friendly popup holds
	 * back its own tip.
	 */
	private volatile boolean ready;
	/**
	 * True between show() and dismiss(), while the wrapped popup is on screen.
	 */
	private volatile boolean original;
	/**
	 * True from building the copyable pane until its mouse-exit handler removes it; while set, the
	 * friendly popup shows nothing.
	 */
	private volatile boolean transformed;
	
	public VCopyableToolTipPopup(Component owner, JToolTip tip, Popup popup, Runnable listener) {
		this(owner, tip, popup);
	}
	
	public VCopyableToolTipPopup(final Component owner, final JToolTip tip, final Popup popup) {
		super();
		this.popup = popup;
		this.tipComponent = tip;
		this.owner = owner;
		this.ready = true;
	}
	
	/**
	 * Starts postponed task for hiding the tool tip.
	 * 
	 * @see Popup#hide()
	 */
	@Override
	public void hide() {
		// Entering the tip during the grace period starts the transformation unless a timer is
		// already running; leaving it removes the tip at once.
		mouseListener = new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!hovering) {
					startTransformTimer();
				}
			}
			@Override
			public void mouseExited(MouseEvent e) {
				dismiss();
			}
		};
		tipComponent.addMouseListener(mouseListener);
		// After 100 ms the tip is dismissed on the event thread unless the pointer entered it
		// meanwhile; if that hand-off fails or is interrupted, dismissal is still queued.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					// ignore
				}
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							if (!hovering)
								dismiss();
						}
					});
				} catch (InvocationTargetException e) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				} catch (InterruptedException e) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}
		}, "PostponeToolTipHiding").start();
	}
	
	@Override
	public void show() {
		original = true;
		ready = false;
		popup.show();
		// Tip bounds are relative to its parent, so they are moved to screen coordinates to
		// compare with the pointer, e.g. a 100x30 tip at screen (400,300) holds a pointer at
		// (450,310).
		Rectangle r = tipComponent.getBounds();
		r.setLocation(tipComponent.getLocationOnScreen());
		if (r.contains(MouseInfo.getPointerInfo().getLocation()))
			startTransformTimer();
	}
	
	/**
	 * Safe to call repeatedly: the popup is nulled after its first hide, so later calls only reset
	 * the flags.
	 */
	private void dismiss() {
		hovering = false;
		if (popup != null) {
			popup.hide();
			if (mouseListener != null) {
				tipComponent.removeMouseListener(mouseListener);
				mouseListener = null;
			}
			popup = null;
		}
		original = false;
		ready = false;
	}
	
	private void startTransformTimer() {
		hovering = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					// ignore
				}
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							// A mouse exit during the one-second wait calls dismiss(), which
							// clears hovering and cancels the transformation here.
							if (!hovering) {
								return;
							}
							
							final JLayeredPane layeredPaneFinal;
							
							// Find layered pane of top-level window that contains ToolTip's owner
							Component parent = owner;
							JLayeredPane layeredPane = null;
							// Remembers the layered pane of each root-pane container on the way up
							// and stops at the first Window; popup menus are left through their
							// invoker instead of their parent.
							while (parent != null) {
								if (parent instanceof RootPaneContainer) {
									layeredPane = ((RootPaneContainer)parent).getLayeredPane();
								}
								if (parent instanceof Window) {
									break;
								} else if (parent instanceof JPopupMenu) {
									parent = ((JPopupMenu)parent).getInvoker();
								} else {
									parent = parent.getParent();
								}
							}
							layeredPaneFinal = layeredPane; // produce final local variable for later anonymous MouseAdapter's usage
							
							// Show customised read-only copyable ToolTip
							if (layeredPane != null) {
								transformed = true;
								// The copy is 2 pixels larger and shifted up-left by 1 to hold the
								// extra 1-pixel line border, e.g. a 120x24 tip at (400,300)
								// becomes 122x26 at (399,299).
								final Dimension size = new Dimension(tipComponent.getSize());
								size.width += 2;
								size.height += 2;
								
								final Point popupScreenPosition = tipComponent.getLocationOnScreen();
								popupScreenPosition.x--;
								popupScreenPosition.y--;
								final Point paneScreenPosition = layeredPane.getLocationOnScreen();
								final JTextPane textPane = new JTextPane();							
								textPane.setContentType("text/html");
								textPane.setEditable(false);
								textPane.setMargin(tipComponent.getInsets());
								textPane.setSize(size);
								// Uses a plain Color built from the RGB value rather than the
								// tip's own background instance.
								textPane.setBackground(new Color(tipComponent.getBackground().getRGB()));
								applyTextStyle(
											textPane, 
											tipComponent.getTipText(), 
											tipComponent.getFont(), 
											tipComponent.getForeground());
								Border border = BorderFactory.createLineBorder(tipComponent.getForeground(), 1);
								border = BorderFactory.createCompoundBorder(border, tipComponent.getBorder());
								textPane.setBorder(border);
								
								// Must follow every read of the tip's size, location and style,
								// because getLocationOnScreen needs the tip still showing.
								dismiss();
								
								final Rectangle copyableWindowBounds = new Rectangle(popupScreenPosition, size);
								final JFrame toolTipWindow;
								final boolean discardNewTipOutsideMouseArea;
								final MouseAdapter removeCopyableTipOnMouseExit;
								
								final Rectangle layeredPaneScreenArea = new Rectangle(paneScreenPosition, layeredPane.getSize());								
								// The intersection equals the bounds only when the copy lies
								// wholly inside the window's layered pane.
								if (copyableWindowBounds.intersection(layeredPaneScreenArea).equals(copyableWindowBounds)) { // Everything fits in top-most window's layered pane; no need for new window
									discardNewTipOutsideMouseArea = false;									
									toolTipWindow = null;
									removeCopyableTipOnMouseExit = new MouseAdapter() {
										@Override
										public void mouseExited(MouseEvent e) {
											textPane.setVisible(false);
											layeredPaneFinal.remove(textPane);
											textPane.removeMouseListener(this);
											transformed = false;
										}
									};
									textPane.addMouseListener(removeCopyableTipOnMouseExit);
									layeredPane.add(textPane, JLayeredPane.POPUP_LAYER);
									// Converts screen coordinates to pane coordinates, e.g. copy
									// at (399,299) with the pane at (200,100) goes to (199,199).
									textPane.setLocation(new Point(popupScreenPosition.x - paneScreenPosition.x, popupScreenPosition.y - paneScreenPosition.y));
								} else { // Need new floating tool window
									discardNewTipOutsideMouseArea = true;									
									// An undecorated utility frame, excluded from modality, so it
									// can receive the mouse even while a modal dialog is open.
									toolTipWindow = new JFrame();
									toolTipWindow.setType(Window.Type.UTILITY);
									toolTipWindow.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
									toolTipWindow.setUndecorated(true);
									toolTipWindow.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
									toolTipWindow.getContentPane().add(textPane);
									toolTipWindow.setSize(size);
									toolTipWindow.setResizable(false);
									toolTipWindow.setLocation(popupScreenPosition);
									removeCopyableTipOnMouseExit = new MouseAdapter() {
										@Override
										public void mouseExited(MouseEvent e) {
											toolTipWindow.dispose();
											textPane.removeMouseListener(this);
											transformed = false;
										}
									};
									textPane.addMouseListener(removeCopyableTipOnMouseExit);
								}
								
								// If the pointer already left the copy's area, the exit handler
								// runs with a null event to tear it down; neither handler reads
								// the event.
								if (copyableWindowBounds.contains(MouseInfo.getPointerInfo().getLocation())) {
									if (discardNewTipOutsideMouseArea) {
										toolTipWindow.setVisible(true);
									} else {
										textPane.setVisible(true);
									}
								} else {
									removeCopyableTipOnMouseExit.mouseExited(null);
								}
							}
						}
					});
				} catch (InvocationTargetException e) {
					// If the event-thread task fails or the wait is interrupted, the original tip
					// is still dismissed.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				} catch (InterruptedException e) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}
		}, "WaitBeforeToolTipTransformation").start();
	}
	
	/**
	 * Apply style attributes similar to ones the tip component had to make the text alike in rendered and selectable states.
	 */
	private void applyTextStyle(final JTextPane textPane, String text, Font font, Color foreground) {
		// The HTML is parsed first, so the attributes below cover the resulting document; the
		// length plus one reaches its final position.
		textPane.setText(text);
        final MutableAttributeSet attributeSet = textPane.getInputAttributes();  
        StyleConstants.setFontFamily(attributeSet, font.getFamily());
        StyleConstants.setFontSize(attributeSet, font.getSize());
        StyleConstants.setForeground(attributeSet, foreground);
        final StyledDocument doc = textPane.getStyledDocument();
        // Passing false merges font family, size and colour into the existing HTML attributes
        // instead of replacing them.
        doc.setCharacterAttributes(0, doc.getLength() + 1, attributeSet, false);
    }
	
	/**
	 * Returns true while the original tool tip popup is shown.
	 */
	boolean isOriginal() {
		return original;
	}
	
	/**
	 * Returns true only while tool tip is converted and shown for selection and copying to clipboard.
	 */
	boolean isTransformed() {
		return transformed;
	}
	
	boolean isReady() {
		return ready;
	}
	
	/**
	 * Customised subclass of Popup that waits until the copyable tool tip popup has decided what to do,
	 * so that the requested ToolTip is not shown while a copyable ToolTip is pending or displayed.
	 * Any showing of this Popup while the copyable Popup is ready or shown gets postponed until that changes.
	 */
	static class VCopyableToolTipFriendlyPopup extends Popup {
		
		private Popup popup;
		private VCopyableToolTipPopup tipPopup;
		/**
		 * Starts true; once stopWaiting() is called, show() no longer waits, and showIfAllowed()
		 * never shows.
		 */
		private volatile boolean waiting = true;
		
		public VCopyableToolTipFriendlyPopup(Popup original, VCopyableToolTipPopup tooltip) {
			this.popup = original;
			this.tipPopup = tooltip;
		}
		
		void stopWaiting() {
			waiting = false;
		}
		
		@Override
		public void show() {
			// Shows at once when waiting was stopped or the copyable popup is neither pending nor
			// showing its original tip.
			if (!waiting || (!tipPopup.isReady() && !tipPopup.isOriginal())) {
				showIfAllowed();
				return;
			}
			// Polls the volatile flags in a tight loop until the copyable popup settles or waiting
			// stops, then shows on the event thread; failures there are ignored and the tip stays
			// hidden.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (waiting && (tipPopup.isReady() || tipPopup.isOriginal()));
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								showIfAllowed();
							}
						});
					} catch (InvocationTargetException e) {
					} catch (InterruptedException e) {}
				}
			}, "WaitForCopyableToolTipDecision").start();
		}
		
		private void showIfAllowed() {
			if (waiting && !tipPopup.isTransformed()) { // show only if waiting wasn't stopped and no copyable tip is displayed
				popup.show();
			}
		}
		
		@Override
		public void hide() {
			popup.hide();
		}
		
	}

}
