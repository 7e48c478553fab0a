/*
 * Describes one client table view: a metadata identifier, the configured field identifiers,
 * optional custom fields, a row limit and editing settings. From these it builds the client
 * element spec that the view renders, and it corrects field lists that point at missing or invalid
 * fields. Base field metadata from the registry is merged with the custom field metadata once and
 * cached, and field dependencies are resolved through a factory that also includes the custom
 * fields. The used field list is the required fields plus the configured ones, extended by
 * dependencies and then filtered to frontend fields; both spec creation and validation rely on
 * this list.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTSpecCorrectionProblem;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.table.IRPTTableField;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTClientTableElementSpec;
import com.zalrizo.report.table.RPTTableElementStructureException;
import com.zalrizo.report.table.RPTTableFieldFactory;
import com.zalrizo.report.table.RPTTableFieldFactoryRegistry;
import com.zalrizo.report.table.RPTTableFieldUtil;
import com.zalrizo.report.table.RPTTableMetaData;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.fields.IRPTFieldsValidator;
import com.zalrizo.report.view.util.fields.IRPTRequiredFieldsProvider;
import com.zalrizo.report.view.util.fields.RPTDefaultFieldsValidator;
import com.zalrizo.report.view.util.fields.RPTRequiredFieldsProvider;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Default implementation of an IRPTClientTableInfo.
 *
 */
public class RPTClientTableInfo implements IRPTClientTableInfo, Cloneable {

	/**
	 * Configured field identifiers as passed in; createValidInfo gives its clone a filtered array
	 * instead of changing this one.
	 */
	private Object[] fieldIdentifiers_;
	private Object metaDataIdentifier_;
	private IRPTCustomTableFieldsProvider customTableFieldsProvider_;
	private int maxRowCount_;
	private IRPTTableViewEditingSettings editingSettings_;

	/**
	 * Lazily built merge of registry and custom field metadata; once set it is never recomputed.
	 */
	private IFieldsMetaData fieldsMetaData_;
	/**
	 * Factory that includes the custom fields, built on first use; later changes to the provider
	 * are not seen.
	 */
	private RPTTableFieldFactory cachedCustomFieldFactory_;

	public RPTClientTableInfo(Object fieldSetIdentifier, Object[] fieldIdentifiers) {
		// No custom fields, a row count of 0 and no editing settings.
		this(fieldSetIdentifier, fieldIdentifiers, null);
	}

	public RPTClientTableInfo(Object metaDataIdentifier, Object[] fieldIdentifiers, IRPTCustomTableFieldsProvider customFieldsProvider) {
		this(metaDataIdentifier, fieldIdentifiers, customFieldsProvider, 0, null);
	}

	public RPTClientTableInfo(Object metaDataIdentifier, Object[] fieldIdentifiers,
			IRPTCustomTableFieldsProvider customFieldsProvider, int maxRowCount) {
		this(metaDataIdentifier, fieldIdentifiers, customFieldsProvider, maxRowCount, null);
	}

	public RPTClientTableInfo(Object fieldSetIdentifier, Object[] fieldIdentifiers, int maxRowCount,
			IRPTTableViewEditingSettings editingSettings) {
		this(fieldSetIdentifier, fieldIdentifiers, null, maxRowCount, editingSettings);
	}

	public RPTClientTableInfo(Object metaDataIdentifier, Object[] fieldIdentifiers,
			IRPTCustomTableFieldsProvider customTableFieldsProvider, int maxRowCount,
			IRPTTableViewEditingSettings editSettings) {
		metaDataIdentifier_ = metaDataIdentifier;
		fieldIdentifiers_ = fieldIdentifiers;
		customTableFieldsProvider_ = customTableFieldsProvider;
		maxRowCount_ = maxRowCount;
		editingSettings_ = editSettings;
	}

	public Object[] getFieldIdentifiers() {
		return fieldIdentifiers_;
	}

	public Object getMetaDataIdentifier() {
		return metaDataIdentifier_;
	}

	public IRPTCustomTableFieldsProvider getCustomTableFieldsProvider() {
		return customTableFieldsProvider_;
	}

