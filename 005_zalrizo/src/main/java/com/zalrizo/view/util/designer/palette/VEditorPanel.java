/*
 * Builds a Swing panel that shows designer-configured palette components on a unit grid, keeps
 * only those whose field is allowed, and binds field editors, property changes, scripts, buttons
 * and mouse events to them. The constructor filters the component model, settles the unit
 * parameters, merges style, metadata and font properties into each component info, builds the AWT
 * components and then creates one editor per field that has metadata. initialize() must run after
 * construction and before the property, data and focus methods, because it creates the two handler
 * helpers those methods use; uninitialize() needs initialize() to have run. The component model,
 * the AWT component model and the field-to-editor map are the same instances handed to the
 * helpers, so changes through any of them are visible to all.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.FieldChangedEventWithFieldName;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.metadata.VFieldListEditor;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.FontStyle;
import com.zalrizo.view.util.designer.FontUtil;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.PropertyImplementorRegistry;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.editorpanel.AWTComponentModel;
import com.zalrizo.view.util.designer.editorpanel.EditorComponentFactory;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentFactory;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;
import com.zalrizo.view.util.designer.editorpanel.LayoutPanelHandlerHelper;
import com.zalrizo.view.util.designer.editorpanel.MetaDataProcessor;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;
import com.zalrizo.view.util.designer.layout.VerticalFrameUnitLayout;
import com.zalrizo.view.util.designer.specificprops.BootstrapScriptPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.FontNamePropertyMetaData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/** Visual component used to present core of UI. */
public class VEditorPanel extends JPanel implements IDesignerEditorHandlerHelper, IDesignerEditorHandlerHelperProvider {

	// Constants
	private static final long serialVersionUID = 1L;

	// Model Attributes

	private IComponentModel componentModel;
	/**
	 * Grid size in units, unit size in pixels and font for VerticalFrameUnitLayout. The
	 * constructor always leaves it non-null, falling back to a 1x1 grid.
	 */
	private UnitPanelParams unitPanelParams;
	/**
	 * Maps component ids to editor metadata and field names. It is null when no config is given.
	 */
	private EditorComponentMetaDataHolder metaDataHolder;

	/**
	 * Names of fields that may be shown; null means no filter, so shouldAddField accepts every
	 * field.
	 */
	private Set<String> fieldsAllowedForDisplay;



	/** View layer containing AWT components associated with ids. */
	private AWTComponentModel awtComponentModel;

	/**
	 * Stylesheet that applyComponentMetaProperties pairs with each component's style names to look
	 * up style property values.
	 */
	private String styleSheetName;
	/**
	 * Style names per component id, taken from the config. Styles are skipped when it is null.
	 */
	private CustomLayoutEditorConfig.StyleInfo privateStyleInfo;

	/**
	 * Editors keyed by the metadata holder's entry keys, which the rest of the class looks up as
	 * field names. The same map instance goes to both helpers, so its entries are shared with
	 * them.
	 */
	private HashMap<String, IEditorComponent<?>> fieldIdEditorComponentMap;

	/**
	 * Fields with no on-screen component. Their values are still read by getData and listed in the
	 * "More Fields" dialog. Empty set when the config supplies none.
	 */
	private Collection<String> offScreenFields;

	private IFieldsMetaData fieldsMetaData;
	/**
	 * Created in initialize(); getData, setData, scripts and buttons all go through it, so they
	 * need initialize() first.
	 */
	private IEditorHandlerHelper editorHandlerHelper;
	/**
	 * Created in initialize(); the property methods delegate to it and would fail before then.
	 */
	private ComponentPropertiesHandlerHelper componentPropertiesHandlerHelper;

	/**
	 * Listeners to notify about field value changes.
	 */
	private List<IFieldChangedListener> fieldChangeListeners = new ArrayList<IFieldChangedListener>();

	/**
	 * Font from the unit parameters. It is applied to the panel only when unit size is not tied to
	 * font size.
	 */
	private Font defaultFont;

	/**
	 * One provider reused for every component; applyComponentMetaProperties resets its style names
	 * before each lookup.
	 */
	private PropertiesProvider propertiesProvider;

	/**
	 * Attached to each top-level model component so that child mouse events reach listeners added
	 * to this panel.
	 */
	private ComponentCompoundMouseListener mouseListener;

	/**
	 * Created with the instance so that both initialize() and uninitialize() can reach the same
	 * listener.
	 */
	private final EditorPanelButtonListener buttonListener = new EditorPanelButtonListener();

	/**
	 * Created in initialize(); uninitialize() calls it directly, so it must follow initialize().
	 */
	private ScriptProcessor scriptProcessor;

	private MetaDataProcessor metaDataProcessor;

	/**
	 * Defaults to EditorComponentFactory when the constructor is given none.
	 */
	private IEditorComponentFactory editorComponentFactory;

