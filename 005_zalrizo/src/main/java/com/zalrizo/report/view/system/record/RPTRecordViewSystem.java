package com.zalrizo.report.view.system.record;

import com.zalrizo.report.record.IRPTRecordFilterMetaData;
import com.zalrizo.report.record.edit.view.RPTRecordFilterMetaDataEditor;
import com.zalrizo.report.record.edit.view.RPTVRecordFilterSpecEditor;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.metadata.MetaDataEditorRegistry;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;

/**
 * RPTRecordViewSystem is a management class for
 * record filter element viewing utility services and required
 * initialization and installation facilities.
 * <p> RPTRecordViewSystem usage workflow:
 * <ol>
 * <li>initialize() method is called to perform an initialization -
 * all record filter metadata field identifiers are added to the
 * presentation registry.
 * <li>install() method is called to perform an installation -
 * the record filter metadata editor and spec editor are registered.
 * </ol>
 * </p>
 */
public class RPTRecordViewSystem {

	/**
	 * Set only at the end of initialize, so if registering presentations throws, the flag stays
	 * false and initialize can be called again.
	 */
	private static boolean initialized = false;

	private RPTRecordViewSystem() {
	}

	/**
	 * Initializes the record viewing system without a config provider.
	 */
	public static void initialize() {
		// The cast selects the record-specific overload directly.
		initialize((IRPTRecordViewSystemConfigProvider)null);
	}

	/**
	 * Initializes the record viewing system. A provider that is not an
	 * IRPTRecordViewSystemConfigProvider is treated as null.
	 *
 	 * @param provider element view system config provider.
	 */
	public static void initialize(IRPTElementViewSystemConfigProvider provider) {
		// A provider for any other element type is dropped rather than rejected, so passing one
		// never fails here.
		initialize(provider instanceof IRPTRecordViewSystemConfigProvider?
				   (IRPTRecordViewSystemConfigProvider)provider : (IRPTRecordViewSystemConfigProvider)null);
	}

	/**
	 * Initializes the record viewing system: registers all record filter
	 * metadata field identifiers for presentation.
	 *
	 * @param provider IRPTRecordViewSystemConfigProvider instance (not used).
	 * @throws IllegalStateException if the system is already initialized.
	 */
	public static void initialize(IRPTRecordViewSystemConfigProvider provider) {
		// A second call throws until uninitialize() is called. uninitialize does not remove
		// identifiers from the presentation registry, so initializing again adds them again.
		if (isInitialized()) {
			throw new IllegalStateException("Already initialized");
		}

		initPresentations();

		initialized = true;
	}

	/**
	 * Marks the system as not initialized.
	 */
	public static void uninitialize() {
		initialized = false;
	}

	/**
	 * Returns an initialized state of the record viewing system.
	 *
	 * @return an initialized state of the record viewing system.
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Registers the record filter metadata editor and spec editor.
	 */
	public static void install() {
		// Register metadata editor for record filter metadata
		MetaDataEditorRegistry.getInstance().
				registerEditor(new RPTRecordFilterMetaDataEditor());

		// register viewspec editor
		RPTViewSystem.registerElementSpecEditor(new RPTVRecordFilterSpecEditor());

	}

   	/**
	 * Registers all metadata field identifiers to IdentifierPresentationRegistry
	 */
	protected static void initPresentations() {

		// The cast succeeds only if the registry returns an array whose runtime type is
		// IRPTRecordFilterMetaData[]; otherwise a ClassCastException is thrown.
		IRPTRecordFilterMetaData[] metadata = (IRPTRecordFilterMetaData[])
                                              MetaDataRegistry.getInstance().getAllMetaDatasByClass(IRPTRecordFilterMetaData.class);

		for (int h = 0; h < metadata.length; h++) {
			// Every field id of every record filter metadata is added, and ids shared between
			// metadata are passed to the registry once per metadata.
			Object[] fids = metadata[h].getFieldsMetaData().getAllFieldIds();
			for (int i = 0; i < fids.length; i++) {
				IdentifierPresentationRegistry.getInstance().addIdentifier(fids[i]);
			}
		}
	}



}
