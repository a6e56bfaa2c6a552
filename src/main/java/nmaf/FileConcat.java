/*
 * Appends the contents of every file under a directory tree, in listFiles order, to one output.
 * concatFiles(File, File) opens the output and uses the stream overload, which recurses into
 * subdirectories and passes each file to transfer. transfer copies through a shared 2048-byte
 * buffer and closes the input.
 */
package nmaf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileConcat
{
	protected byte[] _bytes = new byte[2048];
	
	public void transfer(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			// Copying stops once available() reports 0, not when read returns -1.
			while(in.available()>0)
			{
				int read = in.read(_bytes);
				out.write(_bytes,0,read);
			}
			in.close();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch(IOException e)
			{
			}
		}
	}
	
	public void concatFiles(File parent, File output) throws IOException
	{
		OutputStream out = new FileOutputStream(output);
		concatFiles(parent,out);
		out.flush();
		out.close();
	}
	
	public void concatFiles(File parent, OutputStream out) throws IOException
	{
		File[] childs = parent.listFiles();
		for (int i = 0; i < childs.length; i++)
		{
			File child = childs[i];
			if(child.isDirectory())
			{
				concatFiles(child,out);
				continue;
			}
			else
			{
				FileInputStream in = new FileInputStream(child);
				System.out.println(child.getAbsolutePath());
				transfer(in,out);
			}
		}
	}
	
	public static final void main(String[] args) throws IOException
	{
		File dir = new File(args[0]);
		File dest = new File(args[1]);
		
		new FileConcat().concatFiles(dir,dest);
	}
}
