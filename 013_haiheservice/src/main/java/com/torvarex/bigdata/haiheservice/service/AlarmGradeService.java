/*
 * Thin service layer over the AlarmGrade DAO. Updates pass through the DAO's one-row check, and
 * saves turn the generated key into a success flag. Both lookups reduce the DAO's list to its
 * first element, or to null when nothing matches.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.AlarmGradeBean;
import com.torvarex.bigdata.haiheservice.dao.AlarmGrade;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 报警等级
 */
@Service
public class AlarmGradeService {
    @Autowired
    private AlarmGrade dao;

    /**
     * 更新报警配置
     *
     * @param alarmGradeBean
     * @return
     */
    public boolean updateAlarmGrade(AlarmGradeBean alarmGradeBean) {
        return dao.updateContactor(alarmGradeBean);
    }

    /**
     * 保存报警配置
     *
     * @param alarmGradeBean
     * @return
     */
    public boolean saveAlarmGrade(AlarmGradeBean alarmGradeBean) {
        // Only a positive generated key counts as saved; for example, a new id of 7 gives true.
        return dao.saveAlarmGrade(alarmGradeBean) > 0;
    }

    /**
     * 通过任务ID获知报警配置
     *
     * @param taskId
     * @return
     */
    public AlarmGradeBean getAlarmGradeBean(Long taskId) {
        List<AlarmGradeBean> alarmGradeBean = dao.getAlarmGradeBean(taskId);
        // Several matching rows are possible, and because the query has no ORDER BY, which one
        // comes first depends on the database.
        if (null != alarmGradeBean && alarmGradeBean.size() != 0) {
            return alarmGradeBean.get(0);
        }
        return null;
    }

    /**
     * 通过任务ID和用户ID获取数据
     *
     * @param taskId
     * @param userId
     * @return
     */
    public AlarmGradeBean getAlarmGradeBean(Long taskId, Long userId) {
        List<AlarmGradeBean> alarmGradeBean = dao.getAlarmGradeBean(taskId, userId);
        // The result is null when neither the task nor the user has a stored row, so callers must
        // check before use.
        if (null != alarmGradeBean && alarmGradeBean.size() != 0) {
            return alarmGradeBean.get(0);
        }
        return null;
    }

}
