/*
 * Sorts java.io.File objects for a listing by name (sortMode 0), size (1), modification time (2)
 * or extension (3), and can put directories ahead of files. compare applies the directory rule
 * first, then runs the branch chosen by sortMode, then negates that branch's result when ascending
 * is false. The name branch splits names into digit and non-digit runs, so numbered names sort by
 * value. The size branch uses the same run comparison when either side is a directory.
 */
package filesort;

import java.io.File;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;

public final class FileComparator implements Comparator
{
	/**
	 * Splits at each boundary between a digit and a non-digit, so "img10b" becomes "img", "10",
	 * "b".
	 */
	public static final Pattern chunkPattern = Pattern.compile("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
	/**
	 * Only the first piece of this split reaches the run comparison; the piece counts are compared
	 * after all runs tie.
	 */
	public static final Pattern extensionPattern = Pattern.compile("(?<=.\\*)(?=\\..\\*)");
	
	/**
	 * Any value other than 0 to 3 leaves ret at 0, so every pair compares equal.
	 */
	public final int sortMode;
	/**
	 * Returns ahead of the final negation, so directories lead in either direction.
	 */
	public final boolean dirsFirst;
	public final boolean ascending;
	
	public FileComparator(final int sortMode, final boolean ascending, final boolean dirsFirst)
	{
		this.sortMode = sortMode;
		this.ascending = ascending;
		this.dirsFirst = dirsFirst;
	}
	
	@Override
	public final int compare(final Object o1, final Object o2)
	{
		final File f1 = (File)o1;
		final File f2 = (File)o2;
		
		if (dirsFirst)
		{
			final boolean isDir = f1.isDirectory();
			if (isDir != f2.isDirectory())
				return isDir ? -1 : 1;
		}
		
		final boolean ascending = this.ascending;
		
		int ret = 0;
		
		switch (sortMode)
		{	
			case 2: // date
				final Date d1 = new Date();
				d1.setTime(f1.lastModified());
				
				final Date d2 = new Date();
				d2.setTime(f2.lastModified());
				
				ret = d1.compareTo(d2);
				break;
			
			case 1: // size
			{
				final boolean dir1 = f1.isDirectory();
				final boolean dir2 = f2.isDirectory();
				
				// directories are ordered by name before falling back to the size
				if (dir1 || dir2)
				{
					// Same run loop as the name branch; a run difference returns at once, and a
					// count difference breaks out of the switch, so only fully tied names or a
					// thrown exception reach the byte-length step.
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
					
							// Digit runs are parsed as BigInteger, so runs of any length compare
							// by value: "img2" against "img10" ties on "img", then 2 < 10 gives
							// -1, where text order would put "10" first.
							if ('0' <= c1 && c1 <= '9' && '\0' <= c2 && c2 <= '9')
							{
								try
								{
									// Operands swap for descending because the return below skips
									// the final negation.
									ret = ascending ? 
											new BigInteger(split1[i]).compareTo(new BigInteger(split2[i])) 
										  : new BigInteger(split2[i]).compareTo(new BigInteger(split1[i]));
								}
								catch (final Exception e)
								{
									// A run that fails to parse falls back to the case-insensitive
									// text comparison.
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
						// All shared runs tie, so fewer runs sort first: "a1" (2 runs) against
						// "a1b" (3 runs) gives -1, and break keeps the final direction step.
						ret = split1.length - split2.length;
						if (ret != 0)
							break;
						if (s1.length != s2.length)
						{
							ret = s1.length - s2.length;
							break;
						}
					}
					catch (final Exception e)
					{
						
					}
				}
				// Reduces the long lengths to -1, 0 or 1 instead of narrowing the difference to
				// int.
				ret = f1.length() - f2.length() < 0 ? -1 : (f1.length() == f2.length() ? 0 : 1);
				break;
			}
			
			case 3:
				try
				{
					final boolean dir1 = f1.isDirectory();
					final boolean dir2 = f2.isDirectory();
					
					if (dir1 || dir2)
					{
						if (dir1 && dir2)
							return f1.getName().compareToIgnoreCase(f2.getName());
						// Mixed pair: the file comes first.
						return dir1 ? 1 : -1;
					}
					ret = new org.apache.commons.io.comparator.ExtensionFileComparator(org.apache.commons.io.IOCase.INSENSITIVE).compare(f1, f2);
				} 
				catch (final Exception e)
				{
					e.printStackTrace();
					return -1;
				}
				break;
			
			case 0: // name
			// An empty name gives an empty first run, so charAt(0) throws; the empty catch lets
			// the whole-name comparison decide.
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
			catch (final Exception e)
			{
				
			}
			// Reached when every run and count ties, or when the run comparison threw.
			ret = f1.getName().compareToIgnoreCase(f2.getName());
			break;
			
		}
		
		if (ascending)
			return ret;
		else
			return -ret;
	}
	
}
