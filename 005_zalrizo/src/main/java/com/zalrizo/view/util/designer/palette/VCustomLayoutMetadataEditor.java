/*
 * Swing designer that lays out editor forms whose components are bound to metadata fields, with a
 * field list and presentation-type selector on the west, the board in the centre, and style and
 * property editors on the east. Selecting a field not yet placed puts a carried field on the
 * active board, and a double-click drops it below the lowest component. The metaDataHolder
 * instance mapping field names to component ids is shared with every board, the board controller
 * and the drag logic. setConfig drops fields the current metadata does not recognise. getConfig
 * strips unbound fields and default-valued properties before returning. setConfig and the settings
 * methods dereference fields built in createComponents and placeComponents, so those must have run
 * first.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VMultiSplitPane;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.editorpanel.MetaDataProcessor;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class VCustomLayoutMetadataEditor extends VCustomLayoutEditor<VMetadataEditorBoard> {

  private static final String REQUIRED_FIELD_LABEL = "Required field";

  /**
   * Settings keys used by both storeSettings and restoreSettings, so the divider positions and
   * field list state round-trip under the same names.
   */
  private static final String METADATA_SETTINGS_KEY = "CustomLayoutMetaDataSettings";
  private static final String WEST_SPLIT_SETTINGS_KEY = "WestSplitCustomLayoutSettings";
  private static final String EAST_SPLIT_SETTINGS_KEY = "EastSplitCustomLayoutSettings";

  private VPresentationTypeSelector presentationTypeSelector;
  /**
   * One instance for the editor's lifetime: it is passed to each board and the board controller,
   * and it is cleared and refilled in place by setConfig, so those holders see the new bindings
   * without being rebuilt.
   */
  private EditorComponentMetaDataHolder metaDataHolder;
  private VFieldList fieldList;
  private JCheckBox requiredFieldCheckBox;

  // off screen fields of the current config, handed back by getConfig()
  private Set<String> offScreenFields;

  /**
   * Source of the recognised field ids checked in setConfig, and of the per-field default
   * properties used when stripping and looking up defaults.
   */
  private IFieldsMetaData fieldsMetaData;

  private MouseListener fieldListMouseListener;
  private IFieldMetaDataProvider.ISelectedFieldChangeListener selectedFieldChangeListener;
  private VPalette.IActiveComponentChangedListener activePaletteComponentChangeListener;
  private VMultiSplitPane westSplitPane;
  private VMultiSplitPane eastSplitPane;

  private CompoundFieldMetaDataProvider metaDataProvider;
  private MetaDataProcessor metaDataProcessor;

  public VCustomLayoutMetadataEditor(IFieldsMetaData fieldsMetaData) {
    super(new MetadataComponentIdGenerator());
    this.fieldsMetaData = fieldsMetaData;
    // Created here rather than in createComponents because createBoard hands this processor to
    // every board. As an overridable call inside a constructor, a subclass override runs before
    // that subclass's own field initialisers.
    this.metaDataProcessor = createMetaDataProcessor();
  }

  public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
    this.fieldsMetaData = fieldsMetaData;
    if(fieldList != null) {
      fieldList.setFieldsMetaData(fieldsMetaData);
    }
    // Only pushed to the root controller when it is the metadata variant; other controllers keep
    // their old metadata.
    if(getRootBoardController() instanceof MetadataBoardController) {
      ((MetadataBoardController) getRootBoardController()).setFieldsMetaData(fieldsMetaData);
    }
    // Once components exist, a metadata change discards the current layout by loading an empty
    // config.
    if(fieldList != null) {
      setConfig(null);
    }
  }

  @Override
  public void uninitialize() {
    super.uninitialize();
    removeListeners();
    uninitializePresentationTypeSelector();
  }

  @Override
  public CustomLayoutEditorConfig getConfig() {
    //return model even when root sub panel is not active
    activateSubPanel(null, null, getRootSubPanel());
    IComponentModel model = new ComponentModel(getRootBoard().getBoardModel().getComponentModel());
    // Components bound to fields are pruned from this model through the holder before defaults are
    // stripped.
    metaDataHolder.removeUnboundFields(model);

    //remove properties that hold default values
    removeNonAlteredProperties(model, model.getAllComponentIdsRecursively());
    return new CustomLayoutEditorConfig(model, new EditorComponentMetaDataHolder(metaDataHolder),
            getCurrentUnitPanelParams(), getStyleInfo(),
        ((MetadataBoardController) getRootBoardController()).getRequiredFieldIds(), offScreenFields);
  }

  @Override
  public void storeSettings() {
    super.storeSettings();
    eastSplitPane.storeDividerLocations(EAST_SPLIT_SETTINGS_KEY);
    westSplitPane.storeDividerLocations(WEST_SPLIT_SETTINGS_KEY);
    fieldList.saveSettings(METADATA_SETTINGS_KEY);
  }

  @Override
  public void restoreSettings() {
    super.restoreSettings();
    eastSplitPane.restoreDividerLocations(EAST_SPLIT_SETTINGS_KEY);
    westSplitPane.restoreDividerLocations(WEST_SPLIT_SETTINGS_KEY);
    fieldList.restoreSettings(METADATA_SETTINGS_KEY);
  }

  @Override
  public void setConfig(CustomLayoutEditorConfig config, boolean showWarnings) {
    // State is reset before the config is read, so a null config leaves an empty holder, an
    // unchecked and disabled required-field box, and no filtered-out fields.
    fieldList.resetFilteredOutFields();
    requiredFieldCheckBox.setSelected(false);
    requiredFieldCheckBox.setEnabled(false);

    metaDataHolder.clear();

    if (config != null) {
      metaDataHolder.fillWithDataFromHolder(config.getEditorComponentMetaDataHolder());
      // fields of the config that the current metadata does not know
      Set<String> fieldlist = metaDataHolder.getFieldNameSet();
      for(Object id : fieldsMetaData.getAllFieldIds()){
        fieldlist.remove(id);
      }
      // The warning depends on showWarnings, but unrecognised fields are skipped either way.
      if(!fieldlist.isEmpty() && showWarnings){
        JOptionPane.showMessageDialog(getEditorPanel(),
                "One or more fields were skipped because they were not recognized: " + fieldlist.toString(), "Warning",
                JOptionPane.WARNING_MESSAGE);
      }
      ComponentModel model = new ComponentModel(config.getComponentModel());
      CustomLayoutEditorConfig.StyleInfo styleInfo =
          (config.getStyleInfo() != null) ? new CustomLayoutEditorConfig.StyleInfo(config.getStyleInfo()) : null;
      // Rebuilt as LinkedHashSet so the pruning below keeps their order and does not remove
      // entries from the config's own sets; a null set stays null.
      Set<String> requiredFields =
          (config.getRequiredFields() != null) ? new LinkedHashSet<String>(config.getRequiredFields()) : null;
      Set<String> offScreenFields =
          (config.getOffScreenFields() != null) ? new LinkedHashSet<String>(config.getOffScreenFields()) : null;

      // For each unrecognised field, every component bound to it is removed from the model and the
      // style info, then the field is dropped from the holder and the required and off-screen
      // sets. Field x bound to c1 and c2 loses both components.
      for(String field : fieldlist){
        for(String componentId : metaDataHolder.getComponentMetaData(field).getAllComponentIds()){
          model.removeComponentRecursively(componentId);
          if (styleInfo != null) {
            styleInfo.removeComponent(componentId);
          }
        }
        metaDataHolder.removeField(field);
        if (requiredFields != null) {
          requiredFields.remove(field);
        }
        if (offScreenFields != null) {
          offScreenFields.remove(field);
        }
      }

      // The superclass receives the pruned model, holder, style info and sets, never the incoming
      // ones.
      super.setConfig(new CustomLayoutEditorConfig(model, metaDataHolder,
              config.getUnitPanelParams(), styleInfo, requiredFields, offScreenFields), showWarnings);

      // Set once: the controller keeps the set itself and empties its current set on each call.
      ((MetadataBoardController) getRootBoardController()).setRequiredFieldIds(requiredFields);
      // Fields already bound in the holder are filtered out of the field list.
      fieldList.setFilteredOutFields(metaDataHolder.getFieldNameSet());
      // Kept for getConfig, which returns this set unchanged.
      this.offScreenFields = offScreenFields;
    }
    else {
      super.setConfig(null, showWarnings);
    }

  }

  /**
   * @return the fieldsMetaData
   */
  public IFieldsMetaData getFieldsMetadata() {
    return fieldsMetaData;
  }

  @Override
  protected void createComponents() {
    // These are built before super.createComponents() because createBoard and
    // createBoardController dereference metaDataHolder, fieldList, presentationTypeSelector and
    // requiredFieldCheckBox.
    fieldList = new VFieldList(fieldsMetaData);
    fieldListMouseListener = new FieldListMouseListener();

    requiredFieldCheckBox = new JCheckBox();
    requiredFieldCheckBox.setEnabled(false);
    requiredFieldCheckBox.setText(REQUIRED_FIELD_LABEL);

    presentationTypeSelector = createPresentationTypeSelector();
    presentationTypeSelector.setBorder(BorderFactory.createTitledBorder("Presentation types"));

    metaDataHolder = new EditorComponentMetaDataHolder();

    super.createComponents();

    // These steps come after super.createComponents(), since addListeners reaches the palette and
    // initializePresentationTypeSelector walks the root sub panel.
    selectedFieldChangeListener = new SelectedFieldChangeListener();
    activePaletteComponentChangeListener = new ActivePaletteComponentChangeListener();

    addListeners();
    initializePresentationTypeSelector();
  }

  private void addListeners() {
    fieldList.getEditorComponent().addMouseListener(fieldListMouseListener);
    fieldList.addSelectedFieldChangeListener(selectedFieldChangeListener);
    getPalette().addActiveComponentChangeListener(activePaletteComponentChangeListener);
  }

  /**
   * Removes exactly the three listeners addListeners attached; uninitialize calls it.
   */
  private void removeListeners() {
    fieldList.getEditorComponent().removeMouseListener(fieldListMouseListener);
    fieldList.removeSelectedFieldChangeListener(selectedFieldChangeListener);
    getPalette().removeActiveComponentChangeListener(activePaletteComponentChangeListener);
  }

  @Override
  protected VMetadataEditorBoard createBoard(String boardName) {
    // Every board shares the editor's holder and processor, so bindings made on any sub panel are
    // visible to all.
    return new VMetadataEditorBoard(boardName, metaDataHolder, metaDataProcessor);
  }

  /**
   * @return the metaDataProcessor
   */
  protected MetaDataProcessor createMetaDataProcessor() {
    // Overridable hook, called once from the constructor.
    return new MetaDataProcessor();
  }

  protected VPresentationTypeSelector createPresentationTypeSelector() {
    return new VPresentationTypeSelector();
  }

  @Override
  protected void placeComponents() {
    // West: field list above presentation types. East: style editor above the properties panel
    // with the required-field check box.
    westSplitPane = new VMultiSplitPane(VMultiSplitPane.Orientation.Vertical);
    placeWestComponents(westSplitPane);

    getWestCenterPanel().add(westSplitPane, BorderLayout.CENTER);
    getCenterPanel().add(getBoardHolder(), BorderLayout.CENTER);

    eastSplitPane = new VMultiSplitPane(VMultiSplitPane.Orientation.Vertical);
    placeEastComponents(eastSplitPane);

    getEastCenterPanel().add(eastSplitPane, BorderLayout.CENTER);
  }

  protected void placeWestComponents(VMultiSplitPane splitPane) {
    JScrollPane scrollPane = new JScrollPane(fieldList.getEditorComponent());
    scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 2, 0, 2),
            (scrollPane.getBorder())));

    splitPane.addPage(scrollPane, 0, 0.0);
    splitPane.addPage(presentationTypeSelector, 1, 0.55);
  }

  protected void placeEastComponents(VMultiSplitPane splitPane) {
    splitPane.addPage(getStyleEditor().getEditorComponent(), 0, 0.0);
    splitPane.addPage(getPropertiesEditorPanel(), 1, 0.3);
  }


  @Override
  protected BoardController createBoardController(String boardName, VMetadataEditorBoard subPanel, VMetadataEditorBoard rootBoard,
                                                 BoardHistoryKeeper historyKeeper) {
    return new MetadataBoardController(boardName, subPanel, rootBoard, historyKeeper,
        getPropertiesEditor(), getStyleEditor(), getStyleSheetName(), getRootBoard(), presentationTypeSelector,
        metaDataHolder, fieldList, getFieldsMetadata(), getCurrentUnitPanelParams(),
        (MetadataComponentIdGenerator) getComponentIdGenerator(), requiredFieldCheckBox);
  }

  /**
   * Creates the panel holding the properties editor and the required field check box.
   * @return new JPanel instance
   */
  protected JPanel getPropertiesEditorPanel() {
    // Builds a new panel on each call.
    JPanel result = new JPanel(new BorderLayout());
    result.add(getPropertiesEditor(), BorderLayout.CENTER);
    result.add(requiredFieldCheckBox, BorderLayout.SOUTH);
    return result;
  }

  @Override
  protected SubPanel createSubPanelImpl(SubPanel parent, ComponentInfo info,
                                        BoardController boardController) {
    return new SubPanel(parent, info, boardController) {
      @Override
      protected void transferDraggingToSubPanel(final SubPanel source, final SubPanel dest, Set<String> idList) {
        // drag all components bound to the same field together
        Set<String> allIds = new HashSet<String>(idList);
        for (String id : idList) {
          String fieldName = metaDataHolder.getFieldNameByComponentId(id);
          if (fieldName != null) {
            allIds.addAll(metaDataHolder.getComponentMetaData(fieldName).getAllComponentIds());
          }
        }
        super.transferDraggingToSubPanel(source, dest, allIds);
      }
    };
  }

  @Override
  protected void subpanelTreeChanged() {
    // The provider list mirrors the sub panel tree, so it is rebuilt whenever the tree changes.
    uninitializePresentationTypeSelector();
    initializePresentationTypeSelector();
  }

  @Override
  public void doTestRun() {
    // The test editor is built from getConfig(), so it shows the stripped config. The dialog keeps
    // only a Close button, and after it closes the dialog is disposed and the editor
    // uninitialized. Any exception is logged and reported in a message box.
    Window boardParent = VUtilityFunctions.getParentWindow(getEditorPanel());
    try {
      VSplitPane splitPane = new VSplitPane(1);
      splitPane.setDividerSize(1);
      final VEditor editor = new VEditor(getConfig(), getStyleSheetName()
          , fieldList.getFieldsMetaData(), metaDataProcessor, getEditorHandler(), null);
      final JLabel label = new JLabel();
      label.setVerticalAlignment(SwingConstants.TOP);
      label.setVerticalTextPosition(SwingConstants.TOP);
      JScrollPane leftScrollPane = new JScrollPane(editor);
      leftScrollPane.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(" Layout "),
          BorderFactory.createEmptyBorder(0, 0, 0, 0)));
      splitPane.setLeftComponent(leftScrollPane);
      JScrollPane rightScrollPane = new JScrollPane(label);
      rightScrollPane.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(" Data "),
          BorderFactory.createEmptyBorder(5, 5, 5, 5)));
      splitPane.setRightComponent(rightScrollPane);
      editor.initialize();
      editor.invokeOnEditingStarted();
      editor.addFieldChangedListener(new IFieldChangedListener() {
        @Override
        public void fieldValueChanged(FieldChangedEvent event) {
          // On every field change the whole data map is re-rendered, one "key: value" entry per
          // line, as HTML in the right pane.
          Map map = editor.getData();
          label.setText(HTMLUtils.getHtmlString(UtilityFunctions.mapToString(map,"\n",null,null,": ")));
        }
      });

      VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(boardParent,
        "Test Layout",
        true,
        splitPane) {
        private static final long serialVersionUID = 1L;

        @Override
        protected void prepare() {
          super.prepare();
          cancelButton_.setText("Close");
          buttonsPanel_.removeButton(okButton_);
        }
      };
      // Blocks until the modal dialog is closed; cleanup follows.
      dialog.showModal();
      dialog.dispose();
      editor.uninitialize();
    }
    catch (Exception ex) {
      GlobalSystem.getLogFacility().error().write(ex);
      JOptionPane.showMessageDialog(boardParent,
          "Layout can not be shown. " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  @Override
  protected void resetEditorState() {
    super.resetEditorState();
    fieldList.clearSelection();
  }

  protected EditorComponentMetaDataHolder getEditorComponentMetaDataHolder(){
    return metaDataHolder;
  }

  private void initializePresentationTypeSelector() {
    // Providers are every board controller in the sub panel tree, depth first from the root, with
    // the field list last.
    List<IFieldMetaDataProvider> metaDataProviders = collectMetaDataProviders();

    metaDataProvider = new CompoundFieldMetaDataProvider(metaDataProviders);
    presentationTypeSelector.initialize(metaDataProvider);
  }

  private void uninitializePresentationTypeSelector() {
    // Skips detaching when no provider has been built yet; the list passed to detach is collected
    // afresh from the current tree.
    if (metaDataProvider != null) {
      List<IFieldMetaDataProvider> metaDataProviders = collectMetaDataProviders();
      metaDataProvider.detach(metaDataProviders);
    }
    presentationTypeSelector.uninitialize();
  }

  private List<IFieldMetaDataProvider> collectMetaDataProviders() {
    List<IFieldMetaDataProvider> metaDataProviders = new ArrayList<IFieldMetaDataProvider>();
    collectSubPanelProviders(getRootSubPanel(), metaDataProviders);
    metaDataProviders.add(fieldList);
    return metaDataProviders;
  }

  private void collectSubPanelProviders(SubPanel subPanel, List<IFieldMetaDataProvider> list) {
    // Each board controller is cast to IFieldMetaDataProvider, so a controller that does not
    // implement it raises ClassCastException here.
    list.add((IFieldMetaDataProvider) subPanel.getBoardController());
    for (Iterator iterator = subPanel.getChildren().iterator(); iterator.hasNext();) {
      SubPanel childSubPanel = (SubPanel) iterator.next();
      collectSubPanelProviders(childSubPanel, list);
    }
  }

  @Override
  protected void removeNonAlteredProperties(IComponentModel model, Collection<String> componentIds) {
    // The copy lets handled ids be removed without touching the caller's collection; whatever
    // remains goes to the superclass.
    componentIds = new HashSet<String>(componentIds); //make mutable
    for (String field : metaDataHolder.getFieldNames()) {
      IFieldMetaData metaData = fieldsMetaData.getFieldMetaDataById(field);
      // Defaults are looked up in this order: the field's metadata properties, then the
      // component's own default, then PropertyRegistry. A property equal to the first non-null
      // default found is removed.
      Map<String, Object> properties = metaDataProcessor.getPropertiesFromMetaData(metaData);
      for (String componentId : metaDataHolder.getComponentMetaData(field).getAllComponentIds()) {
        // remove is true only for ids still pending, so each requested component is processed once
        // and bound components outside the request are skipped.
        if (componentIds.remove(componentId)) {
          ComponentInfo componentInfo = (ComponentInfo) model.getComponentRecursively(componentId);
          Set<String> propertyNames = componentInfo.getAllPropertyNames();
          Set<String> propertyNamesToRemove = new HashSet<String>();
          for (String propertyName : propertyNames) {
            // REQUIRED_PROPERTIES are never stripped here.
            if (!REQUIRED_PROPERTIES.contains(propertyName)) {
              Object oldValue = componentInfo.getPropertyValue(propertyName);
              Object defaultValue = properties.get(propertyName);
              if (defaultValue == null) {
                defaultValue = componentInfo.getComponent().getDefaultPropertyValue(propertyName);
                if (defaultValue == null) {
                  defaultValue = PropertyRegistry.getDefaultPropertyValue(propertyName);
                }
              }
              if(UtilityFunctions.propertiesEqual(oldValue,defaultValue)) {
                propertyNamesToRemove.add(propertyName);
              }
              //Exclude model property for tree component
              if("Tree Model".equals(propertyName)){
                propertyNamesToRemove.add(propertyName);
              }
            }
          }
          // Removal is deferred so the property-name set is not changed while it is iterated.
          for (String propertyName : propertyNamesToRemove) {
            componentInfo.removePropertyValue(propertyName);
          }
        }
      }
    }
    super.removeNonAlteredProperties(model, componentIds);
  }

  /**
   * Resets the selected field name before the palette handles the change.
   */
  @Override
  protected void activePaletteComponentChanged() {
    ((MetadataComponentIdGenerator)this.getComponentIdGenerator()).setSelectedFieldName(null);
    super.activePaletteComponentChanged(); 
  }

  @Override
  protected Object getDefaultPropertyValueForComponent(IComponentInfo component, String property) {
    // The first field whose components include this id decides the value. A missing or null
    // metadata property falls back to the superclass default.
    Object value = null;
    for(String field : metaDataHolder.getFieldNames()){
      if(metaDataHolder.getComponentMetaData(field).getAllComponentIds().contains(component.getId())){
        IFieldMetaData metaData = fieldsMetaData.getFieldMetaDataById(field);
        value = ((Map) metaDataProcessor.getPropertiesFromMetaData(metaData)).get(property);
        break;
      }
    }
    if(value == null){
      return super.getDefaultPropertyValueForComponent(component, property);
    }
    return value;
  }  

  private class SelectedFieldChangeListener implements IFieldMetaDataProvider.ISelectedFieldChangeListener {
    @Override
    public void selectedFieldChanged(IFieldMetaDataProvider.SelectedFieldChangedEvent event) {
      // The palette is enabled only while no field is selected. Selecting an unbound field names
      // it in the id generator and puts a CarriedField into carrying mode on the active board. A
      // field already bound carries nothing, and an empty selection returns the board to selection
      // mode.
      boolean selectionEmpty = fieldList.isSelectionEmpty();
      getPalette().setEnabled(selectionEmpty);            
      if (!selectionEmpty) {
        getPalette().setSelectionMode(false);
        IFieldMetaData metaData = fieldList.getSelectedFieldMetaData();
        if(metaData != null){
          String metaDataIdentifier = (String)metaData.getIdentifier();
          if(!metaDataHolder.containsField(metaDataIdentifier)){
            ((MetadataComponentIdGenerator)getComponentIdGenerator()).setSelectedFieldName(metaData.getIdentifier().toString());
            VBoard board = getActiveSubPanel().getBoard();

            VBoard.IBoardCarriedObject carried = new CarriedField(metaData, presentationTypeSelector, getComponentIdGenerator());
            carried.initialize(board.getName());
            board.setCarryingMode(carried);
          }
        }
      }
      else {
        getActiveSubPanel().getBoard().setSelectionMode(null);
      }
    }

  }

  private class FieldListMouseListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
      // A double-click drops the carried field at x = 2 units and y = lowest component bottom (Top
      // + Height, in units) + 2 units, converted to pixels. With a 10x8 pixel unit and a lowest
      // bottom of 5.5, x = 20 and y = 44 + 16 = 60. On an empty board y = 2 units.
      if (e.getClickCount() == 2) {
        SubPanel subPanel = getActiveSubPanel();

        int x = subPanel.getBoard().getUnitSizePixels().width * 2;
        Collection<ComponentInfo> allComponents = subPanel.getBoard().getBoardModel().getAllComponents();

        double maxHeight = 0;
        for (ComponentInfo componentInfo : allComponents) {
          Double top = (Double) componentInfo.getPropertyValue("Top");
          Double height = (Double) componentInfo.getPropertyValue("Height");
          double bottom = top + height;
          if (bottom > maxHeight) {
            maxHeight = bottom;
          }
        }

        int y = (int) (subPanel.getBoard().getUnitSizePixels().height * maxHeight)
            + 2 * subPanel.getBoard().getUnitSizePixels().height;

        BoardController boardController =  subPanel.getBoardController();
        // Replays a mouse move, a placement and a click finish in that order, as a real click on
        // the board would.
        boardController.applyMouseMotion(x, y);
        boardController.placeCarriedComponent();
        boardController.finalizeBoardClick();
      }
    }
  }

  private class ActivePaletteComponentChangeListener implements VPalette.IActiveComponentChangedListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      // Choosing a palette component clears the field selection, so a carried field and a palette
      // component are not active together.
      if (getPalette().getActiveComponent() != null) {
        fieldList.clearSelection();
      }
    }
  }


}
