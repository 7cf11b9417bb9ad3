// Stand-in for the middleware engine's nodes that the monitor screen talks to (Monitor): on this
// machine's loopback address, three nodes answer STATUS with their adaptors, channels and counters,
// and each adaptor's monitor port takes START, STOP and KILL, which change what the next STATUS
// shows. Each answer is the serialized Map that Monitor reads.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MiddlewareEngine {

	static final int[] NODES = { 5401, 5402, 5403 };

	/** Adaptor id to its status, its monitor port and its open channels' correlation ids. */
	private final Map<String, String> status = new LinkedHashMap<String, String>();
	private final Map<String, Integer> ports = new LinkedHashMap<String, Integer>();
	private final Map<String, List<String>> channels = new LinkedHashMap<String, List<String>>();
	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();

	/** The adaptors as "id:monitorPort id:monitorPort ...", each started with one open channel. */
	public MiddlewareEngine(String adaptors) {
		for (String adaptor : adaptors.trim().split("\\s+")) {
			String id = adaptor.substring(0, adaptor.indexOf(':'));
			status.put(id, "started");
			ports.put(id, Integer.valueOf(adaptor.substring(adaptor.indexOf(':') + 1)));
			channels.put(id, new ArrayList<String>(List.of(id + "-1")));
		}
	}

	public void start() throws IOException {
		for (int port : NODES) {
			listen(port);
		}
		for (int port : ports.values()) {
			listen(port);
		}
	}

	public void stop() throws IOException {
		for (ServerSocket listener : listeners) {
			listener.close();
		}
	}

	private void listen(int port) throws IOException {
		ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		listeners.add(listener);
		Thread thread = new Thread(() -> {
			while (!listener.isClosed()) {
				try (Socket socket = listener.accept()) {
					answer(port, socket);
				} catch (IOException e) {
					// the listener was closed, or the caller went away
				}
			}
		}, "engine-" + port);
		thread.setDaemon(true);
		thread.start();
	}

	private void answer(int port, Socket socket) throws IOException {
		socket.setSoTimeout(5000);
		InputStream in = socket.getInputStream();
		byte[] buf = new byte[1024];
		int len = in.read(buf);
		String command = len > 0 ? new String(buf, 0, len).trim() : "";
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.writeObject(command.equals("STATUS") ? status(port) : execute(command));
		out.flush();
		while (in.read(buf) != -1) {
			// keep the answer readable until the caller has it and closes
		}
	}

	private synchronized Map<String, Object> execute(String command) {
		String[] words = command.replace(";", "").split("\\s+");
		String result = "unknown command";
		if (words.length == 2 && (words[0].equals("START") || words[0].equals("STOP"))) {
			String id = words[1].replaceFirst("^monitor-", "");
			result = status.containsKey(id) ? "ok" : "unknown adaptor";
			if (status.containsKey(id)) {
				status.put(id, words[0].equals("START") ? "started" : "stopped");
			}
		} else if (words.length == 2 && words[0].equals("KILL")) {
			result = "unknown correlation id";
			for (List<String> open : channels.values()) {
				if (open.remove(words[1])) {
					result = "ok";
				}
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("status", result);
		return answer;
	}

	/** A node's part of the status: the adaptors it runs (every third one) and its counters. */
	private synchronized Map<String, Object> status(int port) {
		int node = port - NODES[0];
		List<Object> servers = new ArrayList<Object>();
		int index = 0;
		for (String id : status.keySet()) {
			if (index++ % NODES.length != node) {
				continue;
			}
			List<Object> open = new ArrayList<Object>();
			for (String correlationId : channels.get(id)) {
				Map<String, Object> channel = new LinkedHashMap<String, Object>();
				channel.put("corellationId", correlationId);
				channel.put("idServerPort", id);
				channel.put("ckd", "127.0.0.1");
				channel.put("connectTime", "2026-01-01 00:00:00");
				channel.put("lastActivity", "2026-01-01 00:00:00");
				channel.put("incomingCount", "1");
				channel.put("outgoingCount", "1");
				channel.put("signOn", "Y");
				channel.put("statusServerPort", "connected");
				open.add(channel);
			}
			Map<String, Object> serverPort = new LinkedHashMap<String, Object>();
			serverPort.put("group", id);
			serverPort.put("idTcpServer", id);
			serverPort.put("port", String.valueOf(ports.get(id)));
			serverPort.put("status", status.get(id));
			serverPort.put("Channel", open);
			List<Object> serverPorts = new ArrayList<Object>();
			serverPorts.add(serverPort);
			Map<String, Object> server = new LinkedHashMap<String, Object>();
			server.put("broker", "BROKER");
			server.put("executionGroup", "node" + (node + 1));
			server.put("flow", id);
			server.put("id", id);
			server.put("ServerPort", serverPorts);
			servers.add(server);
		}
		Map<String, Object> counters = new LinkedHashMap<String, Object>();
		counters.put("node" + (node + 1) + "/in", (node + 1) + ",2,3");
		counters.put("node" + (node + 1) + "/out", (node + 1) + ",1,2");
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("timestamp", Long.valueOf(System.currentTimeMillis()));
		answer.put("TCPIPServerInputNode", servers);
		answer.put("CounterStats", counters);
		return answer;
	}
}
