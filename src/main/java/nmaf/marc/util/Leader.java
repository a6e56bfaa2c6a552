package nmaf.marc.util;

/**
 * The leader of a MARC record, as passed to MARCHandler.startRecord.
 */
public class Leader {
    private String serializedForm;

    public Leader(String serializedForm) {
        this.serializedForm = serializedForm;
    }

    /**
     * @return the 24 characters of the leader
     */
    public String getSerializedForm() {
        return serializedForm;
    }
}
