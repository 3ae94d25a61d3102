/*
 * Reads bills from the pays table of frag_login_code.database and turns each row into a Bill, with
 * the table code swapped for the table's name. It shows today's bills with their count and total,
 * and can merge their items into a per-code summary. queryBills, parseItems and aggregateItems are
 * also called from the date-range fragment through MainActivity.fragBillToday. buildReportParams
 * serializes today's bills with Gson into a URL-encoded form string. onCreateView must run before
 * loadToday, updateTotals or toggleSummary, since they use its views.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.LicenseManager;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.BillAdapter;
import com.example.nhat64.bigbuy2009017.adapter.TablePreviewAdapter;
import com.example.nhat64.bigbuy2009017.model.Bill;
import com.example.nhat64.bigbuy2009017.model.BillItem;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.ArrayList;

public class frag_bill_today_code extends Fragment {

	TextView tvSumCount, tvSumMoney;
	ListView billList, summaryList;
	TablePreviewAdapter summaryAdapter;
	/**
	 * This is null until loadToday or buildReportParams runs. toggleSummary and updateTotals need it
	 * set.
	 */
	static ArrayList<Bill> bills;
	static TextView tvCodeBill, tvCountBill, tvPriceBill;
	static TextView tvUserBill, tvTableBill, tvSttBill, tvTimeoutBill;
	static TextView tvRawMoneyBill, tvOfMoneyBill, tvFinalMoneyBill;

	static ArrayList<BillItem> items = new ArrayList<BillItem>();
	static String currentCode, currentCount = "1", currentPrice = "0", itemName = "ten",
			billTable, billUser, billStt, billTimeout, billRawMoney, billOfMoney, billFinalMoney;
	/**
	 * Static arrays overwritten by every parseItems call, including the calls aggregateItems makes
	 * for each bill.
	 */
	static String[] codes, counts, prices;

	/**
	 * Adds up the money field of each bill and formats the int sum with the default locale: 1000
	 * and 2500 give 3,500 in an English locale.
	 */
	public String sumMoney(ArrayList<Bill> thisbills) {
		int num = thisbills.size();
		int sum = 0;
		for (int i = 0; i < num; i++) {
			sum += thisbills.get(i).money;
		}

		return NumberFormat.getIntegerInstance().format(sum);
	}

	/**
	 * The where text is added verbatim after "where", so callers pass a full condition such as
	 * date(time)='...'. strftime rewrites time as dd-mm-YYYY HH:MM:SS.
	 */
	public ArrayList<Bill> queryBills(String where) {
		String sql =
				"SELECT pay_id,strftime('%d-%m-%Y %H:%M:%S',time)as time,item_codes,item_counts,rawmoney,item_prices,user_code,table_code,offprice, money "
			+ "FROM pays where " + where;

		ArrayList<Bill> bills = new ArrayList<Bill>();
		Cursor c = frag_login_code.database.rawQuery(sql, null);

		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);

			// The columns are read by index, so the order here must match the SELECT list above.
			String billID = c.getString(0);
			String time = c.getString(1);
			String ordered = c.getString(2);
			String counts = c.getString(3);
			int rawMoney = c.getInt(4);
			String prices = c.getString(5);
			String user = c.getString(6);
			String table = c.getString(7);
			int offPrice = c.getInt(8);
			int money = c.getInt(9);

			// Runs one extra query per bill, and a code with no row in tables becomes "unknown".
			table = lookupTableName(table);

			// The constructor's argument order differs from the column order, so the values are
			// passed by name and not in cursor order.
			Bill bill = new Bill(time, billID, ordered, counts, prices, rawMoney, table, user, offPrice, money);
			bills.add(bill);

		}
		c.close();

		return bills;
	}

	// the first entry of each comma-separated list is skipped
	public ArrayList<BillItem> parseItems(String itemCodes, String itemCounts, String itemPrices) {
		ArrayList<BillItem> items = new ArrayList<BillItem>();

		codes = itemCodes.split("\\,");
		counts = itemCounts.split("\\,");
		prices = itemPrices.split("\\,");

		// counts and prices are indexed with the same i as codes, so each needs at least as many
		// entries. A count or price that is not a whole number makes Integer.parseInt throw
		// NumberFormatException.
		for (int i = 1; i < codes.length; i++) {
			currentCode = codes[i].toString();
			currentCount = counts[i].toString();
			currentPrice = prices[i].toString();
			// Runs one query per item and expects menuitems to have a row for the code.
			itemName = lookupItemName(currentCode);
			int price = Integer.parseInt(currentPrice);
			int number = Integer.parseInt(currentCount);

			items.add(new BillItem(currentCode, itemName, currentPrice, price, number));
		}

		return items;
	}



	/**
	 * Returns to the dashboard; the presentation panels are only set when a presentation exists.
	 */
	public void showMainScreen() {
		MainActivity.titleBar.restoreTitle();
		MainActivity.layoutDaboard.setVisibility(View.VISIBLE);
		if (MainActivity.presentation !=null){
			MainActivity.presentation.setPanels(true,false,false);
		}
		MainActivity.layoutBillToday.setVisibility(View.GONE);
	}

	String lookupItemName(String code) {
		String item_name;

		String sql = "select name from menuitems where code=?";

		Cursor cursor = frag_login_code.database.rawQuery(sql, new String[]{String.valueOf(code)});

		cursor.moveToPosition(0);
		item_name = cursor.getString(0);
		cursor.close();

		return item_name;
	}

	// sums the items of all bills, merging entries with the same code
	public ArrayList<BillItem> aggregateItems(ArrayList<Bill> billArr) {
		ArrayList<BillItem> summary = new ArrayList<BillItem>();

		// Every bill is parsed again here, which also rewrites the static codes, counts and prices
		// arrays.
		for (int i = 0; i < billArr.size(); i++) {
			ArrayList<BillItem> billItems = parseItems(billArr.get(i).itemCodes, billArr.get(i).itemCounts, billArr.get(i).itemPrices);

			for (int j = 0; j < billItems.size(); j++) {
				boolean added = false;

				// A match adds amount and count into the BillItem already kept for that code,
				// changing that object. Example: counts 2 and 3 of one code give 5. Reaching the
				// last entry without a match appends the item.
				for (int k = 0; k < summary.size(); k++) {
					if (billItems.get(j).code.equals(summary.get(k).code)) {
						summary.get(k).amount += billItems.get(j).amount;
						summary.get(k).count += billItems.get(j).count;
						added = true;
						break;
					} else if (k == summary.size() - 1) {
						summary.add(billItems.get(j));
						added = true;
						break;
					}
				}

				// When summary is still empty the inner loop does not run, so the first item is
				// appended here. Example: bill one has A×2, bill two has A×3 and B×1, giving A×5
				// with summed amount, and B×1.
				if (added == false)
					summary.add(billItems.get(j));

			}
		}

		return summary;
	}

	public void toggleSummary() {
		// Opening the summary rebuilds it from bills each time, so bills must be loaded first.
		if (summaryList.getVisibility() == View.VISIBLE) {
			summaryList.setVisibility(View.GONE);
			billList.setVisibility(View.VISIBLE);
		} else {
			summaryList.setVisibility(View.VISIBLE);
			billList.setVisibility(View.GONE);
			items = aggregateItems(bills);
			summaryAdapter = new TablePreviewAdapter(getActivity(),items);
			summaryList.setAdapter(summaryAdapter);
			summaryAdapter.notifyDataSetChanged();
		}
	}

	public String buildReportParams() {
		// Reloads today's bills into the static bills, which toggleSummary and updateTotals also
		// read, but it does not touch the list adapter.
		bills = queryBills(" date(time)='" + MainActivity.getYmdDate() + "'");

		String values = new Gson().toJson(bills);

		// Each value is percent-encoded, so a total such as 4,000 from sumMoney goes out as
		// 4%2C000.
		values = "report=" + Uri.encode(values) + "&mamay=" + Uri.encode(MainActivity.deviceInfo.getMachineCode()) + "&tongtien=" + Uri.encode(sumMoney(bills));
		return values;
	}


	
	/**
	 * Returns "unknown" when no row matches the code.
	 */
	String lookupTableName(String code) {
		String table = "unknown";

		String sql = "select name from tables where code=?";

		Cursor cursor = frag_login_code.database.rawQuery(sql, new String[]{String.valueOf(code)});

		if (cursor.getCount() > 0) {
			cursor.moveToPosition(0);
			table = cursor.getString(0);
		}
		cursor.close();

		return table;
	}

	public void loadToday(){
		bills = queryBills(" date(time)='" + MainActivity.getYmdDate() + "'");
		BillAdapter ad = new BillAdapter(getActivity(),bills);
		billList.setAdapter(ad);
		// Each call sets a new listener, which takes the place of the one set before. Unlike the
		// date-range screen, it changes neither the title nor the other menu items.
		billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				items.clear();
				tvTableBill = (TextView) view.findViewById(R.id.tv_table_bill);
				billTable = tvTableBill.getText().toString();

				tvUserBill = (TextView) view.findViewById(R.id.tv_user_bill);
				billUser = tvUserBill.getText().toString();

				tvSttBill = (TextView) view.findViewById(R.id.tv_stt_bill);
				billStt = tvSttBill.getText().toString().trim();

				tvTimeoutBill = (TextView) view.findViewById(R.id.tv_timeout_bill);
				billTimeout = tvTimeoutBill.getText().toString().trim();

				tvCodeBill = (TextView) view
						.findViewById(R.id.tv_code_bill);
				tvCountBill = (TextView) view
						.findViewById(R.id.tv_count_bill);
				tvPriceBill = (TextView) view
						.findViewById(R.id.tv_price_bill);
				tvRawMoneyBill = (TextView) view
						.findViewById(R.id.tv_rawmoney_bill);
				tvOfMoneyBill = (TextView) view
						.findViewById(R.id.tv_ofmoney_bill);
				tvFinalMoneyBill = (TextView) view
						.findViewById(R.id.tv_finalmoney_bill);
				
				billRawMoney = tvRawMoneyBill.getText().toString();
				
				billFinalMoney = tvFinalMoneyBill.getText().toString();
				billOfMoney = tvOfMoneyBill.getText().toString();
				
				items=parseItems(tvCodeBill.getText().toString().trim(),tvCountBill.getText().toString().trim(),tvPriceBill.getText().toString().trim());

				MainActivity.layoutBillToday.setVisibility(View.GONE);
				MainActivity.layoutPreview.setVisibility(View.VISIBLE);

				MainActivity.menuPrintToDay.setVisible(true);
				MainActivity.fragCtHdPreview.showBill(items, billTable, billUser, billStt, billTimeout, billRawMoney, billOfMoney, billFinalMoney);
				MainActivity.fragCtHdPreview.screenMode = "billtoday";
			}
		});
		ad.notifyDataSetChanged();
		// updateTotals fills in the count itself but returns the sum, which is written here.
		tvSumMoney.setText(updateTotals());
	}
	
	/**
	 * Sets the count view and returns the formatted money total without writing it, so the caller
	 * must set tvSumMoney.
	 */
	public String updateTotals() {
		tvSumMoney.setText("0");
		tvSumCount.setText("0");
		
		int num = bills.size();
		tvSumCount.setText("" + num);
		
		int sum = 0;
		
		for (int i = 0; i < num; i++) {
			sum += bills.get(i).money;
		}
		
		return NumberFormat.getIntegerInstance().format(sum);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frag_bill_today, container,
				false);

		billList = (ListView) rootView.findViewById(R.id.lv_Bill_today);

		summaryList = (ListView) rootView.findViewById(R.id.lv_Doanhso_today);
		// The summary list stays hidden until toggleSummary is called.
		summaryList.setVisibility(View.GONE);
		tvSumCount =(TextView) rootView.findViewById(R.id.tv_soluongbill_today);
		tvSumMoney =(TextView) rootView.findViewById(R.id.tv_sumtienbill_today);

		return rootView;
	}
}
