/*
 * Logs a backup run's totals and holds the key of its completion message. run() fills the
 * BS_TOTALS message from the collector's file, byte and failed counts, together with the source
 * name, set id and run id, and fires it as a log-info event. The status key is only stored, by
 * setStatusKey, for a later getStatusKey.
 */
package unnamed;

import com.ahsay.obc.core.bset.event.BackupSetEvent;

/**
 * Logs a run's totals and keeps its status key, the key of the completion message.
 */
class ResultReporter
{
	private final FileCollector collector;
	private final BackupSource set;
	private final String runId;
	private final String sourceName;
	private final BackupSetEvent event;
	private String statusKey;

	ResultReporter(FileCollector collector, BackupSource set, String runId, String sourceName, BackupSetEvent event)
	{
		this.collector = collector;
		this.set = set;
		this.runId = runId;
		this.sourceName = sourceName;
		this.event = event;
	}

	final void setStatusKey(String statusKey)
	{
		this.statusKey = statusKey;
	}

	final String getStatusKey()
	{
		return statusKey;
	}

	final void run()
	{
		// The arguments follow the message's placeholder order: source name, set id, run id, files
		// sent, bytes, files not sent.
		event.fireLogInfoEvent(AppContext.getResources().formatMessage("BS_TOTALS", sourceName, set.getId(), runId,
				String.valueOf(collector.getFileCount()), String.valueOf(collector.getByteCount()),
				String.valueOf(collector.getFailedCount())));
	}
}
