package nmaf.util.swing;

import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Utilidades varias para el manejo de objetos de Swing.
 */
public class SwingUtil {


    /**
     * Centra la ventana en la pantalla.
     * @param frame
     */
    public static void positionWindowInCenterOfScreen(Window frame) {
        // Clamped to 1 below, so a window larger than the screen keeps its top-left corner
        // visible.
        int posx = Toolkit.getDefaultToolkit().getScreenSize().width/2 -
                    frame.getWidth()/2;
        int posy = Toolkit.getDefaultToolkit().getScreenSize().height/2 -
                    frame.getHeight()/2;
        if (posy <= 0 ) posy = 1;
        if (posx <= 0 ) posx = 1;

        frame.setLocation(posx, posy);
    }

    /**
     * Force the window to be at least the size supplied.
     * @param frame
     * @param width
     * @param height
     */
    public static void enforceMinimumSize(Window frame, int width, int height) {
		// Only ever grows the window. Each dimension is raised separately and is never reduced.
		int x = frame.getWidth();
		int y = frame.getHeight();

		if (x < width) x = width;
		if (y < height) y = height;

		frame.setSize(x, y);
	}
    
    /**
     * Convierte un DefaultComboBoxModel a una lista.
     * @param model
     * @return
     */
    @SuppressWarnings("unchecked")
	public static List ComboBoxModelToList(DefaultComboBoxModel model) {
		// Elements are copied in model order into a new list.
		int sz = model.getSize();
		List ret = new ArrayList(sz);
		for (int idx=0; idx<sz; idx++) {
			ret.add(model.getElementAt(idx));
		}
		return ret;
	}
    
    /**
     * Selecciona el elemento buscándolo con equals().
     * @param cb
     * @param value
     */
	public static void selectComboBoxItemByEquals(JComboBox cb, Object value) {
		// equals is called on each model element, so a ComboBoxElement matches a plain value. The
		// first match wins, and no match leaves the selection unchanged.
		for (int i=0; i<cb.getModel().getSize(); i++) {
			if (cb.getModel().getElementAt(i).equals(value)) {
				cb.setSelectedIndex(i);
				return;
			}
		}
	}

}
