/*
 * Keeps a list of SocketEntry records, each pairing an open socket with its type flag, host, port
 * and idle state, so connections can be reused. getSocket handles plain, proxy and SOCKS flags and
 * getSSLSocket2 the SSL ones: each scans for an idle entry of the requested flag with a matching
 * host and port, marks it busy and returns it, or else opens a new socket for that flag and
 * registers it through addSocket. Callers hand a socket back with setSocketIdle or drop it with
 * removeSocket. Every method but isSocketClosed synchronizes on the pool, so scans and edits never
 * interleave.
 */
package unnamed;

import com.ahsay.afc.net.IXProtocol;
import com.ahsay.afc.net.SSLSocket;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;

public class SocketPool
{
  /**
   * SocketEntry records in insertion order, read and changed only inside synchronized methods.
   */
  private ArrayList sockets;
  
  public SocketPool()
  {
    sockets = new ArrayList();
  }
  
  /**
   * Appends without looking for an existing entry, so registering the same socket twice gives two
   * entries.
   */
  public final synchronized void addSocket ( Socket socket, String flag, String host, String port )
  {
    SocketEntry socketEntry = new SocketEntry( socket, flag, host, port );
    if ( DebugFlags2.enabled ) System.out.println( "[SocketList.addNewSocket]add new " + flag + " socket" + socket );
    sockets.add( socketEntry );
  }
  
