/*
 * Holds one alarm-grade row that ties a user and a task to a grade label and three numeric values.
 * Every field is a boxed type, so a field that was never set reads as null rather than 0. That is
 * what lets the null-skipping write tell an unset value from a real zero.
 */
package com.torvarex.bigdata.haiheservice.bean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Alarm grade of a task (t_alarm_grade), written through DBUtils: null fields are left out.
 */
@Entity
@Table(name = "t_alarm_grade")
public class AlarmGradeBean {

    @Id
    private Integer id;
    private Long userId;
    private Long taskId;
    @Column(name = "alarm_grade")
    private String alarmGrade;
    /**
     * docValue, maxEmotionValue and mediaValue are Long; a value of 0 is written, and only null is
     * left out.
     */
    @Column(name = "doc_value")
    private Long docValue;
    @Column(name = "max_emotion_value")
    private Long maxEmotionValue;
    @Column(name = "media_value")
    private Long mediaValue;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getAlarmGrade() {
        return alarmGrade;
    }

    public void setAlarmGrade(String alarmGrade) {
        this.alarmGrade = alarmGrade;
    }

    public Long getDocValue() {
        return docValue;
    }

    public void setDocValue(Long docValue) {
        this.docValue = docValue;
    }

    public Long getMaxEmotionValue() {
        return maxEmotionValue;
    }

    public void setMaxEmotionValue(Long maxEmotionValue) {
        this.maxEmotionValue = maxEmotionValue;
    }

    public Long getMediaValue() {
        return mediaValue;
    }

    public void setMediaValue(Long mediaValue) {
        this.mediaValue = mediaValue;
    }
}
