package com.zalrizo.report.view.config;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.mditree.view.xml.RPTXmlTreeViewSpecToStringConverter;
import com.zalrizo.report.multiform.view.IRPTMultiformViewBase;
import com.zalrizo.report.multiform.view.xml.RPTXmlMultiformViewSpecConverter;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewConfigurationException;
import com.zalrizo.report.view.container.xml.RPTXmlViewContainerViewSpecToStringConverter;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTDummyTreeViewSpec;
import com.zalrizo.report.view.util.RPTDummyViewSpec;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.xml.RPTXmlBaseTableViewSpecToStringConverter;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.Pair;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;

/**
 * Registry for view spec to string converters. There should be one converter for
 * every view spec class that should support persistency.
 * <p>
 * Also there is a special kind of parameter extension - {@link IRPTViewSpecClassExtractor}
 * that knows how obtain view spec class for a specific string representation of the object.
 * Any implementation can decide how to extract that information (e.g some encoded identifier
 * in XML tags can be used?, or some keyword at the head of the string, etc...).
 * <p>
 * For convenience there are {@link #convertStringToViewSpec(String, IRPTViewSpecConversionParameters)}
 * and {@link #convertViewSpecToString(IRPTViewSpec, IRPTViewSpecConversionParameters)}
 * methods that do not require user to call to two methods in sequence.
 * Otherwise use:
 * <ul>
 * <li>
 * {@link IRPTViewSpecClassExtractor#extractViewSpecClass(java.lang.String)} - to determine
 * view spec type of the string, for this to work view spec class extractor should be
 * installed
 * </li>
 * <li>
 * {@link #convertStringToViewSpec(java.lang.Class, java.lang.String, IRPTViewSpecConversionParameters)} or
 * {@link #convertViewSpecToString(IRPTViewSpec, IRPTViewSpecConversionParameters)}
 * to convert specs.
 * </li>
 * </ul>
 *
 */
public class RPTViewSpecToStringConverterRegistry
{
	/**
	 * Initialize the only instance of converters registry with default empty implementation.
	 */
	public static void initialize()
	{
		// The default extractor always returns null, so convertStringToViewSpec(String, ...)
		// throws "unknown specification type" until a real extractor is set with
		// setViewSpecClassExtractor.
		initialize(new RPTViewSpecToStringConverterRegistry());
	}

	/**
	 * Initialize the only instance of converters registry.
	 * @param instance
	 */
	public static void initialize(RPTViewSpecToStringConverterRegistry instance)
	{
		// Initialization is allowed only once, and a second call throws even when it passes the
		// same instance.
		if (isInitialized())
		{
			throw new IllegalStateException("Already initialized");
		}
		// Passing null leaves the registry uninitialized, so initialize can then be called again.
		RPTViewSpecToStringConverterRegistry.instance = instance;
	}

	/**
	 * @return true if instance of registry is already initialized.
	 */
	public static boolean isInitialized()
	{
		return instance != null;
	}

	/**
	 * @return the only instance of converters registry that can be used for
	 * view spec / string conversion during save / load. If the instance is
	 * not initialized then exception is thrown.
	 */
	public static RPTViewSpecToStringConverterRegistry getInstance()
	{
		if (instance == null)
		{
			throw new IllegalStateException("Converters registry " +
				RPTViewSpecToStringConverterRegistry.class.getName() + " should be initialized");
		}
		return instance;
	}

	private static RPTViewSpecToStringConverterRegistry instance;

	/**
	 * Keys are view spec classes and values are converters, so each class has at most one
	 * converter.
	 */
	private HashMap converters = new HashMap(5);
	private IRPTViewSpecClassExtractor viewSpecClassExtractor;
    private boolean dummyLoadingMode = false;

    /**
     * Creates registry with an extractor that recognizes no view spec class.
     */
	public RPTViewSpecToStringConverterRegistry()
	{
		// The extractor is never null, because the setter rejects null and the constructor always
		// installs one.
		this.setViewSpecClassExtractor(
			new IRPTViewSpecClassExtractor()
			{
				@Override
				public Class extractViewSpecClass(String viewSpecString)
				{
					return null;
				}
			});
	}

    /**
     * Dummy mode only changes convertXMLToViewSpec, and only when a view resource name is given.
     */
    public final void setDummyLoadingMode(boolean enabled) {
        this.dummyLoadingMode = enabled;
    }

    public final boolean isDummyMode() {
        return this.dummyLoadingMode;
    }

