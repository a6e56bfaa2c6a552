/*
 * Callback interface that is passed a File when that file is reported changed.
 */
package nmaf.util.file;

import java.io.File;

public interface FileListener {
	public void fileChanged(File f);
}
