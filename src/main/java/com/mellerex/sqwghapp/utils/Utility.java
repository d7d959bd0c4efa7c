package com.mellerex.sqwghapp.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mellerex.uiwidget.utils.UtilityEx;

import java.util.ArrayList;
import java.util.List;

/** App helpers: list sizing, number checks, JSON lists and area inputs. */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		UtilityEx.setListViewHeightBasedOnChildren(listView);
	}

	/** Non-empty and digits only. */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	/** Parses a JSON array into a list of clazz; empty list for empty or bad input. */
	public static <T> List<T> jsonToBeanList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		if (json == null || json.trim().length() == 0) {
			return list;
		}
		try {
			Gson gson = new Gson();
			for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
				list.add(gson.fromJson(e, clazz));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Decimal input with at most two decimals; a lone "." becomes "0.", a leading 0 only takes ".". */
	public static void setEditText(final EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String t = s.toString();
				if (t.contains(".") && t.length() - 1 - t.indexOf(".") > 2) {
					t = t.substring(0, t.indexOf(".") + 3);
					editText.setText(t);
					editText.setSelection(t.length());
				}
				if (t.trim().equals(".")) {
					editText.setText("0.");
					editText.setSelection(2);
				} else if (t.startsWith("0") && t.trim().length() > 1 && t.charAt(1) != '.') {
					editText.setText("0");
					editText.setSelection(1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