	public IFieldsMetaData getFieldsMetaData() {
		// Merging happens only on the first call, so dependent custom fields get their back
		// reference exactly once.
		if (fieldsMetaData_ == null) {
			IFieldsMetaData fmd = getMetaData(metaDataIdentifier_).getFieldsMetaData();
			IFieldMetaData[] customFmds = getCustomFieldMetaDatas();
			IFieldsMetaData mergedFmd = UtilityFunctions.addFieldsToMetaData(fmd, customFmds);

			// Dependent custom fields receive the merged set, not the base one, so they can
			// resolve both base and other custom fields.
			if (customFmds != null) // set back reference
				for (int i = 0; i < customFmds.length; ++i)
					if (customFmds[i] instanceof IDependentFieldMetaData)
						((IDependentFieldMetaData) customFmds[i]).setFieldsMetaData(mergedFmd);

			fieldsMetaData_ = mergedFmd;
		}
		return fieldsMetaData_;
	}


	public int getMaxRowCount() {
		return maxRowCount_;
	}

	public IRPTElementSpec createClientElementSpec() {
		ClientTableElementSpec ts = null;
		// Null is returned when no used fields remain, so callers must handle a missing spec.
		Object[] fields = getUsedFieldIdentifiers(false);
		if (fields != null && fields.length > 0) {
			Object[] editableFields = null;
			if (editingSettings_ != null) {
				Object[] editSettingsFields = editingSettings_.getFieldIds();
				// Editable fields are the intersection of the settings' ids with the used fields,
				// and only when the settings list ids and are not live-editable; otherwise the
				// spec gets null. For example, settings [a, x] with used fields [a, b] give [a].
				editableFields = (editSettingsFields != null && !editingSettings_.isLiveEditableFields())
						? UtilityFunctions.findIntersectionOfArrays(editSettingsFields, fields)
						: null;
			}
			ts = createClientTableElementSpecImpl(fields, editableFields);
			ts.setCustomMetaData(createCustomMetaData());
			// Both overrides are stored on the spec so its getTableMetaData and getFieldFactory
			// return the merged custom view rather than the registry defaults.
			ts.setCustomFieldFactory(createCustomFieldFactory());
		}
		return ts;
	}

	protected ClientTableElementSpec createClientTableElementSpecImpl(Object[] fields, Object[] editableFields) {
		return new ClientTableElementSpec(fields, editableFields, metaDataIdentifier_, maxRowCount_);
	}

