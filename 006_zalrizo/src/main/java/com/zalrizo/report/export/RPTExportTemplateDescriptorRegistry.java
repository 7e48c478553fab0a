package com.zalrizo.report.export;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.export.xml.RPTXmlExportTemplateDescriptorsLoader;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashMap;

import net.sf.jasperreports.engine.JRException;

/**
 * Class <code>RPTExportTemplateDescriptorRegistry</code> implements a repository of report export templates.
 * 
 */
public class RPTExportTemplateDescriptorRegistry {

	/**
	 * Process-wide registry. It stays null until initialize() succeeds and goes back to null after
	 * uninitialize().
	 */
	private static RPTExportTemplateDescriptorRegistry instance_;

	/**
	 * Templates are loaded and compiled before the lock is taken. If a registry is already
	 * installed, that work is discarded and IllegalStateException is thrown.
	 */
	public static void initialize(String templatesResource) throws RPTExportException {
		RPTExportTemplateDescriptorRegistry newRegistry = new RPTExportTemplateDescriptorRegistry(templatesResource);
		initialize(newRegistry);
	}

	/**
	 * Only one registry may be installed at a time; call uninitialize() first to replace it.
	 */
	public static synchronized void initialize(RPTExportTemplateDescriptorRegistry instance) {
		if (isInitialized()) {
			throw new IllegalStateException("Already initialized");
		}
		instance_ = instance;
	}

	public static boolean isInitialized() {
		return getInstance() != null;
	}

	public static RPTExportTemplateDescriptorRegistry getInstance() {
		return instance_;
	}

	public static synchronized void uninitialize() {
		instance_ = null;
	}

	/**
	 * Keyed by template name, so a second descriptor with the same name replaces the first.
	 */
	private HashMap<String, IRPTExportTemplateDescriptor> templateDescriptorsMap_ = new HashMap<String, IRPTExportTemplateDescriptor>(1);
	private String templatesResource_;

	/**
	 * Initializes an instance of <code>RPTExportTemplateDescriptorRegistry</code>.
	 * 
	 * @param templatesResource
	 *            - the configuration file containing descriptions of export templates
	 * @throws RPTExportException
	 *             - export exception
	 */
	public RPTExportTemplateDescriptorRegistry(String templatesResource) throws RPTExportException {
		// All templates in the resource are loaded during construction. Any loader, resource or
		// Jasper failure is wrapped in RPTExportException, so no half-loaded registry is returned.
		super();
		this.templatesResource_ = templatesResource;
		RPTXmlExportTemplateDescriptorsLoader descriptorsLoader = new RPTXmlExportTemplateDescriptorsLoader();
		try {
			descriptorsLoader.loadTemplates(this, templatesResource_);
		} catch (RPTException e) {
			throw new RPTExportException(e);
		} catch (ResourceLoaderException e) {
			throw new RPTExportException(e);
		} catch (JRException e) {
			throw new RPTExportException(e);
		}
	}

	/**
	 * Registers an export template descriptor.
	 * 
	 * @param templateDescriptor
	 *            - the template descriptor to register
	 */
	public synchronized void registerTemplateDescriptor(IRPTExportTemplateDescriptor templateDescriptor) {
		templateDescriptorsMap_.put(templateDescriptor.getTemplateName(), templateDescriptor);
	}

	/**
	 * Unregisters an export template descriptor.
	 * 
	 * @param templateDescriptor
	 *            - the export template descriptor to unregister
	 */
	public synchronized void unregisterTemplateDescriptor(IRPTExportTemplateDescriptor templateDescriptor) {
		// Removes by name only, so it also drops a different descriptor registered under the same
		// name.
		templateDescriptorsMap_.remove(templateDescriptor.getTemplateName());
	}

	/**
	 * Returns a count of descriptors registered in this registry.
	 * 
	 * @return the count of registered descriptors
	 */
	public synchronized int getRegisteredTemplateDescriptorsCount() {
		return templateDescriptorsMap_.size();
	}

	/**
	 * Returns a flag: is the export template descriptor registered in this registry..
	 * 
	 * @param templateDescriptor
	 *            - the export template descriptor
	 * @return the registration flag
	 */
	public synchronized boolean isTemplateDescriptorRegistered(IRPTExportTemplateDescriptor templateDescriptor) {
		// True when any descriptor with the same name is registered, not necessarily this
		// instance.
		return templateDescriptorsMap_.containsKey(templateDescriptor.getTemplateName());
	}

	/**
	 * Returns a flag: is an export template descriptor with specified name registered in this registry.
	 * 
	 * @param templateName
	 *            - the export template descriptor name
	 * @return the registration flag
	 */
	public synchronized boolean isTemplateDescriptorRegistered(String templateName) {
		return templateDescriptorsMap_.containsKey(templateName);
	}

	/**
	 * Returns a registered export template descriptor with specified name.
	 * 
	 * @param templateName
	 *            - the name of requested descriptor
	 * @return the template descriptor
	 */
	public synchronized IRPTExportTemplateDescriptor getTemplateDescriptor(String templateName) {
		return templateDescriptorsMap_.get(templateName);
	}

	/**
	 * Returns a list of export template descriptors names registered in this registry.
	 * 
	 * @return the array of exports template descriptors names
	 */
	public synchronized String[] getRegisteredTemplateDescriptorsList() {
		// Returns a new array of names in no particular order, or the shared empty array when
		// nothing is registered.
		if (templateDescriptorsMap_.size() > 0) {
			return UtilityFunctions.toStringArray(templateDescriptorsMap_.keySet().toArray());
		} else {
			return EmptyArrays.STRING_ARRAY;
		}
	}

	/**
	 * @return the templatesResource of the installed registry
	 */
	public static String getTemplatesResource() {
		return getInstance().templatesResource_;
	}

}
