/*
 * Screen for choosing the mode, wind speed and temperature of a timer's air-conditioner action,
 * editing a TimerItemData held in ConfigData. Init picks the timer, binds the views and calls
 * SetValue, which reads the timer's command strings back into mode, wind, temp and the widgets.
 * Button clicks and picker moves update those three fields. The complete button rewrites the
 * timer's command list from them and closes; the back button and back key close without touching
 * the list.
 */
package com.ralsadex.app.aircondition;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.view.CustomNumberPicker;
import com.ralsadex.thome.data.TimerItemData;

import java.util.Arrays;

public class AirSetActivity extends Activity implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {
	View back;
	CustomNumberPicker numberPicker;
	View completeView;
	RadioButton mode1, mode2, mode3, mode4, mode5;
	RadioButton wind1, wind2, wind3, wind4;
	/**
	 * 0 means no mode chosen; 1 to 5 select MODES[mode - 1] and the matching airset_mode button.
	 */
	int mode;
	/**
	 * 0 means no wind speed chosen; 1 to 4 select WINDS[wind - 1].
	 */
	int wind;
	/**
	 * Temperature as decimal text, from the saved SetTemp command or the picker; while null,
	 * completing saves no SetTemp command.
	 */
	String temp;
	/**
	 * The same object ConfigData holds, edited in place, so the rewritten command list is seen
	 * through ConfigData after this screen closes.
	 */
	TimerItemData data;
	// airset_mode1..5 and airset_wind1..4 send the control screen's commands, in its order.
	static final String[] MODES = { AirCommand.command_mode_cool, AirCommand.command_mode_heat,
			AirCommand.command_mode_self, AirCommand.command_mode_dehumi, AirCommand.command_mode_fan };
	static final String[] WINDS = { AirCommand.command_WindSpeed_Low, AirCommand.command_WindSpeed_Middle,
			AirCommand.command_WindSpeed_High, AirCommand.command_WindSpeed_Auto };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airset);
		Init();
	}

	private void Init() {
		// A timersetType of 1 edits ConfigData.newtimer; any other value edits
		// ConfigData.edittimercomplate.
		if (ConfigData.timersetType == 1) {
			data = ConfigData.newtimer;
		} else {
			data = ConfigData.edittimercomplate;
		}

		back = findViewById(R.id.airset_back);
		numberPicker = (CustomNumberPicker) findViewById(R.id.numberPicker);
		numberPicker.setMaxValue(31);
		numberPicker.setMinValue(16);
		numberPicker.setOnValueChangedListener(this);

		completeView = findViewById(R.id.airset_complete);
		mode1 = (RadioButton) this.findViewById(R.id.airset_mode1);
		mode2 = (RadioButton) this.findViewById(R.id.airset_mode2);
		mode3 = (RadioButton) this.findViewById(R.id.airset_mode3);
		mode4 = (RadioButton) this.findViewById(R.id.airset_mode4);
		mode5 = (RadioButton) this.findViewById(R.id.airset_mode5);

		wind1 = (RadioButton) this.findViewById(R.id.airset_wind1);
		wind2 = (RadioButton) this.findViewById(R.id.airset_wind2);
		wind3 = (RadioButton) this.findViewById(R.id.airset_wind3);
		wind4 = (RadioButton) this.findViewById(R.id.airset_wind4);

		back.setOnClickListener(this);
		completeView.setOnClickListener(this);

		mode1.setOnClickListener(this);
		mode2.setOnClickListener(this);
		mode3.setOnClickListener(this);
		mode4.setOnClickListener(this);
		mode5.setOnClickListener(this);

		wind1.setOnClickListener(this);
		wind2.setOnClickListener(this);
		wind3.setOnClickListener(this);
		wind4.setOnClickListener(this);
		// SetValue runs last because it writes to the picker and buttons looked up above.
		SetValue();
	}

	/**
	 * Shows the timer's earlier choice, read back from its commands.
	 */
	void SetValue() {
		RadioButton[] modes = { mode1, mode2, mode3, mode4, mode5 };
		RadioButton[] winds = { wind1, wind2, wind3, wind4 };
		for (String command : data.command) {
			// indexOf gives -1 for a command not in the array, so +1 yields 0 and max leaves the
			// field alone; for commands [command_mode_heat, command_WindSpeed_High], mode becomes
			// 2 and wind 3. With several matches the highest position wins.
			mode = Math.max(mode, Arrays.asList(MODES).indexOf(command) + 1);
			wind = Math.max(wind, Arrays.asList(WINDS).indexOf(command) + 1);
			if (command.startsWith(AirCommand.commandtitle)) {
				// The text between the SetTemp tags goes through ChangeTemp_SH before display, and
				// Integer.parseInt throws NumberFormatException if the result is not a whole
				// number.
				temp = ConfigData.ChangeTemp_SH(command.substring(AirCommand.commandtitle.length(),
						command.indexOf(AirCommand.commandend)));
				numberPicker.setValue(Integer.parseInt(temp));
			}
		}
		if (mode > 0)
			modes[mode - 1].setChecked(true);
		if (wind > 0)
			winds[wind - 1].setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.airset_complete:
			// The choice replaces the timer's earlier settings; ChangeCommand adds the switch.
			data.command.clear();
			if (mode > 0)
				data.command.add(MODES[mode - 1]);
			if (wind > 0)
				data.command.add(WINDS[wind - 1]);
			// temp stays null if no SetTemp command was saved and the picker never moved, even
			// though the picker shows a value.
			if (temp != null)
				data.command.add(AirCommand.Getcommand_SetTemp(ConfigData.ChangeTemp_H(temp)));
		// The complete case has no break and falls through here, so saving is followed by the same
		// close as the back button.
		case R.id.airset_back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.airset_mode1:
			// The other four mode buttons are unchecked by hand so only the clicked one shows as
			// chosen.
			mode = 1;
			mode2.setChecked(false);
			mode3.setChecked(false);
			mode4.setChecked(false);
			mode5.setChecked(false);
			break;
		case R.id.airset_mode2:
			mode = 2;
			mode1.setChecked(false);
			mode3.setChecked(false);
			mode4.setChecked(false);
			mode5.setChecked(false);
			break;
		case R.id.airset_mode3:
			mode = 3;
			mode1.setChecked(false);
			mode2.setChecked(false);
			mode4.setChecked(false);
			mode5.setChecked(false);
			break;
		case R.id.airset_mode4:
			mode = 4;
			mode1.setChecked(false);
			mode2.setChecked(false);
			mode3.setChecked(false);
			mode5.setChecked(false);
			break;
		case R.id.airset_mode5:
			mode = 5;
			mode1.setChecked(false);
			mode2.setChecked(false);
			mode3.setChecked(false);
			mode4.setChecked(false);
			break;
		case R.id.airset_wind1:
			wind = 1;
			wind2.setChecked(false);
			wind3.setChecked(false);
			wind4.setChecked(false);
			break;
		case R.id.airset_wind2:
			wind = 2;
			wind1.setChecked(false);
			wind3.setChecked(false);
			wind4.setChecked(false);
			break;
		case R.id.airset_wind3:
			wind = 3;
			wind1.setChecked(false);
			wind2.setChecked(false);
			wind4.setChecked(false);
			break;
		case R.id.airset_wind4:
			wind = 4;
			wind4.setChecked(true);
			wind1.setChecked(false);
			wind2.setChecked(false);
			wind3.setChecked(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Each picker move stores the new value as decimal text; for example 24 becomes "24".
		temp = newVal + "";
		System.out.println("temp=====" + temp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes like airset_back, leaving data.command unchanged, and returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
