/*
 * Runs a command-line tool that exports reports as XML files. The constructor hands the arguments
 * to the base initializer, and the initializeCmdInterpreter override adds seven commands to those
 * the base class registers. Each export command looks up a report manager by name through
 * RPTSystem and fetches a report from it. It turns the report's state into XMLData through
 * RPTXmlUtilityFunctions, either whole or filtered by a query that is read from a file, built from
 * a subtree root, or built from a level name. The result is written through the shared static save
 * method, whose output path depends on the static savingStyle field that the savingStyle and
 * setSavingStyle commands read and change.
 */
package com.zalrizo.app.report.reportexporter;

import com.zalrizo.app.report.RPTAbstractAppInitializer;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.queryconverters.RPTQueryConverterRegistry;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.tree.query.RPTLevelNodesStateQuery;
import com.zalrizo.report.tree.query.RPTRootSubtreeSetStateQuery;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLImplemenation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Standalone report exporter app initializer. Registers command handlers for listing and
 * exporting reports.
 */
public class RPTReportExporterAppInitializer extends RPTAbstractAppInitializer
{
	/**
	 * Any exception from the base initializer passes straight to the caller, and main reports it
	 * there.
	 */
	public RPTReportExporterAppInitializer(String[] arguments) throws Exception
	{
		super(arguments);
	}

	protected void initializeCmdInterpreter(CmdInterpreter cmdInterpreter)
	{
		// The base registrations run first, and then each handler below is added under its COMMAND
		// constant, with its DESCRIPTION as the help text.
		super.initializeCmdInterpreter(cmdInterpreter);

		cmdInterpreter.registerCmdHandler(ReportsCmdHandler.COMMAND, new ReportsCmdHandler(), ReportsCmdHandler.DESCRIPTION);
		cmdInterpreter.registerCmdHandler(GetSavingStyleCmdHandler.COMMAND, new GetSavingStyleCmdHandler(), GetSavingStyleCmdHandler.DESCRIPTION);
		cmdInterpreter.registerCmdHandler(SetSavingStyleCmdHandler.COMMAND, new SetSavingStyleCmdHandler(), SetSavingStyleCmdHandler.DESCRIPTION);
		cmdInterpreter.registerCmdHandler(ExportCmdHandler.COMMAND, new ExportCmdHandler(), ExportCmdHandler.DESCRIPTION);
		cmdInterpreter.registerCmdHandler(ExportExCmdHandler.COMMAND, new ExportExCmdHandler(), ExportExCmdHandler.DESCRIPTION);
		cmdInterpreter.registerCmdHandler(ExportSubtreeCmdHandler.COMMAND, new ExportSubtreeCmdHandler(), ExportSubtreeCmdHandler.DESCRIPTION);
		cmdInterpreter.registerCmdHandler(ExportLevelCmdHandler.COMMAND, new ExportLevelCmdHandler(), ExportLevelCmdHandler.DESCRIPTION);
	}
	
	/**
	 * Lists the report names on one manager and needs exactly one parameter, the manager name. It
	 * returns 0 on every path, including after an exception. Unlike the export handlers, it sends
	 * exception output to System.out and the standard error stream rather than to the command's
	 * writer.
	 */
	static class ReportsCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "reports";
		public static final String DESCRIPTION =  "Lists all reports registered on a specified manager,\nusage: " + COMMAND + " <manager_name>";;  

		private static final int successCode = 0;
		private static final int requiredParameterCount = 1;
		
