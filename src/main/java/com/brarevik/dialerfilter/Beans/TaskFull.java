package com.brarevik.dialerfilter.Beans;

import java.util.Date;

/**
 * A task as the task lists send it. ContactId is the contact's UUID.
 */
public class TaskFull {

    private String TaskId;

    private String Subject;

    private String Status;

    private String Priority;

    private Date DueDate;

    private String ContactName;

    private String ContactId;

    private String Description;

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }

    public Date getDueDate() {
        return DueDate;
    }

    public void setDueDate(Date dueDate) {
        DueDate = dueDate;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactId() {
        return ContactId;
    }

    public void setContactId(String contactId) {
        ContactId = contactId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    @Override
    public String toString() {
        return "TaskFull{" +
                "TaskId='" + TaskId + '\'' +
                ", Subject='" + Subject + '\'' +
                ", Status='" + Status + '\'' +
                ", Priority='" + Priority + '\'' +
                ", DueDate=" + DueDate +
                ", ContactName='" + ContactName + '\'' +
                ", ContactId='" + ContactId + '\'' +
                ", Description='" + Description + '\'' +
                '}';
    }
}
