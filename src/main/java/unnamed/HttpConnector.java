/*
 * Sends HTTP/1.1 POST requests over pooled keep-alive sockets and returns the response body as a
 * stream positioned just after the headers. postForm URL-encodes a map and delegates to doPost,
 * while doPostStreamed lets a RequestBodyWriter supply the length and body. Both open a socket
 * from the shared static pool, write a hand-built header, read the header lines, and wrap the
 * stream in a ChunkedSocketInputStream set for chunked or length-delimited reading and keep-alive.
 * A failed attempt drops the socket from the pool, waits 200 ms and retries. Package-level static
 * wrappers expose the header parsing to other classes.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;

public class HttpConnector implements DebugFlags2
{
  /**
   * Static, so every connector instance and subclass shares this one pool.
   */
  protected static SocketPool socketPool = new SocketPool();
  protected String userName;
  protected String accountName;
  protected String sessionName;
  protected String version;
  protected String userAgent;
  /**
   * Socket read timeout in milliseconds. Every constructor ends in the five-argument one, which
   * overwrites this default.
   */
  protected int readTimeConst = 300000;

  /**
   * Runs once at class load and affects the whole JVM: a 3-minute default connect timeout and a
   * 30-minute default read timeout for the sun.net clients, successful DNS lookups cached for
   * 10800 s (3 hours), and failed lookups not cached.
   */
  static
  {
    System.setProperty("sun.net.client.defaultConnectTimeout",  "180000");
    System.setProperty("sun.net.client.defaultReadTimeout",     "1800000");
         java.security.Security.setProperty("sun.net.inetaddr.ttl", "10800");
         java.security.Security.setProperty("networkaddress.cache.ttl", "10800");
         java.security.Security.setProperty("sun.net.inetaddr.negative.ttl" , "0");
         java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
  }

  public HttpConnector()
  {
    // Empty user, account "0" and a read timeout of 1000*60*15 = 900000 ms.
    this("",  "0", 1000 * 60 * 15);
  }

  public HttpConnector(int iTimeOut)
  {
    this("",  "0", iTimeOut);
  }

  public HttpConnector(String sUserName, String sAccountName)
  {
    this(sUserName, sAccountName, 1000 * 60 * 15);
  }

  public HttpConnector(String sUserName, String sAccountName, int readTimeConst)
  {
    this(sUserName, sAccountName,  "", "",  readTimeConst);
  }

  public HttpConnector(String sUserName, String sAccountName, String sSessionName, String sVersion)
  {
    this(sUserName, sAccountName, sSessionName, sVersion, 1000 * 60 * 15);
  }

  public HttpConnector(String sUserName, String sAccountName, String sSessionName, String sVersion, int readTimeConstIn)
  {
    userName      = sUserName;
    accountName   = sAccountName;
    sessionName   = sSessionName;
    version       = sVersion;
    readTimeConst = readTimeConstIn;

    try
    {
      // Reads the JDK's internal user agent field; if that throws, a vendor and version string is
      // built instead.
      userAgent = sun.net.www.protocol.http.HttpURLConnection.userAgent;
    }
    catch(Exception ex)
    {
      userAgent = "Java vendor=" + SystemInfo.JAVA_VENDOR +  " version=" + SystemInfo.JAVA_VERSION;
    }
  }

  public final InputStream postForm(String hostIP, String portIP, String servlet, HashMap hmData)throws java.io.IOException
  {
    byte data[] = encodeParams(hmData).getBytes();
    return doPost(hostIP, portIP, servlet, data);
  }


  public InputStream doPost(String sHostIP, String sPortID, String servlet, byte data[])throws IOException
  {
    Socket s       = null;
    InputStream tt = null;
    int count      = 0;
    int maxRetry   = 3;
    // count runs from 0 to 3, so there are up to four attempts. When the fourth fails, count
    // becomes 4 and an IOException with the last message is thrown.
    while(count <= maxRetry)
    {
      try
      {
        s = openSocket(sHostIP, sPortID);
        if (DEBUG) System.out.println("[HTTP.doPost]Sock used : " + s);
        // Applied on every attempt, including to sockets handed back by the pool. The receive
        // buffer is left as it was at connect: shrunk on a connected socket, it stalls replies.
        s.setSoTimeout(readTimeConst);
        s.setKeepAlive(true);
        s.setSendBufferSize(2048);

        String sCurrentWebProtocol = getScheme();
        String sHttpBase = sCurrentWebProtocol + sHostIP + ":" + sPortID;

        String url = sHttpBase + servlet;
        StringBuffer sbHeader = new StringBuffer(256);
        sbHeader.append("POST").append(" ");
        sbHeader.append(url).append(" ");
        sbHeader.append("HTTP/1.1").append("\r\n");
        sbHeader.append("Content-type: application/x-www-form-urlencoded\r\n");
        // Null data is sent as length 0, and concatBytes then appends nothing after the header.
        sbHeader.append("Content-length: ").append(Integer.toString(data == null ? 0 : data.length)).append("\r\n");
        sbHeader.append("Accept: * /*\r\n");
        sbHeader.append("Accept-Language: en-us\r\n");
        sbHeader.append("User-Agent: ").append(userAgent).append("\r\n");
        sbHeader.append("Connection: Keep-Alive").append("\r\n");
        sbHeader.append("Proxy-Connection: Keep-Alive").append("\r\n");
        sbHeader.append("Host: ").append(sHostIP).append(":").append(sPortID).append("\r\n");
        sbHeader.append("\r\n");

        OutputStream os = s.getOutputStream();
        // Header and body are joined so they go out in a single write.
        os.write(concatBytes(sbHeader.toString().getBytes(), data));
        os.flush();


        tt = s.getInputStream();
        tt = new BufferedInputStream(tt, 2048);



        tt = new ChunkedSocketInputStream(s, tt, os);
        if (DEBUG) System.out.println("[DOPOST1]before read header");
        // Returns null if the stream ends before the blank line. parseContentLength copes with
        // that, but isKeepAlive then throws, and the attempt is treated as a failure and retried.
        String sHeader[] = readHeaderLines(tt);
        int iContent_length = parseContentLength(sHeader);
        boolean bKeepAlive = isKeepAlive(sHeader);
        boolean chunked = hasChunkedEncoding(sHeader);

        // A Content-Length takes precedence: with one, the wrapper reads non-chunked. Without one
        // (-1), it follows the Transfer-Encoding header, and the -1 is still passed to
        // setChunkLength.
        if ( (iContent_length < 0) )
        {
          ( (ChunkedSocketInputStream) tt).setChunked(chunked);
        }
        else
        {
          ( (ChunkedSocketInputStream) tt).setChunked(false);
        }
        if (DEBUG) System.out.println("Chunked: " + chunked + " ContentLength: " + iContent_length);
        ( (ChunkedSocketInputStream) tt).setChunkLength(iContent_length);

        ( (ChunkedSocketInputStream) tt).setKeepAlive(bKeepAlive);
        

        // On Connection: close or Proxy-Connection: close the socket leaves the pool, though the
        // caller still reads the body through the returned stream.
        if (!bKeepAlive)
        {
          socketPool.removeSocket(s);
        }

        if (DEBUG) System.out.println(((ChunkedSocketInputStream) tt).getChunkLength());
        count = 0;
        break;
      }
      catch(Exception e)
      {
        if (DEBUG) System.out.println("[Http.Post Method 1]HTTP post 1try again" + e.getMessage());
        socketPool.removeSocket(s);
        count++;
        // Force delay
        Delay c = new Delay();
        // The fixed 200 ms pause also runs before the final throw, so four failures add 800 ms of
        // waiting.
        c.sleep(200);

        if (count <= maxRetry)
        {
          if (DEBUG) System.out.println("[Http.doPost 1]IS Error: " + e.getMessage() +
                                  " Retry Once More!!!!"
                                  );
          
              continue;
        }
        else
        {
          if (DEBUG) System.out.println("[Http.doPost 1]IS Error: " + e.getMessage() +
                                 " Still Fail After Retry!!!!"
                                 );
          throw new IOException("[HTTP]Error in Retrying " +
                                e.getMessage());
        }
      }
    }

    // On success this is the wrapper, positioned at the start of the response body.
    return tt;
  }


  /**
   * Follows the same request, header parsing and retry flow as doPost. The length comes from the
   * writer and the body is written straight to the socket after the header, so writeTo is called
   * again on each retry.
   */
  public InputStream doPostStreamed(String sHostIP, String sPortID, String sServlet, RequestBodyWriter oRequestBuilder)throws IOException
  {


    Socket oSocket       = null;
    InputStream oISocket = null;
    int count      = 0;
    int maxRetry   = 3;
    while(count <= maxRetry)
    {
      try
      {
        oSocket = openSocket(sHostIP, sPortID);
        oSocket.setSoTimeout(readTimeConst);
        oSocket.setKeepAlive(true);
        oSocket.setSendBufferSize(2048);

        String sCurrentWebProtocol = getScheme();
        String sHttpBase = sCurrentWebProtocol + sHostIP + ":" + sPortID;

        String sUrl = sHttpBase + sServlet;
        int iContentLength = oRequestBuilder.getContentLength();
        StringBuffer sbHeader = new StringBuffer(256);
        sbHeader.append("POST").append(" ");
        sbHeader.append(sUrl).append(" ");
        sbHeader.append("HTTP/1.1").append("\r\n");
        sbHeader.append("Content-type: application/x-www-form-urlencoded\r\n");
        sbHeader.append("Content-length: ").append(Integer.toString(iContentLength)).append("\r\n");
        sbHeader.append("Accept: * /*\r\n");
        sbHeader.append("Accept-Language: en-us\r\n");
        sbHeader.append("User-Agent: ").append(userAgent).append("\r\n");
        sbHeader.append("Connection: Keep-Alive").append("\r\n");
        sbHeader.append("Proxy-Connection: Keep-Alive").append("\r\n");
        sbHeader.append("Host: ").append(sHostIP).append(":").append(sPortID).append("\r\n");
        sbHeader.append("\r\n");

        OutputStream oOutSocket = oSocket.getOutputStream();
        // Header and body are written separately here, unlike doPost's single joined write.
        oOutSocket.write(sbHeader.toString().getBytes());
        oRequestBuilder.writeTo(oOutSocket);
        oOutSocket.flush();

        oISocket = oSocket.getInputStream();
        oISocket = new BufferedInputStream(oISocket, 2048);


        oISocket = new ChunkedSocketInputStream(oSocket, oISocket, oOutSocket);
        if (DEBUG) System.out.println("[DOPOST2]before read header");
        String sHeader[] = readHeaderLines(oISocket);
        int iResponseLength = parseContentLength(sHeader);
        boolean bKeepAlive = isKeepAlive(sHeader);
        boolean bResChunked = hasChunkedEncoding(sHeader);
        // Same rule as doPost: a known response length turns chunked mode off.
        if ( (iResponseLength < 0) )        
              ((ChunkedSocketInputStream) oISocket).setChunked(bResChunked);
        else
              ((ChunkedSocketInputStream) oISocket).setChunked(false);
        
        ( (ChunkedSocketInputStream) oISocket).setChunkLength(iResponseLength);        
        ( (ChunkedSocketInputStream) oISocket).setKeepAlive(bKeepAlive);
        if (!bKeepAlive)
        {
          socketPool.removeSocket(oSocket);
        }

        count = 0;
        break;
      }
      catch(Exception e)
      {
        if (DEBUG) System.out.println("[Http.Post Method 2]Try again" + e.getMessage());
        socketPool.removeSocket(oSocket);
        count++;
        // Force delay
        Delay c = new Delay();
        c.sleep(200);

        if (count <= maxRetry)
        {
          if (DEBUG) System.out.println("[Http.doPost]IS Error: " + e.getMessage() +
                                  " Retry Once More!!!!"
                                  );
          
              continue;
        }
        else
        {
          if (DEBUG) System.out.println("[Http.doPost]IS Error: " + e.getMessage() +
                                 " Still Fail After Retry!!!!"
                                 );
          throw new IOException("[HTTP]Error in Retrying " +
                                e.getMessage());
        }
      }
    }

    return oISocket;
  }
  
  /**
   * Protected so a subclass can change the scheme written into the absolute request URL.
   */
  protected String getScheme()
  {
      return "http://";
  }

  /**
   * Synchronized on the connector, so concurrent calls on one instance get sockets one at a time;
   * the empty strings and "N" go to the pool as they stand.
   */
  protected synchronized Socket openSocket(String hostIP, String portNo) throws IOException
  {
    return socketPool.getSocket(hostIP, portNo, "", "", "", "", "N");
  }

  /**
   * Reads one byte at a time and casts each to a char, so bytes map one to one onto chars 0-255.
   * The last four chars are kept in c0..c3 to spot CR LF CR LF. The header is then split on CR LF,
   * giving the status line first and then each header line. Returns null if the stream ends first.
   */
  private final static String[] readHeaderLines(InputStream in) throws java.io.IOException
  {
      char c0 = 0;
      char c1 = 0;
      char c2 = 0;
      int cur = -1;
      StringBuffer sbHttpHeader = new StringBuffer(256);
      try
      {
         // The header ends at the first empty line (CR LF CR LF)
         while( (cur = in.read()) != -1 )
         {
           char c3 = (char) cur;
           sbHttpHeader.append(c3);
           if( (c0 == '\r') && (c1 == '\n') && (c2 == '\r') && (c3 == '\n') )
           {
             return StringUtil.split(sbHttpHeader.toString(), "\r\n");
           }
           c0 = c1;
           c1 = c2;
           c2 = c3;
         }
         return null;
     }
     finally
     {
       if (DEBUG) System.out.println("[readHttpHeader] End Read Header");
     }

   }
   
   /**
    * Joins key=value pairs with &, URL-encoding each key and value's toString as UTF-8; for
    * example a=1 and b="x y" give a=1&b=x+y. Order follows HashMap iteration, not insertion. A
    * null or empty map gives an empty string, and a null value throws at toString.
    */
   protected final static String encodeParams(HashMap hmData)
   {
    StringBuffer sbParams = new StringBuffer(256);
    if(hmData == null) return "";
    if(hmData.isEmpty()) return "";
    int count = 0;
    for(Iterator ti = hmData.keySet().iterator(); ti.hasNext(); count++)
    {
      if(count != 0) sbParams.append("&");
      Object t_key  = ti.next();
      Object t_data = hmData.get(t_key);
      sbParams.append( java.net.URLEncoder.encode(t_key.toString(), java.nio.charset.StandardCharsets.UTF_8) );
      sbParams.append("=");
      sbParams.append( java.net.URLEncoder.encode(t_data.toString(), java.nio.charset.StandardCharsets.UTF_8) );
    }
    return sbParams.toString();
  }


  /**
   * Keep-alive unless a whole line equals Connection: close or Proxy-Connection: close, ignoring
   * case; other spacing is not recognized. A null array throws.
   */
  private final static synchronized boolean isKeepAlive(String headers[])
  {
      for(int i = 0; i < headers.length; i++)
      {
        if (DEBUG) System.out.println("[isKeepAlive]: " + headers[i]);
        if("Connection: close".equalsIgnoreCase(headers[i]) || "Proxy-Connection: close".equalsIgnoreCase(headers[i]))
        {
          if (DEBUG) System.out.println("[isKeepAlive]: Die");
          return false;
        }
      }
      return true;
  }
  /**
   * Checks only the proxy header; a null array counts as keep-alive.
   */
  private static final  boolean isProxyKeepAlive(String headers[])
  {
    for(int i = 0; (headers != null) && (i < headers.length); i++)
    {
      if (DEBUG) System.out.println("[isProxyKeepAlive]: " + headers[i]);
      if("Proxy-Connection: close".equalsIgnoreCase(headers[i]))
      {
        if (DEBUG) System.out.println("[isProxyKeepAlive]Proxy Close: true" );
        return false;
      }
    }
    return true;
  }

  /**
   * Needs an exact whole-line match ignoring case, so a value list such as "gzip, chunked" is not
   * recognized.
   */
  private final static  boolean hasChunkedEncoding(String headers[])
  {
    int i;
    for(i = 0; (headers != null) && (i < headers.length); i++)
    {
      if("Transfer-Encoding: chunked".equalsIgnoreCase(headers[i]))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Case-sensitive search that may match anywhere in a line; the first match wins, so
   * "Content-Length: 512" gives 512. Returns -1 when the header is absent or the array is null; a
   * non-numeric value throws NumberFormatException.
   */
  private final static  int parseContentLength(String headers[])
  {
    String aheader = null;
    int s1 = -1;
    int i = 0;
    for(i = 0; (headers != null) && (i < headers.length); i++)
    {

      s1 = headers[i].indexOf("Content-Length: ");
      if(s1 >= 0)
      {
        aheader = headers[i].substring(s1 + "Content-Length: ".length(),
                                       headers[i].length());
        return Integer.parseInt(aheader);
      }
    }
    return -1;
  }

  /**
   * d1 must not be null, while d2 may be. Lengths 3 and 2 give 5 bytes, with d2 at indexes 3 and
   * 4.
   */
  private final static  byte[] concatBytes(byte d1[], byte d2[])
  {
    int i = d1.length;
    int j;
    if(d2 != null) j = d2.length;
    else j = 0;
    byte ret[] = new byte[i + j];
    int k;
    for(k = 0; k < d1.length; k++) ret[k] = d1[k];

    // k continues from d1.length, so k - i walks d2 from index 0.
    for(; k - i < j; k++) ret[k] = d2[k - i];

    return ret;
  }

  /**
   * Package-level wrappers that give other classes access to the private header helpers.
   */
  final static String[] readHeaders(InputStream in)throws IOException
  {
    return readHeaderLines(in);
  }
  final static int getContentLength(String headers[])
  {
    return HttpConnector.parseContentLength(headers);
  }

  final static boolean allowsProxyKeepAlive(String headers[])
  {
    return HttpConnector.isProxyKeepAlive(headers);
  }

  final static boolean isChunked(String headers[])
  {
    return HttpConnector.hasChunkedEncoding(headers);
  }


  final static byte[] joinBytes(byte d1[], byte d2[])
  {
    return HttpConnector.concatBytes(d1, d2);
  }
}
