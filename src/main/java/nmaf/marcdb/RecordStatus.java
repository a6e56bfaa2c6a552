package nmaf.marcdb;

import java.util.Date;

import nmaf.marc.Record;

/**
 * Status of a record in a marc db, as OAI harvesting sees it: its id, creation and change dates,
 * whether it is deleted and, from listRecords, the record itself (null otherwise).
 */
public class RecordStatus {

    private String recordId;
    private Date creationDate;
    private Date changeDate;
    private boolean deleted;
    private Record record;

    public RecordStatus() {
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }
}
