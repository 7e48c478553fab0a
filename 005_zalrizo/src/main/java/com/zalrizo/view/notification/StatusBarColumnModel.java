/*
 * Builds the table columns for a status bar action and can hide either of its two columns.
 * hideData stores the hidden index. getColumn, getColumnCount, getData and convertData all read
 * that index, so the table sees only the remaining column and its value. convertData supplies
 * defaults for the hidden part. Call hideData before the table reads columns or data so that all
 * of them agree.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;

import javax.swing.table.TableColumn;

public class StatusBarColumnModel implements IActionColumnModel
{
   private TableColumn[] columns;
   /**
    * -1 means both columns show; otherwise it is the StatusBarAction index of the hidden column.
    */
   private int hiddenIndex = -1;

   /**
    * Initializes internal state of the class
    */
   public StatusBarColumnModel()
   {
      columns = createColumns();
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#getColumn(int)
    */
   @Override
   public TableColumn getColumn( int valueColumnIndex )
   {
      // With one column hidden, the remaining column is returned whatever valueColumnIndex is.
      if( hiddenIndex == StatusBarAction.MESSAGE_INDEX )
      {
         return columns[1];
      }
      if( hiddenIndex == StatusBarAction.EVENT_INDEX )
      {
         return columns[0];
      }
      return columns[valueColumnIndex];
   }

   protected TableColumn[] createColumns()
   {
      TableColumn column = new TableColumn();
      column.setHeaderValue( "User Message" );
      TableColumn column1 = new TableColumn();
      column1.setCellRenderer( new VBooleanRenderer() );
      column1.setCellEditor( new VBooleanCheckBoxEditor() );
      column1.setHeaderValue( "Event Message" );
      return new TableColumn[] { column, column1 };
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#getColumnCount()
    */
   @Override
   public int getColumnCount()
   {
      // 2 with nothing hidden, 1 otherwise.
      return columns.length - (hiddenIndex == -1 ? 0 : 1);
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#hideData(int)
    */
   @Override
   public void hideData( int index )
   {
      hiddenIndex = index;
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#convertData(java.lang.Object[])
    */
   @Override
   public Object[] convertData( Object[] data )
   {
      // A hidden event column forces the flag to true, so the row is kept even with an empty
      // message.
      Boolean eventValue = (Boolean)(hiddenIndex == StatusBarAction.EVENT_INDEX ?
         Boolean.TRUE :
         data[StatusBarAction.EVENT_INDEX]);
      if( eventValue == null )
      {
         eventValue = Boolean.FALSE;
      }
      // A hidden message column means an empty message, so a false or missing flag makes the
      // method return null.
      String message = (String)(hiddenIndex == StatusBarAction.MESSAGE_INDEX ?
         "" :
         data[StatusBarAction.MESSAGE_INDEX]);
      if( !eventValue && (message == null || message.trim().length() <= 0) )
      {
         return null;
      }
      return new Object[]{ message, eventValue };
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#getData(com.zalrizo.view.notification.INotificationAction)
    */
   @Override
   public Object[] getData( INotificationAction action )
   {
      // The data is narrowed to the visible element: {"Hi", true} with the message hidden gives
      // {true}.
      Object[] data = action.getData();
      if( hiddenIndex == StatusBarAction.MESSAGE_INDEX )
      {
         return new Object[]{ data[StatusBarAction.EVENT_INDEX] };
      }
      else if( hiddenIndex == StatusBarAction.EVENT_INDEX )
      {
         return new Object[]{ data[StatusBarAction.MESSAGE_INDEX] };
      }
      return data;
   }
}
