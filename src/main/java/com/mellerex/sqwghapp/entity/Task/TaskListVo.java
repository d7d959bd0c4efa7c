package com.mellerex.sqwghapp.entity.Task;

public class TaskListVo {
	private String finish_time;
	private String gridName;
	private String grid_code;
	private String id;
	private String mainName;
	private String otherName;
	private String parent_id;
	private String task_code;
	private String task_name;
	private String task_status;
	private String task_type;
	public String getFinish_time() {
		return finish_time;
	}
	public String getGridName() {
		return gridName;
	}
	public String getGrid_code() {
		return grid_code;
	}
	public String getId() {
		return id;
	}
	public String getMainName() {
		return mainName;
	}
	public String getOtherName() {
		return otherName;
	}
	public String getParent_id() {
		return parent_id;
	}
	public String getTask_code() {
		return task_code;
	}
	public String getTask_name() {
		return task_name;
	}
	public String getTask_status() {
		return task_status;
	}
	public String getTask_type() {
		return task_type;
	}
}
