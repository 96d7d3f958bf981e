package com.ralsadex.thome.sdk;

import android.content.Context;

import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.data.ReciverInterface;
import com.ralsadex.thome.manager.DeviceInterface;
import com.ralsadex.thome.manager.DeviceManager;
import com.ralsadex.thome.manager.socket.AtomData;

import java.util.ArrayList;

/**
 * <h1>设备控制指令</h1>
 * <p>
 * SDK，设备控制指令
 * 
 */
public class DeviceCommand extends DeviceManager {
	private static DeviceCommand DeviceCommand1 = null;

	public static DeviceCommand getInstance() {

		// Lazy singleton created on first call with no locking.
		if (DeviceCommand1 == null) {
			DeviceCommand1 = new DeviceCommand();
		}
		return DeviceCommand1;

	}

	 
	/**
	 * 设置推送接收接口
	 * 
	 * 
	 * 
	 */
	public void SetReceverInterface(ReciverInterface reciverInterface) {
		// Stored in a static field of AtomData, so one push receiver is shared process-wide. Each
		// call replaces the previous one.
		AtomData.interface1 = reciverInterface;
	}
	
	/**
	 * 配置设备
	 * 
	 * @param cxt
	 *            移动设备上下文
	 * @param strname
	 *            设备名
	 * @param strpass
	 *            设备密码
	 * @param Interface1
	 *            DeviceInterface
	 */

	public void DevivesConfig(Context cxt, String strname, String strpass,
			DeviceInterface Interface1) {
		// Only strname and Interface1 fail fast here. cxt and strpass go through unchecked.
		if (strname == null || Interface1 == null) {
			throw new NullPointerException("null pointer");
		}
		super.DevivesConfig(cxt, strname, strpass, Interface1);
	}

	/**
	 * 停止设备配置
	 * 
	 * @param cxt
	 *            移动设备上下文
	 */
	public void StopDevivesConfig(Context cxt) {
		super.StopDevivesConfig(cxt);
	}

	/**
	 * 获取局域网中设备清单信息
	 * 
	 * 
	 * @param Interface1
	 *            GetDeviceListListenner
	 * 
	 */
	public void GetNetWorkDevice_ALL(final GetDeviceListListenner Interface1) {
		if (Interface1 == null) {
			throw new NullPointerException("null pointer");
		} else {
			// When no city number is given, "0" is passed.
			super.GetNetWorkDevices("0", Interface1);
		}
	}

	/**
	 * 获取局域网中设备清单信息
	 * 
	 * 
	 * @param cityNum
	 *            城市编号
	 * @param Interface1
	 *            GetDeviceListListenner
	 * 
	 */
	public void GetNetWorkDevice_ALL(String cityNum,
			final GetDeviceListListenner Interface1) {
		if (Interface1 == null) {
			throw new NullPointerException("null pointer");
		} else {
			super.GetNetWorkDevices(cityNum, Interface1);
		}
	}

	/**
	 * 获取广域网中设备清单信息
	 * 
	 * 
	 * @param Interface1
	 *            GetDeviceListListenner
	 * 
	 */
	public void GetInternetDevice_ALL(final GetDeviceListListenner Interface1) {
		// Only the listener is checked; null throws before any request is made.
		if (Interface1 == null) {
			throw new NullPointerException("null pointer");
		} else {
			super.GetInternetDevices(Interface1);
		}
	}

	
	/**
	 * 获取广域网中设备清单信息
	 * <p>
	 * 获取指定设备的清单信息
	 * 
	 * 
	 * @param MacData
	 *            ArrayList<String>
	 * @param Interface1
	 *            GetDeviceListListenner
	 * 
	 */
	public void GetInternetDeviceList(ArrayList<String> MacData,
			final GetDeviceListListenner Interface1) throws NullPointerException {
		// No argument is checked at this level; MacData and Interface1 go straight to the base
		// class.
		super.GetInternetDeviceList(MacData, Interface1);
	}
	
	
	/**
	 * 设备开启关闭
	 * 
	 * 
	 * @param devicesID
	 *           设备对象列表
	 * @param Interface1
	 *            DeviceControlListenner
	 * 
	 */
	public void SetDevicesEnable(ArrayList<Device> devicesID,
			final DeviceControlListenner Interface1) throws NullPointerException {
		// devicesID and Interface1 are passed through unchecked.
		super.SetDevicesEnable(devicesID, Interface1);
	}


	/**
	 * 读取局域网设备信息/控制 设备
	 * <p>
	 * 一次只能操作单一设备
	 * 
	 * 
	 * @param sequenceID
	 *            本地产生序列号
	 * @param ip
	 *            设备控制IP地址
	 * @param Port
	 *            端口号
	 * @param macAddress
	 *            设备ID
	 * @param Key
	 *            命令
	 * @param Interface1
	 *            DeviceControlListenner
	 */
	public void GetNetWorkDeviceInfo(String sequenceID, String ip,
			String Port,String macAddress, String Key,
			DeviceControlListenner Interface1) {

		// One device per call. All six arguments are forwarded as given, with Port as a string.
		super.GetNetWorkDeviceInfo(sequenceID, ip, Port,macAddress, Key, Interface1);

	}

	/**
	 * 读取广域网设备信息/控制 设备
	 * <p>
	 * 一次只能操作单一设备
	 * 
	 * 
	 * @param sequenceID
	 *            本地产生序列号
	 * @param ID
	 *            设备ID
	 * @param Interface1
	 *            DeviceControlListenner
	 */
	public void GetInternetDeviceInfo(String sequenceID, String ID,
			DeviceControlListenner Interface1) {

		// sequenceID and ID are not checked here.
		super.GetInternetDeviceInfo(sequenceID, ID, Interface1);

	}

	/**
	 * 执行单条命令
	 * <p>
	 * 
	 * 
	 * @param stand
	 *            是否广域网
	 * @param NetWorkID
	 *            本地产生序列号
	 * @param IP
	 *            局域网IP
	 * @param Port
	 *            局域网端口号
	 * @param MACAd
	 *            设备ID
	 * @param Command
	 *            命令
	 * @param Interface1
	 *            DeviceControlListenner
	 */
	public void ExcuteCommand(Boolean stand, String NetWorkID, String IP,
			String Port, String MACAd, String Command,
			DeviceControlListenner Interface1) {

		// stand is a boxed Boolean and is forwarded as is, so it may be null.
		super.ExcuteCommand(stand, NetWorkID, IP, Port, MACAd, Command,
				Interface1);
	}

	/**
	 * 修改设备名字
	 * <p>
	 * 
	 * 
	 * @param netWorkID
	 *            设备ID
	 * @param name
	 *            名字
	 * @param Interface1
	 *            DeviceControlListenner
	 */
	public void ChangeDeviceName(String netWorkID, String name,
			DeviceControlListenner Interface1) {

		// Forwarded unchecked.
		super.ChangeDeviceName(netWorkID, name, Interface1);
	}

	/** 设备控制统计上报. */
	public void ControlRecordReport(DeviceControlListenner Interface1) {
		super.ControlRecordReport(Interface1);
	}

}
