/*
 * Keeps a DateTimePicker's selection in step with its radio groups. The group id decides which
 * text field receives the checked button's tag, and then the title is redrawn.
 */
package com.jalvirex.adf.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final DateTimePicker picker;

	RadioGroupCheckListener(DateTimePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The case values are the RADIO_* ids DateTimePicker sets on its groups. The tag is the
		// padded number, not the visible label.
		switch (group.getId()) {
		case 7974928:
			String value = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
			picker.year = value;
			break;
		case 7974929:
			String value1 = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
			picker.month = value1;
			break;
		case 7974930:
			String value2 = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
			picker.day = value2;
			break;
		case 7974931:
			String value3 = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
			picker.hour = value3;
			break;
		case 7974932:
			String value4 = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
			picker.minute = value4;
			break;
		default:
			break;
		}
		// Runs on every change, including for an unknown group id.
		picker.calTitle.setText(picker.buildDateTimeString());
	}
}
