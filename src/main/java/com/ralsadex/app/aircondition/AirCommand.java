/*
 * Holds the fixed XML messages for controlling an air-conditioning unit: one status sync request
 * and many control messages, each a msg element whose statusUpdateMsg carries a single setting
 * element. Nearly all are complete constant strings. Only the target temperature is built at run
 * time, by Getcommand placing a value between commandtitle and commandend. AirSetActivity stores
 * these strings in a timer's command list and later recognizes them by exact equality or by the
 * commandtitle prefix, so their text is also the saved form of a setting.
 */
package com.ralsadex.app.aircondition;

public class AirCommand {
	/**
	 * The status request is the only message here of type Notify, with seq 15 and an empty inner
	 * element; every control message below uses msgid SetMessage, type Control and seq 16.
	 */
	public static String getinfoString = "<msg msgid=\"SyncStatusReq\" type=\"Notify\" seq=\"15\"><SyncStatusReq></SyncStatusReq></msg>";

	/**
	 * Each control message wraps exactly one setting element in statusUpdateMsg, and the on and
	 * off variants of a setting differ only in that element's text.
	 */
	public static String command_TurnOn_on = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><TurnOn>on</TurnOn></statusUpdateMsg></msg>";
	public static String command_TurnOn_off = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><TurnOn>off</TurnOn></statusUpdateMsg></msg>";

	/**
	 * Horizontal and vertical wind direction are separate elements with separate on/off pairs, so
	 * one message carries only one of them.
	 */
	public static String command_WindDirection_H_on = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><WindDirection_H>on</WindDirection_H></statusUpdateMsg></msg>";
	public static String command_WindDirection_H_off = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><WindDirection_H>off</WindDirection_H></statusUpdateMsg></msg>";

	public static String command_WindDirection_V_on = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><WindDirection_V>on</WindDirection_V></statusUpdateMsg></msg>";
	public static String command_WindDirection_V_off = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><WindDirection_V>off</WindDirection_V></statusUpdateMsg></msg>";

	/**
	 * AirSetActivity's MODES array lists these five in the order cool, heat, self, dehumi, fan and
	 * finds saved timer commands among them by exact string equality, so editing this text stops
	 * commands stored with the old text from being recognized.
	 */
	public static String command_mode_heat = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><BaseMode>heat</BaseMode></statusUpdateMsg></msg>";
	public static String command_mode_cool = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><BaseMode>cool</BaseMode></statusUpdateMsg></msg>";
	public static String command_mode_dehumi = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><BaseMode>dehumi</BaseMode></statusUpdateMsg></msg>";
	public static String command_mode_fan = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><BaseMode>fan</BaseMode></statusUpdateMsg></msg>";
	public static String command_mode_self = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><BaseMode>self</BaseMode></statusUpdateMsg></msg>";

	/**
	 * The activity's WINDS array orders these Low, Middle, High, Auto, the reverse of the
	 * declaration order here, and its button numbers follow that array.
	 */
	public static String command_WindSpeed_Auto = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><WindSpeed>Auto</WindSpeed></statusUpdateMsg></msg>";
	public static String command_WindSpeed_High = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><WindSpeed>High</WindSpeed></statusUpdateMsg></msg>";
	public static String command_WindSpeed_Middle = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><WindSpeed>Middle</WindSpeed></statusUpdateMsg></msg>";
	public static String command_WindSpeed_Low = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><WindSpeed>Low</WindSpeed></statusUpdateMsg></msg>";

	/**
	 * commandtitle is everything up to the SetTemp open tag and commandend everything after its
	 * close tag; AirSetActivity spots a temperature command by startsWith(commandtitle) and cuts
	 * the value out up to the first commandend, so these two strings must stay exactly what
	 * Getcommand puts around the value.
	 */
	public static String commandtitle = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><SetTemp>";
	public static String commandend = "</SetTemp></statusUpdateMsg></msg>";

	/**
	 * The numbered names follow no single scheme: some pairs use the next number for off (61 and
	 * 62, 18 and 19), others a _1 suffix (11 and 11_1, 30 and 30_1), so read the element text to
	 * tell on from off.
	 */
	public static String commandString61 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_ECO>on</Opt_ECO></statusUpdateMsg></msg>";
	public static String commandString62 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_ECO>off</Opt_ECO></statusUpdateMsg></msg>";

	public static String commandString71 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_healthy>on</Opt_healthy></statusUpdateMsg></msg>";
	public static String commandString72 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_healthy>off</Opt_healthy></statusUpdateMsg></msg>";

	public static String commandString11 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_antiMildew>on</Opt_antiMildew></statusUpdateMsg></msg>";
	public static String commandString11_1 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_antiMildew>off</Opt_antiMildew></statusUpdateMsg></msg>";

	public static String commandString12 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_super>on</Opt_super></statusUpdateMsg></msg>";
	public static String commandString12_1 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_super>off</Opt_super></statusUpdateMsg></msg>";

