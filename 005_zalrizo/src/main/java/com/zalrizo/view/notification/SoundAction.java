/*
 * Sets up a notification action that plays an audio file. Its only data is a one-element array
 * that holds the File at FILE_INDEX. setData and getData move that array in and out, and
 * stringValue and valueOf turn it into an absolute path string and back. dispatchEvent loads the
 * file into a Clip, logs any failure and returns, and otherwise starts playback without waiting.
 * convertData accepts a file only if an audio line can be obtained for its format.
 */
package com.zalrizo.view.notification;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.editors.VFileEditor;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.table.TableColumn;

public class SoundAction extends AbstractAction
{
   public static final String NAME = "Play Sound";
   public static final int FILE_INDEX = 0;

   /**
    * Sound file to play, null until setData receives a non-null array; dispatchEvent dereferences
    * it.
    */
   private File file;

   public SoundAction()
   {
      super(NAME);
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#getData()
    */
   @Override
   public Object[] getData()
   {
      return new Object[]{ file };
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#setData(java.lang.Object[])
    */
   @Override
   public void setData( Object[] data )
   {
      // A null array keeps the current file; otherwise element 0 must be a File or null, or the
      // cast throws ClassCastException.
      if( data != null )
      {
         file = (File)data[FILE_INDEX];
      }
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#dispatchEvent(java.lang.Object)
    */
   @Override
   public void dispatchEvent( Object event )
   {
      AudioInputStream stream = null;
      Clip clip = null;
      try
      {
         // The absolute path is wrapped in a "file" URL with an empty host, so /tmp/a.wav becomes
         // file:/tmp/a.wav.
         stream = AudioSystem.getAudioInputStream( new URL( "file", "", file.getAbsolutePath() ) );
         // Asks for a Clip line that matches the stream's format; if no mixer supports it, getLine
         // throws, and the exception reaches one of the catch blocks below.
         clip = (Clip)AudioSystem.getLine( new DataLine.Info( Clip.class, stream.getFormat() ) );
         clip.open( stream );
      }
      catch( UnsupportedAudioFileException e )
      {
         GlobalSystem.getLogFacility().error().write( file.getAbsolutePath() + " is unsupported audio file!" );
         return;
      }
      catch( IOException e )
      {
         GlobalSystem.getLogFacility().error().write( "Can't read " + file.getAbsolutePath() + "." );
         return;
      }
      catch( LineUnavailableException e )
      {
         GlobalSystem.getLogFacility().error().write( "Can't open audio device for playing audio." );
         return;
      }
      catch( Exception e )
      {
         // Every catch block returns, so clip is non-null after the try; this one also logs a
         // NullPointerException raised when no file was set.
         GlobalSystem.getLogFacility().error().write( e );
         return;
      }
      finally
      {
         // An opened Clip holds all of its data, so the stream is no longer needed.
         if( stream != null )
         {
            try
            {
               stream.close();
            }
            catch( IOException ignored )
            {
            }
         }
      }
      // start() returns at once and playback runs in the background; closing the line on STOP
      // frees the audio device when the sound ends.
      clip.addLineListener( new LineListener()
      {
         public void update( LineEvent lineEvent )
         {
            if( lineEvent.getType() == LineEvent.Type.STOP )
            {
               lineEvent.getLine().close();
            }
         }
      } );
      clip.start();
   }

   /**
    * One column, matching the one-element data array, edited through VFileEditor.
    */
   public TableColumn[] getTableColumns()
   {
      TableColumn column = new TableColumn();
      column.setHeaderValue( "File" );
      column.setCellEditor( new VFileEditor() );
      return new TableColumn[]{ column };
   }

   /**
    * Returns {file} only if a Clip line can be obtained for the file's format, otherwise null
    * after logging; a null file or a blank path is rejected without any attempt.
    */
   public Object[] convertData( Object[] data )
   {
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
            GlobalSystem.getLogFacility().error().write( e );
         }
      }
      if( clip != null )
      {
         // The clip was never opened or started; it only proves the format is playable.
         clip.close();
         return new Object[]{ file };
      }
      return null;
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#stringValue(java.lang.Object[])
    */
   @Override
   public String stringValue( Object[] data )
   {
      // Throws NullPointerException if no file is stored; valueOf reverses this with new
      // File(value).
      return ((File)data[FILE_INDEX]).getAbsolutePath();
   }

   /**
    * @see com.zalrizo.view.notification.INotificationAction#valueOf(java.lang.String)
    */
   @Override
   public Object[] valueOf( String value )
   {
      Object[] data = new Object[1];
      data[FILE_INDEX] = new File( value );
      return data;
   }
}
