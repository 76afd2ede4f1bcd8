/*
 * Edits the working copies that the backup step made (sms99999.123 for startup, sms88888.123 for
 * shutdown) and then copies them back over smsstart.ncf and smsstop.ncf. main runs both Modify
 * methods before RestoreBackUp, because the restore step copies the working copies and then
 * deletes them. The startup edit works through the shared cf field and the line-search helper,
 * which drops stale lines and reports where to insert new LOAD commands. Both edits rewrite tsa500
 * and tsa600 lines to TSAFS and may add an SMSUT line; every failure is printed and swallowed.
 */
import com.novell.application.install.InstallProduct;
import com.novell.application.install.util.ConfigFile;
import com.novell.application.install.util.ConfigFileEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

//----------------------------------------------------------------
// SMSSPInstallModify
//----------------------------------------------------------------

class SMSSPInstallModify extends InstallProduct implements Cloneable
{
	/**
	 * Editor for the startup working copy, opened by ModifySmsStartConfiguration;
	 * returnUncommentedInstanceLineNo reads it, so it has to be open before that helper runs.
	 */
	ConfigFile cf;
	private static final boolean sms_debug = true;
 	private static String smsStartBakFileName = "sms99999.123";
	private static String smsStopBakFileName = "sms88888.123";
	private static String smsStartBakFullPathName = "sys:\\system\\sms99999.123";
	private static String smsStopBakFullPathName = "sys:\\system\\sms88888.123";
	private static String smsStartBakOrgFullPathName = "sys:\\system\\sms99999.org";
	private static String smsStopBakOrgFullPathName = "sys:\\system\\sms88888.org";
	private static String smsBakFileLocation = "sys:\\system";
	public transient String destServer;

	//----------------------------------------------------------------
	// SMSSPInstallModify()
	//----------------------------------------------------------------

	SMSSPInstallModify()
	{
	}