	public static String commandString13 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_display>on</Opt_display></statusUpdateMsg></msg>";
	public static String commandString13_1 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_display>off</Opt_display></statusUpdateMsg></msg>";

	/**
	 * 14 and 15 are the on/off pair for Opt_StereoWind, while 16 and 17 both belong to
	 * Opt_sleepMode: 16 sends off and 17 sends its one fixed value other than off.
	 */
	public static String commandString14 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_StereoWind>on</Opt_StereoWind></statusUpdateMsg></msg>";
	public static String commandString15 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_StereoWind>off</Opt_StereoWind></statusUpdateMsg></msg>";
	public static String commandString16 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_sleepMode>off</Opt_sleepMode></statusUpdateMsg></msg>";
	public static String commandString17 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_sleepMode>sleepMode4:24:25:26:27:27:27:27:27:26:26</Opt_sleepMode></statusUpdateMsg></msg>";

	public static String commandString18 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><HumidityEnable>on</HumidityEnable></statusUpdateMsg></msg>";
	public static String commandString19 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><HumidityEnable>off</HumidityEnable></statusUpdateMsg></msg>";
	public static String commandString20 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><CleannessEnable>on</CleannessEnable></statusUpdateMsg></msg>";
	public static String commandString21 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><CleannessEnable>off</CleannessEnable></statusUpdateMsg></msg>";
	public static String commandString22 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Infrared_TurnOn>on</Infrared_TurnOn></statusUpdateMsg></msg>";
	public static String commandString23 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Infrared_TurnOn>off</Infrared_TurnOn></statusUpdateMsg></msg>";
	/**
	 * Infrared_Direct takes three values rather than on and off, so it has three messages: off,
	 * avoidMan and followMan.
	 */
	public static String commandString24 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Infrared_Direct>off</Infrared_Direct></statusUpdateMsg></msg>";
	public static String commandString25 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Infrared_Direct>avoidMan</Infrared_Direct></statusUpdateMsg></msg>";
	public static String commandString26 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Infrared_Direct>followMan</Infrared_Direct></statusUpdateMsg></msg>";
	public static String commandString27 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><LockDevice>on</LockDevice></statusUpdateMsg></msg>";
	public static String commandString28 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><LockDevice>off</LockDevice></statusUpdateMsg></msg>";
	/**
	 * DeviceName is sent with one fixed text; no method here builds a name from a variable.
	 */
	public static String commandString29 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><DeviceName>etff</DeviceName></statusUpdateMsg></msg>";
	public static String commandString30 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_heating>on</Opt_heating></statusUpdateMsg></msg>";
	public static String commandString30_1 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Opt_heating>off</Opt_heating></statusUpdateMsg></msg>";
	public static String commandString31 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><BeepEnable>on</BeepEnable></statusUpdateMsg></msg>";
	public static String commandString31_1 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><BeepEnable>off</BeepEnable></statusUpdateMsg></msg>";
	public static String commandString32 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Degree_Half>on</Degree_Half></statusUpdateMsg></msg>";
	public static String commandString32_1 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Degree_Half>off</Degree_Half></statusUpdateMsg></msg>";
	/**
	 * The countdown messages carry fixed times inside the element: 34 and 34_1 set Off and On to
	 * different values, and 34_2 and 34_3 send 00:00 to Off and On.
	 */
	public static String commandString34 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Countdown_Timer_Off>00:01</Countdown_Timer_Off></statusUpdateMsg></msg>";
	public static String commandString34_1 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Countdown_Timer_On>00:02</Countdown_Timer_On></statusUpdateMsg></msg>";
	public static String commandString34_2 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Countdown_Timer_Off>00:00</Countdown_Timer_Off></statusUpdateMsg></msg>";
	public static String commandString34_3 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><Countdown_Timer_On>00:00</Countdown_Timer_On></statusUpdateMsg></msg>";

	public static String commandString35 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><HiddenDevice>on</HiddenDevice></statusUpdateMsg></msg>";
	public static String commandString36 = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><HiddenDevice>off</HiddenDevice></statusUpdateMsg></msg>";

	/**
	 * Builds a SetTemp control message by concatenation; for example Getcommand("26") gives
	 * commandtitle, then 26, then commandend. The value goes in verbatim with no escaping, so it
	 * must already be plain element text, and a null value appends the text null, as
	 * StringBuffer.append does.
	 */
	public static String Getcommand(String command) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(commandtitle).append(command).append(commandend);
		return stringBuffer.toString();
	}

	// commandtitle and commandend already wrap the value in SetTemp tags
	public static String Getcommand_SetTemp(String temp) {
		// Callers such as AirSetActivity pass a value already run through ConfigData.ChangeTemp_H;
		// nothing here converts it or checks its range.
		return Getcommand(temp);
	}
}
