/*
 * Runs one backup of a backup source on the calling thread. The constructor resolves the set,
 * takes a start time from a fresh run id, builds the file indexer and starts a process monitor.
 * run then drives doBackup, which runs pre commands, system state preparation, post commands,
 * index flush, file collection and result reporting in that order, and finally detaches the
 * listener and stops the monitor. Most steps check the cancelled flag and return early once it is
 * set. Static accessors at the end let other package code read private state and set the cancelled
 * flag and state key.
 */
package unnamed;

import com.ahsay.afc.microsoft.SystemStateExpt;
import com.ahsay.obc.core.ObcRes;
import com.ahsay.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.EventListener;

/**
 * 备份作业
 * 负责协调文件收集和完成处理
 */
public class BackupSetJob extends BackupJob
{
	private Thread heartbeatThread = new HeartbeatThread(this);
	private BackupSetEvent event;
	private Delay sleeper = new Delay();
	private AppContext context;
	private String runId;

	/**
	 * Set only through setCancelled. Once it is true, later steps skip their work and reportResult
	 * creates no reporter.
	 */
	private boolean cancelled = false;
	private boolean finished = false;
	/**
	 * Deadline handed to the indexer; doBackup sets it to one second after the post commands
	 * finish.
	 */
	private long nextTick;
	private EventListener listener = new BackupSetListener(this);
	private BackupSource backupSet;
	/**
	 * Message key for the completion message. It starts as plain success and can be upgraded by
	 * reportResult or replaced through setStateKey.
	 */
	private String stateKey = "BS_STOP_SUCCESS";
	private ObcRes resources = AppContext.getResources();
	private ProcessMonitor monitor;
	private ResultReporter reporter;
	private FileCollector collector;
	private File workDir;
	private String sourceName;
	private long startTime;
	private FileIndexer indexer;

	public BackupSetJob(AppContext context, String sBackupSetID, String jobRunId, String sName, BackupSetEvent event) throws SystemStateExpt.SystemStateNotAvailable
	{
		super(event);
		this.context = context;
		this.backupSet = context.getBackupSetManager().getBackupSet(sBackupSetID);
		this.sourceName = sName;
		this.event = event;
		// The run id doubles as a timestamp: if it parses with the pattern below, its time becomes
		// startTime; otherwise the current clock is used.
		this.runId = BackupJob.createRunId();
		Date date = DateUtil.parseDate(this.runId, "yyyy-MM-dd-HH-mm-ss");
		this.startTime = (date == null ? System.currentTimeMillis() : date.getTime());
		File folder = new File(this.backupSet.getWorkingDir(), this.backupSet.getId());
		this.indexer = new FileIndexer(folder.getAbsolutePath(), this.startTime, this.backupSet, event, context);
		// Registered here and removed in cleanup, so the listener stays attached for the whole
		// job, failures included.
		event.addListener(this.listener);
		// initMonitor assigns a new runId, so the monitor and the run directory below use that
		// later id, while startTime and the indexer use the first one.
		initMonitor();
		this.workDir = getRunDir(context, this.backupSet, this.runId);
	}

	public final void run()
	{
		try
		{
			doBackup();
		}
		catch (Exception ex)
		{
			// Any exception from doBackup, including an IOException during collection, becomes an
			// error event instead of propagating; cleanup still runs.
			this.event.fireLogErrorEvent(ex);
		}
		finally
		{
			cleanup();
		}
	}

	private final void doBackup() throws IOException
	{
		initBackupSet(this.backupSet);
		Thread mainThread = Thread.currentThread();
		// The backup thread runs at the lowest priority.
		mainThread.setPriority(Thread.MIN_PRIORITY);
		try
		{
			String startMsg = this.resources.formatMessage("BS_START", SystemInfo.APP_NAME, VersionInfo.VERSION);
			this.event.fireLogInfoEvent(startMsg);
			this.heartbeatThread.start();
			// Post commands run in the inner finally, so they execute even when system state
			// preparation throws.
			runPreCommands(this.backupSet.getPreCommands());
			try
			{
				prepareSystemState();
			} finally {
				if (this.collector != null) this.collector.release();
				runPostCommands(this.backupSet.getPostCommands());
			}
			// For example, a clock of 1000000 ms gives a nextTick of 1001000.
			this.nextTick = (System.currentTimeMillis() + 1000L);
			flushIndex();
			collectFiles();
			verifyBackup();
			reportResult();
			this.finished = true;
		}finally {
			// Runs on success or failure: the completion message uses the reporter's status key, or
			// the job's own state key when the run was cancelled or failed before reportResult,
			// and the run directory is deleted.
			String finishMsg = this.resources.getMessage(this.reporter != null ? this.reporter.getStatusKey() : this.stateKey);
			this.event.fireCompletedEvent(finishMsg);
			if (this.workDir.exists())
				FileUtil.deleteRecursive(this.workDir);
		}
	}

