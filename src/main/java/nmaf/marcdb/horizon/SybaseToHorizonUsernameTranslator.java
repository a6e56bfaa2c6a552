/*
 * Loads a one-to-one username mapping from an XML resource on the classpath when constructed, then
 * answers lookups against it. Names with no mapping, and all names if loading failed, pass through
 * translate unchanged.
 */
package nmaf.marcdb.horizon;

import java.util.HashMap;
import java.util.Map;

import nmaf.util.DomUtil;
import nmaf.util.NUtil;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SybaseToHorizonUsernameTranslator
{
	private static Logger							log	= Logger.getLogger(SybaseToHorizonUsernameTranslator.class);

	private Map<String, String>		sybaseToHorizon;

	public SybaseToHorizonUsernameTranslator()
	{
		try
		{
			// The map is created before parsing, so translate still works on an empty map when
			// reading or parsing the resource throws.
			sybaseToHorizon = new HashMap<String, String>();

			Document users = DomUtil.parseDomFromString(NUtil.readResource("nmaf/marcdb/horizon/sybase2horizon-usernames.xml"));
			int sz = users.getChildNodes().getLength();
			for (int idx = 0; idx < sz; idx++)
			{
				Node nodeParam = users.getChildNodes().item(idx);
				if (nodeParam.getNodeName().equals("parametrizacao"))
				{
					// pega os utilizadores
					int szus = nodeParam.getChildNodes().getLength();
					for (int idxus = 0; idxus < szus; idxus++)
					{
						Node nodeUsers = nodeParam.getChildNodes().item(idxus);
						if (nodeUsers.getNodeName().equals("utilizadores"))
						{
							// pega cada utilizador
							int szuser = nodeUsers.getChildNodes().getLength();
							for (int idxuser = 0; idxuser < szuser; idxuser++)
							{
								Node nodeUser = nodeUsers.getChildNodes().item(idxuser);
								if (nodeUser.getNodeName().equals("utilizador"))
								{
									// Reads the sybase and horizon attributes of each utilizador
									// element found under parametrizacao/utilizadores; a repeated
									// sybase value overwrites the earlier entry.
									sybaseToHorizon.put(nodeUser.getAttributes().getNamedItem("sybase").getNodeValue(), nodeUser.getAttributes().getNamedItem("horizon")
											.getNodeValue());
								}
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			// Failures are only logged. Entries added before the failure stay in the map.
			log.error(e.getMessage(), e);
		}
	}

	public String translate(String sybaseUser)
	{
		if (sybaseUser == null)
			return null;
		String ret = sybaseToHorizon.get(sybaseUser);
		if (ret == null)
		{
			// default para aquando não é mapeado
			ret = sybaseUser;
		}

		return ret;
	}
}
