/*
 * Edits a SelectedValue as a grid of radio buttons in one ButtonGroup, with one button per entry
 * of its value set. setValueImpl discards the previous buttons and builds new ones from the value,
 * placing them row by row over gridColumns, and getValue writes the selected button's position
 * back into the same SelectedValue object. The grid and width setters re-apply the current value
 * after the change, the border follows showBorder and borderText, and the Delete key clears the
 * selection when empty input is allowed. The panel passes its enabled state and tooltip on to the
 * buttons.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * ComponentEditor for a group 
 * of radio buttons. 
 */
public class VRadioButtonComponentEditor extends VAbstractValueIndexComponentEditor {

	protected JPanel editorComponent_;
	protected ButtonGroup buttonGroup_;
    protected SelectedValue value_;

    /**
     * When true, pressing Delete on a button clears the selection.
     */
    protected boolean emptyInputAllowed_ = true;

	private int gridRows = 1;
	private int gridColumns = 1;
	private int componentWidth = 0;

	/* border stuff */
	private TitledBorder titledBorder;
	private boolean showBorder;
	private String borderText;
	
	private KeyListener keyListener;
	
	public VRadioButtonComponentEditor() {
		editorComponent_ = createEditorComponent();		
        editorComponent_.addFocusListener(getDefaultEditorListener());
	}

	/* Overrides */
	
	@Override
	public Class<SelectedValue> getEditorClass() {
		return SelectedValue.class;
	}

	@Override
	public Component getEditorComponent() {
		return editorComponent_;
	}
	
    @Override
    public Object getEmptyValue() {
        // Marks the held value as unselected in place and returns that same object.
        if (value_ != null) {
            value_.setSelectedIndex(-1);
        }
        return value_;
    }
	
	@Override
	public Object getValue() {
		if (value_ != null) {
			// The group position matches the value-set index because buttons are added in
			// value-set order.
			int selectedIndex = getSelectedIndex();
			if (selectedIndex >= 0) {
				value_.setSelectedIndex(selectedIndex);
			} else {
				value_.setSelectedIndex(-1);
			}
		}
		return value_;
	}

    public void setEmptyInputAllowed(boolean isAllowed) {
        if (isAllowed != emptyInputAllowed_) {
            emptyInputAllowed_ = isAllowed;
        }
    }
	
	/*
	 * x and y define the grid the buttons are laid out in; a set value is rebuilt
	 */
	public void setGrid(int x, int y) {
		if ((x != gridColumns) || (y != gridRows)) {
			// The value is read before the grid changes so the current selection survives the
			// re-layout.
			Object theValue = getValue();
			gridColumns = x;
			gridRows = y;
			if (theValue != null) {
			    setValue(theValue);
			}
		}
	}
	
	public void setComponentWidth(int width) {
		if (width != componentWidth) {
			Object theValue = getValue();
			componentWidth = width;
			if (theValue != null) {
				setValue(theValue);
			}			
		}
	}

	public void setShowBorder(boolean theShowStatus) {
		if (theShowStatus != showBorder) {
			showBorder = theShowStatus;
			updateBorder();
		}
	}

	public void setBorderText(String theBorderText) {
		if (!UtilityFunctions.eq(borderText, theBorderText)) {
			borderText = theBorderText;
			updateBorder();
		}
	}

