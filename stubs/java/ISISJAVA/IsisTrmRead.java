// Stand-in for ISISJAVA.IsisTrmRead of the CDS/ISIS Java binding (ISIS_DLL, Windows JNI):
// only the member nmaf.marcdb.isis.IsisAccess uses.
package ISISJAVA;

/** Cursor of the term (dictionary) calls: the current key, index prefix included. */
public class IsisTrmRead {
	public String key;
}
