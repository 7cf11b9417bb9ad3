/*
 * Starts one embedded Jetty server on a free port, serving src/main/webapp with the project's
 * context and env XML applied, and keeps its base URL in a static field that every subclass
 * shares. Each Browser sends GET, form-encoded POST or multipart POST requests against that URL
 * and keeps cookies in its own CookieManager, so a session carries across its calls. Two helpers
 * read the hidden ts value from a page and append name/value pairs to a field list. startProgram
 * must run before any Browser request, because every request URI is built from base.
 */
package id.co.zenlabex;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.BeforeClass;

/** Starts the program once, as mvn jetty:run does, and drives it over HTTP like a browser. */
public abstract class WebTest {

	/**
	 * Stays null until the server has started, and doubles as the guard against starting a second
	 * server.
	 */
	private static String base;

	@BeforeClass
	public static synchronized void startProgram() throws Exception {
		// Together with synchronized, this lets only the first test class's @BeforeClass start the
		// server; later classes reuse it.
		if (base != null) {
			return;
		}
		// Port 0 asks the system for any free port; the real port is read back after start.
		Server server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		// Limits container jar scanning to jar names containing taglib or jstl; for example,
		// .../lib/jstl.jar matches and .../lib/other.jar does not.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*(taglib|jstl)[^/]*\\.jar$");
		new XmlConfiguration(Resource.newResource("src/main/jetty/context.xml")).configure(webapp);
		EnvConfiguration env = new EnvConfiguration();
		env.setJettyEnvXml(Resource.newResource("src/main/jetty/jetty-env.xml").getURI().toURL());
		// EnvConfiguration has to be in this list, or jetty-env.xml would not be applied.
		webapp.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
				new MetaInfConfiguration(), new FragmentConfiguration(), env, new PlusConfiguration(),
				new AnnotationConfiguration(), new JettyWebXmlConfiguration() });
		server.setHandler(webapp);
		server.start();
		// The connector's local port is known only after start, because the server was bound to
		// port 0.
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** The ts of a screen that keeps its entries in the session until they are saved. */
	protected static String ts(String page) {
		Matcher m = Pattern.compile("name=\"ts\" value=\"(\\d+)\"").matcher(page);
		// Only the first match counts, and a page with no ts field gives "".
		return m.find() ? m.group(1) : "";
	}

	/** The form fields, then more. */
	protected static String[] with(String[] fields, String... more) {
		// For example, fields {a,1} and more {b,2} give {a,1,b,2}.
		String[] all = Arrays.copyOf(fields, fields.length + more.length);
		System.arraycopy(more, 0, all, fields.length, more.length);
		return all;
	}

	/** A browser with its own cookies. */
	public static class Browser {

		private final HttpClient client;

		public Browser() {
			this(HttpClient.Redirect.NORMAL);
		}

		/** A browser that follows redirects or, with NEVER, answers with where it is sent. */
		public Browser(HttpClient.Redirect redirect) {
			// Each Browser has its own cookie store, so two browsers hold separate sessions.
			client = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(redirect).build();
		}

		public String get(String path) throws Exception {
			return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
					HttpResponse.BodyHandlers.ofString()).body();
		}

		/** Posts the form fields given as name, value, name, value...; answers the page or where it is sent. */
		public String post(String path, String... fields) throws Exception {
			StringBuilder form = new StringBuilder();
			// Fields must come in name/value pairs, and only the values are URL-encoded.
			for (int i = 0; i < fields.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
			}
			HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(base + path))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
					HttpResponse.BodyHandlers.ofString());
			// A Location header takes precedence over the body, so a NEVER browser gets the
			// redirect target instead of a page.
			return response.headers().firstValue("Location").orElse(response.body());
		}

		/** Posts a multipart form: the fields, then one file. */
		public String postFile(String path, String fileField, String contentType, String content, String... fields) throws Exception {
			String boundary = "----zenlabex" + System.nanoTime();
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
						.append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
			}
			// The file name is the field name plus .txt; for example, a field named upload is sent
			// as upload.txt.
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
					.append("\"; filename=\"").append(fileField).append(".txt\"\r\nContent-Type: ").append(contentType)
					.append("\r\n\r\n").append(content).append("\r\n--").append(boundary).append("--\r\n");
			return client.send(HttpRequest.newBuilder(URI.create(base + path))
					.header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString()).body();
		}

		/** Signs in to the console as the directory user admin and returns the home page. */
		public String signIn() throws Exception {
			get("/login.do");
			// The login page is fetched first so the browser holds a session cookie before the
			// credentials are posted.
			return post("/j_security_check", "j_username", "admin", "j_password", "admin");
		}
	}
}
