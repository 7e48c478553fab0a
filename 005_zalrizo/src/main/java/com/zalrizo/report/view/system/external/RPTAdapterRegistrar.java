/*
 * Wires external adapters and their supporting systems into the report runtime from a registrar
 * config provider. initialize first registers adapter type creators with the external adapter
 * element creator, then calls the static initialize of each listed element system reflectively.
 * Only if the view system is already initialized does it also register adapter type editors and
 * initialize the listed element view systems. Reflective lookup and invocation failures are
 * printed rather than rethrown, so one bad entry does not stop the remaining ones.
 */
package com.zalrizo.report.view.system.external;

import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.external.RPTExternalAdapterCreator;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.external.edit.view.IRPTExternalAdapterTypeEditor;
import com.zalrizo.report.external.edit.view.RPTVExternalAdapterSpecEditor;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RPTAdapterRegistrar
{
	public static void initialize(IRPTAdapterRegistrarConfigProvider adapterRegistrarConfigProvider)
	{
		initializeAdapters(adapterRegistrarConfigProvider);
		initializeElementSystems(adapterRegistrarConfigProvider);
		
		// The view-side steps are skipped entirely unless the view system was initialized first.
		if (RPTViewSystem.isInitialized())
		{
			initializeAdaptersEditors(adapterRegistrarConfigProvider);
			initializeElementViewSystems(adapterRegistrarConfigProvider);
		}
	}
	
	protected static void initializeAdapters(IRPTAdapterRegistrarConfigProvider adapterRegistrarConfigProvider)
	{
		// The creator registered for RPTExternalAdapterSpec must be an RPTExternalAdapterCreator,
		// or this cast throws ClassCastException.
		RPTExternalAdapterCreator creator = 
			(RPTExternalAdapterCreator)
				RPTElementCreatorRegistry.getInstance().getElementFactory(RPTExternalAdapterSpec.class);
		
		int adapterTypeCount = adapterRegistrarConfigProvider.getAdapterTypeCount();
		for (int i = 0; i < adapterTypeCount; i++)
		{
			creator.registerAdapterTypeCreator(adapterRegistrarConfigProvider.getAdapterTypeCreatorAt(i));
		}
	}
	
	protected static void initializeAdaptersEditors(IRPTAdapterRegistrarConfigProvider adapterRegistrarConfigProvider)
	{
		RPTVExternalAdapterSpecEditor specEditor = 
			(RPTVExternalAdapterSpecEditor) 
				RPTElementSpecEditorRegistry.getInstance().getElementEditor(RPTExternalAdapterSpec.class);
		
		IRPTExternalAdapterTypeEditor adapterTypeEditor;
		int adapterTypeCount = adapterRegistrarConfigProvider.getAdapterTypeCount();
		for (int i = 0; i < adapterTypeCount; i++)
		{
			adapterTypeEditor = adapterRegistrarConfigProvider.getAdapterTypeEditorAt(i);
			
			// An entry with no editor comes back null, for example an XML Adapter entry without an
			// editor class, and is skipped; the index still advances, so editors stay paired with
			// adapter type positions.
			if (adapterTypeEditor != null)
			{
				specEditor.registerAdapterTypeEditor(adapterTypeEditor);
			}
		}
	}
	
	protected static void initializeElementSystems(IRPTAdapterRegistrarConfigProvider adapterRegistrarConfigProvider)
	{
		int elementSystemCount = adapterRegistrarConfigProvider.getElementSystemCount();
		for (int i = 0; i < elementSystemCount; i++)
		{
			initializeElementSystem(adapterRegistrarConfigProvider.getElementSystemClassAt(i), 
									adapterRegistrarConfigProvider.getElementSystemProviderAt(i));
		}
	}
	
	protected static final String ELEMENT_SYSTEM_INITIALIZE_METHOD_NAME = "initialize";
	/**
	 * getMethod matches parameter types exactly and finds only public methods, so an element
	 * system needs a public static initialize(IRPTElementSystemConfigProvider); an overload taking
	 * a subtype is not found.
	 */
	protected static final Class[] ELEMENT_SYSTEM_INITIALIZE_METHOD_PARAMETERS = 
		new Class[] { IRPTElementSystemConfigProvider.class }; 
	
	protected static void initializeElementSystem(Class systemClass, IRPTElementSystemConfigProvider configData)
	{
		invokeMethod(systemClass, 
				     ELEMENT_SYSTEM_INITIALIZE_METHOD_NAME,
				     ELEMENT_SYSTEM_INITIALIZE_METHOD_PARAMETERS,
				     new Object[] { configData }); 
	}
	
	protected static void initializeElementViewSystems(IRPTAdapterRegistrarConfigProvider adapterRegistrarConfigProvider)
	{
		int elementSystemCount = adapterRegistrarConfigProvider.getElementViewSystemCount();
		for (int i = 0; i < elementSystemCount; i++)
		{
			initializeElementViewSystem(adapterRegistrarConfigProvider.getElementViewSystemClassAt(i), 
										adapterRegistrarConfigProvider.getElementViewSystemProviderAt(i));
		}
	}
	
	protected static final String ELEMENT_VIEW_SYSTEM_INITIALIZE_METHOD_NAME = "initialize";
	/**
	 * This exact signature is why the view systems in this package each offer an
	 * initialize(IRPTElementViewSystemConfigProvider) overload that narrows the provider
	 * themselves.
	 */
	protected static final Class[] ELEMENT_VIEW_SYSTEM_INITIALIZE_METHOD_PARAMETERS = 
		new Class[] { IRPTElementViewSystemConfigProvider.class }; 
	
	protected static void initializeElementViewSystem(Class systemClass, IRPTElementViewSystemConfigProvider configData)
	{
		invokeMethod(systemClass, 
				     ELEMENT_VIEW_SYSTEM_INITIALIZE_METHOD_NAME,
				     ELEMENT_VIEW_SYSTEM_INITIALIZE_METHOD_PARAMETERS,
				     new Object[] { configData }); 
	}
	
	private static void invokeMethod(Class clazz, 
									 String methodName, 
									 Class[] parameterTypes,
									 Object[] parameterValues)
	{
		Method method;
		try
		{
			method = clazz.getMethod(methodName, parameterTypes);
			// The null receiver makes this a static call. An exception thrown inside initialize,
			// such as the Already initialized IllegalStateException, arrives wrapped in
			// InvocationTargetException and is only printed.
			method.invoke(null, parameterValues);
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}
		
	private RPTAdapterRegistrar() 
	{
	}
}
