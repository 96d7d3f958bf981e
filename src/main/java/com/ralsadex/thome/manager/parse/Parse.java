/*
 * Turns XML replies and pushes from the smart-home server into data objects and hands them to
 * listener callbacks or to the static AtomData.interface1 receiver. Each public entry wraps the
 * stream in an XmlV parser and walks events with getType, getName, getText and next until type 1,
 * reacting only to known start tags. Nested records are read by AtomData and the private helpers
 * Parse_Device, Parse_area, Parse_weather and Parse_timer. Each helper consumes events up to its
 * own closing tag and leaves the cursor there, so the caller's next() steps past it. Leaf values
 * are read by calling next() after a start tag and then getText(). Exceptions during the walk are
 * caught and printed, so callbacks receive whatever was read before the failure.
 */
package com.ralsadex.thome.manager.parse;

import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;
import com.ralsadex.thome.data.CityData;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetCityInfoListenner;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.data.GetTaskListtenner;
import com.ralsadex.thome.data.GetWeatherInfoListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.TimerItemData;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.data.WeatherData;
import com.ralsadex.thome.manager.FileUtil;
import com.ralsadex.thome.manager.socket.AtomData;
import com.ralsadex.thome.manager.socket.Base64;
import com.ralsadex.thome.manager.socket.TSocketCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 节点类型：1 文档结束，2 开始标签，3 结束标签
public class Parse
{
	// 设备绑定
	public static void  Parse_BindDevices(InputStream is,
			UserControlListenner respInterface)
	{
		// Bind reply: the atom header plus a bindresult text, mapped to "1" for OK and "0" for
		// anything else; bindresult stays "0" if the element never appears.
		XmlV p = null;
		try
		{
			// A construction failure is swallowed here so that the null check below can report it
			// as Error(1) instead of throwing.
			p = new XmlV(is);
		} catch (Exception e1)
		{

		}
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		
		RespAtomData atom = null;
		
		String bindresult = "0";
		try
		{
			// Type 1 ends the walk; every branch must call next(), or the loop would spin on the
			// same event forever.
			while (p.getType() != 1)
			{
				// Entered for any start tag and for the closing data tag; the closing tag matches
				// none of the names below, so it only advances.
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						// AtomData consumes events up to the closing atom tag, and the next()
						// below then steps past it.
						atom = AtomData(p, true);
					} else if (p.getName().equals("bindresult"))
					{
						// Moves from the start tag onto its text event so getText returns the
						// element's value.
						p.next();
						if (p.getText().equals("OK"))
						{
							bindresult = "1";
						} else
						{
							bindresult = "0";
						}
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (respInterface != null)
		{
			// The callback gets the last atom seen (null if the reply had none), and "1" only when
			// the last bindresult text was exactly OK.
			respInterface.UserControlBack(atom, bindresult);
		}
	}
	
	// 设备重命名
	public static void Parse_Rename(InputStream is,
			DeviceControlListenner respInterface)
	{
		// Rename reply: the result text becomes "1" for OK and "0" for anything else, and stays
		// null when the reply has no result element.
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		// A parser that cannot be created is reported as Error(1), like the other responses.
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		
		RespAtomData atom = null;
		
		String alertmsg = null;
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("result"))
					{
						p.next();
						if (p.getText().equals("OK"))
						{
							alertmsg = "1";
						} else
						{
							alertmsg = "0";
						}
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The device argument is null because this reply carries no device record.
		respInterface.Devicecontrol(atom, alertmsg, null);
	}
	
	// 记录上报
	public static void Parse_RecordReport(InputStream is,
			DeviceControlListenner respInterface)
	{
		// Reply to a record upload, with the same result mapping as the rename reply.
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		
		RespAtomData atom = null;
		
		String alertmsg = null;
		
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("result"))
					{
						p.next();
						if (p.getText().equals("OK"))
						{
							alertmsg = "1";
						} else
						{
							alertmsg = "0";
						}
						// Only a confirmed OK calls FileUtil.deleteFile, so a failed or missing
						// confirmation leaves the file in place.
						if(alertmsg.equals("1"))
						{
							FileUtil.deleteFile();
						}
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		respInterface.Devicecontrol(atom, alertmsg, null);
	}
	
	// 网络push获取推送状态
	public static void Parse_Alert(InputStream is)
	{
		// Push with no listener argument: the alertmsg text chooses which AtomData event goes to
		// AtomData.interface1, and a device element supplies the MAC for reset events.
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{

		}
		if (p == null)
		{
			// Without a parser there is no callback to report to, so the push is dropped.
			return;
		}
		
		String alertmsg = null;
		Device device = null;
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						// The atom header is consumed only to move the cursor past it; its values
						// are not kept.
						AtomData(p, true);
					} else if (p.getName().equals("alertmsg"))
					{
						p.next();
						alertmsg = p.getText();
					} else if (p.getName().equals("device"))
					{
						device = Parse_Device(p);
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		// Nothing is dispatched unless an alert text was read and CommFac.app is set; codes other
		// than the three below are ignored.
		if (alertmsg != null)
		{
			if (CommFac.app != null)
			{
				// Example: REFRESH:0000 sends NetPush_DEVICE_CHANGED with no payload, REFRESH:0002
				// sends NetPush_DEVICE_RESET with the pushed device's strmac, and REFRESH:0003
				// sends SDK_LOGIN_OTHER_PLACE.
				if (alertmsg.equals("REFRESH:0000"))
				{
					if (AtomData.interface1 != null)
					{
						AtomData.interface1.OnReciver(
								AtomData.NetPush_DEVICE_CHANGED,
								null);
					}
				} else if (alertmsg.equals("REFRESH:0002"))
				{
					if (AtomData.interface1 != null)
					{
						AtomData.interface1.OnReciver(
								AtomData.NetPush_DEVICE_RESET,
								device.strmac);
					}
				} else if (alertmsg.equals("REFRESH:0003"))
				{
					if (AtomData.interface1 != null)
					{
						AtomData.interface1.OnReciver(
								AtomData.SDK_LOGIN_OTHER_PLACE,
								null);
					}
				}
			}
		}
	}
	
	// 获取设备列表
	public static void Parse_GetDeviceList(InputStream is,
			GetDeviceListListenner respInterface)
	{
		System.out.println("Parse_GetDeviceList");
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{

		}
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		
		RespAtomData atom = null;
		
		// Each device element becomes one entry, in document order; a reply without device
		// elements yields an empty list, not null.
		ArrayList<Device> devices = new ArrayList<Device>();
		
		Device device = null;
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("device"))
					{
						// Parse_Device returns at the closing device tag, so sibling devices are
						// read one per pass of the outer loop.
						device = Parse_Device(p);
						devices.add(device);
					} 
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (respInterface != null)
		{
			respInterface.GetDeviceList(atom, devices);
		}
	}
	
	// 设备状态上报
	public static void Parse_GetDeviceStatus(InputStream is,
			DeviceControlListenner respInterface)
	{
		System.out.println("Parse_GetDeviceStatus");
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{

		}
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		
		RespAtomData atom = null;
		
		Device device = null;
		
		// Collects key/value pairs from status elements: Parse_Device stores a status's key in
		// brand and its value in strType, which is why those two fields form the map entry.
		Map<String, String> map = new HashMap<String, String>();
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("device"))
					{
						device = Parse_Device(p);
					} else if (p.getName().equals("status"))
					{
						Device item = Parse_Device(p);
						// Example: a status with key power and value on adds power -> on; a key
						// that repeats keeps the later value.
						map.put(item.brand, item.strType);
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			// The merge happens after the walk, so status elements may come before or after the
			// device element; it sits inside the try, so a reply with no device element ends in
			// the catch and reports "-1".
			device.map.putAll(map);
		} catch (Exception e)
		{
			e.printStackTrace();
			// On any failure the listener still gets a callback, with "-1" and whatever device was
			// read.
			respInterface.Devicecontrol(atom, "-1", device);
			return;
		}
		System.out.println("status-=----");
		
		if (respInterface != null)
		{
			// Success is signalled as "0", unlike the "1"/"0" OK mapping used by the rename and
			// bind replies.
			respInterface.Devicecontrol(atom, "0", device);
		}
	}
	
