/*
 * Records when a scheduled job task last fired and when it fires next. It loads the JobTask by id
 * inside a transaction that rolls back on any exception, and overwrites only the dates that are
 * supplied.
 */
package com.mirario.dataassets.common.schedule.repo;

import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.repository.GeneralAbstractRepository;
import com.mirario.dataassets.common.schedule.domain.JobTask;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class JobTaskRepository extends GeneralAbstractRepository {

	/**
	 * 保存最近执行时间、下次执行时间
	 * @param firedDate 被触发时间
	 * @param nextFiredDate 下次触发时间
	 * @throws Exception
	 */
	@Transactional(rollbackFor = Exception.class)
	public void saveJobTaskFiredDate(String id, Date firedDate, Date nextFiredDate) throws Exception {
		// A blank id, or an id with no stored task, stops the call with a SystemException before
		// any date is changed.
		if(StringUtils.isBlank(id)) {
			throw new SystemException("定时执行任务编号为空！");
		}
		JobTask jobTask = super.find(JobTask.class, id);
		if(jobTask == null) {
			throw new SystemException("找不到定时执行任务信息！");
		}
		if(firedDate != null) {
			jobTask.setFiredDate(firedDate);
		}
		if(nextFiredDate != null) {
			jobTask.setNextFiredDate(nextFiredDate);
		}
	}
	
}
