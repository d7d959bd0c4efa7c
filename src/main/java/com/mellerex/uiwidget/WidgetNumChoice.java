/*
 * Builds a number picker from a decrease image, an editable text field and an increase image, all
 * inflated into this LinearLayout. Both images read the field, step the number within mMinValue
 * and mMaxValue, and write it back. Every write, typed or set in code, then passes through the
 * text watcher, which strips leading zeros, trims input above the max and records the accepted
 * number in mWidgetNumValue. The bounds are plain fields, so changing them does not re-check text
 * already shown.
 */
package com.mellerex.uiwidget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WidgetNumChoice extends LinearLayout {
	private int mInitValue = 1;
	private int mMinValue = 0;
	private int mMaxValue = 2000;
	private int mWidgetNumValue = 0;
	private String numText; // current text of the number input
	private ImageView mNum_decrease;
	private EditText mNum_edittext;
	private ImageView mNum_add;
	
	public WidgetNumChoice(Context context) {
		this(context, null);
	}
	/**
	 * This constructor inflates the layout and attaches the listeners; the one-argument
	 * constructor delegates to it.
	 */
	public WidgetNumChoice(Context context, AttributeSet attrs) {
	    super(context, attrs);
	
	    /** Attach the layout to this control */
	    LayoutInflater inflater = (LayoutInflater)context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.com_widget_num_choice, this);
	    mNum_decrease = (ImageView) findViewById(R.id.num_decrease);
	    mNum_edittext = (EditText) findViewById(R.id.num_edittext);
	    mNum_add = (ImageView) findViewById(R.id.num_add);
	    // Seeds the field with mInitValue (1) and parses it back so mWidgetNumValue starts in step
	    // with the text; the listeners are attached afterwards, so this first write skips the
	    // watcher.
	    mNum_edittext.setText(String.valueOf(mInitValue));
	    numText = mNum_edittext.getText().toString();
	    mWidgetNumValue = Integer.parseInt(numText);
	    mNum_decrease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numText = mNum_edittext.getText().toString();
				if (numText.isEmpty())
					return;
				mWidgetNumValue = Integer.parseInt(numText);
				// At or below mMinValue the click does nothing; with min 0 and text "0" the value
				// stays 0.
				if (mWidgetNumValue <= mMinValue)
					return;
				mWidgetNumValue--;
				setEditTextContent(String.valueOf(mWidgetNumValue));
			}
		});
	    
	    mNum_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numText = mNum_edittext.getText().toString();
				if (numText.isEmpty())
					return;
				mWidgetNumValue = Integer.parseInt(numText);
				if (mWidgetNumValue >= mMaxValue)
					return;
				mWidgetNumValue++;
				setEditTextContent(String.valueOf(mWidgetNumValue));
			}
		});
	    mNum_edittext.addTextChangedListener(new TextWatcher() {
			// Set only around the echoing setText below, so the nested onTextChanged returns at
			// once instead of processing the same text again.
			private boolean isChanged = false;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isChanged) {
					return;
				}
				numText = mNum_edittext.getText().toString();
				if (numText.isEmpty())
					return;
				// Drops leading zeros once a non-zero digit follows, so "007" becomes "7".
				if (numText.length() > 1 && numText.startsWith("0")) {
					for (int i = 1; i < numText.length(); i++) {
						if (numText.charAt(i) != '0') {
							numText = numText.substring(i);
							mNum_edittext.setText(numText);
							break;
						} else {
							mNum_edittext.setText("0");
						}
					}
				}
				// Over the max, the last typed digit is removed: with max 2000, "20005" becomes
				// "2000", and that setText re-enters this method to check the shorter text.
				if (Integer.parseInt(numText) > mMaxValue) {
					mNum_edittext.setText(numText.substring(0, numText.length()-1));
				} else {
					mWidgetNumValue = Integer.parseInt(numText);
					isChanged = true;
					mNum_edittext.setText(numText);
					isChanged = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after each change, because the setText calls above
                // would otherwise move it.
                if (s.length() > 0) {
                    Selection.setSelection(s, s.length());
                }

			}
		});
	}
	
	/**
	 * Returns the last number accepted by a button or the watcher; an empty field leaves it
	 * unchanged.
	 */
	public int getmWidgetNumValue() {
		return mWidgetNumValue;
	}

	public int getmInitValue() {
		return mInitValue;
	}
	public void setmInitValue(int mInitValue) {
		this.mInitValue = mInitValue;
		mNum_edittext.setText(""+mInitValue);
	}
	public int getmMinValue() {
		return mMinValue;
	}
	public void setmMinValue(int mMinValue) {
		this.mMinValue = mMinValue;
	}
	public int getmMaxValue() {
		return mMaxValue;
	}
	public void setmMaxValue(int mMaxValue) {
		this.mMaxValue = mMaxValue;
	}

	public void setEditTextContent (String content){
		mNum_edittext.setText(content);
	}
}