	// 设备状态push
	public static void Parse_GetDeviceStatus_push(InputStream is)
	{
		// Push form of the status reply: status and event pairs are merged into the device, which
		// is then passed to AtomData.interface1.
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		if (p == null)
		{
			return;
		}
		
		Device device = null;
		
		// Becomes "0" after a devstatuslis tag and "1" after a deveventlis tag; the last such tag
		// seen wins, and "0" is used when neither appears.
		String strtype = "0";
		
		Map<String, String> map = new HashMap<String, String>();
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						AtomData(p, true);
					} else if (p.getName().equals("devstatuslis"))
					{
						strtype = "0";
					} else if (p.getName().equals("deveventlis"))
					{
						strtype = "1";
					} else if (p.getName().equals("device"))
					{
						device = Parse_Device(p);
					} else if (p.getName().equals("status"))
					{
						Device item = Parse_Device(p);
						map.put(item.brand, item.strType);
					} else if (p.getName().equals("event"))
					{
						// Events use the same key/value layout as statuses and share one map, so
						// an event key equal to an earlier status key overwrites it.
						Device item = Parse_Device(p);
						map.put(item.brand, item.strType);
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			// A push without a device element is dropped without any callback.
			if (device == null)
			{
				return;
			}
			device.map.putAll(map);
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		// Overwrites the model value that Parse_Device put in strType, so receivers read the list
		// kind set above from this field.
		device.strType = strtype;
		if (AtomData.interface1 != null)
		{
			AtomData.interface1.OnReciver(AtomData.NetPush_NOTIFY_RECEIVER,
					device);
		}
	}
	
