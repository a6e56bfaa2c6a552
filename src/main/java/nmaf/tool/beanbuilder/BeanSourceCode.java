/*
 * Flattens a Bean into the values a source template needs: class name, package name, an attribute
 * list with the key first, and the import lines those attribute types require. The constructor
 * copies the data out of the bean, and init must then be called to fill the imports, which stay
 * null until it runs. The is* helpers sort a type name into primitive, java.lang or java.util, so
 * processImports can skip it or add a package to it. methodName is a static helper that
 * capitalizes the first character.
 */
package nmaf.tool.beanbuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Provides the basic data for text-generation of a Java-like class source code
 * 
 * 
 */
public class BeanSourceCode {
    /**
     * Fully qualified import names, null until processImports runs; being a set, a type used by
     * several attributes is imported once.
     */
    protected Set imports;
    protected String className;
    protected String packageName;
    protected List attributes;

    /**
     * Empty constructor
     */
    protected BeanSourceCode() {
    }

    /**
     * Builds a new list holding the same Attribute objects, so later changes to this list leave
     * the bean's own list alone; the key, when set, comes first, then the attributes in their
     * order.
     */
    public BeanSourceCode(Bean bean) {
        className = bean.getClassName();
        packageName = bean.getPackageName();
        attributes = new ArrayList();
        if (bean.getKey() != null) {
            attributes.add(bean.getKey());
        }
        Iterator i = bean.getAttributes().iterator();
        while (i.hasNext()) {
            attributes.add(i.next());
        }
    }

    /**
     * Returns this so a caller can build and initialize in one expression, as BeanGenerator does.
     */
    public BeanSourceCode init() {
        processImports();
        return this;
    }

    protected void processImports() {
        this.imports = new HashSet();
        String type;
        int length = attributes.size();
        for (int counter = 0; counter < length; counter++) {
            type = ((Attribute) attributes.get(counter)).getType();

            // Handle arrays of types
            if (type != null && type.endsWith("]")) {
                // Cuts at the first bracket, so "java.math.BigDecimal[][]" becomes
                // "java.math.BigDecimal" and "int[]" becomes "int".
                type = type.substring(0, type.indexOf("["));
            }

            // Primitives, java.lang names and the bean's own simple class name need no import; a
            // null type is skipped without error.
            if (type != null
                    && !isPrimitive(type)
                    && !isFromLangPackage(type)
                    && !type.equals(className)) {
                // Simple java.util names get the package prepended, so "Date" imports
                // "java.util.Date"; other names are imported only when they already hold a dot, so
                // a bare "Customer" gets no import line.
                if (isFromUtilPackage(type)) {
                    imports.add("java.util." + type);
                } else if (type.indexOf('.') != -1) {
                    imports.add(type);
                }
            }
        }
    }

    /**
     * Upper-cases only the first character, so "firstName" gives "FirstName"; the argument must be
     * non-empty, since substring(0, 1) throws on an empty string.
     */
    public static String methodName(String attribute) {
        return attribute.substring(0, 1).toUpperCase()
                + attribute.substring(1);
    }

    /**
     * Exact, case-sensitive match against simple names only; "java.lang.String" does not match
     * and, holding a dot, is then imported as written.
     */
    protected boolean isFromLangPackage(String type) {
        if (type.equals("Cloneable")
                || type.equals("Comparable")
                || type.equals("Runnable")
                || type.equals("Classes")
                || type.equals("Boolean")
                || type.equals("Byte")
                || type.equals("Character")
                || type.equals("Character.Subset")
                || type.equals("Character.UnicodeBlock")
                || type.equals("Class")
                || type.equals("ClassLoader")
                || type.equals("Compiler")
                || type.equals("Double")
                || type.equals("Float")
                || type.equals("InheritableThreadLocal")
                || type.equals("Integer")
                || type.equals("Long")
                || type.equals("Math")
                || type.equals("Number")
                || type.equals("Object")
                || type.equals("Package")
                || type.equals("Process")
                || type.equals("Runtime")
                || type.equals("RuntimePermission")
                || type.equals("SecurityManager")
                || type.equals("Short")
                || type.equals("String")
                || type.equals("StringBuffer")
                || type.equals("System")
                || type.equals("Thread")
                || type.equals("ThreadGroup")
                || type.equals("ThreadLocal")
                || type.equals("Throwable")
                || type.equals("Void")) {
            return true;
        }
        return false;
    }

    /**
     * The same exact-match test for java.util simple names; a match makes processImports add the
     * "java.util." prefix.
     */
    protected boolean isFromUtilPackage(String type) {
        if (type.equals("LinkedList")
                || type.equals("Collection")
                || type.equals("Set")
                || type.equals("SortedSet")
                || type.equals("Map")
                || type.equals("SortedMap")
                || type.equals("LinkedHashSet")
                || type.equals("LinkedHashMap")
                || type.equals("IdentityHashMap")
                || type.equals("Properties")
                || type.equals("Calendar")
                || type.equals("TimeZone")
                || type.equals("Currency")
                || type.equals("Iterator")
                || type.equals("Comparator")
                || type.equals("Enumeration")
                || type.equals("ArrayList")
                || type.equals("List")
                || type.equals("Vector")
                || type.equals("Stack")
                || type.equals("HashSet")
                || type.equals("TreeSet")
                || type.equals("HashMap")
                || type.equals("TreeMap")
                || type.equals("WeakHashMap")
                || type.equals("Hashtable")
                || type.equals("BitSet")
                || type.equals("GregorianCalendar")
                || type.equals("Date")
                || type.equals("EventObject")
                || type.equals("Locale")
                || type.equals("Observable")
                || type.equals("Random")
                || type.equals("StringTokenizer")
                || type.equals("SimpleTimeZone")
                || type.equals("Timer")) {
            return true;
        }
        return false;
    }

    /**
     * Matches the eight primitive keywords; "void" is not among them.
     */
    protected boolean isPrimitive(String type) {
        if (type.equals("char")
                || type.equals("boolean")
                || type.equals("byte")
                || type.equals("short")
                || type.equals("int")
                || type.equals("long")
                || type.equals("float")
                || type.equals("double")) {
            return true;
        }
        return false;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List getAttributes() {
        return this.attributes;
    }

    public void setAttributes(List attributes) {
        this.attributes = attributes;
    }

    public Set getImports() {
        return this.imports;
    }

    public void setImports(Set imports) {
        this.imports = imports;
    }
}
