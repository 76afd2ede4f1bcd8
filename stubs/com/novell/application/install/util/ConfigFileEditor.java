// Stand-in for the NetWare install framework's configuration file editor,
// written from its callers in SMSSPInstallModify. Lines are numbered from 0.
package com.novell.application.install.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ConfigFileEditor extends ConfigFile
{
	private File file;
	private List<String> lines;

	ConfigFileEditor(File file) throws Exception
	{
		this.file = file;
		lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
	}

	public int search(String text)
	{
		return search(text, 0);
	}

	//----------------------------------------------------------------
	// search() - first line from fromLine on that holds text, in any case
	//----------------------------------------------------------------

	public int search(String text, int fromLine)
	{
		String lower = text.toLowerCase();
		for (int i = fromLine; i < lines.size(); i++)
		{
			if (lines.get(i).toLowerCase().contains(lower))
				return i;
		}
		return -1;
	}

	public String readLine(int line)
	{
		return lines.get(line);
	}

	public void insertLine(String text, int line)
	{
		lines.add(Math.min(line, lines.size()), text);
	}

	public void deleteLine(int line)
	{
		lines.remove(line);
	}

	public boolean isCommentLine(int line)
	{
		String text = lines.get(line).trim().toUpperCase();
		return text.startsWith("#") || text.startsWith(";") || text.startsWith("REM");
	}

	//----------------------------------------------------------------
	// close() - writes the lines back to the file that was opened
	//----------------------------------------------------------------

	public void close() throws Exception
	{
		Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
	}
}
