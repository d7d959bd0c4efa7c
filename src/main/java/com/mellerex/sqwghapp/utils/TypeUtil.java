package com.mellerex.sqwghapp.utils;

import com.mellerex.sqwghapp.entity.SelectionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典项的筛选与显示
 */
public class TypeUtil {

	/** 只保留编码在 codes（逗号分隔）里的项 */
	public static List<SelectionItem> getSelectListByCodes(String codes, List<SelectionItem> list) {
		List<SelectionItem> result = new ArrayList<SelectionItem>();
		if (list == null || codes == null) {
			return result;
		}
		List<String> wanted = Arrays.asList(codes.split(","));
		for (SelectionItem item : list) {
			if (wanted.contains(item.getCode())) {
				result.add(item);
			}
		}
		return result;
	}

	public static String getTypeText(SelectionItem item) {
		return item == null ? "" : item.getName();
	}

	/** 各值转为文本，null 转为空串 */
	public static Map<String, String> ObjectToString(Map<String, Object> data) {
		Map<String, String> result = new HashMap<String, String>();
		if (data != null) {
			for (Map.Entry<String, Object> e : data.entrySet()) {
				Object v = e.getValue();
				if (v instanceof Double && ((Double) v) == Math.floor((Double) v) && !Double.isInfinite((Double) v)) {
					v = ((Double) v).longValue();
				}
				result.put(e.getKey(), v == null ? "" : String.valueOf(v));
			}
		}
		return result;
	}
}
