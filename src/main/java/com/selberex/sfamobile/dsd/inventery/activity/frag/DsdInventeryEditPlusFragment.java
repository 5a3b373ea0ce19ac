/*
 * Edits a return from the vehicle. It reuses the load fragment's whole flow, but with every stack,
 * no add button, a five-value row, a negative sign and return type 5202. save therefore writes
 * negative line quantities and lowers on-hand; collect shows the remaining amount as on-hand minus
 * the input.
 */
package com.selberex.sfamobile.dsd.inventery.activity.frag;

import android.app.Activity;

import com.selberex.mobile.module.dsd.entity.TruckStackInfo;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;

import java.util.List;

/**
 * 退货编辑:按货柜列出车上的产品,输入退货量;保存时写入退货交易并从现有量里减去。
 * 行的值:0产品,1编码,2单位,3退货量,4剩余量
 */
public class DsdInventeryEditPlusFragment extends DsdInventeryEditAddFragment {

	public static final int TRANSACTION_TYPE_RETURN = 5202;

	/**
	 * Passing no handler hides the add-products button.
	 */
	public static DsdInventeryEditPlusFragment newInstance(Activity activity) {
		DsdInventeryEditPlusFragment fragment = new DsdInventeryEditPlusFragment();
		fragment.init(activity, null);
		return fragment;
	}

	@Override
	protected List<TruckStackInfo> loadStacks() {
		// "-1" makes getTruckStackList return every valid stack, not just goods stacks.
		return DsdDbAccess.getTruckStackList(String.valueOf(mTruck.getShipUnitID()), "-1");
	}

	@Override
	protected String[] newRow(String name, String code, String uomName, int onHand) {
		// The remaining value starts equal to on-hand until collect subtracts the return.
		return new String[] { name, code, uomName, "", String.valueOf(onHand) };
	}

	@Override
	protected int quantityColumn() {
		return 3;
	}

	@Override
	protected int totalColumn() {
		return 4;
	}

	@Override
	protected int sign() {
		return -1;
	}

	@Override
	protected int transactionType() {
		return TRANSACTION_TYPE_RETURN;
	}

	@Override
	protected int tableHeader() {
		return R.array.dsd_inventory_return_goods_theader;
	}
}
