/*
 * Computes summary field values from a table model and writes them into a record. The fields it
 * computes are the source columns that are also registered in the SummaryFieldsContainer. They are
 * put in dependency order and wrapped in FieldAux helpers, and this set is rebuilt at construction
 * and on each container change until stopSummaryFieldsListening. Each calculate call loads the
 * shared DataChangesInfo and runs the helpers in order, so sibling-dependent fields can see which
 * earlier fields changed in the same pass.
 */
package com.zalrizo.view.record.tablesummary;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dependency.DependenciesChecker;
import com.zalrizo.util.dependency.EntityNotFoundException;
import com.zalrizo.util.dependency.IDependenciesExtractor;
import com.zalrizo.util.record.IMutableRecord;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.fields.SummaryFieldBase;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

public class DefaultSummaryCalculator implements IUsedFieldsProvider, ISummaryCalculator, ChangeListener
{
	private String calculatorId;

	private SummaryFieldsContainer summaryFields;

	private FieldAux[] fieldAuxes;

	private int[] auxIndexByColumn;

	private TableModel source;

	private DataChangesInfo changesInfo;

	public DefaultSummaryCalculator(String calculatorId, TableModel source, TableModel oldDataSource, SummaryFieldsContainer summaryFields)
	{
		this.calculatorId = calculatorId;

		this.source = source;
		changesInfo = new DataChangesInfo(source, oldDataSource);

		this.summaryFields = summaryFields;
		rebuild();
		// Registering as a listener makes every container change call stateChanged and rebuild;
		// stopSummaryFieldsListening removes the registration.
		this.summaryFields.addChangeListener(this);
	}

	public String getId()
	{
		return calculatorId;
	}

	public TableModel getSource()
	{
		return source;
	}

	public boolean calculate(final IMutableRecord record, int action, AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider, IRowAccessInfo rowAccessInfo, IRowAccessInfo overallRowAccessInfo, ISummaryCalculationHelper helper)
	{

		changesInfo.reinit(action, columnChangeProvider, rowAccessInfo, overallRowAccessInfo, helper.getGroupData());

		boolean changed = false;

		try
		{
			changed = calculate(changesInfo, helper, record);
		}
		catch (Exception e)
		{
			GlobalSystem.getLogFacility().error().write("Exception when calculating summary fields for the record = " + record);
			GlobalSystem.getLogFacility().error().write(e);
		}

		return changed;
	}

	protected boolean calculate(DataChangesInfo changesInfo, ISummaryCalculationHelper helper, IMutableRecord record)
	{
		boolean changed = false;

		// With ALL_COLUMNS every field is recalculated in dependency order. Otherwise the column
		// index is mapped through auxIndexByColumn to at most one field, and a negative entry
		// means the column is not a summary field.
		if (changesInfo.getColumn() == DataChangesInfo.ALL_COLUMNS)
		{
			for (int i = 0; i < fieldAuxes.length; i++)
			{

				if (fieldAuxes[i].recalculate(changesInfo, helper, record))
				{
					changed = true;
					helper.setChanged(fieldAuxes[i].getIdentifier());
				}
			}
		}
		else
		{
			int index = auxIndexByColumn[changesInfo.getColumn()];
			if (index >= 0)
			{
				FieldAux fa = fieldAuxes[index];
				fa.recalculate(changesInfo, helper, record);
				if (fa.isChanged())
				{
					changed = true;
					helper.setChanged(fa.getIdentifier());
				}
			}
		}

		return changed;
	}

	public void rebuild()
	{
		int columnCount = source.getColumnCount();
		String[] columnNames = new String[columnCount];
		for (int i = 0; i < columnCount; i++)
		{
			columnNames[i] = source.getColumnName(i);
		}
		rebuild(columnNames);
	}

	public void stopSummaryFieldsListening()
	{
		summaryFields.removeChangeListener(this);
	}

