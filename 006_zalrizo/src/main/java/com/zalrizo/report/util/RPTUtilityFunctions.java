package com.zalrizo.report.util;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.distribution.domain.RPTSystemUsersReport;
import com.zalrizo.report.IRPTElementSpecCorrectable;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAbstractStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTQueryMetaDataRegistry;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.converter.IRPTEventDataExporter;
import com.zalrizo.report.export.IRPTExportTemplateDescriptor;
import com.zalrizo.report.export.IRPTExportTemplateParameter;
import com.zalrizo.util.IValueProvider;
import java.util.LinkedHashMap;
import java.util.Map;
import com.zalrizo.report.converter.RPTSnapshotBuilder;
import com.zalrizo.report.fields.IRPTCompositeFieldMetaData;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRuleContainer;
import com.zalrizo.report.permissions.RPTNotAllowedReportFiltersPermission;
import com.zalrizo.report.permissions.RPTReportFiltersPermission;
import com.zalrizo.report.permissions.RPTSaveReportPermission;
import com.zalrizo.report.permissions.fieldprocessor.RPTFieldProcessorPermission;
import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTAbstractRecordEventListener;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTDefaultRecordUpdate;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordExternalizationHelper;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.query.RPTTableStateQuery;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;
import com.zalrizo.report.tree.query.RPTTreeStateQuery;
import com.zalrizo.report.util.fields.RPTUnknownFieldException;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.DoubleArrayList;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.INamed;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class contains different utility function for report
 */
public class RPTUtilityFunctions
{
	public static final boolean OPTIMIZE_EVENT_SIZE_FOR_DISTRIBUTION = true;


	/**
	 * Checks if some element sends own events of some class
	 * @param spec    spec of element to check
	 * @param query   state query of element to check
	 * @param eventClass  event class that is checked as possible sent by element
	 * @return true if element sends events of such class
	 */
	public static boolean sendsEventsOfClass(IRPTElementSpec spec, IRPTStateQuery query, Class eventClass)
	{
		//get classes of events that can be sent by element
		boolean result = false;
		Class[] outgoingEventClasses = spec.getOutgoingEventClasses(query);
		//check if at least one of that classes is eventClass or it's subclass
		for(int i = 0, count = outgoingEventClasses.length; i < count; ++i)
		{
			Class outgoingEventClass = outgoingEventClasses[i];
			// isAssignableFrom is true for the class itself and any subtype, so subclasses of
			// eventClass count as a match.
			if(eventClass.isAssignableFrom(outgoingEventClass))
			{
				//found. stop checking
				result = true;
				break;
			}
		}
		return result;
	} // end of sendsEventsOfClass ( )


	/**
	 * Checks if some element sends own events of some class
	 * @param queryClass  class of state query of element to check
	 * @param spec    spec of element to check
	 * @param eventClass  event class that is checked as possible sent by element
	 * @return true if element sends events of such class
	 */
	public static boolean sendsEventsOfClass(Class queryClass, IRPTElementSpec spec, Class eventClass)
	{
		boolean result = false;
		// A query class with no registered metadata is taken to send nothing, so the result is
		// false.
		IRPTQueryMetaData queryMetaData = RPTQueryMetaDataRegistry.getInstance().getQueryMetaData(queryClass);
		if(queryMetaData != null)
		{
			//get classes of events that can be sent by element
			Class[] outgoingEventClasses = queryMetaData.getOutgoingEventClasses(spec);
			//check if at least one of that classes is eventClass or it's subclass
			for(int i = 0; i < outgoingEventClasses.length; i++)
			{
				if(eventClass.isAssignableFrom(outgoingEventClasses[i]))
				{
					//found. stop checking
					result = true;
					break;
				}
			} // end of for()
		}
		return result;
	} // end of sendsEventsOfClass ( )


	/**
	 * Checks if element send own events at least one of classes
	 * @param spec    spec of element to check
	 * @param query   state query of element to check
	 * @param eventClasses  array of classes that is checked as possible sent by element
	 * (subclasses of eventClasses are taken into account as well)
	 * @return true if element sends events of such class
	 */
	public static boolean sendsEventsAtLeastOfOneClass(IRPTElementSpec spec, IRPTStateQuery query, Class[] eventClasses)
	{
		//check classes one by one
		for(int i = 0; i < eventClasses.length; ++i)
		{
			Class eventClass = eventClasses[i];
			if(sendsEventsOfClass(spec, query, eventClass) == true)
			{
				return true;
			} // end of if ()
		} // end of for ()
		return false;
	} // end of sendsEventsAtLeastOfOneClass ( )


	/**
	 * Checks if element send own events at least one of classes
	 * @param queryClass  class of state query of element to check
	 * @param elementSpec    spec of element to check
	 * @param eventClasses  array of classes that is checked as possible sent by element
	 * (subclasses of eventClasses are taken into account as well)
	 * @return true if element sends events of such class
	 */
	public static boolean sendsEventsAtLeastOfOneClass(Class queryClass, IRPTElementSpec elementSpec, Class[] eventClasses)
	{
		//check classes one by one
		for(int i = 0; i < eventClasses.length; ++i)
		{
			if(sendsEventsOfClass(queryClass, elementSpec, eventClasses[i]) == true)
			{
				return true;
			}
		}
		return false;
	} // end of sendsEventsAtLeastOfOneClass ( )


	/**
	 * Creates object from specified class name. In other words,
	 * executes call
	 * Class.forName(className).newInstance();
	 * @param className class name
	 * @return new object
	 * @throws RPTBadClassException if class with such name doesn't exist
	 * 		or can't be instantiated using newInstance().
	 */
	public static Object createObjectByReflection(String className) throws RPTBadClassException
	{
		try
		{
			// The class needs an accessible no-argument constructor. Lookup, access and
			// instantiation failures are all wrapped in RPTBadClassException.
			Class clss = Class.forName(className);
			return clss.newInstance();
		}
		catch(ClassNotFoundException e)
		{
			throw new RPTBadClassException(e);
		}
		catch(IllegalAccessException e)
		{
			throw new RPTBadClassException(e);
		}
		catch(InstantiationException e)
		{
			throw new RPTBadClassException(e);
		}
	} // end of createObjectByReflection ( )


	/**
	 * Creates record context object for specified metadata and field ids.
	 * The order of field ids will define the order of fields in record context.
	 * @param metadataId id of metadata
	 * @param fieldIds ids of fields
	 * @return constructed IRPTRecordContext object
	 * @throws IllegalArgumentException if fieldIds is null or has zero length
	 * @throws RPTException
	 */
	public static IRPTRecordContext createRecordContext(Object metadataId, Object[] fieldIds) throws RPTException
	{
		// Checked before the metadata lookup, so an empty id list fails with
		// IllegalArgumentException even when metadataId is unknown.
		if(fieldIds == null || fieldIds.length == 0)
		{
			throw new IllegalArgumentException("Field ids for context aren't specified");
		}
		IRPTRecordContext result = null;
		IMetaData metadata = MetaDataRegistry.getInstance().getMetaData(metadataId);
		if(metadata != null)
		{
			IFieldsMetaData fieldsMetadata = metadata.getFieldsMetaData();
			result = createRecordContext(fieldsMetadata, fieldIds);
		}
		else
		{
			throw RPTConfigurationException.createUnknownMetaDataName(String.valueOf(metadataId));
		}
		return result;
	} // end of createRecordContext ( )


	/**
	 * Creates record context object for specified fields metadata and field ids.
	 * The order of field ids will define the order of fields in record context.
	 * @param fieldsMetadata metadata of fields
	 * @param fieldIds ids of fields
	 * @return constructed IRPTRecordContext object
	 * @throws RPTException if some field is unknown
	 */
	public static IRPTRecordContext createRecordContext(IFieldsMetaData fieldsMetadata, Object[] fieldIds) throws RPTException
	{
		// types[i] belongs to fieldIds[i], and the context is built from both arrays in step, so
		// their order must match. The first unknown id stops the build.
		int[] types = new int[fieldIds.length];
		for(int i = 0; i < fieldIds.length; i++)
		{
			IFieldMetaData fieldMetadata = fieldsMetadata.getFieldMetaDataById(fieldIds[i]);
			if(fieldMetadata == null)
			{
				throw new RPTUnknownFieldException(fieldIds[i]);
			}
			types[i] = fieldMetadata.getType();
		}
		return new RPTRecordContext(fieldIds, types);
	} // end of createRecordContext ( )


	/**
	 * Create report by specified IRPTReportInfo object.
	 * The created report is detached from report manager
	 * @param reportInfo
	 * @return IRPTReport object
	 */
	public static IRPTReport createReport(IRPTReportInfo reportInfo) throws RPTException
	{
		IRPTReport result = null;
		// The element is built directly from the spec, so the report is not registered on any
		// manager.
		result = (IRPTReport)RPTElementCreatorRegistry.getInstance().createReportElement(reportInfo.getReportSpec());
		return result;
	} // end of createReport ( )


	/**
	 * Create report by specified IRPTReportInfo object
	 * and register it on specified report manager.
	 * Also source reports are created if not exist and same managers as report is added to.
	 * @param managerNames
	 * @param reportInfo
	 * @return IRPTReport object
	 */
	public static IRPTReport createReport(String[] managerNames, IRPTReportInfo reportInfo) throws RPTException
	{
		return createReport(managerNames, reportInfo, true);
	} // end of createReport ( )


	/**
	 * Create report by specified IRPTReportInfo object
	 * and register it on specified report manager.
	 * Also source reports are created if not exist and same managers as report is added to.
	 * @param managerNames
	 * @param reportInfo
	 * @param reuseCreated if it's false names of new reports are derived from suggested report name
	 * @return IRPTReport object
	 */
	public static IRPTReport createReport(String[] managerNames, IRPTReportInfo reportInfo, boolean reuseCreated) throws RPTException
	{
		IRPTReport report = null;
		String reportName = "";
		//check report info
		if(reportInfo != null && reportInfo.getReportSpec() != null)
		{
			IRPTReportSpec reportSpec = reportInfo.getReportSpec();
			IRPTReportReference[] references = reportInfo.getSourceReportReferences();
			if(references != null)
			{
				// Works on a copy, so references replaced for freshly named sources stay local to
				// this call.
				references = references.clone();
				//create report for all source reports that doesn't exist
				for(int i = 0; i < references.length; i++)
				{
					// A source without report info is never created. When reuseCreated is true, it
					// is created only if no listed manager already holds it.
					try
					{
						//create if isn't exist
						if(references[i].getReportInfo() != null//There is report info
							&& (reuseCreated == false || findReport(references[i]) == null))
						{
							// Sources are created recursively with the same reuseCreated flag.
							// When the flag is false each source gets a new unique name, so its
							// reference is rewritten to that name before attaching.
							IRPTReport newReport = RPTUtilityFunctions.createReport(references[i].getManagersReportIsRegisteredWith(),
																			references[i].getReportInfo(), reuseCreated);
							if(reuseCreated == false && newReport != null)
							{
								//update reference
								IRPTReportReference ref = ((RPTReportReference)references[i]).deriveReference(newReport.getName());
								references[i] = ref;
							}
						}
					}
					catch(RPTException ex)//failed to create
					{
						// A failed source is only logged and the loop goes on.
						// attachReportToSources later reports it as unavailable.
						GlobalSystem.getLogFacility().error().write(ex);
					}
				}
			}
			//create report spec on all report managers
			reportName = reportSpec.getReportName();
			//check if exists report on some manager
			for(int i = 0; i < managerNames.length; i++)
			{
				// With reuseCreated true, the first listed manager that already holds this name
				// supplies the report to reuse.
				IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(managerNames[i]);
				if(manager != null
						&& manager.isReportRegistered(reportName))
				{
					report = manager.getReport(reportName);
					break;
				}
			}
			// With reuseCreated false, a found report is dropped and the spec is renamed to a name
			// free on all listed managers, so a new report is always created. The rename changes
			// the spec held by reportInfo.
			if(reuseCreated == false)
			{
				//Generate unique name for report
				report = null;
				//take all report names from all mangers
				Set reportNames = new HashSet();
				for(int i = 0; i < managerNames.length; i++)
				{
					IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(managerNames[i]);
					if(manager != null)
					{
						UtilityFunctions.addAll(reportNames, manager.getRegisteredReportNames());
					}
				}
				// Example: with "Sales" and "Sales(1)" registered, the base "Sales" gives
				// "Sales(2)".
				reportName = generateUniqueName(reportNames, reportName, "(", ")");
				//set new name to info
				reportSpec.setReportName(reportName);
			}
			//register report on managers
			boolean wasReportCreated = false;//was created anyone report
			// The first existing manager that lacks the name creates the report; later managers
			// register that same instance. Unknown managers are skipped.
			for(int i = 0; i < managerNames.length; i++)
			{
				IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(managerNames[i]);
				if(manager != null//manager exists
						&& manager.isReportRegistered(reportName) == false)//there is no that report registered on manager
				{
					if(report == null)//report was not created
					{
						report = manager.createReport(reportSpec);
						wasReportCreated = true;
					}
					else//report was created on another manager. register it on this manager
					{
						manager.registerReport(report);
					}
				}
			}
			//Connect report to source reports (if report was created by this method)
			if(report != null && references != null
					&& (wasReportCreated
							)//report was created
					)//there are source reports
			{
				attachReportToSources(report, references);
			}
		}
		// Reached for a null info, a null spec, or when no listed manager exists to create or
		// supply the report.
		if(report == null)
		{
			throw new RPTReportCreationException(reportName, managerNames);
		}

		return report;
	} // end of createReport ( )


