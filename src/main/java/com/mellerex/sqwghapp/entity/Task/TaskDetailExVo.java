package com.mellerex.sqwghapp.entity.Task;

import java.io.Serializable;

public class TaskDetailExVo implements Serializable{

    /**
     * A String despite its name, so it holds only text, never an arbitrary Java object.
     */
    private String object;
    private String attaMap;
    private String taskAtta;
    private String toDoTask;
    private String policeService;
    private String responsiblePer;
    private String workerAssistance;
    private String gridMemberVisit;
    private String gradeScore;
    private String urineCheck;
    /**
     * taskId and parentId are stored side by side with no link between them. Setting one never
     * changes the other.
     */
    private String taskId;
    private String status;
    private String fireInspection;
    private String parentId;
    private String drugId;
    /**
     * Free-form String. No check restricts it to known values, so null or empty text is accepted
     * and returned unchanged.
     */
    private String taskType;

    public String getAttaMap() {
        return attaMap;
    }

    /**
     * Stores the text as given. Any structure inside it is left to the code that reads it back.
     */
    public void setAttaMap(String attaMap) {
        this.attaMap=attaMap;
    }
    public String getTaskAtta() {
        return taskAtta;
    }

    public void setTaskAtta(String taskAtta) {
        this.taskAtta=taskAtta;
    }

    public String getToDoTask() {
        return toDoTask;
    }

    public void setToDoTask(String toDoTask) {
        this.toDoTask=toDoTask;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object=object;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId=taskId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId=parentId;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId=drugId;
    }

    public String getResponsiblePer() {
        return responsiblePer;
    }

    public void setResponsiblePer(String responsiblePer) {
        this.responsiblePer=responsiblePer;
    }

    public String getGridMemberVisit() {
        return gridMemberVisit;
    }

    public void setGridMemberVisit(String gridMemberVisit) {
        this.gridMemberVisit=gridMemberVisit;
    }

    public String getWorkerAssistance() {
        return workerAssistance;
    }

    public void setWorkerAssistance(String workerAssistance) {
        this.workerAssistance=workerAssistance;
    }

    public String getPoliceService() {
        return policeService;
    }

    public void setPoliceService(String policeService) {
        this.policeService=policeService;
    }

    public String getGradeScore() {
        return gradeScore;
    }

    public void setGradeScore(String gradeScore) {
        this.gradeScore=gradeScore;
    }

    public String getUrineCheck() {
        return urineCheck;
    }

    public void setUrineCheck(String urineCheck) {
        this.urineCheck=urineCheck;
    }

    public String getFireInspection() {
        return fireInspection;
    }

    public void setFireInspection(String fireInspection) {
        this.fireInspection=fireInspection;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType=taskType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status=status;
    }
}
