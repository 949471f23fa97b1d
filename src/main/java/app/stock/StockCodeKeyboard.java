/*
 * Connects a KeyboardView panel to an EditText for typing stock codes. It has a number layout
 * shown beside a row of quick-code buttons, and a letter layout with case toggling.
 * KeyboardActionHandler and QuickCodeClickListener hold this object and read or change its
 * package-visible fields directly, so the constructor must set up the views and layouts before any
 * key event arrives. englishMode tracks which layout is showing, and numberPanel is kept visible
 * only with the number layout.
 */
package app.stock;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvirex.sidiinfo.lhb.R;

import java.util.List;

/**
 * 股票代码键盘
 */
public class StockCodeKeyboard {

	// 英文输入模式
	public boolean englishMode;

	// 大写
	public boolean uppercase;
	/**
	 * Only setBusy stores this, and hide clears it.
	 */
	private boolean busy;
	private LinearLayout panel;
	EditText inputBox;
	public Context context;
	KeyboardView keyboardView;
	KeyboardListener listener;
	LinearLayout numberPanel;
	private Button quickBtn600;
	private Button quickBtn601;
	private Button quickBtn000;
	private Button quickBtn002;
	private Button quickBtn300;
	private OnClickListener quickClickListener;
	private OnKeyboardActionListener keyListener;
	Keyboard letterKeyboard;
	Keyboard numberKeyboard;

	/**
	 * onConfirm is called when key code 7 is pressed, if a listener is set.
	 */
	public interface KeyboardListener {
		public void onConfirm();
	}

	public StockCodeKeyboard(Context context, EditText inputBox,
			LinearLayout panel, String codeCache) {

		this.englishMode = false;
		this.uppercase = false;
		this.busy = false;
		this.quickClickListener = new QuickCodeClickListener(this);
		this.keyListener = new KeyboardActionHandler(this);
		this.context = context;
		this.inputBox = inputBox;
		this.panel = panel;

		letterKeyboard = new Keyboard(context, R.xml.english); // 字母
		numberKeyboard = new Keyboard(context, R.xml.number); // 数字

		keyboardView = (KeyboardView) this.panel.findViewById(R.id.keyboard_view);
		numberPanel = (LinearLayout) this.panel.findViewById(R.id.num_ll);
		quickBtn600 = (Button) this.panel.findViewById(R.id.btn_600);
		quickBtn601 = (Button) this.panel.findViewById(R.id.btn_601);
		quickBtn000 = (Button) this.panel.findViewById(R.id.btn_000);
		quickBtn002 = (Button) this.panel.findViewById(R.id.btn_002);
		quickBtn300 = (Button) this.panel.findViewById(R.id.btn_300);

		// 代码快捷键按钮
		quickBtn600.setOnClickListener(quickClickListener);
		quickBtn601.setOnClickListener(quickClickListener);
		quickBtn000.setOnClickListener(quickClickListener);
		quickBtn002.setOnClickListener(quickClickListener);
		quickBtn300.setOnClickListener(quickClickListener);
		
		// Starts on the number layout, matching englishMode being false.
		keyboardView.setKeyboard(numberKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(keyListener);
	}
	
	public void setListener(KeyboardListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 英文键盘转换大小写
	 */
	final void toggleCase() {
		List<Key> keyList = letterKeyboard.getKeys();
		if (uppercase) {
			uppercase = false;
			for (Key key : keyList) {
				// Letter codes shift by 32, the ASCII gap between cases, so 'a' (97) becomes 'A'
				// (65) and back; uppercase must match the layout's current case for this to hold.
				if (key.label != null && isAlphabetic(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					key.codes[0] = key.codes[0] + 32;
				}
			}
		} else {
			uppercase = true;
			for (Key key : keyList) {
				if (key.label != null && isAlphabetic(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
	}
	
	/**
	 * 显示键盘
	 */
	public void show(){
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			// When the keyboard is shown, the number panel's visibility follows the current
			// layout.
			if(keyboardView.getKeyboard().equals(letterKeyboard)){
				numberPanel.setVisibility(View.GONE);
				
			}else if(keyboardView.getKeyboard().equals(numberKeyboard)){
				numberPanel.setVisibility(View.VISIBLE);
			}
			keyboardView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hide(){
		if (keyboardView.getVisibility() == View.VISIBLE) {
			this.setBusy(false);
			numberPanel.setVisibility(View.GONE);
			keyboardView.setVisibility(View.GONE);
		}
	}
	
	private boolean isAlphabetic(String s) {
		// True for any label that occurs in the lowercase alphabet, e.g. "q" or "Q"; since
		// indexOf("") is 0, an empty label also counts.
		return -1 < "abcdefghijklmnopqrstuvwxyz".indexOf(s.toLowerCase());
	}

	public boolean getBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
}