	public static void main (String[] args)
	{
		SMSSPInstallModify smsInstModify =  new SMSSPInstallModify();
		try
		{
			smsInstModify.ModifySmsStartConfiguration();
			smsInstModify.ModifySmsStopConfiguration();
			smsInstModify.RestoreBackUp();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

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
	// RestoreBackUp()
	//----------------------------------------------------------------

	private void RestoreBackUp()
	{
		String smsStartupFile = "sys:\\system\\smsstart.ncf";
		String smsStopFile = "sys:\\system\\smsstop.ncf";

		try
		{
			printDebug("SMS: RestoreBackup - Attempting to rename the configuration files");

			File smsStartFilePtr = new File(smsStartBakFullPathName);
			File smsStopFilePtr = new File(smsStopBakFullPathName);
			File smsStartFileBakPtr = new File(smsStartBakOrgFullPathName);
			File smsStopFileBakPtr = new File(smsStopBakOrgFullPathName);

			int smsOrgRename = 0;

			if (smsStartFilePtr.exists())
			{
				// The working copy is deleted only after its copy succeeds; a failed copy throws
				// past every later step, so the remaining working copies and the .org files stay
				// in place.
				copyFile(smsStartFilePtr,new File(smsStartupFile));
				smsStartFilePtr.delete();
			}

			if (smsStopFilePtr.exists())
			{
				copyFile(smsStopFilePtr,new File(smsStopFile));
				smsStopFilePtr.delete();
			}

			if (smsStartFileBakPtr.exists())
			{
				smsStartFileBakPtr.delete();
			}

			if (smsStopFileBakPtr.exists())
			{
				smsStopFileBakPtr.delete();
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			printDebug("SMS: RestoreBackup - Configuration files could not be renamed");
		}
	}

	//----------------------------------------------------------------
	// ModifySmsStartConfiguration()
	//----------------------------------------------------------------

	private void ModifySmsStartConfiguration()
	{
		try
		{
			File smsBakFile = new File(smsStartBakFullPathName);
			int smdrTmpLineNo = 0;
			int smsutTmpLineNo = 0;
			int tsafTmpLineNo = 0;

			int lineNo = -1;
			int nsninitLoc = -1;
			int smsStartupLoc = -1;
			int smdrLoc = -1;
			int tsa500Loc = -1;
			int tsa600Loc = -1;

			if ( smsBakFile.exists())
			{
				cf=ConfigFile.open( smsBakFileLocation, smsStartBakFileName );
				if ( cf != null )
				{
					//                                       string    deleteLines  allInstances
					nsninitLoc = returnUncommentedInstanceLineNo( "nsninit",              true,         true );
					smsStartupLoc = returnUncommentedInstanceLineNo( "SMS Startup Activity Screen", true, true );

					if (smsStartupLoc != -1)
					{
						smdrLoc = returnUncommentedInstanceLineNo("smdr", false, false );
						tsa500Loc = returnUncommentedInstanceLineNo( "tsa500", false, false );
						if (tsa500Loc == -1)
						{
							tsa600Loc = returnUncommentedInstanceLineNo( "tsa600", false, false );
							tsa500Loc = tsa600Loc;
						}
						if ( smdrLoc == -1 )
						{
							((ConfigFileEditor)cf).insertLine( "LOAD SMDR", smsStartupLoc );
							if ( tsa500Loc == -1 )
								((ConfigFileEditor)cf).insertLine( "LOAD TSAFS", smsStartupLoc + 1 );
						}
						else
						{
							if ( tsa500Loc == -1 )
							{
								int tsaLoc = smsStartupLoc > smdrLoc ? smsStartupLoc : smdrLoc + 1;
								((ConfigFileEditor)cf).insertLine( "LOAD TSAFS", tsaLoc );
							}
						}
					} // end smsStartupLoc != -1

					//modify quota,cluster options

					StringBuffer tsaDirOff = new StringBuffer( "/dirquota=off" );
					StringBuffer tsaDirOn = new StringBuffer( "/dirquota=on" );
					StringBuffer tsaClOff = new StringBuffer( "/cluster=off" );
					StringBuffer tsaClOn = new StringBuffer( "/cluster=on" );

					// Each pass rewrites one tsa500 line and searches again from the top, so the
					// loop ends only once the rewrite has removed every match.
					lineNo = ((ConfigFileEditor)cf).search( "tsa500" );
					while (true)
					{
						if (lineNo == -1) break;
						String oldtext = ((ConfigFileEditor)cf).readLine( lineNo );
						StringBuffer sb = new StringBuffer( oldtext );
						// The first "500" becomes "FS", so "LOAD TSA500 /dirquota=off" turns into
						// "LOAD TSAFS /dirquotastate=4".
						int pos = sb.toString().indexOf("500");
						sb.replace( pos, pos + 3, "FS" );
						// Options are matched in a lowercased copy, and the positions found there
						// are applied to sb, which has the same length for ASCII text.
						pos = (sb.toString().toLowerCase()).indexOf( tsaDirOff.toString() );
						if (pos != -1)
						{
							sb.replace( pos, pos + tsaDirOff.length(), "/dirquotastate=4" );
						}
						pos = (sb.toString().toLowerCase()).indexOf( tsaDirOn.toString() );
						if (pos != -1)
						{
							sb.replace( pos, pos + tsaDirOn.length(), "/dirquotastate=0" );
						}

						((ConfigFileEditor)cf).insertLine( sb.toString(), lineNo );
						((ConfigFileEditor)cf).deleteLine( lineNo+1 );
						lineNo = ((ConfigFileEditor)cf).search( "tsa500" );
					}

					// Same rewrite for tsa600, plus the cluster options: /cluster=off becomes
					// /nocluster and /cluster=on becomes /cluster.
					lineNo = ((ConfigFileEditor)cf).search( "tsa600" );
					while (true)
					{
						if (lineNo == -1) break;
						String oldtext = ((ConfigFileEditor)cf).readLine( lineNo );
						StringBuffer sb = new StringBuffer( oldtext );
						int pos = sb.toString().indexOf("600");
						sb.replace( pos, pos + 3, "FS" );
						pos = (sb.toString().toLowerCase()).indexOf( tsaDirOff.toString() );
						if (pos != -1)
						{
							sb.replace( pos, pos + tsaDirOff.length(), "/dirquotastate=4" );
						}
						pos = (sb.toString().toLowerCase()).indexOf( tsaDirOn.toString() );
						if (pos != -1)
						{
							sb.replace( pos, pos + tsaDirOn.length(), "/dirquotastate=0" );
						}
						pos = (sb.toString().toLowerCase()).indexOf( tsaClOff.toString() );
						if (pos != -1)
						{
							sb.replace( pos, pos + tsaClOff.length(), "/nocluster" );
						}
						pos = (sb.toString().toLowerCase()).indexOf( tsaClOn.toString() );
						if (pos != -1)
						{
							sb.replace( pos, pos + tsaClOn.length(), "/cluster" );
						}

						((ConfigFileEditor)cf).insertLine( sb.toString(), lineNo );
						((ConfigFileEditor)cf).deleteLine( lineNo+1 );
						lineNo = ((ConfigFileEditor)cf).search( "tsa600" );
					}
					lineNo = -1;
					// When no smsut line exists, inserts LOAD SMSUT.NLM just above the first tsafs
					// line, and the next pass then finds smsut and stops; without a tsafs line,
					// nothing is added.
					while (true)
					{
						lineNo = ((ConfigFileEditor)cf).search( "smsut" );
						if (lineNo != -1) break;
							lineNo = ((ConfigFileEditor)cf).search( "tsafs" );
							if (lineNo == -1) break;
								else
								{
									((ConfigFileEditor)cf).insertLine( "LOAD SMSUT.NLM", lineNo );
								}
					}
				}
				((ConfigFileEditor)cf).close();
			}
			else
			{
				System.out.println( "NWICloseCleanUp:ModifySmsStartConfiguration:did NOT find config file." );
			}
		}
		catch ( Exception e )
		{
			System.out.println( "NWICloseCleanUp:ModifySmsStartConfiguration: exception: " + e );
		}
	}

	/**
	 * Each pass rewrites one tsa500 line, or else one tsa600 line, to TSAFS; once none remain, it
	 * adds UNLOAD SMSUT if no smsut line exists, and the next pass then exits on the smsut break.
	 */
	private void ModifySmsStopConfiguration()
	{
		int lineNo = -1;
		int tsaLoc = -1;
		int smsutLoc = -1;

		try
		{
			File smsBakFile = new File(smsStopBakFullPathName);
			if (!smsBakFile.exists())
			{
				System.out.println( "NWICloseCleanUp:ModifySmsStopConfiguration:did NOT find config file." );
			}
			else
			{
				ConfigFileEditor editor = ConfigFile.open( smsBakFileLocation, smsStopBakFileName );
				if ( editor != null )
				{
					while ( true )
					{
						lineNo = editor.search( "tsa500" );
						if (lineNo == -1)
						{
							lineNo = editor.search( "tsa600" );
							if (lineNo == -1)
							{
								lineNo = editor.search( "smsut" );
								if (lineNo != -1) break;

								lineNo = editor.search( "tsafs" );
								if (lineNo == -1) tsaLoc = 5;
								else
									tsaLoc = lineNo;

								lineNo= editor.search( "smdr" );
								if ((lineNo != -1) && (lineNo > tsaLoc))
									tsaLoc = lineNo;
								editor.insertLine( "UNLOAD SMSUT", tsaLoc+1 );
							}
							else
							{
								int pos = 0;
								String old = editor.readLine( lineNo );
								StringBuffer sb = new StringBuffer( old );
								pos = (sb.toString()).indexOf("600");
								// Replacing with "FS " and then deleting the space at pos+2 leaves
								// "FS", the same result as the startup edit gives.
								sb.replace( pos, pos + 3, "FS " );
								sb.delete( pos + 2, pos+3 );
								editor.deleteLine( lineNo );
								editor.insertLine( sb.toString(), lineNo );
							}
						}
						else
						{
							int pos = 0;
							String old = editor.readLine( lineNo );
							StringBuffer sb = new StringBuffer( old );
							pos = (sb.toString()).indexOf("500");
							sb.replace( pos, pos + 3, "FS " );
							sb.delete( pos + 2, pos+3 );
							editor.deleteLine( lineNo );
							editor.insertLine( sb.toString(), lineNo );
						}
					}
				}
				editor.close();
			}
		}
		catch ( Exception e )
		{
			System.out.println( "NWICloseCleanUp:ModifySmsStopConfiguration: exception: " + e );
		}
	}

	// Returns the line of the first uncommented match; optionally deletes matches
	// and, when allInstances is set, keeps going through the rest of the file.
	int returnUncommentedInstanceLineNo(String desiredInstance, boolean delete, boolean allInstances)
	{
		int firstLineNo = -1;
		int i=1;
		int s=0;
		// Finds the next match at or after line s; -1 ends the loop.
		s=((ConfigFileEditor)cf).search( desiredInstance, s );
		while(s!=-1)
		{
			// Comment lines are skipped, so a commented-out match is neither returned nor deleted.
			if( !((ConfigFileEditor)cf).isCommentLine(s) )
			{
				if( firstLineNo == -1 )
					firstLineNo=s;
				if( delete == true )
					((ConfigFileEditor)cf).deleteLine(s--);
				if( allInstances == false )
					return( firstLineNo );
			}
			s++;
			s=((ConfigFileEditor)cf).search( desiredInstance,s);
		}
	// Returns -1 when no line matches outside a comment; after deletions, the returned index is
	// where the first match stood.
	return( firstLineNo );
	}
	public void printDebug(String msg)
	{
		System.out.println(msg);
	}
}
