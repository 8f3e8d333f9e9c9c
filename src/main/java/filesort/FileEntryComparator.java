/*
 * Sorts FTP listing entries (commons-net FTPFile) by name, size, timestamp or extension, using the
 * same digit-run name comparison as the File comparator. The settings are public mutable fields
 * and there is no constructor. Callers set sortMode, dirsFirst, ascending and caseInsensitive
 * before sorting and must leave them unchanged during a sort, or the order becomes inconsistent.
 * compare applies the directories-first rule, then the sortMode branch, then negates the result
 * when ascending is false.
 */
package filesort;

import java.io.File;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPFile;

public final class FileEntryComparator implements Comparator
{
	public static final Pattern chunkPattern = Pattern.compile("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
	public static final Pattern extensionPattern = Pattern.compile("(?<=.\\*)(?=\\..\\*)");
	
	/**
	 * 0 name, 1 size, 2 timestamp, 3 extension; any other value leaves every pair equal.
	 */
	public int sortMode;
	public boolean dirsFirst;
	public boolean ascending;
	/**
	 * Affects only the whole-name fallback in the name branch; the run loops always ignore case.
	 */
	public boolean caseInsensitive;
	
	public static FileEntryComparator instance;
	
	@Override
	public final int compare(final Object o1, final Object o2)
	{
		final FTPFile f1 = (FTPFile)o1;
		final FTPFile f2 = (FTPFile)o2;
		
		// Only a directory/file mismatch decides here; this return skips the final negation, so
		// directories lead in both directions.
		if (dirsFirst)
		{
			final boolean isDir = f1.isDirectory();
			if (isDir != f2.isDirectory())
				return isDir ? -1 : 1;
		}
		
		final int sortMode = this.sortMode;
		
		int ret = 0;
		
		switch (sortMode)
		{	
			case 2: // date
				Date d1 = new Date();
				try
				{
					// If reading the timestamp throws, the entry counts as time 0 and sorts as
					// oldest in ascending order.
					d1 = f1.getTimestamp().getTime();
				}
				catch (final Exception e)
				{
					(d1 = new Date()).setTime(0L);
				}
				
				Date d2 = new Date();
				try
				{
					d2 = f2.getTimestamp().getTime();
				}
				catch (final Exception e)
				{
					(d2 = new Date()).setTime(0L);
				}
				
				ret = d1.compareTo(d2);
				break;
			
			case 1: // size
			{
				final boolean dir1 = f1.isDirectory();
				final boolean dir2 = f2.isDirectory();
				
				// directories are ordered by name before falling back to the size
				if (dir1 || dir2)
				{
					// A decided run returns at once and a differing run or piece count breaks out
					// of the switch. Fully tied names, or an exception, fall through to the size
					// comparison.
					try
					{
						final String[] s1 = extensionPattern.split(f1.getName());
						final String[] s2 = extensionPattern.split(f2.getName());
						final String[] split1 = chunkPattern.split(s1[0]);
						final String[] split2 = chunkPattern.split(s2[0]);

						final int length = Math.min(split1.length, split2.length);

						// digit runs are compared as numbers, everything else ignoring case
						for (int i = 0; i < length; ++i)
						{
							final char c1 = split1[i].charAt(0);
							final char c2 = split2[i].charAt(0);
					
							// BigInteger lets digit runs of any length compare by value, e.g. "v9"
							// before "v12".
							if ('0' <= c1 && c1 <= '9' && '\0' <= c2 && c2 <= '9')
							{
								try
								{
									// Operands swap for descending because the return below
									// bypasses the final negation.
									ret = ascending ? 
											new BigInteger(split1[i]).compareTo(new BigInteger(split2[i])) 
										  : new BigInteger(split2[i]).compareTo(new BigInteger(split1[i]));
								}
								catch (final Exception e)
								{
									ret = 0;
								}
							}
							else
								ret = 0;
							if (ret == 0)
								ret = ascending ?
									split1[i].compareToIgnoreCase(split2[i]) 
								  : split2[i].compareToIgnoreCase(split1[i]);
							if (ret != 0)
								return ret;
						}
						// All shared runs tie: "a1" (2 runs) against "a1b" (3 runs) gives -1, and
						// break still reaches the direction step.
						ret = split1.length - split2.length;
						if (ret != 0)
							break;
						if (s1.length != s2.length)
						{
							ret = s1.length - s2.length;
							break;
						}
					}
					catch (final Exception e) { }
				}
				// Long.compare orders the sizes without subtracting them.
				ret = Long.compare(f1.getSize(), f2.getSize());
				break;
			}
			
			case 3:
				try
				{
					final boolean dir1 = f1.isDirectory();
					final boolean dir2 = f2.isDirectory();
					
					if (dir1 || dir2)
					{
						// Directories compare by name, and a file sorts before a directory.
						// Any exception is printed and gives -1.
						if (dir1 && dir2)
							return f1.getName().compareToIgnoreCase(f2.getName());
						return dir2 ? -1 : 1;
					}
					// Only the names are wrapped in File objects, so the commons-io comparator
					// orders them by extension, ignoring case.
					ret = new org.apache.commons.io.comparator.ExtensionFileComparator(org.apache.commons.io.IOCase.INSENSITIVE).compare(new File(f1.getName()), new File(f2.getName()));
				} 
				catch (final Exception e)
				{
					e.printStackTrace();
					// A failure is printed and reported as -1.
					return -1;
				}
				break;
				
			case 0: // name
			// An empty name makes charAt(0) throw; the empty catch then hands the decision to the
			// whole-name comparison.
			try
			{
				final String[] s1 = extensionPattern.split(f1.getName());
				final String[] s2 = extensionPattern.split(f2.getName());
				final String[] split1 = chunkPattern.split(s1[0]);
				final String[] split2 = chunkPattern.split(s2[0]);

				final int length = Math.min(split1.length, split2.length);

				// digit runs are compared as numbers, everything else ignoring case
				for (int i = 0; i < length; ++i)
				{
					final char c1 = split1[i].charAt(0);
					final char c2 = split2[i].charAt(0);
			
					if ('0' <= c1 && c1 <= '9' && '\0' <= c2 && c2 <= '9')
					{
						try
						{
							ret = ascending ? 
									new BigInteger(split1[i]).compareTo(new BigInteger(split2[i])) 
								  : new BigInteger(split2[i]).compareTo(new BigInteger(split1[i]));
						}
						catch (final Exception e)
						{
							ret = 0;
						}
					}
					else
						ret = 0;
					if (ret == 0)
						ret = ascending ?
							split1[i].compareToIgnoreCase(split2[i]) 
						  : split2[i].compareToIgnoreCase(split1[i]);
					if (ret != 0)
						return ret;
				}
				ret = split1.length - split2.length;
				if (ret != 0)
					break;
				if (s1.length != s2.length)
				{
					ret = s1.length - s2.length;
					break;
				}
			}
			catch (final Exception e) { }
			// Reached when all runs and counts tie or the run comparison threw.
			ret = caseInsensitive ? f1.getName().compareToIgnoreCase(f2.getName()) : f1.getName().compareTo(f2.getName());
			break;
			
		}
		
		// Direction step for every result that breaks out of the switch.
		if (ascending)
			return ret;
		else
			return -ret;
	}
	
}
