/*
 * Contract for an index that extracts values of type A from a record; IndexesManager sets the id
 * before it passes options to setConfiguration.
 */
package nmaf.marc.index;

import java.util.Collection;

import nmaf.marc.Record;

public interface Index<A> {

	public String getId();

    public void setId( String id );

	public String getDescription();

	public Collection<A> index(Record record);

	public Class typeOfIndex();

    public boolean isTokenizable();

    public void setConfiguration(String options);

    public float getBoost();

}
