/*
 * Click handler for the quick-code buttons. It appends the button's prefix to the end of the
 * keyboard's input box, unlike the key handler, which inserts at the cursor. Other view ids are
 * ignored.
 */
package app.stock;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvirex.sidiinfo.lhb.R;

class QuickCodeClickListener implements OnClickListener {
	final StockCodeKeyboard keyboard;

	QuickCodeClickListener(StockCodeKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	@Override
	public void onClick(View view) {
		int resId = view.getId();
		if(resId == R.id.btn_600){
			keyboard.inputBox.getText().append("600");
			
		}else if(resId == R.id.btn_000){
			keyboard.inputBox.getText().append("000");
			
		}else if(resId == R.id.btn_002){
			keyboard.inputBox.getText().append("002");
			
		}else if(resId == R.id.btn_300){
			keyboard.inputBox.getText().append("300");
			
		}else if(resId == R.id.btn_601){
			keyboard.inputBox.getText().append("601");
			
		}
	}
}
