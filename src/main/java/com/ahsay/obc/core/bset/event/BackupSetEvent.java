package com.ahsay.obc.core.bset.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.function.BiConsumer;

import unnamed.BaseTask;
import unnamed.LogEvent;

/**
 * The events of one backup set's job, handed to each listener (a BaseTask) in the order added.
 */
public class BackupSetEvent
{
	private final ArrayList listeners = new ArrayList();

	public final synchronized void addListener(EventListener listener)
	{
		listeners.add(listener);
	}

	public final synchronized void removeListener(EventListener listener)
	{
		listeners.remove(listener);
	}

	public final void fireLogInfoEvent(String message)
	{
		fire(BaseTask::doLogInfo, message);
	}

	public final void fireLogWarnEvent(String message)
	{
		fire(BaseTask::doLogWarn, message);
	}

	public final void fireLogErrorEvent(String message)
	{
		fire(BaseTask::doLogError, message);
	}

	/** The exception's message, or its class when it has none. */
	public final void fireLogErrorEvent(Exception ex)
	{
		fire(BaseTask::onErrorLog, ex.getMessage() == null ? ex.toString() : ex.getMessage());
	}

	public final void fireLogServerInfoEvent(String message)
	{
		fire(BaseTask::onMessage, message);
	}

	/** The completion message is logged as information, then the job is finished. */
	public final void fireCompletedEvent(String message)
	{
		fire(BaseTask::doLogInfo, message);
		fire(BaseTask::onFinish, message);
	}

	public final void fireInterruptedByUserEvent(String reason)
	{
		fire(BaseTask::onInterruptedByUser, reason);
	}

	public final void fireInterruptedBySchedulerEvent(String reason)
	{
		fire(BaseTask::onInterruptedByScheduler, reason);
	}

	private final void fire(BiConsumer<BaseTask, LogEvent> method, String message)
	{
		Object[] targets;
		synchronized (this)
		{
			targets = listeners.toArray();
		}
		LogEvent event = new LogEvent(this, message);
		for (int i = 0; i < targets.length; i++)
			method.accept((BaseTask) targets[i], event);
	}
}
