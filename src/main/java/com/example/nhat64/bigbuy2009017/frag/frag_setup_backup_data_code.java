/*
 * Runs the backup settings screen. It shows a three-entry list, and each tap either opens a
 * confirmation dialog (restore, delete) or starts the backup task. onCreateView builds both
 * dialogs once, before the list listener is set, and every later tap reuses them. The result text
 * fields show progress. Confirming a restore starts a RestoreTask and marks the work as in
 * progress. Confirming a delete runs three SQL statements directly on the database held by
 * frag_login_code. returnToSettings hands the screen back to the settings menu in MainActivity.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.RestoreTask;
import com.example.nhat64.bigbuy2009017.VersionCheckTask;

import java.util.ArrayList;

public class frag_setup_backup_data_code extends Fragment {
    //***************************************************************************************************************
    AlertDialog.Builder restoreDialogBuilder, deleteDialogBuilder;
    AlertDialog restoreDialog, deleteDialog;
    public EditText resultMonEdit, resultKvEdit, resultNhomMonEdit, resultKhachEdit;
    //***************************************************************************************************************
    public frag_setup_backup_data_code() {
        //Required empty public constructor
    }
    //***************************************************************************************************************
    public void returnToSettings(){
        // Swaps which MainActivity layout is visible and resets the action-bar title to the
        // settings screen's.
        MainActivity.layoutMenuSetup.setVisibility(View.VISIBLE);
        MainActivity.layoutBackup.setVisibility(View.GONE);
        MainActivity.actionBar.setTitle("Cài đặt");
        MainActivity.hideAllMenuItems();
    }
    //***************************************************************************************************************
    ListView backupList;

    /**
     * Position 0 opens the restore confirmation, position 1 opens the delete confirmation and
     * position 2 starts the backup. Each one clears resultMonEdit first, so text left from an
     * earlier run is gone.
     */
    public void showItemDialog(int position){
        if (position==0){
            resultMonEdit.setText("");
            restoreDialog.show();
        }
        if (position==1){
            resultMonEdit.setText("");
            deleteDialog.show();
        }
        if (position==2){
            resultMonEdit.setText("");
            new VersionCheckTask().execute(new String[]{MainActivity.fragBillToday.buildReportParams()});
        }
    }//***Sao luu phuc hoi danh mucha hang
    //***************************************************************************************************************
    public void buildRestoreDialog(){
        restoreDialogBuilder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the dialog closes only through one of its two buttons, and each
        // button sets or clears the result fields.
        restoreDialogBuilder.setCancelable(false);
        restoreDialogBuilder.setTitle("Phục hồi");
        restoreDialogBuilder.setMessage("Thay thế danh sách khách hàng và danh mục hàng bằng dữ liệu đã sao lưu ");
        restoreDialogBuilder.setIcon(R.drawable.ic_icon);
        // The confirming action sits on the negative button and cancel sits on the positive one.
        // Android places dialog buttons by role, not by label.
        restoreDialogBuilder.setNegativeButton("ĐỒng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The task starts before the fields are set. The customer and area result fields
                // are cleared, so only the status line shows text.
                new RestoreTask().execute(new String[]{});
                resultMonEdit.setText("Đang xử lý...");
                resultKhachEdit.setText("");
                resultKvEdit.setText("");
                dialogInterface.dismiss();
            }
        });
        restoreDialogBuilder.setPositiveButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                resultMonEdit.setText("");
                resultKhachEdit.setText("");
                resultKvEdit.setText("");
            }
        });
        // Kept in a field so showItemDialog can show the same dialog on every tap.
        restoreDialog = restoreDialogBuilder.create();
    }
    //***************************************************************************************************************
    public void buildDeleteDialog(){
        deleteDialogBuilder = new AlertDialog.Builder(getActivity());
        // Same non-cancelable setup as the restore dialog.
        deleteDialogBuilder.setCancelable(false);
        deleteDialogBuilder.setTitle("Xóa");
        deleteDialogBuilder.setMessage("Xóa dữ liệu bán hàng, nhập kho ?");
        deleteDialogBuilder.setIcon(R.drawable.ic_icon);
        deleteDialogBuilder.setNegativeButton("ĐỒng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The three statements run on the UI thread inside this click handler, so the done
                // text replaces the in-progress text before any redraw. If one statement throws,
                // the later ones and the dismiss do not run.
                resultMonEdit.setText("Đang xử lý...");
                // Deletes every storetrans and pays row and sets SL_tonkho to 0 for every menu
                // item. The menuitems rows themselves stay.
                frag_login_code.database.execSQL("delete from storetrans");
                frag_login_code.database.execSQL("update menuitems set SL_tonkho=0");
                frag_login_code.database.execSQL("delete from pays");
                resultMonEdit.setText("Đã xóa");
                dialogInterface.dismiss();
            }
        });
        deleteDialogBuilder.setPositiveButton("Hủy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                resultMonEdit.setText("");
                dialogInterface.dismiss();
            }
        });
        deleteDialog = deleteDialogBuilder.create();
    }
    //***************************************************************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_setup_backup, container, false);
        // The dialogs are built before the list listener exists, so showItemDialog never finds
        // them null.
        buildRestoreDialog();
        buildDeleteDialog();
        backupList = (ListView)v.findViewById(R.id.lv_backup_data);
        resultMonEdit = (EditText)v.findViewById(R.id.hienthiketqua_RestoreMon);
        resultKvEdit = (EditText)v.findViewById(R.id.hienthiketqua_RestoreKV);
        resultKhachEdit = (EditText)v.findViewById(R.id.hienthiketqua_Restorekhach);
        resultNhomMonEdit = (EditText)v.findViewById(R.id.hienthiketqua_Restorenhom_mon);
        resultMonEdit.setText("");
        // The entry order fixes the positions passed to showItemDialog: "Phục hồi" is 0, "Xóa"
        // is 1 and "Sao lưu" is 2.
        ArrayList<String>
                itemList = new ArrayList<String>();
                itemList.add("Phục hồi ");
                itemList.add("Xóa");
                itemList.add("Sao lưu");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,itemList);
        backupList.setAdapter(adapter);
        // The tapped row's position goes straight to showItemDialog. The row id is ignored.
        backupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showItemDialog(position);
            }
        });
        return v;
    }
}
