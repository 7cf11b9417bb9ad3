/*
 * Polls monitoring nodes given as "host:port" strings: one thread per node opens a socket, writes
 * a command, and reads back a Java-serialized map, which getObject rebuilds by retrying
 * deserialization as bytes arrive. execute reduces the replies to one status string. getStatus
 * merges every reply into a caller-supplied map while holding a lock on that map. getCounterStats
 * takes that map's "CounterStats" entry, derives grouped path keys with split, stringIndex and
 * lastMatch, and sums the comma-separated counters under each key. main chains these steps, writes
 * an HTML chart page and two text dumps, and may change the shared static TIMEOUT before polling.
 */
package id.co.zenlabex.shared;

import com.solvano.util.BeanUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.velocity.runtime.resource.loader.StringResourceLoader;
import org.apache.velocity.runtime.resource.util.StringResourceRepository;

public class Monitor {
	static Logger log = Logger.getLogger(Monitor.class);

	/**
	 * Initial buffer size, and also the step by which the buffer grows: 1 << 20 is 1,048,576
	 * bytes.
	 */
	static int BLEN = 1 << 20;
	/**
	 * Milliseconds. It bounds the wait in getObject and the total time callers spend joining their
	 * threads, and main overwrites it from -timeout=N as N*1000.
	 */
	static int TIMEOUT = 300000;

