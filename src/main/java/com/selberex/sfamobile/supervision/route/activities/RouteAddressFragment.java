/*
 * Lets the user pick a region from cascading spinners (country, province, city, county and, when
 * enabled, town) filled from local region views, then starts a sync task that queries customers
 * for the chosen region ids. The host activity passes location results to onLocationChanged. The
 * first fix stores the city name and calls changeSpinner, which looks up that city's region row
 * and preselects its province and city. Town support comes from the Whether_Township system
 * profile read in onCreateView, before initSpinner runs. isLocation tells the province listener to
 * keep the located city selected after it rebuilds the city list.
 */
package com.selberex.sfamobile.supervision.route.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.selberex.mobile.module.supervision.DBRoute;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RouteAddressFragment extends Fragment implements
		RouteQueryTabFragmentActivity.SupervisionQueryLocationListener{

	private boolean isInLocation = false;
	/**
	 * Cleared after the first location update, so later fixes no longer overwrite the spinners.
	 */
	private boolean isNeedLocation = true;
	private Spinner spCountrySelector;
	private Spinner spProvinceSelector;
	private Spinner spCitySelector;
	private Spinner spCountySelector;
	private Spinner spTownSelector;
	private ArrayAdapter<String> sp_countyAdapter;
	private ArrayAdapter<String> sp_townAdapter;
	private TextView tvRouteAddress;
	private TextView tv_route_address_search;
	private LinearLayout ll_route_gps_layout;
	private String city;
	private ProgressBar pb_rout_address_dialog;
	/**
	 * Boxed flag that stays null until onCreateView sets it, so reading it in an if before then
	 * would throw on unboxing.
	 */
	Boolean isAddTown;
	LocationClient mLocClient;
	BDLocation mlocation;
	private static final int GET_LOCATION_SUCCSS = 1001;
	private static final int GET_LOCATION_FAILURE = 1002;
	private RouteQueryTabFragmentActivity mActivity;
	private String address;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a RouteQueryTabFragmentActivity, because the cast throws otherwise;
		// onCreateView uses it to start the location client.
		mActivity = (RouteQueryTabFragmentActivity)activity;
	}

	private void showProcessDialog() {
		new AlertDialog.Builder(getActivity())
				.setMessage(R.string.route_address_dialog_message)
				.setPositiveButton(getString(R.string.GENERAL_YES), addDialogListener)
						.setNegativeButton(R.string.GENERAL_NO, addDialogListener)
								.show().setCanceledOnTouchOutside(false);
	}

	/**
	 * Only the positive button does anything: it reapplies the located city to the spinners
	 * through changeSpinner.
	 */
	private DialogInterface.OnClickListener addDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				changeSpinner();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set by onLocationChanged just before changeSpinner. The province listener reads it once,
	 * reselects the located city in the rebuilt city list, and clears it so that later manual
	 * province changes keep the first city.
	 */
	boolean isLocation = false;

	/**
	 * Reads the region row for the located city: index 1 gives the province lookup key and filters
	 * the city list, index 3 is matched against city names, and index 2 filters the district list.
	 */
	private void changeSpinner() {

		String[] regions = DBRoute.getRegions(city);
		String stateName = DBRoute.getStateParentId(regions[1]);

		List<String> provinceItems = DBRoute.getViewValue(
				"fnd_region_state_v", "");
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> sp_provinceAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_dropdown_item, provinceItems);
		spProvinceSelector.setAdapter(sp_provinceAdapter);
		// Setting the province selection later fires the province listener, which replaces this
		// city adapter. isLocation makes it select the located city again.
		int statePosion = sp_provinceAdapter.getPosition(stateName);
		spProvinceSelector.setSelection(statePosion);

		List<String> ciityItems = DBRoute.getViewValue(
				"fnd_region_city_v", regions[1]);
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> sp_cityAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_dropdown_item, ciityItems);
		spCitySelector.setAdapter(sp_cityAdapter);
		int posion = sp_cityAdapter.getPosition(regions[3]);
		spCitySelector.setSelection(posion);
		List<String> countys = DBRoute.getViewValue(
				"fnd_region_district_v", regions[2]);
		String newCounty = getResources().getString(R.string.spinner_nothing);
		ArrayAdapter<String> sp_countyAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item,countys);
		spCountySelector.setAdapter(sp_countyAdapter);
		// The "nothing" entry is appended and selected, so the county starts with no choice
		// instead of the first real district.
		sp_countyAdapter.add(newCounty);
		int position = sp_countyAdapter.getPosition(newCounty);
		spCountySelector.setSelection(position);
		
		
	    // Towns are taken from every district under the located city, again with "nothing"
	    // appended and preselected.
	    if(isAddTown){
	        List<String> towns = getTownsFromCity(city);
		    String newTown = getResources().getString(R.string.spinner_nothing);
		    towns.add(newTown);
		    ArrayAdapter<String> sp_townAdapter = new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_item,towns);
		    spTownSelector.setAdapter(sp_townAdapter);
		    int position1 = sp_townAdapter.getPosition(newTown);
		    spTownSelector.setSelection(position1);
	    }
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		String sql = "select value from fnd_system_profile where profile_name=? and valid= ? ";
		String type = SFAApplication.getDataProvider().executeScalar(sql, new String[]{"Whether_Township","1"});
		// A profile value of "-1" turns town selection off. Any other result turns it on.
		if("-1".equals(type)){
			isAddTown = false;
		}else{
			isAddTown = true;
		}
		View v = inflater.inflate(R.layout.fragment_route_address, null);
		spCountrySelector = v.findViewById(R.id.sp_route_country);
		spProvinceSelector = v.findViewById(R.id.sp_route_province);
		spCitySelector = v.findViewById(R.id.sp_route_city);
		spCountySelector = v.findViewById(R.id.sp_route_county);
		View ll_town = v.findViewById(R.id.ll_town);
		// The town row is only made visible here. When towns are off it keeps its layout
		// visibility.
		if(isAddTown){
			ll_town.setVisibility(View.VISIBLE);
		}
		spTownSelector = v
				.findViewById(R.id.sp_route_town);
		tvRouteAddress = v.findViewById(R.id.tv_route_address);
		tv_route_address_search = v
				.findViewById(R.id.tv_route_address_search);
		ll_route_gps_layout = v
				.findViewById(R.id.ll_route_gps_layout);
		pb_rout_address_dialog = v
				.findViewById(R.id.pb_rout_address_dialog);
		// Starts location only if it is not already running. The fix comes back through
		// onLocationChanged.
		if (mActivity !=null && !mActivity.getLocClient().isStarted()) {
			mActivity.startLocationClient();
		}
		tv_route_address_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startQuery();
			}

		});
		ll_route_gps_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarting the client here does not refresh the spinners after the first fix,
				// because isNeedLocation is already false.
				if (mActivity !=null && !mActivity.getLocClient().isStarted()) {
					mActivity.startLocationClient();
				}

			}
		});
		
		initSpinner();
		return v;
	}

	/**
	 * Fills every spinner with unfiltered lists (empty parent key) and wires the cascade: a
	 * province choice reloads cities, a city choice reloads districts, and a county choice reloads
	 * towns when enabled. Each listener also recolours the selected item's text.
	 */
	private void initSpinner() {

		List<String> countryItems = DBRoute.getViewValue(
				"fnd_region_country_v", "");
		ArrayAdapter<String> sp_countryAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_dropdown_item, countryItems);
		spCountrySelector.setAdapter(sp_countryAdapter);

		List<String> provinceItems = DBRoute.getViewValue(
				"fnd_region_state_v", "");
		ArrayAdapter<String> sp_provinceAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_dropdown_item, provinceItems);
		spProvinceSelector.setAdapter(sp_provinceAdapter);
		spProvinceSelector
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				TextView tv = (TextView) view;
				if (tv != null) {
					tv.setTextColor(getActivity().getResources().getColor(R.color.content_text_dark_black));
				}
				// The displayed province name is mapped back to its id, which filters the city
				// view.
				String stateId = DBRoute.getProvinceId(spProvinceSelector.getSelectedItem().toString());
				List<String> ciityItems = DBRoute.getViewValue(
						"fnd_region_city_v", stateId);
				ArrayAdapter<String> sp_cityAdapter = new ArrayAdapter<String>(
						getActivity(), R.layout.spinner_dropdown_item,
						ciityItems);
				spCitySelector.setAdapter(sp_cityAdapter);
				if (isLocation) {
					int posion = sp_cityAdapter.getPosition(DBRoute
							.getRegions(city)[3]);
					spCitySelector.setSelection(posion);
					isLocation = false;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		List<String> ciityItems = DBRoute.getViewValue(
				"fnd_region_city_v", "");
		ArrayAdapter<String> sp_cityAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_dropdown_item, ciityItems);
		spCitySelector.setAdapter(sp_cityAdapter);
		spCitySelector
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {

				TextView tv = (TextView) view;
				if (tv != null) {
					tv.setTextColor(getActivity().getResources().getColor(R.color.content_text_dark_black));
				}
				// The city name is turned into an id for the district filter, and "nothing" is
				// appended and selected, so a city change always resets the county.
				String cityId = DBRoute.getCityId(spCitySelector.getSelectedItem().toString());
				List<String> countys = DBRoute.getViewValue(
						"fnd_region_district_v", cityId);
				String newCounty = getString(R.string.spinner_nothing);
				countys.add(newCounty);
				ArrayAdapter<String> sp_countyAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_dropdown_item,countys);
				spCountySelector.setAdapter(sp_countyAdapter);
				int positions = sp_countyAdapter.getPosition(newCounty);
				spCountySelector.setSelection(positions);	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		
		
		List<String> countys = DBRoute.getViewValue(
				"fnd_region_district_v", "");
		String newCounty = getString(R.string.spinner_nothing);
		 sp_countyAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_dropdown_item,countys);
		spCountySelector.setAdapter(sp_countyAdapter);

		spCountySelector
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {

				TextView tv = (TextView) view;
				if (tv != null) {
					tv.setTextColor(getActivity().getResources().getColor(R.color.content_text_dark_black));
				}
				
				
				// Uses the county name to find towns in that district, then appends and selects
				// "nothing".
				if(isAddTown){
					
					String countryName = spCountySelector.getSelectedItem().toString();
			        List<String> towns = getTownsFromCountry(countryName);
				    String newTown = getString(R.string.spinner_nothing);
				    towns.add(newTown);
					ArrayAdapter<String> sp_townAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_dropdown_item,towns);
					spTownSelector.setAdapter(sp_townAdapter);
					int positions = sp_townAdapter.getPosition(newTown);
					spTownSelector.setSelection(positions);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// "nothing" is added after the listener is attached, so setting the selection fires the
		// county listener and, when towns are on, loads that district's towns.
		sp_countyAdapter.add(newCounty);
		int position = sp_countyAdapter.getPosition(newCounty);
		spCountySelector.setSelection(position);
		if(isAddTown){
			List<String> towns = DBRoute.getViewValue(
					"fnd_region_town_v", "");
			String newTowns = getString(R.string.spinner_nothing);
			towns.add(newTowns);
			 sp_townAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_dropdown_item,towns);
			spTownSelector.setAdapter(sp_townAdapter);
			spTownSelector
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							TextView tv = (TextView) view;
							if (tv != null) {
								tv.setTextColor(getActivity().getResources().getColor(R.color.content_text_dark_black));
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// newCounty and newTowns come from the same string resource, so this finds the
			// appended "nothing" entry.
			int position1 = sp_townAdapter.getPosition(newCounty);
			spTownSelector.setSelection(position1);
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * 开始查询
	 */
	private void startQuery() {
		// Clears earlier address-query results before sync task 133 runs. Its listener receives
		// isCustomerAddress=true.
		DBRoute.clearCustomerAddressOutRoutes();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCustomerAddress", true);
		SyncTask querycustomerTask = new SyncTask(null,
				133,
				new RouteSyncListener(getActivity(), bundle));
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Each selected display name is mapped to its region id.
		String state = DBRoute.getProvinceId(spProvinceSelector.getSelectedItem()
				.toString());
		String city = DBRoute.getCityId(spCitySelector.getSelectedItem().toString());
		String district = DBRoute.getDistrictId(spCountySelector.getSelectedItem().toString());
		String sql = "SELECT id from fnd_region_town_v WHERE name = ?";
		String town ;
		// The town id is looked up by its displayed name. When towns are off, "-1" is sent.
		if(isAddTown){
			town = SFAApplication.getDataProvider().executeScalar(sql, new String[]{spTownSelector.getSelectedItem().toString()});
		}else{
			town = "-1";
		}
		
		// COUNTRY is always sent as "0", whatever the country spinner shows.
		params.put("COUNTRY", "0");
		params.put("STATE", state);
		params.put("CITY", city);
		// A county with no id (for example the "nothing" entry, if it has none) is sent as an
		// empty string rather than null.
		if(district == null){
			district = "";
		}

		params.put("DISTRICT", district);
		params.put("ATTRIBUTE6", town);

		querycustomerTask.setSyncParams(params);

		SyncService.startSyncTask(getActivity(), querycustomerTask);

	}
	public static RouteAddressFragment newInstance() {
		RouteAddressFragment frag = new RouteAddressFragment();
		return frag;
	}

	/**
	 * Only the first call takes effect: it shows the address, hides the progress bar, and applies
	 * the city to the spinners.
	 */
	@Override
	public void onLocationChanged(double lat,double lon,String address,String cityName) {
		if (isNeedLocation) {
			city = cityName;
			this.address = address;
			pb_rout_address_dialog.setVisibility(View.GONE);
			ll_route_gps_layout.setVisibility(View.VISIBLE);
			tvRouteAddress.setVisibility(View.VISIBLE);
			tvRouteAddress.setText(address);
			isLocation = true;
			changeSpinner();
			isNeedLocation = false;
		}
	}
	/**
	 * Joins towns to districts to cities through parentid and matches on the city name. Returns an
	 * empty list when nothing matches. The cursor is closed before returning.
	 */
	public List<String> getTownsFromCity(String city){
		List<String> towns = new ArrayList<String>();
		String sql = "SELECT t.name from fnd_region_town_v  t  INNER JOIN fnd_region_district_v  d ON t.parentid = d.id  INNER JOIN fnd_region_city_v c  ON d.parentid = c.id  WHERE c.name = ? ";
		Cursor cursor = SFAApplication.getDataProvider().query(sql, new String[]{city});
		while(cursor.moveToNext()){
			towns.add(cursor.getString(0));
		}
		cursor.close();
		return towns;
	}
	/**
	 * Matches on the district name, not a country, through the town-to-district parentid join.
	 */
	public List<String> getTownsFromCountry(String country){
		List<String> towns = new ArrayList<String>();
		String sql = "SELECT t.name from fnd_region_town_v  t  INNER JOIN fnd_region_district_v  d ON t.parentid = d.id  WHERE d.name = ? ";
		Cursor cursor = SFAApplication.getDataProvider().query(sql, new String[]{country});
		while(cursor.moveToNext()){
			towns.add(cursor.getString(0));
		}
		cursor.close();
		return towns;
	}	
}
