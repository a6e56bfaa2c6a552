/*
 * Configures C3P0ConnectionProvider for an in-memory H2 database from c3p0.* properties and uses
 * its connections with SqlUtil's update and single-value helpers. A connection is taken, used,
 * handed back with closeConnection, then taken again to check that the configured autocommit mode
 * and the committed rows are still there.
 */
package nmaf.util.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;

import nmaf.util.EncapsulatedRuntimeException;

import org.junit.Test;

public class C3P0ConnectionProviderTest {

    @Test
    public void pooledConnectionsAndSqlUtil() throws Exception {
        Properties p = new Properties();
        p.setProperty("c3p0.connection.driver_class", "org.h2.Driver");
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the table made on the first connection still exists for the second.
        p.setProperty("c3p0.connection.url", "jdbc:h2:mem:c3p0test;DB_CLOSE_DELAY=-1");
        p.setProperty("c3p0.connection.user", "sa");
        p.setProperty("c3p0.connection.password", "");
        p.setProperty("c3p0.autocommit", "false");
        p.setProperty("c3p0.max_size", "3");
        C3P0ConnectionProvider cp = new C3P0ConnectionProvider();
        cp.configure(p);
        try {
            Connection c = cp.getConnection();
            assertFalse(c.getAutoCommit());
            assertEquals(0, SqlUtil.runUpdate("create table bib (nc int, tag varchar(3))", c));
            // max over an empty table is SQL null, which getInteger returns as 0.
            assertEquals(0, SqlUtil.getInteger("select max(nc) from bib", c));
            assertEquals(2, SqlUtil.runUpdate("insert into bib values (1, '245'), (7, '100')", c));
            c.commit();
            // Autocommit is switched on before the connection goes back, so the check after the
            // next getConnection shows the pool restores the configured false.
            c.setAutoCommit(true);
            cp.closeConnection(c);

            c = cp.getConnection(); // back from the pool in the configured mode
            assertFalse(c.getAutoCommit());
            assertEquals(7, SqlUtil.getInteger("select max(nc) from bib", c));
            PreparedStatement ps = c.prepareStatement("select tag from bib where nc=?");
            ps.setInt(1, 7);
            assertEquals("100", SqlUtil.getSingleValue(ps));
            ps = c.prepareStatement("select tag from bib where nc=?");
            ps.setInt(1, 2);
            assertNull(SqlUtil.getSingleValue(ps));
            try {
                SqlUtil.runUpdate("update nao_existe set x=1", c);
                fail();
            } catch (EncapsulatedRuntimeException expected) {
            }
            cp.closeConnection(c);
        } finally {
            cp.close();
        }
    }
}
