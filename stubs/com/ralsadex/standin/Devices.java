package com.ralsadex.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the devices on the phone's Wi-Fi: an air purifier (TCL-220), an air conditioner
 * and a 300-series air purifier (model "6") that speak the LAN protocol of
 * smart_home/communication_lib_pro3 on UDP port 30025. The "Wi-Fi" is a loopback subnet
 * 127.a.b.0/24 picked per JVM (the phone is .1, the purifier .2, the air conditioner .3, the
 * 300-series purifier .4, and a socket on .255 plays the subnet's broadcast address), so runs
 * side by side do not meet. Each device keeps its own state: it answers a discovery probe with its
 * declaration (every byte XORed with 0x54), a status_req or a control message with its state
 * ({"resp_result":0,"cmd_return":{...}}), and after a change sends dev_se_upload to the phone
 * and tells the device cloud. Smart config (ElianNative) ends with the purifier's
 * "smartconfigdone" to the phone.
 */
public class Devices {

	public static final int PORT = 30025;
	private static final int[] CONFIG_PORTS = { 30744, 30745, 30746 };

	/** Told of every state change and reset (the device cloud listens). */
	public interface Listener {
		void changed(Device device);

		void reset(Device device);
	}

	public static class Device {
		public final String mac, name, typeId, model;
		final boolean aircon;
		public final InetAddress address;
		DatagramSocket socket;
		/** Off: the device is not on the phone's Wi-Fi yet and answers no discovery (smart config puts it on). */
		public volatile boolean onWifi = true;
		private final Map<String, String> state = new LinkedHashMap<String, String>();

		Device(String mac, String name, String typeId, String model, boolean aircon, InetAddress address) {
			this.mac = mac;
			this.name = name;
			this.typeId = typeId;
			this.model = model;
			this.aircon = aircon;
			this.address = address;
			if (aircon) {
				// temperatures in °F, as the air conditioner's protocol reports them (79 °F is 26 °C)
				String[] init = { "TurnOn", "on", "BaseMode", "cool", "WindSpeed", "Middle", "SetTemp", "79",
						"IndoorTemp", "82", "Opt_healthy", "off", "Infrared_TurnOn", "off", "WindDirection_H", "off",
						"WindDirection_V", "off", "Opt_StereoWind", "off", "Opt_heating", "off", "Opt_super", "off",
						"Opt_antiMildew", "off", "LockDevice", "off" };
				for (int i = 0; i < init.length; i += 2) {
					state.put(init[i], init[i + 1]);
				}
			} else {
				// on, auto, wind 1, no timer; sensors: air quality 2 (of 1 best .. 5), 25 °C, filter used 300 h
				state.put("pass", frame(model.equals("6")
						? new int[] { 0xF5, 0xF5, 0xF5, 0xF5, 0, 1, 3, 0x0B, 1, 0, 1, 1, 4, 1, 0, 2, 25, 0x2C, 0x01, 0, 0 }
						: new int[] { 0xF5, 0x03, 1, 1, 1, 0, 2, 25, 0x2C, 0x01, 0, 0 }));
			}
		}

		public synchronized Map<String, String> state() {
			return new LinkedHashMap<String, String>(state);
		}

		/** Applies a control message (an empty one, or status_req, changes nothing); true if the state changed. */
		public synchronized boolean apply(String message) {
			Map<String, String> before = new LinkedHashMap<String, String>(state);
			if (aircon) {
				Matcher body = Pattern.compile("<statusUpdateMsg>(.*)</statusUpdateMsg>", Pattern.DOTALL).matcher(message);
				if (body.find()) {
					Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body.group(1));
					while (m.find()) {
						state.put(m.group(1), m.group(2));
					}
				}
			} else {
				Matcher m = Pattern.compile("\"pass\"\\s*:\\s*\"([0-9A-Fa-f]+)\"").matcher(message);
				if (m.find() && m.group(1).toLowerCase().startsWith("f5")) {
					purifierCommand(m.group(1));
				}
			}
			return !before.equals(state);
		}

		/**
		 * A control frame of the purifier's own kind (12 bytes for the TCL-220, 21 from F5F5F5F5
		 * for the 300 series) with a good CRC sets power, functions, wind and timer; the status
		 * frame keeps the sensors (air quality, temperature, filter hours used) after them: bytes
		 * 6-9 of the 12-byte frame, 15-18 of the 21-byte one.
		 */
		private void purifierCommand(String hex) {
			int[] c = new int[hex.length() / 2];
			for (int i = 0; i < c.length; i++) {
				c[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			String old = state.get("pass");
			if (c.length != old.length() / 2 || !hex.equalsIgnoreCase(frame(c.clone()))) {
				return;
			}
			int at = c.length == 21 ? 15 : 6;
			for (int i = 0; i < 4; i++) {
				c[at + i] = Integer.parseInt(old.substring(2 * (at + i), 2 * (at + i) + 2), 16);
			}
			state.put("pass", frame(c));
		}

		String reply() {
			return "{\"resp_result\":0,\"cmd_return\":" + json(state()) + "}";
		}

		String declaration() {
			Map<String, String> d = new LinkedHashMap<String, String>();
			d.put("msgid", "servdev_probe");
			d.put("name", Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8)));
			d.put("pass", aircon ? "" : state().get("pass"));
			d.put("citynum", "0");
			d.put("device_type_id", typeId);
			d.put("device_model", model);
			d.put("wifi_module_mac", mac);
			d.put("cloudserv_url", "wlc.example:18023");
			return json(d);
		}
	}

	public static final List<Device> all = new ArrayList<Device>();
	private static String subnet;
	private static DatagramSocket broadcast;
	/** Where the phone listens: the source of its last probe. */
	private static volatile InetSocketAddress phone;
	private static Listener listener;

	/** Starts the devices once; returns the subnet prefix ("127.a.b."). */
	public static synchronized String start() throws IOException {
		if (subnet == null) {
			Random random = new Random();
			String prefix = "127." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250)) + ".";
			broadcast = bind(prefix + "255");
			all.add(new Device("ACCF23A1B201", "空气净化器", "AirPurifier", "TCL-220", false,
					InetAddress.getByName(prefix + "2")));
			all.add(new Device("ACCF23A1B202", "空调", "AirCondition", "TCL-KFR35", true,
					InetAddress.getByName(prefix + "3")));
			all.add(new Device("ACCF23A1B203", "300空气净化器", "AirPurifier", "6", false,
					InetAddress.getByName(prefix + "4")));
			for (Device d : all) {
				d.socket = bind(d.address.getHostAddress());
				serve(d.socket, d);
			}
			serve(broadcast, null);
			subnet = prefix;
		}
		return subnet;
	}

	/** The phone's Wi-Fi address on the devices' subnet. */
	public static String phoneAddress() throws IOException {
		return start() + "1";
	}

	public static synchronized void setListener(Listener l) {
		listener = l;
	}

	public static Device byId(String id) {
		for (Device d : all) {
			if (d.mac.equals(id)) {
				return d;
			}
		}
		return null;
	}

	/** Runs a control message on a device, as if it came over the LAN; returns the reply. */
	public static String control(Device d, String message) {
		if (d.apply(message)) {
			changed(d);
		}
		return d.reply();
	}

	/** Off: the purifier never hears smart config, as one out of range (a test setting). */
	public static volatile boolean hearsSmartConfig = true;

	/** Smart config: the purifier (reset) joins the Wi-Fi and reports to the phone named in custom. */
	public static void smartConfig(String ssid, String password, String custom) {
		if (all.isEmpty() || !hearsSmartConfig) {
			return;
		}
		try {
			Device d = all.get(0);
			d.onWifi = true;
			Listener l = listener;
			if (l != null) {
				l.reset(d);
			}
			byte[] done = ("{\"action\":\"smartconfigdone\",\"wifi_module_mac\":\"" + d.mac + "\"}")
					.getBytes(StandardCharsets.UTF_8);
			for (int port : CONFIG_PORTS) {
				d.socket.send(new DatagramPacket(done, done.length, InetAddress.getByName(custom), port));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void changed(Device d) {
		InetSocketAddress to = phone;
		if (to != null) {
			send(d.socket, "{\"msgid\":\"dev_se_upload\",\"wifi_module_mac\":\"" + d.mac + "\",\"event_list\":"
					+ json(d.state()) + "}", to, true);
		}
		Listener l = listener;
		if (l != null) {
			l.changed(d);
		}
	}

	private static DatagramSocket bind(String address) throws IOException {
		return new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), PORT));
	}

	private static void serve(final DatagramSocket socket, final Device device) {
		Thread t = new Thread("device " + socket.getLocalAddress()) {
			@Override
			public void run() {
				byte[] buf = new byte[2048];
				while (!socket.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						socket.receive(p);
						String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
						InetSocketAddress from = (InetSocketAddress) p.getSocketAddress();
						if (device == null) {
							// a probe to the broadcast address, a JSON with msgid servdev_probe: every device declares itself
							if (msgid(msg).equals("servdev_probe")) {
								phone = from;
								for (Device d : all) {
									if (d.onWifi) {
										send(d.socket, d.declaration(), from, true);
									}
								}
							}
						} else {
							send(socket, control(device, msg), from, false);
						}
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private static String msgid(String json) {
		try {
			return new JSONObject(json).optString("msgid");
		} catch (JSONException e) {
			return "";
		}
	}

	private static void send(DatagramSocket socket, String text, InetSocketAddress to, boolean xor) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		if (xor) {
			for (int i = 0; i < b.length; i++) {
				b[i] ^= 0x54;
			}
		}
		try {
			socket.send(new DatagramPacket(b, b.length, to));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static String json(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append('"').append(e.getKey()).append("\":\"").append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\""))
					.append('"');
		}
		return sb.append('}').toString();
	}

	/** A purifier status frame with its CRC-16/X.25 (low byte last), as hex. */
	static String frame(int[] b) {
		int crc = 0xFFFF;
		for (int i = 0; i < b.length - 2; i++) {
			crc ^= b[i] & 0xFF;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8408 : crc >> 1;
			}
		}
		crc = ~crc & 0xFFFF;
		b[b.length - 2] = crc >> 8;
		b[b.length - 1] = crc & 0xFF;
		StringBuilder sb = new StringBuilder();
		for (int v : b) {
			sb.append(String.format("%02x", v & 0xFF));
		}
		return sb.toString();
	}
}
