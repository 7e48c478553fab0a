/*
 * Sets up a notification action that writes text to the status bar through the provider given to
 * the constructor. Its data has two elements: the user message at MESSAGE_INDEX and, at
 * EVENT_INDEX, a flag that says whether the event's own text is added. dispatchEvent joins those
 * parts and passes them to the provider. stringValue and valueOf store the data as "message#flag".
 * convertData rejects rows that would show nothing.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;

import javax.swing.table.TableColumn;

public class StatusBarAction extends AbstractAction
{
   public static final String NAME = "Status Bar";
   public static final int MESSAGE_INDEX = 0;
   public static final int EVENT_INDEX = 1;
   /**
    * valueOf splits at the last occurrence, so the message itself may contain '#'.
    */
   private static final char SEPARATOR = '#';

   private IStatusSettingProvider statusSettingProvider;
   /**
    * When true, the dispatched event's string form is appended after the user message.
    */
   private boolean eventEnabled = false;
   private String userMessage;

   public StatusBarAction( IStatusSettingProvider statusSettingProvider )
   {
      super( NAME );
      this.statusSettingProvider = statusSettingProvider;
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#getData()
    */
   @Override
   public Object[] getData()
   {
      return new Object[]{ userMessage, eventEnabled ? Boolean.TRUE : Boolean.FALSE };
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#setData(java.lang.Object[])
    */
   @Override
   public void setData( Object[] data )
   {
      if( data != null )
      {
         userMessage = (String)data[0];
         // Unboxing throws NullPointerException if element 1 is null; the array needs at least two
         // elements.
         eventEnabled = (Boolean)data[1];
      }
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#dispatchEvent(java.lang.Object)
    */
   @Override
   public void dispatchEvent( Object event )
   {
      StringBuffer buffer = new StringBuffer();
      // A blank message is skipped, and the event text is appended with no separator: "Saved: "
      // with event file.txt gives "Saved: file.txt".
      if( userMessage != null && userMessage.trim().length() > 0 )
      {
         buffer.append( userMessage );
      }
      if( eventEnabled )
      {
         buffer.append( event );
      }
      // The text may be empty when there is no message and the flag is false.
      statusSettingProvider.setWaitStatus( buffer.toString(), false );
   }

   /**
    * Column order follows the data indices: message at 0, checkbox flag at 1.
    */
   public TableColumn[] getTableColumns()
   {
      TableColumn column = new TableColumn();
      column.setHeaderValue( "User Message" );
      TableColumn column1 = new TableColumn();
      column1.setCellRenderer( new VBooleanRenderer() );
      column1.setCellEditor( new VBooleanCheckBoxEditor() );
      column1.setHeaderValue( "Event Message" );
      return new TableColumn[]{ column, column1 };
   }

   public boolean isMessage( int columnIndex )
   {
      return columnIndex == MESSAGE_INDEX;
   }

   public Object[] convertData( Object[] data )
   {
      // A missing flag counts as false.
      Boolean eventValue = (Boolean)data[EVENT_INDEX];
      if( eventValue == null )
      {
         eventValue = Boolean.FALSE;
      }
      String message = (String)data[MESSAGE_INDEX];
      // {"  ", false} returns null because nothing would show; {"  ", true} is kept.
      if( !eventValue && (message == null || message.trim().length() <= 0) )
      {
         return null;
      }
      return new Object[]{ message, eventValue };
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#stringValue(java.lang.Object[])
    */
   @Override
   public String stringValue( Object[] data )
   {
      // {"Done", true} becomes "Done#true"; a null message gives "#true".
      return (data[MESSAGE_INDEX] == null ? "" : data[MESSAGE_INDEX].toString()) + SEPARATOR +
         data[EVENT_INDEX];
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#valueOf(java.lang.String)
    */
   @Override
   public Object[] valueOf( String value )
   {
      Object[] data = new Object[2];
      // "a#b#false" splits into message "a#b" and flag false.
      int lastIndexOf = value.lastIndexOf( SEPARATOR );
      if( lastIndexOf == -1 )
      {
         throw new IllegalArgumentException( "Wrong format of data: " + value );
      }
      data[MESSAGE_INDEX] = value.substring( 0, lastIndexOf );
      // Boolean.valueOf treats only "true", in any case, as true.
      data[EVENT_INDEX] = Boolean.valueOf( value.substring( lastIndexOf + 1 ) );
      return data;
   }
}
