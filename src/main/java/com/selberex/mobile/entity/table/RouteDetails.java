package com.selberex.mobile.entity.table;

/**
 * 线路明细表ROUTE_DETAILS的一行
 */
public class RouteDetails {

}