	final public Object[] getUsedFieldIdentifiers(boolean all) {
		Object[] result = getClientElementFieldIds(all);
		if (result != null && result.length > 0) {
			// Dependencies must be looked up in the factory that includes the custom fields, or
			// dependencies of custom fields would be missed.
			RPTTableFieldFactory tableFieldFactory = createCustomFieldFactory();
			// add dependencies, keeping only frontend fields
			result = RPTTableFieldUtil.getFieldIdsWithDependencies(result, tableFieldFactory,
					new IItemFilter<IRPTTableField>() {
						public boolean accept(IRPTTableField item) {
							// The lookup uses the merged metadata, so custom fields are checked
							// here too; the cast means each considered field's metadata must be an
							// IRPTFieldMetaData.
							IFieldMetaData fmd = getFieldsMetaData().getFieldMetaDataById(item.getIdentifier());
							return ((IRPTFieldMetaData) fmd).isFrontendField();
						}
					});
		}
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RPTClientTableInfo))
			return false;
		RPTClientTableInfo other = (RPTClientTableInfo) obj;
		if (!UtilityFunctions.propertiesEqual(fieldIdentifiers_, other.fieldIdentifiers_))
			return false;
		if (!UtilityFunctions.propertiesEqual(metaDataIdentifier_, other.metaDataIdentifier_))
			return false;
		if (!UtilityFunctions.propertiesEqual(customTableFieldsProvider_, other.customTableFieldsProvider_))
			return false;
		// Editing settings and cached state are not compared.
		if (maxRowCount_ != other.maxRowCount_)
			return false;
		return true;
	}

	public int hashCode() {
		int result = metaDataIdentifier_ == null ? 0 : metaDataIdentifier_.hashCode();
		// Built only from the metadata id and row count, a subset of what equals compares, so
		// equal objects hash alike. For example, an id hash of 7 with maxRowCount 50 gives 31*7+50
		// = 267.
		return 31 * result + maxRowCount_;
	}

	public IFieldMetaData[] getCustomFieldMetaDatas() {
		return RPTCustomTableFieldsProvider.toFieldMetaDataArray(customTableFieldsProvider_);
	}

	public void checkUncorrectablePart() throws RPTViewStructureException {
		// Uses the same list as createClientElementSpec, so this throws exactly when that method
		// would return null.
		Object[] fieldIds = getUsedFieldIdentifiers(false);
		if (fieldIds == null || fieldIds.length == 0)
			throw new RPTViewStructureException(RPTTableElementStructureException.createAtLeastOneFieldIsRequired());
	}

	public IRPTClientTableInfo createValidInfo(RPTSpecCorrectionProblemContainer problems) {
		RPTClientTableInfo result = this;
		IFieldsMetaData fmd = getFieldsMetaData();
		if (fmd != null) {
			IFieldMetaData[] customFmds = getCustomFieldMetaDatas();
			if (fieldIdentifiers_ != null) {
				ArrayList newFields = null;
				IRPTFieldsValidator fieldsValidator = new RPTDefaultFieldsValidator(fmd);
				for (int i = 0; i < fieldIdentifiers_.length; ++i) {
					IFieldMetaData fmdItem = fmd.getFieldMetaDataById(fieldIdentifiers_[i]);
					Exception ex = null;
					if (fmdItem == null)
						ex = RPTViewStructureException.createFieldNotFound(fieldIdentifiers_[i]);
					else if (customFmds != null && UtilityFunctions.indexOfInArray(fmdItem, customFmds) >= 0) {
						try {
							fieldsValidator.checkField(fieldIdentifiers_[i]);
						}
						catch (RPTException e) {
							ex = e;
						}
					}
					if (ex != null) {
						// The copy is made on the first problem only, so a fully valid list
						// returns this object unchanged.
						if (newFields == null) {
							newFields = new ArrayList();
							UtilityFunctions.addAll(newFields, fieldIdentifiers_);
						}
						// Removing from the copy while iterating the original keeps the loop
						// indexes stable. For example, [a, b, c] with b missing yields [a, c] and
						// one reported problem.
						newFields.remove(fieldIdentifiers_[i]);
						problems.addProblem(new RPTSpecCorrectionProblem(ex.getMessage(),
								"Remove field \"" + fieldIdentifiers_[i] + "\" from table view structure."));
					}
				}
				if (newFields != null) {
					try {
						// A shallow clone shares the cached merged metadata and custom factory
						// with this object; only the field array is replaced.
						result = (RPTClientTableInfo) super.clone();
						result.fieldIdentifiers_ = newFields.toArray();
					}
					catch (CloneNotSupportedException e) {
						// Unreachable in practice because the class implements Cloneable.
						throw new RuntimeException(e);
					}
				}
			}
		}
		return result;
	}

	public IRPTTableViewEditingSettings getEditSettings() {
		return editingSettings_;
	}


	protected IRPTRequiredFieldsProvider getRequiredFieldsProvider() {
		return RPTRequiredFieldsProvider.getDefault();
	}

	protected Collection getRequiredFields() {
		return getRequiredFieldsProvider().resolveFields(getMetaDataIdentifier(), null, new HashSet());
	}

	protected Object[] getClientElementFieldIds(boolean all) {
		Object[] fieldIdsSource = getFieldIdentifiers();
		Object[] result;
		Collection fields = getRequiredFields();
		// Snapshot of the required fields taken before the configured ids are added; only these
		// are validated below.
		result = fields.toArray();

		if (fieldIdsSource != null)
			Collections.addAll(fields, fieldIdsSource);

		if (result != null && result.length > 0) {
			// The validator gets the configured ids as context; required fields that fail it are
			// dropped from the result.
			IRPTFieldsValidator fieldsValidator = new RPTDefaultFieldsValidator(getFieldsMetaData(), fieldIdsSource);
			for (int i = 0; i < result.length; ++i) {
				try {
					fieldsValidator.checkField(result[i]);
				}
				catch (RPTException e) {
					fields.remove(result[i]);
				}
			}

		}

		return fields.toArray();
	}

	protected IMetaData getMetaData(Object tableIdentifier) {
		return MetaDataRegistry.getInstance().getMetaData(tableIdentifier);
	}

	protected RPTTableFieldFactory createCustomFieldFactory() {
		RPTTableFieldFactory fieldFactory = RPTTableFieldFactoryRegistry.getInstance()
				.getTableFieldFactory(metaDataIdentifier_);

		// Without custom fields the shared registry factory is returned as is, so it is never
		// modified here.
		if (customTableFieldsProvider_ != null && customTableFieldsProvider_.getFieldMetaDataCount() != 0) {

			if (cachedCustomFieldFactory_ == null) {
				RPTTableFieldFactory result = new RPTTableFieldFactory(metaDataIdentifier_);

				// Every registered field is copied first so the new factory resolves base fields
				// as well as custom ones.
				Object[] fields = fieldFactory.getRegisteredFieldIdentifiers();
				for (int i = 0; i < fields.length; ++i)
					result.registerField(fieldFactory.getField(fields[i]));

				// Copy local only fields
				int fieldCount = customTableFieldsProvider_.getFieldMetaDataCount();
				for (int i = 0; i < fieldCount; i++) {
					IFieldMetaData fmd = customTableFieldsProvider_.getFieldMetaDataAt(i);
					try {
						IRPTTableField tableField = customTableFieldsProvider_.createTableField(fmd);
						if (tableField != null)
							result.registerField(tableField);
					}
					catch (Exception ex) {
						// A custom field whose table field cannot be created is logged and
						// skipped, so one bad field does not stop the factory from being built.
						GlobalSystem.getLogFacility().error().write(ex);
					}
				}

				cachedCustomFieldFactory_ = result;
			}
			return cachedCustomFieldFactory_;
		}
		return fieldFactory;
	}

	protected IRPTTableMetaData createCustomMetaData() {
		return new RPTTableMetaData(metaDataIdentifier_, getFieldsMetaData());
	}

	/**
	 * Inner class, so each spec is tied to the info that created it and reads its custom fields
	 * provider from there.
	 */
	protected class ClientTableElementSpec extends RPTClientTableElementSpec {
		private static final long serialVersionUID = 7122510105081429491L;

		IRPTTableMetaData customMetaData_;
		RPTTableFieldFactory customFieldFactory_;

		public ClientTableElementSpec(Object[] fields, Object[] editableFields, Object tableId, int maxRowCount) {
			super(fields, editableFields, tableId, maxRowCount);
		}

		public IRPTTableMetaData getTableMetaData() {
			// Falls back to the superclass lookup when no custom metadata has been set.
			return customMetaData_ != null ? customMetaData_ : super.getTableMetaData();
		}

		public RPTTableFieldFactory getFieldFactory() {
			return customFieldFactory_ != null ? customFieldFactory_ : super.getFieldFactory();
		}

		protected void setCustomMetaData(IRPTTableMetaData metaData) {
			customMetaData_ = metaData;
		}

		protected void setCustomFieldFactory(RPTTableFieldFactory customFieldFactory) {
			customFieldFactory_ = customFieldFactory;
		}

		protected IRPTCustomTableFieldsProvider getCustomFieldsProvider() {
			return RPTClientTableInfo.this.getCustomTableFieldsProvider();
		}

		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof ClientTableElementSpec))
				return false;
			IRPTCustomTableFieldsProvider cfp1 = getCustomFieldsProvider();
			IRPTCustomTableFieldsProvider cfp2 = ((ClientTableElementSpec) obj).getCustomFieldsProvider();
			// Besides the superclass checks, the custom providers of both owning infos must be
			// equal, or both must be null.
			return super.equals(obj) &&
					(cfp2 != null ? cfp2.equals(cfp1) : cfp1 == null);
		}

		public ClientTableElementSpec clone() { // covariant return
			// The clone is built through the constructor instead of Object.clone and stays bound
			// to the same owning info; getStableFieldIds is passed where the constructor takes the
			// editable fields.
			ClientTableElementSpec result = new ClientTableElementSpec(getFieldIdentifiers(), getStableFieldIds(),
					getTableMetaDataIdentifier(), getMaxRowCount());
			// The custom metadata and factory are shared by reference, not copied.
			result.customMetaData_ = customMetaData_;
			result.customFieldFactory_ = customFieldFactory_;

			return result;
		}
	}
}
