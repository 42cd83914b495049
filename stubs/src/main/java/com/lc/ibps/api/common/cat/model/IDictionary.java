// Stand-in for the IBPS common service's dictionary item model (com.lc.ibps.api.common.cat.model.IDictionary).
package com.lc.ibps.api.common.cat.model;

public interface IDictionary {

	String getKey();

	String getName();
}
