/*
 * Start, once, registers the cloud's HTTP acts on AppServer, starts Devices, hooks Devices' change
 * and reset callbacks, and opens the long-connection listener on a daemon thread, which retries
 * binding PORT every half second, up to 240 times, and gives each accepted socket its own reader
 * thread. Bindings (uid to device id to alias and enable flag) and per-device timers live in
 * static maps guarded by the class lock; recipient lists are copied under that lock, and messages
 * are sent after it is released, with each send locking its own writer. A socketbind line
 * registers a connection only when its token equals token(uid), and then alerts that uid's earlier
 * connections with REFRESH:0003. Device changes and resets reach only owners whose binding is
 * enabled; reset clears the stored state but keeps connections.
 */
package com.ralsadex.standin;

import com.ralsadex.protocol.SocketProtocolSecurity;
import com.ralsadex.standin.AppServer.Call;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the device cloud, a server that commands other machines. Its HTTP acts ride on
 * AppServer's endpoint (querybindinfo, bindlist, devicebind, deviceunbind, devicesetting,
 * devrename, devicestatus, devicecontrol, devicetasklist, deviceaddtask, cmdupload); its
 * long connection (TSocket's line protocol: one SocketProtocolSecurity-encoded XML message a
 * line) listens on wlc.example:18023, at the loopback address the hosts file gives that name. It keeps, per
 * user, the devices bound and their names and enable flags, and per device the timers it is
 * given; it relays status and control to the device stand-in (Devices) and pushes a device's
 * changes (devicestatus_push) and alerts (REFRESH:0000 bindings changed, 0002 device reset,
 * 0003 signed in elsewhere) to the users' connections.
 */
public class DeviceCloud {

	public static final int PORT = 18023;
	private static final String SECRET = "device-cloud-stand-in";

	static class Binding {
		String alias;
		boolean enable = true;
	}

	static class Timer {
		String time, enableflag;
		final List<String> commands = new ArrayList<String>();
	}

	/** uid -> device id -> binding */
	static final Map<String, Map<String, Binding>> bindings = new LinkedHashMap<String, Map<String, Binding>>();
	/** device id -> timers */
	static final Map<String, List<Timer>> tasks = new LinkedHashMap<String, List<Timer>>();
	static final List<String> uploads = new ArrayList<String>();
	/** open connections -> signed-in uid (null before socketbind) */
	static final Map<PrintWriter, String> connections = new LinkedHashMap<PrintWriter, String>();
	private static final List<Socket> sockets = new ArrayList<Socket>();
	private static boolean started;

