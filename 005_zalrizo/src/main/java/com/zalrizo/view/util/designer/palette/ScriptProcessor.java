package com.zalrizo.view.util.designer.palette;

import bsh.EvalError;
import bsh.Interpreter;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModelValue;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.designer.PropertyRegistry;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * A utility class to process scripts configured in a {@link ScriptValue} object associated with a {@link IVPaletteComponent}. A {@link ScriptValue} object can have multiple
 * script properties to be set on a {@link IVPaletteComponent}. This class also registers itself as a property change listener to re-run the scripts
 * that depend on a changed component/property.
 * <p>
 * Scripts are applied to all properties of the configured {@link ScriptValue} object (on a change only those whose script refers to the changed component and property).
 * </p>
 * 
 */
public class ScriptProcessor {
	private IDesignerEditorHandlerHelper designerEditorHandlerHelper;
	private IEditorHandlerHelper valueHandlerHelper;
	private Collection<String> componentIds;
	/**
	 * Contains the script values for each component using scripts 
	 */
	private Map<String, ScriptValue> scriptValues;
	/**
	 * Contains for each component (outer map key) and property (inner map key) the set of component ids that are referred to in the script of the property
	 * 
	 */
	private Map<String, Map<String, Set<String>>> componentIdsByProperty;
	/**
	 * Contains for each component (outer map key) and property (inner map key) the set of property names that are referred to in the script of the property
	 * 
	 */
	private Map<String, Map<String, Set<String>>> propertyNamesByProperty;
	/**
	 * Converts script results for several property value classes.
	 */
	private ScriptResultConverter resultConverter;
    private IComponentPropertyChangeListener propertyChangeListener;
    /**
	 * The bean shell interpreter to run the scripts.
	 * It is initialized only if a bean shell script needs to be evaluated.
	 */
	private Interpreter beanShellInterpreter;
	/**
	 * The groovy binding variables used for scripting.
	 * It is initialized only if a groovy script needs to be evaluated.
	 */
	private Binding groovyBinding;
	/**
	 * The groovy shell used for scripting.
	 * It is initialized only if a groovy script needs to be evaluated.
	 */
	private GroovyShell groovyShell;
	
	/**
	 * Creates a new script handler with the given full list of involved components. The list should contain all old and new components for which scripts should be run.
	 * 
	 * @param designerEditorHandlerHelper the helper to interact with the designer interface.
	 * @param componentIds the list of components for which scripts to be executed.
	 */
	public ScriptProcessor(IDesignerEditorHandlerHelper designerEditorHandlerHelper, Collection<String> componentIds) {
		this.designerEditorHandlerHelper = designerEditorHandlerHelper;
		this.componentIds = componentIds;
		initializeMaps();
		resultConverter = new ScriptResultConverter();
		registerPropertyChangeListener();
	}
	
	void runScriptsInitially() {
		applyScripts(null);
	}
	
	/**
	 * Test the script on default property values. Return an error message or <code>null</code> if everything worked fine.
	 * 
	 * @param script the script code to test
	 * @param language the language in which the script is written; "groovy", otherwise the script is run as bean shell
	 * @return an error message if something has gone wrong or <code>null</code> if everything is fine
	 */
	public String testScript(String script, String language) {
		ComponentPropertiesHandlerHelperForTests componentPropertiesHandlerHelperForTests = new ComponentPropertiesHandlerHelperForTests();
		Collection<String> names = PropertyRegistry.getInstance().getAllPropertyNames();
		for(String componentId : componentIds){
			for (String propertyValueName : names) {
				if ( !"Dictionary".equals( propertyValueName ) ) {
					componentPropertiesHandlerHelperForTests.setComponentPropertyValue(null, componentId, propertyValueName, PropertyRegistry.getDefaultPropertyValue(propertyValueName));
				}
			}
		}

		Interpreter interpreter = null;
		GroovyShell groovyShell = null;
		try{
			if( language.equals( ScriptValue.GROOVY )){
				groovyShell = createGroovyShell( createBinding( 
									new ComponentPropertiesHandlerHelperForTests.ValueHandlerAdapterForTests(), 
									new PropertiesHandlerAdapter(componentPropertiesHandlerHelperForTests ) 
								));
				evaluateGroovy( groovyShell, script );
			}
			else{
				interpreter = createInterpreter( 
							new ComponentPropertiesHandlerHelperForTests.ValueHandlerAdapterForTests(), 
							new PropertiesHandlerAdapter(componentPropertiesHandlerHelperForTests) 
						);
				evaluateBeanShell( interpreter, script );
			}
		}
		catch( Exception e ){
			return e.getMessage();
		}
		finally{
			clearShellCache( groovyShell );
			resetInterpreter( interpreter );
		}
		return null;
	}
	
