package nmaf.webapp.taglib;

import java.sql.Connection;

/**
 * Interface utilizada pelo DataAccesser para obter uma conexăo directa para um
 * DataBase. O utilizador deve implementar essa classe de modo a que o
 * ConnectionSupplier devolva a conexăo correcta. NUNCA devolve uma nova
 * conexăo, mas a conexăo da Session do Struts
 */
public interface IConnectionSupplier // {{{
{
	/**
	 * Retorna a conexăo actual, ou null caso nao exista Conexăo JDBC. Devoluçăo
	 * de múltiplas chamadas devolvem sempre a mesma conexăo
	 */
	public Connection getConnection();

	/**
	 * Retorna a devoluçăo por parte do DataAccesser de uma conexăo retornada
	 * pelo método getConnection()
	 */
	public void returnConnection(Connection con);
} // }}}
