/*
 * Base class for view specs that holds the settings every view shares: name, source and
 * unavailable report references, header settings, menu configuration, close mode, and include and
 * external-button settings. Validation is split in two: subclasses implement
 * checkUncorrectablePart for problems that cannot be repaired. This class handles the view name,
 * which checkStructure rejects when blank and createValidSpec repairs by setting it to the
 * default. getAllUsedActionIds walks the menu bar and tool bar trees of the menu configuration to
 * gather every action id they reference.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTSpecCorrectionProblem;
import com.zalrizo.report.RPTSpecCorrectionProblem;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTReportViewCloseMode;
import com.zalrizo.report.view.util.RPTViewHeaderSettings;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.ExternalButtonStateSettings;
import com.zalrizo.view.menu.IMenuSpec;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class RPTAbstractViewSpec implements IRPTViewSpec, IRPTViewSpecCorrectable
{
	protected static final String DEFAULT_VIEW_NAME = "Untitled";
	
	protected String viewName_;
	protected RPTViewHeaderSettings viewHeaderSettings_;
	protected IRPTReportReference[] reportReferences_;
	protected IRPTReportReference[] unavailableReportReferences_;
	protected IRPTMenuConfigProvider menuConfigProvider_;
	protected boolean live_;
	protected boolean hiddenByDefault_;
	/**
	 * Defaults to true, unlike the other flags, which start false.
	 */
	protected boolean persistReportReferences_ = true;
	private RPTConfigurableActionsSpec configurableActionsSpec;
	protected RPTReportViewCloseMode viewCloseMode_;
	protected String resourceFilePath_;
	protected String viewIncludeName_;
	protected boolean includeContext_;
	protected ExternalButtonStateSettings externalButtonStateSettings_;
		
	protected RPTAbstractViewSpec()
	{
		
	}
	
	/**
	 * Copy constructor: header settings are cloned so the copy can change them alone, but the
	 * reference arrays, menu provider, actions spec and external button settings are shared with
	 * spec. spec.viewHeaderSettings_ must be non-null, as clone is called on it.
	 */
	protected RPTAbstractViewSpec(RPTAbstractViewSpec spec)
	{
		viewName_ = spec.viewName_;
		reportReferences_ = spec.reportReferences_;
		unavailableReportReferences_ = spec.unavailableReportReferences_;
		menuConfigProvider_ = spec.menuConfigProvider_;
		live_ = spec.live_;
		viewHeaderSettings_ = (RPTViewHeaderSettings)spec.viewHeaderSettings_.clone();
		viewCloseMode_ = spec.viewCloseMode_;
		hiddenByDefault_ = spec.hiddenByDefault_;
		persistReportReferences_ = spec.persistReportReferences_;
		resourceFilePath_ = spec.resourceFilePath_;
		configurableActionsSpec = spec.configurableActionsSpec;
		viewIncludeName_ = spec.viewIncludeName_;
		includeContext_ = spec.isIncludeContext();
		externalButtonStateSettings_ = spec.getExternalButtonStateSettings();
	}

	public RPTAbstractViewSpec(String name, IRPTReportReference[] refs)
	{
		// The shorter constructors pass live as true; only the no-argument constructor leaves it
		// false and every setting unset.
		this(name, null, refs, null, true);
	}

	public RPTAbstractViewSpec(String name, IRPTMenuConfigProvider pmcp, IRPTReportReference[] refs, IRPTReportReference[] unavailable)
	{
		this(name, pmcp, refs, unavailable, true);
	}
	
	public RPTAbstractViewSpec(String name, IRPTMenuConfigProvider pmcp, IRPTReportReference[] refs, IRPTReportReference[] unavailable, boolean live)
	{
		viewName_ = name;
		menuConfigProvider_ = pmcp;
		reportReferences_ = refs;
		unavailableReportReferences_ = unavailable;
		live_ = live;
		viewHeaderSettings_ = new RPTViewHeaderSettings();
	}
	
	public String getViewName()
	{
		return viewName_;
	}
	
	public IRPTReportReference[] getSourceReportReferences()
	{
		return reportReferences_;
	}

	public IRPTReportReference[] getUnavailableSourceReportReferences()
	{
		return unavailableReportReferences_;
	}
	public void setSourceReportReferences(IRPTReportReference[] refs)
	{
		reportReferences_ = refs;
	}

	public RPTViewHeaderSettings getViewHeaderSettings()
	{
		return viewHeaderSettings_;
	}
	
	public void setViewHeaderSettings(RPTViewHeaderSettings settings)
	{
		viewHeaderSettings_ = settings;
	}
	
	public IRPTMenuConfigProvider getMenuConfigProvider()
	{
		return menuConfigProvider_;
	}
	
	public void setMenuConfigProvider(IRPTMenuConfigProvider mcp)
	{
		menuConfigProvider_ = mcp;
	}
	
	public Set <Object> getAllUsedActionIds()
	{	
		// Requires a non-null menu config provider; either menu spec it returns may be null and is
		// then skipped. The set merges ids that occur in both menus.
		IRPTMenuConfigProvider p = getMenuConfigProvider();
		IMenuSpec menuBar = p.getMenuBarSpec();
		IMenuSpec toolBar = p.getToolBarSpec();
		Set <Object> result = new HashSet <Object>();
		if (menuBar != null)
			result.addAll(collectActionIds(menuBar));
		if (toolBar != null)
			result.addAll(collectActionIds(toolBar));
		return result;
	}
	
	/**
	 * Example: roots [File], where File has children Open and Save and Open has none, gives {File,
	 * Open, Save}; roots are added after the walk.
	 */
	private static Set<Object> collectActionIds(IMenuSpec menuSpec)
	{
		Set<Object> result = new HashSet<Object>();
		Object [] roots = menuSpec.getRootActionIdentifiers();
		for (Object root : roots)
			collectSubActionIds(menuSpec, new Object [] {root} , result);
		Collections.addAll(result, roots);
		return result;
	}

	/**
	 * Depth-first: path is the chain of ids from a root to the current node, and each child id is
	 * added before its own subtree is visited with the path extended by that id.
	 */
	private static void collectSubActionIds(IMenuSpec menuSpec, Object [] path, Set<Object> collector)
	{
		for (int i = 0; i < menuSpec.getSubActionCount(path); ++i)
		{
			Object id = menuSpec.getSubActionIdentifierAt(path, i);
			collector.add(id);
			collectSubActionIds(menuSpec, UtilityFunctions.uniteArrays(path, new Object [] { id }), collector);
		}
	}

	public void checkStructure()  throws RPTViewStructureException
	{
		// Subclass checks run first, so an uncorrectable problem is reported even when the name is
		// also blank.
		checkUncorrectablePart();
		// A name of only spaces counts as empty.
		if (viewName_ == null || viewName_.trim().length() == 0)
			throw RPTViewStructureException.createViewNameIsEmpty();
	}
	
	public IRPTViewSpecCorrectionResult createValidSpec() throws RPTViewSpecCorrectionException
	{
		try
		{
			checkUncorrectablePart();
		}
		catch (RPTViewStructureException vse)
		{
			// Problems the subclass finds cannot be repaired, so they end the correction as an
			// exception.
			throw new RPTViewSpecCorrectionException(vse);
		}
		if (viewName_ == null || viewName_.trim().length() == 0)
		{
			// Repairs this spec in place and returns it with one problem; a valid name yields a
			// result with no problems.
			viewName_ = DEFAULT_VIEW_NAME;
			return new RPTViewSpecCorrectionResult(this, 
					new IRPTSpecCorrectionProblem [] 
						{   
							new RPTSpecCorrectionProblem("View name is empty", "Change to \"" + DEFAULT_VIEW_NAME + "\"")
						});
		}
		else
			return new RPTViewSpecCorrectionResult(this, new IRPTSpecCorrectionProblem [0]);
	}
	
	protected abstract void checkUncorrectablePart() throws RPTViewStructureException;
	
	public boolean isViewLive()
	{
		return live_;
	}
	
	public boolean doesViewManageSources()
	{
		// Always false here; subclasses may override.
		return false;
	}

	public boolean isViewClosingForbidden()
	{
		// Closing is forbidden only in ICONIFY mode; every other mode returns false.
		return RPTReportViewCloseMode.ICONIFY == getViewCloseMode();
	}

	public void setViewCloseMode(RPTReportViewCloseMode viewCloseMode_)
	{
		this.viewCloseMode_ = viewCloseMode_;
	}

	public RPTReportViewCloseMode getViewCloseMode()
	{
		// An unset close mode falls back to REGULAR.
		return viewCloseMode_ == null ? RPTReportViewCloseMode.REGULAR : viewCloseMode_;
	}
	
	public boolean isHiddenByDefault()
	{
		return hiddenByDefault_;
	}

	public void setHiddenByDefault(boolean hiddenByDefault_)
	{
		this.hiddenByDefault_ = hiddenByDefault_;
	}
	
	public boolean isPersistReportReferences()
	{
		return persistReportReferences_;
	}

	public void setPersistReportReferences(boolean persistReportReferences_)
	{
		this.persistReportReferences_ = persistReportReferences_;
	}

	public String getResourceFilePath()
	{
		return resourceFilePath_;
	}

	public void setResourceFilePath(String resourceFilePath_)
	{
		this.resourceFilePath_ = resourceFilePath_;
	}

	public RPTConfigurableActionsSpec getConfigurableActionsSpec()
	{
		return configurableActionsSpec;
	}

	public void setConfigurableActionsSpec(
			RPTConfigurableActionsSpec configurableActionsPath)
	{
		this.configurableActionsSpec = configurableActionsPath;
	}
	
	
	public void setViewIncludeName(String viewIncludeName)
	{
		viewIncludeName_ = viewIncludeName;
	}
	
	public String getViewIncludeName()
	{
		return viewIncludeName_;
	}
	
	public boolean isIncludeContext()
	{
		return includeContext_;
	}
	
	public void setIncludeContext(boolean truth)
	{
		includeContext_ = truth;
	}

	public ExternalButtonStateSettings getExternalButtonStateSettings()
	{
		return externalButtonStateSettings_;
	}

	public void setExternalButtonStateSettings(
			ExternalButtonStateSettings externalButtonStateSettings)
	{
		externalButtonStateSettings_ = externalButtonStateSettings;
	}
	public void setViewName(String viewName_){
		this.viewName_=viewName_;
	}
	
}
