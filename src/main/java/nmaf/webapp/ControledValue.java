package nmaf.webapp;

/**
 * A (value, label) pair of a controlled vocabulary, for the taglib's label and text tags. With no
 * label the value is shown.
 */
public class ControledValue {

	protected String value = null;

	protected String label = null;

	public ControledValue() {
	}

	public ControledValue(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Falls back to the value, so a Hashtable of value to label never receives a null label.
	 */
	public String getLabel() {
		return label != null ? label : value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String toString() {
		return value + "=" + getLabel();
	}
}
