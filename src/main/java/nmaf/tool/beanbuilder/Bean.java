package nmaf.tool.beanbuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A bean.
 *
 */
public class Bean implements Serializable, Comparable {
    /**
     * The bean full qualified name in the format <package path>.<class name>
     */
    private String name;

    /**
     * List of the bean’s attributes 
     */

    private List attributes;

    /**
     * The bean’s key
     */
    private Attribute key;

    /**
     * Just cache for performance.  Not used directly.  See getPackageName and
     * getClassName.
     */
    String className;

    /**
     * Just cache for performance.  Not used directly.  See getPackageName and
     * getClassName.
     */
    String packageName;

    /**
     * Default public constructor for serialization
     */
    public Bean() {
        // XMLDecoder rebuilds beans from Beans.xml through this public no-argument constructor and
        // then restores the properties through the setters.
        attributes = new ArrayList(3);
    }

    /**
     * Constructor with name
     */
    public Bean(String name) {
        this.name = name;
        attributes = new ArrayList(3);
    }

    /**
     * Accesses the class-name part of the full qualified name
     */
    public String getClassName() {
        // Both caches are filled together on first access. An empty string is not null, so a name
        // without a package is parsed only once.
        if (className == null) {
            processPackagePath();
        }
        return className;
    }

    /**
     * Accesses the package part of the full qualified name
     */
    public String getPackageName() {
        if (packageName == null) {
            processPackagePath();
        }
        return packageName;
    }

    /**
     * Creates a deep copy of this instance
     */
    public Bean copy() {
        // The copy's name gets the suffix "_2", so "a.B" becomes "a.B_2". The key and each
        // attribute go through their own copy().
        Bean ret = new Bean(name + "_2");
        if (key != null) {
            ret.setKey(key.copy());
        }
        ret.setAttributes(new ArrayList(this.attributes.size()));
        Iterator i = attributes.iterator();
        while (i.hasNext()) {
            ret.getAttributes().add(((Attribute) i.next()).copy());
        }
        return ret;
    }

    /**
     * Converts to String ({@link #getName()})
     */
    public String toString() {
        return name;
    }

    /**
     * Orders by name, ignoring case. Objects of another class are compared against their
     * toString().
     */
    public int compareTo(Object obj) {
        if (obj.getClass().getName().equals(this.getClass().getName())) {
            return name.compareToIgnoreCase(((Bean) obj).getName());
        } else {
            return name.compareToIgnoreCase(obj.toString());
        }
    }

    /**
     * Splits on dots: the last token is the class name and the rest is the package. "a.b.C" gives
     * "a.b" and "C"; "C" gives "" and "C". name must be non-null.
     */
    private void processPackagePath() {
        packageName = "";
        className = "";
        StringTokenizer st = new StringTokenizer(name, ".");
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            if (st.hasMoreTokens()) {
                if (!packageName.equals("")) {
                    packageName = packageName + ".";
                }
                packageName = packageName + tok;
            } else {
                className = tok;
            }
        }

    }

    // Getters and setters
    public List getAttributes() {
        return attributes;
    }

    public void setAttributes(List attributes) {
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        className = null;
        packageName = null;
    }

    public Attribute getKey() {
        return key;
    }

    public void setKey(Attribute key) {
        this.key = key;
    }
}
