package com.selberex.sfamobile.dsd.entity;

/**
 * 收款记录,与com.selberex.mobile.module.dsd.entity.DSDCashReceiptsAll是同一行
 */
public class DSDCashReceiptsAll extends com.selberex.mobile.module.dsd.entity.DSDCashReceiptsAll {
}
