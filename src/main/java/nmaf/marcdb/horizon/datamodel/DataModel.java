/*
 * Declares no members. Each record class shown extends it as their common supertype.
 */
package nmaf.marcdb.horizon.datamodel;

public abstract class DataModel
{
}
