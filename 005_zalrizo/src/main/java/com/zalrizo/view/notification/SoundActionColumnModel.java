/*
 * Builds the table column used to edit a sound action's file. The single "Audio File" column is
 * created once in the constructor, and getColumn and getColumnCount read from that array. hideData
 * is a no-op, so getData passes the action's data through unchanged. convertData applies the same
 * playability check as SoundAction but stays silent on failure.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.editors.VAudioFileEditor;

import java.io.File;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class SoundActionColumnModel implements IActionColumnModel
{
   /**
    * Filled once by the constructor through createColumns, which a subclass may override.
    */
   private TableColumn[] columns;

   /**
    * Initializes internal state of the class
    */
   public SoundActionColumnModel()
   {
      columns = createColumns();
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#getColumn(int)
    */
   @Override
   public TableColumn getColumn( int valueColumnIndex )
   {
      // Only index 0 exists for the columns built here; any other index throws
      // ArrayIndexOutOfBoundsException.
      return columns[valueColumnIndex];
   }

   protected TableColumn[] createColumns()
   {
      TableColumn column = new TableColumn();
      column.setHeaderValue( "Audio File" );
      column.setCellRenderer( new DefaultTableCellRenderer() {
         private static final long serialVersionUID = 1L;

         @Override
         protected void setValue( Object value )
         {
            // Null or blank values, such as an unset file or "  ", are shown as "No sound".
            if( value == null || (value != null && value.toString().trim().isEmpty()) )
            {
               value = "No sound";
            }
            super.setValue( value );
         }
      } );
      VAudioFileEditor editor = new VAudioFileEditor();
      // Editing starts only on a double click, so a single click just selects the cell.
      editor.setClickCountToStart( 2 );
      column.setCellEditor( editor );
      return new TableColumn[] { column };
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#getColumnCount()
    */
   @Override
   public int getColumnCount()
   {
      return columns.length;
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#hideData(int)
    */
   @Override
   public void hideData( int index )
   {
      //nothing to do here
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#convertData(java.lang.Object[])
    */
   @Override
   public Object[] convertData( Object[] data )
   {
      // Element 0 must be a File or null; any failure leaves clip null, so an unreadable or
      // unsupported file returns null and nothing is logged.
      File file = (File)data[0];
      String path = file == null ? null : file.getAbsolutePath();
      Clip clip = null;
      if( path != null && path.trim().length() > 0 )
      {
         try
         {
            AudioInputStream stream = AudioSystem.getAudioInputStream( new URL( "file", "", path ) );
            clip = (Clip)AudioSystem.getLine( new DataLine.Info( Clip.class, stream.getFormat() ) );
         }
         catch( Exception e )
         {
            //nothing to do here
         }
      }
      if( clip != null )
      {
         clip.close();
         return new Object[]{ file };
      }
      return null;
   }

   /**
    * @see com.zalrizo.view.notification.IActionColumnModel#getData(com.zalrizo.view.notification.INotificationAction)
    */
   @Override
   public Object[] getData( INotificationAction action )
   {
      // Hiding is ignored, so every element of the action's data is returned.
      return action.getData();
   }
}
