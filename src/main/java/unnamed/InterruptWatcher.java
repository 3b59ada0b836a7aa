/*
 * Background thread that, for one ProcessMonitor, touches its lock file and then polls through the
 * monitor's throttle until a stop is requested, the monitor reports an interrupt, or the interrupt
 * file is signalled. A signalled file is read to fire an interrupt event, and both file handles
 * are released however the loop ends.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class InterruptWatcher extends Thread
{
  private final ProcessMonitor owner;

  InterruptWatcher( ProcessMonitor aMonitor )
  {
    owner = aMonitor;
  }

  /**
   * A first line exactly equal to SCHEDULER fires the scheduler event; any other line, even null
   * from an empty file, fires the user event, as does a read failure, which passes an empty
   * reason.
   */
  private final void readInterruptReason()
  {
    try
    {
      File reasonFile = ProcessMonitor.getPaths( owner ).getInterruptFile();
      BufferedReader reader = new BufferedReader( new FileReader( reasonFile ) );
      try
      {
        String reason = reader.readLine();
        if( "SCHEDULER".equals( reason ) )
        {
          ProcessMonitor.getEventSource( owner ).fireInterruptedBySchedulerEvent( reason );
        }
        else
        {
          ProcessMonitor.getEventSource( owner ).fireInterruptedByUserEvent( reason );
        }
      }
      finally
      {
        reader.close();
      }
    }
    catch( IOException ex )
    {
      ProcessMonitor.getEventSource( owner ).fireInterruptedByUserEvent( "" );
    }
  }

  public final void run()
  {
    try
    {
      ControlFileHandle lockHandle = new ControlFileHandle( ProcessMonitor.getPaths( owner ).getLockFile() );
      ControlFileHandle reasonHandle = new ControlFileHandle( ProcessMonitor.getPaths( owner ).getInterruptFile() );

      lockHandle.touch();
      try
      {
        int cnt = 1;
        while( !ProcessMonitor.isStopRequested( owner ) )
        {
          ProcessMonitor.getThrottle( owner ).sleep( 2000L );

          if( ProcessMonitor.isInterrupted( owner ) )
            break;
          // A signalled reason file means the process was interrupted from outside
          if( reasonHandle.isSignalled() )
          {
            readInterruptReason();
            break;
          }
          // Counting from 1, the lock file is refreshed on passes 30, 60 and so on, and a
          // collection is requested on passes 15, 30, 45 and so on.
          if( ( cnt % 30 ) == 0 )
          {
            lockHandle.touch();
          }
          if( ( cnt % 15 ) == 0 )
          {
            System.gc();
          }
          cnt++;
        }
      }
      finally
      {
        lockHandle.release();
        reasonHandle.release();
      }
    }
    catch( IOException ex )
    {
      ProcessMonitor.getEventSource( owner ).fireLogErrorEvent( ex );
    }
  }
}
