/*
 * Supplies the Windows combo box UI delegate, with an optional custom rendering mode switched on
 * by a UIManager boolean. In that mode, non-editable boxes are drawn as a styled button through
 * the static Painter_, and the arrow becomes a fixed-size CustomArrowButton. On the classic
 * (non-XP) theme, a shared mouse listener drives the arrow's rollover state, which feeds the
 * painter's color choice. On uninstall, a list filter uninitializer is parked under a client
 * property so that the next installUI can re-enable auto-completion with the same settings.
 * Keyboard navigation can hold back change notifications while the popup is open, and Enter is
 * ignored for editable boxes.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ArrowIcon;
import com.zalrizo.view.ButtonStylePainter;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.listfilter.ListFilterView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import sun.swing.DefaultLookup;
import sun.swing.UIAction;

/**
 * createUI builds one instance per combo box, but every instance paints through the same static
 * Painter_.
 */
public class WindowsComboBoxUI extends com.sun.java.swing.plaf.windows.WindowsComboBoxUI {

	/**
	 * Flag to turn custom rendering of combo boxes on or off. When on, the WindowsComboBoxUI provides its own rendering
	 * for non-editable combo boxes.
	 */
	public static final String COMBOBOX_CUSTOM_RENDERING_PROPERTY = "ComboBox.customRendering";

	/**
	 * Read through getIntProperty, first as a client property and then from UIManager, with
	 * DEFAULT_BORDER_CONTRAST (64) as the fallback.
	 */
	public static final String BORDER_CONTRAST_PROPERTY = "ComboBox.borderContrast";

	/**
	 * Resolved the same way as the border contrast; when neither source holds a Number, the radius
	 * is 0.
	 */
	public static final String CORNER_RADIUS_PROPERTY = "ComboBox.cornerRadius";

	/**
	 * UIManager key for the enabled background; getDefaultColor falls back to DEFAULT_COLOR when
	 * it is unset.
	 */
	public static final String DEFAULT_COLOR_PROPERTY = "ComboBox.background";

	/**
	 * UIManager key read by getRolloverColor, which falls back to DEFAULT_ROLLOVER_COLOR.
	 */
	public static final String DEFAULT_ROLLOVER_COLOR_PROPERTY = "ComboBox.rolloverBackground";

	/**
	 * UIManager key read by getDisabledColor, which falls back to DEFAULT_DISABLED_COLOR.
	 */
	public static final String DISABLED_COLOR_PROPERTY = "ComboBox.disabledBackground";

	public static final int DEFAULT_BORDER_CONTRAST = 64;

	public static final int DEFAULT_CORNER_RADIUS = 0;

	/**
	 * The default background color.
	 **/
	public static final Color DEFAULT_COLOR = new Color(190, 215, 255);

	/**
	 * The background color to use when the mouse rolls over the component
	 **/
	public static final Color DEFAULT_ROLLOVER_COLOR = new Color(215, 235, 255);

	/**
	 * The background color to use when the component is disabled.
	 **/
	public static final Color DEFAULT_DISABLED_COLOR = new Color(240, 240, 240);

	/**
	 * ActionMap key that installKeyboardActions swaps for an EnterPressedWrapper and that
	 * uninstallKeyboardActions removes.
	 */
	static final String ENTER_PRESSED_ACTION = "enterPressed";

	/**
	 * Watched by TableCellEditorPropertyChangeListener; a TRUE value makes a VComboBox fire action
	 * events while the user moves through the drop list.
	 */
	protected static final String IS_TABLE_CELL_EDITOR = "JComboBox.isTableCellEditor";

	/**
	 * Client property of the combo box holding a list filter uninitializer whose auto-completion is to be enabled again
	 * when the UI is installed.
	 */
	protected static final String CLIENT_PROPERTY_UNINITIALIZER0 = "listFilterUninitializer0";

	/**
	 * One shared instance serves every combo box; it holds no state and works only from the event
	 * source.
	 */
	private static final PropertyChangeListener tableCellEditorListener = new TableCellEditorPropertyChangeListener();

	/**
	 * Shared by all combo boxes; handleRollover finds the right UI from the event source, so one
	 * instance is enough.
	 */
	private static final MouseListener rolloverListener = createRolloverListener();

