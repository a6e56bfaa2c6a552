/*
 * Packs every regular file under a directory into one zip archive, naming each entry by its path
 * relative to that directory. compressFiles opens the zip stream and calls compressFile on the
 * root, which recurses into subdirectories. Each file is copied through the shared 2048-byte
 * buffer between putNextEntry and closeEntry. main takes the directory and archive paths as
 * arguments and prints the elapsed milliseconds.
 */
package nmaf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileCompressor
{
	protected byte[] _bytes = new byte[2048];
	
	protected void compressFile(File parent, File file, ZipOutputStream out) throws IOException
	{
		if (!file.exists())
			return;
		if (file.isDirectory())
		{
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				compressFile(parent,files[i],out);
			}
			return;
		}
		
		String path = file.getAbsolutePath();
		System.out.println(path);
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
		
		out.putNextEntry(je);
		
		InputStream in = new FileInputStream(file);
		int read = in.read(_bytes);
		while(read>=0)
		{
			out.write(_bytes,0,read);
			read = in.read(_bytes);
		}
		in.close();
		
		out.closeEntry();
	}
	
	public void compressFiles(File parent, File output) throws IOException
	{
		OutputStream out = new FileOutputStream(output);
		ZipOutputStream zout = new ZipOutputStream(out);
		compressFile(parent,parent,zout);
		zout.flush();
		zout.close();
	}
	
	public static final void main(String[] args) throws IOException
	{
		File dir = new File(args[0]);
		File dest = new File(args[1]);
		
		Date start = new Date();
		
		new FileCompressor().compressFiles(dir,dest);
		
		Date end = new Date();
		
		System.err.println("elapsed=" + (end.getTime()-start.getTime()));
	}
}
