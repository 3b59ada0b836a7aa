/*
 * Serves one client connection: it reads packets through a decrypting stream, checks a username
 * and password, and then runs file commands against a "files" folder under the configured primary
 * directory. The commands create files and directories, list and delete entries, and receive log
 * files that are applied in sequence. run drives the order: login, then the command loop, then the
 * reconnect handshake, with shutdown always closing the streams and the socket. A reconnect option
 * that arrives in the middle of a file transfer or listing saves the path, level and a resume type
 * in fields, and sets the pending flags. After reconnect installs a new socket's streams, the next
 * command loop sends a code-0 packet and re-enters the interrupted handler. The per-file fields
 * (checksum, inflater, open output stream, expected values) outlive each call, so a resumed file
 * keeps writing where it stopped.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Runnable connection handler. Packet reading and writing, the ok packet and the reconnect and
 * termination flags come from BaseHandler, and this class only drives the command flow.
 */
public class RequestHandler extends BaseHandler implements Runnable {

	/**
	 * Cipher state for the DecryptingInputStream set up both in the constructor and in reconnect,
	 * so both sockets decrypt through this same object.
	 */
	private Buffer readCipher = Buffer.create();
	private Buffer writeCipher = Buffer.create();
	
	/** Buffer used to read or write into the data stream. */
	private byte[] dataBuffer = new byte[32768];

	/** Local buffer used to inflate zipped files */
	private byte[] inflateBuffer = new byte[32768];

	/** true when the request handler should stop */
	private boolean stopped = false;
	
	/**
	 * Scratch packet for the handlers that only drain options until the end-of-options code 3; it
	 * is cleared before each read.
	 */
	private Packet packet = new Packet();
	
	/** The configuration information */
	private ServerConfig config;
	
	/** The handler thread */
	private Thread handlerThread;
	
	/** Input */
	private InputStream input;
	
	/** Output */
	private OutputStream output;
	
	private Socket socket;
	
	private Logger logger;
	
	private ThreadGroup threadGroup;
	
	/**
	 * The state from here to inflater describes the file being received; it stays in fields so a
	 * transfer cut by a reconnect can carry on in a later handleNewFile call.
	 */
	private CRC32 checksum = new CRC32();
	private boolean compressed = false;
	private String currentPath = new String();
	private File currentFile;
	private OutputStream altOutput = null;
	private OutputStream fileOutput = null;
	private long lastModified = 0;
	private long expectedSize = 0;
	/**
	 * -1 can never equal a CRC32 value, which lies in 0..2^32-1, so the checksum test in
	 * handleNewFile fails unless the client sends option 19.
	 */
	private long expectedChecksum = -1;
	/**
	 * -1 marks an ordinary file; any other value makes handleNewFile treat the file as a log to
	 * apply.
	 */
	private short expectedLogSeq = -1;
	private Packet optionPacket = new Packet(dataBuffer);
	private Inflater inflater = new Inflater(true); 
	/**
	 * Directory depth of a listing that was interrupted by a reconnect; handleListFiles restores
	 * it on resume.
	 */
	private int savedLevel;
	/**
	 * 0 means nothing to resume, 1 means resume handleNewFile and 2 means resume handleListFiles;
	 * handleRequests dispatches on this value.
	 */
	private int resumeType=0;
	private boolean resumePending=false;
	
	private Thread watchdogThread;
    private Watchdog watchdog;

	
	/**
	 * Constructs a <code>RequestHandler</code> for the specified <i>Socket</i>.
	 */
	public RequestHandler(ServerConfig config, Socket socket, 
					   ThreadGroup threadGroup, Logger logger)
		throws IOException {

		this.config = config;
		this.socket = socket;
		this.threadGroup = threadGroup;
		this.logger = logger;
		
		// The long timeout from the config is cast to int, so it must fit the int range; once it
		// is exceeded, reads throw SocketTimeoutException, which ends run.
		socket.setSoTimeout((int)config.getSocketTimeout());
		
		// Disables Nagle's algorithm so that small reply packets go out without delay.
		socket.setTcpNoDelay(true);
		
		output = socket.getOutputStream();
		output = new BufferedOutputStream(output, 32768);

		input  = socket.getInputStream();
		input  = new BufferedInputStream(input,  32768);
		
		// The decrypting stream sits on top of the buffered one, so every readPacket call sees
		// decrypted bytes; output is left as a plain buffered stream.
		input = new DecryptingInputStream(input, readCipher);
	}

