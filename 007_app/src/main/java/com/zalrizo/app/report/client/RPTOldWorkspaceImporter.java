/*
 * Registers the "importWorkspace" console command, alias "iow", which imports an exported old
 * workspace. The handler schedules the import on the Swing event thread and prints "Done." without
 * waiting for it. importWorkspace records the workspace name, then runs the preferences, actions
 * and windows importers in that order. Both schemas are created lazily and cached in static
 * fields. The general schema picks up the workspace name current at its creation, which is why the
 * handler clears it before each run.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IInitializer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;

import java.io.Writer;

import javax.swing.SwingUtilities;

public class RPTOldWorkspaceImporter implements IInitializer {
  
  /** General schema with the chosen workspace name, used to save imported data. */
  private static IDirectoryResourceSchema generalSchema;
  
  /**
   * Schema of the default workspace, used for reading default window and view specs. It is cached
   * on first use and never cleared here.
   */
  private static IDirectoryResourceSchema defaultSchema;
  
  private static String workspaceName;
  
  public void initialize() {
    GlobalSystem.getCmdInterpreter().registerCmdHandler("importWorkspace", new ICmdHandler() {
      public int commandEntered(Writer writer, String commandName, final String[] args) throws IllegalArgumentException {
        // With no arguments, only the usage line is printed and nothing is scheduled.
        if (args.length == 0) {
          UtilityFunctions.writeln(writer, "Usage: iow <folder with exported intermediate workspace> [<workspace name>]");
          return 0;
        }
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            generalSchema = null;
            String normalizedArg = !args[0].contains("://") ? "file://" + args[0] : args[0];
            RPTOldWorkspaceExportConfig.getInstance().setBaseFolderForExport(normalizedArg);
            // The optional second argument names the target workspace; "Default" is used
            // otherwise.
            importWorkspace(args.length > 1 ? args[1] : "Default");
          }
        });
        UtilityFunctions.writeln(writer, "Done.");
        return 0;
      }
    }, "Imports pre-8.0 style workspace", new String[] { "iow" });
  }
  
  
  public static void importWorkspace(String name) {
    workspaceName = name;
    RPTOldPreferencesImporter.importPreferences();
    RPTOldActionsImporter.importActions();
    RPTOldWindowsImporter.importWindows();
  }
  
  static IDirectoryResourceSchema getGeneralSchema() {
    if (generalSchema == null) {
      // The general schema is built from the manager's general schema name, and the current
      // workspace name is set as its chosen resource name.
      generalSchema =
          RPTWorkspaceResourceSchemaFactory.getInstance().createSchema(RPTWorkspaceManager.getInstance().getGeneralSchemaName());
      ((IUserActionResourceSchema) generalSchema).setChosenResourceName(workspaceName);
    }
    return generalSchema;
  }
  
  
  static IDirectoryResourceSchema getDefaultSchema() {
    if (defaultSchema == null) {
      defaultSchema = RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace();
    }
    return defaultSchema;
  }
  
}