		public int commandEntered(Writer out, String command, String[] parameters) throws IllegalArgumentException
		{
			try
			{
				int param = parameters.length;
				// With any other count, for example zero or two parameters, nothing is looked up,
				// and the usage text is printed after the count message.
				if (param == requiredParameterCount)
				{
					String managerName = parameters[0];
					IRPTReportManager manager = RPTSystem.getReportManager(managerName);
					// A null manager means that no manager is known under that name, so the
					// handler prints a message instead of listing reports.
					if (manager != null)
					{
						String[] reports = manager.getRegisteredReportNames();
						UtilityFunctions.writeln(out, "Reports registered on manager " + managerName + ":");
						for (int i = 0, n = reports.length; i < n; i++)
						{
							UtilityFunctions.writeln(out, "    " + reports[i]);
						}
					}
					else
					{
						UtilityFunctions.writeln(out, "Manager with name " + managerName + " is not found");
					}
				}
				else
				{
					UtilityFunctions.writeln(out, "Wrong parameter count " + param + " required " + requiredParameterCount);
					UtilityFunctions.writeln(out, DESCRIPTION);
				}
			}
			catch (Exception e)
			{
				System.out.println("Couldn't export due to exception:\n");
				e.printStackTrace();
			}
			
			return successCode;
		}
	}
	
	/**
	 * Prints the shared savingStyle value and ignores any parameters it is given.
	 */
	static class GetSavingStyleCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "savingStyle";
		public static final String DESCRIPTION =  "Prints currently set exporting result saving style.\nusage: " + COMMAND;

		private static final int successCode = 0;
		
		public int commandEntered(Writer out, String command, String[] parameters) throws IllegalArgumentException
		{
			UtilityFunctions.writeln(out, "Saving style is " + savingStyle);
			return successCode;
		}
	}
	
	/**
	 * Changes the saving style used by every later save call. It needs exactly one parameter, and
	 * it always returns 0, even when the value is rejected.
	 */
	static class SetSavingStyleCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "setSavingStyle";
		public static final String DESCRIPTION =  "Sets exporting result saving style.\nusage: " + COMMAND + " <\""+ SAVING_STYLE_STREAMING +"\"|\""+ SAVING_STYLE_STRING_CONVERSION +"\">";
		
		private static final int requiredParameterCount = 1;
		private static final int savingStyleIndex = 0;
		
		public int commandEntered(Writer out, String command, String[] parameters) throws IllegalArgumentException
		{
			int param = parameters.length;
			if (param == requiredParameterCount)
			{
				String newSavingStyle = parameters[savingStyleIndex];

				// String.equals is case-sensitive, so "Streaming" is rejected and savingStyle is
				// left unchanged. Checking the value before assigning it keeps savingStyle equal
				// to one of the two constants.
				if (SAVING_STYLE_STREAMING.equals(newSavingStyle) || SAVING_STYLE_STRING_CONVERSION.equals(newSavingStyle))
				{
					savingStyle = newSavingStyle;
					UtilityFunctions.writeln(out, "New saving style is " + savingStyle);
				}
				else
				{
					UtilityFunctions.writeln(out, "Unknown saving style " + newSavingStyle);
				}
			}
			else
			{
				UtilityFunctions.writeln(out, "Wrong parameter count " + param + " required " + requiredParameterCount);
				UtilityFunctions.writeln(out, DESCRIPTION);
			}
			
			return 0;
		}
	}
	
	/**
	 * Exports a report's full state and needs three parameters: the manager name, the report name
	 * and the target file name. The lookups run in order, and each miss prints a message and stops
	 * the command without writing any file.
	 */
	static class ExportCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "export";
		public static final String DESCRIPTION =  "Exports a specified report to XML file,\nusage: export <manager_name> <report_name> <resource_name>";  

		private static final int requiredParameterCount = 3;
		
		private static final int managerNameIndex = 0;
		private static final int reportNameIndex = 1;
		private static final int resourceNameIndex = 2;
		
		public int commandEntered(Writer out, String command, String[] parameters) throws IllegalArgumentException
		{
			try
			{
				int param = parameters.length;
				if (param == requiredParameterCount)
				{
					UtilityFunctions.writeln(out, "Accessing specified report...");

					String managerName = parameters[managerNameIndex];
					IRPTReportManager manager = RPTSystem.getReportManager(managerName);
					if (manager != null)
					{
						String reportName = parameters[reportNameIndex];
						IRPTReport report = manager.getReport(reportName);
						if (report != null)
						{
							String resourceName = parameters[resourceNameIndex];
							
					    	// time0 marks the start for the total time, while time is reset before
					    	// each phase. For example, if collection takes 1500 ms, the message
					    	// shows 1.5 seconds.
					    	long time0 = System.currentTimeMillis();

							UtilityFunctions.writeln(out, "Collecting report data...");
							long time = System.currentTimeMillis();

					    	// No query is passed here, so the exported XML holds the whole report
					    	// state.
					    	XMLData reportData = RPTXmlUtilityFunctions.exportStateToXML(report);
					    	
					    	double collecting = (double)(System.currentTimeMillis() - time)/1000;

					    	UtilityFunctions.writeln(out, "\tTime taken: " + collecting + " seconds");
					    	
					    	UtilityFunctions.writeln(out, "Exporting to resource " + resourceName + "...");
					    	time = System.currentTimeMillis();
					    	// The target file name goes straight to save, which may throw
					    	// IOException if the file is read-only or the write fails.
					    	save(resourceName, reportData);
					    	
					    	double exporting = (double)(System.currentTimeMillis() - time)/1000;
					    	
					    	UtilityFunctions.writeln(out, "\tTime taken: " + exporting + " seconds");
					    	UtilityFunctions.writeln(out, "Exporting completed");
					    	// The total is measured from time0, so it also covers the progress
					    	// messages written between the phases.
					    	double all = (double)(System.currentTimeMillis() - time0)/1000;
					    	UtilityFunctions.writeln(out, "\tExporting took: " + all + " seconds");
						}
						else
						{
							UtilityFunctions.writeln(out, "Report with name " + reportName + " is not found on manager " + managerName);
						}
					}
					else
					{
						UtilityFunctions.writeln(out, "Manager with name " + managerName + " is not found");
					}
				}
				else
				{
					UtilityFunctions.writeln(out, "Wrong parameter count " + param + " required " + requiredParameterCount);
					UtilityFunctions.writeln(out, DESCRIPTION);
				}
			}
	        catch (Exception e)
	        {
	        	UtilityFunctions.writeln(out, "Couldn't export due to exception:\n");
	        	e.printStackTrace(new PrintWriter(out, true));
	        }
			
			return 0;
		}
	}
	
	/**
	 * Works like export, but filters the exported state with a query read from an XML file. It
	 * needs four parameters: the manager, the report, the query file and the target file.
	 */
	static class ExportExCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "exportEx";
		public static final String DESCRIPTION =  "Exports a specified report to XML file with query taken from XML file,\nusage: export <manager_name> <report_name> <query_resource_name> <resource_name>";  

		private static final int requiredParameterCount = 4;
		
		private static final int managerNameIndex = 0;
		private static final int reportNameIndex = 1;
		private static final int queryResourceNameIndex = 2;
		private static final int resourceNameIndex = 3;
		
		public int commandEntered(Writer out, String command, String[] parameters) throws IllegalArgumentException
		{
			try
			{
				int param = parameters.length;
				if (param == requiredParameterCount)
				{
					UtilityFunctions.writeln(out, "Accessing specified report...");

					String managerName = parameters[managerNameIndex];
					IRPTReportManager manager = RPTSystem.getReportManager(managerName);
					if (manager != null)
					{
						String reportName = parameters[reportNameIndex];
						IRPTReport report = manager.getReport(reportName);
						if (report != null)
						{
							String resourceName = parameters[resourceNameIndex];
							String queryResourceName = parameters[queryResourceNameIndex];
							// The query file is loaded before time0 is taken, so reading it is not
							// counted in any reported time. A missing or malformed file ends up in
							// the catch block below.
							XMLData queryData = new XMLData(queryResourceName);
							
					    	long time0 = System.currentTimeMillis();

							UtilityFunctions.writeln(out, "Collecting report data...");
							long time = System.currentTimeMillis();

					    	// The query file's XML text is converted into a query object by the
					    	// converter registry singleton. That conversion runs inside the
					    	// collecting phase, so its time is included there.
					    	XMLData reportData = RPTXmlUtilityFunctions.exportStateToXML(report, 
					    			RPTQueryConverterRegistry.getInstance().convertStringToQuery(queryData.stringValue()));
					    	
					    	double collecting = (double)(System.currentTimeMillis() - time)/1000;

					    	UtilityFunctions.writeln(out, "\tTime taken: " + collecting + " seconds");
					    	
					    	UtilityFunctions.writeln(out, "Exporting to resource " + resourceName + "...");
					    	time = System.currentTimeMillis();
					    	save(resourceName, reportData);
					    	
					    	double exporting = (double)(System.currentTimeMillis() - time)/1000;
					    	
					    	UtilityFunctions.writeln(out, "\tTime taken: " + exporting + " seconds");
					    	UtilityFunctions.writeln(out, "Exporting completed");
					    	double all = (double)(System.currentTimeMillis() - time0)/1000;
					    	UtilityFunctions.writeln(out, "\tExporting took: " + all + " seconds");
						}
						else
						{
							UtilityFunctions.writeln(out, "Report with name " + reportName + " is not found on manager " + managerName);
						}
					}
					else
					{
						UtilityFunctions.writeln(out, "Manager with name " + managerName + " is not found");
					}
				}
				else
				{
					UtilityFunctions.writeln(out, "Wrong parameter count " + param + " required " + requiredParameterCount);
					UtilityFunctions.writeln(out, DESCRIPTION);
				}
			}
	        catch (Exception e)
	        {
	        	UtilityFunctions.writeln(out, "Couldn't export due to exception:\n");
	        	e.printStackTrace(new PrintWriter(out, true));
	        }
			
			return 0;
		}
	}
	
	/**
	 * Exports the part of a tree report under one named root node. It needs four parameters, with
	 * the root name in the third position.
	 */
	static class ExportSubtreeCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "exportSubtree";
		public static final String DESCRIPTION =  "Exports a specified tree report's subtree to XML file,\nusage:export <manager_name> <report_name> <subtree_root_name> <resource_name>";  

		private static final int requiredParameterCount = 4;
		
		private static final int managerNameIndex = 0;
		private static final int reportNameIndex = 1;
		private static final int subtreeRootNameIndex = 2;
		private static final int resourceNameIndex = 3;
		
		public int commandEntered(Writer out, String command, String[] parameters) throws IllegalArgumentException
		{
			try
			{
				int param = parameters.length;
				if (param == requiredParameterCount)
				{
					UtilityFunctions.writeln(out, "Accessing specified report...");

					String managerName = parameters[managerNameIndex];
					IRPTReportManager manager = RPTSystem.getReportManager(managerName);
					if (manager != null)
					{
						String reportName = parameters[reportNameIndex];
						IRPTReport report = manager.getReport(reportName);
						if (report != null)
						{
							String subtreeRootName = parameters[subtreeRootNameIndex];
							// A blank name is rejected before any export, for example "  ", which
							// trims to length 0. The null check also rejects a missing array
							// element.
							if (subtreeRootName != null && subtreeRootName.trim().length() > 0)
							{
								String resourceName = parameters[resourceNameIndex];
								
						    	long time0 = System.currentTimeMillis();

								UtilityFunctions.writeln(out, "Collecting subtree data...");
								long time = System.currentTimeMillis();

						    	// The single root name is wrapped as a one-row, one-column
						    	// Object[][], the form that RPTRootSubtreeSetStateQuery takes
						    	// here.
						    	XMLData reportData = RPTXmlUtilityFunctions.exportStateToXML(report, 
						    			new RPTRootSubtreeSetStateQuery(new Object[][] {{subtreeRootName}}));
						    	
						    	double collecting = (double)(System.currentTimeMillis() - time)/1000;

						    	UtilityFunctions.writeln(out, "\tTime taken: " + collecting + " seconds");
						    	
						    	UtilityFunctions.writeln(out, "Exporting to resource " + resourceName + "...");
						    	time = System.currentTimeMillis();
						    	save(resourceName, reportData);
						    	
						    	double exporting = (double)(System.currentTimeMillis() - time)/1000;
						    	
						    	UtilityFunctions.writeln(out, "\tTime taken: " + exporting + " seconds");
						    	UtilityFunctions.writeln(out, "Exporting completed");
						    	double all = (double)(System.currentTimeMillis() - time0)/1000;
						    	UtilityFunctions.writeln(out, "\tExporting took: " + all + " seconds");
							}
							else
							{
								UtilityFunctions.writeln(out, "Subtree root name cannot be empty");
							}
						}
						else
						{
							UtilityFunctions.writeln(out, "Report with name " + reportName + " is not found on manager " + managerName);
						}
					}
					else
					{
						UtilityFunctions.writeln(out, "Manager with name " + managerName + " is not found");
					}
				}
				else
				{
					UtilityFunctions.writeln(out, "Wrong parameter count " + param + " required " + requiredParameterCount);
					UtilityFunctions.writeln(out, DESCRIPTION);
				}
			}
	        catch (Exception e)
	        {
	        	UtilityFunctions.writeln(out, "Couldn't export due to exception:\n");
	        	e.printStackTrace(new PrintWriter(out, true));
	        }
			
			return 0;
		}
	}
	
	/**
	 * Exports the nodes of one named level of a tree report. It needs four parameters, with the
	 * level name in the third position, and follows the same lookup and timing steps as
	 * exportSubtree.
	 */
	static class ExportLevelCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "exportLevel";
		public static final String DESCRIPTION =  "Exports a specified tree report's level to XML file,\nusage: export <manager_name> <report_name> <level_name> <resource_name>";  

		private static final int requiredParameterCount = 4;
		
		private static final int managerNameIndex = 0;
		private static final int reportNameIndex = 1;
		private static final int levelNameIndex = 2;
		private static final int resourceNameIndex = 3;
		
		public int commandEntered(Writer out, String command, String[] parameters) throws IllegalArgumentException
		{
			try
			{
				int param = parameters.length;
				if (param == requiredParameterCount)
				{
					UtilityFunctions.writeln(out, "Accessing specified report...");

					String managerName = parameters[managerNameIndex];
					IRPTReportManager manager = RPTSystem.getReportManager(managerName);
					if (manager != null)
					{
						String reportName = parameters[reportNameIndex];
						IRPTReport report = manager.getReport(reportName);
						if (report != null)
						{
							String levelName = parameters[levelNameIndex];
							// A blank or whitespace-only level name is rejected before any data is
							// collected.
							if (levelName != null && levelName.trim().length() > 0)
							{
								String resourceName = parameters[resourceNameIndex];
								
						    	long time0 = System.currentTimeMillis();

								UtilityFunctions.writeln(out, "Collecting subtree data...");
								long time = System.currentTimeMillis();

						    	// The same levelName value is passed as both constructor arguments
						    	// of RPTLevelNodesStateQuery.
						    	XMLData reportData = RPTXmlUtilityFunctions.exportStateToXML(report, 
						    			new RPTLevelNodesStateQuery(levelName, levelName));
						    	
						    	double collecting = (double)(System.currentTimeMillis() - time)/1000;

						    	UtilityFunctions.writeln(out, "\tTime taken: " + collecting + " seconds");
						    	
						    	UtilityFunctions.writeln(out, "Exporting to resource " + resourceName + "...");
						    	time = System.currentTimeMillis();
						    	save(resourceName, reportData);
						    	
						    	double exporting = (double)(System.currentTimeMillis() - time)/1000;
						    	
						    	UtilityFunctions.writeln(out, "\tTime taken: " + exporting + " seconds");
						    	UtilityFunctions.writeln(out, "Exporting completed");
						    	double all = (double)(System.currentTimeMillis() - time0)/1000;
						    	UtilityFunctions.writeln(out, "\tExporting took: " + all + " seconds");
							}
							else
							{
								UtilityFunctions.writeln(out, "Subtree root name cannot be empty");
							}
						}
						else
						{
							UtilityFunctions.writeln(out, "Report with name " + reportName + " is not found on manager " + managerName);
						}
					}
					else
					{
						UtilityFunctions.writeln(out, "Manager with name " + managerName + " is not found");
					}
				}
				else
				{
					UtilityFunctions.writeln(out, "Wrong parameter count " + param + " required " + requiredParameterCount);
					UtilityFunctions.writeln(out, DESCRIPTION);
				}
			}
	        catch (Exception e)
	        {
	        	UtilityFunctions.writeln(out, "Couldn't export due to exception:\n");
	        	e.printStackTrace(new PrintWriter(out, true));
	        }
			
			return 0;
		}
	}
	
	/**
	 * These two strings are the only values that setSavingStyle accepts, and its usage text is
	 * built from them.
	 */
	protected static final String SAVING_STYLE_STREAMING = "streaming";
	protected static final String SAVING_STYLE_STRING_CONVERSION = "string conversion";
	
	/**
	 * The field is static, so a change made by setSavingStyle affects every later export in the
	 * process. It starts as streaming.
	 */
	private static String savingStyle = SAVING_STYLE_STREAMING;
	
	/**
	 * Writes the XML to the named file and replaces any existing content. A file that does not
	 * exist passes the read-only check and is created by the writer.
	 */
	protected static void save(String fileName, XMLData xmlData) throws IOException
	{
		File file = new File(fileName);
		// An existing file that cannot be written is refused up front with an IOException, before
		// any XML is serialized.
		if (file.exists() && !file.canWrite())
		{
			throw new IOException("File " + fileName + " is read only");
		}

		// Any value other than streaming falls through to the string-conversion branch. Because
		// setSavingStyle validates its input, that value can only be the other constant.
		if (savingStyle.equals(SAVING_STYLE_STREAMING))
		{
			try
			{
				// An identity Transformer copies the DOM tree to the stream without building the
				// whole text in memory. OutputKeys.INDENT asks it to indent the output.
				Transformer transformer = XMLImplemenation.createTransformerFactory().newTransformer();
				
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				FileWriter writer = new FileWriter(file);
				
				transformer.transform(new DOMSource(xmlData.getDocumentRoot()), new StreamResult(writer));
				
				writer.close();
			}
			catch (TransformerException e)
			{
				// The TransformerException is kept as the cause, so the caller gets a single
				// IOException type from save.
				throw new IOException("Xml cannot be written because of unexpected error", e);
			}
		}
		else
		{
			// This branch builds the whole document as one String first. It then encodes the
			// string with getBytes, which uses the platform default charset.
			OutputStream out = new FileOutputStream(file);
			out.write(xmlData.stringValue(true, false).getBytes());
			out.close();
		}
	}

	/**
	 * Both hooks are overridden to do nothing, so this exporter sets up no view system of its own.
	 */
	protected void initializeViewSystem(int sessionSerialNumber) {}
	protected void initializeRPTViewSystem(XMLData serverPropertiesData, ILoginActionOutput loginActionOutput) { }
	
    /**
     * Entry point of the exporter. An exception during initialization is printed to the standard
     * error stream together with its stack trace, and main then returns normally.
     */
    public static void main(String[] argv)
    {
    	try
    	{
    		new RPTReportExporterAppInitializer(argv);
    	}
    	catch (Exception e)
    	{
    		System.err.println("Exporter process exception: " + e);
    		e.printStackTrace();
    	}
    }
}
