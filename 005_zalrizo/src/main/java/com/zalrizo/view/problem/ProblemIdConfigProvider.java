/*
 * Loads per-problem-type identification configs from an XML profile resource and serves them
 * through one process-wide instance. Initializer.initialize must run first: it creates the
 * instance, which registers a console reload command and does the first load, and until then
 * getInstance throws. ConfigConverter turns the XML into a map from problem type to config,
 * resolving grouper template names against a document-level template list. getConfig checks
 * configs put at runtime before the loaded map, so a custom entry shadows a loaded one and
 * survives reloads.
 */
package com.zalrizo.view.problem;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ProfileResource;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ProblemGrouperSpec;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.html.HTMLUtils;

import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProblemIdConfigProvider {
	/**
	 * Console command name (the alias below is its short form) that re-reads the resource; the
	 * dialog's missing-config error message quotes both.
	 */
	public static final String RELOAD_COMMAND = "reloadProblemIdConfig";
	/** Alias for {@link #RELOAD_COMMAND}. */
	public static final String RELOAD_COMMAND_ALIAS = "rlpic";
	
	/**
	 * Set once by initializeInstance; a second initialization throws instead of replacing it.
	 */
	private static ProblemIdConfigProvider instance;
	
	private ProfileResource<Map<String, IProblemIdConfig>> configResource;
	/**
	 * Replaced as a whole on each reload; getConfig treats null here as an empty map.
	 */
	private Map<String, IProblemIdConfig> loadedConfigs;
	/**
	 * Runtime overrides keyed by problem type; reload never touches this map, so an entry stays
	 * until it is replaced.
	 */
	private Map<String, IProblemIdConfig> customConfigs = new HashMap<String, IProblemIdConfig>();

	private ProblemIdConfigProvider(String resourceName) {
		configResource = new ProfileResource<>(resourceName, ConfigConverter.loader(), ConfigConverter.saver());
		registerReloadCommand();
		// The first load happens during construction, so the instance handed out by getInstance
		// has already loaded once.
		reload();
	}

	public static ProblemIdConfigProvider getInstance() {
		if (instance == null)
			throw new IllegalStateException("Problem id configuration provider hasn't been initialized.");
		return instance;
	}
	
	private static void initializeInstance(String resourceName) {
		if (instance == null) {
			instance = new ProblemIdConfigProvider(resourceName);
		} else 
			throw new IllegalStateException("Problem id configuration provider has been already initialized");
	}

	private void reload() {
		loadedConfigs = configResource.get(true);
	}
	
	/**
	 * Lookup order is customConfigs, then loadedConfigs; the result is null when neither holds the
	 * type, for example a type absent from the XML and never put at runtime.
	 */
	public IProblemIdConfig getConfig(String type) {
		IProblemIdConfig result = customConfigs.get(type);
		return result != null ? result : (loadedConfigs != null ? loadedConfigs.get(type) : null);
	}

	/**
	 * A type mapped to null counts the same as an absent type.
	 */
	public boolean hasCustomConfig(String type) {
		return customConfigs.get(type) != null;
	}

	public void putCustomConfig(String type, IProblemIdConfig config) {
		customConfigs.put(type, config);
	}
	
	private void registerReloadCommand() {
		ICmdHandler reloadCmd = new ICmdHandler() {
			@Override
			public int commandEntered(Writer out, String command, String[] args) throws IllegalArgumentException {
				// Reports success and returns 0 once reload returns without throwing.
				reload();
				UtilityFunctions.writeln(out, "Problem identification configuration successfully reloaded");
				return 0;
			}
		};
		GlobalSystem.getCmdInterpreter().registerCmdHandler(RELOAD_COMMAND, reloadCmd, 
					"Reloads problem identification config provider", new String[] {RELOAD_COMMAND_ALIAS});
	}

	private static class ConfigConverter {
		private static final String DEFAULT_FIELDS_META_DATA_ID = "defaultFieldsMetaDataId";
		
		private static final String PROBLEM_TYPES_TAG = "ProblemTypes";
		private static final String PROBLEM_TAG = "Problem";
		private static final String TYPE_ATTR = "type";
		private static final String FIELDS_ORDER_ATTR = "fieldsOrder";
		private static final String META_DATA_ID_ATTR = "metaDataId";
		private static final String RAW_FIELDS_ATTR = "rawFields";
		
		private static final String GROUPER_TEMPLATES_TAG = "GrouperTemplates";
		private static final String TEMPLATE_TAG = "Template";
		private static final String NAME_ATTR = "name";
		private static final String TEXT_ATTR = "text";
		
		private static final String FORMATTED_FIELDS_TAG = "FormattedFields";
		private static final String FORMATTED_FIELD_TAG = "FormattedField";
		private static final String ID_ATTR = "id";
		private static final String FORMAT_ATTR = "format";
		private static final String HTML_ATTR = "html";
		
		private static final String GROUPER_SPECS_TAG = "GrouperSpecs";
		private static final String GROUPER_SPEC_TAG = "GrouperSpec";
		private static final String COLUMN_ATTR = "column";
		private static final String TEMPLATES_ATTR = "templates";
		private static final String MIN_SIMILARITY_ATTR = "minSimilarity";
		private static final String SHOW_EXPANDED_ATTR = "showExpanded";
		private static final String GROUP_EQUAL_ATTR = "groupEqual";
		
		
		public static ProfileResource.Function<XMLData, Map<String, IProblemIdConfig>> loader() {
			return new ProfileResource.Function<XMLData, Map<String, IProblemIdConfig>>() {
				@Override
				public Map<String, IProblemIdConfig> apply(XMLData input) {
					return buildProblemConfigs(input);
				}
			};
		}
		
		public static ProfileResource.Function<Map<String, IProblemIdConfig>, XMLData> saver() {
			return new ProfileResource.Function<Map<String, IProblemIdConfig>, XMLData>() {
				@Override
				public XMLData apply(Map<String, IProblemIdConfig> input) {
					return XMLData.EMPTY_DOCUMENT;
				}
			};
		}
		
		/**
		 * Builds a fresh map on every load. Problem elements come from a ProblemTypes wrapper when
		 * one exists, otherwise straight from the root; FormattedField elements follow the same
		 * rule inside each Problem. A null document gives an empty map, and two Problem elements
		 * with the same type leave the later one, since put overwrites.
		 */
		private static Map<String, IProblemIdConfig> buildProblemConfigs(XMLData doc) {
			Map<String, IProblemIdConfig> result = new HashMap<String, IProblemIdConfig>();
			if (doc != null) {
				// Document-level fallback for Problem elements that omit metaDataId.
				String defaultFieldsMetaDataId = doc.getAttributeStringValue(DEFAULT_FIELDS_META_DATA_ID);
				// Templates are parsed first because every grouper spec below resolves its
				// template names against this map.
				Map<String, String> templates = buildTemplateMap(doc.getDocumentPart(GROUPER_TEMPLATES_TAG, false));
				
				XMLData types = doc.getDocumentPart(PROBLEM_TYPES_TAG, false);
				ISizedIterator<XMLData> problems = types != null ? 
						types.getDocumentPartsByTagName(PROBLEM_TAG) : doc.getDocumentPartsByTagName(PROBLEM_TAG);
				while (problems.hasNext()) {
					XMLData problem = problems.next();
					String type = problem.getAttributeStringValue(TYPE_ATTR);
					// Separator characters accepted in the attribute: comma, semicolon, tab and
					// pipe; rawFields below uses the same set.
					String[] fieldsOrderArray = problem.getAttributeArrayValue(FIELDS_ORDER_ATTR, ",;\t|", true, true);
					String fieldsMetaDataId = problem.getAttributeStringValue(META_DATA_ID_ATTR, defaultFieldsMetaDataId);
					String[] rawFields = problem.getAttributeArrayValue(RAW_FIELDS_ATTR, ",;\t|", true, null);
					
					ProblemIdConfig config = new ProblemIdConfig(fieldsOrderArray, fieldsMetaDataId, rawFields);
					XMLData fieldsData = problem.getDocumentPart(FORMATTED_FIELDS_TAG, false);
					ISizedIterator<XMLData> ffs = fieldsData != null ?
							fieldsData.getDocumentPartsByTagName(FORMATTED_FIELD_TAG) :
							problem.getDocumentPartsByTagName(FORMATTED_FIELD_TAG);
					while (ffs.hasNext()) {
						XMLData ff = ffs.next();
						String id = ff.getAttributeStringValue(ID_ATTR);
						String format = ff.getAttributeStringValue(FORMAT_ATTR);
						// With html="true" the format is passed through HTMLUtils.getHtmlString
						// before it is stored; otherwise it is stored as written. html defaults to
						// false.
						config.addFormattedField(id, ff.getAttributeBooleanValue(HTML_ATTR, false) ? 
								HTMLUtils.getHtmlString(format) : format);
					}
					
					// Unlike problems and formatted fields, grouper specs are read only inside a
					// GrouperSpecs element; GrouperSpec elements placed directly in Problem are
					// not read.
					XMLData groupersData = problem.getDocumentPart(GROUPER_SPECS_TAG, false);
					if (groupersData != null) {
						// Tracks columns that already have a grouper so the first spec per column
						// wins; two specs for column "name" add only the first and log an error
						// for the second.
						Set<String> columns = new HashSet<String>();
						ISizedIterator<XMLData> groupers = groupersData.getDocumentPartsByTagName(GROUPER_SPEC_TAG, false);
						while (groupers.hasNext()) {
							XMLData grouper = groupers.next();
							String column = grouper.getAttributeStringValue(COLUMN_ATTR);
							if (!columns.contains(column)) {
								config.addGrouperSpec(buildGrouperSpec(column, grouper, templates));
								columns.add(column);
							} else {
								ViewSystem.getLogFacility().error().write("Several groupers are configured for the same column \"" 
										+ column + "\" for problem type \"" + type + "\"." + 
										" The first configured grouper will be used.");
							}
						}
					}
					
					result.put(type, config);
				}
			}
			
			return result;
		}

		/**
		 * Maps template name to text. A repeated name aborts the whole load with
		 * BadConfigInfoException, unlike duplicate grouper columns, which only log.
		 */
		private static Map<String, String> buildTemplateMap(XMLData templatesData) {
			Map<String, String> result = new HashMap<String, String>();
			if (templatesData != null) {
				ISizedIterator<XMLData> templates = templatesData.getDocumentPartsByTagName(TEMPLATE_TAG);
				while (templates.hasNext()) {
					XMLData template = templates.next();
					String name = template.getAttributeStringValue(NAME_ATTR);
					String text = template.getAttributeStringValue(TEXT_ATTR);
					if (result.containsKey(name))
						throw new BadConfigInfoException("There are two templates with the same name \"" + name 
																	+ "\" in the problem id config");
					result.put(name, text);
				}
			}
			
			return result;
		}
		
		/**
		 * Resolves comma-separated template names to their texts. Unknown names log a warning and
		 * are dropped, and collecting into a set also drops duplicate texts, so the array order
		 * follows the HashSet rather than the attribute. A missing attribute gives no templates,
		 * similarity 0 and both flags false.
		 */
		private static IProblemIdConfig.IProblemGrouperSpec buildGrouperSpec(String field, XMLData groupperData, 
																								Map<String, String> templates) {
			String[] templateNames = groupperData.getAttributeArrayValue(TEMPLATES_ATTR, ",", true, EmptyArrays.STRING_ARRAY);
			Set<String> templateSet = new HashSet<String>();
			for (String tn : templateNames) {
				String template = templates.get(tn);
				if (template == null)
					ViewSystem.getLogFacility().warning().write("There is no configured template with name \"" + tn + "\"");
				else templateSet.add(template);
			}
			
			double minSimilarity = groupperData.getAttributeDoubleValue(MIN_SIMILARITY_ATTR, 0);
			boolean showExpandedEnabled = groupperData.getAttributeBooleanValue(SHOW_EXPANDED_ATTR, false);
			boolean groupEquals = groupperData.getAttributeBooleanValue(GROUP_EQUAL_ATTR, false);
			
			return new ProblemGrouperSpec(field, templateSet.toArray(new String[templateSet.size()]), 
							minSimilarity, showExpandedEnabled, groupEquals);
		}
	}
	
	/**
	 * Startup hook: reads the resource name from the init data, falling back to
	 * ProblemIdentificationConfig.xml, and creates the singleton; running it twice throws
	 * IllegalStateException.
	 */
	public static class Initializer implements IInitializable {
		private static final String RESOURCE_NAME_ATTR = "problemIdConfigResourceName";
		private static final String DEFAULT_RESOURCE_NAME = "ProblemIdentificationConfig.xml";
		
		@Override
		public void initialize(XMLData data) {
			String resourceName = data.getAttributeStringValue(RESOURCE_NAME_ATTR, DEFAULT_RESOURCE_NAME);
			initializeInstance(resourceName);
		}
	}
}
