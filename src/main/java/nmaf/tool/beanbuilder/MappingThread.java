/*
 * Declares a Thread subclass that adds no members of its own.
 */
package nmaf.tool.beanbuilder;

public class MappingThread extends Thread {
}