	/**
	 * Handles the connection: login, requests and reconnect.
	 */
	public final void run() {
		handlerThread = Thread.currentThread();
		
		String timeoutThreadName = new StringBuffer()
				.append("[").append(config.getName()).append("]")
				.append("[RecvHdlr.Timeout]")
				.append(DateUtil.getTimestamp()).toString();
		
		stopped = false;

		// The watchdog gets this handler and runs on its own thread in the given thread group,
		// named after the config name plus a timestamp; handleReconnect cancels it.
		watchdog = new Watchdog(this);
		watchdogThread = new Thread(threadGroup, watchdog, timeoutThreadName);
		watchdogThread.start();
		
		try {
			// Order matters: no command is read before login succeeds, and handleReconnect only
			// does anything if the command loop exited with a resume pending.
			handleLogin();
			handleRequests();
			// Only does work when a resume is pending.
			handleReconnect();
		}
		catch (Exception e) {
			String msg = new StringBuffer().append(handlerThread.getName())
					.append("[RequestHandler.run] ")
					.append(e.getMessage()).toString();
			if(DebugFlags.enabled)
			{    
				e.printStackTrace();
			}
			logger.error(msg);
		} 
		finally {
			stopped = true;
			// Runs on both normal exit and failure, so the socket is closed whether or not the
			// client sent the close command.
			shutdown();
		}
		
        // Logged after shutdown, so the summary covers the whole connection.
        String summary = getSummary();

        //Print summary information
		logger.info(summary);
	}

	/**
	 * Stops the request handler.
	 */
	public final void shutdown() 
	{
		stopped = true;
		
		if (handlerThread != null) {
		  // Interrupts the handler thread so that a blocking wait can end.
		  handlerThread.interrupt();
		}
		
		// Each close has its own try block, so a failure closing the input still lets the output
		// and the socket close; errors are only logged.
		try {
			if (input != null) 
			{
				input.close();
			}
		} 
		catch (IOException e) 
		{
			String errMsg = new StringBuffer()
					.append("[RequestHandler.stop] Unable to close inputStream. Error='")
					.append(e.getMessage())
					.append("'")
					.toString();
			Exception ex = new Exception(errMsg);
			
			logger.exception(ex);
		}
		
		try {
			if (output != null) 
			{
				output.close();
			}
		} 
		catch (IOException e) 
		{
			String errMsg = new StringBuffer()
					.append("[RequestHandler.stop] Unable to close outputStream. Error='")
					.append(e.getMessage())
					.append("'")
					.toString();
			Exception ex = new Exception(errMsg);
			
			logger.exception(ex);
		}
		
		try {
			if (socket != null) 
			{
				socket.close();
			}
		} 
		catch (IOException e) 
		{
			String errMsg = new StringBuffer()
					.append("[RequestHandler.stop] Unable to close socket. Error='")
					.append(e.getMessage())
					.append("'")
					.toString();
			Exception ex = new Exception(errMsg);
			
			logger.exception(ex);
		}
	}
	
	/**
	 * Returns true if the handler was stopped.
	 */
	public final boolean isStopped() { return stopped; }
	
	/**
	 * Handles the login process.
	 */
    private final void handleLogin() throws IOException 
    {
    	String username = null;
    	String password = null;
    
    	Packet pkt = new Packet();
    
    	// Login options may come in any order and unknown codes are ignored; code 3 ends the
    	// options and forces a decision.
    	while(true) 
    	{
    		pkt.clear();
    		readPacket(input, pkt);
    
    		if (pkt.code == 3) // end of login options
    		{
    			// Missing credentials throw without sending any reply, while a wrong password
    			// first sends a code-3 error packet carrying the message.
    			if (username == null) 
    			{
    				throw new ProtocolFailure("Missing OPEN_OPT_USERNAME option."
    						+ " Username is missing");
    			}
    			if (password == null) 
    			{
    				throw new ProtocolFailure("Missing OPEN_OPT_PASSWORD option."
    						+ " Password is missing.");
    			}
    
    			if (!config.isValidLogin(username, password)) 
    			{
    				String errMsg = new StringBuffer()
    						.append("Password is incorrect")
    						.append(" for username '").append(username)
    						.append("'").toString();
    
    				Packet errPkt = new Packet((byte) 3, errMsg);
    				writePacket(output, errPkt);
    
    				throw new ProtocolFailure(errMsg);
    			}
    			else {
    				// Login is successful
    	            String server_version = "5.1.0.6c";
    	        	// The server version packet (code 13) is sent only when the client announced
    	        	// its own version with option 13, and it always precedes the ok packet.
    	        	if(super.senderVersion != null)
    	            {
                        Packet svPacket = new Packet((byte) 13, server_version);
                        writePacket(output, svPacket);
    		        }
        			writePacket(output, okPacket);
    				return;
    			}
    		}
    		else if (pkt.code == 16) // OPEN_OPT_USERNAME
    		{
    			username = pkt.getString();
    		}
    		else if (pkt.code == 17) // OPEN_OPT_PASSWORD
    		{
    			password = pkt.getString();
    		}
            else if (pkt.code == 13) // sender version
            {
            	super.senderVersion = pkt.getString();
            	String str = "Sender RPS Version: "+super.senderVersion;
        		logger.info(str);
            }
    	}
    }