	/**
	 * Breaks the cycle between getPreferredSize and getMinimumSize; it is set only for the
	 * duration of one size computation.
	 */
	private boolean preferredSizeInProgress;

	/**
	 * Only used in custom rendering mode.
	 */
	protected static ButtonStylePainter<JComponent> Painter_;

	/**
	 * Each new instance replaces the shared static painter when custom rendering is on, so every
	 * combo box uses the most recently created painter.
	 */
	public WindowsComboBoxUI() {
		if (isCustomRenderingEnabled()) {
			Painter_ = new ButtonStylePainter<JComponent>();
		}
	}

	@Override
	public void installUI(JComponent jcomponent) {
		// Runs first so that comboBox and arrowButton are created before this method uses them.
		super.installUI(jcomponent);
		if (isCustomRenderingEnabled()) {
			// A non-editable box is made transparent so the parent shows wherever the button-style
			// painter leaves pixels unpainted.
			if (jcomponent instanceof JComboBox && !((JComboBox) jcomponent).isEditable()) {
				jcomponent.setOpaque(false);
			}
			// Rollover is tracked by hand only without the XP theme.
			if (!WindowsLookAndFeel.isWindowsXPThemed()) {
				comboBox.addMouseListener(rolloverListener);
				arrowButton.addMouseListener(rolloverListener);
			}
			// With squareButton false, the arrow keeps its preferred width instead of taking the
			// box height; getPreferredSize also adds the arrow insets in this case.
			squareButton = false;
		}
		// uninstallUI stores the uninitializer under the "0" key; here it moves back to the active
		// key and auto-completion is re-enabled with its saved empty-pattern and acceptor
		// settings.
		ListFilterView.ListFilterViewUninitializer uninitializer = (ListFilterView.ListFilterViewUninitializer) comboBox
				.getClientProperty(CLIENT_PROPERTY_UNINITIALIZER0);
		if (uninitializer != null) {
			comboBox.putClientProperty("listFilterUninitializer", uninitializer);
			AutoFilterBuilder.enableAutoCompletion(comboBox
					, uninitializer.getTextComponentFilter().getShowAllForEmptyPattern(), uninitializer
							.getTextComponentFilter().getTextFilterAcceptor());
		}
	}

	@Override
	public void uninstallUI(JComponent c) {
		// Removal happens whether or not the listener was added, because installUI adds it only in
		// classic custom mode and removing an absent listener has no effect.
		comboBox.removeMouseListener(rolloverListener);
		if (arrowButton != null)
			arrowButton.removeMouseListener(rolloverListener);
		// Moves the active uninitializer to CLIENT_PROPERTY_UNINITIALIZER0 before tearing it down,
		// so a later installUI on the same box can restore the filter.
		ListFilterView.ListFilterViewUninitializer uninitializer = (ListFilterView.ListFilterViewUninitializer) comboBox
				.getClientProperty("listFilterUninitializer");

		if (uninitializer != null) {
			comboBox.putClientProperty("listFilterUninitializer", null);
			comboBox.putClientProperty(CLIENT_PROPERTY_UNINITIALIZER0, uninitializer);
			uninitializer.uninitialize();
		}
		// Called last so that comboBox is still set while the steps above run.
		super.uninstallUI(c);
	}

	@Override
	protected void configureEditor() {
		super.configureEditor();
		// Copies the prompt text once at configuration; later changes reach the editor through
		// TableCellEditorPropertyChangeListener.
		if (editor instanceof JTextField && comboBox instanceof VComboBox)
			((JTextField) editor).putClientProperty("promptText", ((VComboBox) comboBox)
					.getEditorPromptText());
	}

	/**
	 * Gives subclasses and the package typed access to the inherited popup field.
	 */
	protected ComboPopup getPopup() {
		return popup;
	}

