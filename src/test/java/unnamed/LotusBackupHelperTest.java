/*
 * Checks how LotusBackupHelper derives its backup and restore homes from the lotus.home system
 * property and keeps them in static fields.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LotusBackupHelperTest
{
	@AfterEach
	void reset()
	{
		System.clearProperty("lotus.home");
		LotusBackupHelper.backupManager = LotusBackupHelper.restoreManager = null;
		LotusBackupHelper.backupHome = LotusBackupHelper.restoreHome = null;
	}

	@Test
	void homePathsDropOneTrailingSeparatorAndAreKept() throws Exception
	{
		System.setProperty("lotus.home", "/data/home" + File.separator);
		assertEquals("/data/home", LotusBackupHelper.getBackupHome());
		assertEquals("/data/home", LotusBackupHelper.getRestoreHome());
		System.setProperty("lotus.home", "/other");
		// The first answer is kept, so changing the property afterwards has no effect.
		assertEquals("/data/home", LotusBackupHelper.getBackupHome());
		assertEquals("/data/home", LotusBackupHelper.getRestoreHome());
	}

	@Test
	void withoutDominoHomeBothAreRefusedAndALaterCallTriesAgain() throws Exception
	{
		assertThrows(LotusAccessException.class, LotusBackupHelper::getBackupHome);
		assertThrows(LotusSetupException.class, LotusBackupHelper::getRestoreHome);
		// A refused call keeps nothing, so setting the property now is enough for both calls to
		// succeed.
		System.setProperty("lotus.home", "/notes");
		assertEquals("/notes", LotusBackupHelper.getBackupHome());
		assertEquals("/notes", LotusBackupHelper.getRestoreHome());
	}
}
