/*
 * Zips a directory tree into numbered archives in a destination directory, starting a new archive
 * after a set number of file entries. compressFiles resets the counters, opens volume 0 and walks
 * the tree through compressFile. compressFile shares _out, _count and _volume across the
 * recursion, so it needs compressFiles to have opened _out first. Archive names come from _format
 * applied to _volume.
 */
package nmaf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileSplitCompressor
{
	protected byte[] _bytes = new byte[2048];
	/**
	 * The maximum number of file entries per archive, tracked by _count; it is a count of entries,
	 * not a byte size.
	 */
	protected int _maxVolume;
	protected MessageFormat _format;
	protected File _destDir;
	protected int _volume;
	protected int _count;
	protected ZipOutputStream _out;
	
	public FileSplitCompressor(File destDir, MessageFormat format, int maxVolume)
	{
		_destDir = destDir;
		_format = format;
		_maxVolume = maxVolume;
	}
	
	protected File getNewOutputFile()
	{
		// With the pattern used in main, volume 3 yields backup3.zip inside _destDir.
		return new File(_destDir,_format.format(new Object[]{ new Integer(_volume) }));
	}
	
	protected void compressFile(File parent, File file) throws IOException
	{
		if (!file.exists())
			return;
		if (file.isDirectory())
		{
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				compressFile(parent,files[i]);
			}
			return;
		}
		
		// Rotation happens only when another file is about to be written, so no empty trailing
		// archive is made. With _maxVolume 2 and 5 files, volumes 0, 1 and 2 get 2, 2 and 1
		// entries.
		if(_count == _maxVolume)
		{
			_out.flush();
			_out.close();
			_volume++;
			File output = getNewOutputFile();
			_out = new ZipOutputStream(new FileOutputStream(output));
			_count = 0;
		}
		
		String path = file.getAbsolutePath();
		System.out.println(file.getParentFile().getName());
		ZipEntry je = null;
		if(parent != null)
		{
			String dir = parent.getAbsolutePath();
			if(path.startsWith(dir + File.separator))
			{
				je = new ZipEntry(path.substring(dir.length()+1));
			}
			else
			{
				je = new ZipEntry(path);
			}
		}
		else
		{
			je = new ZipEntry(path);
		}
		
		_out.putNextEntry(je);
		
		InputStream in = new FileInputStream(file);
		int read = in.read(_bytes);
		while(read>=0)
		{
			_out.write(_bytes,0,read);
			read = in.read(_bytes);
		}
		in.close();
		
		_out.closeEntry();
		
		_count++;
	}
	
	public void compressFiles(File parent) throws IOException
	{
		// Resetting here lets one instance run compressFiles again, starting from volume 0.
		_count = 0;
		_volume = 0;
		File output = getNewOutputFile();
		_out = new ZipOutputStream(new FileOutputStream(output));
		compressFile(parent,parent);
		_out.flush();
		_out.close();
	}
	
	public static final void main(String[] args) throws IOException
	{
		File dir = new File(args[0]);
		File dest = new File(args[1]);
		
		Date start = new Date();
		
		MessageFormat format = new MessageFormat("backup{0,number,integer}.zip");
		new FileSplitCompressor(dest,format,100000).compressFiles(dir);
		
		Date end = new Date();
		
		System.err.println("elapsed=" + (end.getTime()-start.getTime()));
	}
}
