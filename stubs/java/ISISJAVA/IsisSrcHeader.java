// Stand-in for ISISJAVA.IsisSrcHeader of the CDS/ISIS Java binding (ISIS_DLL, Windows JNI):
// only the member nmaf.marcdb.isis.IsisAccess uses.
package ISISJAVA;

/** Out-parameter of {@link ISISAPI#IsisSrcSearch}. */
public class IsisSrcHeader {
	/** Number of records found. */
	public int recs;
}
