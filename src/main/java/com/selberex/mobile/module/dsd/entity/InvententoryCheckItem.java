package com.selberex.mobile.module.dsd.entity;

/**
 * 盘点表的一行:0产品,1账面数,2单位,3实盘数,4差异原因
 */
public class InvententoryCheckItem extends InventoryItem {
}