	@Override
	protected void setValueImpl(Object theValue) {
		// clean previous components
		if (editorComponent_ != null) {
			editorComponent_.removeAll();
		}

		// Old buttons leave the panel even for a non-SelectedValue argument, which leaves the
		// panel empty and value_ unchanged.
		if (!(theValue instanceof SelectedValue)) {
			return;
		}
        // remove the buttons of the previous value set
		value_ = (SelectedValue)theValue;
        Object[] valueSet = value_.getValueSetAsArray();


        // Buttons are collected into a list first so the group is not changed while it is being
        // enumerated; their listeners come off as well.
        List<AbstractButton> removeObjVect = new LinkedList<AbstractButton>();
        Enumeration<AbstractButton> enumeration = buttonGroup_.getElements();
        while (enumeration.hasMoreElements()) { 
             removeObjVect.add(enumeration.nextElement());
         }
        for (AbstractButton b : removeObjVect) {
             b.removeActionListener(getDefaultEditorListener());
            b.removeKeyListener(getKeyListener());
             buttonGroup_.remove(b);
        }		
		
		// construct components
		int actualRows;

		// Example: 1 row by 2 columns with 5 values gives ceil(5 / 2) = 3 rows.
		if ((gridRows*gridColumns) < valueSet.length) {
			actualRows = (int) Math.ceil(((double) valueSet.length) / ((double) gridColumns));
		} else {
			actualRows = gridRows;
		}

		int currentRow = 0;
		int currentColumn = 0;
		final int defaultHPadding = 2;
		final int defaultVPadding = 0;
		String toolTip = editorComponent_.getToolTipText();
		Insets insets = new Insets(defaultVPadding,defaultHPadding,defaultVPadding,defaultHPadding);
		
		int selectedIndex = value_.getSelectedIndex();
		for (int j=0; j<valueSet.length; j++) {
			// Button j is preselected when j equals the value's selected index, so -1 preselects
			// none.
			JRadioButton radioButton = new JRadioButton(valueSet[j].toString(), j == selectedIndex);
            radioButton.addActionListener(getDefaultEditorListener());
            radioButton.addKeyListener(getKeyListener());
            radioButton.setEnabled(editorComponent_.isEnabled());
            radioButton.setOpaque(true);
            radioButton.setBorder(null);
            buttonGroup_.add(radioButton);

			JComponent component = radioButton;
			// Width is 0 unless setComponentWidth was called; height keeps the button's own
			// preferred height.
			component.setPreferredSize(new Dimension(componentWidth, component.getPreferredSize().height));
			component.setToolTipText(toolTip);
			editorComponent_.add(component,
					new GridBagConstraints(currentColumn++, currentRow, 
							1, 1, 1D, 1D, 
							GridBagConstraints.NORTHWEST, 
							GridBagConstraints.HORIZONTAL, 
							insets, 
							0, 0));
			// Wraps after gridColumns buttons, e.g. with 2 columns the cells are (0,0), (1,0),
			// (0,1), (1,1) as column and row.
			if (currentColumn == gridColumns) {
				currentRow++;
				currentColumn = 0;
			}
		}
		editorComponent_.revalidate();

		updateBorder();
	}


	@Override
	protected int getSelectedValueIndex() {
		return getSelectedIndex();
	}

    protected JPanel createEditorComponent() {
		VRadioButtonsPanel radioButtonsPanel = new VRadioButtonsPanel();
        // The group is created here, so createEditorComponent must run before setValueImpl or
        // getSelectedIndex, which use it.
        buttonGroup_ = new ButtonGroup();
		return radioButtonsPanel;
    }

	/**
	 * Returns the position of the first selected button in group order, or -1 when none is
	 * selected or the group is empty.
	 */
	protected int getSelectedIndex() {
		Enumeration<AbstractButton> components = buttonGroup_.getElements();
		int selectedIndex = 0;
		while (components.hasMoreElements()) {
			if (components.nextElement().isSelected()) {
				return selectedIndex;
			} else {
				selectedIndex++;
			}
		}
		return -1;
	}

	/**
	 * Clears both the buttons and the held value, then asks for a field-changed event.
	 */
	protected void clearActionPerformed() {
		buttonGroup_.clearSelection();
		if (value_ != null) {
			value_.setSelectedIndex(-1);
		}
        fireFieldChangedIfNeeded();
	}

	
	/* Border update */
	
	private void updateBorder() {
		if (editorComponent_ == null) return;
		if (showBorder) {
			editorComponent_.setBorder(getTitledBorder(borderText));
		} else {
			editorComponent_.setBorder(null);
		}
	}

	private TitledBorder getTitledBorder(String title) {
		// One TitledBorder is reused and retitled instead of being created anew on each update.
		if (titledBorder == null) {
			titledBorder = new TitledBorder(title);
		} else {
			titledBorder.setTitle(title);
		}
		return titledBorder;
	}
	
	/* KeyListener stuff */
	
	private KeyListener getKeyListener() {
		// Created once and reused, so removeKeyListener in setValueImpl receives the same instance
		// that was added.
		if (keyListener == null) {
			keyListener = createKeyListener();
		}
		return keyListener;
	}
	
    private KeyListener createKeyListener() {
    	return new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent keyEvent) {
				if (emptyInputAllowed_ && keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
					clearActionPerformed();
				}
			}
		};
	}


    /**
     * Custom JPanel to show RadioButtons
     */
    public class VRadioButtonsPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private VRadioButtonsPanel() {
			super(new GridBagLayout());
            addPropertyChangeListener("enabled", new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // we've changed panel's "enabled" property, cascade it to the button group
                        boolean status = ((Boolean)evt.getNewValue()).booleanValue();
                        Enumeration<AbstractButton> components = buttonGroup_.getElements();
                        while (components.hasMoreElements()) {
                            components.nextElement().setEnabled(status);
                        }
                    }
                });
        
			// cascade the panel's tooltip to all buttons
			addPropertyChangeListener("ToolTipText", new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
					// New buttons get the tooltip in setValueImpl; this keeps the existing ones in
					// step.
					String newToolTipText = (String)propertyChangeEvent.getNewValue();
                    Enumeration<AbstractButton> components = buttonGroup_.getElements();
					while (components.hasMoreElements()) {
						AbstractButton component = components.nextElement();
						component.setToolTipText(newToolTipText);
					}				
				}
			});        
		}
    }
}