	/**
	 * Sets the valueHandler which is used to get the actual field data value, that could be used in scripts
	 * @param valueHandlerHelper
	 */
	public void setValueHandlerHelper( IEditorHandlerHelper valueHandlerHelper ){
		this.valueHandlerHelper = valueHandlerHelper;
	}
	
	private void applyScripts( ComponentPropertyChangeEvent event ){
		for( String componentId : scriptValues.keySet() ){
			ScriptValue scriptValue = scriptValues.get( componentId );
			for( String property : ComponentFactory.getPropertyNamesInApplyingOrder(scriptValue.getAllProperties()) ){
				Set<String> componentIds = componentIdsByProperty.get( componentId ).get( property );
				Set<String> propertyNames = propertyNamesByProperty.get( componentId ).get( property );
				//If event != null scripts should be evaluated only for properties that depends only on the property for which the event was created
				if( event == null || 
						( componentIds.contains( event.getComponentId() ) && propertyNames.contains( event.getPropertyName() ))){
					try{
						Map.Entry<String, String> scriptEntry = scriptValue.getScript( property );
						Object scriptReturn = null;
						if( scriptEntry.getValue().equals( ScriptValue.GROOVY )){
							//if not already, initialize the bindings and the groovyShell
						    if( groovyBinding == null || groovyShell == null){
								initGroovy();
							}
							scriptReturn = evaluateGroovy( groovyShell, scriptEntry.getKey() );
						}
						//it must be a beanShell script
						else{
							//if not already, initialize the interpreter
							if( beanShellInterpreter == null ){
								initBeanShell();
							}
							scriptReturn = evaluateBeanShell( beanShellInterpreter, scriptEntry.getKey() );
						}

						if( scriptReturn != null ){
							Object value = convertScriptResult(scriptReturn, PropertyRegistry.getDefaultPropertyValue(property));
							if (value == null && PropertyRegistry.getInstance().getComponentProperty(property).getValueClass().isAssignableFrom(scriptReturn.getClass())) {
								value = scriptReturn;
							}
						    if (value != null) {
						        designerEditorHandlerHelper.setComponentPropertyValue(null, componentId, property, value);
						    }
						    else {
						        GlobalSystem.getLogFacility().error().write( "Could not convert script result to apply '" + property + "' property value for component '" + componentId + 
                                        "'. Script result is " + scriptReturn + "; of type " + scriptReturn.getClass().getName() ); 
						    }
						}
					}
					catch( Exception e ){
						GlobalSystem.getLogFacility().error().write( "Could not execute script to apply '" + property + "' property value for component '" + componentId + "'." );
						GlobalSystem.getLogFacility().error().write( e );
						//shutdown the current scripting environment to reinitialize/reset it.
						uninitialize();
					}
				}
			}
		}
	}

	/**
	 * Reset all resources for scripting.
	 */
	public void uninitialize(){
		if( groovyShell != null ){
			clearShellCache( groovyShell );
		}
		resetInterpreter( beanShellInterpreter );
		beanShellInterpreter = null;
	}
	
	private void initializeMaps(){
		scriptValues = new HashMap<String, ScriptValue>();
		componentIdsByProperty = new HashMap<String, Map<String,Set<String>>>();
		propertyNamesByProperty = new HashMap<String, Map<String,Set<String>>>();
		Collection<String> allPropertyNames = PropertyRegistry.getInstance().getAllPropertyNames();
		Map<String, Object> fieldEditorProperties;
		for( String componentId : componentIds ){
	    	fieldEditorProperties = designerEditorHandlerHelper != null ? designerEditorHandlerHelper.getFieldEditorProperties(null, componentId, "Script") : Collections.<String, Object>emptyMap();
			ScriptValue scriptValue = (ScriptValue) fieldEditorProperties.get(componentId);
			if( scriptValue != null ){
				scriptValues.put( componentId, scriptValue );
				Map<String, Set<String>> componentIdMap = new HashMap<String, Set<String>>();
				componentIdsByProperty.put( componentId, componentIdMap );
				Map<String, Set<String>> propertyNameMap = new HashMap<String, Set<String>>();
				propertyNamesByProperty.put( componentId, propertyNameMap );
				for( String property : scriptValue.getAllProperties() ){
					Set<String> componentIds = new HashSet<String>();
					componentIdMap.put( property, componentIds );
					Set<String> propertyNames = new HashSet<String>();
					propertyNameMap.put( property, propertyNames );
					String scriptBody = scriptValue.getScript(property).getKey();
					for( String cId : this.componentIds ){
						if( scriptBody.contains( cId )){
							componentIds.add( cId );
						}
					}
					for( String pName : allPropertyNames ){
						if( scriptBody.contains( pName )){
							propertyNames.add( pName );
						}
					}
				}
			}
		}
	}
	
