/*
 * Declares the accept hook through which a hunk is handed to a visitor.
 */
package nmaf.util.diff;

public interface HunkVisitable {
	
	public void accept(HunkVisitor visitor);

}