	protected void rebuild(Object[] columnNames)
	{
		// Candidates are the columns that are also registered summary fields; for example, columns
		// A, B and C with B, C and D registered give {B, C}.
		Set inputFieldSet = new HashSet();
		inputFieldSet.addAll(Arrays.asList(columnNames));
		inputFieldSet.retainAll(Arrays.asList(summaryFields.getRegisteredIds()));

		// The extractor reports only dependencies on other candidates and drops self-references
		// and fields outside the set, so the ordering covers only fields computed in this pass.
		Object[] orderedIdentifiers = DependenciesChecker.getDefaultInstance().buildErrorFreeDependencyOrder(inputFieldSet.toArray(), new IDependenciesExtractor()
		{
			public Object[] getDependencies(Object fieldIdentifier) throws EntityNotFoundException
			{
				ISummaryField field = summaryFields.get(fieldIdentifier);
				if (field == null)
				{
					throw new EntityNotFoundException("field", fieldIdentifier);
				}
				Object[] identifiers = field.getDependencies();
				if (identifiers != null && identifiers.length > 0)
				{
					List list = new ArrayList();
					UtilityFunctions.addAll(list, identifiers);
					for (Iterator it = list.iterator(); it.hasNext();)
					{
						Object id = it.next();
						if (!fieldIdentifier.equals(id) && inputFieldSet.contains(id))
							continue;
						it.remove();
					}
					identifiers = list.toArray();
				}
				return identifiers;
			}
		});

		fieldAuxes = new FieldAux[orderedIdentifiers.length];

		for (int i = 0; i < orderedIdentifiers.length; i++)
		{
			ISummaryField field = summaryFields.get(orderedIdentifiers[i]);
			FieldAux fa;
			if (field instanceof IOldDataOrientedSummaryField)
			{
				fa = new OldDataOrientedFieldAux((IOldDataOrientedSummaryField) field);
			}
			else if (field instanceof ISiblingDependentSummaryField)
			{
				String[] dependencies = ((ISiblingDependentSummaryField) field).getDependencies();
				// selectAuxes finds only the helpers already placed in fieldAuxes, which are the
				// fields earlier in the order; dependencies not found there are left out.
				fa = new SiblingDependentFieldAux((ISiblingDependentSummaryField) field, selectAuxes(fieldAuxes, dependencies));
			}
			else
			{
				fa = new FieldAux(field);
			}

			fieldAuxes[i] = fa;
		}

		// Maps each source column index to its position in orderedIdentifiers; for example,
		// columns [A, B, C] with order [C, B] give A no field, B position 1 and C position 0.
		auxIndexByColumn = new int[columnNames.length];

		for (int i = 0; i < auxIndexByColumn.length; i++)
		{
			auxIndexByColumn[i] = UtilityFunctions.indexOfInArray(columnNames[i], orderedIdentifiers);
		}
	}

	/**
	 * Returns the helpers whose identifiers match requiredFields, in requiredFields order, taking
	 * the first match for each and skipping null slots and names without a helper.
	 */
	private static FieldAux[] selectAuxes(FieldAux[] auxes, Object[] requiredFields)
	{
		List auxList = new ArrayList();

		for (int i = 0; i < requiredFields.length; i++)
		{
			for (int j = 0; j < auxes.length; j++)
			{
				FieldAux aux = auxes[j];
				if (aux != null && requiredFields[i].equals(aux.getIdentifier()))
				{
					auxList.add(aux);
					break;
				}
			}
		}

		return (FieldAux[]) auxList.toArray(new FieldAux[auxList.size()]);
	}

	/**
	 * Collects each active field's identifier together with its declared dependencies,
	 * deduplicated by the set.
	 */
	public Object[] getUsedFieldIdentifiers(boolean withDependencies)
	{
		HashSet set = new HashSet();
		for (int i = 0; i < fieldAuxes.length; i++)
		{
			ISummaryField field = fieldAuxes[i].getField();
			set.add(field.getIdentifier());
			UtilityFunctions.addAll(set, field.getDependencies());
		}
		return set.toArray();
	}

	public void stateChanged(ChangeEvent e)
	{
		rebuild();
	}

	/**
	 * Per-field calculation wrapper that also serves as the field's calculation context, giving it
	 * per-field state kept in the current helper.
	 */
	static class FieldAux implements IFieldCalculationContext
	{
		private ISummaryCalculationHelper helper;

		private ISummaryField field;

		private boolean changed;

		private Object identifier;

		/**
		 * Name of the one column whose change triggers recalculation, or null when the field is
		 * recalculated on every pass.
		 */
		private String dependencyName;

		private int index;

		public FieldAux(ISummaryField field)
		{
			this.field = field;

			this.identifier = this.field.getIdentifier();

			String[] dependencyNames = field.getDependencies();

			// A field S with dependencies [S] or [] watches only column S. Dependencies of [X],
			// [X, Y] or null leave dependencyName null, so S is recalculated on every pass.
			if (dependencyNames != null)
			{
				if (dependencyNames.length == 1)
				{
					dependencyName = dependencyNames[0];
					if (!field.getIdentifier().equals(dependencyName))
						dependencyName = null;
				}
				else if (dependencyNames.length == 0)
				{
					dependencyName = (String) field.getIdentifier();
				}
			}
		}

		public final Object getIdentifier()
		{
			return identifier;
		}

		public final ISummaryField getField()
		{
			return field;
		}