	/**
	 * Initialize the bindings and the groovyShell for using groovy scripts.
	 * Sets the standard variables for the groovyShell to get the {@link IValueHandlerAdapter}.
	 * @throws Exception
	 */
	private void initGroovy() throws Exception {
		groovyBinding = createBinding( 
				new ValueHandlerAdapterImpl( valueHandlerHelper ),
				new PropertiesHandlerAdapter(designerEditorHandlerHelper) );
		groovyShell = createGroovyShell( groovyBinding );
	}
	
	/**
	 * Initialize the interpreter to use beanShell scripts.
	 * @throws EvalError
	 */
	private void initBeanShell() throws EvalError {
		beanShellInterpreter = createInterpreter( 
				new ValueHandlerAdapterImpl( valueHandlerHelper ),
				new PropertiesHandlerAdapter(designerEditorHandlerHelper) );
	}
	
	private Object evaluateGroovy( GroovyShell groovyShell, String script ) throws CompilationFailedException {
		return groovyShell.evaluate( new StringBuilder()
			.append( script ) 
			.append( " \n def getProperty(changedComponentId,changedPropertyName)" )
			.append(  "{return adapter.getProperty(changedComponentId,changedPropertyName)}" )
			.append( " \n def getTableValue(fieldName)" )
			.append( " \n {return valueAdapter.getTableValue(fieldName)} " )
			.append( " \n def getStringValue(fieldName)" )
			.append( " \n {return valueAdapter.getStringValue(fieldName)} " )
			.append( " \n def getDoubleValue(fieldName)" )
			.append( " \n {return valueAdapter.getDoubleValue(fieldName)} " )
			.toString() );
	}
	
	private Object evaluateBeanShell( Interpreter interpreter, String script ) throws EvalError {
		String scriptString = new StringBuilder()
				.append( "getProperty(changedComponentId,changedPropertyName){" )
				.append(  "return adapter.getProperty(changedComponentId,changedPropertyName);" )
				.append( "}" )
				.append( "getTableValue(fieldName){" )
				.append( "return valueAdapter.getTableValue(fieldName);" )
				.append( "}" )
				.append( "getStringValue(fieldName){" )
				.append( "return valueAdapter.getStringValue(fieldName);" )
				.append( "}" )
				.append( "getDoubleValue(fieldName){" )
				.append( "return valueAdapter.getDoubleValue(fieldName);" )
				.append( "}" )
				.append( script )
				.toString();
		return interpreter.eval( scriptString );
	}
	
	/**
	 * Creates the groovyShell using the provided binding, load some classes to be accessible for the groovyShell
	 * @param binding {@link Binding}
	 * @return {@link GroovyShell}
	 * @throws ClassNotFoundException if any class which is tried to load, is not found
	 */
	private GroovyShell createGroovyShell( Binding binding ) throws ClassNotFoundException {
		GroovyShell groovyShell = new GroovyShell( binding );
		groovyShell.getClassLoader().loadClass( "com.zalrizo.util.tabledata.ITableDataModel" );
		groovyShell.getClassLoader().loadClass( "com.zalrizo.view.util.designer.palette.IValueHandlerAdapter" );
		return groovyShell;
	}
	
	/**
	 * Creates the binding instance for the groovyShell which holds the variables for the scripts.
	 * @param valueHandlerAdapter {@link IValueHandlerAdapter} object for getting the value of fields
	 * @param propertiesHandlerAdapter {@link PropertiesHandlerAdapter} object for getting component properties
	 * @throws EvalError
	 */
	private Binding createBinding( IValueHandlerAdapter valueHandlerAdapter, PropertiesHandlerAdapter propertiesHandlerAdapter ) throws EvalError {
		Binding binding = new Binding();
		binding.setVariable( "valueAdapter", valueHandlerAdapter );
		binding.setVariable( "adapter", propertiesHandlerAdapter );
		return binding;
	}
	
