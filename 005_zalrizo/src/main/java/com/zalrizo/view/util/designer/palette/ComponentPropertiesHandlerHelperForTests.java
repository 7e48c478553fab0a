package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponent;
import com.zalrizo.view.util.tabledataeditor.DataTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A helper class to simulate needed behavior from IDesignerEditorHandlerHelper
 * implementations during the test cases of this module.
 * 
 */
class ComponentPropertiesHandlerHelperForTests implements IDesignerEditorHandlerHelper{

	/**
	 * Instantiates this class.
	 */
	public ComponentPropertiesHandlerHelperForTests(){}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addPropertyChangeEventListener(IComponentPropertyChangeListener listener){
		//No op
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removePropertyChangeEventListener(IComponentPropertyChangeListener listener){
		//No op
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<String> setComponentPropertyString(String fieldName, String specificComponentId
			, String propertyName, @Nonnull String propertyClassName){
		// The property name still goes through the registry check, but nothing is stored and null
		// is returned.
		PropertyRegistry.getInstance().checkCanModifyProperty(propertyName);
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<String> setComponentPropertyValue(String fieldName, String specificComponentId
			, String propertyName, @Nullable Object propertyValue){
		PropertyRegistry.getInstance().checkCanModifyProperty(propertyName);
		// The key is the component ID joined directly to the property name, and fieldName is
		// ignored. So ids "a" with "bc" and "ab" with "c" share the key "abc", and the same
		// component ID in two fields shares values.
		properties.put(specificComponentId + propertyName, propertyValue);
		return new ArrayList<> ();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, Object> getFieldEditorProperties(String fieldName
			, String specificComponentId, String propertyName){
		Map map = new HashMap<>();
		// The result holds a single entry keyed by the component ID alone, with null when nothing
		// was stored. Callers read it back with that same ID.
		map.put(specificComponentId, properties.get(specificComponentId+propertyName));
		return map;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestFocusToFields(String... fieldNames){
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<IComponentInfo> getComponentInfos(String fieldName){
		return Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public VCustomizablePanel.ICustomPanelContent getCustomPanelContent(String fieldName
			, String specificComponentId){
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<Component> getAWTComponents(String fieldName, String specificComponentId){
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IEditorComponent<?> getEditorComponent(String fieldName){
		return null;
	}

	public static class ValueHandlerAdapterForTests implements IValueHandlerAdapter{

		@Override
		public ITableDataModel getTableValue(String fieldName){
			final DataTableModel dtm = new DataTableModel();
			// Each pass adds column i with an empty name and row i, giving 100 columns and 100
			// rows.
			for(int i = 0; i < 100; i++){
				dtm.addColumn(i, "");
				dtm.addRow(i);
			}
			return dtm;
		}

		@Override
		public String getStringValue(String fieldName){
			return new String();
		}

		@Override
		public Double getDoubleValue(String fieldName){
			return new Double(0);
		}
	}

	/**
	 * Written by setComponentPropertyValue and read by getFieldEditorProperties; the stored values
	 * last as long as this instance.
	 */
	private Map<String,Object> properties = new HashMap<String, Object>();
}
