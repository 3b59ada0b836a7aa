/*
 * Background writer that drains log records queued in BaseLogger into a UTF-8 file, appending and
 * rotating the file by size. run sleeps for pollInterval through the throttle, and whenever poll
 * yields a record it rotates if needed, writes that record and every further queued one, then
 * closes the file. stop sets the flag, cancels the throttle and blocks until run's final
 * notifyAll, so it expects run to be executing on another thread.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class LogFileWriter extends BaseLogger implements Runnable
{
  private static final String lineSeparator = System.getProperty( "line.separator" );
  private long sizeLimit;
  private int maxBackups;
  private long pollInterval;
  /**
   * Volatile because stop sets it from a thread other than the one running run.
   */
  private volatile boolean stopped;
  private File file;
  private Delay throttle = new Delay();
  private Object lock = new Object();

  public LogFileWriter( File logFile, long logSizeLimit, int logMaxBackups, long pollInt )
  {
    file = logFile;
    sizeLimit = logSizeLimit;
    maxBackups = logMaxBackups;
    pollInterval = pollInt;
    stopped = false;
  }

  public final File getFile()
  {
    return file;
  }

  public final void run()
  {
    // The flag starts false in the constructor and is not cleared here, so a stop that comes
    // before this thread runs still ends it.
    while( !stopped )
    {
      try
      {
        throttle.sleep( pollInterval );
        LogRecord record = poll();
        if( record == null )
          continue;
        rotate();

        // Makes sure target directory exists
        if( !file.exists() )
        {
          File dir = file.getParentFile();
          if( dir != null )
            dir.mkdirs();
        }

        FileOutputStream stream = new FileOutputStream( file.toString(), true );
        OutputStreamWriter writer = new OutputStreamWriter( stream, "UTF8" );
        Writer out = new BufferedWriter( writer );
        try
        {
          writeLine( out, record.toString() );
          while( ( record = poll() ) != null )
          {
            writeLine( out, record.toString() );
          }
        }
        finally
        {
          out.close();
        }
      }
      catch( Exception ex )
      {
        // Any failure is printed and the loop carries on, so one bad write does not end the
        // writer.
        System.err.println( ex.getMessage() );
        ex.printStackTrace( System.err );
      }
    }
    // Signals termination
    synchronized( lock )
    {
      lock.notifyAll();
    }
  }

  private final void writeLine( Writer out, String line ) throws IOException
  {
    out.write( line );
    out.write( lineSeparator );
  }

  public final void stop()
  {
    if( stopped )
      return;
    synchronized( lock )
    {
      // Signals termination and wait until it happens
      stopped = true;
      throttle.cancel();
      try
      {
        lock.wait(); // Waits until signalled
      }
      catch( InterruptedException ex )
      {
        System.err.println( ex.getMessage() );
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * A negative sizeLimit turns rotation off. At or above the limit, backups shift up from the
   * highest: with maxBackups 2, name.2 becomes name.3 (replacing any existing name.3), name.1
   * becomes name.2, and the live file becomes name.1 before a new empty file is created.
   */
  private final void rotate() throws IOException
  {
    if( sizeLimit < 0 )
      return;
    long fileSize = file.length();
    if( fileSize < sizeLimit )
      return; // No need to rotate

    String basePath = file.getPath();

    for( int i = maxBackups; i >= 1; i-- )
    {
      File src = new File( basePath + "." + i );
      File dest = new File( basePath + "." + ( i + 1 ) );
      if( src.exists() )
      {
        if( dest.exists() )
          dest.delete(); // Deletes the last backup
        src.renameTo( dest ); // ... then renames the old backup to the new backup
      }
    }

    file.renameTo( new File( basePath + ".1" ) );
    file = new File( basePath );
    file.createNewFile();
  }
}