	/**
	 * Generates unique name for report starting from name and adding number in parentheses
	 */
	public static String generateUniqueName(Set existingNames, String baseName, String before, String after)
	{
		//cut number part if ends with it
		int beforeIndex = baseName.lastIndexOf(before);
		// beforeIndex > 0 keeps a name that starts with the opening marker intact. Otherwise the
		// text from the last marker to a trailing closing marker is cut, so "Sales(3)" is
		// renumbered from "Sales".
		if(beforeIndex > 0 && baseName.endsWith(after))//found
		{
			baseName = baseName.substring(0, beforeIndex);
		}
		if(existingNames.contains(baseName) == false)//this name is unique
		{
			return baseName;
		}
		//unique name has number in parentheses. find number that create unique name
		String newName;
		// Numbering starts at 1 and takes the first free number, so gaps are filled. With "Sales"
		// and "Sales(2)" taken, the result is "Sales(1)".
		int index = 1;
		do
		{
			newName = baseName + before + index + after;
			index++;
		}
		while(existingNames.contains(newName));
		return newName;
	} // end of generateUniqueName ( )


	/**
	 * If report with specified name is found on managers and not registered on other managers
	 * it's registered on other managers as well.
	 * @param reportName
	 * @param managerNames
	 * @return first found report or null
	 */
	public static IRPTReport findAndRegisterReport(String reportName, String[] managerNames) throws RPTAccessException, RPTReportRegistrationException
	{
		IRPTReport report = null;
		//find report on managers and register if need
		ArrayList managers = new ArrayList();
		// Every listed manager must exist. An unknown one throws before any registration is done.
		for(int i = 0; i < managerNames.length; i++)
		{
			IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(managerNames[i]);
			if(manager == null)
			{
				throw RPTAccessException.createCannotAccessManager(managerNames[i], null);
			}
			// Only the first manager's report is kept. Later managers holding the same name are
			// left as they are.
			if(manager.isReportRegistered(reportName))//report found (not register it)
			{
				if(report == null)//take first found report
				{
					report = manager.getReport(reportName);
				}
			}
			else//save manager for future registration if new report found
			{
				managers.add(manager);
			}
		} // end of for ()
		if(report != null)//some report was found
		{
			// Registration starts only after all managers were checked, and only on managers that
			// lacked the name.
			for(int i = 0; i < managers.size(); i++)
			{
				IRPTReportManager manager = (IRPTReportManager)managers.get(i);
				//report is not registered with manager yet
				manager.registerReport(report);//register report on this manager
			}
		}
		return report;
	} // end of findAndRegisterReport ( )


	/**
	 * Finds report and registers it on other managers where it's not still registered.
	 * @param reference
	 * @return found report. null if there is no report with same name and from same managers.
	 * @throws RPTAccessException an exception when manager is not found
	 */
	public static IRPTReport findAndRegisterReport(IRPTReportReference reference)
		throws RPTAccessException, RPTReportRegistrationException
	{
		return findAndRegisterReport(reference.getReportName(), reference.getManagersReportIsRegisteredWith());
	} //end of findAndRegisterReport ( )


	/**
	 * Creates report by specified IRPTReportSpec object
	 * and register it on specified report manager if not exist.
	 * If already exists, don't create new one.
	 * Report with same name and from same managers are used.
	 * @param reportSpec IRPTReportSpec object
	 * @param managerNames report managers
	 * @return IRPTReport object
	 * @throws RPTAccessException an exception when manager has not specified permissions
	 */
	public static IRPTReport createAndRegisterReport(IRPTReportSpec reportSpec, String[] managerNames)
		throws RPTAccessException, RPTReportRegistrationException, RPTReportCreationException
	{
		// An existing report is reused and added to the listed managers that lack it. A new report
		// is built only when no listed manager has the name.
		IRPTReport report = findAndRegisterReport(reportSpec.getReportName(), managerNames);
		if(report == null)//not exists. create
		{
			//create and register report
			for(int i = 0; i < managerNames.length; i++)
			{
				IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(managerNames[i]);
				if(manager != null
						&& manager.isReportRegistered(reportSpec.getReportName()) == false)//there is no that report registered on manager
				{
					if(i == 0)
					{
						report = manager.createReport(reportSpec);
					}
					else
					{
						manager.registerReport(report);
					}
				}
			}
		}
		return report;
	} // end of createAndRegisterReport ( )


	/**
	 * Creates report from spec in current process.
	 * @param reportSpec
	 * @param managerNames
	 * @return created report
	 * @throws RPTReportCreationException if report can't be created
	 * @throws CollectedException if report can't be registered on some managers
	 */
	public static IRPTReport createReportInThisProcess(IRPTReportSpec reportSpec, String[] managerNames)
		throws RPTReportCreationException, CollectedException
	{
		//create report
		IRPTReport report = (IRPTReport)RPTElementCreatorRegistry.getInstance().createReportElement(reportSpec);
		//register report on every manager in local process
		ArrayList exceptions = null;
		// A failing manager does not stop the loop. The report stays registered on the others, and
		// all failures are thrown together afterwards.
		for(int i = 0; i < managerNames.length; i++)
		{
			try
			{
				IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(managerNames[i]);
				if(manager != null)
				{
					manager.registerReport(report);
				}
				else
				{
					throw RPTReportRegistrationException.createReportCannotBeRegisteredOnUnknownManager(report.getName(), managerNames[i]);
				}
			}
			catch(RPTReportRegistrationException e)
			{
				if(exceptions == null)
				{
					// Sized for the worst case, every remaining manager failing.
					exceptions = new ArrayList(managerNames.length-i);
				}
				exceptions.add(e);
			}
		}
		if(exceptions != null)
		{
			throw new CollectedException((Throwable[])exceptions.toArray(new Throwable[exceptions.size()]));
		}
		return report;
	} // end of createReportInThisProcess ( )


	/**
	 * Find report specification by report reference.
	 * Report is searched in specified report managers by its name
	 * Report is searched in specified report manager and if there is such report it's returned.
	 * @param reference the report reference
	 * @throws RPTAccessException an exception when manager has not specified permissions
	 * @return report spec or null
	 */
	public static IRPTReportSpec findReportSpec(IRPTReportReference reference) throws RPTAccessException
	{
		IRPTReport report = findReport(reference);
		return(report != null) ? (IRPTReportSpec)report.getSpec() : null;
	} // end of findReportSpec ( )


	/**
	 * Finds report by report reference.
	 * Report is searched in specified report managers by its name
	 * @param reference reference of report
	 * @return report or null
	 */
	public static IRPTReport findReport(IRPTReportReference reference)
	{
		String reportName = reference.getReportName();
		String[] managerNames = reference.getManagersReportIsRegisteredWith();
		if(managerNames != null)
		{
			for(int i = 0; i < managerNames.length; i++)
			{
				// Without an initialized registry no manager is consulted, and the result is null.
				if (!RPTReportManagerRegistry.isInitialized())
					continue;
				IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(managerNames[i]);
				try
				{
					// The first listed manager holding the name wins. An access error just moves
					// on to the next manager.
					if(manager != null && manager.isReportRegistered(reportName) == true)
					{
						return manager.getReport(reportName);
					}
				}
				catch(RPTAccessException ex)//ignored, next manager is checked
				{
				}
			}
		}
		return null;
	} // end of findReport ( )


	/**
	 * Finds reports by report references.
	 * @param references reports references
	 * @return array of found reports
	 */
	public static IRPTReport[] findReports(IRPTReportReference[] references)
	{
		ArrayList result = new ArrayList();
		if(references != null)
		{
			for(int i = 0; i < references.length; i++)
			{
				// References that resolve to nothing are dropped, so the result can be shorter
				// than the input and indices need not line up.
				IRPTReport report = findReport(references[i]);
				if(report != null)
				{
					result.add(report);
				}
			}
		}
		return (IRPTReport[])result.toArray(new IRPTReport[result.size()]);
	} // end of findReports ( )


	/**
	 * Returns report with specified name from specified domain manager.
	 * @param domainManagerName the name of domain manager
	 * @param reportName the name of report
	 * @return report object
	 */
	public static IRPTReport getReport(String domainManagerName, String reportName) throws RPTAccessException
	{
		RPTReportManagerRegistry registry = RPTReportManagerRegistry.getInstance();
		// A null registry is handled like an unknown manager.
		IRPTReportManager manager = (registry != null) ? registry.getReportManager(domainManagerName) : null;
		if(manager == null)
		{
			throw RPTAccessException.createReportManagerIsNotFound(domainManagerName);
		}
		IRPTReport report = manager.getReport(reportName);
		if(report == null)
		{
			throw RPTAccessException.createReportIsNotFound(domainManagerName, reportName);
		}
		return report;
	} // end of getReport ( )


	/**
	 * Loads resource and converts it to string
	 * @param resourcePath the path of resource
	 * @return string with loaded resource
	 * @throws RPTBadResourceException
	 */
	public static String loadResourceAsString(String resourcePath)
		throws RPTBadResourceException
	{
		byte[] bytes = null;
		try
		{
			bytes = ResourceLoader.load(resourcePath);
			return UtilityFunctions.bytesToString(bytes);
		}
		catch(ResourceLoaderException ex)
		{
			throw new RPTBadResourceException(resourcePath);
		}
	} // end of loadResourceAsString ( )


	/**
	 * Saves string to resource
	 * @param resourcePath the resource path
	 * @param data the string
	 * @throws RPTBadResourceException the saving failed
	 */
	public static void saveStringToResorce(String resourcePath, String data)
		throws RPTBadResourceException
	{
		byte[] bytes = UtilityFunctions.stringToBytes(data);
		try
		{
			ResourceLoader.save(resourcePath, bytes);
		}
		catch(ResourceLoaderException ex)
		{
			throw new RPTBadResourceException(ex);
		}
	} // end of saveStringToResorce ( )


	/**
	 * Processes given event.
	 * Calls for listener processEvent() for all events that are included into group.
	 * @param listener
	 * @param event
	 */
	public static void processGroupEvent(IRPTEventListener listener, RPTGroupEvent event)
	{
		// Events are passed one by one in group order; a null array delivers nothing.
		RPTEvent[] events = event.getEvents();
		if(events != null)
		{
			for(int i = 0; i < events.length; i++)
			{
				listener.processEvent(events[i]);
			}
		}
	} // end of processGroupEvent ( )


	/**
	 * Processes given event.
	 * Extracts records and updates and calls for listener processEvent() for each of them.
	 * @param listener
	 * @param event
	 */
	public static void processBufferedRecordsEvent(IRPTEventListener listener, RPTBufferedRecordsEvent event)
	{
		IRPTRecord[] records = event.getRecords();
		int[] actions = event.getActions();
		IRPTRecordUpdate[] updates = event.getRecordUpdates();
		Object eventSource = event.getSource();
		IRPTEventContext context = event.getEventContext();
		boolean isEventDataVolatile = event.isEventDataVolatile();
		// actions[i] belongs to records[i], so actions must be at least as long as records. All
		// records are delivered before any update. Each new event keeps the source, context and
		// volatile flag of the buffered event.
		for(int i = 0; i < records.length; i++)
		{
			listener.processEvent(new RPTRecordEvent(eventSource,
														context,
														actions[i],
														records[i],
														isEventDataVolatile)
								);
		}
		for(int i = 0; i < updates.length; i++)
		{
			listener.processEvent(new RPTRecordEvent(eventSource,
														context,
														updates[i],
														isEventDataVolatile)
									);
		}
	} // end of processBufferedRecordsEvent ( )