		public final boolean isChanged()
		{
			return changed;
		}

		public final boolean recalculate(DataChangesInfo changesInfo, ISummaryCalculationHelper helper, IMutableRecord record)
		{
			// The helper is stored first because getState and setState, which the field may call
			// during calculation, go through it.
			this.helper = helper;
			Object oldValue = null;

			// A total update discards the saved state and treats the old value as null, so a
			// result is written unless it is also null. An incremental update compares against the
			// value already in the record.
			if (changesInfo.isTotalUpdate())
			{
				setState(null);
			}
			else
			{
				oldValue = record.getFieldValue(getIdentifier());
			}

			Object newValue = calculateWithErrorReporting(changesInfo, record, oldValue);
			boolean changed = !UtilityFunctions.eq(oldValue, newValue);
			if (changed)
			{
				// Value results are copied rather than stored: an existing Value in the record is
				// updated in place, and otherwise a clone is stored, so the record does not keep
				// the instance the field returned.
				if (newValue instanceof Value)
				{
					if (oldValue instanceof Value)
					{
						((Value) oldValue).setValue((Value) newValue);
					}
					else
					{
						record.setFieldValue(getIdentifier(), ((Value) newValue).clone());
					}
				}
				else
				{
					record.setFieldValue(getIdentifier(), newValue);
				}
			}
			// The flag is kept for SiblingDependentFieldAux helpers that run later in the same
			// pass.
			this.changed = changed;
			return changed;
		}

		final Object calculateWithErrorReporting(DataChangesInfo changesInfo, IRecord record, Object oldValue)
		{
			Object newValue = null;
			try
			{
				// If the field throws, the result stays null and is then compared and written like
				// any other result.
				newValue = calculate(changesInfo, record, oldValue);
			}
			catch (Exception e)
			{
				GlobalSystem.getLogFacility().error().write("Exception when calculating summary field. Field = " + field.getIdentifier());
				GlobalSystem.getLogFacility().error().write(e);
			}
			return newValue;
		}

		public Object calculate(DataChangesInfo changesInfo, IRecord record, Object oldValue)
		{
			// SummaryFieldBase fields also receive the record; when shouldCalculate is false the
			// old value is returned, which leaves the record unchanged.
			return shouldCalculate(changesInfo) ? (field instanceof SummaryFieldBase ? ((SummaryFieldBase) field).calculateSummaryValue(this, changesInfo, record) : field.calculateSummaryValue(this, changesInfo)) : oldValue;
		}

		protected boolean shouldCalculate(DataChangesInfo changesInfo)
		{
			return dependencyName == null || changesInfo.isColumnChanged(dependencyName);
		}

		public String toString()
		{
			return super.toString() + "[" + field.getIdentifier() + "]";
		}

		public Object getState()
		{
			return helper != null ? helper.getFieldState(identifier) : null;
		}

		public void setState(Object state)
		{
			if (helper != null)
				helper.setFieldState(identifier, state);
		}
	}

	static class OldDataOrientedFieldAux extends FieldAux
	{

		public OldDataOrientedFieldAux(IOldDataOrientedSummaryField field)
		{
			super(field);
		}

		public Object calculate(DataChangesInfo changesInfo, IRecord record, Object oldValue)
		{
			Object newValue;
			// On a total update the field is computed from scratch with the plain interface
			// method; otherwise its old-data method receives the previous value.
			if (changesInfo.isTotalUpdate())
			{
				newValue = getField().calculateSummaryValue(this, changesInfo);
			}
			else
			{
				newValue = shouldCalculate(changesInfo) ? ((IOldDataOrientedSummaryField) getField()).calculateSummaryValue(this, changesInfo, oldValue) : oldValue;
			}
			return newValue;
		}
	}

	static class SiblingDependentFieldAux extends FieldAux
	{
		private FieldAux[] siblingAuxes;

		public SiblingDependentFieldAux(ISiblingDependentSummaryField field, FieldAux[] siblingAuxes)
		{
			super(field);
			this.siblingAuxes = siblingAuxes;
		}

		private boolean hasChangedSibling()
		{
			boolean result = false;

			for (int i = 0; i < siblingAuxes.length; i++)
			{
				if (siblingAuxes[i].isChanged())
				{
					result = true;
					break;
				}
			}

			return result;
		}

		public Object calculate(DataChangesInfo changesInfo, IRecord record, Object oldValue)
		{
			// Recalculates only when a sibling changed earlier in this pass; after a total update
			// with no changed sibling, this returns oldValue, which is null.
			return hasChangedSibling() ? ((ISiblingDependentSummaryField) getField()).calculateSummaryValue(changesInfo, record) : oldValue;
		}
	}
}