	/** Starts the acts on AppServer, the long-connection listener and the devices (once). */
	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		AppServer.start();
		Devices.start();
		AppServer.act("querybindinfo", DeviceCloud::querybindinfo);
		AppServer.act("bindlist", DeviceCloud::bindlist);
		AppServer.act("devicebind", c -> bind(c, true));
		AppServer.act("deviceunbind", c -> bind(c, false));
		AppServer.act("devicesetting", DeviceCloud::devicesetting);
		AppServer.act("devrename", DeviceCloud::devrename);
		AppServer.act("devicestatus", DeviceCloud::devicestatus);
		AppServer.act("devicecontrol", DeviceCloud::devicecontrol);
		AppServer.act("devicetasklist", DeviceCloud::devicetasklist);
		AppServer.act("deviceaddtask", DeviceCloud::deviceaddtask);
		AppServer.act("cmdupload", c -> {
			uploads.add(c.text("commands"));
			c.add("result", "OK");
		});
		Devices.setListener(new Devices.Listener() {
			@Override
			public void changed(Devices.Device d) {
				StringBuilder sb = new StringBuilder("<deveventlis><device><deviceid>").append(d.mac)
						.append("</deviceid><devmac>").append(d.mac).append("</devmac></device>");
				for (Map.Entry<String, String> e : d.state().entrySet()) {
					sb.append("<event><key>").append(e.getKey()).append("</key><value>").append(e.getValue())
							.append("</value></event>");
				}
				pushToOwners(d.mac, "devicestatus_push", sb.append("</deveventlis>").toString());
			}

			@Override
			public void reset(Devices.Device d) {
				pushToOwners(d.mac, "alert", "<alertmsg>REFRESH:0002</alertmsg><device><devmac>" + d.mac
						+ "</devmac></device>");
			}
		});
		listen();
		started = true;
	}

	/** Forgets bindings, names, flags, timers and uploads. */
	public static synchronized void reset() {
		bindings.clear();
		tasks.clear();
		uploads.clear();
	}

	/** Drops every long connection, as a network failure would. */
	public static synchronized void dropConnections() {
		for (Socket s : sockets) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
		sockets.clear();
		connections.clear();
	}

	/** Whether a user has a signed-in long connection. */
	public static synchronized boolean connected(String uid) {
		return connections.containsValue(uid);
	}

	/** The devices bound to a user (id -> name), in binding order. */
	public static synchronized Map<String, String> boundTo(String uid) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Binding> e : user(uid).entrySet()) {
			out.put(e.getKey(), e.getValue().alias + (e.getValue().enable ? "" : " (disabled)"));
		}
		return out;
	}

	// ---- HTTP acts

	/** token "T\r\nID": the account's device-cloud identity, an sdkuid and a token that names it. */
	static void querybindinfo(Call c) {
		String[] parts = c.text("token").split("\\s+");
		if (parts.length < 2) {
			c.fail("no account");
			return;
		}
		String sdkuid = "S" + parts[parts.length - 1];
		c.replyUid = sdkuid;
		c.add("result", "OK").add("sdkuid", sdkuid).add("sdktoken", token(sdkuid));
	}

	static synchronized void bindlist(Call c) {
		List<String> wanted = texts(c.data, "devid");
		for (Map.Entry<String, Binding> e : user(c.uid).entrySet()) {
			if (wanted.isEmpty() || wanted.contains(e.getKey())) {
				device(c, e.getKey(), e.getValue());
			}
		}
	}

	static void bind(Call c, boolean bind) {
		synchronized (DeviceCloud.class) {
			Map<String, Binding> mine = user(c.uid);
			for (String id : texts(c.data, "devid")) {
				if (!bind) {
					mine.remove(id);
				} else if (!mine.containsKey(id)) {
					Binding b = new Binding();
					Devices.Device d = Devices.byId(id);
					b.alias = d == null ? id : d.name;
					mine.put(id, b);
				}
			}
		}
		c.add("bindresult", "OK");
		alert(c.uid, "<alertmsg>REFRESH:0000</alertmsg>");
	}

	static void devicesetting(Call c) {
		synchronized (DeviceCloud.class) {
			NodeList list = c.data.getElementsByTagName("device");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				Binding b = user(c.uid).get(text(e, "deviceid"));
				if (b != null) {
					b.enable = "true".equals(text(e, "enable"));
				}
			}
		}
		c.add("result", "OK");
		alert(c.uid, "<alertmsg>REFRESH:0000</alertmsg>");
	}

	static void devrename(Call c) {
		String name = c.text("name");
		Binding b;
		synchronized (DeviceCloud.class) {
			b = user(c.uid).get(c.text("deviceid"));
			if (b != null && !name.isEmpty()) {
				b.alias = name;
			}
		}
		c.add("result", b != null && !name.isEmpty() ? "OK" : "FAIL");
	}

	static void devicestatus(Call c) {
		String id = c.text("deviceid");
		Devices.Device d = Devices.byId(id);
		if (d == null) {
			c.fail("device offline");
			return;
		}
		Binding b;
		synchronized (DeviceCloud.class) {
			b = user(c.uid).get(id);
		}
		device(c, id, b == null ? new Binding() : b);
		for (Map.Entry<String, String> e : d.state().entrySet()) {
			c.open("status").add("key", e.getKey()).add("value", e.getValue()).close("status");
		}
	}

	static void devicecontrol(Call c) {
		Devices.Device d = Devices.byId(c.text("deviceid"));
		if (d == null) {
			c.fail("device offline");
			return;
		}
		Devices.control(d, new String(Base64.getMimeDecoder().decode(c.text("command")), StandardCharsets.UTF_8));
		c.add("controlresult", "1");
	}

	static synchronized void devicetasklist(Call c) {
		List<String> wanted = texts(c.data, "deviceid");
		if (wanted.isEmpty()) {
			wanted.addAll(user(c.uid).keySet());
		}
		for (String id : wanted) {
			c.open("task").add("deviceid", id);
			List<Timer> timers = tasks.get(id);
			for (Timer t : timers == null ? new ArrayList<Timer>() : timers) {
				c.open("timer").add("time", t.time).add("enableflag", t.enableflag);
				if (!t.commands.isEmpty()) {
					c.open("commands");
					for (String command : t.commands) {
						c.add("command", command);
					}
					c.close("commands");
				}
				c.close("timer");
			}
			c.close("task");
		}
	}

	/** Each task replaces the timers of its device. */
	static synchronized void deviceaddtask(Call c) {
		NodeList list = c.data.getElementsByTagName("task");
		for (int i = 0; i < list.getLength(); i++) {
			Element task = (Element) list.item(i);
			List<Timer> timers = new ArrayList<Timer>();
			NodeList tl = task.getElementsByTagName("timer");
			for (int j = 0; j < tl.getLength(); j++) {
				Element te = (Element) tl.item(j);
				Timer t = new Timer();
				t.time = text(te, "time");
				t.enableflag = text(te, "enableflag");
				t.commands.addAll(texts(te, "command"));
				timers.add(t);
				String log = "cloud: timer " + text(task, "deviceid") + " " + t.time + " " + t.enableflag; // as a server logs it
				for (String command : t.commands) {
					log += " " + new String(Base64.getMimeDecoder().decode(command), StandardCharsets.UTF_8);
				}
				System.out.println(log);
			}
			tasks.put(text(task, "deviceid"), timers);
		}
		c.add("addtaskresult", "OK");
	}

	// ---- the long connection

	private static void listen() {
		Thread t = new Thread("device cloud") {
			@Override
			public void run() {
				ServerSocket server = null;
				// another run on this machine may hold the port for a while
				for (int tries = 0; server == null && tries < 240; tries++) {
					try {
						server = new ServerSocket();
						server.bind(new InetSocketAddress(host(), PORT));
					} catch (IOException busy) {
						server = null;
						pause();
					}
				}
				while (server != null) {
					try {
						final Socket s = server.accept();
						synchronized (DeviceCloud.class) {
							sockets.add(s);
						}
						Thread reader = new Thread("device cloud connection") {
							@Override
							public void run() {
								serve(s);
							}
						};
						reader.setDaemon(true);
						reader.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			private void pause() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// go on
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Where the app looks for the cloud: wlc.example as the hosts file names it, else loopback. */
	private static InetAddress host() {
		try {
			InetAddress a = InetAddress.getByName("wlc.example");
			return a.isLoopbackAddress() ? a : InetAddress.getLoopbackAddress();
		} catch (IOException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	private static void serve(Socket s) {
		PrintWriter out = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
			out = new PrintWriter(s.getOutputStream(), true);
			String line;
			while ((line = in.readLine()) != null) {
				String xml = new SocketProtocolSecurity().decode(line);
				Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
				if ("socketbind".equals(text(data, "act"))) {
					socketbind(out, text(data, "sdktoken"));
				}
			}
		} catch (Exception e) {
			// dropped
		} finally {
			synchronized (DeviceCloud.class) {
				connections.remove(out);
				sockets.remove(s);
			}
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void socketbind(PrintWriter out, String token) {
		int dot = token.lastIndexOf('.');
		String uid = dot > 0 ? token.substring(0, dot) : "";
		boolean ok = dot > 0 && token.equals(token(uid));
		List<PrintWriter> others = new ArrayList<PrintWriter>();
		synchronized (DeviceCloud.class) {
			if (ok) {
				for (Map.Entry<PrintWriter, String> e : connections.entrySet()) {
					if (uid.equals(e.getValue())) {
						others.add(e.getKey());
					}
				}
				connections.put(out, uid);
			}
		}
		send(out, message(uid, ok ? "1" : "-1", "socketbind", "<result>" + (ok ? "OK" : "FAIL") + "</result>"));
		for (PrintWriter other : others) {
			send(other, message(uid, "1", "alert", "<alertmsg>REFRESH:0003</alertmsg>"));
		}
	}

	/** Sends an alert (payload after the atom) to a user's connections. */
	public static void alert(String uid, String payload) {
		List<PrintWriter> to = new ArrayList<PrintWriter>();
		synchronized (DeviceCloud.class) {
			for (Map.Entry<PrintWriter, String> e : connections.entrySet()) {
				if (uid.equals(e.getValue())) {
					to.add(e.getKey());
				}
			}
		}
		for (PrintWriter out : to) {
			send(out, message(uid, "1", "alert", payload));
		}
	}

	private static void pushToOwners(String deviceid, String act, String payload) {
		List<String> owners = new ArrayList<String>();
		synchronized (DeviceCloud.class) {
			for (Map.Entry<String, Map<String, Binding>> e : bindings.entrySet()) {
				Binding b = e.getValue().get(deviceid);
				if (b != null && b.enable) {
					owners.add(e.getKey());
				}
			}
		}
		for (String uid : owners) {
			if ("alert".equals(act)) {
				alert(uid, payload);
			} else {
				List<PrintWriter> to = new ArrayList<PrintWriter>();
				synchronized (DeviceCloud.class) {
					for (Map.Entry<PrintWriter, String> e : connections.entrySet()) {
						if (uid.equals(e.getValue())) {
							to.add(e.getKey());
						}
					}
				}
				for (PrintWriter out : to) {
					send(out, message(uid, "1", act, payload));
				}
			}
		}
	}

	private static void send(PrintWriter out, String xml) {
		synchronized (out) {
			out.println(new SocketProtocolSecurity().encode(xml));
		}
	}

	private static String message(String uid, String result, String act, String payload) {
		return "<data><atom><sequenceid>0</sequenceid><uid>" + (uid.isEmpty() ? " " : AppServer.escape(uid))
				+ "</uid><familyid> </familyid><result>" + result + "</result><resultmsg> </resultmsg><act>" + act
				+ "</act></atom>" + payload + "</data>";
	}

	// ---- helpers

	/** A token that names its uid and that only this cloud makes. */
	static String token(String uid) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest((SECRET + uid).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(uid).append('.');
			for (int i = 0; i < 8; i++) {
				sb.append(String.format("%02x", h[i] & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Binding> user(String uid) {
		Map<String, Binding> m = bindings.get(uid);
		if (m == null) {
			m = new LinkedHashMap<String, Binding>();
			bindings.put(uid, m);
		}
		return m;
	}

	/** &lt;device&gt; as bindlist and devicestatus write it. */
	private static void device(Call c, String id, Binding b) {
		Devices.Device d = Devices.byId(id);
		c.open("device").add("deviceid", id).add("devmac", id).add("devip", d == null ? " " : d.address.getHostAddress())
				.add("devalias", b.alias).add("devarea", " ").add("firstcategory", d == null ? " " : d.typeId)
				.add("secondcategory", " ").add("brand", "TCL").add("model", d == null ? " " : d.model)
				.add("online", d != null).add("enable", b.enable).close("device");
	}

	private static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	private static List<String> texts(Element parent, String tag) {
		List<String> out = new ArrayList<String>();
		NodeList list = parent.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			out.add(list.item(i).getTextContent().trim());
		}
		return out;
	}
}
