/*
 * Represents a metadata field that the user carries over the metadata editor board and then drops.
 * The preview is built from the presentation type chosen in the selector: a throwaway add-field
 * action is built, and its components are laid out in a unit-layout panel. Between initialize and
 * unInitialize, the preview is rebuilt whenever the selector reports a presentation type change.
 * Placing creates the field's components at the mouse position through the history keeper. Without
 * a presentation type, placing shows an error dialog and places nothing.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.util.designer.ComponentPacker;
import com.zalrizo.view.util.designer.FontUtil;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationType;
import com.zalrizo.view.util.designer.layout.UnitLayoutConstraints;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;
import com.zalrizo.view.util.designer.layout.VerticalFrameUnitLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

class CarriedField extends DisplayableCarriedObject<VMetadataEditorBoard> {

	private IFieldMetaData fieldMetaData;
	private VPresentationTypeSelector presentationTypeSelector;
	private VMetadataEditorBoard board;

	private ActionListener presentationTypeListener;

	CarriedField(final IFieldMetaData fieldMetaData, final VPresentationTypeSelector fieldPresentationTypeSelector,
				 IComponentIdGenerator generator) {
		super(generator);
		this.fieldMetaData = fieldMetaData;
		presentationTypeSelector = fieldPresentationTypeSelector;

		// Rebuilds the cached preview for the new presentation type and calls setVisible(false),
		// as establishCarryingMode does.
		presentationTypeListener = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				setCarriedAwtComponentCache(createPreviewPanel());
				setVisible(false);
			}
		};
	}

	public void establishCarryingMode(VMetadataEditorBoard vBoard) {
		// The board stored here is used later by createPreviewPanel and by the error dialog in
		// placeCarriedComponent.
		board = vBoard;

		setCarriedAwtComponentCache(createPreviewPanel());
		setVisible(false);
	}

	public void initialize(String boardName) {
		super.initialize(boardName);
		// The listener is registered here and removed in unInitialize, so only an initialized
		// object reacts to presentation type changes.
		presentationTypeSelector.addPresentationTypeChangeListener(presentationTypeListener);
	}

	public void unInitialize() {
		// Uninitializing an object that is not initialized logs an error with a stack trace
		// instead of throwing.
		if (isIsnitialized()) {
			super.unInitialize();
			presentationTypeSelector.removePresentationTypeChangeListener(presentationTypeListener);
		} else {
			GlobalSystem.getLogFacility().error().write(this.getClass().getName() + "(board: " + getBoardName() + ")"
					+ " Initialization inconsistency.", new Exception("Stack trace"));
		}
	}

	public void paintCarryingStateImpl(final VMetadataEditorBoard vBoard, final Graphics g) {
		// Drawn at the mouse position in pixels, not board units.
		vBoard.paintAWTComponent(null, getCarriedAwtComponentCache(), vBoard.getMouseStateInfo().getMouseXPixels(),
				vBoard.getMouseStateInfo().getMouseYPixels(), g);
	}

	public String[] placeCarriedComponent(BoardController<VMetadataEditorBoard> boardController) {
		// The cast requires a MetadataBoardController; any other controller throws
		// ClassCastException.
		MetadataBoardController metadataBoardController = (MetadataBoardController)boardController;
		IFieldPresentationType presentationType = metadataBoardController.getPresentationType();
		if (presentationType != null) {
			double left = boardController.getMouseStateInfo().getMouseXUnits();
			double top = boardController.getMouseStateInfo().getMouseYUnits();

			IBoardAction boardAction =
					createAddFieldAction(boardController.getBoard(), boardController.getContainerComponentId(), left, top, presentationType, fieldMetaData,
							componentIdGenerator_);
			boardController.getHistoryKeeper()
							.doAction(boardAction, boardAction.createOppositeAction(null));

			// Returns the ids of every component the presentation type created for the field.
			return boardAction.getComponentIds();
		} else {

			JOptionPane.showMessageDialog(board, "Component can not be placed. ", "Error", JOptionPane.ERROR_MESSAGE);
			// An empty array tells the caller that nothing was placed.
			return EmptyArrays.STRING_ARRAY;
		}
	}

	/**
	 * Builds the field's component group through a ComponentCreator placed at left and top, using
	 * the presentation type's default layout strategy, then wraps the created components in an add
	 * action.
	 */
	public static IBoardAction createAddFieldAction(VMetadataEditorBoard board, String idPrefix, double left,
			double top, IFieldPresentationType presentationType, IFieldMetaData fieldMetaData,
			IComponentIdGenerator generator) {
		ComponentCreator componentCreator = new ComponentCreator(board.getUnitSizePixels(), left, top,
				generator);
		IEditorComponentMetaData componentMetaData =
				presentationType.createComponentGroup(fieldMetaData, board.getMetaDataProcessor(), componentCreator,
						presentationType.getDefaultLayoutStrategy());

		return createAddFieldAction(idPrefix, fieldMetaData, componentCreator, componentMetaData);

	}

	public static IBoardAction createAddFieldAction(String idPrefix, IFieldMetaData fieldMetaData,
			ComponentCreator componentCreator, IEditorComponentMetaData componentMetaData) {
		Map<String, IEditorComponentMetaData> fieldsMetaDataMap = new HashMap<String, IEditorComponentMetaData>();
		// The metadata map has a single entry, keyed by the field identifier cast to String.
		fieldsMetaDataMap.put((String) fieldMetaData.getIdentifier(), componentMetaData);
		return new BoardAction(IBoardAction.ActionType.ComponentsAdded,
				componentCreator.getComponentMap(),
				componentCreator.getPropertiesMap(),
				idPrefix, fieldsMetaDataMap);
	}

	private JPanel createPreviewPanel() {
		IFieldPresentationType presentationType = presentationTypeSelector.getPresentationType();
		// An empty panel is used when no presentation type is chosen, or when the selector is
		// showing a different field.
		if (presentationType == null || !presentationTypeSelector.getCurrentFieldMetaData().equals(fieldMetaData)) {
			return new JPanel();
		}
		// The origin position, null prefix and separate SimpleComponentIdGenerator keep the
		// preview from using the board's own id generator.
		IBoardAction action = createAddFieldAction(board, null, 0, 0, presentationType, fieldMetaData,
				new SimpleComponentIdGenerator());
		JPanel panel = new JPanel();
		UnitPanelParams unitPanelParams = new UnitPanelParams(300, 300, board.getUnitSizePixels(), board.getFont());
		panel.setLayout(new VerticalFrameUnitLayout(unitPanelParams));
		// The unit size follows the font when FontUtil says it should, and uses the board default
		// otherwise.
		final Dimension panelSize = FontUtil.shouldTieUnitSizeToFontSize() ?
			FontUtil.calculateUnitSizeInPixels(board) : VBoard.DEFAULT_UNIT_SIZE_IN_PIXELS;
		for (String componentId : action.getComponentIds()) {
			IVPaletteComponent component = action.getComponent(componentId);
			Component awtComponent = ComponentFactory.getInstance()
					.createAWTComponentInEditingMode(component, action.getComponentProperties(componentId),
							panelSize, null);
			Double left = (Double) action.getComponentProperties(componentId).get("Left");
			Double top = (Double) action.getComponentProperties(componentId).get("Top");
			Double height = (Double) action.getComponentProperties(componentId).get("Height");
			Double width = (Double) action.getComponentProperties(componentId).get("Width");

			// Each component is placed by its Left, Top, Width and Height unit properties.
			panel.add(awtComponent, new UnitLayoutConstraints(left, top, width, height));
		}
		// The panel is packed to its preferred size before being cached as the preview.
		ComponentPacker.getInstance().pack(panel, panel.getPreferredSize().width, panel.getPreferredSize().height);
		panel.setOpaque(false);

		return panel;
	}
}
