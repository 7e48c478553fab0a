package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings.InfoLocation;
import com.zalrizo.report.view.util.RPTInfoPanelSettings;
import com.zalrizo.report.view.util.RPTSplitPosition;
import com.zalrizo.view.VComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The editor that is used to show a panel with generic edit capability for displaing an info panel that may be placed
 * underneath any kind of view.
 *
 */
public class RPTInfoPanelEditor {


	/* ###################################################################### */
	/* # Constants ###################################################### */
	public static final String ROOT_PAGE_NAME = "Info Panel";

	protected static final String GENERAL_PAGE_ID = "General";
	protected static final String FORMAT_PAGE_ID = "Format";

	/**
	 * For example, this gives "Info Panel General".
	 */
	public static final String INFO_PANEL_GENERAL_PAGE_FULL_ID = ROOT_PAGE_NAME + " " + GENERAL_PAGE_ID;
	public static final String INFO_PANEL_FORMAT_PAGE_FULL_ID = ROOT_PAGE_NAME + " " + FORMAT_PAGE_ID;

	protected static final String[]
			INFO_PANEL_PAGES_PATH =
			new String[]{ ROOT_PAGE_NAME };

	/**
	 * The root page first, then its General page.
	 */
	public static final String[]
			DEFAULT_ACTIVATION_PATH =
			new String[]{ ROOT_PAGE_NAME, GENERAL_PAGE_ID };



	/* ###################################################################### */
	/* # Instance ###################################################### */
	protected JCheckBox visibleField_;
	protected VComboBox locationField_;

	protected RPTVFieldValuePanelEditor mainEditor_;
	private RPTSplitPosition horizontalSplitPosition;
	private RPTSplitPosition verticalSplitPosition;
	private Object metaDataId;



	/**
	 * Creates an instance.
	 *
	 * @param renderingEditor the editor to which to register the pages
	 */
	public RPTInfoPanelEditor(final RPTAbstractMultiplePageEditor renderingEditor) {
		prepare(renderingEditor);
	}



	/**
	 * This runs from the constructor, so overrides of createEditorPanel or getAllowedLocations run
	 * before the subclass's own fields are initialized. The fields must exist before layout adds
	 * them.
	 */
	protected void prepare(final RPTAbstractMultiplePageEditor editor) {
		visibleField_ = new JCheckBox("Visible");
		locationField_ = new VComboBox(getAllowedLocations());
		mainEditor_ = createEditorPanel();
		layout(editor);
	}



	protected void layout(final RPTAbstractMultiplePageEditor editor)
    {
        //----------------------------------------------------------------------
		final JLabel _locationLabel = new JLabel("Location:");
        _locationLabel.setLabelFor(locationField_);

        //----------------------------------------------------------------------
        final JPanel _general = new JPanel(new GridBagLayout());
        // Row 0 holds the checkbox spanning two columns. Row 1 holds the label and the combo. Row
        // 2 holds the field value panel, which takes all remaining space.
        _general.add(visibleField_, new GridBagConstraints(0, 0, 2, 1, 1, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        _general.add(_locationLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
        _general.add(locationField_, new GridBagConstraints(1, 1, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
        _general.add(mainEditor_.getGeneralPage(), new GridBagConstraints(0, 2, 2, 1, 1, 1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        // Registered before the Format page, so it is the first page added by this editor.
        editor.registerPage(_general, GENERAL_PAGE_ID, INFO_PANEL_PAGES_PATH, INFO_PANEL_GENERAL_PAGE_FULL_ID);

        //----------------------------------------------------------------------
		editor.registerPage(mainEditor_.getValueFormatPage(), FORMAT_PAGE_ID,
            INFO_PANEL_PAGES_PATH, INFO_PANEL_FORMAT_PAGE_FULL_ID);
    }


	/**
	 * Initializes all the fields available in the info panel and the field value panel with values appropriate for
	 * the currently active settings of the table which holds this panel.
	 *
	 * @param fieldIds list of fields that are available for showing in the info panel part of the editor and for being
	 *                 rendered in the field value panel
	 */
	public void initialize(final String[] fieldIds, final String metaDataIdentifier) {
		// Resets the panel to hidden at the bottom. The split positions and meta data id kept from
		// setInfoPanelSettings are left unchanged.
		mainEditor_.initialize(fieldIds, metaDataIdentifier);
		visibleField_.setSelected(false);
		locationField_.setSelectedItem(InfoLocation.BOTTOM);
	}



	protected RPTVFieldValuePanelEditor createEditorPanel() {
		return new RPTVFieldValuePanelEditor();
	}



	public IRPTInfoPanelSettings getInfoPanelSettings() {
		// The split positions and meta data id cannot be edited here. They pass through unchanged
		// from the last setInfoPanelSettings call and are null before one.
		return new RPTInfoPanelSettings(visibleField_.isSelected(), (InfoLocation)locationField_.getSelectedItem(),
										mainEditor_.getPanelStructure(), horizontalSplitPosition, verticalSplitPosition,
										metaDataId);
	}



	public void setInfoPanelSettings(IRPTInfoPanelSettings settings) {
		// Null falls back to the default settings object.
		if(settings == null) {
			settings = new RPTInfoPanelSettings();
		}
		visibleField_.setSelected(settings.isVisible());
		locationField_.setSelectedItem(settings.getLocation());
		mainEditor_.setPanelStructure(settings.getPanelStructure());
		horizontalSplitPosition = settings.getHorizontalSplitPosition();
		verticalSplitPosition = settings.getVerticalSplitPosition();
		metaDataId = settings.getMetaDataId();
	}



	/**
	 * Subclasses can narrow this list. It only takes effect when the combo is built in prepare.
	 */
	protected InfoLocation[] getAllowedLocations() {
		return InfoLocation.values();
	}



}
