/*
 * Tests drive SMSSPInstallBackup and SMSSPInstallModify through their main methods, using files
 * whose names all begin with SYS. Backup is expected to copy smsstart.ncf and smsstop.ncf to
 * numbered copies and to the working copies sms99999.123 and sms88888.123. Modify is expected to
 * upgrade those working copies back into the .ncf files and delete them. Each test starts from a
 * cleared scratch area, so it can predict the copy numbers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

//----------------------------------------------------------------
// SMSSPInstallTest - runs in Surefire's scratch working directory
//----------------------------------------------------------------

public class SMSSPInstallTest
{
	private static final String SYS = "sys:\\system\\";

	@Before
	public void clearScratch()
	{
		// Runs before each test, so the first backup is numbered .000; only entries whose names
		// begin with SYS are removed.
		for (File f : new File(".").listFiles())
		{
			if (f.getName().startsWith(SYS))
				f.delete();
		}
	}

	private static void write(String name, String... lines) throws Exception
	{
		// Each argument becomes one line; read drops the line terminators, so assertions compare
		// bare lines.
		Files.write(Paths.get(SYS + name), Arrays.asList(lines));
	}

	private static String[] read(String name) throws Exception
	{
		return Files.readAllLines(Paths.get(SYS + name)).toArray(new String[0]);
	}

	private static boolean exists(String name)
	{
		return new File(SYS + name).exists();
	}

	@Test
	public void backupKeepsNumberedOriginalsAndWorkingCopies() throws Exception
	{
		write("smsstart.ncf", "LOAD SMDR");
		write("smsstop.ncf", "UNLOAD SMDR");
		SMSSPInstallBackup.main(new String[0]);
		assertArrayEquals(new String[] { "LOAD SMDR" }, read("smsstart.000"));
		assertArrayEquals(new String[] { "UNLOAD SMDR" }, read("smsstop.000"));
		assertArrayEquals(new String[] { "LOAD SMDR" }, read("sms99999.123"));
		assertArrayEquals(new String[] { "UNLOAD SMDR" }, read("sms88888.123"));

		new File(SYS + "smsstop.ncf").delete();
		// A second run takes the next free number, .001, and a source file that no longer exists
		// gets no copy.
		SMSSPInstallBackup.main(new String[0]);
		assertTrue(exists("smsstart.001"));
		assertFalse(exists("smsstop.001"));
	}

	/**
	 * Files from earlier calls in the same test persist, so each call overwrites the working copy.
	 */
	private static String[] modify(String workingCopy, String restored, String... lines) throws Exception
	{
		write(workingCopy, lines);
		SMSSPInstallModify.main(new String[0]);
		return read(restored);
	}

	@Test
	public void startFileUpgrade() throws Exception
	{
		// NSNINIT loads and SCREEN are dropped, comments stay, SMSUT.NLM follows SMDR, and TSA500
		// with /dirquota=off becomes TSAFS.NLM /dirquotastate=4.
		assertArrayEquals(new String[] { "# SMS startup file", "# LOAD NSNINIT", "LOAD SMDR",
			"LOAD SMSUT.NLM", "LOAD TSAFS.NLM /dirquotastate=4" },
			modify("sms99999.123", "smsstart.ncf", "# SMS startup file", "# LOAD NSNINIT", "LOAD NSNINIT", "LOAD NSNINIT /NOSCREEN",
				"SCREEN \"SMS Startup Activity Screen\"", "LOAD TSA500.NLM /dirquota=off"));
		// SMSUT is not added twice; /dirquota=on maps to /dirquotastate=0 and /cluster=off to
		// /nocluster.
		assertArrayEquals(new String[] { "LOAD SMDR", "LOAD SMSUT", "LOAD TSAFS /dirquotastate=0 /nocluster" },
			modify("sms99999.123", "smsstart.ncf", "LOAD SMDR", "LOAD SMSUT", "LOAD TSA600 /dirquota=on /cluster=off"));
	}

	@Test
	public void stopFileUpgrade() throws Exception
	{
		assertArrayEquals(new String[] { "UNLOAD TSAFS.NLM", "UNLOAD SMDR.NLM", "UNLOAD SMSUT" },
			modify("sms88888.123", "smsstop.ncf", "UNLOAD TSA500.NLM", "UNLOAD SMDR.NLM"));
		assertArrayEquals(new String[] { "UNLOAD SMDR", "UNLOAD TSAFS", "UNLOAD SMSUT" },
			modify("sms88888.123", "smsstop.ncf", "UNLOAD SMDR", "UNLOAD TSA600"));
		// UNLOAD SMSUT is appended last even when no TSA line exists.
		assertArrayEquals(new String[] { "UNLOAD SMDR", "UNLOAD SMSUT" },
			modify("sms88888.123", "smsstop.ncf", "UNLOAD SMDR"));
	}

	@Test
	public void restoreCleansUpAndLeavesFileWithoutWorkingCopy() throws Exception
	{
		write("sms99999.123", "LOAD SMSUT");
		write("sms99999.org", "x");
		write("sms88888.org", "x");
		write("smsstop.ncf", "UNLOAD SMDR");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Restored in finally so that a throwing main cannot leave System.out redirected for later
		// tests.
		System.setOut(new PrintStream(out, true));
		try
		{
			SMSSPInstallModify.main(new String[0]);
		}
		finally
		{
			System.setOut(stdout);
		}
		assertArrayEquals(new String[] { "LOAD SMSUT" }, read("smsstart.ncf"));
		assertArrayEquals(new String[] { "UNLOAD SMDR" }, read("smsstop.ncf"));
		assertFalse(exists("sms99999.123") || exists("sms99999.org") || exists("sms88888.org"));
		assertTrue(out.toString().contains("NWICloseCleanUp:ModifySmsStopConfiguration:did NOT find config file."));

		new File(SYS + "smsstart.ncf").delete();
		// A directory in place of smsstart.ncf makes the write fail, and the working copy is then
		// expected to survive.
		new File(SYS + "smsstart.ncf").mkdir();
		write("sms99999.123", "LOAD SMSUT");
		SMSSPInstallModify.main(new String[0]);
		assertTrue(exists("sms99999.123"));
	}
}
