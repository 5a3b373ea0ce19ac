/*
 * Runs raw SQL through SFAApplication.getDataProvider() to read the current day's truck settlement
 * data: trucks that took cash receipts today, the receipts of one truck, and per-product stock
 * movement for one truck. Each method walks its cursor to the end, builds plain result objects or
 * string rows, and closes the cursor before returning; a null cursor in the first two methods
 * yields an empty list.
 */
package com.selberex.sfamobile.dsd.settlement.db;

import android.database.Cursor;

import com.selberex.mobile.module.dsd.entity.DSDCashReceiptsAll;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;

import java.util.ArrayList;
import java.util.List;

public class DBAccess {
    public static List<TruckInfo> getTruckInfosFromCashReceipt(){
        List<TruckInfo> mTruckList = new ArrayList<TruckInfo>();
        // Only trucks with at least one receipt marked VALID='1' and dated today appear;
        // date('now') is the UTC date in SQLite, so its day boundary can differ from the localtime
        // comparison used in getGoodsSettlement.
        String sql = "select * from DSD_SHIP_UNIT where SHIP_UNIT_ID in("
                + "select SHIP_UNIT_ID  "
                + "from DSD_CASH_RECEIPTS_All dc where dc.VALID='1' and date(RECEIPT_DATE)=date('now'))";

        Cursor cursor = SFAApplication.getDataProvider().query(sql);
        if(cursor != null){
            while(cursor.moveToNext()){
                // Mapping a row to a TruckInfo is left to DsdDbAccess, and rows it maps to null
                // are dropped.
                TruckInfo truck = DsdDbAccess.getTruckInfo(cursor);
                if(truck != null){
                    mTruckList.add(truck);
                }
            }
            cursor.close();
        }
        return  mTruckList;
    }

    public static List<DSDCashReceiptsAll> getCashReceiptsByShipUnit(int shipUnitID){
        List<DSDCashReceiptsAll> cashReceiptsAlls = new ArrayList<DSDCashReceiptsAll>();
        // The left joins keep receipts whose type or customer has no match, and those rows get
        // null names; the alias TRANSANCTION_TYPE_NAME is the column name read back below.
        String sql = "select dc.*,di2.NAME as TRANSANCTION_TYPE_NAME," +
                "c.NAME AS CUSTOMER_NAME " +
                "from DSD_CASH_RECEIPTS_All dc  " +
                "left join  dictionaryitems di2 on dc.TRANSANCTION_TYPE=di2.DICTIONARYITEMID  " +
                " left join customers c on dc.CUSTOMER_ID=c.ID "
                + "where date(dc.RECEIPT_DATE)=date('now') and dc.SHIP_UNIT_ID=? ";
        Cursor cursor = SFAApplication.getDataProvider().query(sql,new String[]{shipUnitID+""});
        if(cursor != null){
            while(cursor.moveToNext()){
                DSDCashReceiptsAll receiptsAll = new DSDCashReceiptsAll();
                receiptsAll.setRECEIPT_ID(cursor.getString(cursor.getColumnIndex("RECEIPT_ID")));
                receiptsAll.setRECEIPT_NUMBER(cursor.getString(cursor.getColumnIndex("RECEIPT_NUMBER")));
                receiptsAll.setTRANSACTION_HEADER_ID(cursor.getString(cursor.getColumnIndex("TRANSACTION_HEADER_ID")));
                receiptsAll.setTRANSANCTION_TYPE(cursor.getString(cursor.getColumnIndex("TRANSANCTION_TYPE")));
                receiptsAll.setCURRENCY_CODE(cursor.getString(cursor.getColumnIndex("CURRENCY_CODE")));
                receiptsAll.setTRANSACTION_AMOUNT(cursor.getString(cursor.getColumnIndex("TRANSACTION_AMOUNT")));
                receiptsAll.setRECEIPT_DATE(cursor.getString(cursor.getColumnIndex("RECEIPT_DATE")));
                receiptsAll.setSHIP_UNIT_ID(cursor.getString(cursor.getColumnIndex("SHIP_UNIT_ID")));
                receiptsAll.setCUSTOMER_ID(cursor.getString(cursor.getColumnIndex("CUSTOMER_ID")));
                receiptsAll.setCUSTOMER_GUID(cursor.getString(cursor.getColumnIndex("CUSTOMER_GUID")));
                receiptsAll.setMEMO(cursor.getString(cursor.getColumnIndex("MEMO")));
                receiptsAll.setTRANSACTION_TYPE_NAME(cursor.getString(cursor.getColumnIndex("TRANSANCTION_TYPE_NAME")));
                receiptsAll.setCustomerName(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
                cashReceiptsAlls.add(receiptsAll);
            }
            cursor.close();
        }
        return cashReceiptsAlls;
    }

    /**
     * 车辆现有的各产品:产品,单位,当天入库量,当天退货量,现有量
     */
    public static List<String[]> getGoodsSettlement(int shipUnitID){
        List<String[]> rows = new ArrayList<String[]>();
        String today = " and l.STATUS='1' and date(l.TRANSACTION_DATE)=date('now','localtime')";
        // Correlated subquery that sums today's active transaction lines for the outer row's
        // truck, item and unit under one transaction type; it is inserted twice below, so its
        // placeholder appears twice in the final SQL.
        String lines = "select total(l.TRANSACTION_QUANTITY) from DSD_SHIP_TRANSACTION_LINES_ALL l where l.SHIP_UNIT_ID=o.SHIP_UNIT_ID"
                + " and l.INVENTORY_ITEM_ID=o.INVENTORY_ITEM_ID and l.UOM=o.UOM and l.TRANSACTION_TYPE_ID=?" + today;
        // Parameters bind left to right: 5201 to the first subquery, 5202 to the negated second
        // one, and the truck id to o.SHIP_UNIT_ID. total() returns 0.0 rather than NULL when no
        // lines match, so getInt never sees a null; for example, lines of -2 and -3 under the
        // second type give -(-5) = 5. On-hand rows are summed per item and unit.
        Cursor cursor = SFAApplication.getDataProvider().query("select p.NAME, di.NAME, (" + lines + "), -(" + lines + "),"
                + " total(o.ONHAND_QUANTITY) from DSD_SHIP_INVENTORY_ONHAND o left join PRODUCTS p on o.INVENTORY_ITEM_ID=p.ID"
                + " left join DICTIONARYITEMS di on o.UOM=di.DICTIONARYITEMID where o.SHIP_UNIT_ID=?"
                + " group by o.INVENTORY_ITEM_ID, o.UOM order by p.CODE", new String[]{"5201", "5202", shipUnitID + ""});
        while(cursor.moveToNext()){
            // Quantities are read with getInt, so fractional totals are truncated, for example 2.5
            // becomes 2.
            rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getInt(2) + "", cursor.getInt(3) + "", cursor.getInt(4) + ""});
        }
        cursor.close();
        return rows;
    }
}
