/*
 * Declares the read-only configuration a tree selection view system is set up from: element view
 * type names with their installers and format-default providers, summary metadata, and context
 * providers.
 */
package com.zalrizo.report.view.system.mditree;

import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;

public interface IRPTTreeSelectionViewSystemConfigProvider extends IRPTElementViewSystemConfigProvider {
	public String[] getElementViewTypes();
	public IRPTElementViewInstaller getElementViewInstaller(String elementViewType);

	/**
	 * Both providers are looked up by a name from getElementViewTypes.
	 */
	public IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider(String elementViewType);
	public IRPTFormatDefaultsConfigProvider getSummaryFormatDefaultsConfigProvider(String elementViewType);

	public ISummaryMetaData getDefaultSummaryMetaData();
	/**
	 * The indexed getters take indexes from 0 up to their matching count minus one.
	 */
	public int getSummaryMetaDataCount();
	public ISummaryMetaData getSummaryMetaDataAt(int index);

	public int getContextProviderCount();
	public IRPTContextProvider getContextProviderAt(int index);
}
