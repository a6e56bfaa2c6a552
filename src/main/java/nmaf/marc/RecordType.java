package nmaf.marc;

/**
 * The type of MARC records.
 */
public enum RecordType {
    /**
     * Bibliographic record type.
     */
    BIBLIOGRAPHIC,
    /**
     * Authority record type.
     */
    AUTHORITY;
}