  /**
   * Flag matching ignores case. For P the entry is keyed by the proxy host and port, while N, S4
   * and S5 entries are keyed by the target host and port, so for S4 and S5 the proxy given is not
   * part of the match.
   */
  public final synchronized Socket getSocket( String host, String port, String proxy, String proxyPort, String proxyId, String proxyPass, String flag ) throws IOException
  {
    Socket 		socket;
    SocketEntry sEntry;
    String 		hostName = null;
    String 		targetPort = null;
    String 		proxyStyle = null;
    
    Iterator itr = sockets.iterator();
    
    while ( itr.hasNext() )
    {
      sEntry = ( SocketEntry ) itr.next();
      socket = sEntry.getSocket();
      hostName   = sEntry.getHost();
      targetPort = sEntry.getPort();
      proxyStyle = sEntry.getType();
      
      if ( !sEntry.isIdle() )
      {
        // Entries held by a caller whose socket reports closed are dropped as they are met.
        if ( isSocketClosed( socket ))
        {
          removeSocket( socket );
          // The loop must stop after removeSocket because that call edits the list beneath this
          // iterator; the pool then opens a new socket without looking at later entries.
          break;
        }
      }
      else
      {
        if ( flag.equalsIgnoreCase( "N" ) )
        {
          if ( hostName.equalsIgnoreCase( host ) && targetPort.equalsIgnoreCase( port ) && proxyStyle.equalsIgnoreCase( "N" ))
          {
            if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSocket]" + flag + " Found Matched" );
            if ( !isSocketClosed( socket ) )
            {
              // A matched live socket is stamped and marked busy before return, so no other caller
              // can take it until setSocketIdle marks it idle again.
              sEntry.touch();
              sEntry.setIdle( false );
              return socket;
            }
            else
            {
              removeSocket( socket );
              break;
            }
          }
        }
        else if ( flag.equalsIgnoreCase( "P" ) )
        {
          if ( hostName.equalsIgnoreCase( proxy ) && targetPort.equalsIgnoreCase( proxyPort ) && proxyStyle.equalsIgnoreCase( "P" ))
          {
            if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSocket]" + flag + " Found Matched" );
            if ( !isSocketClosed( socket ) )
            {
              sEntry.touch();
              sEntry.setIdle( false );
              return socket;
            }
            else
            {
              removeSocket( socket );
              break;
            }
          }
        }
        else if ( flag.equalsIgnoreCase( "S4" ) )
        {
          if ( hostName.equalsIgnoreCase( host ) && targetPort.equalsIgnoreCase( port ) && proxyStyle.equalsIgnoreCase( "S4" ))
          {
            if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSocket]" + flag + " Found Matched" );
            if ( !isSocketClosed( socket ) )
            {
              sEntry.touch();
              sEntry.setIdle( false );
              return socket;
            }
            else
            {
              removeSocket( socket );
              break;
            }
          }
        }
        else if ( flag.equalsIgnoreCase( "S5" ) )
        {
          if ( hostName.equalsIgnoreCase( host ) && targetPort.equalsIgnoreCase( port ) && proxyStyle.equalsIgnoreCase( "S5" ))
          {
            if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSocket]" + flag + " Found Matched" );
            if ( !isSocketClosed( socket ) )
            {
              sEntry.touch();
              sEntry.setIdle( false );
              return socket;
            }
            else
            {
              removeSocket( socket );
              break;
            }
          }
        }
      }
    }
    
    if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSocket]Get New " + flag + " Socket" );
    socket = null;
    // A new socket is chosen by flag: N connects to host and port, P connects to the proxy itself,
    // S4 goes through the SOCKS proxy with empty credentials and S5 with proxyId and proxyPass;
    // ports are parsed with Integer.parseInt, so a non-numeric port throws NumberFormatException.
    if ( flag.equalsIgnoreCase( "N" ) )
    {
      socket = new Socket ( host, Integer.parseInt( port ) );
    }
    else if ( flag.equalsIgnoreCase( "P" ) )
    {
      socket = new Socket ( proxy, Integer.parseInt( proxyPort ) );
    }
    else if ( flag.equalsIgnoreCase( "S4" ) )
    {
      socket = IXProtocol.getSocketThruSocks( host, Integer.parseInt( port ), proxy, Integer.parseInt( proxyPort ), "", "" );
    }
    else if ( flag.equalsIgnoreCase( "S5" ) )
    {
      socket = IXProtocol.getSocketThruSocks( host, Integer.parseInt( port ), proxy, Integer.parseInt( proxyPort ), proxyId, proxyPass );
    }
    
    // P sockets are registered under the proxy host and port so that a later P lookup, which
    // compares against proxy and proxyPort, can find them.
    if ( flag.equalsIgnoreCase( "P" ) )
    {
      addSocket( socket, flag, proxy, proxyPort );
    }
    else
    {
      addSocket( socket, flag, host, port );
    }
    
    return socket;
  }
  
  /**
   * SSL counterpart of getSocket for flags NS, PS, S4S and S5S; here every flag, PS included, is
   * matched and registered by the target host and port, and the proxy is only used when a new
   * socket is built.
   */
  public final synchronized Socket getSSLSocket2( String host, String port, String proxy, String proxyPort, String proxyId, String proxyPass, String flag ) throws IOException
  {
    Socket		socket;
    SocketEntry sEntry;
    String 		hostName = null;
    String 		targetPort = null;
    String 		proxyStyle = null;
    
    Iterator itr = sockets.iterator();
    
    while ( itr.hasNext() )
    {
      sEntry = ( SocketEntry ) itr.next();
      socket = sEntry.getSocket();
      hostName   = sEntry.getHost();
      targetPort = sEntry.getPort();
      proxyStyle = sEntry.getType();
      
      if ( !sEntry.isIdle() )
      {
        if ( isSocketClosed( socket ))
        {
          removeSocket( socket );
          break;
        }
      }
      else
      {
        if ( flag.equalsIgnoreCase( "NS" ) )
        {
          if ( hostName.equalsIgnoreCase( host ) && targetPort.equalsIgnoreCase( port ) && proxyStyle.equalsIgnoreCase( "NS" ))
          {
            if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSocket]" + flag + " SSLSocket Found" );
            if ( !isSocketClosed( socket ) )
            {
              sEntry.touch();
              sEntry.setIdle( false );
              return socket;
            }
            else
            {
              removeSocket( socket );
              break;
            }
          }
        }
        else if ( flag.equalsIgnoreCase( "PS" ) )
        {
          if ( hostName.equalsIgnoreCase( host ) && targetPort.equalsIgnoreCase( port ) && proxyStyle.equalsIgnoreCase( "PS" ))
          {
            if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSSLSocket]" + flag + " SSLSocket Found" );
            if ( !isSocketClosed( socket ) )
            {
              sEntry.touch();
              sEntry.setIdle( false );
              return socket;
            }
            else
            {
              removeSocket( socket );
              break;
            }
          }
        }
        else if ( flag.equalsIgnoreCase( "S4S" ) )
        {
          if ( hostName.equalsIgnoreCase( host ) && targetPort.equalsIgnoreCase( port ) && proxyStyle.equalsIgnoreCase( "S4S" ))
          {
            if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSSLSocket]" + flag + " SSLSocket Found" );
            if ( !isSocketClosed( socket ) )
            {
              sEntry.touch();
              sEntry.setIdle( false );
              return socket;
            }
            else
            {
              removeSocket( socket );
              break;
            }
          }
        }
        else if ( flag.equalsIgnoreCase( "S5S" ) )
        {
          if ( hostName.equalsIgnoreCase( host ) && targetPort.equalsIgnoreCase( port ) && proxyStyle.equalsIgnoreCase( "S5S" ))
          {
            if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSSLSocket]" + flag + " SSLSocket Found" );
            if ( !isSocketClosed( socket ) )
            {
              sEntry.touch();
              sEntry.setIdle( false );
              return socket;
            }
            else
            {
              removeSocket( socket );
              break;
            }
          }
        }
      }
    }
    
    if ( DebugFlags2.enabled ) System.out.println( "[SocketList.getSSLSocket]Get New" + flag + " Socket" );
    socket = null;
    // The SSLSocket factory calls can throw reflection exceptions, which the catches below turn
    // into ConnectionException carrying the same message.
    try
    {
      if ( flag.equalsIgnoreCase( "NS" ) )
      {
        socket = SSLSocket.getInstance().getSSLSocket( host, Integer.parseInt( port ) );
      }
      else if ( flag.equalsIgnoreCase( "PS" ) )
      {
        socket = SSLSocket.getInstance().getSSLSocketThruProxy( host, Integer.parseInt( port ), proxy, Integer.parseInt( proxyPort ), proxyId, proxyPass );
      }
      else if ( flag.equalsIgnoreCase( "S4S" ) )
      {
        // S4S passes empty credentials, while S5S passes the given proxyId and proxyPass.
        socket = SSLSocket.getInstance().getSSLSocketThruSocks( host, Integer.parseInt( port ), proxy, Integer.parseInt( proxyPort ), "", "" );
      }
      else if ( flag.equalsIgnoreCase( "S5S" ) )
      {
        socket = SSLSocket.getInstance().getSSLSocketThruSocks( host, Integer.parseInt( port ), proxy, Integer.parseInt( proxyPort ), proxyId, proxyPass );
      }
    }
    catch ( ClassNotFoundException e )
    {
      throw new ConnectionException( e.getMessage() );
    }
    catch ( InstantiationException e )
    {
      throw new ConnectionException( e.getMessage() );
    }
    catch ( IllegalAccessException e )
    {
      throw new ConnectionException( e.getMessage() );
    }
    
    addSocket( socket, flag, host, port );
    
    return socket;
  }
  
  /**
   * Finds the entry by object identity and sets its idle state; only the first match changes and a
   * socket not in the pool is ignored.
   */
  public final synchronized void setSocketIdle( Socket socket, boolean idle )
  {
    SocketEntry socketEntry;
    Socket socket2;
    Iterator itr = sockets.iterator();
    
    while ( itr.hasNext() )
    {
      socketEntry = ( SocketEntry  ) itr.next();
      socket2 = socketEntry.getSocket();
      if ( socket2 == socket && socket.getLocalPort() == socket2.getLocalPort() )
      {
        socketEntry.setIdle( idle );
        break;
      }
    }
  }
  
  /**
   * Removes through the iterator, by identity, only the first entry holding this socket; the
   * socket itself is not closed here.
   */
  public final synchronized void removeSocket ( Socket socket )
  {
    Iterator itr = sockets.iterator();
    while ( itr.hasNext() )
    {
      SocketEntry socketEntry = ( SocketEntry ) itr.next();
      Socket socket2 = socketEntry.getSocket();
      if ( socket2 == socket && socket.getLocalPort() == socket2.getLocalPort() )
      {
        if ( DebugFlags2.enabled ) System.out.println( "[Socketlist.removeSocket]Removed Socket: " + socket );
        itr.remove();
        break;
      }
    }
  }
  
  /**
   * Judged by whether both stream getters throw: a closed, unconnected or shut-down socket makes
   * them throw and yields true, as does a null socket through the NullPointerException; a socket
   * whose peer has closed its end still reports open.
   */
  public final boolean isSocketClosed( Socket socket )
  {
    try
    {
      socket.getOutputStream();
      socket.getInputStream();
      return false;
    }
    catch ( SocketException e )
    {
      return true;
    }
    catch ( Exception e )
    {
      return true;
    }
  }

}
