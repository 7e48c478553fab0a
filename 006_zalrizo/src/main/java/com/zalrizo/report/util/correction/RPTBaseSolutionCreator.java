package com.zalrizo.report.util.correction;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.UtilityFunctions;

/**
 * Класс-помощник для формирования текста мероприятий по коррекции
 * <code>StructureException</code>-а.
 */

public abstract class RPTBaseSolutionCreator {

	
	/**
	 * Константа, определяющая сценарий "Добавить поле".
	 */
	final public static int ADD_FIELDS = 0;

	/**
	 * Константа, определяющая сценарий "Удалить поле".
	 */
	final public static int REMOVE_FIELDS = 1;

	/**
	 *  Константа, определяющая сценарий "Удалить все повторяемые поля".
	 */
	final public static int REMOVE_DUPLS = 2;	
	
	
	protected TextFormatter formatter_ = new TextFormatter();
	protected ItemsValueProvider itemsValueProvider_;


	/**
	 * createValueProvider is overridable and runs here, before a subclass's own fields are
	 * initialized, so an override must not rely on them.
	 */
	protected RPTBaseSolutionCreator() {
		itemsValueProvider_ = createValueProvider();		
	}


	/**
	 * Формирует текст мероприятий, на основании сценария и идентификаторов 
	 * задействованных полей.
	 * @param specModificationKind Сценарий мероприятий.
	 * @param fieldIds Идентификаторы задействованных полей.
	 * @return текст сформированных мероприятий.
	 */	
	protected String createSolution(int specModificationKind, Object[] fieldIds){
		
		String solution = "";
			
		// The provider keeps only the latest items, so one instance formats one solution at a
		// time.
		itemsValueProvider_.setItems(fieldIds);
		
		switch(specModificationKind){
		
		case ADD_FIELDS:
					
			solution = formatter_.format(getAddFieldsSolution(fieldIds.length == 1),
										 itemsValueProvider_);
			break;

		case REMOVE_FIELDS:		
			solution = formatter_.format(getRemoveFieldsSolution(fieldIds.length == 1),
										 itemsValueProvider_);
			break;

		case REMOVE_DUPLS:		
			solution = formatter_.format(getRemoveFieldDuplsSolution(), itemsValueProvider_);
			break;

		}		

		return solution;
	}	

	/**
	 * Создает поставщик значений для замены условных обозначений в формате 
	 * <code>$(fieldIds)</code>.
	 * @return Созданный поставщик значений.
	 */
	protected ItemsValueProvider createValueProvider(){
		return new ItemsValueProvider();
	}

	/**
	 * Возвращает формат представления сценария "Добавление полей".
	 * @param single Признак единственности размещаемого шаблона.
	 * @return Формат представления сценария "Добавление полей" для
	 * указанного числа полей.
	 */	
	protected String getAddFieldsSolution(boolean single){		
		return single ? "Add field $(fieldIds)." : "Add fields $(fieldIds).";
	}


	/**
	 * Возвращает формат представления сценария "Удаление полей".
	 * @param single Признак единственности размещаемого шаблона.
	 * @return Формат представления сценария "Удаление полей" для
	 * указанного числа полей.
	 */	
	protected String getRemoveFieldsSolution(boolean single){		
		return single ? "Remove field $(fieldIds)." : "Remove fields $(fieldIds).";
	}

	/**
	 * Возвращает формат представления сценария "Удаление повторяемых полей".
	 * @return Формат представления сценария "Удаление повторяемых полей".
	 */	
	protected String getRemoveFieldDuplsSolution(){
		return "Remove all duplicates of field $(fieldIds).";	
	}

	/**
	 * Вспомогательный класс для установки текущих значений для
	 * условий задействованных полей.
	 */
	public class ItemsValueProvider implements IValueProvider{

		private Object[] items_ = {};		
		
		protected ItemsValueProvider(){}
				
		/**
		 * Устанавливает текущие значения задействованных полей.
		 * @param items Новые значения полей.
		 */				
		public void setItems(Object[] items){
			items_ = items;
		}
				
		/**
		 * Извлекает значение условного выражения в формате 
		 * <code>$(fieldIds)</code> при создании мероприятий
		 * @param key ключ условного выражения, вида <code>fieldIds</code>.
		 * @return значение условного выражения,
		 * указанного ключем или <code>null</code>, если такого ключа нет. 
		 */
		public Object getValue(Object key) {
			Object value = null;
			// Only the key "fieldIds" is recognised, and key must be non-null. The items are
			// joined with ", ".
			if(key.equals("fieldIds")) 
				value = UtilityFunctions.objectArrayToString(items_, ", ", "\"\"");
				
			return value;
		}		
	}
}
