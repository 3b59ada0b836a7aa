package unnamed;

import com.ahsay.obc.core.bset.event.BackupSetEvent;
import com.ahsay.obc.core.ObcRes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sends a backup set's files (its includes less its excludes) to the backup server, each under the
 * run's job name, and counts what was sent and what was not.
 */
class FileCollector
{
	static final String UPLOAD = "/obs/backup/obm51/uploadFile.do";

	private final FileSource source;
	private final AppContext context;
	private final ProcessMonitor monitor;
	private HttpRequest request;
	private int fileCount;
	private long byteCount;
	private int failedCount;

	FileCollector(FileSource source, AppContext context, ProcessMonitor monitor)
	{
		this.source = source;
		this.context = context;
		this.monitor = monitor;
	}

	final void init()
	{
		request = new HttpRequest(context);
		fileCount = 0;
		byteCount = 0;
		failedCount = 0;
	}

	/** Sends every file until the job is interrupted; the job on the server is named by the start time. */
	final FileCollector collect(BackupSource set, BackupSetEvent event, long startTime)
	{
		String job = BackupJob.formatRunId(startTime);
		ObcRes resources = AppContext.getResources();
		ArrayList files = new ArrayList();
		source.walk(set, event, files);
		for (int i = 0; i < files.size() && !ProcessMonitor.isInterrupted(monitor); i++)
		{
			File file = (File) files.get(i);
			try
			{
				send(set, job, file);
				fileCount++;
				byteCount += file.length();
				event.fireLogInfoEvent(resources.formatMessage("BS_FILE_SENT", file.getPath(), String.valueOf(file.length())));
			}
			catch (Exception e)
			{
				failedCount++;
				event.fireLogErrorEvent(resources.formatMessage("BS_FILE_NOT_SENT", file.getPath(), e.getMessage()));
			}
		}
		return this;
	}

	private final void send(BackupSource set, String job, File file) throws Exception
	{
		if (!file.isFile())
			throw new FileNotFoundException("not a readable file");
		AccountSettings settings = context.getSettings();
		String servlet = UPLOAD + "?LOGIN=" + encode(settings.getLogin()) + "&PWD=" + encode(settings.getPassword())
				+ "&BSET=" + encode(set.getId()) + "&BJOB=" + encode(job) + "&PATH=" + encode(file.getPath())
				+ "&T=" + file.lastModified();
		InputStream in = new ResponseStream(request.post(servlet, new FileUpload(source, file)));
		try
		{
			XmlNode root = (XmlNode) XmlReader.read(in).getChildren().nextElement();
			XmlHelper.checkRoot(root, "ROOT");
		}
		finally
		{
			in.close();
		}
	}

	private static final String encode(String value) throws IOException
	{
		return URLEncoder.encode(value, "UTF-8");
	}

	/** Drops the connection to the server; init makes a new one. */
	final void release()
	{
		request = null;
	}

	final int getFileCount()
	{
		return fileCount;
	}

	final long getByteCount()
	{
		return byteCount;
	}

	final int getFailedCount()
	{
		return failedCount;
	}
}
