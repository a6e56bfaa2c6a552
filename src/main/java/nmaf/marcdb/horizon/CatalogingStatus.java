/*
 * Lists cataloging states with their two-letter codes and Portuguese display labels, plus a lookup
 * from a code back to its constant. Both lookups compare the stored code strings, so each code
 * must stay unique among the constants.
 */
package nmaf.marcdb.horizon;

public enum CatalogingStatus{

    CatalogingComplete("cc"),
    CooperantRecord("cp"),
    InProcessing("ip"),
    DontChange("nm"),
    NoStatus("ns"),
    Uncataloged("uc"),
    UserFastAdded("uf"),
    Withdrawn("wd"),
    Unknown("--");

    /**
     * Two-letter code matched by fromCode and getHumanReadableValue; Unknown uses two dashes.
     */
    private final String code;
    CatalogingStatus(String code){
        this.code = code;
    }

    public String getCode(){
        return code;
    }

    /**
     * Compares this constant's code with each constant's code in turn and returns the matching
     * label; some labels end in a trailing space.
     */
    public String getHumanReadableValue(){
        if(this.code.equals(CatalogingComplete.code)){
            return "catalogação completa";
        }else if(this.code.equals(CooperantRecord.code)){
            return "registo cooperante ";
        }else if(this.code.equals(InProcessing.code)){
            return "em processamento";
        }else if(this.code.equals(DontChange.code)){
            return "não modificar ";
        }else if(this.code.equals(NoStatus.code)){
            return "sem estado";
        }else if(this.code.equals(Uncataloged.code)){
            return "não catalogado";
        }else if(this.code.equals(UserFastAdded.code)){
            return "adic. rápida do utilizador";
        }else if(this.code.equals(Withdrawn.code)){
            return "retirado";
        }else if(this.code.equals(Unknown.code)){
            return "desconhecido";
        }else{
            return null;
        }
    }

    /**
     * A null code gives null, while an unrecognized code falls through to Unknown just like the
     * explicit two-dash code; for example wd gives Withdrawn and xx gives Unknown. Matching is
     * case-sensitive, so WD also yields Unknown.
     */
    public static CatalogingStatus fromCode(String code){
        if(code == null){
            return null;
        }
        if(code.equals(CatalogingComplete.code)){
            return CatalogingComplete;
        }else if(code.equals(CooperantRecord.code)){
            return CooperantRecord;
        }else if(code.equals(InProcessing.code)){
            return InProcessing;
        }else if(code.equals(DontChange.code)){
            return DontChange;
        }else if(code.equals(NoStatus.code)){
            return NoStatus;
        }else if(code.equals(Uncataloged.code)){
            return Uncataloged;
        }else if(code.equals(UserFastAdded.code)){
            return UserFastAdded;
        }else if(code.equals(Withdrawn.code)){
            return Withdrawn;
        }else if(code.equals(Unknown.code)){
            return Unknown;
        }else{
            return Unknown;
        }
    }
}
