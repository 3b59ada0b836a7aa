/*
 * Runs the client side of a packet exchange over an encrypted socket: creating directories,
 * deleting and listing remote files, reading and setting a log sequence, and sending files with a
 * CRC and a size. connect starts a ConnectThread, which is expected to call setSocket to wire the
 * streams, then runs handshake. Each operation first checks the aborted flag, writes its request
 * packets and END_PACKET, flushes, and reads one reply whose code decides success. The handler's
 * packets and buffers are reused across calls, and reconnect runs a fixed order: acknowledge,
 * wait, close, pause, connect, wait again.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

class SendHandler extends BaseHandler {

    /**
     * Shared, immutable request packets with empty or one-value payloads, reused by every instance
     * instead of being built per call.
     */
    protected static final Packet HELLO_PACKET = new Packet((byte) 0, new byte[0]);
    protected static final Packet CLOSE_PACKET = new Packet((byte) 1, new byte[0]);
    protected static final Packet KEEPALIVE_PACKET = new Packet((byte) 7, new byte[0]);
    /**
     * Written right after the path chunk in listRemoteFiles. LIST_REQUEST_ALT_PACKET is declared
     * beside it.
     */
    protected static final Packet LIST_REQUEST_PACKET = new Packet((byte) 16, (byte) 0x02);
    protected static final Packet LIST_REQUEST_ALT_PACKET = new Packet((byte) 16, (byte) 0x03);
    /**
     * sendFileInternal writes one of these two flags per file attempt, just before the data
     * blocks, to state whether the blocks are compressed.
     */
    protected static final Packet COMPRESSED_FLAG_PACKET = new Packet((byte) 4, true);
    protected static final Packet UNCOMPRESSED_FLAG_PACKET = new Packet((byte) 4, false);
    /**
     * Ends every request. Each method reads its single reply only after this packet and a flush.
     */
    protected static final Packet END_PACKET = new Packet((byte) 3, new byte[0]);
    
    private Settings settings;
    private Logger logger;
    
    /**
     * Set only by setSocket and closed by closeChannel. The two streams wrap this socket's
     * streams.
     */
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    
    /**
     * These buffers are handed to the encrypting and decrypting streams in setSocket and to
     * reportProgress, so progress reflects traffic on the current socket streams.
     */
    private Buffer sendBuffer = Buffer.create();
    private Buffer receiveBuffer = Buffer.create();
    /**
     * One 32768-byte block reused for every file. Reads ask for at most its length, so a data
     * chunk never exceeds 32 KiB.
     */
    private Packet dataBlock = new Packet((byte) 18, new byte[32768]);
    private Packet listBuffer = new Packet((byte) 18, 32768L);
    /**
     * Shared by all files and never reset. Starting at 1, the first progress report comes on the
     * 16384th block. After 32767 it wraps to -32768, whose low 14 bits are also zero, so reports
     * stay 16384 blocks apart.
     */
    private short chunkCounter = 1;
    /**
     * Set true by setSocket and again by a successful handshake, and false by closeChannel.
     * connect tests it after waiting for ConnectThread.
     */
    private boolean connected = false;


    public SendHandler(Settings settings, Logger logger) {
        this.settings = settings;
        this.logger = logger;
        // Stays false until handshake sees a server version of at least 5.1.0.6.
        super.reconnectAvailable = false;
    }

    /**
     * Static accessors for ConnectThread: the settings to connect with, and the opened socket,
     * whose output runs through sendBuffer and whose input is counted by receiveBuffer.
     */
    static final Settings getSettings(SendHandler sendHandler) {
        return sendHandler.settings;
    }

    static final Socket setSocket(SendHandler sendHandler, Socket socket) throws IOException {
        // Input is buffered at 32768 bytes and then decrypted. Output is encrypted before it is
        // buffered. Setting connected here is what lets connect see success once the join returns.
        sendHandler.inputStream = new DecryptingInputStream(new BufferedInputStream(socket.getInputStream(), 32768),
                sendHandler.receiveBuffer, false);
        sendHandler.outputStream = new EncryptingOutputStream(new BufferedOutputStream(socket.getOutputStream(), 32768),
                sendHandler.sendBuffer);
        sendHandler.terminated = false;
        sendHandler.socket = socket;
        sendHandler.connected = true;
        return socket;
    }


    public final void abort() {
        // Only sets the flag. Operations test it on entry, and sendFileInternal also tests it
        // before each attempt and after each block read.
        aborted = true;
    }

    public final OutputStream getOutputStream() {
        return outputStream;
    }

    
    public final void close() throws IOException {
    	// The normal close sends CLOSE_PACKET first and closes the input stream.
    	closeChannel(true);
    }
    
    
    /**
     * With doSendCommand false, neither the close packet nor the input stream is touched, but the
     * output stream and socket are still closed. Each failure is logged rather than thrown, so the
     * later steps still run.
     */
    public final void closeChannel(boolean doSendCommand) throws IOException {
		if (!connected) {
			return;
		}
		// A later close does nothing, and a later connect succeeds only once a new socket is set.
		connected = false;
		if (doSendCommand) {
			try {
				writePacket(outputStream, CLOSE_PACKET);
			} catch (IOException e) {
				Exception ex = new Exception("[SendHandler.stop] Unable to send close command." + " Error='" + e.getMessage() + "'");
				logger.exception(ex);
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				Exception ex = new Exception("[SendHandler.stop] Unable to close inputStream." + " Error='" + e.getMessage() + "'");
				logger.exception(ex);
			}
		}
		if(DebugFlags.enabled){
			logger.debug("[SendHandler.stop]Close Command Sent");
			if(!this.reconnecting){
				logger.debug("[SendHandler.stop]Close Command Sent");
			}
			else{
				logger.debug("[sendHandler.stop]Close Command Sent for reconnection");
			}
		}
		try {
			// The output stream is closed before the socket, so buffered bytes get a chance to be
			// written.
			if (this.outputStream != null) {
				this.outputStream.close();
			}
		} catch (IOException e) {
			Exception ex = new Exception("[SendHandler.stop] Unable to close outputStream." + " Error='" + e.getMessage() + "'");
			logger.exception(ex);
			
		}
		try {
			if (this.socket != null) {
				this.socket.close();
			}
		} catch (IOException e) {
			Exception ex = new Exception("[SendHandler.stop] Unable to close socket."
					+ " Error='" + e.getMessage() + "'");
			logger.exception(ex);
		}
	}
    
    
    /**
     * Sends the path as a type 6 packet and the timestamp as a type 16 packet. A reply code of 0
     * means success, and any other code becomes a TransferException carrying the reply text.
     */
    public final void makeRemoteDir(String path, long timestamp)
            throws IOException {

        if (aborted) {
            throw new TransferException(Thread.currentThread().getName()
                           + "[SendHandler.newRemoteDir] interrupted!");
        }

        writePacket(this, new Packet((byte) 6, path), false);
        writePacket(this, new Packet((byte) 16, timestamp), false);
        writeEndPacket(this, END_PACKET);
        outputStream.flush();
        
        Packet response = new Packet();
        // Blocks until the server sends one reply packet.
        readPacket(inputStream, response);
        if (response.code != 0) {
	    String exMsg = "[SendHandler.newRemoteDir] Error='" + response.getString() + "'";		
            throw new TransferException(exMsg);
        }

    }

    /**
     * Logs the delete before it is sent, so the log entry exists even when the server refuses it.
     */
    public final void deleteRemoteFile(String path) throws IOException {

        if (aborted) {
            throw new TransferException(Thread.currentThread().getName()
                           + "[SendHandler.deleteRemoteFile] interrupted!");
        }

        logger.logDelete(path);
        // The path goes as a type 8 packet. Success is reply code 0.
        writePacket(this, new Packet((byte) 8, path), false);
        writeEndPacket(this, END_PACKET);
        outputStream.flush();
        
        Packet response = new Packet();
        readPacket(inputStream, response);
        if (response.code != 0) {
	    String exMsg = "[SendHandler.deleteRemoteFile] Error='" + response.getString() + "'";		
            throw new TransferException(exMsg);
        }

    }

    /**
     * Unlike the other requests, the path is written with writeChunk, and a good reply carries
     * code 7 with the listing as its payload.
     */
    public final void listRemoteFiles(String path,
                          FileListHandler fileListHandler)
            throws IOException {

        if (aborted) {
            throw new TransferException(Thread.currentThread().getName()
                           + "[SendHandler.listRemoteFiles] interrupted!");
        }

        logger.logList(path);

        writeChunk(this, new Packet((byte) 7, path), false, 2);
        writePacket(this, LIST_REQUEST_PACKET, false);
        writeEndPacket(this, END_PACKET);
        outputStream.flush();

        // the list buffer is reused for every list response
        listBuffer.clear();
        readPacket(inputStream, listBuffer);
        if (listBuffer.code != 7) {
	    String exMsg = "[SendHandler.listRemoteFiles] Error='" + listBuffer.getString() + "'";		
            throw new TransferException(exMsg);
        }

        // ByteArrayInputStream reads listBuffer's array in place, limited to the reply window from
        // offset for length bytes, so the parse must finish before listBuffer is read into again.
        InputStream listStream = new ByteArrayInputStream(listBuffer.data, listBuffer.offset, listBuffer.length);
        try {
            FileListParser.parse(listStream, fileListHandler);
        } finally {
            listStream.close();
        }

    }

    /**
     * Expects reply code 9 and decodes the short from the two bytes starting at the payload
     * offset.
     */
    public final short getNextLogSeq() throws IOException {

        if (aborted) {
            throw new TransferException(Thread.currentThread().getName()
                           + "[SendHandler.getNextLogSeq] interrupted!");
        }

        writePacket(this, new Packet((byte) 9, new byte[0]), false);
        writeEndPacket(this, END_PACKET);
        outputStream.flush();
        
        Packet response = new Packet();
        readPacket(inputStream, response);

        if (response.code != 9) {
	    String exMsg = "[SendHandler.getNextLogSeq] Error='" + response.getString() + "'";		
            throw new TransferException(exMsg);
        }

        return ByteCodec.toShort(response.data, response.offset);

    }

    public final void setNextLogSeq(short nextLogSeq) throws IOException {

        if (aborted) {
            throw new TransferException(Thread.currentThread().getName()
                           + "[SendHandler.setNextLogSeq] interrupted!");
        }

        // The new value travels as a type 10 packet carrying a short. Success is reply code 0.
        writePacket(this, new Packet((byte) 10, nextLogSeq), false);
        writeEndPacket(this, END_PACKET);
        outputStream.flush();
        
        Packet response = new Packet();
        readPacket(inputStream, response);

        if (response.code != 0) {
	    String exMsg = "[SendHandler.setNextLogSeq] Error='" + response.getString() + "'";		
            throw new TransferException(exMsg);
        }

    }

    public final void sendFile(String filePath, short logSeq)
            throws TransferException {
    	// A logSeq of -1 here takes the same path as sendFileUnsequenced, because -1 is the marker
    	// sendFileInternal checks.
    	sendFileInternal(filePath, logSeq);
    }
    
    public final void sendFileUnsequenced(String filePath) throws TransferException {
        sendFileInternal(filePath, (short) -1);
    }
    
    /**
     * Each attempt sends a header, the data blocks, a CRC and size trailer, and END_PACKET, then
     * reads one reply. IO failures restart the whole file.
     */
    private final void sendFileInternal(String filePath, short logSeq) throws TransferException {

        if (aborted) {
            throw new TransferException(Thread.currentThread().getName()
                           + "[SendHandler.sendFile] interrupted!");
        }

        // files named <number> below four 0x.. directories and files with
        // incompressible extensions are sent without zip
        boolean zipIt = settings.isCompressionEnabled() && !isNumericName(filePath);
        // For example, "/a/0x00/0x1f/0x2a/0x3b/42" fails the numeric test and "Clip.AVI" is
        // lowercased and matches ".avi", so both are sent with zipIt false.
        zipIt = zipIt && !isIncompressible(filePath);
        
        if(DebugFlags.enabled){
        	if(zipIt){
        		logger.debug("Using zip for "+ filePath);
        	}
        	else{
        		logger.debug("Using no-zip for "+ filePath);
        	}
        }

        CRC32 crc = new CRC32();

        File file = new File(filePath);
        long fileSize = 0;
        // Read once before any attempt, so every retry sends the same timestamp. File.lastModified
        // gives 0 for a missing file.
        long lastModified = file.lastModified();
        int retryCount = 0;
        // The loop ends by returning on success, on a missing file or on an abort during the data
        // loop; by break on an abort before an attempt; or by throwing once retries run out.
        while (true) {
        	
            if (aborted) {
            	break;
            }
            logger.logSendStart(file);
            // Each attempt sends the whole file again, so its CRC and size start again.
            crc.reset();
            fileSize = 0;
            try {

                try {
                    InputStream fileInputStream = new FileInputStream(filePath);

                    try {

                        // The header order is: name packet (type 5 for unsequenced, 11 otherwise),
                        // sequence packet (type 21), timestamp (type 17), then the compression
                        // flag.
                        if (logSeq == -1) {
                            writePacket(this, new Packet((byte) 5, filePath), false);
                            writePacket(this, new Packet((byte) 21, (short) -1), false);
                        } else {
                            writePacket(this, new Packet((byte) 11, filePath), false);
                            writePacket(this, new Packet((byte) 21, logSeq), false);                		
                        }
                        
                        writePacket(this, new Packet((byte) 17, ByteCodec.encodeLong(lastModified)), false);
                        

                        if (zipIt) {
                            writePacket(this, COMPRESSED_FLAG_PACKET, false);
                            // The CRC object is passed to the wrapping stream, so it is filled as
                            // blocks are read. The raw size is read from the same wrapper after
                            // the loop.
                            fileInputStream = new CompressedInputStream(fileInputStream, crc, true, false);
                        } else {
                            writePacket(this, UNCOMPRESSED_FLAG_PACKET, false);
                            // CheckedInputStream updates the CRC with every byte read, so the
                            // trailer CRC covers the file's bytes as read.
                            fileInputStream = new CheckedInputStream(fileInputStream, crc);
                        }

                        // Clearing is followed by setting the code again, since the same block is
                        // reused for every file.
                        final int dataBlockSize = dataBlock.data.length;
                        dataBlock.clear();
                        dataBlock.code = 18;        		

                        int bytesRead;
                        while ((bytesRead = fileInputStream.read(dataBlock.data, 0, dataBlockSize)) != -1) {

                            // An abort during the data loop writes a type 22 packet in place of
                            // the trailer and returns without reading a reply.
                            if (aborted) {
                                writeEndPacket(this, new Packet((byte) 22, new byte[0])); 
                                return;
                            }

                            // report progress every 16384 blocks
                            if ((chunkCounter++ & 0x3fff) == 0) {
                                reportProgress(settings, receiveBuffer, sendBuffer);
                            }
                            // The size is counted here only for uncompressed data. For compressed
                            // data, the raw size comes from the stream once the loop ends.
                            if (!zipIt) {
                                fileSize += bytesRead; 
                            }
                            
                            // empty blocks are not sent
                            if (bytesRead == 0) {
                                 continue;   
                            }
                            
                            dataBlock.length = bytesRead;
                            // The block's length is set to bytesRead first, so the last, partial
                            // block sends only the bytes actually read.
                            writeChunk(this, dataBlock, true, 1);

                        }

                    } finally {
                        // Closing here means a failed write still releases the file before a retry
                        // reopens it.
                        fileInputStream.close();
                    }

                    // The CRC is written after the stream is fully read and closed, so it covers
                    // every block sent.
                    writePacket(this, new Packet((byte) 19, ByteCodec.encodeLong(crc.getValue())), false);
                    if (zipIt) {
                        // The cast holds because the zipIt branch replaced the stream with a
                        // CompressedInputStream.
                        fileSize = ((CompressedInputStream) fileInputStream).getRawSize();
                    }

                    writePacket(this, new Packet((byte) 20, ByteCodec.encodeLong(fileSize)), false);

                    writeEndPacket(this, END_PACKET);
                    outputStream.flush();
                    
                    Packet response = new Packet();
                    readPacket(inputStream, response);

                    // Only reply code 0 counts as a successful transfer.
                    if (response.code != 0) {
                        throw new TransferException(response.getString());
                    }

                    return;

                } catch (FileNotFoundException e) {
                    logger.info("'" + filePath + "' has been removed.");
                    return;
                } catch (IOException e) {
                    String message = e.getMessage();
                    // retryCount rises after each failed attempt and the check comes first, so a
                    // file gets up to six attempts: the sixth failure throws.
                    if (retryCount >= 5) {
                        String exMsg = "[SendHandler.sendFile] Stop resending '" + filePath + "'"
                        		+ " Reason='Failed to send file after " + Integer.toString(5) + " retries'" 
                        		+ " Exception='" + message + "'";
                    	throw new TransferException(exMsg);
                    }
                    String exMsg = "[SendHandler.sendFile] Resending '" + filePath + "'" + " Exception='" + message + "'";
                    logger.logWarning(exMsg);
                    retryCount++;
                }

            } finally {
                // Runs after every attempt, pairing each logSendStart, including the ones that are
                // retried.
                logger.logSendEnd(file);
            }
        }

    }

    public final void connect() throws IOException {

        // ConnectThread receives this buffer and can append the failure reason, which becomes the
        // ConnectionException text.
        final StringBuffer connectError = new StringBuffer("[SendHandler.connect][Unable to connnect] ");

        /*
         * wrapping a thread around to connect will enable setting a timeout
         */
        Thread connectThread = new ConnectThread(this, connectError);
        try {
            connectThread.start();
            // Waits at most 180000 ms, which is 3 minutes. If setSocket has not set connected by
            // then, connect throws even though the thread may still be running.
            connectThread.join(180000L);
            if (!connected) {
                String exMsg = connectError.toString();
                throw new ConnectionException(exMsg);
            }
            handshake();
        } catch (InterruptedException iex) {
        	if(DebugFlags.enabled){
        		iex.printStackTrace();
        	}
        	String exMsg = "[SendHandler.connect][InterruptedException]" + iex.getMessage();
            throw new ConnectionException(exMsg);
        }
        
    }

    /**
     * Sends HELLO, the user id (type 16), the session key (type 17) and the client version (type
     * 13), then END_PACKET.
     */
    private final void handshake() throws IOException {
        writePacket(this, HELLO_PACKET, false);
        writePacket(this, new Packet((byte) 16, settings.getUserId()), false);
        writePacket(this, new Packet((byte) 17, settings.getSessionKey()), false);
        writePacket(this, new Packet((byte) 13, "5.1.0.6c"), true);
        
        writeEndPacket(this, END_PACKET);

        Packet response = new Packet();
        // Type 13 replies are consumed in a loop, and the first reply with another code ends it. A
        // readPacket result of -1 is treated as failure.
        while (true) {
            if (readPacket(inputStream, response) == -1) {
                throw new TransferException(response.getString());
            }
            if (response.code != 13) {
                break;
            }
            // remember the RPS version; reconnect is only supported from 5.1.0.6 on
            if (rpsVersion == null) {
                // Only the first type 13 reply sets the version. Its text is read through
                // getString.
                rpsVersion = response.getString();
                logger.info("RPS Version: " + rpsVersion);
            }
            if(rpsVersion!=null){
            	if (compareVersions(rpsVersion, "5.1.0.6") >= 0){
            		reconnectAvailable = true;
            	}
            }
            response.clear();
        }
        // After the version replies, only code 0 completes the handshake.
        if (response.code == 0) {
        	if (!reconnectAvailable) {
        	         logger.info("Reconnection is not available. Please upgrade RPS to version 5.1.0.6 or above to avoid this problem");
        	}
            connected = true;
        } else {
            throw new TransferException(response.getString());
        }

    }

    /**
     * Compares dotted versions part by part as numbers, so "5.1.0.10" is newer than "5.1.0.6". A
     * part counts as the digits it starts with ("6c" as 6), and a missing part as 0.
     */
    private static final int compareVersions(String a, String b) {
        // split takes a regular expression, so the dot is escaped to split on literal dots.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static final long versionPart(String[] parts, int i) {
        // The regex keeps the leading digits, so "6c" gives "6", "beta" gives "" and becomes 0. A
        // part past the end of the array also counts as 0.
        String digits = i < parts.length ? parts[i].replaceFirst("^(\\d*).*$", "$1") : "";
        return digits.length() == 0 ? 0 : Long.parseLong(digits);
    }

    /**
     * Matching is by suffix on the lowercased path, so "ARCHIVE.ZIP" matches. A null path counts
     * as compressible.
     */
    private final boolean isIncompressible(String path) {

        String[] incompressibleExtensions = { ".zip",  ".gz",   ".bzip", ".rar", // archives
                                              ".jpg",  ".mp3",  ".mpg",  ".avi"  // media
        };

        if (path == null) {
            return false;
        }

        path = path.toLowerCase();
        for (int i = 0; i < incompressibleExtensions.length; i++) {
            if (path.endsWith(incompressibleExtensions[i])) {
                return true;
            }
        }

        return false;

    }

    private final boolean isNumericName(final String path) {
        // the file name must be numeric
        String current = path;
        String name = FileUtil.getFileName(current);
        try {
            try {
                // Any string Long.parseLong accepts passes here, including "-5".
                Long.parseLong(name);
            } catch (NumberFormatException nfex) {
                return false;
            }

            // the names of the next 4 parents must look like 0x..
            for (int i = 0; i < 4; i++) {
                current = FileUtil.getParent(current);
                name = FileUtil.getFileName(current);
                // Each of the four parent names must be exactly four characters starting with
                // "0x", for example "0x1f".
                if (name == null || !name.startsWith("0x") || name.length() != 4) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
        
    }
    
    /*
	 * To check the socket is open or not
	 */
	public final boolean isSocketOpen() {
		try {
			// Socket.getInputStream throws IOException when the socket is closed or its input is
			// shut down. A null socket throws NullPointerException, which is also caught, so both
			// give false.
			socket.getInputStream();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * The steps run in order: send a type 12 acknowledgement, wait for reply code 0, close, pause,
	 * connect with a full handshake, then wait for code 0 again. Each stage runs only while
	 * reconnecting is still true.
	 */
	public final void reconnect() throws IOException {
		/*
		 * the acknowledgement is to test whether the other side is ready or not
		 */
		Packet ackResponse = new Packet((byte) 12, "0");
		this.reconnecting = true;
		Delay delay  = new Delay();
		try{
			writePacket(outputStream, ackResponse);
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]Reconnect Request Sent!!!");
				logger.debug("[SendHandler.Reconnect]ReconnectType: " + this.reconnectType);
				logger.debug("[SendHandler.Reconnect] Wait for other side to ready" );
			}
			/*
			 * wait until the other side is ready
			 */
			ackResponse.clear();
			// Replies with any code other than 0 are read and discarded until a 0 arrives.
			while(this.reconnecting){
				readPacket(inputStream, ackResponse);
				if(ackResponse.code == 0){
					if(DebugFlags.enabled){
						logger.debug("[SendHandler.Reconnect] reply ok ready for reconnect");
					}
					break;
				}
				else{
					continue;
				}
			}
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]ReconnectType: " + this.reconnectType + this.reconnecting);
			}
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect] Other side is ready");
			}
			/*
			 * close current channel
			 */
			if(this.isSocketOpen() && this.reconnecting){
				// close sends CLOSE_PACKET and clears connected, so connect can start fresh.
				this.close();	
			}
	
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]Connection Closed");
			}
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]ReconnectType: " + this.reconnectType + this.reconnecting);
			}
			/*
			 * short pause before connecting again
			 */
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]Start Delay");
			}
			// A 300 ms pause between closing the old socket and opening the new one.
			delay.sleep(300L);
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]Finish Delay");
			}
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]Try to connect to the rps server");
			}
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]ReconnectType: " + this.reconnectType + " " +  this.reconnecting);
			}
			if(this.reconnecting){
				// Runs ConnectThread and handshake again. This replaces the streams and may raise
				// reconnectAvailable.
				connect();
			}
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]Connect to the rps server successfully");
			}
			/*
			 * the acknowledgement is to test whether the other side is ready to accept the
			 * connection or not
			 */
			ackResponse.clear();
			// The second wait reads from the new socket's stream set by setSocket.
			while(this.reconnecting){
				readPacket(inputStream, ackResponse);
				if(ackResponse.code == 0){
					if(DebugFlags.enabled){
						logger.debug("[SendHandler] reply ok ready for reconnect");
					}
					break;
				}
				else{
					continue;
				}
			}
			if(DebugFlags.enabled){
				logger.info("[SendHandler] reply ok iReconnectType :"+this.reconnectType);
			}
			this.reconnecting = false;
		}catch(IOException ex){
			if(DebugFlags.enabled){
				logger.debug("[SendHandler.Reconnect]Fail to reconnect" + ex.getMessage());
			}
			this.reconnecting = false;
			this.reconnectType = 0;
			throw ex;
		}
	}
	
	
}
