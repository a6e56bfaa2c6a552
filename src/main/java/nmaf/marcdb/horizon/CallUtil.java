/*
 * Rewrites call-number strings by applying a compact edit script, and formats dates as issue
 * labels chosen by a notation name. reconst reads the script as a position character, an operation
 * letter and, for some letters, operands, and edits the call step by step, padding it with spaces
 * when a position lies past its end. DateToFasciculoDate takes the year, month, day, weekday or
 * season from DateUtil and joins them in the layout for the given notation. Both methods are
 * static and share only the logger.
 */
package nmaf.marcdb.horizon;

import java.util.Calendar;
import java.util.Date;

import nmaf.util.DateUtil;

import org.apache.log4j.Logger;

public class CallUtil{
    private static Logger log = Logger.getLogger(CallUtil.class);

    public static String reconst(String call,String reconst){
        try{
            // A null, empty or single-space script returns the call unchanged, even when the call
            // itself is null.
            if(reconst==null || reconst.length()==0 || reconst.equals(" ")){
                return call;
            }
            if(call==null){
                return null;
            }

            int szReconst=reconst.length();
            // The appended space lets the op letter or a count be read one past the script's real
            // end without an index exception; the loop bound still uses the original length.
            reconst+=" ";
            int pos;
            int idxReconst=0;
            char op;
            int szCall;
            char inChar;
            while(idxReconst<szReconst){
                szCall=call.length();
                // The position is the character's code minus one. Example: a position character
                // with code 2 and op R followed by X turns ABC into AXC, since pos is 1 and only
                // that character is replaced. A character with code 0 gives pos -1, so the
                // substring calls below throw and the catch logs and rethrows.
                pos=reconst.charAt(idxReconst++)-1;
                op=reconst.charAt(idxReconst++);
                // if reconst is longer than call then pad call with spaces until same size
                while(pos>=szCall){
                    call+=" ";
                    ++szCall;
                }

                if(pos>=szCall){
                    // inv spot. ignore
                }
                else{
                    inChar=' ';
                    switch(op){
                        case'M':
                            {
                                // The count is the code of the next character; the inserted text
                                // is cut at the script end and right-padded with spaces to exactly
                                // that length, so the call always grows by the count.
                                int lenChar=reconst.charAt(idxReconst++);
                                String inString=reconst.substring(idxReconst,Math.min(idxReconst+lenChar,reconst.length()));
                                idxReconst+=lenChar;
                                while(inString.length()<lenChar){
                                    inString+=" ";
                                }
                                call=call.substring(0,pos)+inString+call.substring(pos);
                            }
                            break;
                        // Past the end of the script the inserted character defaults to a space;
                        // the index still advances, which ends the loop.
                        case'I':
                            inChar=' ';
                            if(idxReconst<szReconst){
                                inChar=reconst.charAt(idxReconst);
                            }
                            idxReconst++;
                            call=call.substring(0,pos)+inChar+call.substring(pos);
                            break;

                        // Consumes two operand characters: the first overwrites pos and the second
                        // is inserted right after it, so the call grows by one.
                        case'P':
                            inChar=' ';
                            if(idxReconst<szReconst){
                                inChar=reconst.charAt(idxReconst);
                            }
                            idxReconst++;
                            // R automatically does a lateral shift
                            call=call.substring(0,pos)+inChar+call.substring(pos+1);

                            inChar=' ';
                            if(idxReconst<szReconst){
                                inChar=reconst.charAt(idxReconst);
                            }
                            idxReconst++;
                            call=call.substring(0,pos+1)+inChar+call.substring(pos+1);
                            break;

                        // The count is the code of the next character, shrunk to what remains
                        // after pos, so deleting past the end removes only the existing tail
                        // instead of throwing.
                        case'D':
                            int lenChar=reconst.charAt(idxReconst++);
                            // when deleting, do NOT pad call with spaces
                            while(pos+lenChar>call.length()){
                                --lenChar;
                            }
                            call=call.substring(0,pos)+call.substring(pos+lenChar);
                            break;

                        // Overwrites one character in place, so the length is unchanged; a missing
                        // operand writes a space.
                        case'R':
                            inChar=' ';
                            if(idxReconst<szReconst){
                                inChar=reconst.charAt(idxReconst);
                            }
                            idxReconst++;
                            call=call.substring(0,pos)+inChar+call.substring(pos+1);
                            break;
                        // Keeps the call up to pos and appends everything left in the script, the
                        // appended space included, then stops processing further instructions.
                        case'C':
                            call=call.substring(0,pos)+reconst.substring(idxReconst);
                            idxReconst=szReconst;
                            break;
                        // Removes the single character at pos and takes no operand.
                        case'E':
                            call=call.substring(0,pos)+call.substring(pos+1);
                            break;
                        // Writes one operand character over two positions, so the call shrinks by
                        // one; when pos is the last character only that character is replaced.
                        case'2':
                            inChar=' ';
                            if(idxReconst<szReconst){
                                inChar=reconst.charAt(idxReconst);
                            }
                            idxReconst++;
                            call=call.substring(0,pos)+inChar
                                    + (call.length()>(pos+2)?call.substring(pos+2):"");
                            break;

                        // An unknown letter is logged and skipped; any characters that follow it
                        // are then read as the next position and letter.
                        default:
                            log.error("unknown op:"+op+" "+(int)op+" pos:"+pos+"\ncall:"+call+"\nreconst:"+reconst);
                            break;
                    }
                }
            }
            return call;
        }
        catch(RuntimeException e){
            // Logs the partly edited call and the script, then rethrows so callers still see the
            // original runtime exception.
            log.error(e.getMessage(),e);
            log.debug(call+"---"+reconst);
            throw e;
        }
    }