	/**
	 * Create a LayoutManager to manage the elements of the combo box.
	 */
	@Override
	protected LayoutManager createLayoutManager() {
		return new BasicComboBoxUI.ComboBoxLayoutManager() {
			@Override
			public void layoutContainer(Container parent) {
				// With the XP theme, only the arrow is positioned here; the editor is placed by
				// the shared step below for both themes.
				if (WindowsLookAndFeel.isWindowsXPThemed()) {
					int width = parent.getWidth();
					int height = parent.getHeight();

					Insets insets = getInsets();
					// Example: for parent width 120, insets right 2 and a 13-pixel arrow, a
					// left-to-right box puts the arrow at x = 120 - (2 + 13) = 105.
					int buttonHeight = height - (insets.top + insets.bottom);
					if (arrowButton != null) {
						int buttonWidth = arrowButton.getPreferredSize().width;
						if (parent.getComponentOrientation().isLeftToRight()) {
							arrowButton.setBounds(width - (insets.right + buttonWidth), insets.top, buttonWidth,
									buttonHeight);
						} else {
							arrowButton.setBounds(insets.left, insets.top, buttonWidth, buttonHeight);
						}
					}
				} else {
					super.layoutContainer(parent);
				}

				// The editor always takes the current-value rectangle, which is the area left
				// beside the arrow.
				if (editor != null) {
					editor.setBounds(rectangleForCurrentValue());
				}
			}
		};
	}

	@Override
	protected ComboPopup createPopup() {
		return new WindowsComboPopup(comboBox);
	}

	@Override
	protected ComboBoxEditor createEditor() {
		return new com.zalrizo.view.plaf.windows.WindowsComboBoxEditor.UIResource(comboBox);
	}

	public static ComponentUI createUI(JComponent c) {
		return new WindowsComboBoxUI();
	}

	@Override
	protected ListCellRenderer createRenderer() {
		// The classic theme gets ClassicThemeRenderer; the XP theme keeps the inherited renderer.
		return !WindowsLookAndFeel.isWindowsXPThemed() ? new ClassicThemeRenderer() : super.createRenderer();
	}

	/**
	 * Paints the background, selection and the focus.
	 */
	@Override
	public void paint(Graphics graphics, JComponent component) {
		if (isCustomRenderingEnabled()) {
			if (((JComboBox) component).isEditable()) {
				// Editable boxes skip the painter: the text-field background is drawn first, then
				// the value.
				paintCurrentValueBackground(graphics, rectangleForCurrentValue(), component.isFocusOwner());
				paintCurrentValue(graphics, rectangleForCurrentValue(), component.hasFocus());
			} else {
				// reset comes first because the painter is static and still holds the settings of
				// whichever box it painted last; a disabled box is painted at a quarter of full
				// opacity.
				Painter_.reset();
				Painter_.setPreferredOpacity(component.isEnabled() ? 1.0f : .25f);
				Painter_.setBorderContrast(getBorderContrast(component));
				Painter_.setRadius(getCornerRadius(component));
				Painter_.setBaseColor(getComponentColor(component));
				Painter_.paint((Graphics2D) graphics, component, component.getSize().width, component.getSize().height);
				paintCurrentValue(graphics, rectangleForCurrentValue(), component.hasFocus());
			}
		} else {
			// Outside custom mode, a transparent editable box gets only a translucent white fill
			// behind its editor, and the inherited hasFocus field is updated for later painting.
			if (!component.isOpaque() && comboBox.isEditable()) {
				hasFocus = comboBox.hasFocus();
				Rectangle rect = comboBox.getEditor().getEditorComponent().getBounds();
				graphics.setColor(new Color(255, 255, 255, 200));
				graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
			} else {
				super.paint(graphics, component);
			}
		}
	}

	@Override
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		boolean isThemeActive = WindowsLookAndFeel.isWindowsXPThemed();
		// The code below runs only in custom mode or on the classic theme.
		if (!isCustomRenderingEnabled() && isThemeActive) {
			super.paintCurrentValue(g, bounds, hasFocus);
			return;
		}

		// Shrinks the cell by one pixel on every side; for example, bounds (0,0,100,20) become
		// (1,1,98,18).
		bounds.x += 1;
		bounds.y += 1;
		bounds.width -= 2;
		bounds.height -= 2;