	/**
	 * Register view spec converter for a specific view spec class. 
	 * @param viewSpecToStringConverter
	 */
	public void registerViewSpecConverter(IRPTViewSpecToStringConverter viewSpecToStringConverter)
	{
		// The key comes from the converter itself, and a second converter for the same class
		// replaces the first.
		converters.put(viewSpecToStringConverter.getViewSpecClass(), viewSpecToStringConverter);
	}

	/**
	 * Unregister view spec convertr class
	 * @param viewSpecClass view spec class
	 */
	public void unregisterViewSpecConverter(Class viewSpecClass)
	{
		// Removing a class that has no converter does nothing.
		converters.remove(viewSpecClass);
	}

	/**
	 * If some converters needs to get internal details about view spec
	 * (for example which spec class should use the converter in case
	 * when spec is inlined) then this extractor can be used for such purposes.
	 * @return extractor
	 */
	public IRPTViewSpecClassExtractor getViewSpecClassExtractor()
	{
		return viewSpecClassExtractor;
	}

	/**
	 * Set view spec extractor for registry
	 * @param extractor view spec extractor
	 */
	public void setViewSpecClassExtractor(IRPTViewSpecClassExtractor extractor)
	{
		if (extractor == null)
		{
			throw new IllegalArgumentException("View spec class extractor cannot be null");
		}
		this.viewSpecClassExtractor = extractor;
	}

	/**
	 * Return true if view spec converter for view spec class is registered
	 * @param viewSpecClass view spec class
	 * @return true if view spec converter is registered for the class
	 */
	public boolean isViewSpecConverterRegisteredFor(Class viewSpecClass)
	{
		// Lookup matches the exact class only, so a subclass of a registered class is not covered.
		return getViewSpecConverter(viewSpecClass) != null;
	}

	/**
	 * Extract view spec class from string representation if possible
	 * @param viewSpecString view spec string to extract spec class from
	 */
	public Class extractViewSpecClass(String viewSpecString)
	{
		return viewSpecClassExtractor.extractViewSpecClass(viewSpecString);
	}