	private final void handleRequests() throws IOException
	{
		
		long size = 0L;
		Packet request = new Packet();
		if(DebugFlags.enabled)
		{    
			String debugMsg = new StringBuffer().append("[RequestHandler]Wait for Request: ")
					.append(reconnectPending).append(" ").append(resumeType).append(" ").append(resumePending).toString();
			logger.debug(debugMsg);
		}

		// Runs one command per pass until the handler is stopped, terminated or asked to
		// reconnect; the close command (code 1) returns normally.
		while(!stopped && !terminated) {
			// Set by a handler that received reconnect option 12; returning here lets run move on
			// to handleReconnect.
			if(reconnectPending){
				if(DebugFlags.enabled)
				{    
					logger.info("[RequestHandler][waitForRequest]Reconnect, so exit waitForRequest");
				}
				return;
			}
			//Check if Resume Requested
			if(resumeType>0||resumePending){
				if(DebugFlags.enabled)logger.info("[RequestHandler][WaitforRequest]Resume needed");
				Packet packet = new Packet((byte) 0,new byte[0]);
                writePacket(output, packet);
				if(DebugFlags.enabled)logger.debug("[RequestHandler]ok sent");

			}
			if (resumeType == 1){
				if(DebugFlags.enabled)logger.info("Resume new file");
				handleNewFile(currentPath);
			}
			else if(resumeType==2){
				if(DebugFlags.enabled)logger.info("Resume list file");
				handleListFiles(currentPath);	
			}
			// The resumed handler clears resumePending; it is still set only if another reconnect
			// arrived during that call, so the loop leaves for handleReconnect.
			if(resumePending)break;
			readPacket(input, request);

			if (request.code == 5) // CMD_NEW_FILE
			{
				String path = request.getString();
				if(DebugFlags.enabled)
				{    
					logger.debug("Processing CMD_NEW_FILE '"+ path + "'");
				}

				handleNewFile(path);
			} 
			else if(request.code == 6) // CMD_NEW_DIR
			{
				String path = request.getString();
				if(DebugFlags.enabled)
				{    
					logger.debug("Processing CMD_NEW_DIR '"+ path + "'");
				}

				handleNewDir(path);
			}
			else if(request.code == 7) // CMD_LIST_FILES
			{
				String path = request.getString();
				if(DebugFlags.enabled)
				{    
					logger.debug("Processing CMD_LIST_FILES '"+ path + "'");
				}

				handleListFiles(path);
			}
			else if(request.code == 8) // CMD_DELETE_FILE
			{
				String path = request.getString();
				if(DebugFlags.enabled)
				{    
					logger.debug("Processing CMD_DELETE_FILE '"+ path + "'");
				}

				handleDeleteFile(path);
			}
			else if(request.code == 9) // CMD_GET_NEXT_LOG_SEQ
			{	
				if(DebugFlags.enabled)
				{    
					logger.debug("Processing CMD_GET_NEXT_LOG_SEQ");
				}
				handleGetNextLogSeq();
			}
			else if(request.code == 10) // CMD_SET_NEXT_LOG_SEQ
			{
				short seq = ByteCodec.toShort(request.data, request.offset);
				if(DebugFlags.enabled)
				{    
					String debugMessage = new StringBuffer()
							.append("Processing CMD_SET_NEXT_LOG_SEQ for SEQ=0x")
							.append(Integer.toHexString(seq)).toString();
		
					logger.debug(debugMessage);
				}
				handleSetNextLogSeq(seq);
			}
			else if(request.code == 11) // CMD_REPLICATE_LOG
			{
				String path = request.getString();
				if(DebugFlags.enabled)
				{    
					logger.debug("Processing CMD_REPLICATE_LOG '"+ path + "'");
				}

				handleReplicateLog(path);
			}
			else if(request.code == 1) // close connection
			{
				if(DebugFlags.enabled)
				{    
					logger.debug("[RequestHandler][WaitForRequest]close connection");
				}
				return;
			}
			else {
				String errMessage = 
					new StringBuffer().append("Invalid command:")
						.append(" Code='0x")
						.append(Integer.toHexString(request.code))
						.append("'")
						.append("\tString='")
						.append(Long.toHexString(size))
						.append("'.")
						.append(request.getString()).toString();
	
				logger.error(errMessage);
			}
		}	
		
		if(DebugFlags.enabled){    
			logger.debug("[RequestHandler]Wait for Request End");
		}

	}
	
