/*
 * Constants shared by the engine configurator views: configuration file names and extensions,
 * section labels, placeholder values shown in place of real settings, component and process type
 * names, and URL prefixes. Some are built from other constants when the class is initialised. Two
 * arrays group process type names so code can look up whether a type belongs to
 * DISABLE_PROCESS_TYPES or NON_EDITABLE_PROCESS_TYPES.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.engine.report.fields.ELTConnectionPropertyField;
import com.zalrizo.util.GlobalDefs;

public class ELTVEngineConfigDefs extends GlobalDefs {
  // ===================== CONSTANTS ===========================
  
  public static final char COLON_CHAR = ':';
  protected static final char ASTERISK_CHAR = '*';
  protected static final char DOT_CHAR = '.';

  public static final String CONFIG_FILE_EXT = "xml";
  /**
   * Evaluates to ".xml".
   */
  public static final String CONFIG_FILE_EXT_PART = "." + CONFIG_FILE_EXT;

  public static final String ENGINE_NETWORK_CONFIG_FILE_NAME = "enginenetwork";
  public static final String SYSTEM_CONFIG_FILE_NAME = "system";
  public static final String PROCESSES_CONFIG_FILE_NAME = "processes";
  
  /**
   * Evaluates to "enginenetwork*.xml", while the default resource name below is
   * "enginenetwork.xml".
   */
  public static final String MAIN_CONFIG_RESOURCE_WILDCARD
      = ENGINE_NETWORK_CONFIG_FILE_NAME + ASTERISK_CHAR + CONFIG_FILE_EXT_PART;
  public static final String DFLT_ENGINE_NETWORK_CONFIG_RESOURCE_NAME 
      = ENGINE_NETWORK_CONFIG_FILE_NAME + CONFIG_FILE_EXT_PART;
  
  /**
   * This holds a property name and, unlike its neighbours, is not final, so it can be reassigned
   * at runtime.
   */
  public static String CFG_PRESERVE_CONNECTION_LIST_FORMAT = "preserveConnectionListFormat";

  public static final String CONNECTION_INTERVAL = "Connection Intervals";
  public static final String SERVER_LIST = "Server List";
  public static final String RESET_TIMES = "Reset Times";
  public static final String MSG_LOG_FACILITY = "Message Log Facility";

  /**
   * The angle brackets mark these as placeholder values rather than real names.
   */
  public static final String VALUE_NONE = "<None>";
  public static final String VALUE_DEFAULT = "<Default>";
  public static final String VALUE_ENGINE_DEFAULT = "<Engine Default>";
  public static final String VALUE_GLOBAL_DEFAULT = "<Global Default>";

  public static final String CFG_ENGINE_VIEW_PROXY = "EngineViewProxy";

  public static final String DEFAULT_PROCESS_TYPE = "__NewProcess__";

  public static final String CFG_ELTRADERSRV = "ELTRADERSRV";
  public static final String CFG_ELTRADER_SERVICE = "EltraderService";
  public static final String CFG_ELTRADER_SRV = "EltraderSrv";

  public static final String CFG_ENGINE_CONFIG_VIEW_COMPONENT = "ELTVEngineConfigViewComponent";
  public static final String CFG_ELT_CONFIGURATOR = "ELTConfigurator";

  public static final String CFG_ENGINE_VIEW = "EngineView";
  /**
   * Both spellings, LogAnalyser and LogAnalyzer, are defined, and both are listed in
   * NON_EDITABLE_PROCESS_TYPES.
   */
  public static final String CFG_LOG_ANALYSER = "LogAnalyser";
  public static final String CFG_LOG_ANALYZER = "LogAnalyzer";
  public static final String CFG_FLOW_MONITOR = "FlowMonitor";
  public static final String CFG_MESSAGE_COMPOSER = "MessageComposer";
  public static final String CFG_APPADMIN_VIEW = "AppAdminView";

  public static final String CFG_PROCESS_TYPE_APPADMIN_VIEW = "ELTAppAdminView";
  public static final String CFG_PROCESS_TYPE_ENGINE_VIEW = "ELTEngineView";
  public static final String CFG_PROCESS_TYPE_ENGINE_CONFIGURATOR = "ELTEngineConfigurator";
  public static final String CFG_PROCESS_TYPE_FLOW_MONITOR = "ELTEngineFlowMonitor";
  public static final String CFG_PROCESS_TYPE_LOG_ANALYZER = "ELTEngineDBLogAnalyzer";
  public static final String CFG_PROCESS_TYPE_MESSAGE_COMPOSER = "ELTEngineMessageComposer";
  public static final String CFG_PROCESS_TYPE_METADATA_EDITOR = "ELTEngineMetadataEditor";

  public static final String CFG_CONNECTION_PROPS_FIELDS_METADATA_RESOURCE = "connectionPropsFieldsMetadataResource";
  /**
   * Taken from the class object when this class loads, so it stays in step with
   * ELTConnectionPropertyField's fully qualified name.
   */
  public static final String CONNECTION_PROPERTY_FIELD_CLASS_NAME = ELTConnectionPropertyField.class.getName();

  /**
   * The trailing comma after the last element is legal Java in an array initializer and adds no
   * element.
   */
  public static final String [] DISABLE_PROCESS_TYPES = {
    CFG_ENGINE_CONFIG_VIEW_COMPONENT,
    CFG_ELT_CONFIGURATOR,
    CFG_PROCESS_TYPE_ENGINE_CONFIGURATOR,
  };
  public static final String[] NON_EDITABLE_PROCESS_TYPES = {
    CFG_ELTRADERSRV,
    CFG_ELTRADER_SERVICE,
    CFG_ELTRADER_SRV,
    CFG_ENGINE_VIEW,
    CFG_LOG_ANALYSER,
    CFG_LOG_ANALYZER,
    CFG_FLOW_MONITOR,
    CFG_MESSAGE_COMPOSER,
    CFG_APPADMIN_VIEW,
    CFG_PROCESS_TYPE_APPADMIN_VIEW,
    CFG_PROCESS_TYPE_ENGINE_VIEW,
    CFG_PROCESS_TYPE_FLOW_MONITOR,
    CFG_PROCESS_TYPE_LOG_ANALYZER,
    CFG_PROCESS_TYPE_MESSAGE_COMPOSER,
    CFG_PROCESS_TYPE_METADATA_EDITOR,
  };

  /**
   * Has the same value as ELT.MSGTYPE_HEARTBEAT.
   */
  public final static String HEARTBEAT_ONLY_STRING = ELT.MSGTYPE_HEARTBEAT;

  /**
   * appendFiledbPrefix and detachFiledbPrefix in ELTEngineConfigUtil add and remove this prefix.
   * JDBC_PREFIX has the same text as the literal that appendJDBCPrefix checks for.
   */
  public static final String FILEDB_PREFIX = "filedb:";
  public static final String JDBC_PREFIX = "jdbc:";
}