	// 设备控制
	public static void Parse_DeviceControl(InputStream is,
			DeviceControlListenner respInterface)
	{
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		// Starts with an empty header so the callback gets a non-null atom even if the reply lacks
		// one.
		RespAtomData atom = new RespAtomData();
		
		// Stays "-1" when no controlresult element is present; otherwise the raw text is passed on
		// unchanged.
		String controlresult = "-1";
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("controlresult"))
					{
						p.next();
						controlresult = p.getText();
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (respInterface != null)
		{
			respInterface.Devicecontrol(atom, controlresult, null);
		}
	}
	
	/**
	 * Fills a Device from the children of a device, status or event element. It starts at that
	 * element's start tag and stops at the first closing tag with any of those three names,
	 * leaving it for the caller to step past. strPType is set to the same fixed value for every
	 * record. The key and value children reuse the brand and strType fields, so for status and
	 * event elements those fields hold the pair.
	 */
	private static Device Parse_Device(XmlV p)
	{
		Device data = new Device();
		data.strPType = "tcl3.0";
		try
		{
			// The loop also ends at end of document, so a truncated stream returns the fields read
			// so far.
			while (p.getType() != 1
					&& (p.getType() != 3 || (!p.getName().equals(
							"device")
							&& !p.getName().equals("status") && !p.getName().equals(
							"event"))))
			{
				// Text and other non-start events are skipped here so the name checks below only
				// apply to start tags.
				if (p.getType() != 2)
				{
					p.next();
					continue;
				}
				if (p.getName().equals("deviceid"))
				{
					p.next();
					data.strid = p.getText();
					System.out.println("data.strid==" + data.strid);
				} else if (p.getName().equals("devmac"))
				{
					p.next();
					data.strmac = p.getText();
					
				} else if (p.getName().equals("devip"))
				{
					p.next();
					data.strip = p.getText();
				} else if (p.getName().equals("devalias"))
				{
					p.next();
					data.strname = p.getText();
				} else if (p.getName().equals("devarea"))
				{
					p.next();
					data.devArea = p.getText();
				} else if (p.getName().equals("firstcategory"))
				{
					p.next();
					data.firstcategory = p.getText();
				} else if (p.getName().equals("secondcategory"))
				{
					p.next();
					data.secondcategory = p.getText();
				} else if (p.getName().equals("brand"))
				{
					p.next();
					data.brand = p.getText();
				} else if (p.getName().equals("model"))
				{
					p.next();
					data.strType = p.getText();
				} else if (p.getName().equals("online"))
				{
					p.next();
					// Any text other than exactly true, such as True or 1, gives false.
					data.isonline = p.getText().equals("true");
				} else if (p.getName().equals("enable"))
				{
					p.next();
					data.isEnable = p.getText().equals("true");
				} else if (p.getName().equals("key"))
				{
					p.next();
					data.brand = p.getText();
				} else if (p.getName().equals("value"))
				{
					p.next();
					data.strType = p.getText();
				}
				p.next();// 进入下一个元素并触发相应事件
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Reads the atom header from its start tag to its closing atom tag. Only sequenceid, result
	 * and resultmsg are copied into the returned RespAtomData. For uid, familyid and act, the
	 * extra next() moves onto their text, which is then passed over.
	 */
	public static RespAtomData AtomData(XmlV p, boolean isuid)
	{
		RespAtomData data = new RespAtomData();
		try
		{
			while (p.getType() != 1
					&& (p.getType() != 3 || (!p.getName().equals(
							"atom"))))
			{
				if (p.getType() != 2)
				{
					p.next();
					continue;
				}
				if (p.getName().equals("uid"))
				{
					p.next();
					p.getText();
				} else if (p.getName().equals("sequenceid"))
				{
					p.next();
					data.sequenceid = p.getText();
				} else if (p.getName().equals("familyid"))
				{
					p.next();
				} else if (p.getName().equals("result"))
				{
					p.next();
					data.result = p.getText();
				} else if (p.getName().equals("resultmsg"))
				{
					p.next();
					data.resultmsg = p.getText();
				} else if (p.getName().equals("act"))
				{
					p.next();
				}
				p.next();// 进入下一个元素并触发相应事件
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Fields missing from the header keep whatever RespAtomData initialises them to.
		return data;
	}
	
	/**
	 * Parses an XML status string and stores, in device.map, every start tag's name with the text
	 * that follows it, up to the closing statusUpdateMsg tag. The same device object is updated
	 * and returned.
	 */
	public static Device Parse_DeviceState(Device device, String strstatus)
	{
		System.out.println("Parse_DeviceState 0");
		// ISO-8859-1 maps each char up to U+00FF to one byte of the same value, so the parser sees
		// the string byte for byte; chars beyond that range become '?'.
		InputStream is = null;
		try
		{
			is = new ByteArrayInputStream(strstatus.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		System.out.println("Parse_DeviceState 1");
		
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		// A string that cannot be parsed leaves the map unchanged, and the device is returned as
		// given.
		if (p != null)
		{
			System.out.println("Parse_DeviceState 2");
			try
			{
				while (p.getType() != 1
						&& (p.getType() != 3 || (!p.getName().equals(
								"statusUpdateMsg"))))
				{
					if (p.getType() != 2)
					{
						p.next();
						continue;
					}
					else
					{
						// The name is taken before next(), because next() moves the parser onto
						// the following event.
						String name = p.getName();
						p.next();
						String text = p.getText();
						// Existing keys are overwritten, so a repeated tag keeps its last text;
						// for example, a tag mode with text 2 stores mode -> 2.
						device.map.put(name, text);
						System.out.println("name==="+name+":::text==="+text);
						// This second next() moves past the text, so the loop resumes at the
						// element's closing tag or the next event.
						p.next();
					}
				}
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return device;
	}
	
	// 用户注册
	public static void Parse_SDKRegist(InputStream is,
			UserControlListenner respInterface)
	{
		// Registration reply; a parser that cannot be created is reported as Error(0), not the
		// Error(1) used by the device and data replies.
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		if (p == null)
		{
			respInterface.Error(0);
			return;
		}
		// Built up front so atom is not null when its result is checked after the walk.
		RespAtomData atom = new RespAtomData();
		
		String result = null;
		
		String loginresult = null;
		String loginresult1 = null;
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("result"))
					{
						p.next();
						result = p.getText();
					} else if (p.getName().equals("sdkuid"))
					{
						p.next();
						loginresult = p.getText();
					} else if (p.getName().equals("sdktoken"))
					{
						p.next();
						loginresult1 = p.getText();
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Only a header result of "1" yields a value. An OK result then joins token and uid with
		// the literal four characters /r/n, so sdktoken T and sdkuid U give T/r/nU. Any other
		// result text gives "0", and a header result other than "1" gives null.
		if (atom.result.equals("1"))
		{
			respInterface.UserControlBack(
					atom,
					result.equals("OK") ? loginresult1 + "/r/n"
							+ loginresult : "0");
		} else
		{
			respInterface.UserControlBack(atom, null);
		}
	}
	
	// 登陆返回结果
	public static void Parse_UserLogin(InputStream is,
			UserControlListenner respInterface)
	{
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		if (p == null)
		{
			respInterface.Error(0);
			return;
		}
		// Login reply; besides reporting to the listener, it closes the shared TSocketCommand
		// connection on failure.
		RespAtomData atom = new RespAtomData();
		
		String loginresult;
		loginresult = null;
		
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						System.out.println("2222222222");
						atom = AtomData(p, true);
						// A header result other than "1" closes the socket at once, while parsing
						// carries on so the callback still receives the header.
						if (!atom.result.equals("1"))
						{
							TSocketCommand.GetInstance().close();
						}
						
					} else if (p.getName().equals("result"))
					{
						System.out.println("11111111");
						p.next();
						loginresult = p.getText();
						// A result other than OK also closes the socket; the text is then reduced
						// to "1" for OK and "0" otherwise.
						if (!loginresult.equals("OK"))
						{
							System.out.println("6666666666666");
							TSocketCommand.GetInstance().close();
						}
						
						if (loginresult.equals("OK"))
						{
							loginresult = "1";
						} else
						{
							loginresult = "0";
						}
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
			// A parse failure closes the connection and reports Error(0) instead of calling
			// UserControlBack.
			TSocketCommand.GetInstance().close();
			respInterface.Error(0);
			return;
		}
		
		// loginresult stays null if the reply had no result element.
		respInterface.UserControlBack(atom, loginresult);
	}
	
	// 城市
	public static void Parse_CityInfo(InputStream is,
			GetCityInfoListenner respInterface)
	{
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		
		RespAtomData atom = null;
		
		// One CityData per area element, in document order; the list is empty when none is
		// present.
		ArrayList<CityData> datas = new ArrayList<CityData>();
		
		CityData data = null;
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("area"))
					{
						data = Parse_area(p);
						
						datas.add(data);
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (respInterface != null)
		{
			respInterface.CityInfo(atom, datas);
		}
	}
	
	/**
	 * Fills a CityData from an area element's children, stopping at the closing area tag.
	 * areapostcode is read past without being stored, and unknown children are passed over by the
	 * trailing next().
	 */
	private static CityData Parse_area(XmlV p)
	{
		CityData data = new CityData();
		try
		{
			while (p.getType() != 1
					&& (p.getType() != 3 || (!p.getName().equals(
							"area"))))
			{
				if (p.getType() != 2)
				{
					p.next();
					continue;
				}
				if (p.getName().equals("areaid"))
				{
					p.next();
					data.strareaid = p.getText();
				} else if (p.getName().equals("arealevel"))
				{
					p.next();
					data.strarealevel = p.getText();
				} else if (p.getName().equals("areaname"))
				{
					p.next();
					data.strareaname = p.getText();
				} else if (p.getName().equals("areapyname"))
				{
					p.next();
					data.strareapyname = p.getText();
				} else if (p.getName().equals("areacode"))
				{
					p.next();
					data.strareacode = p.getText();
				} else if (p.getName().equals("areapostcode"))
				{
					p.next();
				} else if (p.getName().equals("areashortname"))
				{
					p.next();
					data.strareashortname = p.getText();
				}
				p.next();// 进入下一个元素并触发相应事件
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	// 天气信息
	public static void Parse_WeatherInfo(InputStream is,
			GetWeatherInfoListenner respInterface)
	{
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		
		RespAtomData atom = null;
		
		// One WeatherData per weather element, in document order; the list is empty when the reply
		// has none.
		ArrayList<WeatherData> datas = new ArrayList<WeatherData>();
		
		WeatherData data = null;
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("weather"))
					{
						data = Parse_weather(p);
						
						datas.add(data);
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (respInterface != null)
		{
			respInterface.WeatherInfo(atom, datas);
		}
	}
	
	/**
	 * Fills one WeatherData from a weather element. The weatherinfo, wind, temperature and
	 * winddirection groups each get their own inner loop because they share the child names
	 * morning, noon and night. The group that a child sits in decides which field it fills.
	 */
	private static WeatherData Parse_weather(XmlV p)
	{
		WeatherData data = new WeatherData();
		try
		{
			while (p.getType() != 1
					&& (p.getType() != 3 || (!p.getName().equals(
							"weather"))))
			{
				if (p.getType() != 2)
				{
					p.next();
					continue;
				} else if (p.getName().equals("areaid"))
				{
					p.next();
					data.strareaid = p.getText();
				} else if (p.getName().equals("date"))
				{
					p.next();
					data.strdate = p.getText();
				} else if (p.getName().equals("reportdate"))
				{
					p.next();
					data.strreportdate = p.getText();
				} else if (p.getName().equals("weatherinfo"))
				{
					// The inner loop starts on the group's own start tag, which matches no child
					// name, so its first pass only advances; it ends on the group's closing tag,
					// which the outer next() then steps past.
					while (p.getType() != 1
							&& (p.getType() != 3 || (!p.getName()
									.equals("weatherinfo"))))
					{
						if (p.getType() != 2)
						{
							p.next();
							continue;
						} else if (p.getName().equals("morning"))
						{
							p.next();
							data.strweatherinfo_morning = p.getText();
						} else if (p.getName().equals("noon"))
						{
							p.next();
							data.strweatherinfo_noon = p.getText();
						} else if (p.getName().equals("night"))
						{
							p.next();
							data.strweatherinfo_night = p.getText();
						}
						p.next();// 进入下一个元素并触发相应事件
					}
				} else if (p.getName().equals("wind"))
				{
					while (p.getType() != 1
							&& (p.getType() != 3 || (!p.getName()
									.equals("wind"))))
					{
						if (p.getType() != 2)
						{
							p.next();
							continue;
						} else if (p.getName().equals("morning"))
						{
							p.next();
							data.strwind_morning = p.getText();
						} else if (p.getName().equals("noon"))
						{
							p.next();
							data.strwind_noon = p.getText();
						} else if (p.getName().equals("night"))
						{
							p.next();
							data.strwind_night = p.getText();
						}
						p.next();// 进入下一个元素并触发相应事件
					}
				} else if (p.getName().equals("temperature"))
				{
					while (p.getType() != 1
							&& (p.getType() != 3 || (!p.getName()
									.equals("temperature"))))
					{
						if (p.getType() != 2)
						{
							p.next();
							continue;
						} else if (p.getName().equals("morning"))
						{
							p.next();
							data.strtemperature_morning = p.getText();
						} else if (p.getName().equals("noon"))
						{
							p.next();
							data.strtemperature_noon = p.getText();
						} else if (p.getName().equals("night"))
						{
							p.next();
							data.strtemperature_night = p.getText();
						} else if (p.getName().equals("current"))
						{
							p.next();
							data.strtemperature_current = p.getText();
						}
						p.next();// 进入下一个元素并触发相应事件
					}
				} else if (p.getName().equals("winddirection"))
				{
					while (p.getType() != 1
							&& (p.getType() != 3 || (!p.getName()
									.equals("winddirection"))))
					{
						if (p.getType() != 2)
						{
							p.next();
							continue;
						} else if (p.getName().equals("morning"))
						{
							p.next();
							data.strwinddirection_morning = p.getText();
						} else if (p.getName().equals("noon"))
						{
							p.next();
							data.strwinddirection_noon = p.getText();
						} else if (p.getName().equals("night"))
						{
							p.next();
							data.strwinddirection_night = p.getText();
						}
						p.next();// 进入下一个元素并触发相应事件
					}
				} else if (p.getName().equals("up"))
				{
					// up and down are matched directly under weather, outside the four groups, and
					// fill strsun_up and strsun_down.
					p.next();
					data.strsun_up = p.getText();
				} else if (p.getName().equals("down"))
				{
					p.next();
					data.strsun_down = p.getText();
				} else if (p.getName().equals("pm25"))
				{
					p.next();
					data.strpm25 = p.getText();
				} else if (p.getName().equals("pm10"))
				{
					p.next();
					data.strpm10 = p.getText();
				} else if (p.getName().equals("so2"))
				{
					p.next();
					data.strso2 = p.getText();
				} else if (p.getName().equals("no2"))
				{
					p.next();
					data.strno2 = p.getText();
				} else if (p.getName().equals("o3"))
				{
					p.next();
					data.stro3 = p.getText();
				} else if (p.getName().equals("co"))
				{
					p.next();
					data.strco = p.getText();
				} else if (p.getName().equals("airquality"))
				{
					p.next();
					data.strairquality = p.getText();
				}
				p.next();// 进入下一个元素并触发相应事件
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	// 获取设备定时列表
	public static void Parse_DeviceTaskList(InputStream is,
			GetTaskListtenner respInterface)
	{
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		
		RespAtomData atom = new RespAtomData();
		
		ArrayList<TimerListData> datas = new ArrayList<TimerListData>();
		
		TimerListData data = null;
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("task"))
					{
						// A fresh TimerListData for each task; its timer items build up in
						// timeritemDatas until the closing task tag ends the inner loop.
						data = new TimerListData();
						while (p.getType() != 1
								&& (p.getType() != 3 || (!p
										.getName().equals("task"))))
						{
							if (p.getType() != 2)
							{
								p.next();
								continue;
							} else if (p.getName().equals("deviceid"))
							{
								p.next();
								data.deviceid = p.getText();
							} else if (p.getName().equals("timer"))
							{
								// Parse_timer stops on the closing timer tag, which the next()
								// below steps past.
								data.timeritemDatas.add(Parse_timer(p));
							}
							
							p.next();// 进入下一个元素并触发相应事件
						}
						
						datas.add(data);
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (respInterface != null)
		{
			respInterface.GetTaskList(atom, datas);
		}
	}
	
	// time 字段以 "/" 分隔：第1段为时间，第3段为重复设置（"-" 表示不重复）
	private static TimerItemData Parse_timer(XmlV p)
	{
		TimerItemData data = new TimerItemData();
		try
		{
			while (p.getType() != 1
					&& (p.getType() != 3 || (!p.getName().equals(
							"timer"))))
			{
				if (p.getType() != 2)
				{
					p.next();
					continue;
				}
				if (p.getName().equals("time"))
				{
					p.next();
					// Example: 08:00/x/1,2,3 gives time 08:00, isrepeat true and repeattime 1,2,3,
					// while 08:00/x/- gives isrepeat false; the middle segment is not read. Text
					// with fewer than three segments throws here, and the catch returns the fields
					// set so far.
					String[] strs = p.getText().split("/");
					data.time = strs[0];
					if (strs[2].equals("-"))
					{
						data.isrepeat = false;
					} else
					{
						data.isrepeat = true;
						data.repeattime = strs[2];
					}
				} else if (p.getName().equals("enableflag"))
				{
					p.next();
					// Only the exact text Y marks the timer as enabled.
					data.isopen = p.getText().equals("Y");
				} else if (p.getName().equals("command"))
				{
					p.next();
					// Each command is Base64 text decoded as UTF-8; several command elements are
					// appended in order to data.command.
					String strcommand = new String(Base64.decode(p.getText()),
							"UTF-8");
					data.command.add(strcommand);
				}
				p.next();// 进入下一个元素并触发相应事件
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	// 更新定时列表
	public static void Parse_DeviceUpdateTask(InputStream is,
			DeviceControlListenner respInterface)
	{
		XmlV p = null;
		try
		{
			p = new XmlV(is);
		} catch (Exception e1)
		{
			
		}
		if (p == null)
		{
			respInterface.Error(1);
			return;
		}
		
		RespAtomData atom = new RespAtomData();
		
		// Holds the raw addtaskresult text, or null when the reply lacks that element.
		String loginresult = null;
		try
		{
			while (p.getType() != 1)
			{
				if (p.getType() == 3 && p.getName().equals("data")
						|| p.getType() == 2)
				{
					if (p.getName().equals("atom"))
					{
						atom = AtomData(p, true);
					} else if (p.getName().equals("addtaskresult"))
					{
						p.next();
						loginresult = p.getText();
					}
					p.next();// 进入下一个元素并触发相应事件
				} else
				{
					p.next();
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The text goes to the listener unmapped, so callers see the server's own value rather
		// than a "1"/"0" flag.
		respInterface.Devicecontrol(atom, loginresult, null);
	}
	
}
