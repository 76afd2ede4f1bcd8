// Stand-in for the NetWare install framework's configuration file, written
// from its callers in SMSSPInstallModify.
package com.novell.application.install.util;

import java.io.File;

public class ConfigFile
{
	//----------------------------------------------------------------
	// open() - reads location\fileName; null where it cannot
	//----------------------------------------------------------------

	public static ConfigFileEditor open(String location, String fileName)
	{
		try
		{
			return new ConfigFileEditor(new File(location + "\\" + fileName));
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
