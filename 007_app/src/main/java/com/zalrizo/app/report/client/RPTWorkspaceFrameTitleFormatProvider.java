/*
 * Supplies the title format for a frame type from a configuration file in the workspace
 * configuration folder. A lazily created single instance builds the file path in its constructor.
 * The config reader parses the file only on the first getFormat call and keeps the result. Parsing
 * yields a full config that maps frame types to format names and format names to format strings,
 * or an empty config when the file has no Formats part. Lookups go from frame type to format name,
 * fall back to the default name, and end at the format string.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * The class provides titles for frames in the managed workspace
 */
public class RPTWorkspaceFrameTitleFormatProvider {
	/**
	 * Returned by a full config when no format string can be resolved; the empty config returns
	 * null instead.
	 */
	public static final String UNTITLED = "Untitled";
    static final String CONFIG_RESOURCE = "FrameTitleFormats.xml";
    private static RPTWorkspaceFrameTitleFormatProvider instance;
	private FrameTitleFormatConfigReader configReader;

	private RPTWorkspaceFrameTitleFormatProvider()
	{
        String configurationBaseFolder = 
                    RPTWorkspaceManagerConfig.getInstance().getConfigurationBaseFolder();
        String directoryPathSeparator = UtilityFunctions.getResourceSeparator("directory");
		configReader = new FrameTitleFormatConfigReader(
            new XMLData(configurationBaseFolder + directoryPathSeparator + CONFIG_RESOURCE));
	}

	/**
	 * Get the only one RPTWorkspaceFrameTitleFormatProvider instance in
	 * framework.
	 * @return Singleton instance of RPTWorkspaceFrameTitleFormatProvider
	 *         object.
	 */
	public static RPTWorkspaceFrameTitleFormatProvider getInstance()
	{
		if (instance == null) {
			instance = new RPTWorkspaceFrameTitleFormatProvider();
		}
		return instance;
	}

	public String getFormat(String frameType) {
		return configReader.getConfig().getFormat(frameType);
	}

	private static class FrameTitleFormatConfigReader {
		public static final String FRAME_TITLE_FORMATS = "FrameTitleFormats";

		private static final String FORMATS_TAG = "Formats";
		private static final String FORMAT_TAG = "Format";
		private static final String FRAME_TITLE_FORMAT_TAG = "FrameTitleFormat";

		private static final String NAME_ATTRIBUTE = "name";
		private static final String FORMAT_ATTRIBUTE = "format";
		private static final String DEFAULT_FORMAT_ATTRIBUTE = "defaultFormat";		
		private static final String FRAME_TYPE_ATTRIBUTE = "frameType";

		private XMLData data;
		private FrameTitleFormatConfig config;
		
		public FrameTitleFormatConfigReader(XMLData data) {
			this.data = data;
		}

		public FrameTitleFormatConfig getConfig() {
			// Parsed once on first use; later calls reuse the cached config, so edits to the file
			// after that are not seen.
			if (config == null){ 
				config = readConfig(); 
			}
			return config;
		}

		private FrameTitleFormatConfig readConfig() {
			XMLData formats = data.getDocumentPart(FORMATS_TAG, false);
			if (formats != null) {
				ISizedIterator<XMLData> formatIter = formats.getDocumentPartsByTagName(FORMAT_TAG);
				Map<String, String> formatsByName = new HashMap<String, String>(formatIter.size());
				while (formatIter.hasNext()) {
					XMLData dataF = formatIter.next();
					formatsByName.put(
						dataF.getAttributeStringValue(NAME_ATTRIBUTE), 
						dataF.getAttributeStringValue(FORMAT_ATTRIBUTE));
				}
				// The default format name is an attribute of the document root, not of the Formats
				// element.
				String defaultFormat = data.getAttributeStringValue(DEFAULT_FORMAT_ATTRIBUTE);

				// Frame type mappings are looked up on the whole document data rather than on the
				// Formats part.
				ISizedIterator<XMLData> frameTitleFormatsIter = data.getDocumentPartsByTagName(FRAME_TITLE_FORMAT_TAG);
				Map<String, String> formatsByFrameType = new HashMap<String, String>(frameTitleFormatsIter.size());
				while (frameTitleFormatsIter.hasNext()) {
					XMLData dataFrameType = frameTitleFormatsIter.next();
					formatsByFrameType.put(
						dataFrameType.getAttributeStringValue(FRAME_TYPE_ATTRIBUTE),
						dataFrameType.getAttributeStringValue(FORMAT_ATTRIBUTE));
				}
				return new FrameTitleFormatConfig(defaultFormat, formatsByName, formatsByFrameType);
			} else{
				return new EmptyTitleFormatConfig();
			}		
		}
	}
	
	
	private static class FrameTitleFormatConfig {
		private String defaultFormat;
		private Map<String, String> formatsByName;
		private Map<String, String> formatsByFrameType;
		
		public FrameTitleFormatConfig(String defaultFormat, Map<String, String> formatsByName,
			Map<String, String> formatsByFrameType)
		{
			this.defaultFormat = defaultFormat;
			this.formatsByName = formatsByName;
			this.formatsByFrameType = formatsByFrameType;
		}

		public String getFormat(String frameType) {
			String currentFormatName = formatsByFrameType.get(frameType);
			// Example: with frame type X unmapped, defaultFormat std and formatsByName holding
			// std, the std format string is returned; if std had no entry the result would be
			// Untitled.
			if (currentFormatName == null) currentFormatName = defaultFormat;
			String currentFormat = currentFormatName != null ? formatsByName.get(currentFormatName) : null;
			return currentFormat != null ? currentFormat : UNTITLED;
		}
	}

	private static class EmptyTitleFormatConfig extends FrameTitleFormatConfig {
		public EmptyTitleFormatConfig()
		{
			super(null, null, null);
		}

		@Override
		public String getFormat(String frameType) {
			return null;
		}
	}
}
