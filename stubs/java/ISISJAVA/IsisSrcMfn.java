// Stand-in for ISISJAVA.IsisSrcMfn of the CDS/ISIS Java binding (ISIS_DLL, Windows JNI):
// only the member nmaf.marcdb.isis.IsisAccess uses.
package ISISJAVA;

/** One hit, filled by {@link ISISAPI#IsisSrcMfnMap}. */
public class IsisSrcMfn {
	public int mfn;
}