	private final void flushIndex()
	{
		if (this.cancelled) return;
		if (this.indexer != null)
			this.indexer.flush(this.nextTick);
	}

	private final void prepareSystemState()
	{
		if (this.cancelled) return;
		File folder = new File(this.backupSet.getWorkingDir(), this.backupSet.getId());
		String info = this.resources.formatMessage("BS_MSEXCHANGE_USING_WORKING_DIR", folder.getAbsolutePath());
		this.event.fireLogInfoEvent(info);
		this.event.fireLogServerInfoEvent(info);
		String sysStateFileName = "SystemState.bkf";
		String hostname = "localhost";
		try
		{
			// If the lookup fails, the lowercase fallback is kept. A host named pc1 gives
			// workingDir/setId/PC1/SystemState.bkf.
			hostname = InetAddress.getLocalHost().getHostName().toUpperCase();
		}
		catch (UnknownHostException e) {
		}
		File systemStateFile = new File(folder, hostname + File.separator + sysStateFileName);
		backupSystemState(this.backupSet, systemStateFile.getAbsolutePath(), this.context);
	}

	private final void collectFiles()
		throws IOException
	{
		collectLocalFiles();
	}

	private final void collectLocalFiles() throws IOException
	{
		if (this.cancelled) return;
		FileSource fileSource = CollectorFactory.createSource(this.backupSet.getSourceType());
		this.collector = new FileCollector(fileSource, this.context, this.monitor);
		this.collector.init();
		this.event.fireLogInfoEvent(this.resources.getMessage("BS_LOCAL_START_COLLECT_FILES"));
		// collect returns the collector to use from now on; that returned object is the one
		// reportResult hands to ResultReporter.
		this.collector = this.collector.collect(this.backupSet, this.event, this.startTime);
		this.event.fireLogInfoEvent(this.resources.getMessage("BS_LOCAL_FINISH_COLLECT_FILES"));
	}

	private final void verifyBackup()
	{
	}

	private final void reportResult() {
		// On cancellation no reporter is built, so the completion message in doBackup falls back
		// to stateKey.
		if (this.cancelled) return;
		File errorFile = new File(this.workDir, "error");
		File warningFile = new File(this.workDir, "warning");
		if (warningFile.exists())
			this.stateKey = "BS_STOP_SUCCESS_WITH_WARNING";
		// The error check runs second, so if both marker files exist the key ends as
		// BS_STOP_SUCCESS_WITH_ERROR.
		if (errorFile.exists())
			this.stateKey = "BS_STOP_SUCCESS_WITH_ERROR";
		this.reporter = new ResultReporter(this.collector, this.backupSet, this.runId, this.sourceName, this.event);
		this.reporter.setStatusKey(this.stateKey);
		this.reporter.run();
	}

	private final void initMonitor()
	{
		this.runId = BackupJob.createRunId();
		this.monitor = new ProcessMonitor(this.backupSet.getId(), this.runId, this.context);
		this.monitor.startMonitor();
	}

	/**
	 * Called from run's finally, after doBackup's own finally has already fired the completed
	 * event.
	 */
	private final void cleanup()
	{
		this.event.removeListener(this.listener);
		if (this.monitor != null)
			this.monitor.stopMonitor();
	}

	static final BackupSource getBackupSet(BackupSetJob backupSetJob)
	{
		return backupSetJob.backupSet;
	}

	static final BackupSetEvent getEvent(BackupSetJob backupSetJob)
	{
		return backupSetJob.event;
	}

	static final boolean isCancelled(BackupSetJob backupSetJob)
	{
		return backupSetJob.cancelled;
	}

	static final Delay getSleeper(BackupSetJob backupSetJob) {
		return backupSetJob.sleeper;
	}

	static final boolean isFinished(BackupSetJob backupSetJob) {
		return backupSetJob.finished;
	}

	static final ProcessMonitor getMonitor(BackupSetJob backupSetJob)
	{
		return backupSetJob.monitor;
	}

	/**
	 * Returns the value it stores so a caller can use the assignment inline.
	 */
	static final String setStateKey(BackupSetJob backupSetJob, String stateKey)
	{
		backupSetJob.stateKey = stateKey;
		return stateKey;
	}

	static final boolean setCancelled(BackupSetJob backupSetJob, boolean cancelled)
	{
		backupSetJob.cancelled = cancelled;
		return cancelled;
	}
}
