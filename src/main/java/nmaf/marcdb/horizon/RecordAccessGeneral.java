/*
 * Empty public class in this package, with no members or behaviour.
 */
package nmaf.marcdb.horizon;

public class RecordAccessGeneral {
}
