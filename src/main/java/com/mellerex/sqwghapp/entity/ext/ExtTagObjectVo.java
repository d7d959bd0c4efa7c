package com.mellerex.sqwghapp.entity.ext;

import com.mellerex.sqwghapp.ui.widget.EventExtView;
import java.io.Serializable;
import java.util.List;

public class ExtTagObjectVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String tagCode;
	private String tagName;
	private String value;
	private String tagType;
	private int isNotnull;
	private List<ItemGroup> itemgroups;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTagCode() {
		return tagCode;
	}
	public void setTagCode(String tagCode) {
		this.tagCode = tagCode;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setTagType(String tagType) {
		this.tagType = tagType;
	}
	public int getIsNotnull() {
		return isNotnull;
	}
	public List<ItemGroup> getItemgroups() {
		return itemgroups;
	}
	public void setItemgroups(List<ItemGroup> itemgroups) {
		this.itemgroups = itemgroups;
	}
	public EventExtView.Column_type getTypeToEnum() {
		try {
			return EventExtView.Column_type.valueOf(tagType.trim().toUpperCase());
		} catch (Exception e) {
			return EventExtView.Column_type.NULL;
		}
	}
	public static class ItemGroup implements Serializable, Comparable<ItemGroup> {
		private static final long serialVersionUID = 1L;
		private String code;
		private String value;
		private int seq;
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public void setSeq(int seq) {
			this.seq = seq;
		}
		@Override
		public int compareTo(ItemGroup o) {
			return seq < o.seq ? -1 : (seq == o.seq ? 0 : 1);
		}
	}
}
