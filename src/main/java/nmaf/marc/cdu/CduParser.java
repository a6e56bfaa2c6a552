/*
 * Splits a CDU classification string into a main code, a related code after a colon and up to four
 * auxiliary parts, all worked out once by the constructor and read through getters. Parsing strips
 * spaces and dots, then removes one kind of auxiliary at a time from a working copy, in a fixed
 * order, before reducing what is left to digits and colons. Setters only replace stored values and
 * never re-run parsing, so setUnparsed leaves the parsed parts unchanged.
 */
package nmaf.marc.cdu;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser of CDU (Classificação Decimal Universal) codes.
 */
public class CduParser {

    private static Pattern timePat = Pattern.compile("\"([^\"]+)\"");
    private static Pattern placeFormRacePat = Pattern.compile("\\(([^\\)]+)\\)");
    /**
     * Matches from the first hyphen to the end of the working string, so anything still left after
     * the hyphen goes into the general auxiliary.
     */
    private static Pattern generalPat = Pattern.compile("-(.*)$");
    /**
     * Greedy, spanning from the first letter to the last letter, so digits between two letters end
     * up inside the literal.
     */
    private static Pattern literalPat = Pattern.compile("([a-zA-Z].*[a-zA-Z])");

    String auxRegion;
    String auxForm;
    String auxPeople;
    String auxPeriod;
    String auxGeneral;
    String auxLiteral;
    String code;
    String codeRelated;
    String unparsed;

    /**
     * Receives a CDU code to be parsed.
     *
     * @param classification CDU code to be parsed.
     */
    public CduParser(String classification) {
        unparsed = classification;
        parse();
    }

    /**
     * Returns the number of auxiliary codes.
     *
     * @return the number of auxiliary codes.
     */
    public int getAuxiliaryCount() {
        // Counts the non-null auxiliaries; parse sets at most four, since form, people and region
        // exclude each other, but the setters can raise this to six.
        int total = 0;
        if (auxForm != null) {
            total++;
        }
        if (auxGeneral != null) {
            total++;
        }
        if (auxLiteral != null) {
            total++;
        }
        if (auxRegion != null) {
            total++;
        }
        if (auxPeople != null) {
            total++;
        }
        if (auxPeriod != null) {
            total++;
        }
        return total;
    }

    /**
     * Starts parsing.
     */
    protected void parse() {
        // Example: 821.134.3-31"19" becomes 8211343-31"19"; the period step takes 19, the general
        // step takes 31, and code ends as 8211343.
        String tmp = unparsed.replaceAll("[ \\.]", "");

        Matcher m = timePat.matcher(tmp);

        if (m.find()) {
            auxPeriod = m.group(1).replaceAll(" ", "");
            tmp = m.replaceAll("");
        }

        m = placeFormRacePat.matcher(tmp);

        if (m.find()) {
            // This local shadows the code field; its first character picks the kind, so (0...) is
            // form, (=...) is people and anything else is region.
            String code = m.group(1).replaceAll(" ", "");
            if (code.startsWith("0")) {
                auxForm = code;
            } else if (code.startsWith("=")) {
                auxPeople = code;
            } else {
                auxRegion = code;
            }
            tmp = m.replaceAll("");
        }

        // Runs after the quote and parenthesis steps so those parts are not swallowed into the
        // general tail.
        m = generalPat.matcher(tmp);

        if (m.find()) {
            auxGeneral = m.group(1);
            tmp = m.replaceAll("");
        }

        m = literalPat.matcher(tmp);
        
        if(m.find()){
            auxLiteral = m.group(1);
            tmp = m.replaceAll("");
        }

        tmp = tmp.replaceAll("/.*", "");
        tmp = tmp.replaceAll("[^\\d:]", "");

        // Example: 94(469):32 reaches here as 94:32 and yields code 94 and related 32; a string
        // starting with a colon fails the match and is stored whole as code.
        if (tmp.contains(":")) {
            Pattern p = Pattern.compile("([^:]+):+(.*)");
            Matcher mat = p.matcher(tmp);
            if (mat.matches()) {
                code = mat.group(1);
                codeRelated = mat.group(2);
            } else{
                code = tmp;
            }

        } else{
            code = tmp;
        }
    }

    public String getAuxRegion() {
        return auxRegion;
    }

    public void setAuxRegion(String auxPlace) {
        this.auxRegion = auxPlace;
    }

    public String getAuxForm() {
        return auxForm;
    }

    public void setAuxForm(String auxForm) {
        this.auxForm = auxForm;
    }

    public String getAuxPeople() {
        return auxPeople;
    }

    public void setAuxPeople(String auxRace) {
        this.auxPeople = auxRace;
    }

    public String getAuxPeriod() {
        return auxPeriod;
    }

    public void setAuxPeriod(String auxTime) {
        this.auxPeriod = auxTime;
    }

    public String getAuxGeneral() {
        return auxGeneral;
    }

    public void setAuxGeneral(String auxGeneral) {
        this.auxGeneral = auxGeneral;
    }

    public String getAuxLiteral() {
        return auxLiteral;
    }

    public void setAuxLiteral(String auxLiteral) {
        this.auxLiteral = auxLiteral;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUnparsed() {
        return unparsed;
    }

    public void setUnparsed(String unparsed) {
        this.unparsed = unparsed;
    }

    public String getCodeRelated() {
        return codeRelated;
    }

    public void setCodeRelated(String codeRelated) {
        this.codeRelated = codeRelated;
    }
    
    /**
     * Unlike parse, keeps every character other than whitespace and dots, including letters and
     * parentheses.
     */
    public static String normalizeForSearch(String code){
        code  = code.replaceAll("[\\s\\.]", "");
        return code.toLowerCase();
    }

    /**
     * Returns a string representation of the CDU record.
     *
     * @return string representation of the CDU record.
     */
    @Override
    public String toString() {
        String ret = unparsed + " - ";
        if (auxRegion != null) {
            ret += "r-" + auxRegion + " ";
        }
        if (auxForm != null) {
            ret += "f-" + auxForm + " ";
        }
        if (auxPeople != null) {
            ret += "p-" + auxPeople + " ";
        }
        if (auxPeriod != null) {
            ret += "per-" + auxPeriod + " ";
        }
        if (auxGeneral != null) {
            ret += "g-" + auxGeneral + " ";
        }
        if (auxLiteral != null) {
            ret += "l-" + auxLiteral + " ";
        }
        if (codeRelated != null) {
            ret += "cr-" + codeRelated + " ";
        }
        if (code != null) {
            ret += "c-" + code + " ";
        }
        return ret;
    }
}
