/*
 * Base for forms. cleanEmptyElements removes, in place, each element whose toString is blank, and
 * returns the same list.
 */
package nmaf.webapp;

import java.util.List;

public abstract class Form {

    protected List cleanEmptyElements(List l) {
        for (int idx = 0; idx < l.size(); idx++) {
            String el = l.get(idx).toString();
            if (el.trim().equals("")) {
                l.remove(idx);
                idx--;
            }
        }
        return l;
    }
}