	/**
	 * Gets report names of array of report references
	 * @param reportReferences array of report references
	 * @return array of report names
	 */
	public static String[] getReportNames(IRPTReportReference[] reportReferences)
	{
		String[] result = new String[reportReferences.length];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = reportReferences[i].getReportName();
		}
		return result;
	} // end of getReportNames ( )


	/**
	 * Gets IDs of array of records
	 * @param records array of records
	 * @return array of IDs
	 */
	public static Object[] getRecordIDs(IRPTRecord[] records)
	{
		Object[] recordIds = new Object[records.length];
		for (int i = 0; i < records.length; i++)
		{
			recordIds[i] = records[i].getIdentifier();
		}
		return recordIds;
	} // end of getRecordIDs ( )


	/**
	 * Gets unique record field values.
	 * Resolves id of field to index using first record's context.
	 * @param records array of records
	 * @param fieldId id of field
	 * @return array of unique values
	 */
	public static Object[] getUniqueRecordFieldValues(IRPTRecord[] records, Object fieldId)
	{
		HashSet ids = new HashSet();
		//get field index
		if(records.length > 0)
		{
			// The field index is resolved once, from the first record's context, and used for
			// every record, so all records must share that layout. Empty input or an unknown field
			// gives an empty array.
			IRPTRecordContext ctx = records[0].getRecordContext();
			int index = ctx.getFieldIndex(fieldId);
			if(index >= 0)//field found
			{
				//get values
				boolean numeric = ctx.isFieldNumericAt(index);
				for(int i = 0; i < records.length; i++)
				{
					// Numbers are boxed as Double so equal values collapse in the set. The result
					// follows the set's order, not the records' order.
					ids.add(	numeric
								? (Object)new Double(records[i].getNumericFieldValueAt(index))
								: (Object)records[i].getStringFieldValueAt(index));
				} // end of for ()
			}
		} // end of if ()
		return ids.toArray();
	} // end of getUniqueRecordFieldValues ( )


	/**
	 * Gets report names of array of reports
	 * @param reports array of reports
	 * @return array of report names
	 */
	public static String[] getReportNames(IRPTReport[] reports)
	{
		String[] result = new String[reports.length];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = reports[i].getName();
		}
		return result;
	} // end of getReportNames ( )


	/**
	 * Attaches report to source reports
	 * @param report IRPTEventListener implementor thet should be added to source reports' listeners
	 * @param sourceReferences array of IRPTReportReference
	 * @throws RPTAccessException when source report isn't found
	 */
	public static void attachReportToSources(IRPTEventListener report, IRPTReportReference[] sourceReferences) throws RPTAccessException
	{
		ArrayList unavailableReportNames = new ArrayList();
		RPTException firstException = null;

		// A failure on one source does not stop the loop. Every unreachable source is recorded,
		// and one exception naming all of them is thrown at the end.
		for(int i = 0; i < sourceReferences.length; i++)
		{
			try
			{
				IRPTReport sourceReport = RPTUtilityFunctions.findReport(sourceReferences[i]);
				if(sourceReport != null)
				{
					IRPTStateQuery query = sourceReferences[i].getStateQuery();
					// When source and listener sit in different processes, the query is derived
					// with the listener's event context. In that case report is cast to
					// IRPTEventSource.
					if (query != null && canOptimizeSubscription(sourceReport, report)) {
						IRPTEventContext eventContext = ((IRPTEventSource) report).getEventContext();
						query = RPTUtilityFunctions.updateQueryForContext(query, eventContext);
					}
					sourceReport.addListener(report, query);
				}
				else
				{
					unavailableReportNames.add(sourceReferences[i].getReportName());
				}
			}
			catch(RPTException ex)//report isn't available
			{
				if(firstException == null)
				{
					firstException = ex;
				}
				unavailableReportNames.add(sourceReferences[i].getReportName());
			}
		}
		if(!unavailableReportNames.isEmpty())
		{
			String[] reportNames = new String[unavailableReportNames.size()];
			unavailableReportNames.toArray(reportNames);
			// A cause is attached only when an RPTException occurred. Sources that were simply not
			// found give an exception without a cause.
			if(firstException == null)
			{
				throw RPTAccessException.createReportCannotStartListening(
						(report instanceof IRPTReport) ? ((IRPTReport)report).getName() : "unknown",
						reportNames);
			}
			else
			{
				throw RPTAccessException.createReportCannotStartListening(
						(report instanceof IRPTReport) ? ((IRPTReport)report).getName() : "unknown",
						reportNames, firstException);
			}
		}
	} // end of attachReportToSources ( )

	/**
	 * Checks whether subscription to the given source can be optimized for the current process.
	 * True if source is a report located in another process than the current one.
	 */
	public static boolean canOptimizeSubscription(IRPTEventSource source)
	{
		return canOptimizeSubscription(source, null);
	}

	/**
	 * Checks whether subscription of listener to source can be optimized.
	 * Source must be a report and listener must be a report or null.
	 * True if source is located in another process than the listener
	 * (or than the current process if listener is null).
	 */
	public static boolean canOptimizeSubscription(IRPTEventSource source, IRPTEventListener listener) {
		boolean result = false;
		// Only a report source qualifies, with a report listener or no listener. Any other pair
		// gives false.
		if (source instanceof IRPTReport && (listener == null || listener instanceof IRPTReport))
		{
			try
			{
				// With no listener, the current process handle stands for the subscriber's
				// location.
				String subscriberProcess = (listener instanceof IRPTReport) ? ((IRPTReport)listener).getRuntimeInfo().getReportLocation() :
												GlobalSystem.getProcessHandle();
				result = !((IRPTReport)source).getRuntimeInfo().getReportLocation().equals(subscriberProcess);
			}
			catch(RPTAccessException ex)
			{
				// subscription is not optimized
			}
		}
		return result;
	} //end of canOptimizeSubscription ( )


	/**
	 * Attaches report to source reports
	 * @param report IRPTEventListener implementor thet should be added to source reports' listeners
	 * @param sourceReferences array of IRPTReportReference
	 * @param query used query
	 * @throws RPTAccessException when source report isn't found
	 */
	public static void attachReportToSources(IRPTEventListener report, IRPTReportReference[] sourceReferences, IRPTStateQuery query) throws RPTAccessException
	{
		ArrayList unavailableReportNames = new ArrayList();
		RPTException firstException = null;

		// Same failure handling as the other variant, but the given query is used as is for every
		// source, with no context derivation.
		for(int i = 0; i < sourceReferences.length; i++)
		{
			try
			{
				IRPTReport sourceReport = RPTUtilityFunctions.findReport(sourceReferences[i]);
				if(sourceReport != null)
				{
					sourceReport.addListener(report, query);
				}
				else
				{
					unavailableReportNames.add(sourceReferences[i].getReportName());
				}
			}
			catch(RPTException ex)//report isn't available
			{
				if(firstException == null)
				{
					firstException = ex;
				}
				unavailableReportNames.add(sourceReferences[i].getReportName());
			}
		}
		if(!unavailableReportNames.isEmpty())
		{
			String[] reportNames = new String[unavailableReportNames.size()];
			unavailableReportNames.toArray(reportNames);
			if(firstException == null)
			{
				throw RPTAccessException.createReportCannotStartListening(
						(report instanceof IRPTReport) ? ((IRPTReport)report).getName() : "unknown",
						reportNames);
			}
			else
			{
				throw RPTAccessException.createReportCannotStartListening(
						(report instanceof IRPTReport) ? ((IRPTReport)report).getName() : "unknown",
						reportNames, firstException);
			}
		}
	} // end of attachReportToSources ( )


	/**
	 * Unregister & disconnect given report from report manager.
	 * All source reports removed this report as listener.
	 * @see #detachReportFromItsSources(IRPTReport)
	 * @param manager
	 * @param reportToRemove report to disconnect
	 * @throws RPTAccessException the operation is not allowed on source report
	 * @throws RPTIllegalListenerException if report to detach doesn't exist at source report
	 */
	public static void unregisterAndDisconnectReport(IRPTReportManager manager, IRPTReport reportToRemove) throws RPTAccessException, RPTIllegalListenerException, RPTReportRegistrationException
	{
		//disconnect this report from source reports
		detachReportFromItsSources(reportToRemove);
		//remove report from report manager
		manager.unregisterReport(reportToRemove.getName());
	} // end of unregisterAndDisconnectReport ( )


	/**
	 * Removes from all source reports of given report this report as listener.
	 * @see #detachReportFromSources(IRPTEventListener, IRPTReportReference[])
	 * @param report
	 * @throws RPTAccessException the operation is not allowed on source report
	 * @throws RPTIllegalListenerException if report to detach doesn't exist at source report
	 */
	public static void detachReportFromItsSources(IRPTReport report) throws RPTAccessException, RPTIllegalListenerException
	{
		// Source references are read from the report's runtime info. Sources that can no longer be
		// found are skipped by findReports.
		detachReportFromSources(report, report.getRuntimeInfo().getSourceReportReferences());
	} // end of detachReportFromItsSources ( )


	/**
	 * Attaches report to source reports
	 * @param report IRPTEventListener implementor thet should be added to source reports' listeners
	 * @param sourceReports array of source reports
	 * @param stateQuery state query listener suscribes to
	 * @throws RPTAccessException the operation is not allowed on source report
	 * @throws RPTIllegalListenerException if report can't listen to source report
	 */
	public static void attachReportToSources(IRPTEventListener report, IRPTReport[] sourceReports, IRPTStateQuery stateQuery) throws RPTAccessException, RPTIllegalListenerException
	{
		if(sourceReports != null && report != null)
		{
			for(int i = 0; i < sourceReports.length; i++)
			{
				// A failure on one source stops the loop, leaving earlier sources already
				// subscribed. Null sources or a null listener make this a no-op.
				sourceReports[i].addListener(report, stateQuery);
			}
		}
	} // end of attachReportToSources ( )


	/**
	 * Removes from source reports &quot;report&quot; as listener.
	 * @param report report which to detach from specified source reports
	 * @param sourceReferences source report references
	 * @throws RPTAccessException the operation is not allowed on source report
	 * @throws RPTIllegalListenerException if report to detach doesn't exist at source report
	 */
	public static void detachReportFromSources(IRPTEventListener report, IRPTReportReference[] sourceReferences) throws RPTAccessException, RPTIllegalListenerException
	{
		detachReportFromSources(report, RPTUtilityFunctions.findReports(sourceReferences));
	} // end of detachReportFromSources ( )


	/**
	 * Removes from source reports &quot;report&quot; as listener.
	 * @param report IRPTEventListener implementor that should be removed from source reports listeners
	 * @param sourceReports array of source reports
	 * @throws RPTAccessException the operation is not allowed on source report
	 * @throws RPTIllegalListenerException if report to detach doesn't exist at source report
	 */
	public static void detachReportFromSources(IRPTEventListener report, IRPTReport[] sourceReports) throws RPTAccessException, RPTIllegalListenerException
	{
		if(sourceReports != null && report != null)
		{
			for(int i = 0; i < sourceReports.length; i++)
			{
				// A failure on one source stops the loop, leaving earlier sources already
				// detached. Null sources or a null listener make this a no-op.
				sourceReports[i].removeListener(report);
			}
		}
	} // end of detachReportFromSources ( )


	/**
	 * Gets absolute value for specified object.
	 * Doesn't change internal value.
	 * If object isn't a number no processing will be made.
	 * @param object an object to get absolute value from
	 * @return absolute value
	 */
	public static Object absoluteValue(Object object)
	{
		if(object instanceof Number)
		{
			Number number = (Number)object;
			if(number instanceof Byte)
			{
				// Each result is a new wrapper of the same type, and the input is never changed.
				// The minimum of each integer type has no positive counterpart. Math.abs leaves
				// Integer.MIN_VALUE and Long.MIN_VALUE negative, and -128 for Byte or -32768 for
				// Short comes back negative after the narrowing cast.
				return new Byte((byte)Math.abs(number.byteValue()));
			}
			if(number instanceof Double)
			{
				return new Double(Math.abs(number.doubleValue()));
			}
			if(number instanceof Float)
			{
				return new Float(Math.abs(number.floatValue()));
			}
			if(number instanceof Integer)
			{
				return new Integer(Math.abs(number.intValue()));
			}
			if(number instanceof Long)
			{
				return new Long(Math.abs(number.longValue()));
			}
			if(number instanceof Short)
			{
				return new Short((short)Math.abs(number.shortValue()));
			}
		}
		if(object instanceof Value)
		{
			Value value = (Value)object;
			// The copy is changed, never value. Any other value type comes back as an unchanged
			// copy.
			Value absValue = new Value(value);
			if(value.type() == Value.typeDouble)//double
			{
				absValue.setValue(Math.abs(value.doubleValue()));
			}
			if(value.type() == Value.typeInteger)//integer
			{
				absValue.setValue(Math.abs(value.intValue()));
			}
			if(value.type() == Value.typeLong)//long
			{
				absValue.setValue(Math.abs(value.longValue()));
			}
			return absValue;
		}
		// Any other object, including null, is returned as the same reference.
		return object;
	} // end of absoluteValue ( )


	/**
	 * Checks if listener report can subscribe to source report.
	 * Information about specified reports is taken from servers.
	 * @param listener
	 * @param source
	 * @throws RPTIllegalListenerException if source is local report and listener isn't
	 * @throws RPTIllegalListenerException if listener and source are identical
	 * @throws RPTIllegalListenerException if listener is source report ancestor
	 * @throws RPTAccessException
	 */
	public static void checkPossibleReportSubscription(IRPTReport listener, IRPTReport source) throws RPTIllegalListenerException, RPTAccessException
	{
		//source is on local process
		if(isLocalReport(source) == true
				&& isLocalReport(listener) == false)//listener is on other process
		{
			// A report in this process cannot feed a listener in another process. If a location
			// can't be read, isLocalReport gives false for that report.
			throw RPTIllegalListenerException.createCannotAttachToLocalReport(source.getName(), listener.getName());
		}
		//listener and source are identical reports
		if(isReportIdentical(listener, source) == true)
		{
			// Identity means the same name and the same location. A report of the same name
			// elsewhere is a different report.
			throw new RPTIllegalListenerException(listener.getName());
		}
		//check cycle dependencies
		checkCycleDependences(listener, source, source);
	} // end of checkPossibleReportSubscription ( )


	/**
	 * Checks if specified report on local process
	 * @param report a report to check on locality
	 * @return true if report is located in current process; false if it isn't or can't be accessed
	 */
	public static boolean isLocalReport(IRPTReport report)
	{
		try
		{
			// An access failure counts as not local.
			return GlobalSystem.getProcessHandle().equals(report.getRuntimeInfo().getReportLocation());
		}
		catch(RPTAccessException ex)
		{
			return false;
		}
	} // end of isLocalReport ( )


	/**
	 * Checks if two reports are identical
	 * @param report1 report to compare
	 * @param report2 report to compare
	 * @return true if two reports have same name and location
	 */
	private static boolean isReportIdentical(IRPTReport report1, IRPTReport report2) throws RPTAccessException
	{
		// getRuntimeInfo may throw RPTAccessException, which passes to the caller.
		return report1.getName().equals(report2.getName())
				&& report1.getRuntimeInfo().getReportLocation().equals(report2.getRuntimeInfo().getReportLocation());
	} // end of isReportIdentical ( )


	/**
	 * Recursively goes in dependences of source reports and checks if they not consists of listener report.
	 * Information about specified reports is taken from servers.
	 * Procedure is:
	 * <br>- call isReportIdentical(listener, currentSourceReport)
	 * <br>- recursively call checkCycleDependences(listener, source, to check)
	 * where source reports are gotten from source references of checked report.
	 * @param listener listener report
	 * @param source source report that starts checking tree
	 * @param currentSourceReport currently checked report that can be source or some report of the source tree
	 * @throws RPTIllegalListenerException if listener is source report ancestor
	 * @throws RPTAccessException
	 */
	private static void checkCycleDependences(IRPTReport listener, IRPTReport source, IRPTReport currentSourceReport) throws RPTIllegalListenerException, RPTAccessException
	{
		//excactly listener is source of source
		if(currentSourceReport != source //we don't check first iteration
				&& isReportIdentical(listener, currentSourceReport) == true)
		{
			// The first level is skipped because checkPossibleReportSubscribtion already compared
			// the listener with source itself.
			throw new RPTIllegalListenerException(listener.getName(), source.getName());
		}
		//recursive check all source reports
		IRPTReport[] sourceReports = RPTUtilityFunctions.findReports(currentSourceReport.getRuntimeInfo().getSourceReportReferences());
		for(int i = 0; i < sourceReports.length; i++)
		{
			checkCycleDependences(listener, source, sourceReports[i]);
		}
	} // end of checkCycleDependences ( )


	/**
	 * Checks whether current user has permission to save report structure.
	 * @param reportName name of report
	 * @return true if it can save
	 */
	public static boolean canSaveReportStructure(String reportName)
	{
		// The decision rests with the security service; this only puts the report name into the
		// permission parameters.
		ParameterContainer parameters = (ParameterContainer)RPTSaveReportPermission.createEmptyParameterContainer();
		parameters.setParameterValue("notAllowSaveReports", reportName);
		return SecurityService.checkPermission(GlobalSystem.getUserTicket(),
				GlobalSystem.getProcessType(),
				"SaveServerReport",
				parameters);
	} // end of canSaveReportStructure ( )


	/**
	 * Checks whether current user has permission to save the structure of the referenced report.
	 */
	public static boolean canSaveReportStructure(IRPTReportReference reference)
	{
		return canSaveReportStructure(reference.getReportName());
	}

	/**
	 * Checks whether current user has permission to save the structure of the report.
	 */
	public static boolean canSaveReportStructure(IRPTReport report)
	{
		return canSaveReportStructure(report.getName());
	}

	/**
	 * Tells whether the report is the domain's own system usage report, which users cannot remove.
	 */
	public static boolean isSystemReport(IRPTReport report)
	{
		return RPTSystemUsersReport.NAME.equals(report.getName());
	}

	/**
	 * Same rule as the report overload, decided from the report name of the spec.
	 */
	public static boolean isSystemReport(IRPTReportSpec spec)
	{
		return RPTSystemUsersReport.NAME.equals(spec.getReportName());
	}

	/**
	 * Gets the value of a record field.
	 * @return the value, or null if the record has no such field
	 */
	public static Value getFieldValue(IRPTRecord record, Object fieldId)
	{
		Value value = new Value();
		return new RPTRecordFieldValueFiller(record).fillValue(fieldId, value) ? value : null;
	}

	/**
	 * Returns the identifier and the field values of the record, for logs and messages.
	 */
	public static String recordToString(IRPTRecord record)
	{
		StringBuilder result = new StringBuilder();
		result.append(record.getIdentifier()).append(" [");
		IRPTRecordContext context = record.getRecordContext();
		int count = context.getNumericFieldCount() + context.getStringFieldCount();
		for (int i = 0; i < count; i++)
		{
			Object fieldId = context.getFieldIdentifierAt(i);
			result.append(i > 0 ? ", " : "").append(fieldId).append('=').append(getFieldValue(record, fieldId));
		}
		return result.append(']').toString();
	}

	/**
	 * Creates fields metadata with a field of each field of the record context, of its type.
	 */
	public static BaseFieldsMetaData createMetaData(IRPTRecordContext context)
	{
		BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();
		int count = context.getNumericFieldCount() + context.getStringFieldCount();
		for (int i = 0; i < count; i++)
		{
			fieldsMetaData.addFieldMetaData(new BaseFieldMetaData(context.getFieldIdentifierAt(i), context.getFieldTypeAt(i)));
		}
		return fieldsMetaData;
	}

	/**
	 * Gets the element spec of the given class of a report: the report spec itself, or the last
	 * such element of a chain report.
	 * @return the spec, or null if the report is not found or has no such element
	 */
	public static <T extends IRPTElementSpec> T getElementSpec(String managerName, String reportName, Class<T> specClass)
		throws RPTAccessException
	{
		IRPTReport report = findReport(new RPTReportReference(reportName, managerName));
		IRPTElementSpec spec = report != null ? report.getSpec() : null;
		if (spec instanceof RPTChainReportSpec)
		{
			return ((RPTChainReportSpec)spec).findLastElementSpecOfClass(specClass);
		}
		return specClass.isInstance(spec) ? specClass.cast(spec) : null;
	}


	/**
	 * Checks element structure.
	 * If anything is wrong fixes elements spec structure.
	 * @param spec element spec to check
	 * @return IRPTSpecCorrectionResult if fixing returns some result or null if all is ok
	 */
	public static IRPTSpecCorrectionResult checkAndCorrectSpec(IRPTElementSpec spec) throws RPTSpecCorrectionException
	{
		try
		{
			//check structure
			spec.checkStructure();
		}
		catch(RPTElementStructureException ex)
		{
			//if element supports automatic correction
			if(spec instanceof IRPTElementSpecCorrectable)
			{
				// Only a structure error triggers correction; a valid spec gives null. A
				// correctable spec returns its corrected result instead of throwing; any other
				// spec has the error wrapped.
				return((IRPTElementSpecCorrectable)spec).createValidSpec();
			}
			throw new RPTSpecCorrectionException(ex);
		}
		return null;
	} // end of checkAndCorrectSpec ( )


	/**
	 * Sets event context to state queries of given references.
	 * References whose query already has such preferred event context are kept.
	 * @param references which to transform
	 * @param eventContext new event context to set
	 * @return references with updated event context
	 */
	public static IRPTReportReference[] updateQueriesForContext(IRPTReportReference[] references, IRPTEventContext eventContext)
	{
		IRPTReportReference[] result = null;
		//check if any query should be changed
		if(references != null && eventContext != null)//updation is available
		{
			// A new array is built only when both inputs are non-null; otherwise the input array
			// itself is returned. Entries that are not an RPTReportReference with an
			// RPTAbstractStateQuery, or already use this context, are copied as they are.
			result = new IRPTReportReference[references.length];
			for(int i = 0; i < references.length; i++)
			{
				if(references[i] instanceof RPTReportReference
					&& references[i].getStateQuery() instanceof RPTAbstractStateQuery
					&& eventContext.equals(references[i].getStateQuery().getPreferredEventContext()) == false)//event context is changed
				{
					RPTAbstractStateQuery query = (RPTAbstractStateQuery)references[i].getStateQuery();
					result[i] = ((RPTReportReference)references[i]).deriveReference(query.deriveWithContext(eventContext));
				}
				else//keep reference
				{
					result[i] = references[i];
				}
			}
		}
		return((result != null) ? result : references);
	} // end of updateQueriesForContext ( )


	/**
	 * Sets event context to given state query.
	 * Query is kept if it already has such preferred event context.
	 * @param stateQuery a IRPTStateQuery to modify.
	 * @param eventContext new event context to set
	 * @return query with updated event context
	 */
	public static IRPTStateQuery updateQueryForContext(IRPTStateQuery stateQuery, IRPTEventContext eventContext)
	{
		//check if query should be changed
		if(stateQuery instanceof RPTAbstractStateQuery
			&& eventContext != null
				&& eventContext.equals(stateQuery.getPreferredEventContext()) == false)//not such context
		{
			// A derived query is returned and the original left untouched. A null context or any
			// other query type returns the same query.
			RPTAbstractStateQuery updatableQuery = (RPTAbstractStateQuery)stateQuery;
			stateQuery = updatableQuery.deriveWithContext(eventContext);
		}
		return stateQuery;
	} // end of updateQueryForContext ( )


	/**
	 * Sets numeric field value to specified record.
	 * If record doesn't contain specified field operation ignored
	 */
	public final static void setNumericFieldValue(IRPTMutableRecord record, Object fieldId, double value)
	{
		int index = record.getRecordContext().getFieldIndex(fieldId);
		if(index >= 0)//field exists in context: process it
		{
			record.setNumericFieldValueAt(value, index);
		}
	} // end of setNumericFieldValue ( )


	/**
	 * Sets string field value to specified record.
	 * If record doesn't contain specified field operation ignored
	 */
	public final static void setStringFieldValue(IRPTMutableRecord record, Object fieldId, String value)
	{
		int index = record.getRecordContext().getFieldIndex(fieldId);
		if(index >= 0)//field exists in context: process it
		{
			record.setStringFieldValueAt(value, index);
		}
	} // end of setStringFieldValue ( )


	/**
	 * Gets string value of specified field from specified record.
	 * @param record record to get value from
	 */
	public final static String getStringFieldValueFromRecord(IRPTRecord record, Object fieldId)
	{
		int index = record.getRecordContext().getFieldIndex(fieldId);
		// null covers both an absent field and an unset value; callers can't tell them apart here.
		return (index >= 0) ? record.getStringFieldValueAt(index) : null;
	} // end of getStringFieldValueFromRecord ( )


	/**
	 * Gets numeric value of specified field from specified record.
	 * @param record record to get value from
	 */
	public final static double getNumericFieldValueFromRecord(IRPTRecord record, Object fieldId)
	{
		int index = record.getRecordContext().getFieldIndex(fieldId);
		// NaN likewise covers both an absent field and an unset numeric value.
		return (index >= 0) ? record.getNumericFieldValueAt(index) : Double.NaN;
	} // end of getNumericFieldValueFromRecord ( )


	/**
	 * Gets char value of specified field from specified record.
	 * @param record record to get value from
	 */
	public final static char getCharFieldValueFromRecord(IRPTRecord record, Object fieldId)
	{
		// An absent or unset field gives NaN, and (int)NaN is 0, so the result is character 0.
		return convertNumericValueToChar(getNumericFieldValueFromRecord(record, fieldId));
	} // end of getCharFieldValueFromRecord ( )


	/**
	 * Gets boolean value of specified field from specified record.
	 * @param record record to get value from
	 */
	public final static boolean getBooleanFieldValueFromRecord(IRPTRecord record, Object fieldId)
	{
		return RPTUtilityFunctions.convertNumericValueToBoolean(getNumericFieldValueFromRecord(record, fieldId));
	} // end of getBooleanFieldValueFromRecord ( )


	/**
	 * Gets Time value of specified field from specified record.
	 * @param record record to get value from
	 */
	public final static long getTimeFieldValueFromRecord(IRPTRecord record, Object fieldId)
	{
		// An absent or unset field gives NaN, which converts to 0.
		return convertNumericValueToTime(getNumericFieldValueFromRecord(record, fieldId));
	} // end of getTimeFieldValueFromRecord ( )


	/**
	 * Checks if specified field is numeric in specified record
	 * @param record record to get value from
	 */
	public final static boolean isFieldNumeric(IRPTRecord record, Object fieldId)
	{
		// The field must exist in the record's context. Unlike the getters, no negative-index
		// check is made here.
		int index = record.getRecordContext().getFieldIndex(fieldId);
		return record.getRecordContext().isFieldNumericAt(index);
	} // end of isFieldNumeric ( )


	/**
	 * Checks if field at specifed index of updated fields are numeric.
	 * @param index index of updated field
	 * @return true if updated field is numeric
	 */
	public final static boolean isUpdatedFieldNumericAt(IRPTRecordUpdate recordUpdate, int index)
	{
		// index counts updated fields, not record fields, and is mapped to the record index first.
		int recordIndex = recordUpdate.getUpdatedFieldIndexInRecord(index);
		return recordUpdate.getRecordContext().isFieldNumericAt(recordIndex);
	} // end of isUpdatedFieldNumericAt ( )


	/**
	 * Returns the count of updated fields.
	 * @return total int count of updated numeric and string fields
	 */
	public final static int getUpdatedFieldCount(IRPTRecordUpdate recordUpdate)
	{
		return recordUpdate.getUpdatedStringFieldCount() + recordUpdate.getUpdatedNumericFieldCount();
	} // end of getUpdatedFieldCount ( )


	/**
	 * Returns type of field at specified index of updated fields.
	 * @param index index of updated field
	 * @return int value of type of field
	 */
	public final static int getUpdatedFieldTypeAt(IRPTRecordUpdate recordUpdate, int index)
	{
		// As above, the updated position is mapped to the record index before the type is read.
		int recordIndex = recordUpdate.getUpdatedFieldIndexInRecord(index);
		return recordUpdate.getRecordContext().getFieldTypeAt(recordIndex);
	} // end of getUpdatedFieldTypeAt ( )


	/**
	 * Gets index of updated field by field identifier.
	 * @param fieldId field identifier
	 * @return int index of field in updated fields or -1 if not updated
	 */
	public final static int getUpdatedFieldIndex(IRPTRecordUpdate recordUpdate, Object fieldId)
	{
		int fieldIndex = recordUpdate.getRecordContext().getFieldIndex(fieldId);
		int updatedFieldCount = getUpdatedFieldCount(recordUpdate);
		// The search runs from the end, so if the same record index appears twice the later
		// position is returned.
		for(int i = (updatedFieldCount - 1); 0 <= i; i--)
		{
			int index = recordUpdate.getUpdatedFieldIndexInRecord(i);
			if(index == fieldIndex)
			{
				return i;
			}
		}
		return -1;
	} // end of getUpdatedFieldIndex ( )


	/**
	 * Gets identifier of updated field by field index in updated fields.
	 * @param index int index of updated field
	 * @return identifier of field
	 */
	public final static Object getUpdatedFieldIdentifierAt(IRPTRecordUpdate recordUpdate, int index)
	{
		// As above, the updated position is mapped to the record index before the id is read.
		int recordIndex = recordUpdate.getUpdatedFieldIndexInRecord(index);
		return recordUpdate.getRecordContext().getFieldIdentifierAt(recordIndex);
	} // end of getUpdatedFieldIdentifierAt ( )


	/**
	 * Gets boolean value of field updated at specified index.
	 * @param recordUpdate update to get value from
	 * @param index index of updated field
	 * @return boolean value
	 */
	public final static boolean getUpdatedBooleanFieldValueAt(IRPTRecordUpdate recordUpdate, int index)
	{
		return convertNumericValueToBoolean(recordUpdate.getUpdatedNumericFieldValueAt(index));
	} // end of getUpdatedBooleanFieldValueAt ( )


	/**
	 * Gets char value of field updated at specified index.
	 * @param recordUpdate update to get value from
	 * @param index index of updated field
	 * @return char value
	 */
	public final static char getUpdatedCharFieldValueAt(IRPTRecordUpdate recordUpdate, int index)
	{
		return convertNumericValueToChar(recordUpdate.getUpdatedNumericFieldValueAt(index));
	} // end of getUpdatedCharFieldValueAt ( )


	/**
	 * Gets Time value of field updated at specified index.
	 * @param recordUpdate update to get value from
	 * @param index index of updated field
	 * @return long value
	 */
	public final static long getUpdatedTimeFieldValueAt(IRPTRecordUpdate recordUpdate, int index)
	{
		return convertNumericValueToTime(recordUpdate.getUpdatedNumericFieldValueAt(index));
	} // end of getUpdatedTimeFieldValueAt ( )

	/**
	 * Converts given double value to time representation
	 */
	public final static long convertNumericValueToTime(double numericValue)
	{
		// Truncates toward zero: 1.9 gives 1, -1.9 gives -1, and NaN gives 0.
		return (long)numericValue;
	} // end of convertNumericValueToTime ( )


	/**
	 * Converts given double value to boolean representation
	 */
	public final static boolean convertNumericValueToBoolean(double numericValue)
	{
		// True only when the converted character equals Value.YES; every other number is false.
		return Value.YES == convertNumericValueToChar(numericValue);
	} // end of convertNumericValueToBoolean ( )


	/**
	 * Converts given double value to char representation
	 */
	public final static char convertNumericValueToChar(double numericValue)
	{
		// The cast goes through int, so 65.7 gives 65 ('A'). Values outside the char range wrap
		// modulo 65536, e.g. 65601 gives 65 and -1 gives 65535.
		return (char)(int)numericValue;
	} // end of convertNumericValueToChar ( )

	/**
	 * Checks whether field is set in record
	 * @param record
	 * @param fieldId
	 * @return whether field is set in record
	 */
	public static boolean isFieldSetInRecord(IRPTRecord record, Object fieldId)
	{
		int fieldIndex = record.getRecordContext().getFieldIndex(fieldId);
		return isFieldSetInRecordAt(record, fieldIndex);
	}//end of isFieldSetInRecord()


	/**
	 * Checks whether field is set in record
	 * @param record
	 * @param fieldIndex
	 * @return whether field is set in record
	 */
	public static boolean isFieldSetInRecordAt(IRPTRecord record, int fieldIndex)
	{
		if(fieldIndex < 0)//field is unknown
		{
			return false;
		}
		// Unset means NaN for a numeric field and null for a string field.
		if(record.getRecordContext().isFieldNumericAt(fieldIndex) == true)
		{
			double value = record.getNumericFieldValueAt(fieldIndex);
			if(Double.isNaN(value))
			{
				return false;
			}
		}
		else
		{
			String value = record.getStringFieldValueAt(fieldIndex);
			if(null == value)
			{
				return false;
			}
		}
		return true;
	}//end of isFieldSetInRecordAt()


	/**
	 * Checks if record has such field (compare identifier of fields).
	 * Field can be with null value.
	 * @param record record
	 * @param fieldId identifier of field
	 * @return if record has such field
	 */
	public static boolean isFieldPresentInRecord(IRPTRecord record, Object fieldId)
	{
		int fieldIndex = record.getRecordContext().getFieldIndex(fieldId);
		return (fieldIndex >= 0);
	} // end of isFieldPresentInRecord ( )


	/**
	 * Returns a prefix for a diagnostic messagy relating to the specified
	 * object.
	 */
	public static String getDiagnosticMessagePrefix(Object obj)
	{
		// Example: a named object gives === [ MyClass@1b6d3586 ] with name "Orders". obj must not
		// be null.
		StringBuffer result = new StringBuffer("=== [ ");
		result.append(UtilityFunctions.getObjectClassName(obj));
		result.append('@');
		result.append(Integer.toHexString(obj.hashCode()));
		result.append(" ]");

		if (obj instanceof INamed)
		{
			String name = ((INamed)obj).getName();
			if (name != null)
			{
				result.append(" with name \"");
				result.append(name);
				result.append("\"");
			}
		}

		return result.toString();
	} // end of getDiagnosticMessagePrefix()


	public static String getDiagnosticMessageAboutEventProcessing(Object eventProcessor,
		RPTEvent event)
	{
			// How much of the event is printed depends on the diagnostics center's current event
			// level.
			StringBuffer result = new StringBuffer(getDiagnosticMessagePrefix(eventProcessor));
			result.append(" is processing event [ ");
			result.append(
				event.toString(GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsLevel()));
			result.append(" ]");

			return result.toString();
	} // end of getDiagnosticMessageAboutEventProcessing


	/**
	 * Generates an information string with information about field values
	 * of a given record. Only non-null values will be included.
	 */
	public static String generateRecordTextRepresentation(IRPTRecord record)
	{
			return generateRecordTextRepresentation(record, false);
	}


	/**
	 * Generates an information string with information about field values
	 * of a given record.
	 */
	public static String generateRecordTextRepresentation(IRPTRecord record,
			boolean includeEmptyFields)
	{
		StringBuffer buffer = new StringBuffer();
		IRPTRecordContext context = record.getRecordContext();
		if(context == null)
		{
				buffer.append("no record context");
		}
		else
		{
			// Field indices run over numeric and string fields together, from 0 to count-1.
			int fieldCount =
				context.getNumericFieldCount() + context.getStringFieldCount();
			// One Value is reused; its type is set before each value so isNull and toString follow
			// that field's type. Output looks like id=5, name=x.
			Value val = new Value();
				for (int i = 0; i < fieldCount; i++)
				{
					val.setType(context.getFieldTypeAt(i));
					if (context.isFieldNumericAt(i))
					{
						val.setValue(record.getNumericFieldValueAt(i));
					}
					else
					{
						val.setValue(record.getStringFieldValueAt(i));
					}
					if (includeEmptyFields || !val.isNull())
					{
						if (buffer.length() > 0)
						{
							buffer.append(", ");
						}
						buffer.append(context.getFieldIdentifierAt(i));
						buffer.append("=");
						buffer.append(val.toString());
					}
				}
			}

		return buffer.toString();
	}


	/**
	 * Writes recordUpdate to a given output stream in binary format.
	 */
	public static void writeRecordUpdate(ObjectOutput out, IRPTRecordUpdate recordUpdate) throws IOException
	{
		writeRecordUpdate(out, recordUpdate, null);
	}

	/**
	 * Writes recordUpdate to a given output stream in binary format.
	 */
	public static void writeRecordUpdate(ObjectOutput out, IRPTRecordUpdate recordUpdate, RPTRecordExternalizationHelper recordExternalizationHelper) throws IOException
	{
		// Layout starts with a flag: true is followed by the id as a raw long, false by the id as
		// an object. readRecordUpdate reads the same flag first, so both sides must change
		// together.
		Object id = recordUpdate.getIdentifier();
		if(id instanceof Long)
		{
			out.writeBoolean(true);
			out.writeLong(((Long)id).longValue());
		}
		else
		{
			out.writeBoolean(false);
			out.writeObject(id);
		}

		int numericFieldCount = recordUpdate.getUpdatedNumericFieldCount();
		int stringFieldCount = recordUpdate.getUpdatedStringFieldCount();
		int fieldCount = numericFieldCount + stringFieldCount;
		int[] fieldIndices = null;
		// With a helper, each updated field is mapped to its index in the limited context. Fields
		// missing there get a negative index and lower the matching count, so the header written
		// below always equals the number of fields actually written. readRecordUpdate relies on
		// that match.
		if (recordExternalizationHelper != null && fieldCount > 0)
		{
			fieldIndices = new int[fieldCount];
			for(int i = 0; i < fieldCount; i++)
			{
				fieldIndices[i] = recordExternalizationHelper.getCachedLimitedFieldIndex(recordUpdate.getUpdatedFieldIndexInRecord(i));
				if (fieldIndices[i] < 0)
				{
					if (recordUpdate.isUpdatedFieldNumericAt(i))
					{
						numericFieldCount--;
					}
					else
					{
						stringFieldCount--;
					}
				}
			}
		}

		IRPTRecordContext limitedRecordContext =
			(recordExternalizationHelper != null) ?
			recordExternalizationHelper.getLimitedRecordContext() :
			null;
		IRPTFieldProcessorRule rule =
			(limitedRecordContext instanceof IRPTFieldProcessorRuleContainer) ?
			((IRPTFieldProcessorRuleContainer)limitedRecordContext).getFieldProcessorRule() :
			null;
		// The rule must be bound to the update's own context before any adjusted value is asked
		// for. Moving this below the value loop would adjust values against a stale context.
		if (rule != null)
		{
			rule.updateForContext(recordUpdate.getRecordContext());
		}
		// Counts are written as shorts, so each kind must stay at or below 32767 fields.
		// readRecordUpdate rejects negative counts.
		out.writeShort(numericFieldCount);
		out.writeShort(stringFieldCount);

		for(int i = 0; i < fieldCount; i++)
		{
			if(fieldIndices == null || fieldIndices[i] >= 0)
			{
				boolean isFieldNumeric = recordUpdate.isUpdatedFieldNumericAt(i);
				out.writeBoolean(isFieldNumeric);
				// The field index is written as an int. With a helper it is the index in the
				// limited context; without one it is the index in the full record.
				out.writeInt(fieldIndices == null ? recordUpdate.getUpdatedFieldIndexInRecord(i) : fieldIndices[i]);
				if(isFieldNumeric)
				{
					// The adjusted value is looked up by record field index in the whole updated
					// record, not by position among the updated fields.
					out.writeDouble(rule != null ?
						rule.getAdjustedNumericFieldValue(recordUpdate.getUpdatedRecord(), recordUpdate.getUpdatedFieldIndexInRecord(i)) :
							recordUpdate.getUpdatedNumericFieldValueAt(i));
				}
				else
				{
					UtilityFunctions.writeString(out, rule != null ?
						rule.getAdjustedStringFieldValue(recordUpdate.getUpdatedRecord(), recordUpdate.getUpdatedFieldIndexInRecord(i)) :
							recordUpdate.getUpdatedStringFieldValueAt(i));
				}
			}
		}
	} // end of writeRecordUpdate ( )


	/**
	 * Reads a recordUpdate from a given input stream in binary format.
	 */
	public static RPTDefaultRecordUpdate readRecordUpdate(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
	{
		Object identifier;
		if(in.readBoolean())
		{
			identifier = new Long(in.readLong());
		}
		else
		{
			identifier = in.readObject();
		}
		short numericFieldCount = in.readShort();
		short stringFieldCount = in.readShort();
		if(numericFieldCount < 0 || stringFieldCount < 0)
		{
			throw new IOException("Invalid field count in record update: " + numericFieldCount + ", " + stringFieldCount);
		}
		double[] doubleValues = new double[numericFieldCount];
		String[] stringValues = new String[stringFieldCount];
		int[] changedNumFieldIndices = new int[numericFieldCount];
		int[] changedStrFieldIndices = new int[stringFieldCount];

		int numericFieldIndex = 0, stringFieldIndex = 0;
		// Reads until exactly the declared number of fields of each kind has arrived. Numeric and
		// string fields may come in any mixed order. A field whose kind has already reached its
		// declared count is a format error, so a header that disagrees with the body fails here
		// with an IOException.
		while (numericFieldIndex+stringFieldIndex <
				changedNumFieldIndices.length+changedStrFieldIndices.length)
		{

			boolean isFieldNumeric = in.readBoolean();
			int fieldIndexInRecord = in.readInt();
			if (isFieldNumeric ? numericFieldIndex >= changedNumFieldIndices.length
					: stringFieldIndex >= changedStrFieldIndices.length)
			{
				throw new IOException("Unexpected field in record update at index " + fieldIndexInRecord);
			}
			if (isFieldNumeric)
			{
				changedNumFieldIndices[numericFieldIndex] = fieldIndexInRecord;
				doubleValues[numericFieldIndex] = in.readDouble();
				numericFieldIndex++;
			}
			else
			{
				changedStrFieldIndices[stringFieldIndex] = fieldIndexInRecord;
				stringValues[stringFieldIndex] = UtilityFunctions.readString(in, reusableBuffer);
				stringFieldIndex++;
			}
		}
		// The rebuilt update carries no record context; null is passed for it.
		return new RPTDefaultRecordUpdate(identifier,
				changedNumFieldIndices, changedStrFieldIndices,
				doubleValues, stringValues, null);
	}


	/**
	 * Checks whether there will be any differences between the update and the same update
	 * reduced according to limitedRecordContext of recordExternalizationHelper
	 */
	public static boolean isAnythingUpdated(IRPTRecordUpdate update, RPTRecordExternalizationHelper recordExternalizationHelper)
	{
		int fieldConunt = update.getUpdatedNumericFieldCount() + update.getUpdatedStringFieldCount();
		if (fieldConunt > 0)
		{
		for(int i = 0; i < fieldConunt; i++)
			{
				// True as soon as one updated field survives in the limited context. No updated
				// fields gives false. The helper must not be null.
				int fieldIndex = recordExternalizationHelper.getCachedLimitedFieldIndex(update.getUpdatedFieldIndexInRecord(i));
				if(fieldIndex >= 0)
				{
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Converts record to a binary form.
	 * @throws IOException
	 */
	public static void writeRecord(ObjectOutput out, IRPTRecord record) throws IOException
	{
		writeRecord(out, record, null);
	}


	/**
	 * Converts record to a binary form.
	 * @throws IOException
	 */
	public static void writeRecord(ObjectOutput out, IRPTRecord record, RPTRecordExternalizationHelper recordExternalizationHelper) throws IOException
	{
		// Unlike writeRecordUpdate, the identifier here always goes through writeObject, even when
		// it is a Long.
		out.writeObject(record.getIdentifier());
		// Both this context and a limited context are cast to RPTRecordContext. Any other
		// implementation fails here with a ClassCastException.
		RPTRecordContext context = (RPTRecordContext)record.getRecordContext();
		int numericFieldCount = context.getNumericFieldCount();
		int stringFieldCount = context.getStringFieldCount();
		int fieldCount = numericFieldCount + stringFieldCount;
		int[] fieldValueIndices = null;
		IRPTRecordContext limitedRecordContext =
			(recordExternalizationHelper != null) ?
					recordExternalizationHelper.getLimitedRecordContext() :
					null;
		// A field missing from the limited context gets -1 and lowers the count of its kind. A
		// kept field stores its value slot in the limited context, not its field index.
		if (limitedRecordContext != null && fieldCount > 0)
		{
			RPTRecordContext restrictedContext = (RPTRecordContext)limitedRecordContext;
			fieldValueIndices = new int[fieldCount];
			for (int i = 0; i < fieldCount; i++)
			{
				// Here the helper is given the record field index i.
				int targetFieldIndex =
					recordExternalizationHelper.getCachedLimitedFieldIndex(i);
				if (context.isFieldNumericAt(i))
				{
					if (targetFieldIndex < 0)
					{
						numericFieldCount--;
						fieldValueIndices[i] = -1;
					}
					else
					{
						fieldValueIndices[i] = restrictedContext.getNumericFieldValueIndexAt(targetFieldIndex);
					}
				}
				else
				{
					if (targetFieldIndex < 0)
					{
						stringFieldCount--;
						fieldValueIndices[i] = -1;
					}
					else
					{
						fieldValueIndices[i] = restrictedContext.getStringFieldValueIndexAt(targetFieldIndex);
					}
				}
			}
		}

		IRPTFieldProcessorRule rule =
			(limitedRecordContext instanceof IRPTFieldProcessorRuleContainer) ?
			((IRPTFieldProcessorRuleContainer)limitedRecordContext).getFieldProcessorRule() :
			null;
		if (rule != null)
		{
			rule.updateForContext(record.getRecordContext());
		}
		out.writeShort(numericFieldCount); //Naive assumption that no more
		out.writeShort(stringFieldCount); //than 32767 fields of each type from.
		//So we no use for unsigned types for now.
		for(int i = 0; i < fieldCount; i++)
		{
			if(fieldValueIndices == null || fieldValueIndices[i] >= 0)
			{
				if(context.isFieldNumericAt(i))
				{
					out.writeBoolean(true);
					// The position written is the slot within the numeric or the string value
					// array, not the field index. It is written as a short, which is what
					// readRecord expects.
					out.writeShort(fieldValueIndices == null ? context.getNumericFieldValueIndexAt(i) : fieldValueIndices[i]);
					out.writeDouble(rule != null ?
						rule.getAdjustedNumericFieldValue(record, i) : record.getNumericFieldValueAt(i));
				}
				else
				{
					out.writeBoolean(false);
					out.writeShort(fieldValueIndices == null ? context.getStringFieldValueIndexAt(i) : fieldValueIndices[i]);
					UtilityFunctions.writeString(out, rule != null ?
						rule.getAdjustedStringFieldValue(record, i) : record.getStringFieldValueAt(i));
				}
			}
		}
	} // end of writeRecord ( )


	/**
	 * Reads Record from binary input stream.
	 * @param in input stream
	 * @param reusableBuffer buffer for reading strings
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static IRPTRecord readRecord(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
	{
		Object identifier = in.readObject();
		int numericFieldCount = in.readShort();
		int stringFieldCount = in.readShort();
		if(numericFieldCount < 0 || stringFieldCount < 0)
		{
			throw new IOException("Invalid field count in record: " + numericFieldCount + ", " + stringFieldCount);
		}
		double[] doubleValues = new double[numericFieldCount];
		String[] stringValues = new String[stringFieldCount];
		for(int i = 0, fieldsCount =  numericFieldCount + stringFieldCount; i < fieldsCount; i++)
		{
			boolean isFieldNumeric = in.readBoolean();
			int position = in.readShort();
			// Each position is checked against the array of its own kind, so corrupt input raises
			// IOException instead of an index error. A repeated position overwrites the earlier
			// value, and slots never written stay 0.0 or null.
			if(position < 0 || position >= (isFieldNumeric ? doubleValues.length : stringValues.length))
			{
				throw new IOException("Invalid field position in record: " + position);
			}
			if(isFieldNumeric)
			{
				doubleValues[position] = in.readDouble();
			}
			else
			{
				stringValues[position] = UtilityFunctions.readString(in, reusableBuffer);
			}
		}
		return new DefaultRecord(identifier, doubleValues, stringValues);
	} // end of readRecord ( )


	/*
	 * Checks does current user can use specified query class in report filters.
	 * @param queryClass query to check
	 * @return true if query is allowed in filters otherwise false
	 */
	public static boolean isReportFilterAllowed(Class queryClass)
	{
		// The query class is mapped to its type name through the registry and checked by name.
		return isReportFilterAllowed(RPTQueryMetaDataRegistry.getInstance().getQueryTypeByClass(queryClass));
	}// end of isReportFilterAllowed()


	/**
	 * Checks does current user can use specified query type in report filters.
	 * @param queryType query type to check
	 * @return true if query is allowed in filters otherwise false
	 */
	public static boolean isReportFilterAllowed(String queryType)
	{
		// A filter is allowed unless a permission lists its type.
		boolean result = true;
		boolean backwardCompatible = true;
		//get permisiions for current user
		Permission permission =
			SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(),
			GlobalSystem.getProcessType(),
			"ReportFilters");

		// The "ReportFilters" permission decides whenever it carries a list. Only without such a
		// list is the older "NotAllowedReportFilters" permission consulted. With neither, the
		// filter is allowed.
		if(permission instanceof RPTReportFiltersPermission) //permission is found
		{
			String[] notAllowedFilters =
				((RPTReportFiltersPermission)permission).getNotAllowedReportFilters();
			if(notAllowedFilters != null)
			{
				//check is specified filter allowed
				result = UtilityFunctions.indexOfInArray(queryType, notAllowedFilters) < 0;
				backwardCompatible = false;
			}
		}
		//for backward compatibility
		if (backwardCompatible) {
			permission = SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(),
					GlobalSystem.getProcessType(),
					"NotAllowedReportFilters");
			if (permission instanceof RPTNotAllowedReportFiltersPermission) {
				String[] notAllowedFilters = ((RPTNotAllowedReportFiltersPermission) permission).getNotAllowedReportFilters();
				if(notAllowedFilters != null)
				{
					//check is specified filter allowed
					result = UtilityFunctions.indexOfInArray(queryType, notAllowedFilters) < 0;
				}
			}
		}
		return result;
	}// end of isReportFilterAllowed()


	/**
	 * Writes current report data to given buffer in the specified format.
	 * @param out specifies destination for exported data
	 * @param log specifies destination for log information
	 * @param report the source of exported data
	 * @param levelId specifies the level to be exported
	 * @param filterExpression applies if filter expression should be applied
	 * @param exporter exporter of event data
	 * @param format specifies the data format (xml, csv)
	 * @return result code :
	 *        0 - successfull completion;
	 *       -1 - failure
	 */
	public static int export(Writer out, Writer log, IRPTReport report, Object levelId,
		String filterExpression, IRPTEventDataExporter exporter, String format)
	{
		try
		{
			IRPTStateQuery query = null;
			IRPTElementSpec spec = report.getSpec();
			if(!(spec instanceof RPTChainReportSpec))
			{
				// unknown type of report
				UtilityFunctions.writeln(log, "Data can be exported only from Tree or Table report.");
				return -1;
			}
			RPTChainReportSpec rs = (RPTChainReportSpec)spec;
			IRPTElementSpec treeElementSpec =
				rs.findLastElementSpecOfClass(RPTTreeElementSpec.class);
			IRPTElementSpec tableElementSpec =
				rs.findLastElementSpecOfClass(RPTTableElementSpec.class);
			// Whichever of the last tree element and the last table element sits later in the
			// chain is exported.
			int treeIndex = rs.getIndexOfElementSpec(treeElementSpec);
			int tableIndex = rs.getIndexOfElementSpec(tableElementSpec);
			IRPTElementSpec chainSpec =
				treeIndex > tableIndex ? treeElementSpec : tableElementSpec; // get last element
			if(chainSpec instanceof RPTTreeElementSpec)
			{
				// An empty levelId asks for the whole tree nested, a layout only xml supports
				// (format compared case-insensitively). Other formats must name a level. levelId
				// must not be null.
				if(!levelId.equals(""))
				{
					// concrete level is specified - level unnested
					query = new RPTLevelNodeRecordsStateQuery(levelId, filterExpression,
					((RPTTreeElementSpec)chainSpec).getTreeMetaDataIdentifier().toString(),
					false);
				}
				else
				{
					if(format.toLowerCase().equals("xml"))
					{
						// levelId is empty
						// data should be exported in nested level - only XML-format supports it
						query = new RPTTreeStateQuery(((RPTTreeElementSpec)chainSpec).getGrouperIds()[0],
							filterExpression);
					}
					else
					{
						// levelId is empty, but format isn't xml
						UtilityFunctions.writeln(log, "Level should be specified.");
						return -1;
					}
				}
			}
			else if(chainSpec instanceof RPTTableElementSpec)
			{
				query = new RPTTableStateQuery(filterExpression);
			}
			else
			{
				// unknown type of report
				UtilityFunctions.writeln(log, "Data can be exported only from Tree or Table report.");
				return -1;
			}

			try
			{
				RPTSnapshotBuilder builder = new RPTSnapshotBuilder(exporter);
				builder.makeSnapshot(report, query, out);
			}
			catch(IOException ex)
			{
				// These errors go to standard error, not to log; the caller only sees -1.
				ex.printStackTrace();
				return -1;
			}
		}
		catch(RPTAccessException ex)
		{
			ex.printStackTrace();
			return -1;
		}
		return 0;
	}


	/**
	 * Calculates RPTRecordUpdate for two RPTRecords with the same context.
	 * The update contains values of the new record for fields that are different from the old one
	 *
	 * @param oldRecord for identifying fields
	 * @param newRecord contains new values of fields
	 * @throws IllegalArgumentException records have not the same context
	 * @return RPTRecordUpdate for the representing the given records difference
	 */
	public static IRPTRecordUpdate getDiff(IRPTRecord oldRecord, IRPTRecord newRecord)
	{
		// Contexts are compared by reference; two distinct context objects with equal content are
		// rejected.
		if (oldRecord.getRecordContext() != newRecord.getRecordContext())
			throw new IllegalArgumentException("Records should have the same context");

		IntArrayList indicesOfChangedNumericFields = new IntArrayList();
		IntArrayList indicesOfChangedStringFields = new IntArrayList();
		DoubleArrayList changedNumericFields = new DoubleArrayList();
		ArrayList changedStringFields = new ArrayList();
		IRPTRecordContext ctx = oldRecord.getRecordContext();
		double value1, value2;
		int fieldCount = ctx.getNumericFieldCount() + ctx.getStringFieldCount();
		for (int i = 0; i < fieldCount; ++i)
		{
			if (ctx.isFieldNumericAt(i))
			{
				value1 = oldRecord.getNumericFieldValueAt(i);
				value2 = newRecord.getNumericFieldValueAt(i);

				// Comparing bits makes NaN equal to NaN, so a field that stays unset is not
				// reported. 0.0 and -0.0 count as different.
				if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(value2))
				{
					indicesOfChangedNumericFields.add(i);
					changedNumericFields.add(value2);
				}
			}
			else
			{
				String strVal1 = oldRecord.getStringFieldValueAt(i);
				String strVal2 = newRecord.getStringFieldValueAt(i);

				if (!DefaultEqualComparator.getInstance().isEqual(strVal1, strVal2))
				{
					indicesOfChangedStringFields.add(i);
					changedStringFields.add(strVal2);
				}
			}
		}
		// The id comes from oldRecord. The arrays hold only the new values of fields that changed,
		// in field index order.
		return
		   new RPTDefaultRecordUpdate(
			   oldRecord.getIdentifier(),
			   indicesOfChangedNumericFields.toArray(),
			   indicesOfChangedStringFields.toArray(),
			   changedNumericFields.toArray(),
			   (String[])changedStringFields.toArray(new String[changedStringFields.size()]),
			   ctx);
	}//end of getDiff()


	/**
	 * Checks whether a record update contains a field.
	 * @param update
	 * @param fieldName
	 */
	public static boolean isFieldPresentInUpdate(IRPTRecordUpdate update, String fieldName)
	{
		// True only if the field exists in the context and is among the updated fields.
		int recordFieldIndex = update.getRecordContext().getFieldIndex(fieldName);
		if(recordFieldIndex < 0)
		{
			return false;
		}
		int count = update.getUpdatedNumericFieldCount() + update.getUpdatedStringFieldCount();
		for(int i = 0; i < count; i++)
		{
			if(update.getUpdatedFieldIndexInRecord(i) == recordFieldIndex)
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Gets numeric value for specified field name.
	 * Returns Double.NaN if value is not updated.
	 * @param update
	 * @param fieldName
	 * @return numeric value or Double.NaN if field is unknown, not updated or not numeric
	 */
	public static double getNumericFieldValue(IRPTRecordUpdate update, String fieldName)
	{
		IRPTRecordContext ctx = update.getRecordContext();
		int index = ctx.getFieldIndex(fieldName);
		if(index < 0)
		{
			return Double.NaN;
		}
		int count = update.getUpdatedNumericFieldCount() + update.getUpdatedStringFieldCount();
		for(int i = 0; i < count; i++)
		{
			index = update.getUpdatedFieldIndexInRecord(i);
			// Matched by identifier. A match on a string field ends the search, and the result is
			// NaN.
			if(ctx.getFieldIdentifierAt(index).equals(fieldName))
			{
				if(ctx.isFieldNumericAt(index))
				{
					return update.getUpdatedNumericFieldValueAt(i);
				}
				break;
			}
		}
		return Double.NaN;
	}


	/**
	 * Gets string value for specified field name.
	 * Returns null if value is not updated.
	 * Returns null if key does not exist or value is numeric.
	 * @param update
	 * @param fieldName
	 * @return string value or null
	 */
	public static String getStringFieldValue(IRPTRecordUpdate update, String fieldName)
	{
		IRPTRecordContext ctx = update.getRecordContext();
		int index = ctx.getFieldIndex(fieldName);
		if(index < 0)
		{
			return null;
		}
		int count = update.getUpdatedNumericFieldCount() + update.getUpdatedStringFieldCount();
		for(int i = 0; i < count; i++)
		{
			index = update.getUpdatedFieldIndexInRecord(i);
			// Matched by identifier. A match on a numeric field ends the search, and the result is
			// null.
			if(ctx.getFieldIdentifierAt(index).equals(fieldName))
			{
				if(!ctx.isFieldNumericAt(index))
				{
					return update.getUpdatedStringFieldValueAt(i);
				}
				break;
			}
		}
		return null;
	} // end of getStringFieldValue ( )


	/**
	 * Indents string with specified indent string.
	 * Indent is applied to the first line and after every &quot;\n&quot; character
	 * except a trailing one.
	 * @param string string which to indent
	 * @param indent indent to apply
	 * @return indented string
	 */
	public static String indentString(String string, String indent)
	{
		StringBuffer buffer = new StringBuffer(string);
		//start with position after indent string
		buffer.insert(0, indent);
		// Example: "a\nb\n" with indent "  " gives "  a\n  b\n". The bound length()-1 keeps a
		// trailing newline from getting an indent. The scan starts after the leading indent and
		// skips each inserted indent, so inserted text is never rescanned. An empty string gives
		// just the indent.
		for(int index = indent.length(); index < buffer.length()-1; index++)
		{
			if(buffer.charAt(index) == '\n')
			{
				//insert after end of line character
				buffer.insert(index+1, indent);
				//go to the next position
				index += indent.length();
			}
		}
		return buffer.toString();
	} // end of indentString ( )


	/**
	 * Creates a maximal field set that is contained in both initial context.
	 * The order of fields depends on order of fields in first context.
	 * If second context is IRPTFieldProcessorRuleContainer
	 * its field processor rule is applied to result context.
	 *
	 * @param firstContext first record context
	 * @param secondContext second record context
	 * @return IRPTRecordContext made from thise two
	 */
	public static IRPTRecordContext createIntersectionRecordContext(IRPTRecordContext firstContext,
															IRPTRecordContext secondContext) {
    		int fieldCount = firstContext.getNumericFieldCount()+
    				firstContext.getStringFieldCount();
    		Object[] firstFields = new Object[fieldCount];
    		for(int i = 0; i < firstFields.length; i++)
    		{
    			firstFields[i] = firstContext.getFieldIdentifierAt(i);
    		}

    		fieldCount = secondContext.getNumericFieldCount()+
				secondContext.getStringFieldCount();
    		Object[] secondFields = new Object[fieldCount];
    		for(int i = 0; i < secondFields.length; i++)
    		{
    			secondFields[i] = secondContext.getFieldIdentifierAt(i);
    		}

            int itemCount = Math.min(firstFields.length, secondFields.length);
    		ArrayList commonFields = new ArrayList(itemCount);
    		IntArrayList commonTypes = new IntArrayList(itemCount);
    		//go through first context to preserve order of fields
    		for(int i = 0; i < firstFields.length; i++)
    		{
    			// Order and types come from the first context. The contains check keeps an id
    			// repeated in the first context from appearing twice. Example: first [a, b, c] and
    			// second [c, a] give [a, c].
    			if((UtilityFunctions.indexOfInArray(firstFields[i], secondFields) != -1) && //field names are the same
    			   !commonFields.contains(firstFields[i])) //for the prevention double entry
				{
					commonFields.add(firstFields[i]);
					commonTypes.add(firstContext.getFieldTypeAt(i));
				}
    		}
    		RPTRecordContext resultContext =
    			new RPTRecordContext(commonFields.toArray(),
                        commonTypes.toArray());

			// Only the second context's rule is carried over; a rule on the first context is not.
			if (   secondContext instanceof IRPTFieldProcessorRuleContainer)
			{
				resultContext.setFieldProcessorRule(
					((IRPTFieldProcessorRuleContainer)secondContext).
						getFieldProcessorRule());
			}

            return resultContext;
    } // end of createIntersectionRecordContext ( )


	/**
	 * Gets a rule by which the field processing should be done
	 * for the given source
	 * @param source which rule to process fields of
	 * @param levelId level under which the rule should be applied
	 * @param forServerSide whether the report should be processed
	 *                                       on the server or locally
	 * @return rule for field processing
	 */
	public static IRPTFieldProcessorRule getFieldProcessingRuleForSource(Object source,
		String levelId, boolean forServerSide)
	{
		IRPTFieldProcessorRule rule = null;

		if (source instanceof IRPTReport)
		{
			try
			{
				IRPTReport report = (IRPTReport)source;
					String[] managers = report.getRuntimeInfo().getManagersReportIsRegisteredWith();
					// A rule is looked up only for a report on exactly one manager, because the
					// permission is asked per manager name. Several managers or none give null
					// with a debug note, and so does any non-report source.
					if (managers != null && managers.length == 1)
					{
						Permission permission =
							SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(),
								GlobalSystem.getProcessType(), "FieldProcessor");
						if (permission instanceof RPTFieldProcessorPermission)
						{
							rule = ((RPTFieldProcessorPermission)permission).
								getFieldProcessorRule(managers[0], report.getName(), levelId,
								 	forServerSide);
						}
					}
					else
					{
						GlobalSystem.getLogFacility().debug().
							write("Report is registered on managers: " +
								UtilityFunctions.arrayToString(managers, ", ") +
								". Any field processing rule isn't taken.");
					}
				}
				catch (RPTAccessException ex)
				{
					// An access error is logged at debug level and leaves the rule null.
					GlobalSystem.getLogFacility().debug().write(ex);
				}
			}
			return rule;
	} // end of getFieldProcessingRuleForSource ( )


	/**
	 * Returns all metadata names for special class
	 * @param cl metadata class to get names
	 */
	public static String[] getMetaDataNames(Class cl)
	{
		String[] names;
		IMetaData[] metaDatas = MetaDataRegistry.getInstance().getAllMetaDatasByClass(cl);
		names = new String[metaDatas.length];
		for(int i = 0; i < metaDatas.length; i++)
		{
			names[i] = metaDatas[i].getIdentifier().toString();
		}
		return names;
	} // end of getMetaDataNames ( )


	/**
	 * Gets all table metadata names
	 */
	public static String[] getTableMetaDataNames()
	{
		return getMetaDataNames(IRPTTableMetaData.class);
	} // end of getTableMetaDataNames ( )

	/**
	 * Gets all tree metadata names
	 */
	public static String[] getTreeMetaDataNames()
	{
		return getMetaDataNames(IRPTTreeMetaData.class);
	} // end of getTreeMetaDataNames ( )


	/**
	 * Gets id of metadata for spec by element specs.
	 * Table metadata id of the last table element is preferred;
	 * otherwise tree metadata id of the last tree element is returned.
	 * @param reportSpec spec of report
	 * @return id of metadata that corresponds to report spec
	 * @see IRPTTreeMetaData
	 * @see IRPTTableMetaData
	 */
	public static Object getMetaDataIdByReportSpec(IRPTElementSpec reportSpec)
	{
		Object result = null;
		if(reportSpec instanceof RPTChainReportSpec)
		{
			RPTChainReportSpec chainSpec = (RPTChainReportSpec)reportSpec;
			//check table
			RPTTableElementSpec tableSpec =
					chainSpec.findLastElementSpecOfClass(RPTTableElementSpec.class);
			// A table element wins over a tree element wherever they sit in the chain. A spec that
			// is not a chain gives null.
			if(tableSpec != null)
			{
				result = tableSpec.getTableMetaDataIdentifier();
			}
			else
			{
				RPTTreeElementSpec treeSpec =
						chainSpec.findLastElementSpecOfClass(RPTTreeElementSpec.class);
				if(treeSpec != null)
				{
					result = treeSpec.getTreeMetaDataIdentifier();
				}
			}
		}
		return result;
	} // end of getMetaDataIdByReportSpec ( )


	/**
	 * Find duplicated indices in array of field ids
	 * @param index given index whose duplicates should be found
	 * @param fieldIds array of field ids
	 * @return array of duplicated indices or empty array if there is no dups
	 */
	public static int[] getDuplicatedFieldIndices(int index, Object[] fieldIds)
	{
		IntArrayList indices = null;
		Object fieldId = fieldIds[index];
		// A null id at index gives an empty array, even if other entries are null. The result
		// never contains index itself and is in ascending order.
		if(fieldId != null)
		{
			for(int i = 0; i < fieldIds.length; i++)
			{
				if(i == index) //ignore same index
				{
					continue;
				}
				if(fieldId.equals(fieldIds[i]))
				{
					if(indices == null)
					{
						indices = new IntArrayList();
					}
					indices.add(i);
				}
			}
		}
		return(indices != null ? indices.toArray() : EmptyArrays.INT_ARRAY);
	} // end of getDuplicatedFieldIndices ( )


	/**
	 * Find duplicated fields in array of field ids
	 * @param fieldIds array of field ids
	 * @return duplicated field id or null if indeed there is no dups
	 */
	public static Object getDuplicatedFieldId(Object[] fieldIds)
	{
		//clone array
		Object[] fieldIdsCopy = new Object[fieldIds.length];
		// Works on a copy, so the caller's order is untouched. The sort brings equal ids together,
		// so all ids must be mutually Comparable. The first duplicate in sort order is returned.
		System.arraycopy(fieldIds, 0, fieldIdsCopy, 0, fieldIds.length);
		//find duplicates
		Arrays.sort(fieldIdsCopy);
		for(int i = 1; i < fieldIdsCopy.length; i++)
		{
			if(fieldIdsCopy[i] != null
					&& fieldIdsCopy[i].equals(fieldIdsCopy[i-1]))
			{
				return fieldIdsCopy[i];
			}
		}
		return null;
	} // end of getDuplicatedFieldId ( )


	/**
	 * Gets all ids of fields of the given "fmd" which are frontend i.e. they are displayed in UI.
	 * @param fmd fields meta data
	 */
	public static Object[] getFrontendFieldIds(IFieldsMetaData fmd)
	{
		return getFieldIds(fmd, true);
	}


	/**
	 * Gets all ids of fields of the given "fmd" which are backend i.e. removed from UI
	 * @param fmd fields meta data
	 */
	public static Object[] getBackendFieldIds(IFieldsMetaData fmd)
	{
		return getFieldIds(fmd, false);
	}

	private static Object[] getFieldIds(IFieldsMetaData fmd, boolean isFrontend)
	{
		IFieldMetaData[] metadatas = fmd.getAllFieldMetaDatas();
		ArrayList ids = new ArrayList(metadatas.length);
		for (int i = 0; i < metadatas.length; i++)
		{
			// Fields whose metadata is not IRPTFieldMetaData appear in neither the frontend nor
			// the backend list.
			if (metadatas[i] instanceof IRPTFieldMetaData && ((IRPTFieldMetaData)metadatas[i]).isFrontendField() == isFrontend)
			{
				ids.add(metadatas[i].getIdentifier());
			}
		}
		return ids.toArray();
	}


	/**
	 * Expands IRPTCompositeFieldMetaData and adds nested fields.
	 * @param fieldsMetaData the contents of which should be adjusted to composite fields
	 * @return fieldsMetaData if there were no IRPTCompositeFieldMetaData fields,
	 * merged fields meta data in other case.
	 */
	public static IFieldsMetaData expandCompositeFields(IFieldsMetaData fieldsMetaData)
	{
		IFieldsMetaData result = null;
		Object[] fieldIds = fieldsMetaData.getAllFieldIds();
		for(int i = 0; i < fieldIds.length; i++)
		{
			IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(fieldIds[i]);
			if(fieldMetaData instanceof IRPTCompositeFieldMetaData)
			{
				IFieldsMetaData innerFieldsMetaData = ((IRPTCompositeFieldMetaData)fieldMetaData).getInnerFieldsMetaData();
				if(innerFieldsMetaData != null)
				{
					//add all inner fields
					if(result instanceof IEditableFieldsMetaData)
					{
						UtilityFunctions.mergeFieldsMetaDatas((IEditableFieldsMetaData)result, innerFieldsMetaData, true);
					}
					else
					{
						result = UtilityFunctions.mergeFieldsMetaDatas((result != null) ? result : fieldsMetaData, innerFieldsMetaData);
					}
				}
			}
		}
		return(result == null) ? fieldsMetaData : result;
	} // end of expandCompositeFields ( )

	/**
	 * This method creates int iterator that goes through int range [min; max]
	 */
	public static ResettableIntIterator createResettableIntIterator(int min, int max)
	{
		// Both bounds are inclusive; min greater than max throws IllegalArgumentException.
		return new IntRangeIterator(min, max);
	}


	/**
	 * This method creates int iterator that goes through the specified array of ints.
	 */
	public static ResettableIntIterator createResettableIntIterator(int[] array)
	{
		return new IntArrayIterator(array);
	}


	/**
	 * This method creates empty int iterator that has no elements.
	 */
	public static ResettableIntIterator createResettableEmptyIntIterator()
	{
		return new EmptyIntIterator();
	}

	/**
	 * This method requests state from the given report and returns records.
	 * It is necessary to use the method carefully because the thread which makes call will be blocked untill the state received.
	 * @see IRPTReport#requestState(IRPTEventListener , IRPTStateQuery)
	 * @param reportName the name of report to receive the state
	 * @param managerName the name of manager that governs the report
	 * @param stateQuery the query for getting the state
	 * @return the state of report
	 * @throws RPTException RPTException if smth is wrong
	 * @throws InterruptedException if smth is wrong
	 */
	public static IRPTRecord[] requestStateSync(String reportName, String managerName, IRPTStateQuery stateQuery)
		throws RPTException, InterruptedException
	{
		return requestStateSync(RPTUtilityFunctions.getReport(managerName, reportName), stateQuery);
	} // end of requestStateSync


	/**
	 * This method requests state from the given report and returns records.
	 * It is necessary to use the method carefully because the thread which makes call will be blocked untill the state received.
	 * @see IRPTReport#requestState(IRPTEventListener , IRPTStateQuery)
	 * @param report the source report to get the state
	 * @param stateQuery the query for getting the state
	 * @return the state of report
	 * @throws RPTException if anything is wrong in processing
	 * @throws InterruptedException if anything is wrong in processing
	 */
	public static IRPTRecord[] requestStateSync(IRPTReport report, IRPTStateQuery stateQuery)
		throws RPTException, InterruptedException
	{
		// A fresh listener per call, so records from different requests never mix.
		RequestStateEventListener listener = new RequestStateEventListener();
		    // Blocks with no timeout until the initial state arrives. If it never comes, the
		    // caller waits until interrupted.
		    report.requestState(listener, stateQuery);
		return listener.getRecords();
	} // end of requestStateSync ( )


	/**
	 * Converts given list of events to array of state events. Splits events into at most 10 state events.
	 * @param events list of RPTEvents that represent state of report
	 * @return array of RPTStateEvents
	 */
	public static RPTStateEvent[] convertEventsToStateEvents(Object eventSource, IRPTStateQuery query, List<RPTEvent> events, boolean volatileData)
	{
		int maxStateEventCount = 10;
		int eventCount = events.size();
		int stateEventCount = Math.min(maxStateEventCount, eventCount);
		// Example: 25 events give 10 state events, the first nine with 2 events each and the last
		// with the remaining 7. 4 events give 4 state events of one event each.
		int eventCountPerStateEvent = (eventCount > stateEventCount) ? eventCount / stateEventCount : 1;
		int i, firstEventInStateEvent = 0, lastEventInStateEvent;
		RPTStateEvent[] stateEvents;
		if (stateEventCount > 0)
		{
			stateEvents = new RPTStateEvent[stateEventCount];
			for (i = 0; i < stateEventCount; ++i)
			{
				// Only the last chunk takes the remainder, so every event lands in exactly one
				// chunk in its original order.
				lastEventInStateEvent = (i < stateEventCount - 1) ? (firstEventInStateEvent + eventCountPerStateEvent - 1) : (eventCount - 1);
				RPTEvent[] eventsForState = new RPTEvent[lastEventInStateEvent - firstEventInStateEvent + 1];
				for (int k = firstEventInStateEvent; k <= lastEventInStateEvent; ++k)
					eventsForState[k - firstEventInStateEvent] = events.get(k);
				firstEventInStateEvent = lastEventInStateEvent + 1;
				// The flags mark the first and the last chunk, so the receiver can tell where the
				// state starts and ends.
				stateEvents[i] = new RPTStateEvent(eventSource, eventsForState, query, i==0, i==stateEventCount-1, volatileData);
			}

		}
		else
		{
			// An empty list still yields one state event, built from the source and query alone.
			stateEvents = new RPTStateEvent[]{new RPTStateEvent(eventSource, query)};
		}
		return stateEvents;
		}


	/**
	 * Converts array of records to array of state events, which split records into at most 10
	 * state events. Each state event contains one RPTBufferedRecordsEvent with its part of records.
	 */
	public static RPTStateEvent[] convertRecordsToStateEvents(RPTAbstractElement eventSource, IRPTStateQuery query, IRPTRecord[] records, boolean volatileData)
	{
		int maxStateEventCount = 10;
		int recordEventCount = records.length;
		int count = Math.min(maxStateEventCount, recordEventCount);
		// Same split as convertEventsToStateEvents. Example: 23 records give 10 chunks, nine of 2
		// records and a last one of 5.
		int eventCountPerStateEvent = (recordEventCount > count) ? recordEventCount / count : 1;
		int i, firstEventInStateEvent = 0, lastEventInStateEvent;
		RPTStateEvent[] stateEvents;
		if (count > 0)
		{
			stateEvents = new RPTStateEvent[count];
			for (i = 0; i < count; ++i)
			{
				lastEventInStateEvent = (i < count - 1) ? (firstEventInStateEvent + eventCountPerStateEvent - 1) : (recordEventCount - 1);
				IRPTRecord[] recordsForEvent = new IRPTRecord[lastEventInStateEvent - firstEventInStateEvent + 1];
				for (int k = firstEventInStateEvent; k <= lastEventInStateEvent; ++k)
				{
					recordsForEvent[k - firstEventInStateEvent] = records[k];
				}
				int[] actions = new int[recordsForEvent.length];
				// Every record is sent with action 0.
				Arrays.fill(actions, 0);
				RPTBufferedRecordsEvent bufferedEvent = new RPTBufferedRecordsEvent(eventSource,
																				  eventSource.getEventContext(),
																				  recordsForEvent,
																				  actions,
																				  true
																				  );
				firstEventInStateEvent = lastEventInStateEvent + 1;
				stateEvents[i] = new RPTStateEvent(eventSource, new RPTEvent[]{bufferedEvent}, query, i==0, i==count-1, volatileData);
			}
		}
		else
		{
			stateEvents = new RPTStateEvent[]{new RPTStateEvent(eventSource, query)};
		}
		return stateEvents;
	} // end of convertRecordsToStateEvents ( )


	/**
	 * The method resolves groupers meta data for the specified table metadata id
	 * @return groupers meta data or null if it's not resolved
	 */
	public static IRPTGroupersMetaData resolveTableMetaDataGroupers(Object tableMetaDataId)
	{
		IRPTGroupersMetaData result = null;
		IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(tableMetaDataId, IRPTTableMetaData.class);
		if(metaData instanceof IRPTTableMetaData)
		{
			Object groupersMetaDataName = ((IRPTTableMetaData)metaData).getGroupersMetaDataName();
			// The groupers come from the tree metadata named by the table metadata. An unknown
			// table, or a name that is not tree metadata, gives null.
			metaData = MetaDataRegistry.getInstance().getMetaData(groupersMetaDataName);
			if(metaData instanceof IRPTTreeMetaData)
			{
				result = ((IRPTTreeMetaData)metaData).getGroupersMetaData();
			}
		}
		return result;
	} // end of resolveTableMetaDataGroupers ( )

	// Record implementation created by readRecord()
	public static class DefaultRecord extends RPTDefaultRecord
	{
		public DefaultRecord()
		{
			super();
		}


		protected DefaultRecord(Object identifier, double[] doubleFieldValues,
			String[] stringFieldValues)
		{
			super(identifier, doubleFieldValues, stringFieldValues);
		}


		public String toString()
		{
			// The identifier must be non-null.
			return getIdentifier().toString();
		} // end of toString()


		// Serialization delegates to the externalization format of the record.
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
		{
			readExternal(in, new StringBuilder());
		}


		private void writeObject(ObjectOutputStream out) throws IOException
		{
			writeExternal(out);
		}
	} //end of inner class DefaultRecord


	// Int Iterator helper class
	public static abstract class ResettableIntIterator implements IIntIterator, Cloneable
	{
		public abstract void reset();


		public final void remove()
		{
			// Must not be used
			throw new UnsupportedOperationException();
		}


		public Object clone()
		{
			try
			{
				// The copy is shallow: a cloned array iterator shares the data array but keeps its
				// own position.
				return super.clone();
			}
			catch(CloneNotSupportedException ex)//it can't be
			{
				throw new InternalError(ex.getMessage());
			}
		}
	} // end of ResettableIntIterator class


	// Int Iterator helper class
	private static class IntArrayIterator extends ResettableIntIterator
	{
		private int currIndex_;
		private int maxIndex_;
		private int[] data_;

		public IntArrayIterator(int[] data)
		{
			data_ = data;
			// A null array behaves like an empty one.
			maxIndex_ = null == data_ ? 0 : data_.length;
			reset();
		}


		public boolean hasNext()
		{
			return currIndex_ < maxIndex_;
		}

		public int next()
		{
			// No bounds check: calling next past the end throws an index error.
			return data_[currIndex_++];
		}


		public void reset()
		{
			currIndex_ = 0;
		}
	}

	// Int Iterator helper class
	private static class IntRangeIterator extends ResettableIntIterator
	{
		private int min_;
		private int max_;
		private int current_;

		public IntRangeIterator(int min, int max)
		{
			if(min > max)
			{
				throw new IllegalArgumentException("Minimum value is greater than maximum. Min:" + min + "; max:" + max);
			}
			min_ = min;
			max_ = max;
			reset();
		} // end of IntRangeIterator ( )

		public boolean hasNext()
		{
			// Both ends are inclusive, e.g. (3, 5) yields 3, 4, 5.
			return current_ <= max_;
		} // end of hasNext ( )

		public int next()
		{
			return current_++;
		} // end of next ( )


		public void reset()
		{
			current_ = min_;
		} // end of reset ( )
	} // end of IntRangeIterator class

	// Helper class for empty int iterator
	private static class EmptyIntIterator extends ResettableIntIterator
	{
		public boolean hasNext()
		{
			return false;
		}


		public int next()
		{
			throw new UnsupportedOperationException();
		}


		public void reset()
		{
		}
	} // end of EmptyIntIterator class

	// Helper class for requestState
	/**
	 * Prepares the parameters of a template export from the values the provider gives: each
	 * template parameter, and each of the extra names, that has a value is put in; a parameter of a
	 * numeric, boolean or string class gets its value converted to that class, a string being put in
	 * single quotes (as it is placed into the state query expressions of the template's report
	 * references) unless it already is quoted.
	 * @param templateDescriptor the template
	 * @param valueProvider gives the value text of a parameter name, null if it has none
	 * @param parameterNames further parameter names to take, may be null
	 * @return parameter name to value
	 */
	public static Map<String, Object> prepareExportReportQuotedParameters(IRPTExportTemplateDescriptor templateDescriptor,
			IValueProvider<String, String> valueProvider, String[] parameterNames)
	{
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		IRPTExportTemplateParameter[] templateParameters = templateDescriptor.getParameters();
		for (IRPTExportTemplateParameter parameter : templateParameters)
		{
			String value = valueProvider.getValue(parameter.getParameterName());
			if (value != null)
			{
				result.put(parameter.getParameterName(), convertExportParameterValue(value, parameter.getParameterClass()));
			}
		}
		if (parameterNames != null)
		{
			for (String name : parameterNames)
			{
				if (!result.containsKey(name))
				{
					String value = valueProvider.getValue(name);
					if (value != null)
					{
						result.put(name, convertExportParameterValue(value, String.class));
					}
				}
			}
		}
		return result;
	}

	private static Object convertExportParameterValue(String value, Class parameterClass)
	{
		String text = value.trim();
		try
		{
			if (parameterClass == Integer.class)
				return Integer.valueOf(text);
			if (parameterClass == Long.class)
				return Long.valueOf(text);
			if (parameterClass == Double.class || parameterClass == Number.class)
				return Double.valueOf(text);
			if (parameterClass == Float.class)
				return Float.valueOf(text);
			if (parameterClass == java.math.BigDecimal.class)
				return new java.math.BigDecimal(text);
		}
		catch (NumberFormatException ex)
		{
			throw new IllegalArgumentException("Value '" + value + "' is not a " + parameterClass.getSimpleName(), ex);
		}
		if (parameterClass == Boolean.class)
			return Boolean.valueOf(text);
		if (parameterClass == null || parameterClass == String.class || parameterClass == Object.class)
		{
			boolean quoted = value.length() > 1 && value.startsWith("'") && value.endsWith("'");
			String inner = quoted ? value.substring(1, value.length() - 1) : value;
			if (inner.indexOf('\'') >= 0)
				throw new IllegalArgumentException("Value '" + value + "' contains a quote character");
			return quoted ? value : "'" + value + "'";
		}
		return value;
	}

	static class RequestStateEventListener
					extends RPTAbstractRecordEventListener
	{
		private boolean initialStateReceived_;
		private ArrayList<IRPTRecord> records_ =
			new ArrayList<IRPTRecord>();


		/**
		 * @see com.zalrizo.report.record.RPTAbstractRecordEventListener#processRecord(com.zalrizo.report.record.IRPTRecord, int)
		 */
		protected void processRecord(IRPTRecord rptRecord, int action)
		{
			// Records are collected until the initial state is marked received.
			records_.add(rptRecord);
		}

		/**
		 * @see com.zalrizo.report.record.RPTAbstractRecordEventListener#processRecordUpdate(com.zalrizo.report.record.IRPTRecordUpdate)
		 */
		protected void processRecordUpdate(IRPTRecordUpdate update)
		{
			// Only a state is expected here; any update is treated as an error.
			throw new IllegalStateException("RequestStateEventListener is not supposed to get updates");
		}

		/**
		 * @see com.zalrizo.report.record.RPTAbstractRecordEventListener#onInitialStateReceived()
		 */
		protected synchronized void onInitialStateReceived()
		{
			super.onInitialStateReceived();
			initialStateReceived_ = true;
			// Wakes a getRecords waiting on this listener. Both methods synchronize on the
			// listener, so the flag is seen after the wait.
			notify();
		}

		public synchronized IRPTRecord[] getRecords() throws InterruptedException
		{
			// The flag covers a notify() sent before waiting; the loop guards against spurious wakeups.
			while(!initialStateReceived_)
			{
				wait();
			}
			return records_.toArray(new IRPTRecord[records_.size()]);
		}
	} // end of RequestStateEventListener

} // end of RPTUtilityFunctions class
