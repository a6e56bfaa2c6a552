package nmaf.marcdb.horizon.hibernate;

/**
 * Class for AutControl table.
 * <br>
 * Extra features are implemented in the {@link RecordControl} superclass.
 * @see RecordControl
 * @see BibControl
 */
public class AutControl extends RecordControl {
	/**
	 * Creates a new instance of this class.
	 */
	public AutControl() {
		super();
	}
}
