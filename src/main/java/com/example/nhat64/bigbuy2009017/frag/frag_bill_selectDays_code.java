/*
 * Shows the bills of a chosen day or date range, with their count and money total. The date
 * pickers set fromDate and toDate in the ymd form used by the query, plus dmy forms for labels.
 * The OK button hands both ends to loadBills, which asks the today fragment's queryBills for the
 * rows. toggleSummary swaps the bill list for a per-item summary, and tapping a row opens that
 * bill in the preview screen. onCreateView must run before any other method, since all of them use
 * the views it looks up, and resetToToday or the pickers must set the dates before OK is pressed.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.BillAdapter;
import com.example.nhat64.bigbuy2009017.adapter.TablePreviewAdapter;
import com.example.nhat64.bigbuy2009017.model.Bill;
import com.example.nhat64.bigbuy2009017.model.BillItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class frag_bill_selectDays_code extends Fragment {

	ListView billList, summaryList;
	BillAdapter billAdapter;
	TablePreviewAdapter summaryAdapter;
	
	String fromDate,toDate,fromDisplayDate,toDisplayDate;
	TextView selectTimeLabel;
	LinearLayout dateRangeLayout;
	Calendar fromCalendar,toCalendar;
	Button okButton;
	TextView fromDateView,toDateView;
	static TextView tvCodeBill,tvCountBill,tvPriceBill;
	static TextView tvFinalMoney;
	static TextView tvTableBill,tvUserBill,tvSttBill,tvTimeoutBill;
	static TextView tvRawMoneyBill,tvOfMoneyBill;
	TextView billCountView,sumView;
	/**
	 * Static and shared by every instance of this fragment; each load replaces it, and
	 * updateTotals and toggleSummary read whatever it holds at that moment.
	 */
	static ArrayList<Bill> bills =new ArrayList<Bill>();
	static String VALUE_ONE ="1";
	static String VALUE_ZERO="0";
	static String VALUE_TEN="ten";
	
	static String billTable,billUser,billStt,billTimeout;
	static String billRawMoney,billOfMoney,billFinalMoney;
	static ArrayList<BillItem> items =new ArrayList<BillItem>();

	/**
	 * Both dates are matched against date(time), and SQL BETWEEN includes both ends. The list and
	 * its totals are replaced.
	 */
	private void loadBills(String fromYmd,String toYmd){
		// With fromYmd A and toYmd B the filter is date(time) between 'A' and 'B'; if A is later
		// than B the range is empty and no bills come back.
		bills =MainActivity.fragBillToday.queryBills("date(time) between '"+fromYmd+"' and '" +toYmd+"'");
		// A new adapter is built over the new list instead of refreshing the old one, because
		// bills now points to a different list object.
		billAdapter  = new BillAdapter(getActivity(),bills);
		billList.setAdapter(billAdapter);
		billAdapter.notifyDataSetChanged();
		// Must come after the assignment above, because updateTotals counts and sums the static
		// bills.
		updateTotals();
	}
	
	/**
	 * Returns to the dashboard; the presentation panels are only set when a presentation exists.
	 */
	public void showMainScreen(){
		MainActivity.titleBar.restoreTitle();
		if (MainActivity.presentation !=null){
			MainActivity.presentation.setPanels(true,false,false);
		}
		MainActivity.layoutDaboard.setVisibility(View.VISIBLE);
		MainActivity.layoutBillSelectDay.setVisibility(View.GONE);

	}
	
	public void toggleSummary(){
		// The summary is rebuilt from the current bills each time it is opened, so it always
		// matches the last load.
		if (billList.getVisibility()==View.VISIBLE){
			// aggregateItems merges the items of all loaded bills by code, adding up counts and
			// amounts.
			items =MainActivity.fragBillToday.aggregateItems(bills);
			billList.setVisibility(View.GONE);
			summaryList.setVisibility(View.VISIBLE);
			summaryAdapter = new TablePreviewAdapter(getActivity(),items);
			summaryList.setAdapter(summaryAdapter);
			summaryAdapter.notifyDataSetChanged();}
		else{
			summaryList.setVisibility(View.GONE);
			billList.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets both ends of the range to today and reloads, matching one day with an equality test
	 * instead of BETWEEN. It also hides the range panel, shows the bill list and resets the label,
	 * so the screen starts in the same state each time.
	 */
	public void resetToToday(){
		fromDate =MainActivity.getYmdDate();
		toDate =fromDate;
		
		fromDisplayDate =MainActivity.getDmyDate();
		toDisplayDate =fromDisplayDate;
		
		fromDateView.setText(fromDisplayDate);
		toDateView.setText(toDisplayDate);
		selectTimeLabel.setText("Chọn ngày");
		dateRangeLayout.setVisibility(View.GONE);
		
		bills =MainActivity.fragBillToday.queryBills("date(time)='" +fromDate+"'");
		billAdapter =new BillAdapter(getActivity(),bills);
		billList.setAdapter(billAdapter);
		summaryList.setVisibility(View.GONE);
		billList.setVisibility(View.VISIBLE);
		billAdapter.notifyDataSetChanged();
		updateTotals();
	}
	
	/**
	 * Counts the loaded bills and adds up their money field. Example: bills of 1000, 2500 and 500
	 * give a count of 3 and a sum of 4000, shown with the default locale's grouping, such as
	 * 4,000.
	 */
	void updateTotals(){
		sumView.setText("0");
		billCountView.setText("0");

		int num=bills.size();
		billCountView.setText(""+num);
		int sum=0;
		for (int i=0;i<num;i++){
			sum+=bills.get(i).money;
		}
		
		sumView.setText(NumberFormat.getIntegerInstance().format(sum));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frag_bill_select_days, container, false);
		
		okButton =(Button) rootView.findViewById(R.id.btn_ok_selectDay);
		
		selectTimeLabel =(TextView) rootView.findViewById(R.id.tv_select_time);
		dateRangeLayout =(LinearLayout) rootView.findViewById(R.id.layout_thoigian_baocaoban);
		fromDateView =(TextView)rootView.findViewById(R.id.tv_baocao_thoigian1);
		toDateView =(TextView)rootView.findViewById(R.id.tv_baocao_thoigian2);
		// Tapping the label shows or hides the panel that holds the two date fields.
		selectTimeLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (dateRangeLayout.getVisibility()==View.VISIBLE){
					dateRangeLayout.setVisibility(View.GONE);
				}
				else{
					dateRangeLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		fromDateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new Calendar at the current time is made on each tap, so the dialog always
				// opens on today rather than on the day picked last time.
				fromCalendar = Calendar.getInstance(); 
				DatePickerDialog pickerDialog =new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker picker, int year, int month, int day) {
						// DatePickerDialog gives a zero-based month, the same base Calendar.set
						// expects, so the value is passed through unchanged.
						fromCalendar.set(year, month, day);
						// Two forms of the same day are kept: the ymd one goes into the SQL filter
						// and the dmy one into the labels.
						fromDate =MainActivity.ymdFormat.format(fromCalendar.getTime());
						fromDisplayDate =MainActivity.dmyFormat.format(fromCalendar.getTime());
						fromDateView.setText(fromDisplayDate);
					}
				}, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
				pickerDialog.show();
			}
		});
		
		toDateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toCalendar = Calendar.getInstance(); 
				DatePickerDialog pickerDialog =new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker picker, int year, int month, int day) {
						toCalendar.set(year, month, day);
						toDate =MainActivity.ymdFormat.format(toCalendar.getTime());
						toDisplayDate =MainActivity.dmyFormat.format(toCalendar.getTime());
						toDateView.setText(toDisplayDate);
					}
				}, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
				pickerDialog.show();
				}
			});
		
		billList =(ListView) rootView.findViewById(R.id.lv_listbill_selectDay);
		// The bill is rebuilt from the text in the tapped row's views rather than from bills by
		// position, so the preview shows exactly what that row displays.
		billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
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
				tvFinalMoney = (TextView) view
						.findViewById(R.id.tv_finalmoney_bill);

				billRawMoney = tvRawMoneyBill.getText().toString();
				billFinalMoney = tvFinalMoney.getText().toString();
				billOfMoney = tvOfMoneyBill.getText().toString();

				// parseItems splits the comma lists and skips the first entry. Example: codes
				// ",A1,B2", counts ",2,1" and prices ",10000,5000" give A1 twice at 10000 and B2
				// once at 5000.
				items =MainActivity.fragBillToday.parseItems(tvCodeBill.getText().toString().trim(),tvCountBill.getText().toString().trim(),tvPriceBill.getText().toString().trim());

				// Swaps this screen for the preview and, after hiding all menu items, shows only
				// the print item for this screen.
				MainActivity.layoutBillSelectDay.setVisibility(View.GONE);
				MainActivity.layoutPreview.setVisibility(View.VISIBLE);

				MainActivity.titleBar.setTitle("Xem phiếu cũ");
				MainActivity.hideAllMenuItems();
				MainActivity.menuPrintSelectDay.setVisible(true);
				MainActivity.fragCtHdPreview.showBill(items, billTable, billUser, billStt, billTimeout, billRawMoney, billOfMoney, billFinalMoney);
				MainActivity.fragCtHdPreview.screenMode = "billSelectday";

			}
		});
		summaryList =(ListView) rootView.findViewById(R.id.lv_doanhso_selectDay);
		// The summary list stays hidden until toggleSummary is called.
		summaryList.setVisibility(View.GONE);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Uses whatever fromDate and toDate hold, so resetToToday or both pickers must
				// have set them before this click.
				loadBills(fromDate,toDate);
				dateRangeLayout.setVisibility(View.GONE);
				billList.setVisibility(View.VISIBLE);
				summaryList.setVisibility(View.GONE);
				// Equal display dates mean a single day and get the one-day label; otherwise the
				// label shows both ends.
				if (fromDisplayDate.equals(toDisplayDate)){
					selectTimeLabel.setText("Ngày: "+fromDisplayDate);
				}
				else{
					selectTimeLabel.setText("Trong khoảng: "+fromDisplayDate+" và "+toDisplayDate);
				}
			}
		});
		
		// updateTotals writes into these two views, so any loading method needs them looked up
		// first.
		billCountView =(TextView) rootView.findViewById(R.id.tv_soluongbill_selectday);
		sumView =(TextView) rootView.findViewById(R.id.tv_sumtienbill_selectday);
		
		return rootView;
	}
}
