/*
 * Contract for a report view whose configuration is typed by ViewSpec: it attaches to and detaches
 * from event sources paired with state queries, and shows its content through a component and a
 * header. It also notifies view listeners and links to the composition that holds it.
 * getViewSpecClass names the spec type it accepts, and uninitialize releases the view.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.IRPTViewSpecTranslator;
import com.zalrizo.report.view.util.RPTReportViewCloseMode;
import com.zalrizo.util.INamed;

import java.awt.Component;

public interface IRPTView<ViewSpec extends IRPTViewSpec> extends INamed
{
	public void startListening(IRPTEventSource source, IRPTStateQuery query) throws RPTAccessException;
	
	public void stopListening(IRPTEventSource source) throws RPTAccessException;
	
	public void stopListeningAllSources() throws RPTAccessException;
	
	public void setSourceReportReferences(IRPTReportReference[] srcRefs);
	
	public ViewSpec getViewSpec();
	
	public Class getViewSpecClass();
	
	public void setViewSpec(ViewSpec spec);
	
	public void setViewSpecTranslator(IRPTViewSpecTranslator translator);
	
	public Component getViewComponent();
	
	public IRPTViewHeader getViewHeader();
	
	public void addViewListener(IRPTViewListener listener);
	
	public void removeViewListener(IRPTViewListener listener);

	/**
	 * Returns an accessor of the requested class, typed to match cls.
	 */
	public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> cls);
	
	public void setContainer(IRPTViewComposition	container);
	
	public IRPTViewComposition getContainer();
	
	public RPTReportViewCloseMode getCloseMode();
	
	public void uninitialize();
}