	private final void handleGetNextLogSeq() throws IOException 
	{
		// Any options sent with the command are read and discarded up to code 3, which keeps the
		// stream aligned before the reply.
		do {
			packet.clear();
			readPacket(input, packet);
		}while (packet.code != 3);
	
		short nextSeq = config.getNextLogSeq();
		// The reply uses code 9 and carries the next log sequence held by the config.
		Packet pkt = new Packet((byte) 9, nextSeq);
		writePacket(output, pkt);
	}
	
	private final void handleSetNextLogSeq(short seq) throws IOException 
	{		
		do {
			packet.clear();
			readPacket(input, packet);
		} while (packet.code != 3);
	
		// Saved at once, so the new sequence survives a restart before the ok reply is sent.
		config.setNextLogSeq(seq);
		config.save();
		writePacket(output, okPacket);
	}

	private final void handleListFiles(String path) throws IOException {
        String dirPath, xmlStr;
        int iLevel = 2;
		
        // A resumed listing restores the depth saved before the reconnect and clears all three
        // resume flags, so the next pass reads a fresh command.
        if(resumeType==2||resumePending){
        	if(DebugFlags.enabled){    
        		logger.debug("[RequestHandler][listFiles]Resume Needed");
        	}
        	if(DebugFlags.enabled){   
        		logger.debug("[RequestHandler][listFiles]bResume: "+ resumeType+"bReconnect: "+reconnectPending);
        	}
        	
        	iLevel=savedLevel; 
        	reconnectPending=false;
        	resumePending=false;
        	resumeType=0;
        	if(DebugFlags.enabled)logger.info("[ListFile] reset iResumeType");
        }
        
 		while(true) {
			packet.clear();
			readPacket(input, packet);
	
			if(packet.code == 3) // end of options
			{
				break;
			}
			else if (packet.code == 16) // directory levels
			{
				// The depth is read from the first data byte. With the default of 2, top-level
				// directories are expanded one level, and their subdirectories are listed
				// unexpanded.
				iLevel = packet.data[0];
			}
			else if(packet.code == 12){ // reconnect
				if(DebugFlags.enabled){
					logger.debug("[RequestHandler][listFiles]Reconnect command received");
					logger.debug("Path: "+iLevel);	
					logger.debug("[RequestHandler][listFiles]Reconnect command received");
				}
				savedLevel = iLevel;
				currentPath = path;
				reconnectPending=true;
				resumePending = true;
				resumeType = 2;
				return;
			}
			else 
			{
				String errMessage = 
					new StringBuffer().append("[RequestHandler][listFiles]Invalid command:")
						.append(" Code='0x")
						.append(Integer.toHexString(packet.code))
						.toString();
				logger.error(errMessage);
			}
		}

		// return file list for the specified file or directory
		dirPath = resolvePath(path);

		logger.onListFiles(new File(dirPath));
		
		xmlStr = buildFileList(path, dirPath, iLevel);
		Packet fileListPacket = new Packet((byte) 7, xmlStr);
		writePacket(output, fileListPacket);
	}
		
	private final void handleNewDir(String path) throws IOException 
	{
		// A local variable, so handleNewFile's lastModified field is not touched; option 16 here
		// carries the directory's timestamp.
		long lastModified = 0;
	
		while(true){
			packet.clear();
			readPacket(input, packet);
		
			if (packet.code == 3) // end of options
			{	
				String dirPath = resolvePath(path);
				File f = new File(dirPath);
		
			logger.debug("Path: "+dirPath);
			
			// A plain file standing at the directory's path is deleted first, so mkdirs can create
			// the directory.
			if (f.isFile()) 
			{
				f.delete();
			}
			// The timestamp is applied only to a newly created directory; an existing directory is
			// acknowledged unchanged.
			if (f.isDirectory() == false) 
			{
				f.mkdirs();
				// set file time
				if(lastModified > 0) 
				{
					f.setLastModified(lastModified);
				}
			}
			writePacket(output, okPacket);
			break;
			} else if (packet.code == 16) // timestamp
			{
				lastModified = ByteCodec.toLong(packet.data, packet.offset);
			}
		}
	}
	
	private final void handleReplicateLog(String path) throws IOException 
	{	
		// Log replication uses the same transfer path; whether the file is applied as a log
		// depends only on option 21.
		handleNewFile(path);
	}	

