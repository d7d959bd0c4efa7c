// Stand-in for Baidu OCR's WordSimple: one recognised line of text.
package com.baidu.ocr.sdk.model;

public class WordSimple {
	private final String words;

	public WordSimple(String words) {
		this.words = words;
	}

	public String getWords() {
		return words;
	}
}
