package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.record.AbstractRecordModel;
import com.zalrizo.util.record.IRecordListener;
import com.zalrizo.util.record.IRecordModel;
import com.zalrizo.util.record.RecordEvent;
import com.zalrizo.view.CopyingTableModelPipe;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.record.tablerow.TableRowModel;
import com.zalrizo.view.record.tablerow.VTableRow;
import com.zalrizo.view.record.tablesummary.DefaultSummaryCalculator;
import com.zalrizo.view.record.tablesummary.ISummaryCalculator;
import com.zalrizo.view.record.tablesummary.ISummaryCalculatorProvider;
import com.zalrizo.view.record.tablesummary.ISummaryRendererProvider;
import com.zalrizo.view.record.tablesummary.ITableSummaryModel;
import com.zalrizo.view.record.tablesummary.SummaryFieldsContainer;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Панель суммирования строк. 
 */
public class VSummaryTablePanel extends VTableRow implements ISummaryRendererProvider, PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Режим суммирования.
	 */
	private SummaryMode summaryMode;
	/**
	 * Модель, которая дублирует выделение таблицы строк.
	 */
	private CopyingTableModelPipe copyingSelectionModel;
	/**
	 * Итоговые поля таблицы.
	 */
	private SummaryFieldsContainer summaryFields;
	/**
	 * Модель суммирования всей таблицы.
	 */
	private ITableSummaryModel summaryModel;
	/** 
	 * Модель суммирования выделения таблицы.
	 */
	private ITableSummaryModel selectionSummaryModel;
	/**
	 * Таблица строк.
	 */
	private VSpreadsheet spreadsheet;
	/**
	 * Условный обработчик отображения значений.
	 * Позволяет рисовать значения двух моделей одновременно.
	 */
	private CompoundSummaryRenderer compoundRenderer;
	/**
	 * Поставщик механизмов расчёта для таблиц разного типа.
	 */
	private ISummaryCalculatorProvider calculatorProvider;
	/**
	 * Обработчик, поддерживающий ширину колонок таблицы итогов равной ширине колонок таблицы строк.
	 */
	private SpreadsheetColumnSynchronizer columnSynchronizer;
	
	
	/**
	 * Простой конструктор.
	 * @param spreadsheet таблица строк.
	 */
	public VSummaryTablePanel(VSpreadsheet spreadsheet) {
		this.spreadsheet = spreadsheet;
		summaryFields = new SummaryFieldsContainer();
		// The spreadsheet must be assigned before this call, because binding reads its table's
		// model. The summary mode is still null here, so nothing is unbound first.
		setSummaryMode(SummaryMode.TOTAL_ONLY);
		columnSynchronizer = new SpreadsheetColumnSynchronizer(spreadsheet.getTable(), getTable());
		// Listens to its own table so that any outside change of row height is set back to the
		// mode's height. Setting the same height again fires no new event, so this does not loop.
		getTable().addPropertyChangeListener(this);
	}

	/**
	 * Создаёт и возвращает модель суммирования таблицы.
	 * @return модель суммирования таблицы.
	 */
	protected ITableSummaryModel createSummaryModel() {
		// One provider is built lazily and shared by both the total and the selection summary
		// models.
		if (calculatorProvider == null) {
			calculatorProvider = new ISummaryCalculatorProvider(){
				@Override
				public ISummaryCalculator getCalculator(String fieldIdentifier, TableModel sourceModel) {
					// A null source gives a null calculator. A selection source reads through the
					// selection pipe, and any other source reads through the spreadsheet's
					// full-table pipe.
					CopyingTableModelPipe modelPipe = null;
					if (sourceModel != null) {
						if (sourceModel instanceof ISelectionTableModel)
							modelPipe = getCopyingSelectionTableModel();
						else
							modelPipe = spreadsheet.copyingFullTableModel_;
					}
					return modelPipe != null ? new DefaultSummaryCalculator(
							fieldIdentifier, sourceModel, modelPipe, summaryFields) : null;
				}
				@Override
				public boolean shouldExposeValue(String fieldIdentifier) {
					return summaryFields.isExposed(fieldIdentifier);
				}
				@Override
				public boolean isCalculationLocked() {
					return spreadsheet.isSummaryCalculationLocked();
				}
			};
		}
		return new SpreadsheetSummaryModel(calculatorProvider);
	}
	
	@Override
	protected TableRowModel createTableRowModel() {
		return new TableRowModel() {
			private static final long serialVersionUID = 1L;
			@Override
			public Object getValueAt(int row, int column) {
				// The column name is used as the field identifier; fields that are not exposed
				// render as empty cells.
				String fieldId = getColumnName(column);
				if(summaryFields.isExposed(fieldId))
					return super.getValueAt(row, column);
				else
					return null;
			}
		};
	}
	
	/**
	 * Возвращает объект, хранящий итоговые поля таблицы.
	 * @return итоговые поля таблицы.
	 */
	public SummaryFieldsContainer getSummaryFields() {
		return summaryFields;
	}
	
	/**
	 * Возвращает модель суммирования всей таблицы.
	 * @return модель суммирования всей таблицы.
	 */
	public ITableSummaryModel getSummaryModel() {
		// Created on first use and then kept; it is a separate instance from the selection summary
		// model.
		if(summaryModel == null)
			summaryModel = createSummaryModel();
		return summaryModel;
	}
	
	/**
	 * Возвращает модель суммирования выделения таблицы.
	 * @return модель суммирования выделения таблицы.
	 */
	public ITableSummaryModel getSelectionSummaryModel() {
		if(selectionSummaryModel == null)
			selectionSummaryModel = createSummaryModel();
		return selectionSummaryModel;
	}
	
	/**
	 * Устанавливает режим суммирования.
	 * @param mode режим суммирования.
	 */
	public void setSummaryMode(SummaryMode mode) {
		// Setting the current mode again does nothing. The steps run in a fixed order: detach the
		// double model's listeners, unbind using the old mode, switch the mode, and bind using the
		// new mode.
		if(summaryMode != mode) {
			// Очищаем модель от возможных предыдущих изменений.
			if(getSource() instanceof DoubleRecordModel) {
				compoundRenderer = null;
				((DoubleRecordModel)getSource()).uninitialize();
			}
			// Must run before the mode is replaced, since it decides what to unbind from the old
			// mode's flags.
			unbindSummarySources();
			// Устанавливаем новый режим и адаптируем модель таблицы под него.
			summaryMode = mode;
			bindSummarySources();
			updateRowHeight();
			// В зависимости от режима выбираем источник для рисовальщика строк.
			if(summaryMode.isDoubleSummary()) {
				compoundRenderer = new CompoundSummaryRenderer(summaryMode, this);
				setSource(new DoubleRecordModel(getSelectionSummaryModel(), getSummaryModel()));
			} else if(summaryMode.isSelectionSummaryEnabled())
				setSource(getSelectionSummaryModel());
			else if(summaryMode.isTotalSummaryEnabled())
				setSource(getSummaryModel());
		}
	}
	
	/**
	 * Возвращает текущий режим суммирования.
	 * @return текущий режим суммирования.
	 */
	public SummaryMode getSummaryMode() {
		return summaryMode;
	}

	@Override
	public Object[] getUsedFieldIdentifiers(boolean includingParameters) {
		return getSummaryModel() instanceof IUsedFieldsProvider ? 
				((IUsedFieldsProvider)getSummaryModel())
					.getUsedFieldIdentifiers(includingParameters) : EmptyArrays.OBJECT_ARRAY;
	}

	/**
	 * Обновляет высоту строк таблицы в зависимости
	 * от текущего режима суммирования.
	 */
	protected void updateRowHeight() {
		// A double summary shows two values per cell, so it gets 32 pixels instead of 17.
		getTable().setRowHeight(summaryMode.isDoubleSummary() ? 32 : 17);
	}
	
	/**
	 * Возвращает копирующую модель выделения таблицы.
	 * @return копирующая модель выделения таблицы.
	 */
	protected CopyingTableModelPipe getCopyingSelectionTableModel() {
		if (copyingSelectionModel == null) {
			copyingSelectionModel = createCopyingTableModel();			
		}
		return copyingSelectionModel;
	}
	
	
	/**
	 * Создаёт модель для метапередачи селекторной модели
	 * в суммирующую модель.
	 * @return созданная копирующая модель строк.
	 */
	protected CopyingTableModelPipe createCopyingTableModel() {
		return new CopyingTableModelPipe();
	}
	
	/**
	 * Привязывает источники данных к моделям суммирования.
	 */
	protected void bindSummarySources() {
		// The source is reset only when the spreadsheet's model differs, since this runs again on
		// every addNotify and on every model or grouping change.
		if(summaryMode.isTotalSummaryEnabled() && getSummaryModel().getSourceModel() != spreadsheet.getTable().getModel())
			getSummaryModel().setSourceModel(spreadsheet.getTable().getModel());
		if(summaryMode.isSelectionSummaryEnabled()) {
			ISelectionTableModel modelSelector = null;
			modelSelector = (ISelectionTableModel)getSelectionSummaryModel().getSourceModel();
			// The existing selector is kept only if its type matches the current grouping mode.
			// Otherwise it is detached and replaced by the matching type.
			if (modelSelector != null && 
					(spreadsheet.getTable().isUsingRowGrouping()
						? !(modelSelector instanceof RegularSelectionTableModel)
						: !(modelSelector instanceof SpreadsheetSelectionTableModel))) {
				modelSelector.setTable(spreadsheet.getTable());
			} else {
				if(modelSelector != null)
					modelSelector.setTable(null);
				if(spreadsheet.getTable().isUsingRowGrouping())
					modelSelector = new SpreadsheetSelectionTableModel(spreadsheet.getTable());
				else
					modelSelector = new RegularSelectionTableModel(spreadsheet.getTable());
			}
			// The copying pipe and the selection summary model must both read the same selector.
			getCopyingSelectionTableModel().setSourceModel(modelSelector);
			getSelectionSummaryModel().setSourceModel(modelSelector);
		}
	}
	
	/**
	 * Обратная процедура от {@link #bindSummarySources()}.
	 * Отсоединяет связь моделей суммирования от данных таблицы.
	 */
	protected void unbindSummarySources() {
		// The mode is null only while the constructor runs, when nothing has been bound yet.
		if(summaryMode != null) {
			if(summaryMode.isTotalSummaryEnabled())
				getSummaryModel().setSourceModel(null);
			if(summaryMode.isSelectionSummaryEnabled()) {
				ISelectionTableModel modelSelector = null;
				modelSelector = (ISelectionTableModel)getSelectionSummaryModel().getSourceModel();
				if (modelSelector != null)
					modelSelector.setTable(null);
				getCopyingSelectionTableModel().setSourceModel(null);
				getSelectionSummaryModel().setSourceModel(null);
			}
		}
	}
	
	@Override
	public void addNotify() {
		// Binding and the spreadsheet listener exist only while the panel is displayed.
		// removeNotify undoes them in reverse order.
		columnSynchronizer.activate();
		bindSummarySources();
		spreadsheet.getTable().addPropertyChangeListener(this);
		super.addNotify();
	}
	
	@Override
	public void removeNotify() {
		super.removeNotify();
		spreadsheet.getTable().removePropertyChangeListener(this);
		unbindSummarySources();
		columnSynchronizer.deactivate();
		if (compoundRenderer != null) {
			compoundRenderer.uninitialize();
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getSource() == spreadsheet.getTable()) {
			// A grouping change can need a different selector type, and a model change needs the
			// total source to be re-pointed.
			if("rowGrouping".equals(event.getPropertyName()) || 
					"model".equals(event.getPropertyName()))
				bindSummarySources();
		}
		else if(event.getSource() == getTable()) {
			if("rowHeight".equals(event.getPropertyName()))
				updateRowHeight();
		}
	}
	
	@Override
	protected VFreezableTable createTable() {
		return new SummaryTable();
	}
	
	/*
	 * Внутренний класс, который позволяет гарантировать, 
	 * что таблица всегда отдаст необходимый рисовальщик.
	 */
	class SummaryTable extends VTableRow.FreezableTable {
		private static final long serialVersionUID = 1L;
		
		SummaryTable() {
			super();
		}
		
		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			// In double mode every cell uses the compound renderer, whatever renderer the column
			// supplies.
			return super.prepareRenderer(summaryMode.isDoubleSummary() ? compoundRenderer : renderer, row, column);
		}
	}
	
	@Override
	public TableCellRenderer getTableRenderer(Class columnClass, String fieldIdentifier) {
		return getTable().getDefaultRenderer(columnClass);
	}

	/*
	 * Внутренний класс, адаптирующий две модели итогов
	 * под одну модель данных для рисовальщика. 
	 */
	class DoubleRecordModel extends AbstractRecordModel implements IRecordListener {
		private IRecordModel selectionModel, totalModel;
		
		public DoubleRecordModel(ITableSummaryModel selectionModel, ITableSummaryModel totalModel) {
			this.selectionModel = selectionModel;
			this.totalModel = totalModel;
			selectionModel.addListener(this);
			totalModel.addListener(this);
			// Fills the combined values from both models immediately, before any event arrives.
			recordChanged(selectionModel);
			recordChanged(totalModel);
		}
		
		public void processEvent(RecordEvent event) {
			switch(event.getAction()) {
			// Action codes 0 to 4 are handled; any other code changes nothing here but is still
			// passed on.
			case RecordEvent.ACTION_FIELDS_ADDED:
				fieldsAdded(event.getSourceModel(), event.getFieldIdentifiers()); break;
			case RecordEvent.ACTION_FIELDS_UPDATED:
				fieldsChanged(event.getSourceModel(), event.getFieldIdentifiers()); break;
			case RecordEvent.ACTION_FIELDS_REMOVED:
				fieldsRemoved(event.getSourceModel(), event.getFieldIdentifiers()); break;
			case RecordEvent.ACTION_RECORD_CHANGED:
				recordChanged(event.getSourceModel()); break;
			case RecordEvent.ACTION_STRUCTURE_CHANGED:
				structureChanged(event.getSourceModel()); break;
			default:
				break;
			}
			// The event is forwarded unchanged, so listeners see the underlying model as its
			// source.
			fireEvent(event);
		}
		
		/**
		 * Внутренний метод обработки изменения массива полей.
		 * @param sourceModel модель, спровоцировавшая изменение
		 * @param fieldIdentifiers массив изменённых полей.
		 */
		protected void updateFields(IRecordModel sourceModel, Object[] fieldIdentifiers) {
			for(int i = 0; i < fieldIdentifiers.length; i++) {
				CompoundSummaryValue value = (CompoundSummaryValue)getFieldValue(fieldIdentifiers[i]);
				Object fieldValue = sourceModel.getFieldValue(fieldIdentifiers[i]);
				// A combined entry is created only when the source has a non-null value for a
				// field that has no entry yet.
				if(value == null && fieldValue != null) {
					value = new CompoundSummaryValue(getSummaryMode().isDoubleSummary());
					setFieldValue(fieldIdentifiers[i], value);
				}
				if(value != null)
					if(sourceModel == selectionModel)
						value.setSelectionValue(fieldValue);
					else if(sourceModel == totalModel)
						value.setTotalValue(fieldValue);
			}
		}
		
		/*
		 * Ниже обрабатываются дефолтные события об изменении полей.
		 * При обработке мы получаем доступ только к отдельным моделям,
		 * поэтому изменения структуры и данных полей эквивалентны.
		 */
		
		protected void fieldsAdded(IRecordModel sourceModel, Object[] fieldIdentifiers) {
			updateFields(sourceModel, fieldIdentifiers);
		}

		protected void fieldsChanged(IRecordModel sourceModel, Object[] fieldIdentifiers) {
			for(int i = 0; i < fieldIdentifiers.length; i++) {
				updateFields(sourceModel, fieldIdentifiers);
			}
		}

		protected void fieldsRemoved(IRecordModel sourceModel, Object[] fieldIdentifiers) {
			for(int i = 0; i < fieldIdentifiers.length; i++) {
				CompoundSummaryValue value = (CompoundSummaryValue)getFieldValue(fieldIdentifiers[i]);
				if(value != null) {
					if(sourceModel == selectionModel)
						value.setSelectionValue(null);
					else if(sourceModel == totalModel)
						value.setTotalValue(null);
					// The field entry is dropped once clearing this side leaves the combined value
					// null.
					if(value.isNull())
						removeFieldValue(fieldIdentifiers[i]);
				}
			}
		}

		protected void recordChanged(IRecordModel sourceModel) {
			updateFields(sourceModel, sourceModel.getFieldIdentifiers());
		}

		protected void structureChanged(IRecordModel sourceModel) {
			recordChanged(sourceModel);
		}
		
		@Override
		public Object[] getFieldIdentifiers() {
			// Field identifiers come only from the total model.
			return totalModel.getFieldIdentifiers();
		}
		
		/**
		 * Обратная к {@link #DoubleRecordModel(ITableSummaryModel, ITableSummaryModel)} процедура.
		 * Удаляет слушатели с лежащих в основе моделей.
		 */
		public void uninitialize() {
			selectionModel.removeListener(this);
			totalModel.removeListener(this);
		}
	}

	public Object getTableValuePresentationAt(int rowIndex, int columnIndex, boolean toString) {
		TableCellRenderer renderer = getTable().getCellRenderer(rowIndex, columnIndex);
		Component component = getTable().prepareRenderer(
				renderer, rowIndex, columnIndex);
		// In double mode the prepared component is the compound renderer, which builds text from
		// both values.
		if (component instanceof CompoundSummaryRenderer)
			return ((CompoundSummaryRenderer)component).getText(toString);
		return getTable().getValuePresentationAt(rowIndex, columnIndex);
	}

}