    /**
     * Returns the empty string for an unknown notation, and a null notation throws because equals
     * is called on it. Several notations share a layout: Bimestr, m-my and MMM Y give the
     * abbreviated month with a period and comma before the year, Mensal and smMy drop the comma,
     * and MDY and MonDD are identical.
     */
    public static String DateToFasciculoDate(Date d,String notation){
        if(notation.equals("Anual")){
            return String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
        }
        else if(notation.equals("Bianual")){
            // Example: a date in 2004 yields 2004/2005.
            int year=DateUtil.getPartOfDate(d,Calendar.YEAR);
            return String.valueOf(year)+"/"+String.valueOf(year+1);
        }
        else if(notation.equals("Bimestr")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            return DateUtil.toMonthNameAbreviated(month)+"., "+year;
        }
        else if(notation.equals("DMYd")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            String day=String.valueOf(DateUtil.getPartOfDate(d,Calendar.DAY_OF_MONTH));

            // Day first, then the full month name and year, with the weekday name after a comma.
            return day+" "+DateUtil.toMonthName(month)
                    +" "+year+", "+DateUtil.getDayOfWeek(d);
        }
        else if(notation.equals("DowDT")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            String day=String.valueOf(DateUtil.getPartOfDate(d,Calendar.DAY_OF_MONTH));
            return DateUtil.getDayOfWeekAbreviated(d)+", "+
                    DateUtil.toMonthNameAbreviated(month)+"., "+day+", "+year;
        }
        else if(notation.equals("DoWMD")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            String day=String.valueOf(DateUtil.getPartOfDate(d,Calendar.DAY_OF_MONTH));
            return DateUtil.getDayOfWeek(d)+", "+
                    DateUtil.toMonthName(month)+", "+day+", "+year;
        }
        else if(notation.equals("m-my")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            return DateUtil.toMonthNameAbreviated(month)+"., "+year;
        }
        else if(notation.equals("MDY")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            String day=String.valueOf(DateUtil.getPartOfDate(d,Calendar.DAY_OF_MONTH));

            return DateUtil.toMonthNameAbreviated(month)+" "+day+", "+year;
        }
        else if(notation.equals("Mensal")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            return DateUtil.toMonthNameAbreviated(month)+". "+year;
        }
        else if(notation.equals("MMM Y")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            return DateUtil.toMonthNameAbreviated(month)+"., "+year;
        }
        else if(notation.equals("MonDD")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            String day=String.valueOf(DateUtil.getPartOfDate(d,Calendar.DAY_OF_MONTH));
            return DateUtil.toMonthNameAbreviated(month)+" "+day+", "+year;
        }
        else if(notation.equals("MonDYY") || notation.equals("MonDDYY")){
            // MonDYY and MonDDYY share this branch, and the day is printed without zero padding,
            // as String.valueOf gives it.
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            String day=String.valueOf(DateUtil.getPartOfDate(d,Calendar.DAY_OF_MONTH));
            return DateUtil.toMonthNameAbreviated(month)+". "+day+", "+year;
        }
        else if(notation.equals("MonY")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            return DateUtil.toMonthName(month)+" "+year;
        }
        else if(notation.equals("Nesp")){
            // Ignores the date and returns fixed text.
            return "N\u00ba Especial";
        }
        else if(notation.equals("Nesps")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            // The season text from DateUtil sits between the fixed prefix and the year.
            String season=DateUtil.getSeason(d);
            return "N\u00ba Especial "+season+" "+year;
        }
        else if(notation.equals("NorSeas")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            String season=DateUtil.getSeason(d);
            return year+": "+season;
        }
        else if(notation.equals("Sazonal")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            String season=DateUtil.getSeason(d);
            return season+" "+year;
        }
        else if(notation.equals("Semanal")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            String day=String.valueOf(DateUtil.getPartOfDate(d,Calendar.DAY_OF_MONTH));
            return DateUtil.getDayOfWeek(d)+", "+day+" "+DateUtil.toMonthName(month)+", "+year;
        }
        else if(notation.equals("smMy")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            return DateUtil.toMonthNameAbreviated(month)+". "+year;
        }
        else if(notation.equals("ymd")){
            String year=String.valueOf(DateUtil.getPartOfDate(d,Calendar.YEAR));
            int month=DateUtil.getPartOfDate(d,Calendar.MONTH);
            String day=String.valueOf(DateUtil.getPartOfDate(d,Calendar.DAY_OF_MONTH));
            return year+": "+DateUtil.toMonthNameAbreviated(month)+" "+day;
        }
        // Reached for any notation not matched above, including case variants, since equals is
        // case-sensitive.
        return "";
    }


    /**
     * Has an empty body, so running the class does nothing.
     */
    public static void main(String[] args){
    }
}