	/**
	 * Keeps everything read so far and, after each read, tries to deserialize the whole buffer
	 * from its start. A partial object fails with an IOException that is swallowed, so the loop
	 * keeps reading until a complete object parses. Returns that object, or throws on end of
	 * stream, on a class the filter rejects, or with message TIMEOUT once wait milliseconds pass.
	 */
	static Object getObject(InputStream in, long wait) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(BLEN);
		byte[] chunk = new byte[1024];
		long deadline = System.currentTimeMillis()+wait;
		do {
			try {
				// With the 5000 ms socket timeout the callers set, a quiet node makes this read
				// throw SocketTimeoutException, which the empty catch ignores, so the loop tries
				// again until the deadline.
				int len = in.read(chunk);
				if (len > 0) {
					// A chunk is at most 1024 bytes, so one growth by BLEN always makes room; only
					// the bytes up to position are copied.
					if (buffer.remaining() < len) {
						// need to grow the buffer
						ByteBuffer nbuffer = ByteBuffer.allocate(buffer.capacity() + BLEN);
						nbuffer.put(buffer.array(), 0, buffer.position());
						buffer = nbuffer;
					}

					buffer.put(chunk, 0, len);
				} else if (len == -1) {
					throw new IOException("EOF");
				}

				// The stream is rebuilt over all bytes received on every pass, so each attempt
				// reparses from the first byte.
				ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(buffer.array(), 0, buffer.position()));
				// a node answers with maps and lists of strings and numbers; no other class is read
				objectIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.**;!*"));
				return objectIn.readObject();
			} catch (SocketTimeoutException e) {
			} catch (InvalidClassException e) {
				// The filter's rejection arrives as InvalidClassException, which is itself an
				// IOException. It must be caught ahead of the general IOException branch, or it
				// would be swallowed and retried until the timeout.
				throw e;
			} catch (IOException e) {
				// Only the end-of-stream marker thrown above escapes; other IOExceptions, such as
				// a truncated stream from an incomplete object, mean more bytes are needed.
				if ("EOF".equals(e.getMessage()))
					throw e;
			} catch (Exception e) {
				// Anything else, for instance ClassNotFoundException from readObject, is logged
				// and the read loop continues.
				log.warn(e.getMessage(), e);
			}
		} while (deadline > System.currentTimeMillis());

		throw new IOException("TIMEOUT");
	}

	/**
	 * Hosts are separated by single whitespace characters. Two spaces in a row yield an empty
	 * entry, which fails port parsing and is reported as that host's failure.
	 */
	public static void getStatus(Map<String, Object> result, String hosts) throws Exception {
		getStatus(result, hosts != null ? hosts.split("\\s") : null);
	}

	public static String execute(String hosts, String command) throws Exception {
		return execute(hosts != null ? hosts.split("\\s") : null, command);
	}

	/**
	 * Sends command to every host in parallel and waits at most about TIMEOUT in total. A reply
	 * whose status field is "ok" wins: the first such reply's status is returned, else the first
	 * other reply's status. Only when no host replied is the stored failure thrown, and an empty
	 * host array returns "no server".
	 */
	public static String execute(String[] host, String command) throws Exception {
		final Thread[] threads = new Thread[host.length];
		// One-slot holder shared with the worker threads; each failure overwrites it, so it ends
		// up holding whichever failure was stored last.
		final Exception[] failure = new Exception[]{null};
		final List<Map<String, Object>> resultsOk = new LinkedList<Map<String, Object>>();
		final List<Map<String, Object>> resultsFailed = new LinkedList<Map<String, Object>>();
		long deadline = System.currentTimeMillis() + TIMEOUT;
		for (int i = 0, il = threads.length; i < il; i++) {
			threads[i] = new Thread(new Runnable() {
				String fhost;
				String command;
				
				// Copies the arguments into the runnable before the thread starts and returns it,
				// so it can be handed straight to the Thread constructor.
				Runnable init(String host, String command) {
					this.fhost = host;
					this.command = command;
					return this;
				}
				
				@Override
				public void run() {
					InputStream in = null;
					OutputStream out = null;
					
					try {
						// Splits at the first colon: "node:5401" gives host "node" and port 5401.
						// Without a colon the whole string goes to parseInt, which throws and
						// lands in the generic catch.
						int colon = fhost.indexOf(':');
						int port = Integer.parseInt(fhost.substring(colon + 1));
						String host = fhost.substring(0, colon);
						if (log.isDebugEnabled()) log.debug("connecting to (" + host + ")  " + port + "...");
						Socket sock = new Socket(host, port);
						// Bounds each read to 5 seconds so getObject regains control and can check
						// its own deadline.
						sock.setSoTimeout(5000);
						out = sock.getOutputStream();

						if (log.isDebugEnabled()) log.debug("send trigger (" + host + ")  " + port + "...");
						out.write(command.getBytes());
						out.flush();

						if (log.isDebugEnabled()) log.debug("reading response (" + host + ")  " + port + "...");
						in = sock.getInputStream();
						Object obj = getObject(in, TIMEOUT);
						if (log.isTraceEnabled()) log.trace("response (" + host + ")  " + port + "  " + BeanUtil.dumpBean(obj));
						else if (log.isDebugEnabled()) log.debug("got response. (" + host + ")  " + port + "  ");
						// The reply is expected to be a map; anything else fails this cast and is
						// recorded as this host's failure.
						Map<String, Object> response = (Map<String, Object>) obj;
						if ("ok".equals(response.get("status"))) {
							resultsOk.add(response);
						} else {
							resultsFailed.add(response);
						}
					} catch (IOException e) {
						log.warn("(" + fhost + ") " + e.getMessage(), e);
						failure[0] = new IOException("[" + fhost + "] " + e.getMessage(), e);
					} catch (Exception e) {
						log.warn("(" + fhost + ") " + e.getMessage(), e);
						failure[0] = new Exception("[" + fhost + "] " + e.getMessage(), e);
					} finally {
						// If the socket was never opened the stream is still null, and the empty
						// catch absorbs the resulting NullPointerException.
						try {
							in.close();
						} catch (Exception e) {
						}

						try {
							out.close();
						} catch (Exception e) {
						}
					}
				}
			}.init(host[i], command));
			threads[i].start();
		}
		for (int i = 0, il = threads.length; i < il; i++) {
			try {
				// Each join waits only for what is left of the shared deadline, with a 10 ms
				// floor. With 300000 ms and the first host taking 299995 ms, each later host gets
				// 10 ms.
				threads[i].join(Math.max(10, deadline - System.currentTimeMillis()));
			} catch (Exception e) {
				if (failure[0] == null) {
					failure[0] = e;
				}
				log.warn(e.getMessage(), e);
			}
		}
		for (int i = 0, il = threads.length; i < il; i++) {
			try {
				// A thread still running after the joins is interrupted and turned into a timeout
				// failure, replacing any earlier failure.
				if (threads[i].isAlive()) {
					log.warn("Timeout " + host[i]);
					threads[i].interrupt();
					failure[0] = new IOException("Timeout " + host[i]);
				}
			} catch (Exception e) {
				if (failure[0] == null) {
					failure[0] = e;
				}
				log.warn(e.getMessage(), e);
			}
		}

		if (resultsOk.size() > 0) {
			return (String)resultsOk.get(0).get("status");
		} else if (resultsFailed.size() > 0) {
			return (String)resultsFailed.get(0).get("status");
		} else if (failure[0] != null) {
			throw failure[0];
		} else {
			return "no server";
		}
	}
	
	/**
	 * Sends STATUS to every host in parallel and merges each reply into result. List values are
	 * appended to an existing list under the same key, map values are put into an existing map,
	 * and any other value overwrites. If any host failed or timed out, throws the last stored
	 * failure after the successful replies have already been merged.
	 */
	public static void getStatus(Map<String, Object> result, String[] host) throws Exception {
	    log.info("1");
		final Thread[] threads = new Thread[host.length];
		final Exception[] failure = new Exception[]{null};
		long deadline = System.currentTimeMillis() + TIMEOUT;
				log.info("2");
		for (int i = 0, il = threads.length; i < il; i++) {
			threads[i] = new Thread(new Runnable() {
				String fhost;
				Map<String, Object> result;
				
				Runnable init(Map<String, Object> result, String host) {
					this.result = result;
					this.fhost = host;
					return this;
				}
				
				@Override
				public void run() {
						    log.info("3");
					InputStream in = null;
					OutputStream out = null;
					
					try {
						int colon = fhost.indexOf(':');
						int port = Integer.parseInt(fhost.substring(colon + 1));
						String host = fhost.substring(0, colon);
						if (log.isDebugEnabled()) log.debug("connecting to (" + host + ")  " + port + "...");
						Socket sock = new Socket(host, port);
						sock.setSoTimeout(5000);
						out = sock.getOutputStream();

						if (log.isDebugEnabled()) log.debug("send trigger (" + host + ")  " + port + "...");
						out.write("STATUS".getBytes());
						out.flush();

						if (log.isDebugEnabled()) log.debug("reading response (" + host + ")  " + port + "...");
						in = sock.getInputStream();
						Object obj = getObject(in, TIMEOUT);
						if (log.isTraceEnabled()) log.trace("response (" + host + ")  " + port + "  " + id.co.zenlabex.config.Util.dumpBean(obj));
						else if (log.isDebugEnabled()) log.debug("got response. (" + host + ")  " + port + "  ");
						// Worker threads share result, so each merge holds the map's lock. The
						// first list or map for a key is stored as is, and later replies extend
						// that same object.
						synchronized (result) {
							Map<String, Object> response = (Map<String, Object>) obj;
							for (Map.Entry<String, Object> me : response.entrySet()) {
								String k = me.getKey();
								Object v = me.getValue();
								if (v instanceof List) {
									List lst = (List)result.get(k);
									if (lst == null) {
										result.put(k, v);
									} else {
										lst.addAll((List)v);
									}
								} else if (v instanceof Map) {
									Map m = (Map)result.get(k);
									if (m == null) {
										result.put(k, v);
									} else {
										m.putAll((Map)v);
									}
								} else {
									result.put(k, v);
								}
							}
						}
					} catch (IOException e) {
						log.warn("(" + fhost + ") " + e.getMessage(), e);
						failure[0] = new IOException("[" + fhost + "] " + e.getMessage(), e);
					} catch (Exception e) {
						log.warn("(" + fhost + ") " + e.getMessage(), e);
						failure[0] = new Exception("[" + fhost + "] " + e.getMessage(), e);
					} finally {
						try {
							in.close();
						} catch (Exception e) {
						}

						try {
							out.close();
						} catch (Exception e) {
						}
					}
				}
			}.init(result, host[i]));
			threads[i].start();
		}
		// Same deadline-bounded joins and timeout handling as in execute.
		for (int i = 0, il = threads.length; i < il; i++) {
			try {
				threads[i].join(Math.max(10, deadline - System.currentTimeMillis()));
			} catch (Exception e) {
				if (failure[0] == null) {
					failure[0] = e;
				}
				log.warn(e.getMessage(), e);
			}
		}
		for (int i = 0, il = threads.length; i < il; i++) {
			try {
				if (threads[i].isAlive()) {
					log.warn("Timeout " + host[i]);
					threads[i].interrupt();
					failure[0] = new IOException("Timeout " + host[i]);
				}
			} catch (Exception e) {
				if (failure[0] == null) {
					failure[0] = e;
				}
				log.warn(e.getMessage(), e);
			}
		}

		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Walks the common prefix of both strings, remembering the position just after the latest
	 * shared space, dot or hyphen. At the first differing character it returns that position if
	 * one was seen, otherwise the mismatch index: "ab cd" vs "ab ce" gives 3, and "abc" vs "abd"
	 * gives 2. Returns -1 when one string is a prefix of the other, including equal strings.
	 */
	public static int lastMatch(String s1, String s2) {
		int j = -1;
		for (int i = 0, il = Math.min(s1.length(), s2.length()); i < il; i++) {
			if (s1.charAt(i) == s2.charAt(i)) {
				int c = s1.charAt(i);
				if (c == ' ' || c == '.' || c == '-') {
					j = i + 1;
				}
				continue;
			}
			if (j > 0) {
				i = j;
			}
			
			return i;
		}
		
		return -1;
	}
	
	/**
	 * Returns the index of the n-th occurrence of ch, counting from 1: in "a/b/c" the 2nd '/' is
	 * at 3. Returns a negative value when there are fewer than n occurrences, and -1 when n is 0.
	 */
	public static int stringIndex(String str, int ch, int n) {
		int ix = -1;
		for (int i = 0; i < n; i++) {
			ix++;
			ix = str.indexOf(ch, ix);
			if (ix < 0)
				return ix;
		}
		
		return ix;
	}
	
	/**
	 * Cuts a slash path around segment number level (0-based) into three parts: the prefix with
	 * its trailing slash, the segment, and the rest starting at the next slash. "a/b/c" at level 1
	 * gives "a/", "b", "/c". For a level above 0, all three parts are empty when the path has
	 * fewer slashes than level or the level-th slash is its first character.
	 */
	public static String[] split(String str, int level) {
		if (level == 0) {
			// At level 0 there is no prefix; a path with no slash, or one starting with a slash,
			// comes back whole as the segment.
			int p1 = stringIndex(str, '/', 1);
			if (p1 > 0)
				return new String[]{"", str.substring(0, p1), str.substring(p1)};
			else
				return new String[]{"", str, ""};
		}
		int p1 = stringIndex(str, '/', level);
		if (p1 > 0) {
			int p2 = stringIndex(str, '/', level+1);
			if (p2 > p1)
				return new String[]{str.substring(0, p1+1), str.substring(p1+1, p2), str.substring(p2)};
			else
				return new String[]{str.substring(0, p1+1), str.substring(p1+1), ""};
		} else {
			return new String[]{"", "", ""};
		}
	}
	
	/**
	 * Collects, depth first, the elements of every list stored under a "Channel" key anywhere in
	 * nested maps and collections. A map holding such a list is not searched further, and other
	 * values such as strings are ignored.
	 */
	@SuppressWarnings("unchecked")
	public static void getChannels(List<Map<String,Object>> result, Object data) {
		if (data instanceof Map) {
			Map m = (Map)data;
			Object c;
			if (m.containsKey("Channel") && (c = m.get("Channel")) instanceof List) {
				result.addAll((List)c);
			} else {
				for (Object o : m.values()) {
					getChannels(result, o);
				}
			}
		} else if (data instanceof Collection) {
			for (Object o : (Collection)data) {
				getChannels(result, o);
			}
		}
	}
	
	
	
	/**
	 * Builds aggregate keys from data's "CounterStats" map, whose keys are slash paths and whose
	 * values are comma-separated integers. Returns, in the comparator's order, each key that
	 * matched at least one entry, mapped to its summed vector, with keys under conn skipped.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getCounterStats(Map<String, Object> data) {
		Map<String, Object> counterStats = (Map<String, Object>)data.get("CounterStats");
		List<String> keys = new LinkedList<String>();
		// Trailing slashes are dropped and duplicates removed, so "a/b/" and "a/b" become one key.
		for (Iterator<String> itr = counterStats.keySet().iterator(); itr.hasNext();) {
			String k = itr.next();
			while (k.endsWith("/"))
				k = k.substring(0, k.length() - 1);
			if (!keys.contains(k))
				keys.add(k);
		}
		// Up to ten path levels are processed. The inner loop reads keys.size() on every pass, so
		// keys added during a level are expanded in that same level.
		for (int level = 0; level < 10; level++) {
			for (int i = 0; i < keys.size(); i++) {
				String[] s = split(keys.get(i), level);
				// Adds the parent path and, when something follows the segment, the path with that
				// segment left empty. At level 1, "x/link-1/in" adds "x" and "x//in"; the empty
				// segment matches any segment when counters are summed, because every string
				// starts with "".
				if (s[0].length() > 0){
					String k = s[0];
					while (k.endsWith("/"))
						k = k.substring(0, k.length() - 1);
					if (!keys.contains(k)) 
						keys.add(k);
					if (s[0].length() > 0 && s[2].length() > 1) {
						k = s[0] + s[2];
						while (k.endsWith("/"))
							k = k.substring(0, k.length() - 1);
						if (!keys.contains(k)) 
							keys.add(k);
					}
				}
				// Pairs this segment with the same-level segment of every key sharing the prefix.
				// When both share a stem up to a space, hyphen or dot, that stem minus the
				// separator replaces the segment in both keys: "x/link-1/in" and "x/link-2/in"
				// give "x/link/in". A key compared with itself gets -1 and adds nothing.
				if (s[1].length() > 0) {
					for (int j = 0; j < keys.size(); j++) {
						String[] t = split(keys.get(j), level);
						if (t[1].length() > 0 && s[0].equals(t[0])) {
							int looksLike = lastMatch(s[1], t[1]);
							if (looksLike > 0) {
								String prefix = s[1].substring(0, looksLike);
								if (prefix.endsWith(" ") || prefix.endsWith("/") || prefix.endsWith("-") || prefix.endsWith(".")) {
									prefix = prefix.substring(0, prefix.length()-1);
									String k = s[0] + prefix + s[2];
									while (k.endsWith("/"))
										k = k.substring(0, k.length() - 1);
									if (!keys.contains(k)) 
										keys.add(k);
									k = t[0] + prefix + t[2];
									while (k.endsWith("/"))
										k = k.substring(0, k.length() - 1);
									if (!keys.contains(k)) 
										keys.add(k);
								}
							}
						}
					}
				}
			}
		}
		
		// Compares segment by segment, so a parent sorts directly before its children and a
		// shorter path wins a tie. "a/b" comes before "a-c" because "a" precedes "a-c", although
		// plain string order would put '-' before '/'.
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				String[] s1 = o1.split("/");
				String[] s2 = o2.split("/");
				for (int i = 0,il = Math.min(s1.length, s2.length); i < il; i++) {
					int c;
					if ((c = s1[i].compareTo(s2[i])) != 0) {
						return c;
					}
				}
				
				return s1.length < s2.length ? -1 : s1.length > s2.length ? 1 : 0;
			}
		});
		
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			// Keys under conn are left out of the result.
			if (key.startsWith("conn/") || key.equals("conn"))
				continue;
			
			int[] sums = null;
			String[] keyParts = key.split("/");
			// An entry contributes to key when it has at least as many segments and each key
			// segment is a prefix of the matching entry segment. Key "a/b" takes "a/bx/c", and
			// values "1,2" plus "3,4" sum to "4,6".
			for (Map.Entry<String, Object> me : counterStats.entrySet()) {
				String meKey = me.getKey();
				String[] meParts = meKey.split("/");
				if (keyParts.length > meParts.length)
					continue;
				
				boolean matches = true;
				for (int i=0,il=keyParts.length; i<il && matches; i++) {
					if (!meParts[i].startsWith(keyParts[i])) {
						matches = false;
					}
				}
				if (matches) {
					String[] values = ((String)me.getValue()).split(",");
					// The vector length comes from the first matching entry.
					if (sums == null) {
						sums = new int[values.length];
					}
					for (int i=0,il=values.length; i<il; i++) {
						sums[i] += Integer.parseInt(values[i]);
					}
				}
			}
			if (sums != null) {
				StringBuffer sb = new StringBuffer();
				for (int i=0,il=sums.length; i<il; i++) {
					if (i > 0) sb.append(',');
					sb.append(sums[i]);
				}
				res.put(key, sb.toString());
			}
		}
		
		return res;
	}

	/**
	 * Reads a class-path resource fully and registers its text under the same name in Velocity's
	 * StringResourceLoader repository, so templates can be fetched by that name. The bytes are
	 * decoded with the platform default charset.
	 */
	public static void loadVelocityResource(String name) throws IOException {
		StringResourceRepository vrepo = StringResourceLoader.getRepository();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
		id.co.zenlabex.config.Util.pump(in, baos);
		in.close();
		vrepo.putStringResource(name, new String(baos.toByteArray()));
		baos.close();
	}

	/**
	 * Arguments are host:port entries plus an optional -timeout=seconds; other options are only
	 * logged. Any exception ends the run with a logged warning instead of propagating.
	 */
	static public void main(String[] args) {
		BasicConfigurator.configure();
		try {
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			List<String> servers = new LinkedList<String>();
			for (int i=0,il=args.length; i<il; i++) {
				if (args[i].startsWith("-")) {
					if (args[i].startsWith("-timeout=")) {
						// substring(9) skips "-timeout=", so -timeout=60 sets 60000 ms.
						TIMEOUT = Integer.parseInt(args[i].substring(9)) * 1000;
						log.info("    TIMEOUT " + (TIMEOUT / 1000));
					} else {
						log.info("    UNKNOWN OPTION '" + args[i] + "'");
					}
				} else {
					servers.add(args[i]);
				}
			}
			
			// Without host arguments, a built-in list of three host:port entries is polled.
			if (servers.isEmpty())
				getStatus(status, "10.255.3.41:5401 10.255.3.41:5402 10.255.3.41:5403");
			else {
				String[] sx = new String[servers.size()];
				servers.toArray(sx);
				getStatus(status, sx);
			}

			// The merged status must carry a timestamp entry, whose text is embedded as a
			// JavaScript literal in the chart page.
			String ts = status.get("timestamp").toString();
			log.info("TS: " + ts);
			
			Map<String, Object> counterStats = getCounterStats(status);

			File f = new File("stats.html");
			log.info("write data... " + f.getCanonicalPath());
			PrintWriter pw = new PrintWriter(f);

			// The page's chart places x labels at positions p, p+60 and onward, where p is the
			// minutes past the timestamp's hour. These labels show that hour and then each earlier
			// hour.
			pw.print("<html>\n" +
					"	<script type=\"text/javascript\" src=\"jscharts.js\"></script>\n" +
					"	<script type=\"text/javascript\">\n" +
					"		function rechart() { var sel = document.getElementById(\"select\"); if (sel.value != '') chart(sel.options[sel.selectedIndex].text, 'chart', dc[sel.value]); };\n" +
					"		function chart(title, id, raw) {\n" +
					"			var data = new Array();\n" +
					"			var ts = " + ts + ";\n" +
					"			for (var i=0,il=raw.length; i<il; i++) {\n" +
					"				data.push([i, raw[i]]);\n" +
					"			}\n" +
					"			var myChart = new JSChart(id, 'line');\n" +
					"			myChart.setTitle(title);\n" +
					"			myChart.setSize(800, 600);\n" +
					"			myChart.setDataArray(data);\n" +
					"			myChart.setShowXValues(false);\n" +
					"			myChart.setAxisNameX('Time (Hour)');\n" +
					"			myChart.setAxisNameY('');\n" +
					"			var time = new Date(ts);\n" +
					"			var hs = time.getHours() * 60 + time.getMinutes();\n" +
					"			var hsm = Math.floor(hs / 60) * 60;\n" +
					"			var p = hs - hsm;\n" +
					"			hsm += 1440;\n" +
					"			for (var i=0; i<24; i++) {\n" +
					"				var h = (hsm / 60) % 24;\n" +
					"				var s = (h > 9 ? h : '0'+h);\n" +
					"				myChart.setLabelX([p, s]);\n" +
					"				hsm -= 60;\n" +
					"				p += 60;\n" +
					"			}\n" +
					"			myChart.draw();\n" +
					"		}\n");

			// dc, the options and the table rows all iterate counterStats, a LinkedHashMap, in the
			// same order, so option value i selects dc[i].
			pw.println("var dc = [");
			int index = 0;
			for (Map.Entry<String, Object> me : counterStats.entrySet()) {
				if (index > 0) pw.println(",");
				pw.print("   [" + me.getValue() + "]");
				index++;
			}
			pw.println("\n];");
			pw.println("</script><body><select id='select' onchange=\"rechart();\"><option value=''></option>");
			index = 0;
			for (Map.Entry<String, Object> me : counterStats.entrySet()) {
				pw.println("<option value='" + index + "'>" + me.getKey() + "</option>");
				index++;
			}
			pw.println("</select><div id=\"chart\"></div><table border='1'><tr><th>ID</th><th>VALUE</th></tr>");
			// Starts at 1 because option 0 of the select is the blank entry.
			index = 1;
			for (Map.Entry<String, Object> me : counterStats.entrySet()) {
				String k = me.getKey();
				String[] values = ((String)me.getValue()).split(",");
				int total = 0;
				for (int i=0,il=values.length; i<il; i++) {
					total += Integer.parseInt(values[i]);
				}
				pw.println("<tr><td><a href='#' onclick=\"document.getElementById('select').selectedIndex = " + index + "; rechart();\">" + k + "</a></td><td align='right'>" + total + "</td></tr>");
				index++;
			}
			pw.println("</table></body></html>");
			pw.close();

			List<Map<String, Object>> clientChannels = new LinkedList<Map<String, Object>>();
			// Channel lists under the client and server input nodes go to channel.log, and the
			// whole merged status is dumped to monitor.log.
			getChannels(clientChannels, status.get("TCPIPClientInputNode"));

			List<Map<String, Object>> serverChannels = new LinkedList<Map<String, Object>>();
			getChannels(serverChannels, status.get("TCPIPServerInputNode"));

			Map<String, Object> channels = new LinkedHashMap<String, Object>();
			channels.put("server", serverChannels);
			channels.put("client", clientChannels);

			f = new File("channel.log");
			log.info("write data... " + f.getCanonicalPath());
			pw = new PrintWriter(f);
			pw.print(BeanUtil.dumpBean(channels));
			pw.close();

			f = new File("monitor.log");
			log.info("write data... " + f.getCanonicalPath());
			pw = new PrintWriter(f);
			pw.print(BeanUtil.dumpBean(status));
			pw.close();

			log.info("done write.");
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
		}
	}
}
