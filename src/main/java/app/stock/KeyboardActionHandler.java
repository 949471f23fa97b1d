/*
 * Turns KeyboardView key codes into edits of the StockCodeKeyboard's input box at the cursor. It
 * also turns them into keyboard state changes: hiding, case toggling and switching between the
 * number and letter layouts. Codes 1 to 7 are custom keys handled here, and any other unhandled
 * code is inserted as its character.
 */
package app.stock;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.view.View;

/** 
 * 键盘的点击事件监听
 */ 
class KeyboardActionHandler implements OnKeyboardActionListener {
	final StockCodeKeyboard keyboard;

	KeyboardActionHandler(StockCodeKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public void onKey(int keyCode, int[] keyCodes) {
		Editable editable = keyboard.inputBox.getText();

		int start = keyboard.inputBox.getSelectionStart();
		if (keyCode == Keyboard.KEYCODE_CANCEL) {// 取消
			keyboard.hide();
		} else if (keyCode == Keyboard.KEYCODE_DELETE) {// 退格
			if (editable != null && editable.length() > 0) {
				if (start > 0) {
					// Deletes the character before the cursor; at position 0 nothing changes.
					editable.delete(start - 1, start);
				}
			}
			// onPress turns previews off for the delete key, and this line turns them back on once
			// the key is handled.
			keyboard.keyboardView.setPreviewEnabled(true);// 预览对退格键不起作用
		} else if (keyCode == -1) {// 大小写切换
			keyboard.toggleCase();
			// toggleCase edits the key labels and codes in place, so the letter layout is set
			// again for the view to pick up the change.
			keyboard.keyboardView.setKeyboard(keyboard.letterKeyboard);
		} else if (keyCode == -2) {// 切换数字/英文键盘
			if (keyboard.englishMode) {
				keyboard.englishMode = false;
				keyboard.numberPanel.setVisibility(View.VISIBLE);
				keyboard.keyboardView.setKeyboard(keyboard.numberKeyboard);
			} else {
				keyboard.englishMode = true;
				keyboard.numberPanel.setVisibility(View.GONE);
				keyboard.keyboardView.setKeyboard(keyboard.letterKeyboard);
			}
		} else if (keyCode == 1) {// 插入代码600
			editable.insert(start, "600");
		} else if (keyCode == 2) {// 插入代码300
			editable.insert(start, "300");
		} else if (keyCode == 3) {// 插入代码000
			editable.insert(start, "000");
		} else if (keyCode == 4) {// 插入代码002
			editable.insert(start, "002");
		} else if (keyCode == 5) {// 插入代码601
			editable.insert(start, "601");
		} else if (keyCode == 6) {// 清空输入框
			editable.clear();
		} else if (keyCode == 7) { // 确认
			if (keyboard.listener != null) {
				keyboard.listener.onConfirm();
			}
		} else {
			// Example: code 65 inserts "A".
			editable.insert(start, Character.toString((char) keyCode));
		}
	}

	public void onPress(int keyCode) {
		if (keyCode == Keyboard.KEYCODE_DELETE) {
			keyboard.keyboardView.setPreviewEnabled(false);
		}
	}

	public void onRelease(int keyCode) {
	}

	public void onText(CharSequence text) {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}
}
