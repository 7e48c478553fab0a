package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTLogFacilityUtil;
import com.zalrizo.eltrader.engine.mq.ELTMqHandleMode;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.view.engine.config.editors.connection.ELTVMessageControllerPropEditor;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class ELTEngineConfigUtil {
  /**
   * Creates a LogonMsg object and fill it with parameters
   * taken from a give config element.
   */
  public static ELTMessage getLogonMessageFromConfig(ConfigElement logonElement, Component callerComponent) {
    // logonElement must not be null; its LogonParameters child, if present, supplies the starting
    // fields, and the settings below are applied on top of them.
    ELTMessage logonMsg = createConfigMessage(logonElement, callerComponent, "LogonParameters", ELT.MSGTYPE_LOGON);

    // These are set after the parameter group is loaded, so the named properties always override
    // the same tags from LogonParameters.
    logonMsg.setFieldValue(49, logonElement.getPropStringValue("companyId"));
    logonMsg.setFieldValue(50, logonElement.getPropStringValue("companySubId"));
    logonMsg.setFieldValue(56, logonElement.getPropStringValue("counterCompanyId"));
    logonMsg.setFieldValue(57, logonElement.getPropStringValue("counterCompanySubId"));

    // Only "client" mode (also the default when unset) carries tag 108, defaulting to 20000. Any
    // other mode removes 108, even one read from LogonParameters.
    String connMode = logonElement.getPropStringValue("connectionMode", "client");
    if (connMode.equals("client"))
      logonMsg.setFieldValue(108,  (int) logonElement.getPropLongValue("heartbeatInterval", ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL));
    else
      logonMsg.getFields().removeField(108);

    return logonMsg;
  }

  /**
   * Creates a LogoutMsg object and fill it with parameters
   * taken from a give config element.
   */
  public static ELTMessage getLogoutMessageFromConfig(ConfigElement logoutElement, Component callerComponent) {
    return createConfigMessage(logoutElement, callerComponent, "LogoutParameters", ELT.MSGTYPE_LOGOUT);
  }

  /**
   * Returns an array of ELT message types.
   */
  public static String[] getAllMessageTypes() {
    // loadMessageNames also fills messageTypesByVersion_, so testing this one map is enough to
    // know both are loaded.
    if (messageNamesByType_ == null)
      messageNamesByType_ = loadMessageNames();

    // Holds the types of every supported version, in HashMap order, not sorted.
    return messageNamesByType_.keySet().toArray(new String[0]);
  }

  public static String[] getAllMessageTypes(String protoVer) {
    // Checks messageNamesByType_ because loadMessageNames fills messageTypesByVersion_ as well.
    if (messageNamesByType_ == null)
      messageNamesByType_ = loadMessageNames();

    // A known version gives its types sorted ascending. A version not among the supported ones
    // gives null. A null version falls back to the unsorted list for all versions.
    return protoVer!=null?(messageTypesByVersion_.get(protoVer)):getAllMessageTypes();
  }

  public static boolean isMessageInVersion(String msgType, String protoVer) {
    String[] messageTypes = getAllMessageTypes(protoVer);
    return UtilityFunctions.indexOfInArray(msgType, messageTypes) >= 0;
  }


  /**
   * Returns a message name for a given message type.
   */
  public static String getMessageName(String messageType) {
    if (messageNamesByType_ == null)
      messageNamesByType_ = loadMessageNames();

    // Returns null for a type found in no supported version.
    return messageNamesByType_.get(messageType);
  }


  /**
   * Finds a parent of a given component that is one of the tabs
   * of a given tabbed pane, or null if there is none.
   */
  public static Component getParentTabForComponent(JTabbedPane tabPane, Component component) {
    // Walks up until the parent is tabPane and returns that child, which is the tab itself. It may
    // be component itself. It is null if tabPane is never reached or component is null.
    Component c = component;

    while (c != null) {
      Component parent = c.getParent();
      if (parent == tabPane)
        break;
      c = parent;
    }

    return c;
  }

  /**
   * Checks if a given process (specified by its name) is a backup
   * proxy of another process (specified by its parent name).
   */
  public static boolean isBackupProxyOf(String parentProcessName, String processName) {
    // Example: "Eng1.backup" gives "Eng1". Because of lastIndexOf, "a.backup.backup" gives
    // "a.backup". If ".backup" is absent, substring(0, -1) throws StringIndexOutOfBoundsException.
    if (parentProcessName == null || !ELTEngineUtil.isGeneratedEngineProxy(processName))
      return false;

    return parentProcessName.equals(processName.substring(0, processName.lastIndexOf(".backup")));
  }

  /**
   * Returns a database type (like DB2 or Oracle) for a given config provider.
   */
  public static String getDBTypeForAlias(String dbAlias, IDatabaseConfigDataProvider configProvider) {
    // Stays unknown when configProvider has no config for dbAlias.
    String dbType = ELTLogFacilityUtil.DB_TYPE_UNKNOWN;
    ConfigElement dbConfigElement = configProvider.getDatabaseConfig(dbAlias);
    if (dbConfigElement != null) {
      String dbURL = dbConfigElement.getPropStringValue("url");
      dbType = ELTLogFacilityUtil.getDBTypeByURL(dbURL);
    }
    return dbType;
  }

  /**
   * Converts an MQ handle mode to its string representation
   * for displaying in configurator's tree and in process pane.
   */
  public static String mqHandleModeToDisplayString(ELTMqHandleMode mqHandleMode, String options) {
    // Any other mode, UNSPECIFIED included, is shown as the raw options string, which may be null.
    if (mqHandleMode == ELTMqHandleMode.ON)
      return "on";
    else if (mqHandleMode == ELTMqHandleMode.OFF)
      return "off";
    else
      return options;
  }

  /**
   * Parses a string representation of an MQ handle mode,
   * and returns a corresponding ELTMqHandleMode.
   */
  public static ELTMqHandleMode displayStringToMqHandleMode(String mqHandleModeString) {
    // Matching is exact and case-sensitive, so "On" or "" becomes UNSPECIFIED. A null argument
    // throws NullPointerException.
    if (mqHandleModeString.equals("on"))
      return ELTMqHandleMode.ON;
    else if (mqHandleModeString.equals("off"))
      return ELTMqHandleMode.OFF;
    else
      return ELTMqHandleMode.UNSPECIFIED;
  }

  /**
   * Prepends database URL with a valid jdbc prefix if any.
   */
  public static String appendJDBCPrefix(String databaseURL) {
    // Note that the :foo:bar or foo:bar URLs are also possible...
    if (databaseURL.startsWith("jdbc:"))
      return databaseURL;

    String result = databaseURL;
    String prefix;

    // Examples: ":foo:bar" becomes "jdbc:foo:bar", "foo:bar" becomes "jdbc:foo:bar", and ""
    // becomes "jdbc:".
    if (result.length() > 0 && result.charAt(0) == ':')
      prefix = "jdbc";
    else
      prefix = "jdbc:";

    result = prefix.concat(result);
    return result;
  }

  /**
   * Prepends file db directory with filedb prefix.
   */
  public static String appendFiledbPrefix(String directory) {
    // Idempotent: an already prefixed directory is returned unchanged, so the prefix is never
    // doubled.
    if (directory.startsWith(ELTVEngineConfigDefs.FILEDB_PREFIX))
      return directory;

    return ELTVEngineConfigDefs.FILEDB_PREFIX + directory;
  }

  /**
   * Removes file db directory prefix.
   */
  public static String detachFiledbPrefix(String prefixedDir) {
    String result = prefixedDir;
    // Don't expect directory==null.

    // Removing "filedb:" prefix from directory
    if (prefixedDir.startsWith(ELTVEngineConfigDefs.FILEDB_PREFIX)) {
      // Example on Windows: "filedb:a/b" becomes "a\b". Unprefixed input is returned as is, with
      // its slashes kept.
      result = prefixedDir.substring(ELTVEngineConfigDefs.FILEDB_PREFIX.length()).replace('/', File.separatorChar);
    }
    return result;
  }

  /**
   * Checks whether filedb url exists and if not
   * prompts user whether to create or not.
   * Returns true if exists or created.
   */
  public static boolean checkWhetherFiledbUrlExist(String url, Component parentComponent) {
    // url is taken as a local path here, without any filedb prefix.
    File dir = new File(url);
    if (!dir.exists()) {
      int answer = JOptionPane.showConfirmDialog(
          parentComponent,
          "Folder '" + url + "' does not exist. OK to create?",
          "Confirmation",
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE);

      // OK_OPTION has the same value as YES_OPTION, so Yes means create. No skips creation and
      // still returns true.
      if (answer == JOptionPane.OK_OPTION) {
        // mkdir creates only the last path element, so it fails when a parent folder is missing.
        boolean created = dir.mkdir();
        if (!created) {
          answer = JOptionPane.showConfirmDialog(parentComponent,
              "Failed to create folder '" + url + "'.\n" +
              "OK to save the configuration anyway?",
              "Error",
              JOptionPane.YES_NO_OPTION,
              JOptionPane.ERROR_MESSAGE);

          // Only Yes continues after a failed mkdir; No or closing the dialog returns false.
          if (answer != JOptionPane.OK_OPTION)
            return false;
        }
      }
      else if (answer != JOptionPane.NO_OPTION) {
        // Cancel or closing the dialog returns false.
        return false;
      }
    } //endof if(dir)

    return true;
  }

  /**
   * Check whether resourse exist. For now we deal with configuration
   * from local file system and DFSrepository.
   */
  public static boolean doesResourceExist(String uri, int storageType) {
    boolean result = false;

    // 2 queries the DirectorySystem and 1 checks the local file system. Any other value returns
    // false, and so does a DirectoryException.
    if (storageType == 2) {
      try {
        result = DirectorySystem.getDirectory().containsResource(DirectorySystem.convertStringToCompoundName(uri, "/"));
      }
      catch(DirectoryException e) {}
    }
    else
    if (storageType == 1) {
      result = new File(uri).exists();
    }

    return result;
  }

  /**
   * An existing child is always refilled. A missing child is created only when the controller is
   * not disabled, so a disabled controller adds no element.
   */
  public static void fillControllerElementIfNeeded(ConfigElement parentElement, String elementName, ELTVMessageControllerPropEditor editorForFlow) {
    ConfigElement configElement = parentElement.getChild(elementName);
    if (configElement != null) {
      editorForFlow.fillConfigElement(configElement);
    }
    else {
      if (!editorForFlow.isMessageControllerDisabled()) {
        configElement = ConfigElement.createConfigElement(elementName);
        parentElement.addChild(configElement);
        editorForFlow.fillConfigElement(configElement);
      }
    }
  }

  /**
   * Creates ELT message of given type from the given config element.
   * If failed, generates an error and returns an empty message.
   */
  private static ELTMessage createConfigMessage(ConfigElement logonElement, Component callerComponent, String fieldGroup, String messageType) {
    // Falls back to the protocol's default version when the element names none. The same version
    // is used for parsing, validation and the returned message.
    ELTFieldGroup msgFieldGroup = null;
    ConfigElement elementLogon = logonElement.getChild(fieldGroup);
    String protoVer = logonElement.getPropStringValue("protocolVersion");
    if (protoVer == null)
      protoVer = ELTSystem.protocol().getDefaultVersion();

    String msgName = ELTSystem.protocol().getMessagesMetaData(protoVer).getMessageMetaData(messageType).getMessageName();
    if (elementLogon != null) {
      ConfigElement fieldGroupElement = elementLogon.getChild("FieldGroup");
      if (fieldGroupElement != null) {
        try {
          msgFieldGroup = ELTFieldGroup.valueOf(fieldGroupElement.getAsXml());
          ELTSystem.getLogFacility().debug().write("Read " + msgName + " message from connection's config: " + msgFieldGroup);

          // The parsed fields go into a fresh message of messageType and protoVer and are read
          // back, so validation works on that message's field group.
          ELTMessage msg = ELTMessageFactory.createMessage(messageType, protoVer);
          msg.giveFields(msgFieldGroup);
          msgFieldGroup = msg.getFields();
        } catch(Exception e) {
          String excMsg = "Bad " + msgName + " parameters in connection configuration. Empty " + msgName + " message will be loaded";
          ELTSystem.getLogFacility().error().write(excMsg + " " + e.toString());
          JOptionPane.showMessageDialog(callerComponent, excMsg, "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    }

    if (msgFieldGroup != null) {
      // An invalid structure asks the user. Yes removes the fields that fail the metadata; No
      // discards everything and falls back to an empty message.
      if (!ELTEngineUtil.isFieldGroupStructureValid(msgFieldGroup, messageType, protoVer)) {
        int answer = JOptionPane.showConfirmDialog(callerComponent,
            "Some fields presented in configuration don't satisfy\n" +
            msgName + " message metadata and will be discarded.\n" +
            "Proceed with loading?\n" +
            "If you choose No, empty " + msgName + " message will be loaded\n",
            "Confirmation",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);

        // OK_OPTION equals YES_OPTION, so this branch is the Yes answer.
        if (answer == JOptionPane.OK_OPTION)
          ELTEngineUtil.removeUnsatisfactoryFields(msgFieldGroup, messageType, protoVer);
        else
          msgFieldGroup = null;
      }
    }

    // A message from the factory is used whenever no usable field group survived: no group, a
    // parse error, or a No answer.
    return (msgFieldGroup != null) ?
        ELTMessage.valueOf(msgFieldGroup, protoVer) :
        ELTMessageFactory.createMessage(messageType, protoVer);
  }
  /**
   * Returns a list of a key/value pairs, when key it's ELT message type and
   * value it's corresponding message name.
   */
  private static final Map<String, String> loadMessageNames() {
    // Types of all versions are merged into one map. A type found in several versions keeps the
    // name from the last version iterated.
    Map<String, String> result = new HashMap<>(40);
    // Filling messageTypesByVersion_

    final String[] supportedVersions = ELTSystem.protocol().getSupportedVersions();
    // Filled here as a side effect, which is why callers test only messageNamesByType_.
    messageTypesByVersion_ = new HashMap<>(supportedVersions.length);
    for (String version : supportedVersions) {
      ELTAllMessagesMetaData amd = ELTSystem.protocol().getMessagesMetaData(version);
      Iterator<String> messageTypes = amd.getMessageTypeIterator();

      List<String> currentLst = new ArrayList<>(20);
      while (messageTypes.hasNext()) {
        String messageType = messageTypes.next();
        String messageName = amd.getMessageMetaData(messageType).getMessageName();
        result.put(messageType, messageName);
        currentLst.add(messageType);
      }

      // Sorted so the per-version arrays returned by getAllMessageTypes(String) are in ascending
      // order.
      Collections.sort(currentLst);
      String[] currentMessageTypesSorted = currentLst.toArray(new String[currentLst.size()]);
      messageTypesByVersion_.put(version, currentMessageTypesSorted);
    }
    return result;
  }

//================================================================

  private ELTEngineConfigUtil() {
  }

  // ====================== CLASS MEMBERS ======================

  private static Map<String, String> messageNamesByType_ = null;

  private static Map<String, String[]> messageTypesByVersion_ = null;
}
