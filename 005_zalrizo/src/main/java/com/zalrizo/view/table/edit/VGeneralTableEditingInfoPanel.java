/*
 * A Swing panel for editing general table-editing options: whether default values are applied and
 * when they are shown, SPACE and arrow/BACKSPACE movement between fields, automatic opening of
 * drop-down lists, the key stroke that replaces SPACE, and where ENTER moves the selection. The
 * constructor creates the controls in prepare() and then lays them out in arrangeComponents().
 * setGeneralEditingInfo loads an IGeneralTableEditingInfo into the controls, and
 * populateGeneralEditingInfo copies the control states into a GeneralTableEditingInfo. A shared
 * change listener, initialize() and setGeneralEditingInfo all call updateControlsState, which
 * enables the dependent radio buttons from the check boxes and the displayAlwaysAllowed flag.
 */
package com.zalrizo.view.table.edit;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VTable;
import com.zalrizo.view.framework.VKeystrokeEditorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VGeneralTableEditingInfoPanel
extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * When false, the "Display always" button stays disabled and loading always selects "Display
	 * when skipping". It is true until initialize changes it.
	 */
	private boolean displayAlwaysAllowed = true;
	private JCheckBox autoOpenComboPopupBox;
	private JCheckBox useDefaultValuesBox;
	private JRadioButton displayWhenSkippingButton;
	private JRadioButton displayAlwaysButton;
	private ButtonGroup displayModeGroup;
	private JCheckBox spaceTabbingBox;
	private VKeystrokeEditorPanel spaceReplacementKeyStrokePanel;
	private JCheckBox arrowsBackspaceTabbingBox;
	private JCheckBox enterMovesSelectionBox;
	private ButtonGroup enterMovesSelectionGroup;
	private JRadioButton enterMovesRightButton;
	private JRadioButton enterMovesDownButton;

	/**
	 * prepare must run before arrangeComponents, because the layout adds the components that
	 * prepare creates, and they would still be null otherwise.
	 */
	public VGeneralTableEditingInfoPanel () {

		super(new GridBagLayout());

		prepare();

		arrangeComponents();
	}
	
	/**
	 * Any current selection of "Display always" is moved to "Display when skipping", whatever the
	 * flag's value. Call this before setGeneralEditingInfo if a stored mode 0 should stay visible.
	 */
	public void initialize (boolean displayAlwaysAllowed) {
		
		this.displayAlwaysAllowed = displayAlwaysAllowed;
		
		if (this.displayAlwaysButton.isSelected())
			this.displayWhenSkippingButton.setSelected(true);
		
		updateControlsState();
	}
	
	/**
	 * A null argument loads defaults: default values on with mode 1, SPACE tabbing on, drop-down
	 * auto-open on, key stroke "control alt SPACE", arrow/BACKSPACE restriction off and
	 * DFLT_ENTER_BEHAVIOR. The final updateControlsState call makes the enabled states match the
	 * loaded values.
	 */
	public void setGeneralEditingInfo (IGeneralTableEditingInfo tableEditingInfo) {
		
		this.useDefaultValuesBox.setSelected(
			tableEditingInfo != null ? tableEditingInfo.isAutoApplyDefaultValuesAllowed() : true
		);
		
		// mode 1: display when skipping a field, mode 0: display always
		int defaultValuesMode =
			tableEditingInfo != null
			? tableEditingInfo.getAutoApplyDefaultValuesMode() : 1;
		
		// Example: mode 0 with displayAlwaysAllowed false selects "Display when skipping". A mode
		// other than 0 or 1, with display always allowed, leaves the group's current selection
		// unchanged.
		if (defaultValuesMode == 1 || !this.displayAlwaysAllowed)
			this.displayWhenSkippingButton.setSelected(true);
		else if (defaultValuesMode == 0)
			this.displayAlwaysButton.setSelected(true);

		this.spaceTabbingBox.setSelected(
			tableEditingInfo != null ? tableEditingInfo.isSpaceTabbingAllowed() : true
		);
		
		this.autoOpenComboPopupBox.setSelected(
			tableEditingInfo != null ? tableEditingInfo.isAutoOpenComboPopup() : true
		);
		
		this.spaceReplacementKeyStrokePanel.setAccelerator(
			tableEditingInfo != null
			? tableEditingInfo.getSpaceReplacementKeyStroke()
			: "control alt SPACE"
		);
		
		this.arrowsBackspaceTabbingBox.setSelected(
			tableEditingInfo != null ? tableEditingInfo.isArrowsBackspaceTabbingForbidden() : false
		);
		
		applyEnterMovesSelectionBehavior(
			tableEditingInfo != null
				? tableEditingInfo.getEnterMovesSelectionBehavior() : IGeneralTableEditingInfo.DFLT_ENTER_BEHAVIOR
		);
		
		updateControlsState();
	}
	
	/**
	 * The argument must not be null. If neither display-mode button is selected, which is the
	 * state after construction until something is loaded, no mode setter is called and the target
	 * keeps its existing mode.
	 */
	public void populateGeneralEditingInfo (GeneralTableEditingInfo tableEditingInfo) {
		
		tableEditingInfo.setSpaceTabbingAllowed(this.spaceTabbingBox.isSelected());
    
    tableEditingInfo.setAutoApplyDefaultValuesAllowed(this.useDefaultValuesBox.isSelected());

    if (this.displayWhenSkippingButton.isSelected())
    	tableEditingInfo.setAutoApplyDefaultValuesMode(1);
    else if (this.displayAlwaysButton.isSelected())
    	tableEditingInfo.setAutoApplyDefaultValuesMode(0);
    
    tableEditingInfo.setAutoOpenComboPopup(this.autoOpenComboPopupBox.isSelected());
    
    tableEditingInfo.setSpaceReplacementKeyStroke(this.spaceReplacementKeyStrokePanel.getAccelerator());
    
		tableEditingInfo.setArrowsBackspaceTabbingForbidden(this.arrowsBackspaceTabbingBox.isSelected());

		tableEditingInfo.setEnterMovesSelectionBehavior(currentEnterMovesSelectionBehavior());
	}
	
	/**
	 * Only the three default-value controls are affected. The other rows keep their grid
	 * positions.
	 */
	public void setDefaultValuesControlsGroupVisible (boolean visible) {
		
		this.useDefaultValuesBox.setVisible(visible);
		
		this.displayWhenSkippingButton.setVisible(visible);
		
		this.displayAlwaysButton.setVisible(visible);
	}
	
	protected void prepare () {
		
		// A single listener is shared by the two check boxes that control dependent radio buttons.
		// A ChangeListener fires on any button-model change, including rollover and press, so
		// updateControlsState can run many times. Each run simply recomputes the enabled states.
		ChangeListener changeListener = new ChangeListener() {
			@Override
			public void stateChanged (ChangeEvent e) {
				updateControlsState();
			}
		};
		
		this.useDefaultValuesBox = new JCheckBox("Use default values");
		this.useDefaultValuesBox.addChangeListener(changeListener);
		
		this.displayModeGroup = new ButtonGroup();
		
		this.displayWhenSkippingButton = new JRadioButton("Display when skipping a field");
		this.displayAlwaysButton = new JRadioButton("Display always");
		
		this.displayModeGroup.add(this.displayWhenSkippingButton);
		this.displayModeGroup.add(this.displayAlwaysButton);
		
		this.spaceTabbingBox = new JCheckBox("Jump to next field when pressing SPACE");
		
		this.spaceReplacementKeyStrokePanel = new VKeystrokeEditorPanel();
		
		this.autoOpenComboPopupBox = new JCheckBox("Auto-open all drop-down lists");

		this.arrowsBackspaceTabbingBox =
			new JCheckBox("Arrow keys and BACKSPACE don't allow changing " +
							"between fields while a field is being edited");

		this.enterMovesSelectionBox = new JCheckBox("After pressing ENTER move selection:");
		this.enterMovesSelectionBox.addChangeListener(changeListener);
		this.enterMovesRightButton = new JRadioButton("right");
		this.enterMovesDownButton = new JRadioButton("down");
		this.enterMovesSelectionGroup = new ButtonGroup();
		this.enterMovesSelectionGroup.add(this.enterMovesRightButton);
		this.enterMovesSelectionGroup.add(this.enterMovesDownButton);
		// This gives the ENTER controls a selection before any editing info is loaded.
		applyEnterMovesSelectionBehavior(IGeneralTableEditingInfo.DFLT_ENTER_BEHAVIOR);
	}
	
	/**
	 * A hook for subclasses to add extra check-box rows, which appear below the fixed rows. It is
	 * called during construction, before a subclass's own field initializers have run, so an
	 * override must not depend on them.
	 */
	protected JCheckBox[] getAdditionalCheckBoxes () {
		
		return null;
	}

	protected void arrangeComponents () {
		
		setLayout(new GridBagLayout());
		
		// The left indent, in pixels, that places the two display-mode radio buttons under their
		// check box.
		int x = 20;
		
		add(
				this.useDefaultValuesBox,
	      new GridBagConstraints(
	         0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0
	      )
	    );
		
	    add(
	    		this.displayWhenSkippingButton,
	         new GridBagConstraints(
	            0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, x, 0, 0), 0, 0
	         )
	      );

	    add(
	    		this.displayAlwaysButton,
	         new GridBagConstraints(
	            0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, x, 0, 0), 0, 0
	         )
	      );

	    add(
    		this.spaceTabbingBox,
         new GridBagConstraints(
            0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0
         )
      );
		
		add(
			this.autoOpenComboPopupBox,
         new GridBagConstraints(
            0, 4, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0
         )
      );
		
		add(
			this.arrowsBackspaceTabbingBox,
         new GridBagConstraints(
            0, 5, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 0), 0, 0
         )
      );
		
		JCheckBox[] additionalCheckBoxes = getAdditionalCheckBoxes();
		
		// Rows 0 to 5 are fixed. Extra check boxes take rows 6 and up, then the ENTER row goes at
		// y and the key-stroke row at y + 1. Example: with two extra boxes, ENTER is on row 8 and
		// the key stroke on row 9.
		int y = 6;
		
		if (!UtilityFunctions.isEmpty(additionalCheckBoxes))
			for (JCheckBox checkBox : additionalCheckBoxes) {
			
				add(
					checkBox,
					new GridBagConstraints(
						0, y, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0
					)
				);
			
				y++;
			}
		
		// The ENTER check box and its two direction buttons sit in a horizontal sub-panel, so they
		// share one grid cell that spans both columns.
		JPanel selectionMovementPanel = new JPanel();
		selectionMovementPanel.setLayout(new BoxLayout(selectionMovementPanel, BoxLayout.X_AXIS));
		selectionMovementPanel.add(this.enterMovesSelectionBox);
		selectionMovementPanel.add(this.enterMovesRightButton);
		selectionMovementPanel.add(this.enterMovesDownButton);

		add(
			selectionMovementPanel,
         new GridBagConstraints(
            0, y, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0
         )
      );
		
		// The label and the key-stroke editor occupy columns 0 and 1 of the same row. These are
		// the only cells that do not span both columns.
		add(
				new JLabel("SPACE replacement key stroke: "),
	         new GridBagConstraints(
	            0, y + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0
	         )
	      );

		   add(
		   		this.spaceReplacementKeyStrokePanel,
	         new GridBagConstraints(
	            1, y + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0
	         )
	      );
	}
	
	/**
	 * The selection of a disabled button is kept, so re-enabling restores the earlier choice.
	 * "Display always" additionally requires displayAlwaysAllowed.
	 */
	protected void updateControlsState () {
		
		this.displayWhenSkippingButton.setEnabled(this.useDefaultValuesBox.isSelected());
		
    this.displayAlwaysButton.setEnabled(this.useDefaultValuesBox.isSelected() && this.displayAlwaysAllowed);

    boolean movementOnEnterIsEnabled = this.enterMovesSelectionBox.isSelected();

    this.enterMovesRightButton.setEnabled(movementOnEnterIsEnabled);

    this.enterMovesDownButton.setEnabled(movementOnEnterIsEnabled);
	}

	private void applyEnterMovesSelectionBehavior (VTable.EnterMovesSelectionBehavior enterBehavior) {

		// none only clears the check box and leaves the direction buttons as they were, so ticking
		// the box again brings back the previous direction.
		this.enterMovesSelectionBox.setSelected(enterBehavior != VTable.EnterMovesSelectionBehavior.none);

		if (enterBehavior == VTable.EnterMovesSelectionBehavior.right) {

			this.enterMovesSelectionGroup.setSelected(this.enterMovesRightButton.getModel(), true);
		}
		else if (enterBehavior == VTable.EnterMovesSelectionBehavior.down) {

			this.enterMovesSelectionGroup.setSelected(this.enterMovesDownButton.getModel(), true);
		}
	}

	private VTable.EnterMovesSelectionBehavior currentEnterMovesSelectionBehavior () {

		// With the box ticked, any state other than "right" selected yields down, including when
		// no direction button is selected.
		if (!this.enterMovesSelectionBox.isSelected())
			return VTable.EnterMovesSelectionBehavior.none;
		else
			return
				this.enterMovesRightButton.isSelected()
					? VTable.EnterMovesSelectionBehavior.right : VTable.EnterMovesSelectionBehavior.down;
	}
}
