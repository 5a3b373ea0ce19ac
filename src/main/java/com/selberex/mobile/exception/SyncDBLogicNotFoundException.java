/*
 * Unchecked exception whose message names the missing id; for example, 209 gives "sync logic not
 * found: 209".
 */
package com.selberex.mobile.exception;

/**
 * 同步逻辑在本地配置表(ML_SyncLogics)中不存在
 */
public class SyncDBLogicNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SyncDBLogicNotFoundException(int logicId) {
		super("sync logic not found: " + logicId);
	}
}
