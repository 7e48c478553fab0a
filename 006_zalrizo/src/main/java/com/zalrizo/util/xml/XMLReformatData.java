/*
 * Command-line tool that reads an XML file, parses it into XMLDtdData and writes it back as
 * reformatted text. createArgParser checks the options, and main maps them to an output file, an
 * indent and a numeric format code, then reads, parses and writes in that order. Without -output,
 * the input file is overwritten.
 */
package com.zalrizo.util.xml;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.xml.dtd.XMLDtdData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.HashMap;

public class XMLReformatData {
	
	private static String INPUT_FILE     = "input";
	private static String OUTPUT_FILE    = "output";
	private static String INDENT         = "indent";
	private static String FORMAT         = "format";
	
	private static String ONE_LINE         = "one";
	private static String MULTI_LINE       = "multi";
	private static String SMART            = "smart";
	
	private static String USAGE = "Usage: -" + INPUT_FILE + " <inputFile> [-" + OUTPUT_FILE + " <outputFile>] [-" + INDENT + " <number of spaces>] [-" + FORMAT + " " + ONE_LINE + "|" + MULTI_LINE + "|" + SMART + "]";

    protected static CmdArgParser createArgParser(String[] args)
	{
		CmdArgParser argParser = new CmdArgParser(args);
		// Only the input option has 1 as its second entry, which matches USAGE, where -input is
		// the only option not in brackets.
		HashMap validOptions = new HashMap(5, 1f);
		validOptions.put(INPUT_FILE, new int[] {1, 1});
		validOptions.put(OUTPUT_FILE, new int[] {1, 0});
		validOptions.put(INDENT, new int[] {1, 0});
		validOptions.put(FORMAT, new int[] {1, 0});
		validOptions.put("h", new int[] {0, 0});
		argParser.setValidOptionMetaData(validOptions);
		// On invalid options or -h, the usage text is printed and null is returned, and main then
		// stops.
		if (!argParser.isValid() || argParser.isOptionSet("h"))
		{
			System.out.println(USAGE);
			return null;
		}
		else
		{
			return argParser;
		}
	}
	
	public static void main(String[] args)
    {
		try
		{
			// Passed to DirectorySystem.initializeDefault before parsing; it is null if the
			// property is not set.
			String directoryRoot = System.getProperty("directoryRoot");
	
			CmdArgParser argParser = createArgParser(args);
			if (argParser == null)
			{
				return;
			}
			
			// Get input file
			String inputFileName = argParser.getOptionValue(INPUT_FILE);
			
			// Get output file
			String outputFileName;
			if (argParser.isOptionSet(OUTPUT_FILE))
			{
				outputFileName = argParser.getOptionValue(OUTPUT_FILE);
			}
			else
			{
				outputFileName = inputFileName;
			}
			
			// Get indent spaces.  Default is -1
			int indent = -1;
			if (argParser.isOptionSet(INDENT))
			{
				// A non-numeric value throws NumberFormatException, a subclass of
				// IllegalArgumentException, so the outer catch prints the usage text.
				indent = Integer.parseInt(argParser.getOptionValue(INDENT));
			}
			
			// Get output format: 0 default, 1 one line, 2 multi line, 3 smart
			int format = 0;
			if (argParser.isOptionSet(FORMAT))
			{
				String f = argParser.getOptionValue(FORMAT);
				// An unrecognised value leaves format at 0, the default.
				if (f.equals(ONE_LINE)) format = 1;
				else if (f.equals(MULTI_LINE)) format = 2;
				else if (f.equals(SMART)) format = 3;
			}
			
			XMLDtdData xml = null;
			
			// Read XML data from input file
			try
			{
				DirectorySystem.initializeDefault(directoryRoot);
				FileInputStream in = new FileInputStream(inputFileName);
				byte[] bytes = new byte[in.available()];
				in.read(bytes);
				// The bytes are decoded with the platform default charset.
				xml = new XMLDtdData(new StringReader(new String(bytes)));
			}
			catch (Throwable e)
			{
				// A failure in initialization, reading or parsing ends the run before the output
				// file is opened.
				System.out.println("Error reading XML data from file " + '"' + inputFileName + '"' + ": " + e);
				return;
			}

			// Write XML data to output file
			try
			{
				FileOutputStream os = new FileOutputStream(outputFileName);
				// The defaults are passed as they are: indent -1 and format 0.
				os.write(xml.stringValue(format, indent).getBytes());
				os.close();
				System.out.println("XML data successfully refomatted.");
			}
			catch (Throwable e)
			{
				System.out.println("Error saving XML data to file " + '"' + outputFileName + '"' + ": " + e);
			}
		}
		catch (IllegalArgumentException e)
		{
			System.out.println(USAGE);
		}
    }
}
