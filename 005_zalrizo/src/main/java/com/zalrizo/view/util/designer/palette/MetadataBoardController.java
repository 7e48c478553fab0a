/*
 * Drives a board on which fields from a metadata source are laid out as groups of components. A
 * selection listener works out which single field the selection belongs to and tells listeners. A
 * checkbox keeps a set of required field names. Copy and paste move components and their field
 * metadata as XML text through a private clipboard. Edits go to the history keeper as do/undo
 * action pairs, and executeAction then registers or removes field metadata in the holder and
 * refreshes the field list filter. A presentation type change rebuilds the selected field's
 * components as one undoable step.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.XMLComponentModelConverter;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationType;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationTypeInfo;
import com.zalrizo.view.util.designer.editorpanel.XMLEditorComponentMetaDataConverter;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

class MetadataBoardController
extends BoardController<VMetadataEditorBoard>
implements IBoardActionExecutor, IFieldMetaDataProvider, ISelectedComponentsProvider
{

	/**
	 * Supplies the lookup the selection listener uses to turn a field name into its
	 * IFieldMetaData; the constructor calls it before any listener is attached.
	 */
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData_)
	{
		this.fieldsMetaData = fieldsMetaData_;
	}

	public void setRequiredFieldIds(Set<String> requiredFieldIds_)
	{
		// A null argument only empties the current set; otherwise the given set itself becomes the
		// live set that the checkbox listener and removeSelectedComponents later change.
		this.requiredFieldIds.clear();
		if (requiredFieldIds_ != null)
			this.requiredFieldIds = requiredFieldIds_;

	}

	public Set<String> getRequiredFieldIds()
	{
		// Returns a copy, so callers cannot change the controller's required set through the
		// result.
		return new HashSet<String>(this.requiredFieldIds);
	}

	// Copies the selected components and their field metadata to the internal clipboard as XML.
	private void copySelectedComponents()
	{
	    XMLData componentsData = new XMLData();
	    XMLData fieldsData = new XMLData();
	    XMLData boardData = new XMLData();

	    // Each selected component's XML is followed by its field's XML when it belongs to a field,
	    // so a field shared by several selected components is written once per component; on paste
	    // only the first matching field element is used.
	    for (String componentId : this.board_.getBoardModel().getSelectedComponents())
	    {
	      ComponentInfo component = this.board_.getBoardModel().getComponent(componentId);
	      XMLData componentData = XMLComponentModelConverter.componentToXml(component, this.unitPanelParams);
	      componentsData.addData(componentData);
	      // Two lookups: component id to field name, then field name to metadata; a null result
	      // means the component is not part of any field and only its own XML is copied.
	      IEditorComponentMetaData fieldData = this.componentMetaDataHolder.getComponentMetaData(this.componentMetaDataHolder.getFieldNameByComponentId(component.getId()));
	      if (fieldData != null)
	      {
	        componentsData.addData(XMLEditorComponentMetaDataConverter.fieldToXml(fieldData.getFieldName(), fieldData));
	      }

	    }

	    componentsData.addData(fieldsData);
	    componentsData.addData(boardData);
	    // Writes to the private Clipboard created in the constructor, not the system clipboard, so
	    // copied data is only visible to this controller.
	    this.clipboard.setContents(new StringSelection(componentsData.toString()), null);
	}

	// Pastes the clipboard components at the mouse position; fields already on the board are skipped.
	private void pasteComponents()
	{
	    // getContents returns null while nothing has been copied; the menu and key handlers only
	    // call this method when it is non-null.
	    Transferable table = this.clipboard.getContents(null);
	    List<IBoardAction> actions = new ArrayList<IBoardAction>();
	    List<IBoardAction> undoActions = new ArrayList<IBoardAction>();

	    String cont = null;
	    try
	    {
	      // Reads back the XML text that copySelectedComponents stored.
	      cont = (String)table.getTransferData(DataFlavor.stringFlavor);
	    }
	    catch (UnsupportedFlavorException e)
	    {
	      e.printStackTrace();
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	    }

	    // Splits the top-level children by tag into separate component and field containers, so
	    // the grouping helper and the per-component lookup below can each iterate one kind.
	    XMLData xmlData = XMLData.valueOf(cont);

	    XMLData componentsData = new XMLData();
	    for (XMLData componentElement : xmlData.getChildrenByTagName("Component"))
	      componentsData.addData(componentElement);

	    XMLData fieldsData = new XMLData();
	    for (XMLData fieldElement : xmlData.getChildrenByTagName("Field"))
	      fieldsData.addData(fieldElement);

	    // Collects names of fields already placed on the board; they are reported in a warning
	    // once the paste is done.
	    Set duplicatedFields = new HashSet<Object>();

	    Map<String, List<ComponentInfo>> fieldMetaDataToComponentIDs = groupComponentsByField(componentsData, fieldsData);
	    Iterator iterator = fieldMetaDataToComponentIDs.entrySet().iterator();
	    // Smallest Left and smallest Top over all copied components, i.e. the top-left corner of
	    // their bounding box, so the group keeps its relative layout and that corner lands on the
	    // mouse.
	    Double xReference = null;
	    Double yReference = null;

	    while (iterator.hasNext())
		      for (ComponentInfo c : (List<ComponentInfo>)((Map.Entry)iterator.next()).getValue())
		      {
		        if (xReference == null)
		          xReference = (Double)c.getPropertyValue("Left");
		        else if (xReference > (Double)c.getPropertyValue("Left")) {
		          xReference = (Double)c.getPropertyValue("Left");
		        }
		        if (yReference == null)
		          yReference = (Double)c.getPropertyValue("Top");
		        else if (yReference > (Double)c.getPropertyValue("Top")) {
		          yReference = (Double)c.getPropertyValue("Top");
		        }
		      }

	    // Example: copies at (Left 10, Top 4) and (Left 14, Top 2) give reference (10, 2); with
	    // the mouse at (30, 20) units the offsets are left 20 and top 18, placing them at (30, 22)
	    // and (34, 20).
	    Double topOffset = Double.valueOf(getMouseStateInfo().getMouseYUnits() - yReference);
	    Double leftOffset = Double.valueOf(getMouseStateInfo().getMouseXUnits() - xReference);

	    for (Map.Entry rowEntry : fieldMetaDataToComponentIDs.entrySet()) {
	      String componentID = (String)rowEntry.getKey();
	      // Keys are field names, or null for components without a field; a field the holder
	      // already has is skipped with all its components, so the same field is not placed twice.
	      if (this.componentMetaDataHolder.containsField(componentID)) {
	        duplicatedFields.add(componentID);
	        continue;
	      }
	      // The id generator is told the field name before ids are generated for that field's
	      // components.
	      this.componentIdGenerator.setSelectedFieldName(componentID);

	      for (ComponentInfo c : (List<ComponentInfo>)rowEntry.getValue())
	      {
	        // Rebuilds, keyed by field name, the metadata of fields whose component-id sets
	        // contain this copy's old id; this map travels with the add action and executeAction
	        // passes each key and value to registerComponentMetaData.
	        Map fieldsMetaData = new HashMap();
	        ArrayList<XMLData> fieldElements = (ArrayList<XMLData>)fieldsData.getChildElementsAsArrayList();
	        for (XMLData fieldElement : fieldElements) {
	          IEditorComponentMetaData field = XMLEditorComponentMetaDataConverter.xmlToField(fieldElement);
	          if (field.getAllComponentIds().contains(c.getId())) {
	            fieldsMetaData.put(field.getFieldName(), field);
	          }
	        }
	        // A fresh id is generated for each pasted component, and all property values of the
	        // copy are carried over to the new ComponentInfo.
	        String id = this.componentIdGenerator.generateId(c.getComponent());
	        ComponentInfo componentInfo = new ComponentInfo(c.getComponent(), id);
	        for (Map.Entry rowProperties : (Set<Map.Entry>)(Set)c.getPropValues().entrySet()) {
	          componentInfo.setPropertyValue((String)rowProperties.getKey(), rowProperties.getValue());
	        }
	        Map rowsToAdd = new HashMap();
	        rowsToAdd.put(componentInfo.getId(), componentInfo.getComponent());
	        Map rowProperties = new HashMap();
	        for (String key : componentInfo.getAllPropertyNames()) {
	          rowProperties.put(key, componentInfo.getPropertyValue(key));
	        }
	        Map propertiesToAdd = new HashMap();
	        propertiesToAdd.put(componentInfo.getId(), rowProperties);
	        // Shifts the stored position by the mouse offsets computed above.
	        double top = ((Double)rowProperties.get("Top")).doubleValue() + topOffset.doubleValue();
	        double left = ((Double)rowProperties.get("Left")).doubleValue() + leftOffset.doubleValue();

	        // The shifted position is rounded with UtilityFunctions.roundToNearest using a step of
	        // 1.0 unit.
	        rowProperties.put("Top", UtilityFunctions.roundToNearest(top, 1.0D));
	        rowProperties.put("Left", UtilityFunctions.roundToNearest(left, 1.0D));

	        // Each pasted component gets its own add action, and the action's opposite serves as
	        // its undo.
	        BoardAction action = new BoardAction(IBoardAction.ActionType.ComponentsAdded, rowsToAdd, propertiesToAdd, getContainerComponentId(), fieldsMetaData);

	        IBoardAction undoAction = action.createOppositeAction(null);
	        actions.add(action);
	        undoActions.add(undoAction);
	      }
	    }

	    // All adds go to the history keeper as one compound action, so a single undo removes the
	    // whole paste.
	    this.historyKeeper_.doAction(new CompoundBoardAction(actions), new CompoundBoardAction(undoActions));

	    if (duplicatedFields.size() != 0)
	      JOptionPane.showMessageDialog(this.board_, "Following fields were skipped because of duplication:  " + duplicatedFields.toString(), "Warning", JOptionPane.WARNING_MESSAGE);
	}

	// Components without a matching field are grouped under the null key.
	private Map<String, List<ComponentInfo>> groupComponentsByField(XMLData componentsData, XMLData fieldsData)
	{
		    // Each component element is converted back to a ComponentInfo and put under the first
		    // field element whose component-id set holds its id; for example A and B in field
		    // "name" plus C with no field give {"name": [A, B], null: [C]}.
		    Map fieldMetaDataToComponentIDs = new HashMap();

		    ArrayList<XMLData> componentElements = (ArrayList<XMLData>)componentsData.getChildElementsAsArrayList();
		    for (XMLData componentElement : componentElements) {
		      ComponentInfo c = (ComponentInfo)XMLComponentModelConverter.xmlDataToComponent(componentElement, this.unitPanelParams);
		      boolean noFieldComponent = true;

		      ArrayList<XMLData> fieldElements = (ArrayList<XMLData>)fieldsData.getChildElementsAsArrayList();
		      for (XMLData fieldElement : fieldElements) {
		        IEditorComponentMetaData field = XMLEditorComponentMetaDataConverter.xmlToField(fieldElement);
		        if (field.getAllComponentIds().contains(c.getId()))
		        {
		          String fieldName = field.getFieldName();
		          // The first component of a field creates its list; later ones are appended.
		          if (fieldMetaDataToComponentIDs.get(fieldName) != null) {
		            List components = (List)fieldMetaDataToComponentIDs.get(fieldName);
		            components.add(c);
		            fieldMetaDataToComponentIDs.put(fieldName, components);
		            noFieldComponent = false;
		          } else {
		            List components = new ArrayList();
		            components.add(c);
		            fieldMetaDataToComponentIDs.put(fieldName, components);
		            noFieldComponent = false;
		          }
		          break;
		        }
		      }
		      // Components that no field element claims are collected under the null key.
		      if (noFieldComponent)
		        if (fieldMetaDataToComponentIDs.get(null) != null) {
		          List components = (List)fieldMetaDataToComponentIDs.get(null);
		          components.add(c);
		          fieldMetaDataToComponentIDs.put(null, components);
		        }
		        else {
		          List components = new ArrayList();
		          components.add(c);
		          fieldMetaDataToComponentIDs.put(null, components);
		        }
		    }
		    return fieldMetaDataToComponentIDs;
		  }

	// Builds the context menu with the Copy and Paste entries.
	private JPopupMenu createContextMenu()
	{
	    // The menu is built anew on every right-click, so the enabled states below reflect the
	    // selection and clipboard at that moment.
	    JMenuItem copy = MenuUtilities.createMenuItem("Copy");
	    copy.setIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Copy16.png"));
	    copy.addActionListener(new ActionListener()
	    {
	      @Override
	      public void actionPerformed(ActionEvent arg0) {
	        MetadataBoardController.this.copySelectedComponents();
	      }
	    });
	    JMenuItem paste = MenuUtilities.createMenuItem("Paste");
	    paste.setIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Paste16.png"));
	    paste.addActionListener(new ActionListener()
	    {
	      @Override
	      public void actionPerformed(ActionEvent arg0) {
	        MetadataBoardController.this.pasteComponents();
	      }
	    });
	    // Copy needs a non-empty selection and Paste needs earlier copied content, the same
	    // conditions the keyboard shortcuts check.
	    if (this.board_.getBoardModel().getSelectedComponents().size() == 0) {
	      copy.setEnabled(false);
	    }
	    if (this.clipboard.getContents(null) == null) {
	      paste.setEnabled(false);
	    }
	    JPopupMenu popup = new JPopupMenu();
	    popup.add(copy);
	    popup.add(paste);
	    return popup;
	}

	MetadataBoardController(String controllerName, VMetadataEditorBoard board, VMetadataEditorBoard boardOverlay, BoardHistoryKeeper historyKeeper, VPropertiesEditor propertiesEditor, VAppliedStylesEditor appliedStylesEditor, String workingSpaceName, 
		VMetadataEditorBoard containerBoard,
		VPresentationTypeSelector presentationTypeSelector,
		EditorComponentMetaDataHolder componentMetaDataHolder,
		VFieldList fieldList,
		IFieldsMetaData fieldsMetaData,
		UnitPanelParams unitPanelParams,
		MetadataComponentIdGenerator componentIdGenerator
		,JCheckBox required)
	{
		// The superclass constructor runs first, so board_, historyKeeper_ and propertiesEditor_
		// are set before the listeners below use them.
		super(controllerName, board, boardOverlay, historyKeeper, propertiesEditor, appliedStylesEditor, workingSpaceName, containerBoard);

	    clipboard = new Clipboard("Components");

	    setFieldsMetaData(fieldsMetaData);
	    this.requiredFieldCheckBox = required;
	    // Lists the board and this controller as executors of board actions; executeAction here
	    // keeps the field metadata holder in step with board changes.
	    this.executors_ = new IBoardActionExecutor[] {this.board_, this};
	    this.presentationTypeSelector = presentationTypeSelector;
	    this.componentMetaDataHolder = componentMetaDataHolder;
	    
	    this.fieldList = fieldList;
	    this.unitPanelParams = unitPanelParams;
	    // requiredFieldIds has no field initializer, so it stays null until this line.
	    this.requiredFieldIds = new HashSet();
	    // Toggling the checkbox only has an effect when the selection is non-empty and maps to one
	    // field; that field's name is then added to or removed from the required set.
	    this.requiredFieldCheckBox.addActionListener(new ActionListener()
	    {
	      @Override
	      public void actionPerformed(ActionEvent arg0) {
	        Set selectedComponents = MetadataBoardController.this.board_.getBoardModel().getSelectedComponents();
	        if ((MetadataBoardController.this.board_.getBoardModel().getSelectedComponents().size() > 0) && (MetadataBoardController.this.isSingleField(selectedComponents)))
	        {
	          String field = MetadataBoardController.this.componentMetaDataHolder.getFieldNameByComponentId((String)selectedComponents.iterator().next());
	          if (MetadataBoardController.this.requiredFieldCheckBox.isSelected())
	            MetadataBoardController.this.requiredFieldIds.add(field);
	          else
	            MetadataBoardController.this.requiredFieldIds.remove(field);
	          }
	      }
	    });
	    this.componentIdGenerator = componentIdGenerator;

	    this.board_.addKeyListener(new KeyAdapter()
	    {
	      @Override
	      public void keyPressed(KeyEvent e)
	      {
	        // Ctrl+C copies and Ctrl+V pastes.
	        // Each shortcut runs only when its menu entry would be enabled.
	        if ((e.isControlDown()) && (e.getKeyCode() == KeyEvent.VK_C) && 
	          (MetadataBoardController.this.board_.getBoardModel().getSelectedComponents().size() > 0)) {
	          MetadataBoardController.this.copySelectedComponents();
	        }
	        else if ((e.isControlDown()) && (e.getKeyCode() == KeyEvent.VK_V) && 
	          (MetadataBoardController.this.clipboard.getContents(null) != null))
	        {
	          MetadataBoardController.this.pasteComponents();
	        }
	      } } );
	    // Created before the selection listener is attached, because that listener fires events
	    // through this list.
	    this.selectedFieldChangeListeners = new LinkedList();
	    // Finds the field shared by the whole selection: selecting only components of "age" gives
	    // "age", while mixing "age" and "name" gives null; an empty selection also gives null.
	    board.getBoardModel().addSelectionListener(new ActionListener()
	    {
	      @Override
	      public void actionPerformed(ActionEvent arg0)
	      {
	        String selectedField = null;
	        for (String componentId : MetadataBoardController.this.getBoard().getBoardModel().getSelectedComponents())
	        {
	          String fieldId = MetadataBoardController.this.componentMetaDataHolder.getFieldNameByComponentId(componentId);
	          if (selectedField == null)
	          {
	            selectedField = fieldId;
	          }
	          else if (!selectedField.equals(fieldId))
	          {
	            selectedField = null;
	            break;
	          }
	        }
	        // An event fires only when the shared field actually changes; the properties editor is
	        // then pointed at this controller as its source of selected components.
	        if ((selectedField != null) && (
	          (MetadataBoardController.this.selectedFieldMetaData == null) || 
	          (!MetadataBoardController.this.selectedFieldMetaData.getIdentifier().equals(selectedField)))) {
	          MetadataBoardController.this.selectedFieldMetaData = MetadataBoardController.this.fieldsMetaData.getFieldMetaDataById(selectedField);
	          MetadataBoardController.this.propertiesEditor_.setSelectedComponentsProvider(MetadataBoardController.this);
	          MetadataBoardController.this.fireSelectedFieldChanged(MetadataBoardController.this.selectedFieldMetaData);
	        }
	        else if ((selectedField == null) && (MetadataBoardController.this.selectedFieldMetaData != null)) {
	          MetadataBoardController.this.selectedFieldMetaData = null;
	          MetadataBoardController.this.fireSelectedFieldChanged(MetadataBoardController.this.selectedFieldMetaData);
	        }
	      }
	    });
	    // Presentation type changes are ignored while this board is not active.
	    this.presentationTypeSelector.addPresentationTypeChangeListener(new ActionListener()
	    {
	      @Override
	      public void actionPerformed(ActionEvent e) {
	        if (MetadataBoardController.this.board_.isActive())
	          MetadataBoardController.this.replaceSelectedFieldComponents();
	      }
	    });
	}

	private VPresentationTypeSelector presentationTypeSelector;
	private EditorComponentMetaDataHolder componentMetaDataHolder;
	private VFieldList fieldList;
	/**
	 * Field whose components make up the current selection, or null; updated only by the selection
	 * listener.
	 */
	private IFieldMetaData selectedFieldMetaData;
	private IFieldsMetaData fieldsMetaData;
	private List<IFieldMetaDataProvider.ISelectedFieldChangeListener> selectedFieldChangeListeners;
	private UnitPanelParams unitPanelParams;
	/**
	 * Private clipboard used by copy and paste; it is separate from the system clipboard.
	 */
	private Clipboard clipboard;
	private JCheckBox requiredFieldCheckBox;
	/**
	 * Holds field names, not component ids.
	 */
	private Set<String> requiredFieldIds;
	private MetadataComponentIdGenerator componentIdGenerator;
	private final String componentTag = "Component";
	private final String fieldTag = "Field";

	private final String copyLabel = "Copy";
	private final String pasteLabel = "Paste";

	/**
	 * Zero or one component counts as a single field without any lookup; with more, the result is
	 * true only when the first component's field is non-null and every component maps to it, e.g.
	 * two "age" components give true, one "age" plus one fieldless component give false.
	 */
	private boolean isSingleField(Set<String> components)
	{
		    boolean isSingleField = true;
		    if (components.size() > 1) {
		      String field = this.componentMetaDataHolder.getFieldNameByComponentId(components.iterator().next());
		      if (field != null) {
		        for (String componentId : components)
		          if (!field.equals(this.componentMetaDataHolder.getFieldNameByComponentId(componentId)))
		            isSingleField = false;
		      }
		      else
		      {
		        isSingleField = false;
		      }
		    }
		    return isSingleField;
	}

	@Override
	protected void finalizeBoardClick()
	{
		super.finalizeBoardClick();
		
		// Clears the field list selection after a click, except while a component is being carried
		// to its place, so a field picked for placing stays selected.
		if (this.board_.isActive() && this.board_.getBoardState() != VBoard.BoardState.CarryingComponentToPlace)
			this.fieldList.clearSelection();
	}

	@Override
	protected void mouseClickedOnBoard(MouseEvent e)
	{
		// The superclass handles the click first, so the selection read below already reflects it.
		super.mouseClickedOnBoard(e);

	    // The popup is shown before the checkbox state below is updated.
	    if (e.getButton() == MouseEvent.BUTTON3)
	    	createContextMenu().show(this.board_, e.getX(), e.getY());

	    // The required checkbox is enabled only for a selection that belongs to one named field,
	    // and it is checked when that field is in the required set; otherwise it is cleared and
	    // disabled.
	    Set selectedComponents = this.board_.getBoardModel().getSelectedComponents();
	    if ((selectedComponents.size() > 0) && (isSingleField(selectedComponents))) {
	      String field = this.componentMetaDataHolder.getFieldNameByComponentId((String)selectedComponents.iterator().next());
	      if (field != null) {
	        this.requiredFieldCheckBox.setEnabled(true);
	        if ((this.requiredFieldIds != null) && (this.requiredFieldIds.contains(this.componentMetaDataHolder.getFieldNameByComponentId((String)selectedComponents.iterator().next()))))
	          this.requiredFieldCheckBox.setSelected(true);
	        else {
	          this.requiredFieldCheckBox.setSelected(false);
	        }
	      }
	      else {
	        this.requiredFieldCheckBox.setSelected(false);
	        this.requiredFieldCheckBox.setEnabled(false);
	      }
	    }
	    else {
	      this.requiredFieldCheckBox.setSelected(false);
	      this.requiredFieldCheckBox.setEnabled(false);
	    }
	    // Called last so the field list is cleared after the checkbox has been synced.
	    finalizeBoardClick();
	}
		
	@Override
	protected void onCarriedComponentPlacedImpl(String[] componentIds)
	{
		// The field list selection is cleared before the superclass finishes placing the carried
		// components.
		this.fieldList.clearSelection();
		super.onCarriedComponentPlacedImpl(componentIds);
	}

	@Override
	public void executeAction(IBoardAction action)
	{
	    // Actions without a metadata map, such as plain property changes, are ignored; the map
	    // keys built in this class are field names, and after an add or remove the field list is
	    // refreshed so that fields placed on the board are filtered out.
	    if (action != null) {
	      Map associatedMetadataMap = action.getMetaDataProperties();
	      if ((associatedMetadataMap != null) && (associatedMetadataMap.size() > 0)) {
	        Set componentIds = associatedMetadataMap.keySet();
	        if (action.getActionType() == IBoardAction.ActionType.ComponentsAdded) {
	          for (String componentId : (Set<String>)componentIds) {
	            this.componentMetaDataHolder.registerComponentMetaData(componentId, (IEditorComponentMetaData)associatedMetadataMap.get(componentId));
	          }
	          updateFilteredOutFields();
	        } else if (action.getActionType() == IBoardAction.ActionType.ComponentsRemoved) {
	          for (String componentId : (Set<String>)componentIds) {
	            this.componentMetaDataHolder.removeField(componentId);
	          }
	          updateFilteredOutFields();
	        }
	      }
	    }
	}

	@Override
	public void addSelectedFieldChangeListener(IFieldMetaDataProvider.ISelectedFieldChangeListener listener)
	{
		this.selectedFieldChangeListeners.add(listener);
	}

	@Override
	public void removeSelectedFieldChangeListener(IFieldMetaDataProvider.ISelectedFieldChangeListener listener)
	{
		this.selectedFieldChangeListeners.remove(listener);
	}

	@Override
	public void uninitialize()
	{
		this.selectedFieldChangeListeners.clear();
	}

	@Override
	public Set<ComponentInfo> getSelectedComponentsInfos()
	{
		// Resolves each selected id through the board model into its ComponentInfo.
		Set res = new HashSet();
		for (String componentId : getBoardModel().getSelectedComponents())
			res.add(getBoardModel().getComponent(componentId));
		return res;
	}

	@Override
	public IFieldMetaData getSelectedFieldMetaData()
	{
		return this.selectedFieldMetaData;
	}

	IFieldPresentationType getPresentationType()
	{
		return this.presentationTypeSelector.getPresentationType();
	}

	@Override
	void removeSelectedComponents()
	{
	    // The pair holds the component map first and the property map second, as the remove action
	    // below uses them; null means there is nothing to remove.
	    Pair metaDataPoint = getSelectedComponentsData();

	    if (metaDataPoint == null)
	      return;

	    Map<String, IEditorComponentMetaData> metaDataMap = new OrderedMap();
	    Set selectedComponentIDs = ((Map)metaDataPoint.getFirst()).keySet();
	    // Fields being removed are also taken out of the required set.
	    for (String str : (Set<String>)selectedComponentIDs) {
	      String fieldID = this.componentMetaDataHolder.getFieldNameByComponentId(str);
	      if (this.requiredFieldIds.contains(fieldID)) {
	        this.requiredFieldIds.remove(fieldID);
	      }
	    }
	    // Collects metadata for every field touched, including fields nested in selected
	    // containers, so the remove action carries what is needed to register them again.
	    gatherMetaDataMapRecursively(selectedComponentIDs, metaDataMap);

	    BoardAction action = new BoardAction(IBoardAction.ActionType.ComponentsRemoved, 
	      (Map)metaDataPoint.getFirst(), 
	      (Map)metaDataPoint.getSecond(), 
	      getContainerComponentId(), metaDataMap);

	    IBoardAction offsetAction = action.createOppositeAction(null);

	    this.historyKeeper_.doAction(action, offsetAction);
	}

	@Override
	protected Set<String> getSelectedComponentIds()
	{
		// Widens the selection to every component of any field it touches; picking only the label
		// of a field whose group also has an editor returns both ids, so a field is handled as a
		// whole.
		Set result = super.getSelectedComponentIds();
		Set addedInnerIds = new HashSet();
		for (String id : (Set<String>)result) {
			addedInnerIds.add(id);
			String fieldId = this.componentMetaDataHolder.getFieldNameByComponentId(id);
			if (fieldId != null)
			{
				IEditorComponentMetaData fieldMetaData = this.componentMetaDataHolder.getComponentMetaData(fieldId);
				if (fieldMetaData != null)
					addedInnerIds.addAll(fieldMetaData.getAllComponentIds());
			}
		}
		return addedInnerIds;
	}

	void gatherMetaDataMapRecursively(Set<String> componentIds, Map<String, IEditorComponentMetaData> metaDataMap)
	{
		// Adds each field's metadata under its field name, replacing repeats; a component with no
		// field that has a "Container Model" property is searched through its child ids
		// recursively.
		if (componentIds.size() < 1) return;

	    for (String componentId : componentIds)
	    {
	      String fieldId = this.componentMetaDataHolder.getFieldNameByComponentId(componentId);
	      if (fieldId != null) {
	        metaDataMap.put(fieldId, this.componentMetaDataHolder.getComponentMetaData(fieldId));
	      }
	      else
	      {
	        ComponentInfo parent = this.board_.getBoardModel().getComponent(componentId);
	        if (parent != null) {
	          IComponentModel model = (IComponentModel)parent.getPropertyValue("Container Model");
	          if (model != null)
	            gatherMetaDataMapRecursively(model.getAllComponentIds(), metaDataMap);
	        }
	      }
	    }
	}

	private void updateFilteredOutFields()
	{
		// Passes the names of all fields currently on the board to the field list.
		this.fieldList.setFilteredOutFields(this.componentMetaDataHolder.getFieldNameSet());
	}

	// Replaces the selected field's components with ones of the newly chosen presentation type, as one undoable action.
	private void replaceSelectedFieldComponents()
	{
	    // Runs only while the board is ready to select and a field is selected, and only if that
	    // field has components on the board.
	    if ((getBoard().getBoardState() == VBoard.BoardState.ReadyToSelectComponent) && 
	      (null != getSelectedFieldMetaData())) {
	      IFieldMetaData selectedFieldMetaData = getSelectedFieldMetaData();
	      String fieldMetaDataId = (String)selectedFieldMetaData.getIdentifier();
	      IEditorComponentMetaData editorMetaData = this.componentMetaDataHolder.getComponentMetaData(fieldMetaDataId);

	      if (editorMetaData != null) {
	        Set oldComponentIds = editorMetaData.getAllComponentIds();

	        // -1 marks "not set yet"; e.g. tops 5 and 3 give minTop 3, so the new group starts at
	        // the old group's top-left corner.
	        Double minTop = Double.valueOf(-1.0D);
	        Double minLeft = Double.valueOf(-1.0D);

	        for (String componentID : (Set<String>)oldComponentIds) {
	          ComponentInfo component = getBoard().getBoardModel().getComponent(componentID);
	          Double componentTop = (Double)component.getPropertyValue("Top");
	          Double componentLeft = (Double)component.getPropertyValue("Left");
	          if ((componentTop.doubleValue() < minTop.doubleValue()) || (minTop.doubleValue() == -1.0D))
	            minTop = componentTop;
	          if ((componentLeft.doubleValue() < minLeft.doubleValue()) || (minLeft.doubleValue() == -1.0D)) {
	            minLeft = componentLeft;
	          }
	        }

	        Pair metaDataPoint = getComponentsData(oldComponentIds);
	        if (metaDataPoint == null)
	          return;
	        Map metaData = new HashMap();
	        metaData.put(fieldMetaDataId, editorMetaData);
	        BoardAction removeOldComponentsAction = new BoardAction(IBoardAction.ActionType.ComponentsRemoved, (Map)metaDataPoint.getFirst(), (Map)metaDataPoint.getSecond(), getContainerComponentId(), metaData);

	        this.componentIdGenerator.setSelectedFieldName(fieldMetaDataId);
	        // The creator places new components from that corner and draws their ids from the
	        // generator, which is set to this field's name on the line before.
	        ComponentCreator componentCreator = new ComponentCreator(getBoard().getUnitSizePixels(), minLeft.doubleValue(), minTop.doubleValue(), this.componentIdGenerator);

	        IFieldPresentationType presentationType = this.presentationTypeSelector.getPresentationType();
	        IEditorComponentMetaData newEditorMetaData = presentationType.createComponentGroup(selectedFieldMetaData, getBoard().getMetaDataProcessor(), componentCreator, presentationType.getDefaultLayoutStrategy());

	        IBoardAction addNewComponentAction = CarriedField.createAddFieldAction(getContainerComponentId(), selectedFieldMetaData, componentCreator, newEditorMetaData);

	        // Works out which properties of the old components should carry over to the new ones,
	        // as a map from new component id to property values.
	        Map propsToSetMap = PresentationTypeTransferHelper.transferProperties(selectedFieldMetaData, getBoard().getMetaDataProcessor(), getBoard().getBoardModel().getComponentModel(), editorMetaData, newEditorMetaData);

	        Map newPropertiesMap = componentCreator.getPropertiesMap();
	        Map oldStylesMap = new HashMap(newPropertiesMap.size());
	        // Merges the carried-over values into each new component's properties; each new id
	        // also gets an empty map that is passed to createOppositeAction for the undo.
	        for (Iterator iter = newPropertiesMap.keySet().iterator(); iter.hasNext(); ) {
	          String id = (String)iter.next();
	          Map propsToSet = (Map)propsToSetMap.get(id);
	          if (propsToSet != null) {
	            Map newProperties = (Map)newPropertiesMap.get(id);
	            newProperties.putAll(propsToSet);
	          }
	          oldStylesMap.put(id, new HashMap());
	        }
	        BoardAction addPropertiesToNewComponentsAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged, componentCreator.getComponentMap(), newPropertiesMap, getContainerComponentId());

	        // Remove, add and property change run as one compound action, so one undo brings back
	        // the old components.
	        IBoardAction batchActionsAction = new CompoundBoardAction(Arrays.asList(new IBoardAction[] { removeOldComponentsAction, addNewComponentAction, addPropertiesToNewComponentsAction }));

	        IBoardAction undoBatchActionsAction = batchActionsAction.createOppositeAction(oldStylesMap);
	        getHistoryKeeper().doAction(batchActionsAction, undoBatchActionsAction);

	        // The new components are selected once the replacement has run.
	        for (String id : addNewComponentAction.getComponentIds())
	          getBoard().getBoardModel().addSelectedComponent(id);
	      }
	    }
	}

	private void fireSelectedFieldChanged(IFieldMetaData field)
	{
	    // Presentation type info comes from the field's registered metadata; it stays null when
	    // the field is null or has no metadata in the holder.
	    IFieldPresentationTypeInfo info = null;
	    if (field != null) {
	      IEditorComponentMetaData data = this.componentMetaDataHolder.getComponentMetaData(field.getIdentifier().toString());
	      if (data != null) {
	        info = data.getFieldPresentationTypeInfo();
	      }
	    }
	    // Each listener receives its own event object.
	    for (IFieldMetaDataProvider.ISelectedFieldChangeListener listener : this.selectedFieldChangeListeners)
	      listener.selectedFieldChanged(new IFieldMetaDataProvider.SelectedFieldChangedEvent(this, field, info));
	}

}