	// Constructors
	/**
	 * Creates the panel from the given layout configuration, showing only the given fields (all fields if null).
	 * 
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public VEditorPanel(CustomLayoutEditorConfig config, String styleSheetName, IFieldsMetaData fieldsMetaData, MetaDataProcessor metaDataProcessor, String[] fieldsToDisplay) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException, InstantiationException {

		// Passes null unit parameters and factory, so the default factory is used and the unit
		// size is worked out by the main constructor.
		this(config, styleSheetName, fieldsMetaData, metaDataProcessor, fieldsToDisplay, null, null);

	}

	/**
	 * Steps run in a fixed order: filter components, settle unit parameters and font, set the
	 * layout, merge properties, build AWT components, initialize them, then create editors. The
	 * mouse listener and the hot key are set up at the end because they need the finished AWT
	 * model.
	 */
	public VEditorPanel(CustomLayoutEditorConfig config, String styleSheetName, IFieldsMetaData fieldsMetaData, MetaDataProcessor metaDataProcessor, String[] fieldsToDisplay, UnitPanelParams unitPanelParms, IEditorComponentFactory compFactory)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {

		this.metaDataProcessor = metaDataProcessor;

		if (compFactory == null) {
			compFactory = new EditorComponentFactory();
		}
		this.editorComponentFactory = compFactory;

		if (config != null) {

			this.metaDataHolder = config.getEditorComponentMetaDataHolder();
			// A null array means no filter; duplicate names collapse in the set.
			if (fieldsToDisplay != null) {
				fieldsAllowedForDisplay = new HashSet<String>();
				Collections.addAll(fieldsAllowedForDisplay, fieldsToDisplay);
			} else {
				fieldsAllowedForDisplay = null;
			}

			this.componentModel = config.getComponentModel();

			Map<String, IComponentInfo> allowedComponents = new HashMap<>();

			// Keeps a component if it has no field or its field is allowed. Example: with
			// fieldsToDisplay {"A"} and components c1 to A, c2 to B and c3 with no field, c1 and
			// c3 are kept and c2 is dropped.
			for (String componentId : this.componentModel.getAllComponentIds()) {

				String fieldName = metaDataHolder != null ? metaDataHolder.getFieldNameByComponentId(componentId) : null;

				if (shouldAddField(fieldName) && shouldAddField(fieldName)) {
					IComponentInfo componentInfo = this.componentModel.getComponent(componentId);
					allowedComponents.put(componentId, componentInfo);
				}
			}

			// Replaces the config's model with the filtered copy, so every later loop sees only
			// the allowed components.
			this.componentModel = new ComponentModel(allowedComponents);

			this.unitPanelParams = config.getUnitPanelParams();
			this.privateStyleInfo = config.getStyleInfo();
			this.styleSheetName = styleSheetName;

			defaultFont = unitPanelParams != null ? unitPanelParams.getDefaultFont() : null;
			// When unit size follows font size, parameters passed to the constructor take
			// precedence over the config. Without them, the unit size is computed from the panel's
			// current font.
			if (FontUtil.shouldTieUnitSizeToFontSize()) {
				if (unitPanelParms == null) {
					Font font = getFont();
					Dimension unitSizeInPixels = FontUtil.calculateUnitSizeInPixels(this);

					GlobalSystem.getLogFacility().info().write("Layout panel resolved unit size to " + unitSizeInPixels + (unitPanelParams != null ? "; original unit size is " + unitPanelParams.getUnitSizeInPixels() : ""));

					// Keeps the config's grid size with the new pixel size. For example, a 40x30
					// config stays 40x30, and with no config parameters the grid becomes 10x10.
					this.unitPanelParams = new UnitPanelParams(unitPanelParams != null ? unitPanelParams.getwUnits() : 10, unitPanelParams != null ? unitPanelParams.gethUnits() : 10, unitSizeInPixels, font);
				} else {
					this.unitPanelParams = unitPanelParms;
				}
			} else if (defaultFont != null) {
				setFont(defaultFont);
			}

		} else {

			this.componentModel = new ComponentModel();

		}

		// Reached when there is no config, or when the config gives no parameters and font tying
		// is off. It yields a 1x1 grid sized from the current font.
		if (unitPanelParams == null) {
			Dimension unitSizeInPixels = FontUtil.calculateUnitSizeInPixels(this);
			unitPanelParams = new UnitPanelParams(1, 1, unitSizeInPixels, getFont());
		}

		this.fieldsMetaData = fieldsMetaData;

		// Set the layout for the unit panel
		//
		setLayout(new VerticalFrameUnitLayout(unitPanelParams));

		// Must exist before applyComponentMetaProperties runs below, because that method sets
		// style names on it.
		propertiesProvider = new PropertiesProvider();
		// Create instances.
		//

		this.awtComponentModel = new AWTComponentModel();
		// Created outside the config branch so that the map is non-null even for a panel built
		// with no config.
		this.fieldIdEditorComponentMap = new HashMap<String, IEditorComponent<?>>();

		// Populate components and fieldIdEditorComponentMap.
		//
		if (config != null) {
			// Container parameters for ComponentFactory: the filtered model and the grid size,
			// passed as doubles.
			Map<String, Object> params = new HashMap<String, Object>();

			Map<String, Component> componentsMap = new HashMap<String, Component>();
			params.put("Container Model", componentModel);
			params.put("Width", (double) unitPanelParams.getwUnits());
			params.put("Height", (double) unitPanelParams.gethUnits());
			// Runs before configureContainer so that the model handed over in params already
			// carries the merged style, metadata and font values.
			applyComponentMetaProperties();
			ComponentFactory.configureContainer(this, params, unitPanelParams.getUnitSizeInPixels(), componentsMap, true);
			// Only non-null components whose field is allowed enter the AWT model, which then
			// drives listeners, scripts, buttons and initialization.
			for (String key : componentsMap.keySet()) {
				Component component = componentsMap.get(key);
				if (component != null) {
					{
						String fieldName = metaDataHolder != null ? metaDataHolder.getFieldNameByComponentId(key) : null;
						if (shouldAddField(fieldName)) {
							awtComponentModel.addComponent(key, component);
						}
					}

				}
			}

			// Initializable components are notified before the editors are created over them.
			initializeComponents();

			// Reflection failures from editor creation propagate out of the constructor.
			createFieldEditorComponents();
		}

		// The config's collection is kept as returned, not copied.
		offScreenFields = config != null && config.getOffScreenFields() != null ? config.getOffScreenFields() : Collections.<String> emptySet();
		// Makes the panel a focus traversal policy provider, so getFocusTraversalPolicy in
		// requestFocusToFields returns a policy for this panel's children.
		setFocusTraversalPolicyProvider(true);

		// Register compound listener
		//
		mouseListener = new ComponentCompoundMouseListener();
		// The compound listener needs the model ids so that each converted event can find the
		// nearest enclosing model component.
		mouseListener.setModelComponentIds(this.awtComponentModel.getAllComponentIds());
		for (Component component : this.awtComponentModel.getAllComponents()) {
			component.addMouseListener(mouseListener);
		}

		// Ctrl+Alt+Shift+O anywhere in the focused window opens the off-screen fields dialog.
		registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showOffScreenFields();
			}
		}, KeyStroke.getKeyStroke("ctrl alt shift O"), JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	/**
	 * The properties helper is created first because bindComponentSpecificProperties stores it in
	 * each listener. The editor handler helper must exist before the scripts run and before
	 * buttons are registered, since both use it.
	 */
	public void initialize() {
		// These actions must be performed after initialization of the panel.
		//

		this.componentPropertiesHandlerHelper = new ComponentPropertiesHandlerHelper();
		// Receives the panel's own model and map instances rather than copies made here.
		componentPropertiesHandlerHelper.initialize(componentModel, awtComponentModel, fieldIdEditorComponentMap);
		this.editorHandlerHelper = createEditorHandlerHelper();
		bindComponentSpecificProperties();

		// create scripts factory
		scriptProcessor = new ScriptProcessor(this, awtComponentModel.getAllComponentIds());

		scriptProcessor.setValueHandlerHelper(editorHandlerHelper);
		// Scripts run once, after their value helper has been set.
		scriptProcessor.runScriptsInitially();

		attachPopupActionsToButtons();
	}

	public void uninitialize() {
		// Scripts stop before the buttons are unregistered and the components are told to
		// uninitialize.
		scriptProcessor.uninitialize();

		// Unregisters each component whose palette component is named "Button", casting its AWT
		// component to AbstractButton.
		for (String id : awtComponentModel.getAllComponentIds()) {
			String componentName = getComponentInfo(id).getComponent().getName();
			if ("Button".equals(componentName)) {
				buttonListener.unregisterButton((AbstractButton) awtComponentModel.getComponent(id));
			}
		}

		uninitializeComponents();
	}

	public void addFieldChangedListener(IFieldChangedListener listener) {
		fieldChangeListeners.add(listener);
	}

	public void removeFieldChangedListener(IFieldChangedListener listener) {
		fieldChangeListeners.remove(listener);
	}

	/**
	 * Also registers the listener with the compound listener, so it receives ComponentMouseEvent
	 * from the model components as well as the panel's own events.
	 */
	@Override
	public synchronized void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		mouseListener.addListener(l);

	}

	@Override
	public synchronized void removeMouseListener(MouseListener l) {
		super.removeMouseListener(l);
		mouseListener.removeListener(l);
	}

	public Set<String> getAllComponentIds() {
		return awtComponentModel.getAllComponentIds();
	}

	public IEditorHandlerHelper getEditorHandlerHelper() {
		return editorHandlerHelper;
	}

	public IFieldsMetaData getFieldsMetaData() {
		return fieldsMetaData;
	}

	/**
	 * Returns the live map shared with the helpers, not a copy.
	 */
	public HashMap<String, IEditorComponent<?>> getFieldMap() {
		return fieldIdEditorComponentMap;
	}

	public Collection<Component> getAllEditorComponents() {
		return this.awtComponentModel.getAllComponents();
	}

	public Component getAWTComponent(String id) {
		return awtComponentModel.getComponent(id);
	}

	/**
	 * Hands the string to the button listener with no event object.
	 */
	public void performButtonAction(String test) {
		buttonListener.actionPerformedImpl(test, null);
	}

	@Override
	public void addPropertyChangeEventListener(IComponentPropertyChangeListener listener) {
		componentPropertiesHandlerHelper.addPropertyChangeEventListener(listener);
	}

	@Override
	public void removePropertyChangeEventListener(IComponentPropertyChangeListener listener) {
		componentPropertiesHandlerHelper.removePropertyChangeEventListener(listener);
	}

	/**
	 * The modifiability check runs before anything is changed; the helper returns the collection
	 * that comes back from the change.
	 */
	@Override
	public Collection<String> setComponentPropertyString(String fieldName, String componentId, String propertyName, @Nonnull String propertyValueString) {
		// Checks if property could be modified.
		//
		PropertyRegistry.getInstance().checkCanModifyProperty(propertyName);

		// Perform changes
		//
		return componentPropertiesHandlerHelper.setComponentPropertyString(fieldName, componentId, propertyName, propertyValueString);
	}

	@Override
	public Collection<String> setComponentPropertyValue(String fieldName, String componentId, String propertyName, @Nullable Object propertyValue) {
		// Checks if property could be modified.
		//
		PropertyRegistry.getInstance().checkCanModifyProperty(propertyName);

		// Perform changes
		//
		return componentPropertiesHandlerHelper.setComponentPropertyValue(fieldName, componentId, propertyName, propertyValue);
	}

	@Override
	public Map<String, Object> getFieldEditorProperties(String fieldName, String componentId, String propertyName) {
		return componentPropertiesHandlerHelper.getFieldEditorProperties(fieldName, componentId, propertyName);
	}

	/**
	 * Gathers the AWT components of every known field, then walks the focus cycle from its first
	 * component and focuses the first one in that set. Example: with targets {c2, c5} and an order
	 * of c1, c2, c3, the walk stops at c2. Unknown field names are ignored.
	 */
	@Override
	public void requestFocusToFields(String... fieldNames) {
		Set<String> candidates = new HashSet<String>();

		for (String fieldName : fieldNames) {
			IEditorComponent<?> editorComponent = fieldIdEditorComponentMap.get(fieldName);
			if (editorComponent == null) {
				continue;
			}

			candidates.addAll(editorComponent.getAllComponentIds());
		}

		// No known field means focus is left unchanged.
		if (candidates.size() == 0) {
			return;
		}

		Set<Component> components = new HashSet<Component>();
		for (String candidateId : candidates) {
			components.add(awtComponentModel.getComponent(candidateId));
		}

		FocusTraversalPolicy traversalPolicy = getFocusTraversalPolicy();

		Component focusable = traversalPolicy.getFirstComponent(this);
		Component last = traversalPolicy.getLastComponent(this);

		// Remembers visited components, so a policy that loops without reaching the last component
		// falls back to the default component instead of spinning.
		Set<Component> checkedExceptions = new HashSet<Component>();
		while (true) {
			// The target test comes before the last-component test, so the last component can
			// still be chosen.
			if (components.contains(focusable)) {
				break;
			}

			if (focusable == last) {
				focusable = traversalPolicy.getDefaultComponent(this);
				break;
			}

			if (checkedExceptions.contains(focusable)) {
				focusable = traversalPolicy.getDefaultComponent(this);
				break;
			}

			checkedExceptions.add(focusable);

			focusable = traversalPolicy.getComponentAfter(this, focusable);
		}

		VUtilityFunctions.requestFocusToComponent(focusable, true, true);

	}

	@Override
	public Collection<IComponentInfo> getComponentInfos(String fieldName) {
		// Returns an empty list for a null name or a field with no editor.
		if (fieldName == null || fieldIdEditorComponentMap == null || !fieldIdEditorComponentMap.containsKey(fieldName)) {
			return Collections.emptyList();
		}

		IEditorComponent<?> editorComponent = fieldIdEditorComponentMap.get(fieldName);

		Set<String> ids = editorComponent.getAllComponentIds();

		List<IComponentInfo> infos = new ArrayList<IComponentInfo>(ids.size());
		for (String id : ids) {
			// Ids the model cannot resolve are left out of the list.
			IComponentInfo componentInfo = componentModel.getComponentRecursively(id);
			if (componentInfo != null) {
				infos.add(componentInfo);
			}
		}

		return infos;
	}

	@Override
	public VCustomizablePanel.ICustomPanelContent getCustomPanelContent(String fieldName, String contentName) {
		return componentPropertiesHandlerHelper.getCustomPanelContent(fieldName, contentName);
	}

	@Override
	public Collection<Component> getAWTComponents(String fieldName, String propertyName) {
		return componentPropertiesHandlerHelper.getAWTComponents(fieldName, propertyName);
	}

	@Override
	public IEditorComponent<?> getEditorComponent(String id) {
		return componentPropertiesHandlerHelper.getEditorComponent(id);
	}

	/** Returns component info of component specified by id. */
	public final IComponentInfo getComponentInfo(String componentId) {
		return componentModel.getComponentRecursively(componentId);
	}

	/** Returns field editor meta data of component specified by id. */
	public final IEditorComponentMetaData getComponentMetaData(String componentId) {
		return metaDataHolder.getComponentMetaData(componentId);
	}

	@Override
	public IDesignerEditorHandlerHelper getDesignerEditorHandlerHelper() {
		return this;
	}

	/**
	 * A component bound to no field always passes, and a null filter lets every field pass.
	 */
	public final boolean shouldAddField(Object fieldName) {

		return fieldName == null || fieldsAllowedForDisplay == null || fieldsAllowedForDisplay.contains(fieldName);

	}

	/**
	 * Collects values for every field with an editor, then for the off-screen fields; an
	 * off-screen name equal to an editor key overwrites the earlier value. Needs initialize().
	 */
	public Map<String, Object> getData() {
		Map<String, Object> data = new HashMap<String, Object>();
		for (String fieldName : getFieldMap().keySet()) {
			data.put(fieldName, getEditorHandlerHelper().getValue(fieldName));
		}

		for (String fieldName : offScreenFields) {
			data.put(fieldName, getEditorHandlerHelper().getValue(fieldName));
		}

		return data;
	}

	/**
	 * Pushes each entry through the handler helper in the map's iteration order; an empty map
	 * changes nothing.
	 */
	public void setData(Map<String, Value> fieldNameToValue) {
		if (!fieldNameToValue.isEmpty()) {
			for (String fieldName : fieldNameToValue.keySet()) {
				getEditorHandlerHelper().setValue(fieldName, fieldNameToValue.get(fieldName));
			}
		}
	}

	public boolean isFieldPresent(String fieldName) {
		return getFieldMap().containsKey(fieldName) || getOffScreenFieldNames().contains(fieldName);
	}

	/**
	 * Union of editor keys and off-screen names; the HashSet merges duplicates.
	 */
	public Collection<String> getAllUsedFields() {
		Collection<String> fieldNames = new HashSet<String>();
		fieldNames.addAll(getFieldMap().keySet());
		fieldNames.addAll(offScreenFields);
		return fieldNames;
	}

	public Collection<String> getOffScreenFieldNames() {
		return offScreenFields;
	}

	/**
	 * Entries for which the palette component extracts null settings are left out, so the result
	 * holds only components with something to save.
	 */
	public Map<String, Object> getComponentsSettings() {
		Map<String, Object> result = new HashMap<String, Object>();
		for (String id : componentModel.getAllComponentIdsRecursively()) {
			IVPaletteComponent component = componentModel.getComponentRecursively(id).getComponent();
			Map<String, Object> componentSettings = component.extractComponentSettingsFrom(getAWTComponent(id));
			if (componentSettings != null) {
				result.put(id, componentSettings);
			}
		}
		return result;
	}

	/**
	 * Every component is called, with null when settings is null or has no entry for its id, so a
	 * map from getComponentsSettings can be replayed here.
	 */
	public void setComponentsSettings(Map<String, Object> settings) {
		for (String id : componentModel.getAllComponentIdsRecursively()) {
			IVPaletteComponent component = componentModel.getComponentRecursively(id).getComponent();
			component.applyComponentSettingsTo(getAWTComponent(id), settings != null ? (Map<String, Object>) settings.get(id) : null);
		}
	}

	public final UnitPanelParams getUnitPanelParams() {
		return unitPanelParams;
	}

	/**
	 * Returns the live list, so changes to it affect who is notified.
	 */
	public final List<IFieldChangedListener> getAllFieldChangeListeners() {
		return fieldChangeListeners;
	}

	public final void addAllFieldChangeListeners(List<IFieldChangedListener> listeners) {
		fieldChangeListeners.addAll(listeners);
	}

	/**
	 * Returns null when the pointer is not over the panel; otherwise it maps the child at that
	 * point to its id and then to a field name.
	 */
	public String getFieldNameAtMousePoint() {
		Point currentlyMousePos = getMousePosition();
		if (currentlyMousePos == null) {
			return null;
		}

		Component componentAtMousePoint = getComponentAt(currentlyMousePos);
		String componentId = awtComponentModel.getComponentId(componentAtMousePoint);

		return metaDataHolder.getFieldNameByComponentId(componentId);
	}

	// protected blocks.
	//
	protected IEditorHandlerHelper createEditorHandlerHelper() {
		// Wires the helper to this panel, the shared editor map, the AWT model and the field
		// metadata. Off-screen field changes are routed back through fireFieldValueChanged.
		LayoutPanelHandlerHelper handlerHelper = createDesignerEditorHandlerHelper();
		handlerHelper.setEditorComponent(this);
		handlerHelper.setFieldIdEditorComponentMap(fieldIdEditorComponentMap);
		handlerHelper.setAllOffScreenFieldNames(offScreenFields, new StringUtilityFunctions.Consumer<FieldChangedEventWithFieldName>() {
			@Override
			public void accept(FieldChangedEventWithFieldName event) {
				fireFieldValueChanged(event);
			}
		});
		handlerHelper.setFieldsMetaData(fieldsMetaData);
		handlerHelper.setAwtComponentModel(awtComponentModel);
		return handlerHelper;
	}

	/**
	 * Hook that lets subclasses supply their own helper type; createEditorHandlerHelper configures
	 * whatever it returns.
	 */
	protected LayoutPanelHandlerHelper createDesignerEditorHandlerHelper() {
		return new LayoutPanelHandlerHelper();
	}

	// Private blocks
	//

	/**
	 * Method to apply Properties given in MetaData of component
	 * 
	 */
	private void applyComponentMetaProperties() {
		// Merges each component's properties in order. Stored values come first. Style values
		// overwrite any property the palette component declares. Metadata values then fill only
		// names without a non-null stored value. Font defaults fill names that are still absent.
		// Example: stored Color=null, style Color=red, metadata Color=blue gives blue; with stored
		// Color=green, style red wins.
		if (unitPanelParams == null) {
			return;
		}

		// Iterate through each component
		for (String componentId : componentModel.getAllComponentIdsRecursively()) {
			IComponentInfo componentInfo = componentModel.getComponentRecursively(componentId);
			IVPaletteComponent component = componentInfo.getComponent();

			OrderedMap<String, Object> propValues = new OrderedMap<String, Object>();
			// Works on a copy, so the component info changes only in the final write-back loop.
			propValues.putAll(((ComponentInfo) componentInfo).getPropValues());

			// collect property names that are already set on the component
			//
			Set<String> metaDataProperties = new HashSet<String>(propValues.size());
			for (String propName : propValues.keySet()) {
				if (propValues.get(propName) != null) {
					metaDataProperties.add(propName);
				}
			}

			// Collect styles properties
			//
			if (privateStyleInfo != null) {

				Set<String> styleNames = privateStyleInfo.getStyleNamesForComponent(componentInfo.getId());
				// The provider is repointed at this component's style names before the lookup,
				// because it holds only one set at a time.
				if (styleNames.size() > 0) {
					propertiesProvider.setStyleNames(styleSheetName, styleNames);
					Map<String, Object> componentStyleProperties = propertiesProvider.getComponentProperties(componentInfo.getId());
					for (String propertyName : componentStyleProperties.keySet()) {
						if (UtilityFunctions.indexOfInArray(propertyName, component.getPropertyNames()) >= 0) {
							propValues.put(propertyName, componentStyleProperties.get(propertyName));
						}
					}
				}
			}
			// collect properties from MetaData, excluding properties already set on the component
			//
			Map<String, Object> metaProperties = getComponentMetaProperties(componentInfo.getId());

			if (metaProperties != null) {
				for (String key : metaProperties.keySet()) {
					// Null metadata values and names the palette component does not declare are
					// skipped.
					if ((metaProperties.get(key) == null) || (UtilityFunctions.indexOfInArray(key, component.getPropertyNames()) < 0)) {
						continue;
					}

					if (!metaDataProperties.contains(key)) {
						propValues.put(key, metaProperties.get(key));
					}
				}
			}

			// Font defaults are added only when unit size follows font size.
			if (FontUtil.shouldTieUnitSizeToFontSize()) {
				applyFontDefaults(propValues);
			}

			// apply propValues to componentModel
			//
			for (String propertyName : propValues.keySet()) {
				((ComponentInfo) componentInfo).setPropertyValue(propertyName, propValues.get(propertyName));
			}
		}
	}

	/**
	 * The local defaultFont hides the field of the same name. Since the only caller runs when
	 * sizes are tied, Font Size here comes from FontUtil.getDefaultFont().
	 */
	private void applyFontDefaults(OrderedMap<String, Object> map) {
		Font defaultFont = FontUtil.getDefaultFont();

		// set default font name
		if (!map.containsKey("Font Name")) {
			// The font name is stored as a selected value built from FONT_NAMES, not as a plain
			// string.
			map.put("Font Name", SelectedValueUtil.createValue(FontNamePropertyMetaData.FONT_NAMES, defaultFont.getName()));
		}

		// set default font style
		if (!map.containsKey("Font Style")) {
			map.put("Font Style", new FontStyle(defaultFont.isBold(), defaultFont.isItalic()));
		}

		// set default font size
		if (!map.containsKey("Font Size")) {

			Integer value = !FontUtil.shouldTieUnitSizeToFontSize() && this.defaultFont != null ? this.defaultFont.getSize() : defaultFont.getSize();

			map.put("Font Size", value);
		}

	}

	/**
	 * For each AWT component, asks the registry which bound AWT properties map to
	 * component-specific properties. A listener is added for each pair so that AWT changes are
	 * written back through the properties helper. It must run after that helper is created,
	 * because each listener stores the reference.
	 */
	private void bindComponentSpecificProperties() {
		for (String componentId : awtComponentModel.getAllComponentIds()) {
			Collection<String> allPropertyNames = new HashSet<String>();
			IComponentInfo componentInfo = componentModel.getComponentRecursively(componentId);
			IVPaletteComponent component = componentInfo.getComponent();
			allPropertyNames.addAll(componentInfo.getAllPropertyNames());
			Collections.addAll(allPropertyNames, component.getPropertyNames());

			Component awtComponent = awtComponentModel.getComponent(componentId);
			Map<String, String> componentSpecificPropertyMap = PropertyImplementorRegistry.getInstance().getBoundToComponentSpecificPropertyMap(allPropertyNames, awtComponent);

			for (String boundProperty : componentSpecificPropertyMap.keySet()) {
				String componentSpecificProperty = componentSpecificPropertyMap.get(boundProperty);
				awtComponent.addPropertyChangeListener(boundProperty, new ComponentSpecificFromBoundPropertyChanger(componentId, componentSpecificProperty, componentPropertiesHandlerHelper));
			}
		}
	}

	/**
	 * Copies a bound AWT property change into the component model under its component-specific
	 * property name.
	 */
	private static class ComponentSpecificFromBoundPropertyChanger implements PropertyChangeListener {

		private final String componentId;
		private final String propertyName;
		private final ComponentPropertiesHandlerHelper propertiesHandlerHelper;

		ComponentSpecificFromBoundPropertyChanger(String componentId, String propertyName, ComponentPropertiesHandlerHelper propertiesHandlerHelper) {
			this.componentId = componentId;
			this.propertyName = propertyName;
			this.propertiesHandlerHelper = propertiesHandlerHelper;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Component source = (Component) evt.getSource();
			// Reads the current value from the source component rather than from the event's new
			// value.
			Object propertyValue = PropertyImplementorRegistry.getInstance().extractProperty(propertyName, source);
			// Writes with a null field name and false for the last argument.
			propertiesHandlerHelper.setComponentPropertyValue(null, componentId, propertyName, propertyValue, false);
		}
	}

	/**
	 * Calls onUninitialization method of all affected components.
	 */
	private void uninitializeComponents() {
		// Only components implementing IInitializable are notified.
		for (String id : awtComponentModel.getAllComponentIds()) {
			Component component = awtComponentModel.getComponent(id);
			if (component instanceof BootstrapScriptPropertyMetaData.IInitializable) {
				((BootstrapScriptPropertyMetaData.IInitializable) component).onUninitialization();
			}
		}
	}

	/**
	 * Calls onInitialization method of all affected components.
	 */
	private void initializeComponents() {
		for (String id : awtComponentModel.getAllComponentIds()) {
			Component component = awtComponentModel.getComponent(id);
			if (component instanceof BootstrapScriptPropertyMetaData.IInitializable) {
				((BootstrapScriptPropertyMetaData.IInitializable) component).onInitialization();
			}
		}
	}

	/**
	 * Creates field editor components for the fields allowed for display.
	 * 
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private void createFieldEditorComponents() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
		// Metadata entries whose field has no metadata get no editor and are skipped without
		// error. Each created editor gets a listener that tags its events with the entry key.
		if (metaDataHolder != null) {
			for (Iterator<?> iter = metaDataHolder.iterator(); iter.hasNext();) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
				String componentId = (String) entry.getKey();

				if (!shouldAddField(componentId)) {
					continue;
				}

				IEditorComponentMetaData componentMetaData = (IEditorComponentMetaData) entry.getValue();

				// Needs fieldsMetaData whenever the holder has entries.
				IFieldMetaData fieldMetaData = this.fieldsMetaData.getFieldMetaDataById(componentMetaData.getFieldName());
				if (fieldMetaData != null) {
					IEditorComponent<?> editorComponent = editorComponentFactory.createEditorComponent(componentMetaData, fieldMetaData, awtComponentModel);
					fieldIdEditorComponentMap.put(componentId, editorComponent);
					editorComponent.addFieldChangedListener(createFieldChangedListener(componentId));
				}

			}
		}
	}

	/**
	 * Scans every entry and returns the processor's properties for the first one that covers the
	 * component and whose field has metadata. Returns null when none matches, which
	 * applyComponentMetaProperties treats as nothing to add.
	 */
	private OrderedMap<String, Object> getComponentMetaProperties(String componentId) {
		if (metaDataHolder != null) {
			for (Iterator<?> iter = metaDataHolder.iterator(); iter.hasNext();) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
				IEditorComponentMetaData componentMetaData = (IEditorComponentMetaData) entry.getValue();
				Collection<String> allIds = componentMetaData.getAllComponentIds();

				if (allIds.contains(componentId)) {
					IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(componentMetaData.getFieldName());
					if (fieldMetaData != null) {
						return metaDataProcessor.getPropertiesFromMetaData(fieldMetaData);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Creates instance of <code>IFieldChangedListener</code> responsible for handling <code>FieldChangedEvent</code> instances originated with specified fieldName.
	 */
	private IFieldChangedListener createFieldChangedListener(String fieldName) {
		// Each editor gets its own listener instance bound to one name.
		return new FieldChangedListener(fieldName);
	}

	/**
	 * Occur when field changed, fires a <code>FieldChangedEventWithFieldName</code> containing information from the event and field identifier in which this event originated.
	 */
	protected void fireFieldValueChanged(FieldChangedEventWithFieldName evt) {
		// Listeners are called synchronously in registration order.
		for (IFieldChangedListener listener : fieldChangeListeners) {
			listener.fieldValueChanged(evt);
		}
	}

	private void attachPopupActionsToButtons() {
		// The handler helper is set on the button listener before any button is registered.
		buttonListener.setDefaulterHelper(editorHandlerHelper);
		for (String componentId : awtComponentModel.getAllComponentIds()) {
			IComponentInfo componentInfo = componentModel.getComponentRecursively(componentId);
			if ("Button".equals(componentInfo.getComponent().getName())) {
				String editorHandlerRules = (String) componentInfo.getPropertyValue("Editor Handler Rules");
				String actionCommandKey = (String) componentInfo.getPropertyValue("ActionCommandKey");
				// Buttons with neither rules nor an action command key are not registered.
				if (UtilityFunctions.isEmpty(editorHandlerRules) && UtilityFunctions.isEmpty(actionCommandKey)) {
					continue;
				}
				buttonListener.registerButton((AbstractButton) awtComponentModel.getComponent(componentId), componentId, editorHandlerRules, actionCommandKey);
			}
		}
	}
	
	protected void showOffScreenFields() {
	
	
		// Shows the current off-screen values read-only in a modal dialog; nothing is read back
		// from the editor after it closes.
		VFieldListEditor editor = new VFieldListEditor();
		// The metadata array follows the collection's iteration order, so index j lines up with
		// the value set at j below.
		IFieldMetaData[] metaData = new IFieldMetaData[offScreenFields.size()];
		int i = 0;
		for (String offScreenFieldId : offScreenFields) {
			metaData[i] = getFieldsMetaData().getFieldMetaDataById(offScreenFieldId);
			i++;
		}
		editor.setMetaData(metaData);
		for (int j = 0; j < metaData.length; j++) {
			// Each value is wrapped in a Value of the field's declared type before it is handed to
			// the editor.
			Value value = new Value(metaData[j].getType());
			value.setValue(getEditorHandlerHelper().getValue(metaData[j].getIdentifier()));
			editor.setValue(j, value);
		}
	
		VOKCancelContainerDialog editorDialog = new VOKCancelContainerDialog(VUtilityFunctions.getParentFrame(this), "More Fields", true, editor);
		editorDialog.setIconImage(ViewSystem.getApplicationLogoImage());
		// Only a "Close" button remains visible, because Cancel is hidden.
		editorDialog.getDefaultButton().setText("Close");
		editorDialog.getCancelButton().setVisible(false);
	
		editorDialog.showModal();
		// Disposed once showModal returns.
		editorDialog.dispose();
	}


	// Inner classes.
	//
	private class FieldChangedListener implements IFieldChangedListener {

		private String fieldName;

		public FieldChangedListener(String fieldName) {
			this.fieldName = fieldName;
		}

		@Override
		public void fieldValueChanged(FieldChangedEvent evt) {
			// Copies source, value and previous value, adding the stored name so that panel
			// listeners know which field changed.
			FieldChangedEventWithFieldName newEvt = new FieldChangedEventWithFieldName(fieldName, evt.getSource(), evt.getValue(), evt.getPreviousValue());
			fireFieldValueChanged(newEvt);
		}
	}

	/**
	 * Holds one set of style names, replaced before each lookup; getStyleNames ignores the id and
	 * returns that set, or an empty set if none was ever given.
	 */
	private static class PropertiesProvider extends AbstractPropertiesProvider {

		private String styleSheetName;
		private Set<String> styleNames;

		void setStyleNames(String styleSheetName, Set<String> styleNames) {
			this.styleSheetName = styleSheetName;
			this.styleNames = styleNames;
		}

		@Override
		protected String getStyleSheetName() {
			return styleSheetName;
		}

		@Override
		protected Set<String> getStyleNames(String componentId) {
			if (styleNames != null) {
				return styleNames;
			} else {
				return Collections.emptySet();
			}
		}

	}

	/**
	 * Provides API for listening to events from internal components and injecting id of top-level container of source component into an actual event being passed to
	 * listeners.
	 */
	public static class ComponentCompoundMouseListener extends CompoundMouseListener {

		/**
		 * Shared by reference with the panel's AWT model; it is not copied.
		 */
		private Set<String> modelComponentIds;

		/**
		 * Sets list of ids of components which represent panel as business-managed entity.
		 */
		public void setModelComponentIds(Set<String> modelComponentIds) {
			this.modelComponentIds = modelComponentIds;
		}

		@Override
		public MouseEvent convertEvent(MouseEvent originalEvent) {
			// Copies every field of the original event; the new event resolves its component id
			// when it is constructed.
			return new ComponentMouseEvent(originalEvent.getComponent(), originalEvent.getID(), originalEvent.getWhen(), originalEvent.getModifiers(), originalEvent.getX(),
					originalEvent.getY(), originalEvent.getClickCount(), originalEvent.isPopupTrigger(), originalEvent.getButton(), modelComponentIds);
		}

	}

	/**
	 * Convenience modification of <code>MouseEvent</code> class providing access ID of top-level container object to which source belongs (sub-components should declare explicit names).
	 * 
	 * Do not instantiate this class on your own but rather use <code>ComponentCompoundMouseListener</code> to manage listener and produce overridden events.
	 * 
	 * @see ComponentCompoundMouseListener
	 */
	public static class ComponentMouseEvent extends MouseEvent {

		private String componentId;

		private static final long serialVersionUID = -6721031376053675979L;

		/**
		 * The id is found eagerly, so getComponentId costs nothing later.
		 */
		public ComponentMouseEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger, int button, Set<String> componentIds) {
			super(source, id, when, modifiers, x, y, clickCount, popupTrigger, button);
			this.componentId = findComponentId(source, componentIds);

		}

		/**
		 * Walks up from the source and returns the first component whose name is a model id, or
		 * null if the top is reached. Example: an unnamed text field inside a panel named "c7"
		 * resolves to "c7".
		 */
		private static String findComponentId(Component startingComponent, Set<String> componentIds) {
			String result = null;
			if (startingComponent.getName() != null && componentIds != null && componentIds.contains(startingComponent.getName())) {
				result = startingComponent.getName();
			} else {
				if (startingComponent.getParent() != null) {
					result = findComponentId(startingComponent.getParent(), componentIds);
				}
			}
			return result;
		}

		/**
		 * May be null when no ancestor carries a model id as its name.
		 */
		public String getComponentId() {
			return componentId;
		}

	}

}
