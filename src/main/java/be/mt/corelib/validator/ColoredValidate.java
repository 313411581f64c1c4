/*
 * Adds text recolouring to a Validate on a TextView, run on every text change. While the new text
 * is valid, the colours the view had at construction are restored; otherwise the invalid colours
 * are shown, red unless another colour is given. The watcher is registered in the constructor, so
 * colouring starts with the first edit and not with the text already present.
 */
package be.mt.corelib.validator;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.throrinstudio.android.library.validator.Validate;

public class ColoredValidate extends Validate {
	ColorStateList mOriginalColors;
	ColorStateList mInvalidColors;
	
	public ColoredValidate (TextView textView) {
		this(textView, ColorStateList.valueOf (Color.RED));
	}
	
	public ColoredValidate (TextView textView, int color) {
		this(textView, ColorStateList.valueOf(color));
	}
	
	public ColoredValidate (TextView textView, ColorStateList invalidColors) {
		super (textView);
		// Captured before the watcher is added, so any colour set on the view later is overwritten
		// by the next valid edit.
		this.mOriginalColors = textView.getTextColors();
		this.mInvalidColors = invalidColors;
		textView.addTextChangedListener (this.mWatcher);
	}
	
	/**
	 * Instance initializers run after super() and before the rest of the constructor body, so this
	 * watcher already exists when the constructor registers it.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Validity is judged by the inherited isValid on the new text s.
			if (ColoredValidate.this.isValid (s)) {
				ColoredValidate.this.getSource().setTextColor (ColoredValidate.this.mOriginalColors);
			} else {
				ColoredValidate.this.getSource().setTextColor (ColoredValidate.this.mInvalidColors);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
