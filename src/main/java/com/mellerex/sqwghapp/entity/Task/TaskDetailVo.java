package com.mellerex.sqwghapp.entity.Task;

import java.util.Map;

public class TaskDetailVo extends TaskListVo {
	private Map<String,String> atta;
	private String createName;
	private String task_description;
	public Map<String,String> getAtta() {
		return atta;
	}
	public String getCreateName() {
		return createName;
	}
	public String getTask_description() {
		return task_description;
	}
}
