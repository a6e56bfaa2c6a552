/*
 * Holds the JDBC connection that subclasses such as DOMarcExtraction use to prepare statements.
 */
package nmaf.marcdb.horizon.dataobject;

import java.sql.Connection;

public abstract class DataObject
{
    protected Connection dbcon = null;

    public DataObject()
    {
    }

    public DataObject(Connection dbcon)
    {
        this.dbcon = dbcon;
    }
}