	/**
	 * To purge any cached code for the given shell. 
	 * @param groovyShell
	 */
	private void clearShellCache( GroovyShell groovyShell ){
		if( groovyShell != null ){
			groovyShell.getClassLoader().clearCache();
		}
	}
	
	/**
	 * Creates the interpreter instance.
	 * Import different classes into the interpreter, to be able to access them from the script.
	 * Sets the scripts variables, which are table value provider and the properties handler.
	 * @param tableValueHandler {@link IValueHandlerAdapter} The tableValueHandler to be set in the interpreter.
	 * @param propertiesHandler {@link PropertiesHandlerAdapter} The properties handler to be set in the interpreterr.
	 * @return {@link Interpreter}
	 * @throws EvalError
	 */
	private Interpreter createInterpreter( IValueHandlerAdapter tableValueHandler, PropertiesHandlerAdapter propertiesHandler ) throws EvalError {
		Interpreter interpreter = new Interpreter();
		interpreter.getNameSpace().importClass( "com.zalrizo.util.tabledata.ITableDataModel" );
		interpreter.getNameSpace().importClass( "com.zalrizo.view.util.designer.palette.ScriptProcessor.IValueHandlerAdapter" );
		interpreter.set("valueAdapter", tableValueHandler );
		interpreter.set("adapter", propertiesHandler );
		return interpreter;
	}
	
	private void resetInterpreter( Interpreter interpreter ){
		if( interpreter != null ){
			interpreter.getNameSpace().clear();
			interpreter.getClassManager().reset();
		}
	}
	
	private void registerPropertyChangeListener() {
		if( designerEditorHandlerHelper != null ){
			this.propertyChangeListener = new IComponentPropertyChangeListener() {
	            
	            public void propertyWillChange(ComponentPropertyChangeEvent e) {
	            }
	            
				public void propertyChange(ComponentPropertyChangeEvent e) {
					applyScripts( e );
				}
	        };
	        designerEditorHandlerHelper.addPropertyChangeEventListener(propertyChangeListener);
		}
	}
	
	/**
	 * Converts the given value to the class of the property, by using a registered scriptResultConverter for that sort of class
	 * @param value the object that has to be transformed
	 * @param clazz the default property value to whose class the value has to be converted
	 * @return the converted value or <code>null</code> if it could not be converted
	 */
	private Object convertScriptResult( Object value, Object clazz ){
		return resultConverter.getPropertyValue(value, clazz);
	}

	public static class PropertiesHandlerAdapter {
		IDesignerEditorHandlerHelper componentPropertiesHandlerHelper_;

		PropertiesHandlerAdapter( IDesignerEditorHandlerHelper componentPropertiesHandlerHelper ) {
			componentPropertiesHandlerHelper_ = componentPropertiesHandlerHelper;
		}

		public Object getProperty(String componentId, String propertyName) {
			Map<String, Object> map = componentPropertiesHandlerHelper_.getFieldEditorProperties( null, componentId, propertyName );
			return map.get(componentId);
		}
	}
	
	protected static class ValueHandlerAdapterImpl implements IValueHandlerAdapter {
		private IEditorHandlerHelper editorHelper;

		ValueHandlerAdapterImpl( IEditorHandlerHelper valueHandlerHelper ){
			editorHelper = valueHandlerHelper;
		}

		public ITableDataModel getTableValue(String fieldName) {
			if( editorHelper.getValue( fieldName ) != null ){
				return TableDataModelValue.valueOf( editorHelper.getValue( fieldName ) ).tableModelValue();
			}
			return null;
		}
		public String getStringValue(String fieldName) {
			if( editorHelper.getValue( fieldName ) != null ){
				return editorHelper.getValue( fieldName ).toString();
			}
			return null;
		}
		public Double getDoubleValue(String fieldName) {
			if( editorHelper.getValue( fieldName ) != null && 
					editorHelper.getValue( fieldName ) instanceof Double) {
				return ((Double) editorHelper.getValue( fieldName )).doubleValue();
			}
			return null;
		}
	}
}
