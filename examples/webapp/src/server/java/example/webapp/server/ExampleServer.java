/*
 * Starts an embedded Tomcat that serves the web application folder under /example on the loopback
 * address, prints its address and then blocks until the server stops.
 */
package example.webapp.server;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;

/**
 * Runs the example web application in an embedded Tomcat on localhost.
 * Arguments: the web application folder (src/main/webapp) and the port (8080).
 */
public class ExampleServer {

	public static void main(String[] args) throws Exception {
		File webapp = new File(args.length > 0 ? args[0] : "src/main/webapp").getAbsoluteFile();
		int port = Integer.parseInt(args.length > 1 ? args[1] : "8080");

		Tomcat tomcat = new Tomcat();
		// A separate work folder per port in the temp directory, so servers on different ports
		// don't share one.
		tomcat.setBaseDir(new File(System.getProperty("java.io.tmpdir"), "nmaf-example-tomcat." + port).getPath());
		Connector connector = new Connector();
		connector.setPort(port);
		// Bound to the loopback address only, so other machines cannot connect.
		connector.setProperty("address", "127.0.0.1");
		tomcat.setConnector(connector);

		Context ctx = tomcat.addWebapp("/example", webapp.getPath());
		// Lets the web application load classes from the launcher's own classpath.
		ctx.setParentClassLoader(ExampleServer.class.getClassLoader());
		tomcat.start();
		// getLocalPort reports the port actually bound once the server has started.
		System.out.println("Example: http://localhost:" + connector.getLocalPort() + "/example/");
		// Blocks the main thread until the server is told to shut down.
		tomcat.getServer().await();
	}
}
