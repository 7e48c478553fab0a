package com.zalrizo.app.report.client.actions;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.view.action.ActionProperties;

/**
 * This class is default implementation of action properties to be used by 
 * <code>RPTOpenReportAction</code>.
 */
public class RPTOpenReportActionProperties extends ActionProperties {
	private static final String openPrefix = "Open ";
	private static final String reportSuffix = " Report";

	/**
	 * Path of the small icon. 
	 */
	private static final String smallIconPath
		= "classpath://com/zalrizo/app/report/client/images/OpenReport16.png";
	/**
	 * Path of the large icon. 
	 */
	private static final String largeIconPath
		= "classpath://com/zalrizo/app/report/client/images/OpenReport.png";


	/**
	 * Constructor with view spec parameter.
	 *
	 * @param viewSpec  view spec for action creation.
	 */
	public RPTOpenReportActionProperties(IRPTViewSpec viewSpec) {
		// Example: view name "Trades" gives Name "Trades" and ShortDescription "Open Trades
		// Report". viewSpec must not be null.
		String viewName = viewSpec.getViewName(); 
		setProperty("Name", viewName);
		setProperty("ShortDescription",
				openPrefix + viewName + reportSuffix);
		setProperty("SmallIcon", smallIconPath);
		setProperty("LargeIcon", largeIconPath);
	}
}
