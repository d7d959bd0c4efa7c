package com.mellerex.sqwghapp.entity.foundation;

public class AddressChecker implements Comparable<AddressChecker> {
	private String name;
	private String operate_type;
	private String opinions;
	private String process_time;
	public String getName() {
		return name;
	}
	public String getOperate_type() {
		return operate_type;
	}
	public String getOpinions() {
		return opinions;
	}
	public String getProcess_time() {
		return process_time;
	}
	@Override
	public int compareTo(AddressChecker o) {
		if (process_time == null) {
			return o.process_time == null ? 0 : -1;
		}
		return o.process_time == null ? 1 : process_time.compareTo(o.process_time);
	}
}
