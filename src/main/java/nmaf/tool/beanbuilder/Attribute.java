package nmaf.tool.beanbuilder;

import java.io.Serializable;

/**
 * An attribute of a bean: its Java type and its name.
 */
public class Attribute implements Serializable {

    private String type;
    private String name;

    /**
     * Default public constructor for serialization
     */
    public Attribute() {
    }

    public Attribute(String type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Creates a copy of this instance
     */
    public Attribute copy() {
        return new Attribute(type, name);
    }

    /**
     * Shown in the attribute list as "type name", for example "String name".
     */
    public String toString() {
        return type + " " + name;
    }

    // Getters and setters
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
