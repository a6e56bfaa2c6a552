package nmaf.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

/**
 * Utilitários de datas: datas inteiras do Horizon (dias desde 1970-01-01), conversão com
 * padrões e nomes portugueses de meses, dias da semana e estações.
 */
public class DateUtil {

    /** Formato de data da aplicação */
    public static final String DEFAULT_FORMAT = "dd-MM-yyyy";

    private static final String[] MONTHS = {"Janeiro", "Fevereiro", "Mar\u00e7o", "Abril",
            "Maio", "Junho", "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
    private static final String[] MONTHS_ABREV = {"Jan", "Fev", "Mar", "Abr", "Mai", "Jun",
            "Jul", "Ago", "Set", "Out", "Nov", "Dez"};
    // indexados por Calendar.DAY_OF_WEEK - 1 (domingo = 0)
    private static final String[] WEEKDAYS = {"Domingo", "Segunda-feira", "Ter\u00e7a-feira",
            "Quarta-feira", "Quinta-feira", "Sexta-feira", "S\u00e1bado"};
    private static final String[] WEEKDAYS_ABREV = {"Dom", "Seg", "Ter", "Qua", "Qui", "Sex",
            "S\u00e1b"};

    private DateUtil() {
    }

    /**
     * Data do Horizon: número de dias desde 1970-01-01 (0) do dia local da data.
     */
    public static int dateToInt(Date d) {
        return (int) d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /**
     * Data do Horizon de um texto yyyy-MM-dd (ou da forma longa yyyy-MM-ddTHH:mm:ssZ, de que
     * só conta o dia).
     */
    public static int dateToInt(String d) {
        String day = d.trim();
        if (day.length() > 10) {
            day = day.substring(0, 10);
        }
        return (int) LocalDate.parse(day).toEpochDay();
    }

    /**
     * Inverso de dateToInt: meia-noite local do dia.
     */
    public static Date int2Date(int d) {
        return Date.from(LocalDate.ofEpochDay(d).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static int getPartOfDate(Date d, int calendarField) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(calendarField);
    }

    /** @param month mês do Calendar (0 = Janeiro) */
    public static String toMonthName(int month) {
        return MONTHS[month];
    }

    /** @param month mês do Calendar (0 = Janeiro) */
    public static String toMonthNameAbreviated(int month) {
        return MONTHS_ABREV[month];
    }

    public static String getDayOfWeek(Date d) {
        return WEEKDAYS[getPartOfDate(d, Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getDayOfWeekAbreviated(Date d) {
        return WEEKDAYS_ABREV[getPartOfDate(d, Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Estação (hemisfério norte) pelos equinócios e solstícios: 21 Mar, 21 Jun, 23 Set, 21 Dez.
     */
    public static String getSeason(Date d) {
        int md = (getPartOfDate(d, Calendar.MONTH) + 1) * 100 + getPartOfDate(d, Calendar.DAY_OF_MONTH);
        if (md >= 321 && md < 621) {
            return "Primavera";
        } else if (md >= 621 && md < 923) {
            return "Ver\u00e3o";
        } else if (md >= 923 && md < 1221) {
            return "Outono";
        }
        return "Inverno";
    }

    public static String date2String(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    /**
     * Lê uma data com o padrão, estritamente (31-02-2007 é inválida).
     */
    public static Date string2Date(String s, String pattern) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(s, pos);
        if (d == null || pos.getIndex() != s.length()) {
            int at = pos.getErrorIndex() >= 0 ? pos.getErrorIndex() : pos.getIndex();
            throw new ParseException("Data inv\u00e1lida: " + s, at);
        }
        return d;
    }

    /** Lê uma data no formato da aplicação (dd-MM-yyyy) */
    public static Date string2Date(String s) throws ParseException {
        return string2Date(s, DEFAULT_FORMAT);
    }

    public static boolean validate(String s, String pattern) {
        try {
            string2Date(s, pattern);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
