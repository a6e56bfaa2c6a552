package stubs.importer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Horizon's batch tools KillBib.exe and KillAuth.exe (Horizon's programs can't be
 * had), started by stubs/resources/KillBib.exe and KillAuth.exe (first argument bib or auth) for
 * nmaf.porbase.importer.MarcinImporter.wipeRecord / wipeAutRecord. Removes from the stand-in
 * database of /s, /d, /u, /p (as in Marcin) every record listed in the table of /t (kill_bib,
 * kill_auth) with a number from /b to /e: its rows, its control row, its authority links and, for
 * a bib, its items; prints "Bib# N DELETED!!!" / "Auth# N Deleted." for each.
 * /l, /r, /k and /w are accepted and ignored.
 */
public class KillRecords {

    public static void main(String[] args) throws Exception {
        boolean auth = args[0].equals("auth");
        Map<Character, String> o = Marcin.options(Arrays.copyOfRange(args, 1, args.length));
        String table = o.get('t');
        if (!table.matches("\\w+"))
            throw new IllegalArgumentException("/t" + table);
        String key = auth ? "auth#" : "bib#";
        Connection con = Marcin.connect(o);
        Marcin db = new Marcin(con, null, null, false);

        PreparedStatement ps = db.prepare("select " + key + " from " + table + " where " + key + " between ? and ?",
                Integer.valueOf(o.get('b')), Integer.valueOf(o.get('e')));
        ResultSet rs = ps.executeQuery();
        List<Integer> listed = new ArrayList<Integer>();
        while (rs.next())
            listed.add(rs.getInt(1));
        ps.close();

        for (int nc : listed) {
            if (auth) {
                db.update("delete from auth where auth#=?", nc);
                db.update("delete from auth_control where auth#=?", nc);
                db.update("delete from bib_auth where auth#=?", nc);
                System.out.println("Auth# " + nc + " Deleted.");
            } else {
                db.update("delete from bib where bib#=?", nc);
                db.update("delete from bib_control where bib#=?", nc);
                db.update("delete from bib_auth where bib#=?", nc);
                db.update("delete from item where bib#=?", nc);
                System.out.println("Bib# " + nc + " DELETED!!!");
            }
        }
        con.close();
    }
}
