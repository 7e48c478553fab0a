package com.zalrizo.report.util;

import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.value.Value;

/**
 * Реализация интерфейса {@link com.zalrizo.util.defaulting.IDefaulterHelper},
 * обеспечивающая чтение и запись данных в соответствии с форматом указанной 
 * записи класса {@link com.zalrizo.report.record.RPTDefaultRecord} и имеющей
 * заданную схему метаданных. 
 * 
 */
public class RPTRecordDefaulterHelper implements IDefaulterHelper {

	/**
	 * Must be set through setRecord before the protected accessors are used; they dereference it
	 * without a check.
	 */
	protected IRPTRecord record_;
	private IFieldsMetaData metaData_ = null;
	
		
	/**
	 * Создает вспомогательный помощник.
	 * @param metaData Метаданные, соответствующие записи.
	 */	
	public RPTRecordDefaulterHelper(IFieldsMetaData metaData){
		metaData_ = metaData;
	}

	/**
	 * Устанавливает запись, значения полей которой будут читаться и записываться.
	 * @param record Запись, значения полей которого будут читаться и записываться.
	 */	
	public void setRecord(IRPTRecord record){
		record_ = record;
	}
	
	/**
	 * Returns the metadata given to the constructor. Field lookup in this class goes through the
	 * record context, not this object.
	 */
	public IFieldsMetaData getFieldsMetaData(){
		return metaData_;
	}

	/**
	 * Returns null when no record is set or the key is not a field of the record's context.
	 * Otherwise it returns a Value of the field's type, left unset when the stored number is NaN
	 * or the string is null.
	 */
	public Object getValue(Object key) {
		Object result = null;
		
		if (record_ != null) {
			IRPTRecordContext recordContext = record_.getRecordContext();
			int fldIdx = recordContext.getFieldIndex(key);
	
			if (fldIdx >= 0) {
				// Поле существует
				Value val = new Value(recordContext.getFieldTypeAt(fldIdx));
	
				if (recordContext.isFieldNumericAt(fldIdx)) {
					double numVal = getNumericFieldValue(fldIdx);
					
					// NaN is how the record marks a missing numeric value, so it becomes an empty
					// Value rather than a number.
					if (!Double.isNaN(numVal)) {
						val.setValue(numVal);					
					} // endif
				} else {
					String stringVal = getStringFieldValue(fldIdx);
					
					if (stringVal != null) {
						val.setValue(stringVal);
					} // endif
				} // endif 
				
				result = val;
			} // endif
			
		} 
		return result;
	}

	/**
	 * Silent no-op when no record is set or the field is unknown. A null or empty value is stored
	 * as NaN or null, matching how getValue reads them back.
	 */
	public void setValue(Object fieldId, Object value) {
		if (record_ != null) {
			IRPTRecordContext recordContext = record_.getRecordContext();
			
			int fldIdx = recordContext.getFieldIndex(fieldId);			

			if (fldIdx >= 0) {
				// Позиция найдена
				Value val = new Value(recordContext.getFieldTypeAt(fldIdx));			
				// Converting through a Value of the field's type coerces the input before it is
				// split into the numeric or string path.
				val.setValue(value);

				if (recordContext.isFieldNumericAt(fldIdx)) {																
					setNumericFieldValue(!val.isNull() ? val.doubleValue() : Double.NaN, fldIdx);					
				} else {					
					setStringFieldValue(!val.isNull() ? val.stringValue() : null, fldIdx);
				} // endif
			} // endif
		}
	}

	/**
	 * Устанавливает числовое значение заданного поля записи.
	 * Позиция поля в записи должна быть заранее определена как
	 * <code>fieldIdx<code>. 
	 * @param value Новое содержимое поля записи.
	 * @param fieldIdx Позиция поля в записи.
	 */	
	protected void setNumericFieldValue(double value, int fieldIdx){		
		((IRPTMutableRecord)record_).setNumericFieldValueAt(value, fieldIdx);
	}

	/**
	 * Устанавливает строковое значение заданного поля записи.
	 * Позиция поля в записи должна быть заранее определена как
	 * <code>fieldIdx<code>. 
	 * @param value Новое содержимое поля записи.
	 * @param fieldIdx Позиция поля в записи.
	 */	
	protected void setStringFieldValue(String value, int fieldIdx){		
		((IRPTMutableRecord)record_).setStringFieldValueAt(value, fieldIdx);
	}

	/**
	 * Извлекает числовое значение указанного поля записи. 
	 * Позиция поля в записи должна быть заранее определена как
	 * <code>fieldIdx<code>. 
	 * @param fieldIdx Позиция поля.
	 * @return Текущее числовое значение указанного поля записи.
	 */
	protected double getNumericFieldValue(int fieldIdx) {
		return record_.getNumericFieldValueAt(fieldIdx);
	}

	/**
	 * Извлекает строковое значение указанного поля записи. 
	 * Позиция поля в записи должна быть заранее определена как
	 * <code>fieldIdx<code>. 
	 * @param fieldIdx Позиция поля.
	 * @return Текущее строковое значение указанного поля записи.
	 */
	protected String getStringFieldValue(int fieldIdx) {
		return record_.getStringFieldValueAt(fieldIdx);
	}
}
