/*
 * Backs up the SMS startup and shutdown command files in sys:\system before they are changed. Each
 * file that exists is copied twice: once to a numbered archive copy (smsstart.NNN or smsstop.NNN)
 * and once to a fixed working copy (sms99999.123 or sms88888.123). RetOrgFileExtn picks the shared
 * three-digit suffix first. Errors are printed and swallowed, so the program still exits normally.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class SMSSPInstallBackup
{
	private static String smsStartBakFileName = "sms99999.123";
	private static String smsStopBakFileName = "sms88888.123";
	private static String smsStartBakFullPathName = "sys:\\system\\sms99999.123";
	private static String smsStopBakFullPathName = "sys:\\system\\sms88888.123";

	private static String smsStartBakOrgFullPathName = "sys:\\system\\sms99999.org";
	private static String smsStopBakOrgFullPathName = "sys:\\system\\sms88888.org";

	private static final boolean sms_debug = true;

	private static String smsBakFileLocation = "sys:\\system";

	SMSSPInstallBackup()
	{
	}

	public static void main (String[] args)
	{
		SMSSPInstallBackup smsInstBak = new SMSSPInstallBackup();
		try
		{
			smsInstBak.DoBackUp();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//----------------------------------------------------------------
	// DoBackUp()
	//----------------------------------------------------------------

	private void DoBackUp()
	{
		String smsStartupFile = "sys:\\system\\smsstart.ncf";
		String smsStopFile = "sys:\\system\\smsstop.ncf";

		String smsStartFileBkup = "sys:\\system\\smsstart.";
		String smsStopFileBkup = "sys:\\system\\smsstop.";

		String smsOrgFileExtn = "";

		try
		{
			printDebug("SMS: DoBackup - Attempting to backup the configuration files");

			File smsStartFilePtr = new File(smsStartupFile);
			File smsStopFilePtr = new File(smsStopFile);

			// The suffix is chosen once, before any copy, so the start and stop archive copies
			// from one run share a number.
			smsOrgFileExtn = RetOrgFileExtn();

			printDebug("SMS: DoBackup - Configuration file extension is "+smsOrgFileExtn);

			if (smsStartFilePtr.exists())
			{
				// If this copy throws, the catch below ends the method, which skips the working
				// copy and the whole stop-file backup.
				copyFile(smsStartFilePtr,new File(smsStartFileBkup.concat(smsOrgFileExtn)));
				copyFile(smsStartFilePtr,new File (smsStartBakFullPathName));
			}

			if (smsStopFilePtr.exists())
			{
				copyFile(smsStopFilePtr,new File(smsStopFileBkup.concat(smsOrgFileExtn)));
				copyFile(smsStopFilePtr,new File (smsStopBakFullPathName));
			}
		}
		catch(Exception exp)
		{
			printDebug("SMS: DoBackup - Configuration files could not be backed up");
			exp.printStackTrace();
		}
	}

	/**
	 * Copies in 1 KB chunks and returns the byte count, so a 2500-byte file is written as 1024 +
	 * 1024 + 452; a failure is printed with both paths and rethrown.
	 */
	public int copyFile(File srcFile, File destFile) throws Exception
	{
		int totalBytes=0;
		try
		{
			FileInputStream in = new FileInputStream(srcFile);
			FileOutputStream out = new FileOutputStream(destFile);

			byte[] buf = new byte[1024];
			int bytesRead=0;

			while ((bytesRead = in.read(buf)) != -1)
			{
				out.write(buf, 0, bytesRead);
				totalBytes += bytesRead;
			}
			in.close();
			out.close();
		return totalBytes;
		}
		catch (Exception exp)
		{
			printDebug("SMS: copyFile - Failed to copy Config files. Src - "+srcFile.toString()+
																   " Dest - "+destFile.toString());
			exp.printStackTrace();
			throw exp;
		}
	}

	//----------------------------------------------------------------
	// RetOrgFileExtn()
	//----------------------------------------------------------------

	private String RetOrgFileExtn()
	{
		String smsStopFileBkup = "sys:\\system\\smsstop.";
		String smsStartFileBkup = "sys:\\system\\smsstart.";
		try
		{
			String smsOrgFileExtn = "";
			// Tries 000 through 999 and stops at the first number for which neither smsstart.NNN
			// nor smsstop.NNN exists; if every number is taken, the loop ends holding 999.
			for (int i=0; i<=999; i++)
			{
				smsOrgFileExtn = Integer.toString(i);
				// Pads to three digits: 7 becomes "007", 42 becomes "042", and 123 stays as it is.
				if (smsOrgFileExtn.length() == 1)
					smsOrgFileExtn = "00".concat(smsOrgFileExtn);
				else if (smsOrgFileExtn.length() == 2)
					smsOrgFileExtn = "0".concat(smsOrgFileExtn);

				File smsStartFilePtr = new File(smsStartFileBkup.concat(smsOrgFileExtn));
				File smsStopFilePtr = new File(smsStopFileBkup.concat(smsOrgFileExtn));

				if ((! smsStartFilePtr.exists()) && (! smsStopFilePtr.exists()))
					break;
			}
			return smsOrgFileExtn;
		}
		catch (Exception e)
		{
			printDebug("SMS: SetOrgFileExtn - Could not decide on the file extension");
			e.printStackTrace();
			// Falls back to the suffix "sms", giving smsstart.sms and smsstop.sms.
			return "sms";
		}
	}

	public void printDebug(String msg)
	{
		System.out.println(msg);
	}
}
