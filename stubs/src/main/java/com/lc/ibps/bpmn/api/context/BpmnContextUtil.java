// Stand-in for the IBPS workflow engine's context (com.lc.ibps.bpmn.api.context.BpmnContextUtil): the engine is not
// rebuilt (DESIGN.md), so it holds no thread state.
package com.lc.ibps.bpmn.api.context;

public class BpmnContextUtil {

	public static void cleanAll() {
		// the stand-in engine keeps nothing per thread
	}
}
