// Stand-in for the IBPS platform's filter relations (com.lc.ibps.api.base.query.FieldRelation).
package com.lc.ibps.api.base.query;

public enum FieldRelation {
	AND, OR
}
