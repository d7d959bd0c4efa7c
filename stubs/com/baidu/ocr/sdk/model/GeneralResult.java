// Stand-in for Baidu OCR's GeneralResult: the recognised lines (none here).
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
	private final List<WordSimple> wordList = new ArrayList<WordSimple>();

	public List<? extends WordSimple> getWordList() {
		return wordList;
	}
}
