package nmaf.util.swing;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * Elements para ComboBox y JList que guardan un valor y una etiqueta para mostrar.
 *
 * @param <O> Tipo del valor
 */
public class ComboBoxElement<O> implements Comparable<ComboBoxElement> {

	private static final Logger log = Logger.getLogger(ComboBoxElement.class);
	
	/**
	 * Valor nulo
	 */
	public static final Object EMPTY = null;
	
	O value;
	String label;

	public ComboBoxElement(O value, String label) {
		this.value = value;
		this.label = label;
	}

    /**
     * Retorna un array de objetos para generar un DefaultComboBoxModel.
     * @param col Coleccion de elementos
     * @param labelProperty Texto a obtener de cada elemento y mostrar en el combo
     * @param withEmpty Indica si se agrega un elemento vacio opcional
     * @return Array
     */
    @SuppressWarnings("unchecked")
	public static Object[] getModelArray(Collection col, String labelProperty, boolean withEmpty) {
        return getModelArray(col, labelProperty, null, withEmpty);
    }

    /**
     * Retorna un array de objetos para generar un DefaultComboBoxModel.
     * @param col Coleccion de elementos
     * @param labelProperty Texto a obtener de cada elemento y mostrar en el combo
     * @param valueProperty Propiedad del objeto que es el valor
     * @param withEmpty Indica si se agrega un elemento vacio opcional
     * @return Array, o null si no se pudo leer alguna propiedad
     */
    @SuppressWarnings("unchecked")
	public static Object[] getModelArray(Collection col, String labelProperty, String valueProperty, boolean withEmpty) {
        try {
            // One extra slot when withEmpty is set, so the empty element sits at index 0 and every
            // item shifts up by one.
            Object[] ret = new Object[withEmpty ? col.size() + 1 : col.size()];
            int cnt = 0;
            if (withEmpty) {
                ret[cnt] = new ComboBoxElement(EMPTY, "");
                cnt++;
            }
            for (Object o : col) {
                // With neither property given, each item is its own value and its toString() is
                // its label. A null item throws, so the whole call returns null.
                if (valueProperty == null && labelProperty == null) {
                    ret[cnt] = new ComboBoxElement(o, o.toString());
                } else {
                    if (valueProperty == null) {
                        // With only labelProperty given, the item itself is kept as the value.
                        ret[cnt] = new ComboBoxElement(o, BeanUtils.getSimpleProperty(o, labelProperty));
                    } else {
                        ret[cnt] = new ComboBoxElement(BeanUtils.getSimpleProperty(o, valueProperty),
                                BeanUtils.getSimpleProperty(o, labelProperty));
                    }
                }
                cnt++;
            }
             return ret;
        } catch (Exception e) {
           // Any failure to read a property is logged, and null is returned instead of a partially
           // filled array.
           log.error(e.getMessage(), e);
           return null;
        }
    }

    /**
     * Retorna un DefaultComboBoxModel utilizando la colección indicada.
     */
	public static DefaultComboBoxModel getModel(Collection col, String labelProperty, boolean withEmpty) {
        return new DefaultComboBoxModel(getModelArray(col, labelProperty, null, withEmpty));
    }

	/**
	 * Retorna un DefaultComboBoxModel utilizando la colección indicada.
	 */
	public static DefaultComboBoxModel getModel(Collection col, String labelProperty, String valueProperty, boolean withEmpty) {
        return new DefaultComboBoxModel(getModelArray(col, labelProperty, valueProperty, withEmpty));
    }


	/**
	 * Compara por etiqueta.
	 */
	public int compareTo(ComboBoxElement other) {
		// A null label on this element throws NullPointerException.
		return label.compareTo(other.getLabel());
	}

	/**
	 * Compara por valor; también acepta el valor directamente.
	 */
	@SuppressWarnings("unchecked")
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof ComboBoxElement) {
			// Two elements whose values are both null are equal, whatever their labels.
			if (value==null) {
				if (((ComboBoxElement)obj).getValue()==null) {
					return true;
				}
				return false;
			} else {
				return value.equals(((ComboBoxElement)obj).getValue());
			}
		}
		// A plain value also matches, so equals(null) is true when the value is null. This is what
		// lets selectComboBoxItemByEquals find an element by its raw value.
		if (obj == null && value==null) {
			return true;
		}
		if (obj != null && value != null) {
			if (value.equals(obj)) {
				return true;
			}
		}
		return false;
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	public O getValue() {
		return value;
	}

	public void setValue(O value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String toString() {
		return label;
	}



}