		if (!comboBox.isEditable()) {
			// While the popup is open, the current value is drawn without selection or focus.
			boolean f = hasFocus && !isPopupVisible(comboBox);

			// Index -1 asks the renderer for the current-value cell; with f true,
			// ClassicThemeRenderer gives it a dashed border.
			Component c = comboBox.getRenderer().getListCellRendererComponent(listBox,
					comboBox.getSelectedItem(),
					-1,
					f,
					f);

			c.setFont(comboBox.getFont());
			// Disabled colors apply under the theme, or when the box lacks focus or its popup is
			// open.
			if (!comboBox.isEnabled() && (isThemeActive || !hasFocus || isPopupVisible(comboBox))) {
				c.setForeground(DefaultLookup.getColor(comboBox, this, "ComboBox.disabledForeground", null));
				c.setBackground(DefaultLookup.getColor(comboBox, this, "ComboBox.disabledBackground", null));
			} else {
				c.setForeground(comboBox.getForeground());
				c.setBackground(comboBox.getBackground());
			}

			boolean shouldValidate = false;

			// Panel renderers hold child components, so the cell pane must lay them out before
			// painting.
			if (c instanceof JPanel) {
				shouldValidate = true;
			}

			// The renderer component is also used in the list, so transparency is turned on only
			// for this paint and opacity is restored afterwards.
			if (isThemeActive) {
				((JComponent) c).setOpaque(false);
			}

			currentValuePane.paintComponent(g,
					c,
					comboBox,
					bounds.x,
					bounds.y,
					bounds.width,
					bounds.height,
					shouldValidate);

			if (isThemeActive) {
				((JComponent) c).setOpaque(true);
			}
		}
	}

	/**
	 * In custom rendering mode, editable combo boxes get the text field background.
	 */
	@Override
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
		// Custom mode fills the whole component, not just the value bounds, leaving the bottom
		// pixel row unpainted.
		if (isCustomRenderingEnabled()) {
			if (comboBox.isEditable()) {
				g.setColor(UIManager.getColor("TextField.background"));
				g.fillRect(0, 0, comboBox.getWidth(), comboBox.getHeight() - 1);
			} else
				super.paintCurrentValueBackground(g, bounds, hasFocus);
		} else {
			super.paintCurrentValueBackground(g, bounds, hasFocus);
		}
	}

	/**
	 * Reports the rollover state of the first AbstractButton among the children, or false when
	 * there is none.
	 */
	protected boolean isComboBoxRollover(JComboBox<?> comboBox) {
		boolean rollover = false;
		Component[] components = comboBox.getComponents();
		for (Component component : components) {
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				rollover = button.getModel().isRollover();
				break;
			}
		}
		return rollover;
	}

	static int getCornerRadius(JComponent jc) {
		return getIntProperty(jc, CORNER_RADIUS_PROPERTY, DEFAULT_CORNER_RADIUS);
	}

	static int getBorderContrast(JComponent jc) {
		return getIntProperty(jc, BORDER_CONTRAST_PROPERTY, DEFAULT_BORDER_CONTRAST);
	}

	/**
	 * A client property that is not a Number, for example the String "5", is ignored, and the
	 * UIManager value or the default is used instead.
	 */
	private static int getIntProperty(JComponent jc, String key, int defaultValue) {
		Object val = jc.getClientProperty(key);
		if (!(val instanceof Number))
			val = UIManager.get(key);
		return val instanceof Number ? ((Number) val).intValue() : defaultValue;
	}

	/**
	 * Enabled boxes switch to the rollover color while that button's model reports rollover;
	 * disabled boxes always get the disabled color.
	 */
	protected Color getComponentColor(JComponent comp) {
		if (comp.isEnabled())
			return isComboBoxRollover((JComboBox) comp) ? getRolloverColor() : getDefaultColor();
		else
			return getDisabledColor();
	}

	protected Color getDefaultColor() {
		Color color = UIManager.getColor(DEFAULT_COLOR_PROPERTY);
		if (color == null)
			color = DEFAULT_COLOR;
		return color;
	}

	protected Color getRolloverColor() {
		Color color = UIManager.getColor(DEFAULT_ROLLOVER_COLOR_PROPERTY);
		if (color == null)
			color = DEFAULT_ROLLOVER_COLOR;
		return color;
	}

	protected Color getDisabledColor() {
		Color color = UIManager.getColor(DISABLED_COLOR_PROPERTY);
		return color != null ? color : DEFAULT_DISABLED_COLOR;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// The inherited preferred size is computed through getMinimumSize, which this class routes
		// back to getPreferredSize; the flag makes that call use the inherited minimum instead.
		preferredSizeInProgress = true;
		Dimension dim = super.getPreferredSize(c);
		preferredSizeInProgress = false;
		// The classic theme trims 2 pixels of height; for example, an inherited height of 24
		// becomes 22.
		if (!WindowsLookAndFeel.isWindowsXPThemed())
			dim.height -= 2;

		// Example: arrow insets of 2 on the left and 2 on the right widen the box by 4 pixels.
		if (arrowButton != null && !squareButton) {
			Insets insets = arrowButton.getInsets();
			dim.width += insets.left + insets.right;
		}

		return dim;
	}

	/**
	 * The minimum size equals the preferred size, except while the preferred size itself is being computed, in which
	 * case the inherited minimum size is used.
	 */
	@Override
	public Dimension getMinimumSize(JComponent c) {
		// Outside a preferred-size computation, the minimum size is the preferred size; the flag
		// stops the nested call from recursing.
		if (!preferredSizeInProgress) {
			preferredSizeInProgress = true;
			Dimension dim = getPreferredSize(c);
			preferredSizeInProgress = false;
			return dim;
		}
		return super.getMinimumSize(c);
	}

	@Override
	protected void selectPreviousPossibleValue() {
		// When nothing is selected (-1) or the first item is selected, nothing changes.
		int si = comboBox.getSelectedIndex();
		if (si > 0) {
			// When the popup is open and the VComboBox does not fire events in the drop list,
			// notifications are switched off for the move and the previous flag is restored
			// afterwards.
			if (comboBox instanceof VComboBox && ((VComboBox) comboBox).isPopupVisible()
					&& !((VComboBox) comboBox).isFireActionEventInDropList()) {
				boolean origNotifyFlag = ((VComboBox) comboBox).isNotificationEnabled();
				((VComboBox) comboBox).setNotificationEnabled(false);
				comboBox.setSelectedIndex(si - 1);
				((VComboBox) comboBox).setNotificationEnabled(origNotifyFlag);
			} else
				comboBox.setSelectedIndex(si - 1);
			comboBox.repaint();
		}
	}

	@Override
	protected void selectNextPossibleValue() {
		// With no selection (-1) and 3 items, -1 < 2 holds, so the first item becomes selected; at
		// the last index nothing changes.
		int si = comboBox.getSelectedIndex();

		if (si < comboBox.getModel().getSize() - 1) {
			if (comboBox instanceof VComboBox && ((VComboBox) comboBox).isPopupVisible()
					&& !((VComboBox) comboBox).isFireActionEventInDropList()) {
				boolean origNotifyFlag = ((VComboBox) comboBox).isNotificationEnabled();
				((VComboBox) comboBox).setNotificationEnabled(false);
				comboBox.setSelectedIndex(si + 1);
				((VComboBox) comboBox).setNotificationEnabled(origNotifyFlag);
			} else
				comboBox.setSelectedIndex(si + 1);
			comboBox.repaint();
		}
	}

	/**
	 * Create an alternate action for a given {@link Action}.
	 * 
	 * @param name name of the action that is to be replaced
	 * @param origAction original action that is to be replaced
	 * @return the "substitute" action, or <code>null</code> in case no substitution is taking place
	 */
	protected Action createActionSubstitute(String name, Action origAction) {
		// Only enterPressed has a substitute; every other name yields null, so its action stays in
		// place.
		EnterPressedWrapper substAction = null;
		if (ENTER_PRESSED_ACTION.equals(name)) {
			substAction = new EnterPressedWrapper(origAction);
		}
		return substAction;
	}

	/**
	 * Replace the action entry for the specified action key.
	 * 
	 * @param actionName name of the action in the ActionMap
	 */
	protected void replaceKeyboardAction(String actionName) {
		Action origAction = comboBox.getActionMap().get(actionName);
		// Only UIAction entries are swapped, so an action that an application put in the map
		// itself is left as it is.
		if (origAction instanceof UIAction) {
			Action substAction = createActionSubstitute(actionName, origAction);
			if (substAction != null)
				comboBox.getActionMap().put(actionName, substAction);
		}
	}

	/**
	 * Installs the default keyboard actions and replaces the <code>enterPressed</code> action by its substitute.
	 */
	@Override
	protected void installKeyboardActions() {
		// Runs after super so the ActionMap already holds the action to wrap.
		super.installKeyboardActions();
		replaceKeyboardAction(ENTER_PRESSED_ACTION);
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		comboBox.addPropertyChangeListener(tableCellEditorListener);
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		comboBox.removePropertyChangeListener(tableCellEditorListener);
	}

	@Override
	protected void uninstallKeyboardActions() {
		// Drops the wrapper before the inherited cleanup runs.
		comboBox.getActionMap().remove(ENTER_PRESSED_ACTION);
		super.uninstallKeyboardActions();
	}

	@Override
	protected ListDataListener createListDataListener() {
		// Wraps the inherited listener: content changes are passed through unchanged, while
		// additions and removals also resize an open popup.
		final ListDataListener superListener = super.createListDataListener();
		return new ListDataListener() {

			@Override
			public void contentsChanged(ListDataEvent e) {
				superListener.contentsChanged(e);
			}

			@Override
			public void intervalAdded(ListDataEvent e) {
				superListener.intervalAdded(e);
				adjustPopupIfVisible();
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				superListener.intervalRemoved(e);
				adjustPopupIfVisible();
			}
		};
	}

	/**
	 * Adjusts the pop-up window to potential new size requirements.
	 */
	protected void adjustPopupIfVisible() {
		// show runs the popup's placement again; pack runs only when the preferred size differs
		// from the current size.
		if (popup.isVisible() && popup instanceof JPopupMenu) {
			popup.show();
			if (!UtilityFunctions.eq(((JPopupMenu) popup).getPreferredSize(), ((JPopupMenu) popup).getSize())) {
				((JPopupMenu) popup).pack();
			}
		}
	}

	@Override
	protected JButton createArrowButton() {
		// In custom mode the arrow is a CustomArrowButton; otherwise the inherited button is used.
		return isCustomRenderingEnabled() ? new CustomArrowButton(comboBox) : super.createArrowButton();
	}

	@Override
	public void configureArrowButton() {
		super.configureArrowButton();
		if (isCustomRenderingEnabled()) {
			// The custom arrow never takes focus, so focus stays with the combo box.
			arrowButton.setFocusable(false);
		}
	}

	/**
	 * Only used in custom rendering mode.
	 */
	protected static class CustomArrowButton extends VStyledButton {
		private static final long serialVersionUID = 1L;
		private JComboBox<?> comboBox;

		@Override
		public Dimension getPreferredSize() {
			// Fixed at 13 by 21 pixels, whatever the icon or font.
			return new Dimension(13, 21);
		}

		public CustomArrowButton(final JComboBox<?> comboBox) {
			this.comboBox = comboBox;
			// A 6 by 5 black arrow with shading turned off.
			ArrowIcon arrowIcon = new ArrowIcon(6, 5) {
				@Override
				protected boolean isShadeEnabled(Component owner) {
					return false;
				}
			};
			arrowIcon.setEnabledColor(Color.black);
			setIcon(arrowIcon);
			setMargin(new Insets(1, 1, 1, 1));
			// Falls back to the system control shadow color only when no background has been set.
			if (getBackground() == null)
				setBackground(SystemColor.controlShadow);
			putClientProperty("Button.background", Boolean.TRUE);

			// Any change to the button model, such as rollover or press, repaints the whole combo
			// box, because the box's painter color depends on the arrow's rollover state.
			ChangeListener listener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent event) {
					if (CustomArrowButton.this.comboBox != null) {
						CustomArrowButton.this.comboBox.repaint();
					}
				}
			};

			getModel().addChangeListener(listener);
		}

		@Override
		protected void paintComponent(Graphics graphics) {
			// Only editable boxes get a button background here; for non-editable ones, the combo
			// box has already painted its full area with Painter_.
			if (comboBox.isEditable())
				painter_.paint((Graphics2D) graphics, this, getWidth(), getHeight());

			Icon icon = getIcon();
			// Centers the icon; for example, (13 - 6) / 2 gives x = 3.
			int x = (getWidth() - icon.getIconWidth()) / 2;
			int y = (getHeight() - icon.getIconHeight()) / 2;

			getIcon().paintIcon(this, graphics, x, y);
		}
	}

	/**
	 * Text fields that carry a "promptText" client property are repainted whenever focus changes,
	 * so their prompt can be drawn for the new focus state.
	 */
	protected static FocusListener createEditorFocusListener() {
		return new FocusListener() {

			private void repaintForPromptText(Component component) {
				if (component instanceof JTextField) {
					JTextField field = (JTextField) component;
					if (field.getClientProperty("promptText") != null) {
						component.repaint();
					}
				}
			}

			@Override
			public void focusLost(FocusEvent event) {
				Component component = (Component) event.getSource();
				repaintForPromptText(component);
			}

			@Override
			public void focusGained(FocusEvent event) {
				Component component = (Component) event.getSource();
				repaintForPromptText(component);
			}
		};
	}

	protected static MouseListener createRolloverListener() {
		return new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent event) {
				handleRollover(event, true);
			}

			@Override
			public void mouseExited(MouseEvent event) {
				handleRollover(event, false);
			}
		};
	}

	/**
	 * Events whose source is not a JComboBox using this UI are ignored.
	 */
	protected static void handleRollover(MouseEvent event, boolean rolledOver) {
		JComboBox comboBox = null;

		Object obj = event.getSource();
		if (obj instanceof JComboBox)
			comboBox = (JComboBox) obj;

		if (comboBox == null)
			return;

		WindowsComboBoxUI ui = null;

		if (comboBox.getUI() instanceof WindowsComboBoxUI) {
			ui = (WindowsComboBoxUI) comboBox.getUI();
		}

		if (ui == null)
			return;

		// For a non-editable box, the arrow model's rollover is set; in custom mode, the arrow's
		// change listener then repaints the box.
		if (!comboBox.isEditable()) {
			ButtonModel model = null;

			if (ui.arrowButton != null) {
				model = ui.arrowButton.getModel();
			}

			if (model != null)
				model.setRollover(rolledOver);
		}
	}

	/**
	 * Wraps the <code>enterPressed</code> action so that it is only performed for non-editable combo boxes.
	 */
	protected static class EnterPressedWrapper extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private Action action;

		public EnterPressedWrapper(Action action) {
			this.action = action;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Editable boxes ignore Enter here; non-editable ones run the wrapped action.
			JComboBox comboBox = (JComboBox) event.getSource();
			if (!comboBox.isEditable())
				action.actionPerformed(event);
		}
	}

	/**
	 * Listens to changes in the <em>table cell editor</em> property, which activates cell-editor-specific behaviour,
	 * and passes prompt text changes on to the editor component.
	 */
	protected static class TableCellEditorPropertyChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Only VComboBox sources are handled; other combo boxes pass through without effect.
			JComboBox comboBox = (JComboBox) event.getSource();
			if (comboBox instanceof VComboBox) {
				// A TRUE value turns drop-list firing on; no value here ever turns it off again.
				if (event.getPropertyName() == IS_TABLE_CELL_EDITOR) {
					if (Boolean.TRUE.equals(event.getNewValue())) {
						((VComboBox) comboBox).setFireActionEventInDropList(true);
					}
				} else if (event.getPropertyName() == "promptText") {
					if (comboBox.getEditor() != null) {
						Component component = comboBox.getEditor().getEditorComponent();
						if (component instanceof JTextField) {
							((JTextField) component).putClientProperty("promptText",
									((VComboBox) comboBox).getEditorPromptText());
						}
					}
				}
			}
		}
	}

	/**
	 * In custom rendering mode, the selected current value gets a dashed border and all other cells an empty border;
	 * selected cells use the list's selection background.
	 */
	protected static class ClassicThemeRenderer extends BasicComboBoxRenderer.UIResource {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (isCustomRenderingEnabled()) {
				// Index -1 is the current-value area, which is the only place the dashed border is
				// drawn.
				if (index == -1 && isSelected) {
					Border dashedBorder = BorderFactory.createDashedBorder(list.getForeground());
					((JComponent) component).setBorder(dashedBorder);
				} else {
					((JComponent) component).setBorder(new EmptyBorder(1, 1, 1, 1));
				}
				if (isSelected) {
					component.setBackground(list.getSelectionBackground());
				}
			}
			return component;
		}
	}

	/**
	 * The flag is read from UIManager on every call, and a missing or non-Boolean value counts as
	 * false.
	 */
	static boolean isCustomRenderingEnabled() {
		return UIManager.getBoolean(COMBOBOX_CUSTOM_RENDERING_PROPERTY);
	}
}