	private final void handleNewFile(String path) throws IOException 
	{
		int n=0;
		// Transfer state is reset only for a new request. On resume, the open stream, checksum and
		// inflater from the interrupted call stay in place and only the flags are cleared.
		if(resumeType==0){
			fileOutput =null;
			lastModified = 0;
			expectedSize = 0;
			expectedLogSeq = -1;
			expectedChecksum = -1;
			checksum = new CRC32();
			compressed = false;	
			currentPath = resolvePath(path);
			currentFile = new File(currentPath);
			inflater = new Inflater(true); 
			optionPacket = new Packet(dataBuffer);
		}
		else{
			if(DebugFlags.enabled)logger.info("[RequestHandler][NewFile]Need to handle some resume stuff");
			if(DebugFlags.enabled){    
				logger.info("[RequestHandler][NewFile]Resume - "+currentPath);
			}
			reconnectPending=false;
			resumePending=false;
			resumeType=0;
        	if(DebugFlags.enabled)logger.info("[NewFile] reset iResumeType");
		}
		
		try {
			while (true) {
				// Receive options
				optionPacket.clear();
				readPacket(input, optionPacket);
	
				// Codes 1, 3 and 22 all end the option loop; only 22 is later treated as an abort.
				if (optionPacket.code == 1)
				{
					if(DebugFlags.enabled)logger.info("[RequestHandler]Trying to exit the newFile Function");
					break;
				}
	
				if (optionPacket.code == 3 ||
				optionPacket.code == 22) { // end of options or abort
		    			break;
				} else if (optionPacket.code == 5) 
				{
		    			currentPath = resolvePath(path);
					currentFile = new File(currentPath);	
				} 
				else if(optionPacket.code == 12){ // reconnect
					reconnectPending=true;
					resumeType=1;
					resumePending=true;
					if(DebugFlags.enabled){    
						logger.info("[RequestHandler][newFile]Requests for a reconnection Resume: "+resumeType+" Reconnect:"+reconnectPending);
					}
					return;
				} 
				else if (optionPacket.code == 4) // compressed flag
				{
					// Only an exact first byte of 0x01 turns on inflation; any other value means
					// the content is raw.
					compressed = (optionPacket.data[0] == 0x01) ? true : false;	
				} 
				else if(optionPacket.code == 19) // CRC32
				{
					expectedChecksum = ByteCodec.toLong(optionPacket.data,optionPacket.offset);
				} 
				else if(optionPacket.code == 21) // log sequence
				{	
					expectedLogSeq = ByteCodec.toShort(optionPacket.data,optionPacket.offset);
				} 
				else if(optionPacket.code == 20) // size
				{
					expectedSize = ByteCodec.toLong(optionPacket.data, optionPacket.offset);		
				} 
				else if(optionPacket.code == 17) // timestamp
				{
					lastModified = ByteCodec.toLong(optionPacket.data, optionPacket.offset);
				}
				else if(optionPacket.code != 18) {
					String errMessage = new StringBuffer().append("[RequestHandler][newFile] Invalid optcode received. opt.byCode=ox")
					.append(Integer.toHexString(optionPacket.code)).toString();
					throw new ProtocolFailure(errMessage);
				}
				else {
					// File content: write it out.
					if(fileOutput == null) 
					{						
						if(DebugFlags.enabled)	{
							logger.debug("[RequestHandler.newFile] Saving first block for '" + 
								currentPath + "'");
						}
						File parentDir = currentFile.getParentFile();
						if(parentDir != null && parentDir.exists() == false) {
							parentDir.mkdirs();
						}
						// Check to see if a directory exists with same path name
						if(currentFile.exists() && currentFile.isDirectory()) {
							logger.info("Deleting directory '" + currentPath + "' which is now being replicated as a file");
							FileUtil.deleteRecursive(currentFile);
						}
						// The CheckedOutputStream updates the CRC with the bytes written to disk.
						// For compressed content these are the inflated bytes, so option 19 must
						// be the CRC of the uncompressed file.
						fileOutput = new CheckedOutputStream(
						   new FileOutputStream(currentFile), checksum);
					}
	
					if (compressed) 
					{
						// Inflate content before writing to file.
						try{
							// The inflater was built with nowrap set, so it expects raw deflate
							// data without a zlib header or trailer; a failure in setInput is
							// swallowed.
							inflater.setInput(optionPacket.data, optionPacket.offset, optionPacket.length);
						}catch(Exception e){
							if(DebugFlags.enabled){
								logger.debug("[RequestHandler]inside zipped");
							}
						}	
						// inflate returns 0 once it needs more input or has finished, which ends
						// this block's loop; the rest comes with the next content packet.
						while (true) {
							n = inflater.inflate(inflateBuffer);
						
							if (n <= 0) break;
		
							// Write out inflated bytes to file
							fileOutput.write(inflateBuffer, 0, n);
							fileOutput.flush();
						
						}
	    			} else 
					{
	    				// Write out some bytes to file
						fileOutput.write(optionPacket.data, optionPacket.offset, optionPacket.length);
						fileOutput.flush();

					}
				}
			}

			// No content packet arrived, so an empty file is created and then checked like any
			// other file.
			if(fileOutput == null) 
			{
				if(DebugFlags.enabled)logger.debug("[RequestHandler][newFile]Create empty file");
	
				currentFile.createNewFile();
			}
	
			if(currentFile.exists() == false) {
				String errMsg =
				new StringBuffer().append("[RequestHandler.newFile] Invalid Path '")
					.append(currentFile).append("'").toString();
				if(DebugFlags.enabled)logger.debug("[RequestHandler][newFile]Invalid Path"+currentFile);
	
				Packet errPkt = new Packet((byte) 3, errMsg);
				writePacket(output, errPkt);
				throw new ProtocolFailure(errMsg);
			}
		} catch(DataFormatException dfe) 
		{
			String errMsg =
				new StringBuffer()
				.append("[RequestHandler.newFile]")
				.append("[DataFormatException] Zipped content is invalid. Error=")
				.append(dfe.getMessage())
				.toString();
	
			Packet errPkt = new Packet((byte) 3, errMsg);
			writePacket(output, errPkt);
		
			throw new ProtocolFailure(errMsg);
		} finally 
		{	if(resumeType<=0){
				inflater.end();
			}
	
			if(fileOutput != null) 
			{
				if(!resumePending){
					fileOutput.close();
				}
			}
			else {
				if(DebugFlags.enabled)	
					logger.debug("[RequestHandler]Stream not closed"+currentPath);
			}
		}

		// Aborted by the client: discard the file without replying.
		if(optionPacket.code == 22) {
			String errMsg =
				new StringBuffer().append("[RequestHandler.newFile] New file request interrupted")
					.toString();
			if(DebugFlags.enabled)	logger.debug(errMsg);
			currentFile.delete();
	
			return;
		}


		long fileSize = currentFile.length();
		
		// On a size mismatch the handler waits 3 seconds and measures again, failing only if the
		// length still differs; a failure sends a code-3 error, deletes the file and throws.
		if(fileSize != expectedSize) 
		{
			String errMessage = 
				new StringBuffer().append("[RequestHandler.newFile] File size is incorrect.")
					 .append(" Expected=").append(expectedSize)
					 .append(" Received=").append(currentFile.length()).toString();
	
			new Delay().sleep(3000L);
			if(currentFile.length() != expectedSize) {
		    	Packet errpacket = new Packet((byte) 3, errMessage);
				writePacket(output, errpacket);
	
				currentFile.delete();
				throw new ProtocolFailure(errMessage);
			}
		}

		// The checksum is compared only after the size passes, and a mismatch deletes the file. An
		// empty file has CRC 0, so it needs option 19 set to 0.
		if(checksum.getValue() != expectedChecksum) 
		{
			String errMsg = new StringBuffer().append("[RequestHandler.newFile] Checksum is incorrect.")
					 .append(" Expected=").append(expectedChecksum)
					 .append(" Received=").append(checksum.getValue())
					 .toString();
			if(DebugFlags.enabled)logger.debug(errMsg);
			Packet errPkt = new Packet((byte) 3, errMsg);
			writePacket(output, errPkt);
			currentFile.delete();
			throw new ProtocolFailure(errMsg);
		}

		// The timestamp is applied only after both checks pass, and only if option 17 gave a
		// positive value.
		if(lastModified > 0) 
		{
			currentFile.setLastModified(lastModified);
		}
	
		if(expectedLogSeq != -1) 
		{
			// Only apply the log file when it arrives in the sequence
			// the server expects next.
			if(expectedLogSeq != config.getNextLogSeq()) 
			{
				String errMsg = new StringBuffer().append("[RequestHandler.newFile] Log file '")
					  .append(currentFile.getPath())
					  .append("' received out of sequence!").toString();
	
				logger.error(errMsg);
				currentFile.delete();
	
				Packet errPkt = new Packet((byte) 3, errMsg);
				writePacket(output, errPkt);
	
				return;
			}
				
			logger.onApplyLog(currentFile);
	
			// Apply log
			LogApplier applier = new RequestLogApplier(this);
	
			try {
				applier.apply(currentFile);
				// Sequence example: after applying log 5, the next expected sequence becomes 6
				// (passed through SequenceUtil.wrap) and is saved to the config at once.
				expectedLogSeq = SequenceUtil.wrap(++expectedLogSeq);
				config.setNextLogSeq(expectedLogSeq);
				config.save();
			} catch(IOException e){
				String errMsg =
					new StringBuffer().append("[RequestHandler.newFile] Error applying log file '")
					.append(currentFile.getPath())
					.append("'.")
					.append(" Error='")
					.append(e.getMessage())
					.append("'").toString();
				logger.error(errMsg);
				if(DebugFlags.enabled)e.printStackTrace();
		
				Packet errPkt = new Packet((byte) 3, errMsg);
				writePacket(output, errPkt);
				return;
			}  finally {
				LogApplier.release();
				currentFile.delete();
			}
		}

		// The ok reply is sent only after every check passes and any log has been applied.
		writePacket(output, okPacket);
	}

