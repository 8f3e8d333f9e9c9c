/*
 * Sorts SFTP listing entries (JSch ChannelSftp.LsEntry) by file name, size, modification time or
 * extension, reading type, size and time from each entry's attributes. compare returns -1 if
 * either entry is null. Otherwise it applies the directories-first rule, then the branch chosen by
 * sortMode, then negates the result when ascending is false. Names are compared as alternating
 * digit and text runs, so numbered names sort by value. The size branch uses the same run
 * comparison whenever a directory is involved. All settings are final and set once by the
 * constructor.
 */
package filesort;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;

public final class FileSortComparator implements Comparator
{
	public static final Pattern chunkPattern = Pattern.compile("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
	public static final Pattern extensionPattern = Pattern.compile("(?<=.\\*)(?=\\..\\*)");
	
	public final int sortMode;
	public final boolean dirsFirst;
	public final boolean ascending;
	
	public FileSortComparator(final int sortMode, final boolean ascending, final boolean dirsFirst)
	{
		this.sortMode = sortMode;
		this.ascending = ascending;
		this.dirsFirst = dirsFirst;
	}
	
	@Override
	public final int compare(final Object o1, final Object o2)
	{
		final ChannelSftp.LsEntry f1 = (ChannelSftp.LsEntry)o1;
		final ChannelSftp.LsEntry f2 = (ChannelSftp.LsEntry)o2;
		
		// Stops before any attribute is read when either entry is null.
		if (f1 == null || f2 == null)
		    return -1;
		
		// 16384 is the directory type bit of the permissions
		if (dirsFirst)
		{
			// Only a mismatch decides here; this return precedes the final negation, so it holds
			// in both directions.
			final boolean isDir = f1.getAttrs().isDir();
			if (isDir != f2.getAttrs().isDir())
				return isDir ? -1 : 1;
		}
		
		final boolean ascending = this.ascending;
		
		int ret = 0;
		
		switch (sortMode)
		{	
			case 2: // date
				final Date d1 = new Date();
				// The attribute modification times become the Dates' values, and compareTo orders
				// by those values.
				d1.setTime(f1.getAttrs().getMTime());
				
				final Date d2 = new Date();
				d2.setTime(f2.getAttrs().getMTime());
				
				ret = d1.compareTo(d2);
				break;
			
			case 1: // size
			{
				final boolean dir1 = f1.getAttrs().isDir();
				final boolean dir2 = f2.getAttrs().isDir();
				
				// directories are ordered by name before falling back to the size
				if (dir1 || dir2)
				{
					// A run difference returns at once and a count difference breaks out of the
					// switch. Only fully tied names, or an exception, reach the size comparison.
					try
					{
						final String[] s1 = extensionPattern.split(f1.getFilename());
						final String[] s2 = extensionPattern.split(f2.getFilename());
						final String[] split1 = chunkPattern.split(s1[0]);
						final String[] split2 = chunkPattern.split(s2[0]);

						final int length = Math.min(split1.length, split2.length);

						// digit runs are compared as numbers, everything else ignoring case
						for (int i = 0; i < length; ++i)
						{
							final char c1 = split1[i].charAt(0);
							final char c2 = split2[i].charAt(0);
					
							// BigInteger compares digit runs of any length by value: "img2"
							// against "img10" ties on "img", then 2 < 10 gives -1.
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
									// A run that fails to parse falls back to case-insensitive
									// text order.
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
						// All shared runs tie, so fewer runs sort first: "a1" against "a1b" gives
						// 2 - 3 = -1; break keeps the direction step.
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
				// Long.compare orders the attribute sizes without subtracting them.
				ret = Long.compare(f1.getAttrs().getSize(), f2.getAttrs().getSize());
				break;
			}
			
			case 3:
				try
				{
					final boolean dir1 = f1.getAttrs().isDir();
					final boolean dir2 = f2.getAttrs().isDir();
					
					if (dir1 || dir2)
					{
						if (dir1 && dir2)
							return f1.getFilename().compareToIgnoreCase(f2.getFilename());
						// Mixed pair: the file comes first.
						return dir1 ? 1 : -1;
					}
					// Only the names are wrapped in File objects so the commons-io comparator
					// orders them by extension, ignoring case.
					ret = new org.apache.commons.io.comparator.ExtensionFileComparator(org.apache.commons.io.IOCase.INSENSITIVE).compare(new File(f1.getFilename()), new File(f2.getFilename()));
				} 
				catch (final Exception e)
				{
				    // A failure here returns -1 without printing anything.
				    return -1;
				}
				break;
			
			case 0: // name
			// An empty file name makes charAt(0) throw; the empty catch passes the decision to the
			// whole-name comparison.
			try
			{
				final String[] s1 = extensionPattern.split(f1.getFilename());
				final String[] s2 = extensionPattern.split(f2.getFilename());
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
			// Reached when every run and count ties, or the run comparison threw.
			ret = f1.getFilename().compareToIgnoreCase(f2.getFilename());
			break;
			
		}
		
		// Direction step for results that break out of the switch.
		if (ascending)
			return ret;
		else
			return -ret;
	}
}
