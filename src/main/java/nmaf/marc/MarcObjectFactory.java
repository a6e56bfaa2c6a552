package nmaf.marc;

/**
 * Factory interface of MARC objects. It must be implemented to build MARC objects like records, fields or subfields.
 */
public interface MarcObjectFactory {
    /**
     * Returns a new record object from this factory.
     *
     * @return the new record.
     */
    Record newRecord();

    /**
     * Returns a new field object from this factory.
     *
     * @return the new field.
     */
    Field newField();

    /**
     * Returns a new subfield object from this factory.
     *
     * @return the new subfield.
     */
    Subfield newSubfield();

    /**
     * Returns true if the record was made with this factory. Otherwise returns false.
     *
     * @param record to be evaluated by the factory.
     * @return true if the record was made with this factory. Otherwise returns false.
     */
    boolean isFromThisFactory(Record record);
}
