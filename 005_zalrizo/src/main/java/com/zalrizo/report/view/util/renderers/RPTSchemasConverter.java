/*
 * Command-line tool that converts a renderer schema file between two formats. It parses four
 * required options, builds RPT renderer settings from the named metadata resource and registers
 * them under a fixed key. It then loads the schemas from the source file and saves them to the
 * target file, using opposite format flags for the two steps.
 */
package com.zalrizo.report.view.util.renderers;

import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;

import java.util.HashMap;

public class RPTSchemasConverter {

	protected static final String METADATA_RESOURCE = "metaDataResource";
	protected static final String DIRECTION = "direction";
	protected static final String SOURCE_FILE_NAME = "sourceFileName";
	protected static final String TARGET_FILE_NAME = "targetFileName";

	public static void main(String[] args) {

		CmdArgParser cmdArgs = new CmdArgParser(args);
		
		// An initial capacity of 5 with load factor 1 holds the four options without a rehash.
		HashMap options = new HashMap(5, 1);
		options.put(METADATA_RESOURCE, new int[]{1,1});
		options.put(DIRECTION, new int[]{1,1});
		options.put(SOURCE_FILE_NAME, new int[]{1,1});
		options.put(TARGET_FILE_NAME, new int[]{1,1});
		
		cmdArgs.setValidOptionMetaData(options);
		
		if (cmdArgs.isValid()) {

			String sourceFileName = cmdArgs.getOptionValue(SOURCE_FILE_NAME);
			String targetFileName = cmdArgs.getOptionValue(TARGET_FILE_NAME);
			String metaDataResource = cmdArgs.getOptionValue(METADATA_RESOURCE);
			// Only "toXML", in any letter case, gives false; "toConfig" or any other value gives
			// true.
			boolean convertToConfig = !cmdArgs.getOptionValue(DIRECTION).equalsIgnoreCase("toXML");
			
			String key = "rpt settings";
			
			try {
				XMLData metaData = new XMLData(metaDataResource);
				IFieldsMetaData fieldsMetaData = new XMLBaseFieldsMetaData(metaDataResource).getFieldsMetaData();
				RPTFieldsMetaDataRendererSettings settings = new RPTFieldsMetaDataRendererSettings(key, fieldsMetaData, (String[])null);
				// Registration comes before the load, so the key passed to load already names
				// these settings.
				RendererSystem.getInstance().registerFieldsMetaData(key, settings);
				
				RendererSchema[] schema = RendererSchema.load(key, sourceFileName, convertToConfig);
				// The negated flag writes the schemas in the format opposite to the one they were
				// read in.
				RendererSchema.save(schema, targetFileName, !convertToConfig);
				System.out.println("Converting is done.");

			} catch (final Exception e) {
				// Any failure while reading, registering, loading or saving is printed, and main
				// then returns normally.
				e.printStackTrace();
			}
			
		} else {
			// Shown when the arguments do not match the option metadata.
			System.out.println("Usage: java " + CmdArgParser.generateValidSyntax(options));
			System.out.println("   -" + DIRECTION + " = {toXml | toConfig}");
		}

	}

}
