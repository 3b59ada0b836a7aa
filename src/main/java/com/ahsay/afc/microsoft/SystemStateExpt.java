package com.ahsay.afc.microsoft;

/**
 * Failures of the system-state backup.
 */
public class SystemStateExpt
{
	/** The system state could not be written to its backup file. */
	public static class SystemStateNotAvailable extends Exception
	{
		public SystemStateNotAvailable(String message)
		{
			super(message);
		}
	}
}