	private final void handleDeleteFile(String path) throws IOException 
	{
		// Options are drained up to code 3 before the delete, so the next command starts on a
		// packet boundary.
		do {
			packet.clear();
			readPacket(input, packet);
		}while (packet.code != 3);
	
 		String filePath = resolvePath(path);	
 		File file = new File(filePath);
 		logger.onDeleteFile(file);
	
		// Removes the entry recursively, so a directory is deleted with everything under it.
		FileUtil.deleteRecursive(file);
			
		writePacket(output, okPacket);
	}
	
	/** 
	 * Resolves the file or directory path against the primary directory path.
	 */
	final String resolvePath(String input) 
	{
	
		// Trailing separators are trimmed so that the join does not double them. For example,
		// "/data/" becomes the base "/data/files".
		String primaryDir = StringUtil.trimEnd(config.getPrimaryDirectory(), File.separator);
		String pth = primaryDir + File.separator + "files";
	
    	if(input == null || "".equals(input)) 
		{
      		return pth;
		}
	
		// The separator is taken from the cleaned path itself; if it differs from the platform's,
		// every occurrence is replaced, so "a/b.txt" becomes "a\b.txt" on Windows.
		String cleanPath = FileListParser.normalize(input);
    	String inputSlash = (FileUtil.getSeparator(cleanPath) == '/') ? "/" : "\\"; 
    
    	// Leading slashes are stripped, so an absolute client path still lands under the base
    	// directory.
    	String path = StringUtil.trimStart(cleanPath, "/");
		// Convert all path separators to the platform file separator
		if(inputSlash.equals(File.separator) == false)
    	{
      		path = StringUtil.replace(path, inputSlash, File.separator);
    	}
    
        String resolved = pth + File.separator + path;
        Path base = Paths.get(pth).toAbsolutePath().normalize();
        Path target = Paths.get(resolved).toAbsolutePath().normalize();
        // Path.startsWith compares whole components. "/data/files/../etc" normalizes to
        // "/data/etc" and is rejected, and "/data/files2" does not count as inside "/data/files".
        if(!target.startsWith(base))
        {
        	throw new IllegalArgumentException("[RequestHandler.resolvePath] Path '"
        			+ input + "' is outside of '" + pth + "'");
        }
        return resolved;
  	}

