package com.ahsay.afc.lotus;

import unnamed.LotusAccessException;
import unnamed.LotusSetupException;

/**
 * Stand-in for Lotus Domino's backup interface, which cannot be had here. The Domino home path
 * comes from the system property lotus.home; with none set, both managers are refused.
 */
public class LotusBackupManager
{
	private final String homePath;

	private LotusBackupManager(String homePath)
	{
		this.homePath = homePath;
	}

	public static LotusBackupManager createBackupManager() throws LotusAccessException
	{
		String home = System.getProperty("lotus.home");
		if (home == null || home.length() == 0)
			throw new LotusAccessException("Lotus Domino home is not set (lotus.home)");
		return new LotusBackupManager(home);
	}

	public static LotusBackupManager createRestoreManager() throws LotusSetupException
	{
		String home = System.getProperty("lotus.home");
		if (home == null || home.length() == 0)
			throw new LotusSetupException("Lotus Domino home is not set (lotus.home)");
		return new LotusBackupManager(home);
	}

	public String getHomePath()
	{
		return homePath;
	}
}
