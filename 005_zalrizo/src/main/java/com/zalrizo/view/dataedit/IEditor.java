package com.zalrizo.view.dataedit;

import java.awt.Component;

/**
 * Интерфейс для редакторов. Включает в себя модель данных
 * редактора, его визуальный компонент и идентификатор
 * объекта.
 */
public interface IEditor extends IEditorListener {
  /**
   * Возвращает идентификатор объекта.
   * @return Object - идентификатор объекта.
   */
  public Object getIdentifier();

  /**
   * Установить модель данных.
   * @param editorModel {@link IEditorModel} - модель данных для установки.
   */
  public void setEditorModel(IEditorModel editorModel);

	/**
	 * Возвращает модель данных текущего редактора.
	 * @return {@link IEditorModel} - модель данных.
   */
  public IEditorModel getEditorModel();

  /**
   * Вернуть визуальный (графический) компонент редактора.
   * Компонент имеет LaF, зависящим от конкретной имплементации редактора.
   * @return {@link Component} - визуальный компонент редактора.
   */
  public Component getEditorComponent();

  /**
   * Declares no checked exception, so implementations can signal failure only through unchecked
   * exceptions.
   */
  public void copyDataToModel();

}
