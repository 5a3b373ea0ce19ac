/*
 * Wraps a Customers record with state for a customer list: selection, plan, route and visit flags,
 * a cached distance, the visit result and the last visit time. Most name, id, code, contact,
 * address, coordinate and photo accessors read and write straight through to the wrapped record.
 * setVisitType turns a code into the visited and visiting flags. setInPlan compares a route date
 * with today's server date. Distances come from Location.distanceBetween and are truncated to
 * whole metres.
 */
package com.selberex.mobile.entity;

import android.content.Context;
import android.location.Location;

import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.mobile.util.StringUtil;

import java.io.Serializable;

public class CustomerInfo implements Serializable{
	
	/**
	 * The no-arg constructor creates an empty record. The other constructor stores the record it
	 * is given, so passing null there makes every delegating accessor throw NullPointerException.
	 */
	private Customers mCustomer;

	private boolean isSelect;
	private boolean isInPlan;
	private boolean isInRoute;
	private boolean isVisited;
	private boolean isVisiting;
	private int distance;			//距离
	private String visitResult;		//拜访结果
	private String lastTime;		//最后拜访时间
	

	public CustomerInfo(Customers customers) {
		this.mCustomer = customers;
	}
	
	public CustomerInfo() {
		this.mCustomer = new Customers();
	}

	/**
	 * "0" sets visited and clears visiting, and "1" sets visiting and clears visited. Any other
	 * value, including null, clears both flags, because isVisiting is reset before the check.
	 */
	public void setVisitType(String  visi){
	
		this.isVisiting=false;
		if("0".equals(visi))
			this.isVisited=true;
		else{
			this.isVisited=false;
			 	if(  "1".equals(visi) )
				this.isVisiting=true;
		}
		 
	}
	public boolean isVisiting(){
		return this.isVisiting;
	}
	public boolean isVisited() {
		return isVisited;
	}
	
	public boolean isInRoute() {
		return isInRoute;
	}
	
	public void setInRoute(boolean isInRoute) {
		this.isInRoute = isInRoute;
	}

	public void setVisited(boolean isVisited) {
		this.isVisited = isVisited;
	}
	
	public boolean isSelect() {
		return isSelect;
	}
	
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	public boolean isInPlan() {
		return isInPlan;
	}
	
	/**
	 * Sets isInPlan to true only when routeDate is non-empty and exactly equals the server date
	 * formatted as yyyy-MM-dd. A date that includes a time part never matches.
	 */
	public void setInPlan(String routeDate, Context ctx) {
        String todayStr = ServerDateUtil.getDateTime(ctx, "yyyy-MM-dd");
        if (!StringUtil.isEmpty(routeDate)) {
            if(todayStr.equals(routeDate)) {
                this.isInPlan = true;
            } else {
                this.isInPlan = false;
            }
        } else {
            this.isInPlan = false;
        }
	}

	public String getVisitResult() {
		return visitResult;
	}

	public void setVisitResult(String visitResult) {
		this.visitResult = visitResult;
	}
	
	/**
	 * Returns the value cached by setDistance, which is 0 until setDistance has been called.
	 */
	public int getDistance() {
		return distance;
	}
	
	/**
	 * Computes the distance without storing it. results[0] holds the distance in metres from the
	 * given point to the customer's coordinates, and the cast truncates it, so 152.9 becomes 152.
	 */
	public int getDistance(double mLatitude, double mLongitude) {
		float[] results = new float[5];
		Location.distanceBetween(mLatitude, mLongitude, mCustomer.getLAT(), mCustomer.getLON(), results);
		return (int) results[0];
	}
	
	/**
	 * Same calculation as getDistance(double, double), but the result is cached for the no-arg
	 * getDistance.
	 */
	public void setDistance(double mLatitude, double mLongitude) {
		float[] results = new float[5];
		Location.distanceBetween(mLatitude, mLongitude, mCustomer.getLAT(), mCustomer.getLON(), results);
		this.distance = (int) results[0];
	}
	
	public Customers getmCustomers() {
		return mCustomer;
	}

	public void setmCustomers(Customers mCustomers) {
		this.mCustomer = mCustomers;
	}

	public String getCustomerName() {
		return mCustomer.getNAME();
	}
	
	public void setCustomerName(String customerName) {
		mCustomer.setNAME(customerName);
	}
	
	public String getCustomerId() {
		return mCustomer.getID();
	}
	
	public void setCustomerId(String customerId) {
		mCustomer.setID(customerId);
	}
	/**
	 * There is no matching code getter here; read the code through getmCustomers.
	 */
	public void setCustomerCode(String customerCode) {
		mCustomer.setCODE(customerCode);
	}
	
	public double getLatitude() {
		return mCustomer.getLAT();
	}
	
	public void setLatitude(double latitude) {
		mCustomer.setLAT(latitude);
	}

	public double getLongitude() {
		return mCustomer.getLON();
	}

	public void setLongitude(double longitude) {
		mCustomer.setLON(longitude);
	}

	public String getCustomerCall() {
		return mCustomer.getTELEPHONE();
	}

	/**
	 * A null phone number is stored as an empty string. Contact name and address do the same,
	 * while the other setters pass null through.
	 */
	public void setCustomerCall(String customerCall) {
		customerCall = customerCall == null ? "" : customerCall ;
		mCustomer.setTELEPHONE(customerCall);
	}

	public String getContactName() {
		return mCustomer.getCONTACT_NAME();
	}

	public void setContactName(String contactName) {
		contactName = contactName == null ? "" : contactName ;
		mCustomer.setCONTACT_NAME(contactName);
	}

	public String getCustomerAddr() {
		return mCustomer.getADDRESS_LINE();
	}

	public void setCustomerAddr(String customerAddr) {
		customerAddr = customerAddr == null ? "" : customerAddr ;
		mCustomer.setADDRESS_LINE(customerAddr);
	}
	
	public String getPhotoPath() {
		return mCustomer.getCUSTOMER_MODEL_PHOTO();
	}

	public void setPhotoPath(String photoPath) {
		mCustomer.setCUSTOMER_MODEL_PHOTO(photoPath);
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	
	
}
