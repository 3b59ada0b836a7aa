/*
 * Receives one job's log events. Info, warning and error events are written to the job's LogSink
 * with the current time and also appended to the shared LogManager log. Plain messages go only to
 * the shared log. onErrorLog and doLogError do the same work.
 */
package unnamed;

/**
 * 任务日志监听器
 * 负责接收日志事件并写入日志存储
 */
class JobLogListener extends BaseTask
{
	private final LogSink logSink;
	private final String jobId;

	JobLogListener(String jobId, LogSink logSink)
	{
		this.jobId = jobId;
		this.logSink = logSink;
	}

	/**
	 * Removes the job from the job map before update runs, then removes it from the job monitor.
	 */
	public final void onFinish(LogEvent event)
	{
		LogManager.getJobs().remove(this.jobId);
		LogManager.update();
		LogManager.jobMonitor.removeJob(this.jobId);
	}

	public final void doLogInfo(LogEvent event)
	{
		String message = event.toString();
		this.logSink.write(LogLevel.INFO, message, DateUtil.now());
		LogManager.appendLog(message);
	}

	public final void doLogWarn(LogEvent event)
	{
		String message = event.toString();
		this.logSink.write(LogLevel.WARN, message, DateUtil.now());
		LogManager.appendLog(message);
	}

	public final void onErrorLog(LogEvent event) {
		String message = event.toString();
		this.logSink.write(LogLevel.ERROR, message, DateUtil.now());
		LogManager.appendLog(message);
	}

	public final void doLogError(LogEvent event)
	{
		String message = event.toString();
		this.logSink.write(LogLevel.ERROR, message, DateUtil.now());
		LogManager.appendLog(message);
	}

	public final void onMessage(LogEvent event)
	{
		String message = event.toString();
		LogManager.appendLog(message);
	}
}
