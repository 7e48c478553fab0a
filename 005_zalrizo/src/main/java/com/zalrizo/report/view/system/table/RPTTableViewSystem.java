package com.zalrizo.report.view.system.table;

import com.zalrizo.report.buffered.table.edit.view.RPTVBufferedTableSpecEditor;
import com.zalrizo.report.table.edit.view.RPTTableMetaDataEditor;
import com.zalrizo.report.table.edit.view.RPTVEmptyElementSpecEditor;
import com.zalrizo.report.table.edit.view.RPTVStatelessTableSpecEditor;
import com.zalrizo.report.table.edit.view.RPTVTableSpecEditor;
import com.zalrizo.report.table.persisting.RPTPersistingTableElementSpec;
import com.zalrizo.report.view.RPTViewConfigurationException;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.view.metadata.MetaDataEditorRegistry;

/**
 * RPTTableViewSystem is a management class for
 * table element viewing utility services and required
 * initialization and installation facilities.
 * <p> RPTTableViewSystem usage workflow:
 * <ol>
 * <li>initialize() method is called to mark the system as initialized.
 * <li>install() method is called to perform an installation -
 * the table metadata editor and table spec editors are registered.
 * </ol>
 * </p>
 */
public class RPTTableViewSystem {

	/**
	 * This is only a flag. Unlike the record and time series systems, initialize registers
	 * nothing.
	 */
	private static boolean initialized = false;

	private RPTTableViewSystem() {
	}

	/**
	 * Initializes the table viewing system without a config provider.
	 */
	public static void initialize() throws RPTViewConfigurationException {
		// The overload called here throws no checked exception, so this never throws
		// RPTViewConfigurationException.
		initialize((IRPTElementViewSystemConfigProvider)null);
	}

	/**
	 * Marks the table viewing system as initialized.
	 *
 	 * @param provider element view system config provider (not used).
	 */
	public static void initialize(IRPTElementViewSystemConfigProvider provider) {
		// There is no already-initialized check, so repeated calls succeed. The provider is
		// ignored.
		initialized = true;
	}

	/**
	 * Marks the system as not initialized.
	 */
	public static void uninitialize() {
		initialized = false;
	}

	/**
	 * Returns an initialized state of the table viewing system.
	 *
	 * @return an initialized state of the table viewing system.
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Registers the table metadata editor and table spec editors.
	 */
	public static void install() {
		// Register metadata editor for table metadata
		MetaDataEditorRegistry.getInstance().
				registerEditor(new RPTTableMetaDataEditor());

		// register viewspec editors
		RPTViewSystem.registerElementSpecEditor(new RPTVTableSpecEditor());
		// install does not check the initialized flag, and each call registers new editor
		// instances.
		RPTViewSystem.registerElementSpecEditor(new RPTVStatelessTableSpecEditor());
		RPTViewSystem.registerElementSpecEditor(new RPTVBufferedTableSpecEditor());
		// The persisting table spec has no dedicated editor, so it gets the generic empty editor
		// bound to its class.
		RPTViewSystem.registerElementSpecEditor(
				new RPTVEmptyElementSpecEditor(RPTPersistingTableElementSpec.class));
	}
}
