/*
 * Subclass of SyncDBLogicNotFoundException with the same message, so catching the parent also
 * catches this one.
 */
package com.selberex.mobile.exception;

/**
 * 无效的同步逻辑ID
 */
public class SyncLogicInvalidLogicIDException extends SyncDBLogicNotFoundException {

	private static final long serialVersionUID = 1L;

	public SyncLogicInvalidLogicIDException(int logicId) {
		super(logicId);
	}
}