	/** 
	 * Builds the whole file list XML message for the specified path.
	 */
	private final String buildFileList(String origPath, String dirPath, int level) 
		throws ProtocolFailure
	{
		// An identity TransformerHandler turns the SAX events below into XML text in the
		// StringWriter; every failure becomes a ProtocolFailure.
		try {
			StringWriter stringWriter = new StringWriter(32768);
			StreamResult result = new StreamResult(stringWriter);
			SAXTransformerFactory transFactory = 
				(SAXTransformerFactory) TransformerFactory.newInstance();
			
			TransformerHandler handler = transFactory.newTransformerHandler();
	
			handler.setResult(result);
			handler.startDocument();
			handler.startElement("", "", "Files", new AttributesImpl());
	
			writeFileEntries(handler, origPath, dirPath, level);
	
			handler.endElement("", "", "Files");
			handler.endDocument();
	
			stringWriter.close();
	
			return stringWriter.toString();
		} catch(TransformerConfigurationException e) {
			throw new ProtocolFailure(e.getMessage());
		} catch(SAXException e) {
			throw new ProtocolFailure(e.getMessage());
		} catch(IOException e) {
			throw new ProtocolFailure(e.getMessage());
		}
    }
	
	private final void writeFileEntries(TransformerHandler handler, String origPath, 
			       				  String dirPath, int level) 
			throws SAXException 
	{
		File parent = new File(dirPath);
		// listFiles returns null when dirPath is not a readable directory; the loop then writes
		// nothing, giving an empty Files element.
		File[] list = parent.listFiles();
		for(int i=0; list != null && i < list.length; i++) 
	    {
			AttributesImpl atts = new AttributesImpl();
			String fileName = list[i].getName();
		
			if(list[i].isDirectory()) 
			{
				AttributesImpl atts2 = new AttributesImpl();				
				
				// A directory's name attribute holds its full path relative to the request, while
				// a file entry carries only its normalized name.
				String path = FileUtil.join(origPath, list[i].getName());
				atts2.addAttribute("", "", "N", "CDATA", path);				
				
				// A depth above 1 marks the directory with L="Y" and nests its children one level
				// lower; at depth 1 or below it is written with L="N" and no children.
				if(level > 1) {
					atts2.addAttribute("", "", "L", "CDATA", "Y");
					handler.startElement("", "", "D", atts2);
					writeFileEntries(handler, path, list[i].getPath(), level - 1);
					handler.endElement("", "", "D");
				}
				else {
					atts2.addAttribute("", "", "L", "CDATA", "N");
					handler.startElement("", "", "D", atts2);
					handler.endElement("", "", "D");
				}

			} else {
				atts.addAttribute("", "", "N", "CDATA", FileListParser.normalize(fileName));
				atts.addAttribute("", "", "Y", "CDATA", "F");
				// The timestamp and size are written in hex; for example, a 4096-byte file gets
				// S="1000".
				atts.addAttribute("", "", "T", "CDATA", Long.toHexString(list[i].lastModified()));
				atts.addAttribute("", "", "M", "CDATA", "0");
				atts.addAttribute("", "", "S", "CDATA", Long.toHexString(list[i].length()));
				
				handler.startElement("", "", "F", atts);
				handler.endElement("", "", "F");
			}
		}
	}

