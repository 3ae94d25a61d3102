/*
 * A Fragment that edits the areas and tables stored in the SQLite database held in
 * frag_login_code.database. onCreateView inflates the screen and a separate dialog layout, then
 * setupDialog wires the dialog's radio buttons and save, cancel and close buttons and builds
 * optionDialog. renderAreaButtons, which is public and not called from onCreateView, fills the
 * strip with one button per area. Clicking an area button loads its tables into the grid,
 * long-clicking it opens the dialog on that area, and clicking a table cell opens the dialog on
 * that table. Each save runs an insert, update or delete method, which reads the static name and
 * selection fields, writes to the database, bumps a version counter in DatabaseHelper and
 * refreshes the view. The flags isAddingTable, isTableMode and isTableSelected decide whether each
 * save acts on a table or on an area.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;
import com.example.nhat64.bigbuy2009017.Library.GirdExpnad;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.TableAdapter;
import com.example.nhat64.bigbuy2009017.model.Area;
import com.example.nhat64.bigbuy2009017.model.Table;

import java.util.ArrayList;

public class frag_manager_table_area_code extends Fragment {
    /**
     * The area button last clicked or long-clicked; updateArea renames this button directly, so
     * the strip shows the new name without being rebuilt.
     */
    static Button selectedAreaButton;
    /**
     * The four name fields hold trimmed dialog input. The save handlers set them before calling
     * insertTable, updateTable, insertArea or updateArea, which read them instead of taking
     * arguments.
     */
    static String newTableName = "";
    static String editedTableName = "";
    static String newAreaName = "";
    static String editedAreaName = "";
    public static String selectedTableName;
    public static String selectedAreaName;
    public static int selectedTableCode;
    /**
     * -1 means no area has been picked yet; the add-table radio handler refuses to open its panel
     * while the value is -1.
     */
    public static int selectedAreaCode = -1;

    /**
     * Replaced with a new list on every loadTables call, so it only ever holds the tables of the
     * area last loaded.
     */
    static ArrayList<Table> tableList;

    View dialogView;
    GirdExpnad tableGrid;
    ArrayList<Area> areaList;

    TextView selectedAreaLabel;
    Button areaButton;
    LinearLayout tableLayout;
    LinearLayout areaListLayout;
    LinearLayout addTableLayout;
    LinearLayout editTableLayout;
    LinearLayout deleteTableLayout;
    LinearLayout addTableButtonsLayout;
    LinearLayout addAreaButtonsLayout;
    LinearLayout editButtonsLayout;
    LinearLayout deleteButtonsLayout;

    EditText newNameInput;
    EditText editNameInput;
    TextView deleteNameLabel;
    TextView dialogTitle;
    AlertDialog optionDialog;

    RadioButton radioAddTable;
    RadioButton radioDeleteArea;
    RadioButton radioEditArea;
    RadioButton radioAddArea;
    Button saveAddButton;
    Button saveUpdateButton;
    Button saveDeleteButton;
    Button cancelAddButton;
    Button cancelUpdateButton;
    Button cancelDeleteButton;
    Button closeButton;

    /**
     * When true, saveAddButton inserts a table; when false, it inserts an area.
     */
    boolean isAddingTable = false;
    /**
     * isTableMode picks the target of saveUpdateButton and isTableSelected picks the target of
     * saveDeleteButton. A table click sets both to true and an area long-click sets both to false,
     * so the two always agree after either action.
     */
    boolean isTableMode = false;
    boolean isTableSelected = false;

    /**
     * Reads every row of tables whose area_code equals areaCode and installs a fresh TableAdapter
     * on the grid. For areaCode 3 the query ends in "where area_code=3". Columns are read by
     * position: 0 name, 1 code as text, 2 offprice, 3 area_code, and each Table gets the colour
     * "white". An area with no tables leaves the grid empty.
     */
    private void loadTables(int areaCode) {
        tableList = new ArrayList<>();
        tableList.clear();
        TableAdapter adapter = new TableAdapter(getActivity(), tableList);
        String query = "SELECT name,code,offprice,area_code FROM tables where area_code=" + areaCode;
        Cursor cursor = frag_login_code.database.rawQuery(query, null);

        // Walks the cursor by position up to getCount and closes it only after the loop, once
        // every row has been copied into a Table.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String name = cursor.getString(0);
            String code = cursor.getString(1);
            int offPrice = cursor.getInt(2);
            int tableAreaCode = cursor.getInt(3);
            tableList.add(new Table(name, code, "white", offPrice, tableAreaCode));
        }
        cursor.close();

        // The listener is set again on every load. It passes the clicked cell's view on, so
        // showTableOptions reads the name and code from the cell's text views rather than from
        // tableList.
        tableGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTableOptions(view);
            }
        });

        tableGrid.setAdapter(adapter);
        // Each column is a sixth of the screen width; with a 1080 px screen that gives 180 px
        // columns, and AUTO_FIT fits as many of them as the width allows.
        tableGrid.setColumnWidth(MainActivity.screenWidth / 6);
        adapter.notifyDataSetChanged();
    }

    /**
     * Prepares the dialog for editing or deleting the clicked table. Both flags are set to true so
     * that save-update and save-delete act on selectedTableCode. The code text is parsed with
     * Integer.parseInt, so a cell whose code text is not an integer throws NumberFormatException.
     * The name goes into both the edit input and the delete label after hideAllPanels has cleared
     * the inputs.
     */
    private void showTableOptions(View view) {
        hideAllPanels();
        isTableMode = true;
        isTableSelected = true;
        TextView nameText = (TextView) view.findViewById(R.id.txtTableName);
        TextView codeText = (TextView) view.findViewById(R.id.txtTableCode);
        selectedTableName = (String) nameText.getText();
        editNameInput.setText(selectedTableName);
        deleteNameLabel.setText(selectedTableName);
        selectedTableCode = Integer.parseInt(codeText.getText().toString());
        editButtonsLayout.setVisibility(View.VISIBLE);
        deleteButtonsLayout.setVisibility(View.VISIBLE);
        optionDialog.show();
        dialogTitle.setText("Thêm khu vực");
        dialogTitle.setText("Sửa/xóa điểm bán");
    }

    /**
     * Must run after dialogView is inflated, because every lookup goes through it. Besides wiring
     * listeners, this builds optionDialog, which every other dialog path shows or dismisses.
     */
    private void setupDialog() {
        radioAddTable = (RadioButton) dialogView.findViewById(R.id.radio_themTablex);
        radioAddArea = (RadioButton) dialogView.findViewById(R.id.radio_themkhux);
        radioDeleteArea = (RadioButton) dialogView.findViewById(R.id.radio_xoaTableAreax);
        radioEditArea = (RadioButton) dialogView.findViewById(R.id.radio_suaTableAreax);
        newNameInput = (EditText) dialogView.findViewById(R.id.edt_tenTableAreax_them);
        editNameInput = (EditText) dialogView.findViewById(R.id.edt_tenTableAreax_sua);
        deleteNameLabel = (TextView) dialogView.findViewById(R.id.edt_tenTableAreax_xoa);
        closeButton = (Button) dialogView.findViewById(R.id.btn_close_dlogTableAreax);
        dialogTitle = (TextView) dialogView.findViewById(R.id.tv_title_dlogx);
        saveUpdateButton = (Button) dialogView.findViewById(R.id.btn_save_update_TableAreax);
        saveAddButton = (Button) dialogView.findViewById(R.id.btn_save_them_TableAreax);
        saveDeleteButton = (Button) dialogView.findViewById(R.id.btn_save_xoa_TableAreax);
        cancelAddButton = (Button) dialogView.findViewById(R.id.btn_huy_them_TableAreax);
        cancelUpdateButton = (Button) dialogView.findViewById(R.id.btn_huy_update_TableAreax);
        cancelDeleteButton = (Button) dialogView.findViewById(R.id.btn_huy_xoa_TableAreax);
        editButtonsLayout = (LinearLayout) dialogView.findViewById(R.id.layout_button_sua_TableAreax);
        addAreaButtonsLayout = (LinearLayout) dialogView.findViewById(R.id.layout_button_them_khux);
        addTableButtonsLayout = (LinearLayout) dialogView.findViewById(R.id.layout_button_them_Tablex);
        deleteButtonsLayout = (LinearLayout) dialogView.findViewById(R.id.layout_button_xoa_TableAreax);
        addTableLayout = (LinearLayout) dialogView.findViewById(R.id.layout_them_TableAreax);
        deleteTableLayout = (LinearLayout) dialogView.findViewById(R.id.layout_xoa_TableAreax);
        editTableLayout = (LinearLayout) dialogView.findViewById(R.id.layout_sua_TableAreax);

        // Clears isAddingTable so that saveAddButton inserts an area instead of a table.
        radioAddArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                isAddingTable = false;
                addTableButtonsLayout.setVisibility(View.GONE);
                addTableLayout.setVisibility(View.VISIBLE);
                dialogTitle.setText("Thêm khu vực");
            }
        });

        // Sets isAddingTable before the area check, so the flag is true even when the toast
        // refuses to open the panel.
        radioAddTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                isAddingTable = true;

                // The empty label is what shows that no area was picked. The label is only set by a
                // click or long click on an area button, and renderAreaButtons empties it.
                if (selectedAreaCode == -1 || selectedAreaLabel.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), "Chưa xác đjnh khu vực", Toast.LENGTH_SHORT).show();
                } else {
                    addAreaButtonsLayout.setVisibility(View.GONE);
                    addTableLayout.setVisibility(View.VISIBLE);
                    dialogTitle.setText("Tạo điểm bán");
                }
            }
        });

        // The delete panel names the table when isTableSelected is true and the area otherwise;
        // saveDeleteButton uses the same flag, so the label matches what will be deleted.
        radioDeleteArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();

                if (isTableSelected) {
                    deleteNameLabel.setText(selectedTableName);
                    dialogTitle.setText("Xóa điểm bán");
                } else {
                    deleteNameLabel.setText(selectedAreaName);
                    dialogTitle.setText("Xóa khu vực");
                }

                addTableButtonsLayout.setVisibility(View.GONE);
                editButtonsLayout.setVisibility(View.GONE);
                deleteTableLayout.setVisibility(View.VISIBLE);
            }
        });

        // Prefills the edit input with the current name. hideAllPanels runs first because it
        // empties editNameInput, and running it afterwards would wipe the prefill.
        radioEditArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();

                if (isTableMode) {
                    editNameInput.setText(selectedTableName);
                    dialogTitle.setText("Sửa tên điểm bán");
                } else {
                    editNameInput.setText(selectedAreaName);
                    dialogTitle.setText("Sửa tên khu vực");
                }

                addTableButtonsLayout.setVisibility(View.GONE);
                deleteButtonsLayout.setVisibility(View.GONE);
                editTableLayout.setVisibility(View.VISIBLE);
            }
        });

        // Input that is empty after trimming shows a toast and keeps the dialog open. On success
        // the grid is reloaded for the selected area, even after an area rename, because
        // updateArea has already renamed the area button itself.
        saveUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTableMode) {
                    // Trimming means "  B5 " is saved and checked for duplicates as "B5".
                    editedTableName = editNameInput.getText().toString().trim();

                    if (editedTableName.length() > 0) {
                        // A false result means the name already exists. The check covers every
                        // row, including the one being edited, so saving an unchanged name also
                        // lands here.
                        if (updateTable()) {
                            optionDialog.dismiss();
                            loadTables(selectedAreaCode);
                        } else {
                            Toast.makeText(getActivity(), "Tên bàn đã có", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Tên Bàn không họp ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    editedAreaName = editNameInput.getText().toString().trim();

                    if (editedAreaName.length() > 0) {
                        if (updateArea()) {
                            optionDialog.dismiss();
                            loadTables(selectedAreaCode);
                        } else {
                            Toast.makeText(getActivity(), "Tên khu vực đã có", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Tên KV không họp ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // For a table, the grid is reloaded for selectedAreaCode. For an area, the button strip is
        // rebuilt, and because renderAreaButtons empties selectedAreaLabel, an area button must be
        // clicked again before a table can be added.
        saveAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAddingTable) {
                    newTableName = newNameInput.getText().toString().trim();

                    if (newTableName.length() > 0) {
                        // On a duplicate name, insertTable shows its own toast and then this
                        // branch shows a second one.
                        if (insertTable()) {
                            loadTables(selectedAreaCode);
                            optionDialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Không thêm đuoc", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Tên Table không hop lệ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    newAreaName = newNameInput.getText().toString().trim();

                    if (newAreaName.length() > 0) {
                        if (insertArea()) {
                            renderAreaButtons();
                            optionDialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Không thêm đuoc", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Tên KV không hop lệ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The table branch deletes without any check and always dismisses. The area branch refuses
        // while any table still references the area and keeps the dialog open with a toast.
        saveDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTableSelected) {
                    deleteTable();
                    optionDialog.dismiss();
                    loadTables(selectedAreaCode);
                } else {
                    if (deleteArea()) {
                        optionDialog.dismiss();
                        renderAreaButtons();
                    } else {
                        Toast.makeText(getActivity(), "Xóa các bàn trong khu vuc truoc", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The three cancel buttons and the close button only dismiss the dialog. The selection
        // fields and flags keep their values until the next click sets them.
        cancelUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });

        cancelAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });

        cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });

        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // only the cancel, close and successful save paths dismiss it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        optionDialog = dialogBuilder.create();
        optionDialog.setCancelable(false);
    }

    /**
     * Uses SELECT *, so column 0 is read as the code and column 1 as the name. This relies on the
     * column order of the areas table. An empty table gives an empty list and no buttons.
     */
    private ArrayList<Area> loadAreas() {
        ArrayList<Area> areaList = new ArrayList<>();

        String query = "SELECT * FROM areas";
        Cursor cursor = frag_login_code.database.rawQuery(query, null);

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int areaCode = cursor.getInt(0);
            String areaName = cursor.getString(1);
            areaList.add(new Area(areaCode, areaName));
        }
        cursor.close();

        return areaList;
    }

    /**
     * Returns false without writing when any area already has exactly this name. Otherwise it
     * inserts the name with unitmode 0, leaving the other columns to the database, and increments
     * the area version.
     */
    private boolean insertArea() {
        String duplicateQuery = "select * from areas where name=?";
        Cursor cursor = frag_login_code.database.rawQuery(duplicateQuery, new String[]{newAreaName});

        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        cursor.close();

        String insertQuery = "insert into areas (name,unitmode) values (?,0)";
        frag_login_code.database.execSQL(insertQuery, new Object[]{newAreaName});
        DatabaseHelper.incrementAreaVersion();
        return true;
    }

    /**
     * The duplicate check does not exclude the area being renamed. Renaming "Tầng 1" to "Tầng 1"
     * counts one row and returns false. After the write, the selected button's text is changed to
     * match the new name.
     */
    private boolean updateArea() {
        String duplicateQuery = "select * from areas where name=?";
        Cursor cursor = frag_login_code.database.rawQuery(duplicateQuery, new String[]{editedAreaName});

        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        cursor.close();

        String updateQuery = "Update areas set name=? where code=" + selectedAreaCode;
        frag_login_code.database.execSQL(updateQuery, new Object[]{editedAreaName});
        DatabaseHelper.incrementAreaVersion();
        selectedAreaButton.setText(editedAreaName);
        return true;
    }

    /**
     * Refuses to delete while tables reference the area. If area 3 holds two tables, the count is
     * 2, this returns false and the caller asks the user to delete those tables first.
     */
    private boolean deleteArea() {
        String areaTablesQuery = "select area_code from tables where area_code='" + selectedAreaCode + "'";
        Cursor cursor = frag_login_code.database.rawQuery(areaTablesQuery, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        cursor.close();

        String deleteQuery = "delete from areas where code='" + selectedAreaCode + "'";
        frag_login_code.database.execSQL(deleteQuery);
        DatabaseHelper.incrementAreaVersion();
        return true;
    }

    /**
     * Names must be unique across the tables of every area, not only the selected one. The new row
     * gets only area_code and name; the other columns take their database defaults.
     */
    private boolean insertTable() {
        String duplicateQuery = "select * from tables where name=?";
        Cursor cursor = frag_login_code.database.rawQuery(duplicateQuery, new String[]{newTableName});

        if (cursor.getCount() > 0) {
            cursor.close();
            Toast.makeText(getActivity(), "Tên này đã có", Toast.LENGTH_SHORT).show();
            return false;
        }
        cursor.close();

        String insertQuery = "insert into tables (area_code,name) values ('" + selectedAreaCode + "',?)";
        DatabaseHelper.incrementTableVersion();
        frag_login_code.database.execSQL(insertQuery, new Object[]{newTableName});
        return true;
    }

    /**
     * As with updateArea, the table's own current name counts as a duplicate, so an unchanged name
     * returns false.
     */
    private boolean updateTable() {
        String duplicateQuery = "select * from tables where name=? ";
        Cursor cursor = frag_login_code.database.rawQuery(duplicateQuery, new String[]{editedTableName});

        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        cursor.close();

        String updateQuery = "update tables set name=? where code='" + selectedTableCode + "'";
        frag_login_code.database.execSQL(updateQuery, new Object[]{editedTableName});
        DatabaseHelper.incrementTableVersion();
        return true;
    }

    /**
     * Removes the row whose code is selectedTableCode, with no return value, and increments the
     * table version.
     */
    private void deleteTable() {
        String deleteQuery = "delete from tables where  code='" + selectedTableCode + "'";
        frag_login_code.database.execSQL(deleteQuery);
        DatabaseHelper.incrementTableVersion();
    }

    /**
     * Hides all seven panel and button layouts and clears both inputs. Callers call this first and
     * then reveal only the layouts they need and fill any prefill.
     */
    void hideAllPanels() {
        editButtonsLayout.setVisibility(View.GONE);
        addTableButtonsLayout.setVisibility(View.GONE);
        addAreaButtonsLayout.setVisibility(View.GONE);
        deleteButtonsLayout.setVisibility(View.GONE);
        editTableLayout.setVisibility(View.GONE);
        addTableLayout.setVisibility(View.GONE);
        deleteTableLayout.setVisibility(View.GONE);
        newNameInput.setText("");
        editNameInput.setText("");
    }

    /**
     * Switches MainActivity back to the settings menu and hides this screen's layout.
     */
    public void showSettings() {
        MainActivity.actionBar.setTitle("Cài đặt");
        MainActivity.hideAllMenuItems();
        MainActivity.layoutMenuSetup.setVisibility(View.VISIBLE);
        MainActivity.layoutManagerTableArea.setVisibility(View.GONE);
    }

    /**
     * Shows both add-button rows so that the user can choose between area and table with the radio
     * buttons. The title is set after show, once the dialog is on screen.
     */
    public void showAddDialog() {
        hideAllPanels();
        addAreaButtonsLayout.setVisibility(View.VISIBLE);
        addTableButtonsLayout.setVisibility(View.VISIBLE);
        optionDialog.show();
        dialogTitle.setText("Thêm khu vực/bàn");
    }

    /**
     * Rebuilds the strip from the database, one button per area, with the name as text and the
     * code as tag. For area (3, "Tầng 1") the tag is 3, and a click sets selectedAreaCode to 3 and
     * loads that area's tables.
     */
    public void renderAreaButtons() {
        areaListLayout.removeAllViews();
        selectedAreaLabel.setText("");
        areaList = loadAreas();

        for (int i = 0; i < areaList.size(); i++) {
            Area area = areaList.get(i);
            // The loop leaves selectedAreaName and selectedAreaCode as they were; the click
            // handlers read the code from each button's tag.
            areaButton = new Button(getActivity());
            areaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view becomes selectedAreaButton, so a later updateArea renames
                    // this button. The code comes from the tag, and the name comes from the
                    // button's current text.
                    selectedAreaButton = (Button) v;
                    selectedAreaCode = Integer.parseInt(v.getTag().toString());
                    selectedAreaName = "" + selectedAreaButton.getText();
                    selectedAreaLabel.setText(selectedAreaName);
                    loadTables(selectedAreaCode);
                }
            });

            // Selects the area in the same way as a click, then sets both flags to false so that
            // edit and delete act on the area, and opens the dialog. Returning true consumes the
            // long press, so the click listener does not also fire.
            areaButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    hideAllPanels();
                    isTableMode = false;
                    isTableSelected = false;
                    selectedAreaButton = (Button) v;
                    selectedAreaCode = Integer.parseInt(v.getTag().toString());
                    selectedAreaName = "" + selectedAreaButton.getText();
                    selectedAreaLabel.setText(selectedAreaName);
                    loadTables(selectedAreaCode);
                    editButtonsLayout.setVisibility(View.VISIBLE);
                    deleteButtonsLayout.setVisibility(View.VISIBLE);
                    optionDialog.show();
                    dialogTitle.setText("Sửa/xóa khu vực");
                    return true;
                }
            });

            areaButton.setText(area.name);
            // The tag holds the area code; both listeners turn it back into an int through
            // toString and Integer.parseInt.
            areaButton.setTag(area.code);
            areaListLayout.addView(areaButton);
        }
    }

    /**
     * The dialog layout is inflated with the container but not attached to it, since it becomes
     * the AlertDialog's view. dialogView is assigned before setupDialog, which depends on it. The
     * area strip is left empty here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setup_table_area, container, false);
        dialogView = inflater.inflate(R.layout.dialog_option_table_area, container, false);
        selectedAreaLabel = (TextView) view.findViewById(R.id.tv_ten_kv_dangchon);
        setupDialog();

        areaListLayout = (LinearLayout) view.findViewById(R.id.Layout_DS_Khuvuc_manager);
        tableGrid = (GirdExpnad) view.findViewById(R.id.Gird_table_of_KV);
        // The column count is left to fit. The column width is set on each call to loadTables.
        tableGrid.setNumColumns(GridView.AUTO_FIT);
        tableGrid.setExpanded(true);
        tableLayout = (LinearLayout) view.findViewById(R.id.Layout_table_khuvuc);

        return view;
    }
}
