// Stand-in for the IBPS platform's common database settings (com.lc.ibps.base.framework.config.DatabaseCommonConfig):
// the schema whose tables and views the table meta lists (setting ibps.database.schema; blank: the connection's own).
package com.lc.ibps.base.framework.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DatabaseCommonConfig {

	@Value("${ibps.database.schema:}")
	private String schema;

	public String getSchema() {
		return schema;
	}
}
