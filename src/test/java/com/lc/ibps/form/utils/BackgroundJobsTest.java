package com.lc.ibps.form.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;

import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.env.MockEnvironment;

import com.lc.ibps.cloud.utils.ScheduledUtil;

/**
 * The background jobs: each is scheduled only when its open flag is on, and the work it schedules does its job.
 */
@SpringBootTest
class BackgroundJobsTest {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/** runs a job's start with the given settings and returns the work it scheduled (null when none) */
	@SuppressWarnings("unchecked")
	static Function<Void, Void> scheduled(Consumer<Environment> start, MockEnvironment env) {
		AtomicReference<Function<Void, Void>> work = new AtomicReference<>();
		try (MockedStatic<ScheduledUtil> scheduler = Mockito.mockStatic(ScheduledUtil.class)) {
			scheduler.when(() -> ScheduledUtil.createAndRunningScheduledThreadPoolExecutor(anyInt(), anyString(), anyLong(), anyLong(), any(TimeUnit.class), any()))
					.thenAnswer(call -> { work.set(call.getArgument(5)); return null; });
			scheduler.when(() -> ScheduledUtil.createAndRunningOnceThreadPoolExecutor(anyInt(), anyString(), anyLong(), any(TimeUnit.class), any()))
					.thenAnswer(call -> { work.set(call.getArgument(4)); return null; });
			start.accept(env);
		}
		return work.get();
	}

	@Test
	void closedFlagsScheduleNothing() {
		MockEnvironment env = new MockEnvironment()
				.withProperty("auto.restore.export.state.open", "false");
		assertEquals(null, scheduled(ExportRestoreUtil::autoRestoreExportState, env));
	}

	@Test
	void exportRestoreResetsOnlyStuckRecords() {
		String sql = "INSERT INTO IBPS_DATA_TEMPLATE_EXPORT_RECORD (ID_, STATUS_, CREATE_TIME_) VALUES (?, 'running', ?)";
		jdbcTemplate.update(sql, "stuck", new Timestamp(System.currentTimeMillis() - 3600 * 1000));
		jdbcTemplate.update(sql, "fresh", new Timestamp(System.currentTimeMillis()));
		scheduled(ExportRestoreUtil::autoRestoreExportState, new MockEnvironment()).apply(null);
		String status = "SELECT STATUS_ FROM IBPS_DATA_TEMPLATE_EXPORT_RECORD WHERE ID_ = ?";
		assertEquals("finished", jdbcTemplate.queryForObject(status, String.class, "stuck"));
		assertEquals("running", jdbcTemplate.queryForObject(status, String.class, "fresh"));
	}
}
