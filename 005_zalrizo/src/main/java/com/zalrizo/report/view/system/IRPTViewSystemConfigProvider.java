package com.zalrizo.report.view.system;

import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.edit.view.RPTViewSpecEditorRegistry;
import com.zalrizo.report.querytype.view.RPTReportQueryTypeRegistry;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.config.IRPTViewSpecLoader;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;

/**
 * A configuration provider for the {@link RPTViewSystem}.
 */
public interface IRPTViewSystemConfigProvider {
    /**
     * Returns the RPTViewFactory which should be used with the
     * {@link RPTViewSystem}. If null is returned the RPTViewSystem will create
     * a {@link RPTViewFactory} using its own default rules.
     * 
     * @return the view factory to use with the RPTViewSystem
     */
    public RPTViewFactory getViewFactory();

    /**
     * Returns an {@link RPTElementSpecEditorRegistry} for registering element
	 * spec editors that may be applied to view related elements. If null is
	 * returned the {@link RPTViewSystem} will use a default
	 * {@link RPTElementSpecEditorRegistry} with no editors registered.
     * 
     * @return the element spec editor registry
	 */
    public RPTElementSpecEditorRegistry getElementSpecEditorRegistry();

    /**
     * Returns a {@link RPTViewSpecEditorRegistry} for registering spec editors
	 * that may be applied to view related specs. If null is returned the
	 * {@link RPTViewSystem} will use a default
	 * {@link RPTViewSpecEditorRegistry} with no editors registered.
     * 
     * @return the view spec editor registry
	 */
    public RPTViewSpecEditorRegistry getViewSpecEditorRegistry();

    /**
     * Returns a {@link RPTViewSpecToStringConverterRegistry} for registering
	 * converters that may be applied to view related specs. If null is returned
	 * the {@link RPTViewSystem} will use a default
	 * {@link RPTViewSpecToStringConverterRegistry}.
     * 
     * @return the report view spec to string converter registry
	 */
    public RPTViewSpecToStringConverterRegistry getViewSpecToStringConverterRegistry();

    /**
     * Returns a {@link IRPTViewSpecLoader} for to use when loading view specs. If
     * null is returned the {@link RPTViewSpecLoader} will not be initialized,
     * and will not be available.
     * 
     * @return the view spec loader which is used to load view specs
     */
    public IRPTViewSpecLoader getViewSpecLoader();

    /**
	 * Returns an {@link RPTReportQueryTypeRegistry} for registering query types
	 * that may be applied to view related specs. If <code>null</code> is
	 * returned the {@link RPTViewSystem} will not initialize the
	 * {@link RPTReportQueryTypeRegistry}.
	 * 
	 * @return a query type registry
     */
    public RPTReportQueryTypeRegistry getQueryTypeRegistry();
}
