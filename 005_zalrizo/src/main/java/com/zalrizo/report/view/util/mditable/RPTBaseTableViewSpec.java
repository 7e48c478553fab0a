/*
 * Holds the settings of a table view: a client table info (metadata identifier, field ids, custom
 * fields, max row count, editing settings), sub view settings, alert specs and log settings. The
 * public constructors create the client table info through the overridable createClientTableInfo
 * factory, so a subclass can supply its own info type. checkStructure and createValidSpec run the
 * superclass step first, then the client table info, then the alerts. Before the alerts are
 * checked, ensureAlertSpecsPreprocessed binds condition triggers to the client table's field
 * metadata, once only. findMinimumStructure narrows the field ids to those used by sub views,
 * condition alerts and custom field formulas, plus fields the user's permission requires.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.permissions.table.view.RPTTableViewStructurePermission;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.report.view.IRPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewSpecCorrectionException;
import com.zalrizo.report.view.RPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IParameterProvider;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RPTBaseTableViewSpec extends RPTAbstractViewSpec implements IRPTBaseTableViewSpec {
	/**
	 * Leaves every field at its default, so clientTableInfo_ and subViewSettings_ stay null until
	 * a subclass sets them; most methods here dereference both.
	 */
	protected RPTBaseTableViewSpec() {
	}

	/**
	 * The info gets null field ids, max row count 0, and no custom fields or edit settings.
	 * editSettings_, alertSpecs_ and logSettings_ stay null. createDefaultClientTableInfo is
	 * called from the constructor, so an override runs before the subclass's own field
	 * initializers.
	 */
	public RPTBaseTableViewSpec(String viewName, Object metaDataIdentifier, IRPTTableSubViewSettings subViewSettings, IRPTReportReference[] reportRefs) {
		super(viewName, reportRefs);
		subViewSettings_ = subViewSettings;
		clientTableInfo_ = createDefaultClientTableInfo(metaDataIdentifier);
	}

	/**
	 * A non-static inner class, so it reads the enclosing spec's current subViewSettings_ whenever
	 * field ids are requested.
	 */
	protected class ClientTableInfo extends RPTClientTableInfo {
		public ClientTableInfo(Object metaDataIdentifier, Object[] fieldIdentifiers, IRPTCustomTableFieldsProvider customTableFields, int maxRowCount, IRPTTableViewEditingSettings editSettings) {
			super(metaDataIdentifier, fieldIdentifiers, customTableFields, maxRowCount, editSettings);
		}
		protected Object[] getClientElementFieldIds(boolean addCustom) {
			// Client child table may require additional fields depending on the sub view settings.
			Set addFieldIds = new LinkedHashSet();
			// The LinkedHashSet keeps the base ids first and appends sub view ids while dropping
			// duplicates: base [a, b] plus sub view [b, c] gives [a, b, c]. subViewSettings_ must
			// be non-null here.
			Collections.addAll(addFieldIds, super.getClientElementFieldIds(addCustom));
			Collections.addAll(addFieldIds, subViewSettings_.getUsedFieldIdentifiers(addCustom));
			return addFieldIds.toArray();
		}
	}

	protected IRPTClientTableInfo createDefaultClientTableInfo(Object metaDataIdentifier) {
		// Passing null field ids means the info starts with no explicit field list.
		return createClientTableInfo(metaDataIdentifier, null);
	}

	protected final IRPTClientTableInfo createClientTableInfo(Object metaDataIdentifier, Object[] fieldIdentifiers) {
		// Convenience overload with no custom fields, max row count 0 and no edit settings.
		return createClientTableInfo(metaDataIdentifier, fieldIdentifiers, null, 0, null);
	}

	/**
	 * Every public constructor reaches this factory, so overriding it changes the info type on all
	 * of those paths.
	 */
	protected IRPTClientTableInfo createClientTableInfo(Object metaDataIdentifier, Object[] fieldIdentifiers, IRPTCustomTableFieldsProvider customTableFieldsProvider, int maxRowCount, IRPTTableViewEditingSettings editSettings) {
		return new ClientTableInfo(metaDataIdentifier, fieldIdentifiers, customTableFieldsProvider, maxRowCount, editSettings);
	}

	public RPTBaseTableViewSpec(String viewName, IRPTClientTableInfo clientTableInfo, IRPTTableSubViewSettings subViewSettings, RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings,
									 IRPTMenuConfigProvider menuConfigProvider, IRPTReportReference[] reportRefs) {
		// Chains with null edit settings and checkSpecBySpec set to true.
		this(viewName, clientTableInfo, subViewSettings, null, alertSpecs, logSettings, menuConfigProvider, reportRefs, true);
	}

	public RPTBaseTableViewSpec(String viewName, IRPTClientTableInfo clientTableInfo, IRPTTableSubViewSettings subViewSettings, IRPTTableViewEditingSettings editSettings,
				RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings, IRPTMenuConfigProvider menuConfigProvider, IRPTReportReference[] reportRefs, boolean checkSpecBySpec) {
		// Chains with no unconnected report references.
		this(viewName, clientTableInfo, subViewSettings, editSettings, alertSpecs, logSettings, menuConfigProvider, reportRefs, null, checkSpecBySpec);
	}

	public RPTBaseTableViewSpec(String viewName, IRPTClientTableInfo clientTableInfo, IRPTTableSubViewSettings subViewSettings, IRPTTableViewEditingSettings editSettings,
			RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings, IRPTMenuConfigProvider menuConfigProvider, IRPTReportReference[] reportRefs, IRPTReportReference[] unconnectedReportRefs, boolean checkSpecBySpec) {
		super(viewName, menuConfigProvider, reportRefs, unconnectedReportRefs, checkSpecBySpec);
		// The passed info is not stored. A new one is built from its properties through the
		// factory, and it takes editSettings rather than the passed info's own edit settings.
		// clientTableInfo must be non-null.
		clientTableInfo_ = createClientTableInfo(clientTableInfo.getMetaDataIdentifier(), clientTableInfo.getFieldIdentifiers(), clientTableInfo.getCustomTableFieldsProvider(),
				clientTableInfo.getMaxRowCount(), editSettings);
		subViewSettings_ = subViewSettings;
		editSettings_ = editSettings;
		alertSpecs_ = alertSpecs;
		logSettings_ = logSettings;
	}

	public RPTBaseTableViewSpec(RPTBaseTableViewSpec other) {
		super(other);
		// The copy gets a new info from the factory and a clone of the sub view settings. Edit
		// settings, log settings and the alert array are assigned by reference.
		// alertSpecsPreprocessed_ is not copied, so the copy binds its alert triggers again on
		// first use.
		clientTableInfo_ = createClientTableInfo(other.getMetaDataIdentifier(), other.getFieldIdentifiers(), other.getCustomTableFields(), other.getMaxRowCount(), other.getEditingSettings());
		subViewSettings_ = other.getSubViewSettings() != null ? (IRPTTableSubViewSettings) other.getSubViewSettings().clone() : null;
		editSettings_ = other.getEditingSettings();
		logSettings_ = other.getLogSettings();
		alertSpecs_ = other.getAlertSpecs();
		minimizeTargetingSubscription_ = other.getMinimizeTargetingSubscription();
	}

	public IRPTClientTableInfo getClientTableInfo() {
		return clientTableInfo_;
	}

	/**
	 * No separate field holds the row count; it always comes from the current client table info.
	 */
	public int getMaxRowCount() {
		// note: when assigning this property, get it from the client table info.
		return clientTableInfo_.getMaxRowCount();
	}

	public Object getMetaDataIdentifier() {
		return clientTableInfo_.getMetaDataIdentifier();
	}

	public Object[] getFieldIdentifiers() {
		return clientTableInfo_.getFieldIdentifiers();
	}

	public IRPTCustomTableFieldsProvider getCustomTableFields() {
		// note: when assigning field identifiers as this property, get them from the client table info.
		return clientTableInfo_.getCustomTableFieldsProvider();
	}

	/**
	 * Existing custom fields are keyed by identifier first and the new ones are added after, so a
	 * new field with the same identifier replaces the old one. The HashMap does not keep the
	 * original order.
	 */
	public void addCustomTableFields(IFieldMetaData[] fields) {
		if (!(RPTClientTableInfo.class.isAssignableFrom(clientTableInfo_.getClass()))) {
			throw new UnsupportedOperationException("Currently addFieldsToStructure is supported only with " + RPTClientTableInfo.class.getName());
		}
		Map fieldsMetaData = new HashMap();
		if (getCustomTableFields() != null) {
			for (int i = 0; i < getCustomTableFields().getFieldMetaDataCount(); i++) {
				IFieldMetaData metaData = getCustomTableFields().getFieldMetaDataAt(i);
				fieldsMetaData.put(metaData.getIdentifier(), metaData);
			}
		}
		for (int i = 0; i < fields.length; i++) {
			fieldsMetaData.put(fields[i].getIdentifier(), fields[i]);
		}
		RPTCustomTableFieldsProvider customTableFieldsProvider =
			new RPTCustomTableFieldsProvider((IFieldMetaData[])fieldsMetaData.values().toArray(new IFieldMetaData[fieldsMetaData.size()]));
		// Replaces the info with a plain RPTClientTableInfo built directly, not through
		// createClientTableInfo, and carries over the previous edit settings.
		clientTableInfo_ = new RPTClientTableInfo(clientTableInfo_.getMetaDataIdentifier(), clientTableInfo_.getFieldIdentifiers(), customTableFieldsProvider,
				clientTableInfo_.getMaxRowCount(), ((RPTClientTableInfo)clientTableInfo_).getEditSettings());
	}

	/**
	 * Builds the union of the existing and the new ids in a HashSet, so duplicates collapse and
	 * order is not kept. Existing [a, b] plus [b, c] gives three ids in unspecified order.
	 * fieldIdentifiers must be non-null.
	 */
	public void addFieldsToStructure(Object[] fieldIdentifiers) {
		if (!(RPTClientTableInfo.class.isAssignableFrom(clientTableInfo_.getClass()))) {
			throw new UnsupportedOperationException("Currently addFieldsToStructure is supported only with " + RPTClientTableInfo.class.getName());
		}
		Set addFieldIds = new HashSet();
		if (clientTableInfo_.getFieldIdentifiers() != null) {
			Collections.addAll(addFieldIds, clientTableInfo_.getFieldIdentifiers());
		}
		Collections.addAll(addFieldIds, fieldIdentifiers);
		clientTableInfo_ = new RPTClientTableInfo(clientTableInfo_.getMetaDataIdentifier(), addFieldIds.toArray(new Object[addFieldIds.size()]), clientTableInfo_.getCustomTableFieldsProvider(),
						clientTableInfo_.getMaxRowCount(), ((RPTClientTableInfo)clientTableInfo_).getEditSettings());
	}

	public IRPTTableSubViewSettings getSubViewSettings() {
		return subViewSettings_;
	}

	protected void checkUncorrectablePart() throws RPTViewStructureException {
		// Only an RPTClientTableInfo has its uncorrectable part checked; other info types skip
		// this step.
		if (clientTableInfo_ instanceof RPTClientTableInfo) {
			((RPTClientTableInfo)clientTableInfo_).checkUncorrectablePart();
		}
		// note: we cannot check the sub view specs, because the sub views does not know the corresponding field identifiers.
		subViewSettings_.checkStructure(null);
	}

	/**
	 * The steps run in order: superclass structure, field ids against the metadata, custom fields,
	 * then alerts. The first failure throws.
	 */
	public void checkStructure() throws RPTViewStructureException {
		super.checkStructure();
		if (true) {
			Object[] allFieldIds = clientTableInfo_.getFieldsMetaData().getAllFieldIds();
			Object[] invalidFieldIds;

			//Check field identifiers
			Object[] fieldIds = clientTableInfo_.getFieldIdentifiers();
			// A null or empty field list skips the id check. Otherwise only the first id that
			// excludeFromArray returns is reported.
			if (fieldIds != null && fieldIds.length > 0) {
				invalidFieldIds = UtilityFunctions.excludeFromArray(fieldIds, allFieldIds);
				if (invalidFieldIds.length > 0) {
					throw RPTViewStructureException.createFieldNotFound(invalidFieldIds[0]);
				}
			}
		}
		if (true) {
			RPTSpecCorrectionProblemContainer problemContainer = new RPTSpecCorrectionProblemContainer();
			//Check custom table fields
			if (clientTableInfo_ instanceof RPTClientTableInfo) {
				// createValidInfo fills problemContainer here, and a single recorded problem fails
				// the check with a generic structure exception.
				IRPTClientTableInfo validClientTableInfo = ((RPTClientTableInfo)clientTableInfo_).createValidInfo(problemContainer);
			}
			int problemCount = problemContainer.getProblemCount();
			if (problemCount > 0) {
				throw new RPTViewStructureException("structure"/*NOI18N*/);
			}
		}
		// Check alerts
		ensureAlertSpecsPreprocessed();
		RPTVUtilityFunctions.checkViewSpecAlerts(alertSpecs_);
	}

	/**
	 * The problem container starts with the superclass's problems. clientTableInfo_ is then
	 * replaced by the corrected info, and the alerts are corrected in place. The result refers to
	 * this spec, which is modified rather than copied.
	 */
	public IRPTViewSpecCorrectionResult createValidSpec() throws RPTViewSpecCorrectionException {
		IRPTViewSpecCorrectionResult result = super.createValidSpec();
		RPTSpecCorrectionProblemContainer problemContainer = new RPTSpecCorrectionProblemContainer(result.getProblems());
		//Check custom table fields
		if (clientTableInfo_ instanceof RPTClientTableInfo) {
			clientTableInfo_ = ((RPTClientTableInfo)clientTableInfo_).createValidInfo(problemContainer);
		}
		// Check alerts
		ensureAlertSpecsPreprocessed();
		RPTVUtilityFunctions.correctViewSpecAlerts(alertSpecs_, problemContainer);
		return new RPTViewSpecCorrectionResult(this, problemContainer.getAllProblems());
	}

	/**
	 * Compares client table info, editing, alert, log, sub view and menu settings by property
	 * equality. The view name and report references are not compared here, and super.equals is not
	 * called.
	 */
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (!(object instanceof IRPTBaseTableViewSpec)) {
			return false;
		}
		RPTBaseTableViewSpec other = (RPTBaseTableViewSpec)object;
		if (!UtilityFunctions.propertiesEqual(clientTableInfo_, other.clientTableInfo_)) {
			return false;
		}
		if (!UtilityFunctions.propertiesEqual(editSettings_, other.editSettings_)) {
			return false;
		}
		if (!UtilityFunctions.propertiesEqual(alertSpecs_, other.alertSpecs_)) {
			return false;
		}
		if (!UtilityFunctions.propertiesEqual(logSettings_, other.logSettings_)) {
			return false;
		}
		if (!UtilityFunctions.propertiesEqual(subViewSettings_, other.subViewSettings_)) {
			return false;
		}
		if (!UtilityFunctions.propertiesEqual(menuConfigProvider_, other.menuConfigProvider_)) {
			return false;
		}
		return true;
	}

	public IRPTTableViewEditingSettings getEditingSettings() {
		return editSettings_;
	}

	/**
	 * Only replaces editSettings_; the edit settings held inside clientTableInfo_ stay as they
	 * were.
	 */
	public void setEditingSettings(IRPTTableViewEditingSettings editSettings) {
		editSettings_ = editSettings;
	}

	public RPTAlertSpec[] getAlertSpecs() {
		return alertSpecs_;
	}

	public RPTLogSettings getLogSettings() {
		return logSettings_;
	}

	public void setMinimizeTargetingSubscription(boolean minimizeTargetingSubscription) {
		minimizeTargetingSubscription_ = minimizeTargetingSubscription;
	}

	public boolean getMinimizeTargetingSubscription() {
		return minimizeTargetingSubscription_;
	}

	/**
	 * Runs its body once. After the flag is set, later changes to the field ids or alerts do not
	 * rebind the triggers.
	 */
	protected void ensureAlertSpecsPreprocessed() {
		if (alertSpecsPreprocessed_) {
			return;
		}
		// The metadata is narrowed to the client field ids. When those ids are null, every
		// condition trigger receives null metadata.
		IFieldsMetaData clientTableFieldsMetaData = clientTableInfo_.getFieldIdentifiers() != null ?
			UtilityFunctions.buildFieldsMetaDataSubset(clientTableInfo_.getFieldsMetaData(), clientTableInfo_.getFieldIdentifiers()) : null;
		final int alertCount = alertSpecs_ != null ? alertSpecs_.length : 0;
		for (int i = 0; i < alertCount; i++) {
			IRPTTriggerElementSpec triggerElementSpec = alertSpecs_[i].getTriggerSpec();
			if (triggerElementSpec instanceof RPTConditionTriggerElementSpec) {
				RPTConditionTriggerElementSpec conditionTriggerElementSpec = (RPTConditionTriggerElementSpec)triggerElementSpec;
				conditionTriggerElementSpec.setFieldsMetaData(clientTableFieldsMetaData);
			}
		}
		alertSpecsPreprocessed_ = true;
	}

	/**
	 * Adds each parameter id. For frontend fields that themselves take parameters, it recurses to
	 * add their inputs too. For example, a field x with parameter y, where y is a frontend field
	 * with parameter z, adds x, y and z.
	 */
	private void collectParameterIds(IParameterProvider parameterProvider, Set parameterIds) {
		// Add directly used fields.
		List frontendFieldIdentifiers = parameterProvider.getParameterIds(new ArrayList());
		for (Iterator i = frontendFieldIdentifiers.iterator(); i.hasNext();) {
			Object fieldIdentifier = i.next();
			// add current
			parameterIds.add(fieldIdentifier);

			// check parameter field and
			// add fields required to fill curent field parameters (only for parameter fields)
			IFieldMetaData fieldMetaData = clientTableInfo_.getFieldsMetaData().getFieldMetaDataById(fieldIdentifier);
			if (fieldMetaData instanceof IRPTFieldMetaData
					&& ((IRPTFieldMetaData)fieldMetaData).isFrontendField()
					&& fieldMetaData instanceof IParameterProvider) {
				collectParameterIds((IParameterProvider)fieldMetaData, parameterIds);
			}
		}
	}

	/**
	 * Example: client ids [a, b, d, x], where a sub view uses x, custom field x has parameter b,
	 * and the permission requires d. The result is [b, d, x]; a is dropped. The result follows the
	 * client id order.
	 */
	public Object[] findMinimumStructure() {
		// Find all field identifiers used in the sub views and all alerts; we will filter out all others which are not used.
		Set usedFieldIds = new HashSet();
		// subViewSettings_ must be non-null here; false asks the sub views for ids without custom
		// fields.
		UtilityFunctions.addAll(usedFieldIds, subViewSettings_.getUsedFieldIdentifiers(false));
		if (alertSpecs_ != null) {
			for (int i = 0; i < alertSpecs_.length; i++) {
				if (alertSpecs_[i].getTriggerSpec() instanceof RPTConditionTriggerElementSpec) {
					usedFieldIds.addAll(Arrays.asList(((RPTConditionTriggerElementSpec)alertSpecs_[i].getTriggerSpec()).getFieldNames()));
				}
			}
		}
		// Find the fields used by the used custom fields, use custom table fields provider:
		IRPTCustomTableFieldsProvider customTableFieldsProvider = clientTableInfo_.getCustomTableFieldsProvider();
		if (customTableFieldsProvider != null) {
			int count = customTableFieldsProvider.getFieldMetaDataCount();
			for (int i = 0; i < count; i++) {
				IFieldMetaData fieldMetaData = customTableFieldsProvider.getFieldMetaDataAt(i);
				// A custom field is expanded only if it is already in the used set when the loop
				// reaches it.
				if (usedFieldIds.contains(fieldMetaData.getIdentifier())) {
					// add fields required to field formula
					if (fieldMetaData instanceof IParameterProvider) {
						collectParameterIds((IParameterProvider)fieldMetaData, usedFieldIds);
					}
				}
			}
		}
		// Filter out all unnecessary fields and set the new field identifiers
		List filteredFieldIds = new ArrayList();
		Object[] clientTableFieldIds = clientTableInfo_.getFieldIdentifiers();
		Object[] requiredFieldIds = getViewRequiredFieldIds();
		// The client field ids must be non-null here, or this loop throws.
		for (int i = 0; i < clientTableFieldIds.length; i++) {
			if (usedFieldIds.contains(clientTableFieldIds[i]) ||
					UtilityFunctions.indexOfInArray(clientTableFieldIds[i], requiredFieldIds) != -1) {
				filteredFieldIds.add(clientTableFieldIds[i]);
			}
		}
		return filteredFieldIds.toArray();
	}

	protected Object[] getViewRequiredFieldIds() {
		return getViewRequiredFieldIds(getMetaDataIdentifier());
	}

	public static Object[] getViewRequiredFieldIds(Object metaDataId) {
		// The permission is looked up for the current user ticket with the wildcard target and the
		// TableViewStructure name. Any other permission type yields an empty array.
		BasePermission viewStructurePermission = SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(), "*",
				"TableViewStructure");
		return viewStructurePermission instanceof RPTTableViewStructurePermission ?
				  ((RPTTableViewStructurePermission)viewStructurePermission).getRequiredFields(metaDataId) : EmptyArrays.OBJECT_ARRAY;
	}



	/**
	 * Replaced rather than mutated by addCustomTableFields, addFieldsToStructure and
	 * createValidSpec.
	 */
	protected IRPTClientTableInfo clientTableInfo_;
	protected IRPTTableViewEditingSettings editSettings_ = null;
	protected RPTAlertSpec[] alertSpecs_;
	protected RPTLogSettings logSettings_;
	/**
	 * Set by ensureAlertSpecsPreprocessed once the condition triggers have received their field
	 * metadata.
	 */
	protected boolean alertSpecsPreprocessed_ = false;
	protected boolean minimizeTargetingSubscription_;
	protected IRPTTableSubViewSettings subViewSettings_;

}