	public final boolean isReconnectPending(){
		return reconnectPending;
	}
	public final int getResumeType(){
		return resumeType;
	}
	public final boolean isResumePending(){
		return resumePending;
	}

	/**
	 * Swaps in the streams of a new socket with the same timeout, no-delay setting and decryption
	 * as the constructor; it clears only reconnectPending, so the next handleRequests pass resumes
	 * the saved work.
	 */
	public final  void  reconnect(Socket sock) throws IOException{
		if(DebugFlags.enabled){    
			logger.debug("[RequestHandler]run reconnect command");		
		}
		//now, we have a new socket, so we need to set up out put stream
		//and input stream
		this.socket = sock;
		
		socket.setSoTimeout((int)config.getSocketTimeout());
		
		socket.setTcpNoDelay(true);
		
		output = socket.getOutputStream();
		output = new BufferedOutputStream(output, 32768);
		
		input  = socket.getInputStream();
		input  = new BufferedInputStream(input,  32768);
		
		input = new DecryptingInputStream(input, readCipher);	
		
		if(resumeType>0&&reconnectPending){
			if(DebugFlags.enabled){
				logger.debug("[RequestHandler]need to resume: ");
				logger.debug(currentPath);
			}
		}
		reconnectPending=false;
	}
	public final void handleReconnect(){
		// This runs only when a handler stopped for a reconnect. It sends a code-0 packet, cancels
		// the watchdog, then reads and discards packets until the close command (code 1).
		if(resumePending){
			if(DebugFlags.enabled){    
				logger.info("[RequestHandler.handleReconnect]Ready for Closing the Connection");		
			}
			Packet packet = new Packet((byte) 0,new byte[0]);
			try{
				if(DebugFlags.enabled){    
					logger.info("[requestHandler.handleReconnect]Try to send ok message sent!");		
				}
				writePacket(output,packet);
				if(DebugFlags.enabled){    
					logger.info("[requestHandler.handleReconnect]Ready message sent!");
				}
				watchdog.cancel();
				Packet packet_exit = new Packet();
				while(true){
					readPacket(input, packet_exit);
					if(DebugFlags.enabled){    
						logger.info("[RequestHandler.handleReconnect]Command received");
					}
					if (packet_exit.code == 1){ // close connection
						if(DebugFlags.enabled){    
							logger.info("[RequestHandler.handleReconnect]Disconnect Command received");
						}
						break;
					}
				}
			}catch(Exception e){
				if(DebugFlags.enabled){
					logger.info("[RequestHandler][handleReconnect]Fail to do the reconnect action"+e.getMessage());
				}
			}
		}
	}

}
