// Stand-in for the IBPS platform's business-object tables (com.lc.ibps.base.bo.repository.BoTableRepository):
// the table of each BO definition of the stand-in table IBPS_BO_DEF.
package com.lc.ibps.base.bo.repository;

import org.springframework.stereotype.Repository;

@Repository
public class BoTableRepository {

	private final BoDefRepository boDefRepository;

	public BoTableRepository(BoDefRepository boDefRepository) {
		this.boDefRepository = boDefRepository;
	}
}
