package nmaf.marc.xml;

import nmaf.marc.Record;

/**
 * Receives the records read by {@link MarcSaxParser} and counts them.
 */
public abstract class MarcSaxParserClient {
    int recordCount = 0;

    public MarcSaxParserClient() {
    }

    public abstract void processRecord(Record rec) throws Exception;

    /**
     * @return the number of records handed to processRecord so far
     */
    public int getRecordCount() {
        return recordCount;
    }
}
