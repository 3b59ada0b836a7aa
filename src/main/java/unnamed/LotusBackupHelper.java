/*
 * Lazily creates and caches in static fields one backup and one restore LotusBackupManager, along
 * with each manager's home path stripped of one trailing File.separator.
 */
package unnamed;

import com.ahsay.afc.lotus.LotusBackupManager;

import java.io.File;

public abstract class LotusBackupHelper
{
  /**
   * Fields stay null until first use; a creation call that throws leaves them null, so the next
   * call tries again.
   */
  static LotusBackupManager backupManager = null;
  static LotusBackupManager restoreManager = null;
  static String backupHome = null;
  static String restoreHome = null;

  public static final String appName = SystemInfo.APP_NAME;
  public static final String appVersion = VersionInfo.VERSION;

  public static final LotusBackupManager getBackupManager() throws LotusAccessException
  {
    if( backupManager == null )
    {
      backupManager = LotusBackupManager.createBackupManager();
    }
    return backupManager;
  }

  public static final LotusBackupManager getRestoreManager() throws LotusSetupException
  {
    if( restoreManager == null )
    {
      restoreManager = LotusBackupManager.createRestoreManager();
    }
    return restoreManager;
  }

  /**
   * Only one trailing separator is removed: on a system using /, a home of /data/lotus/ is cached
   * as /data/lotus, and later calls return the cached value without asking the manager again.
   */
  public static final String getBackupHome() throws LotusAccessException
  {
    if( backupHome == null )
    {
      backupHome = getBackupManager().getHomePath();
      if( backupHome.endsWith( File.separator ) )
      {
        backupHome = backupHome.substring( 0, backupHome.length() - 1 );
      }
    }
    return backupHome;
  }

  public static final String getRestoreHome() throws LotusSetupException
  {
    if( restoreHome == null )
    {
      restoreHome = getRestoreManager().getHomePath();
      if( restoreHome.endsWith( File.separator ) )
      {
        restoreHome = restoreHome.substring( 0, restoreHome.length() - 1 );
      }
    }
    return restoreHome;
  }
}
