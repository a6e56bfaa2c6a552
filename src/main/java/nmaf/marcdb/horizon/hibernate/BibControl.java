package nmaf.marcdb.horizon.hibernate;

/**
 * Class for BibControl table.
 * <br>
 * Extra features are implemented in the {@link RecordControl} superclass.
 * @see RecordControl
 * @see AutControl
 */
public class BibControl extends RecordControl {
	/**
	 * Creates a new instance of this class.
	 */
	public BibControl() {
		super();
	}
}
