/*
 * Unchecked exception signalling that a query expected to yield at most one row returned several.
 */
package nmaf.util.hibernate;

public class MultipleResultsFoundException extends RuntimeException {

	public MultipleResultsFoundException() {
		super();
	}
	
	public MultipleResultsFoundException(String msg) {
		super(msg);
	}
	public MultipleResultsFoundException(String msg, Throwable cause) {
		super(msg,cause);
	}
}
