package com.zalrizo.view.dataedit;

/**
 * Модель-класс для данных редактирования объекта.
 * Эта модель-класс описывает структуру объекта.
 */
public interface IEditorModel {

	/**
	 * Add new listener to model.
	 * @param listener IEditorListener
	 */
	public void addListener(IEditorListener listener);

	/**
	 * Remove the listener from model.
	 * @param listener IEditorListener
	 */
	public void removeListener(IEditorListener listener);

	/**
   * Checks the structure of the model. Model must throw an {@link EditorModelStructureException}
   * if the structure does not allow to be edited by an editor to whom the model was set.
   * @throws EditorModelStructureException
   */
  public void checkStructure() throws EditorModelStructureException;

}