	/**
	 * Extract view spec class from string representation if possible and
	 * convert the specification to the instance
	 * @param viewSpecString view spec string representation
	 * @param parameters parameters for conversion
	 * @return view spec
	 */
	public IRPTViewSpec convertStringToViewSpec(String viewSpecString, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException
	{
		// A null class here means the extractor did not recognize the string.
		Class viewSpecClass = extractViewSpecClass(viewSpecString);
		if (viewSpecClass == null)
		{
			throw RPTCannotConvertViewSpecException.createUnknownSpecificationType();
		}
		return convertStringToViewSpec(viewSpecClass, viewSpecString, parameters);
	}

    public IRPTViewSpec convertXMLToViewSpec(Class viewSpecClass, XMLData xml, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException {
        // With a null resource name the dummy branch is never taken, so the registered converter
        // always runs.
        return convertXMLToViewSpec(viewSpecClass, xml, parameters, null);
    }

    public IRPTViewSpec convertXMLToViewSpec(Class viewSpecClass, XMLData xml, IRPTViewSpecConversionParameters parameters, String viewResourceName) throws RPTCannotConvertViewSpecException {
        IRPTViewSpecToStringConverter converter = getViewSpecConverter(viewSpecClass);
        // A placeholder spec is built only in dummy mode, for a non-multiform, non-container
        // converter, and with a resource name. A class with no registered converter also gets a
        // plain dummy spec here, because the null-converter check comes after this branch.
        if ((isDummyMode() &&
             !(converter instanceof RPTXmlMultiformViewSpecConverter) &&
             !(converter instanceof RPTXmlViewContainerViewSpecToStringConverter)
            )
            &&
            (viewResourceName != null)
            ) {
            try {
                // The menu configuration is read from the spec XML so that the placeholder keeps
                // its menu and button state settings.
                XMLData viewXml = RPTXmlAbstractViewSpecConverter.getXMLSpec(xml);
                IRPTMenuConfigProvider configProvider = RPTVXmlUtilityFunctions.createMenuConfigFromXml(viewXml,
                    RPTVXmlUtilityFunctions.extractExternalResourceButtonStateSettings(viewXml));
                if (converter instanceof RPTXmlBaseTableViewSpecToStringConverter) {
                    // The metadata name is read first because the sub-view settings lookup needs
                    // it.
                    String metadataName = ((RPTXmlBaseTableViewSpecToStringConverter)converter).getMetadataNameFromSettings(xml);
                    IRPTTableSubViewSettings subViewSettings = ((RPTXmlBaseTableViewSpecToStringConverter)converter).getSubViewSettings(xml, metadataName);
                    // The placeholder carries no report references.
                    return new RPTDummyViewSpec(
                        viewResourceName,
                        configProvider,
                        new IRPTReportReference[0],
                        new IRPTReportReference[0],
                        false,
                        viewSpecClass,
                        metadataName,
                        subViewSettings
                    );
                }
                else if (converter instanceof RPTXmlTreeViewSpecToStringConverter) {
                    // The first value of the pair is passed as is, and the second must be an
                    // IRPTTreePanelSettings or the cast fails.
                    Pair treeSettings = ((RPTXmlTreeViewSpecToStringConverter)converter).getPanelSettings(xml);
                    return new RPTDummyTreeViewSpec(
                        viewResourceName,
                        configProvider,
                        new IRPTReportReference[0],
                        new IRPTReportReference[0],
                        false,
                        viewSpecClass,
                        treeSettings.getFirst(),
                        (IRPTTreePanelSettings)treeSettings.getSecond()
                    );
                }
                else {
                    // Other converters get a placeholder with no metadata name and no sub-view
                    // settings.
                    return new RPTDummyViewSpec(viewResourceName, configProvider, new IRPTReportReference[0], new IRPTReportReference[0], false, viewSpecClass, null, null);
                }
            }
            catch (RPTConfigurationException e) {
                // Both configuration exception types are wrapped, so callers only need to handle
                // RPTCannotConvertViewSpecException.
                throw new RPTCannotConvertViewSpecException(e);
            }
            catch (RPTViewConfigurationException e) {
                throw new RPTCannotConvertViewSpecException(e);
            }
        }
        // Outside the dummy branch, an unregistered class fails here rather than with a
        // NullPointerException.
        if (converter == null)
        {
            throw RPTCannotConvertViewSpecException.createConverterNotRegisteredException(viewSpecClass);
        }
        return converter.convertStringToViewSpec(xml, parameters);
    }

	/**
	 * Convert string representation of the view spec to the view spec instance.
	 * @param viewSpecClass view spec class
	 * @param viewSpecString view spec string representation
	 * @param parameters parameters for conversion
	 * @return view spec
	 */
	public IRPTViewSpec convertStringToViewSpec(Class viewSpecClass, String viewSpecString, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException
	{
        return convertXMLToViewSpec(viewSpecClass, XMLData.valueOf(viewSpecString), parameters);
	}

	/**
	 * Given a view spec, it is converted to XML representation.
	 * @param viewSpec view spec to convert
	 * @param parameters parameters for conversion
	 * @return XML representation
	 */
	public XMLData convertViewSpecToXML(IRPTViewSpec viewSpec, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException
	{
		// Multiform views are looked up by the spec class they report, not by their runtime class.
		IRPTViewSpecToStringConverter viewSpecConverter = getViewSpecConverter(viewSpec);
		if (viewSpecConverter == null)
		{
			throw RPTCannotConvertViewSpecException.createConverterNotRegisteredException(viewSpec.getClass());
		}
		return viewSpecConverter.convertViewSpecToString(viewSpec, parameters);
	}

	/**
	 * Given a view spec, it is converted to string representation.
	 * @param viewSpec view spec to convert
	 * @param parameters parameters for conversion
	 * @return string representation
	 */
	public String convertViewSpecToString(IRPTViewSpec viewSpec, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException
	{
		// The string form is the XML produced by the converter.
		return convertViewSpecToXML(viewSpec, parameters).stringValue();
	}

	/**
	 * @param viewSpec view spec to check for
	 * @return converter for view spec class
	 */
	protected IRPTViewSpecToStringConverter getViewSpecConverter(IRPTViewSpec viewSpec)
	{
		Class viewSpecClass;
		if (viewSpec instanceof IRPTMultiformViewBase)
		{
			viewSpecClass = ((IRPTMultiformViewBase)viewSpec).getViewSpecClass();
			return getViewSpecConverter(viewSpecClass);
		}
		else
		{
			return getViewSpecConverter(viewSpec.getClass());
		}
	}

	/**
	 * @param viewSpecClass view spec class to check for
	 * @return converter for view spec class
	 */
	protected IRPTViewSpecToStringConverter getViewSpecConverter(Class viewSpecClass)
	{
		// Returns null when no converter is registered for exactly this class.
		return (IRPTViewSpecToStringConverter)converters.get(viewSpecClass);
	}
}
