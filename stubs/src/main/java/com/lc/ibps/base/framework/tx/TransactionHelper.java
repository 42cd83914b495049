// Stand-in for the IBPS platform's transaction helper (com.lc.ibps.base.framework.tx.TransactionHelper): clears
// Spring's transaction synchronisation left on a pooled thread.
package com.lc.ibps.base.framework.tx;

import org.springframework.transaction.support.TransactionSynchronizationManager;

public class TransactionHelper {

	public static void clearTransactionData() {
		if (!TransactionSynchronizationManager.isActualTransactionActive()) {
			TransactionSynchronizationManager.clear();
		}
	}
}
