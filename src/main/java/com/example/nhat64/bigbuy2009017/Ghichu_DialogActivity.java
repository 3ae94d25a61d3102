/*
 * Runs a dialog-style screen for editing one order line. It reads the line's counts, note, price
 * and name from the launching Intent, lets the user change the pending count with plus and minus
 * buttons, build a note from preset phrase buttons and type a price on a keypad. It then writes
 * the result to the orderitems table through the shared database on frag_login_code. onCreate must
 * bind the views before refreshViews runs, and the phrase button labels are loaded from the
 * configs table during binding. The count, note and price fields are the state that every button
 * handler changes and that saveOrderItem saves.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.frag.frag_login_code;

public class Ghichu_DialogActivity extends Activity {
    /**
     * Labels split from the MenuItemExtra config. The field is static, so every instance of this
     * screen shares it, and each call of applyMenuItemLabels replaces it.
     */
    static String[] menuItems;
    Button itLessButton;
    Button iceButton;
    Button hotButton;
    Button muchButton;
    Button milkButton;
    Button coldButton;
    Button noneButton;
    Button sugarButton;
    Button sweetButton;
    Button withButton;
    Button gingerButton;
    Button sourButton;
    Button keypad000Button;
    Button keypad0Button;
    Button keypad1Button;
    Button keypad2Button;
    Button keypad3Button;
    Button keypad4Button;
    Button keypad5Button;
    Button keypad6Button;
    Button keypad7Button;
    Button keypad8Button;
    Button keypad9Button;
    Button noteButton;
    /**
     * Extras of the most recent launch Intent. The field is static, so a later launch overwrites
     * it for all instances.
     */
    static Bundle extras;
    /*
    * Item ImageButton to increase menuItem count
    * Các ImageButton tăng trừ
    * */
    ImageButton increaseButton;
    ImageButton decreaseButton;
    TextView oldCountText;
    TextView menuNameText;
    TextView newCountText;
    TextView plusText;
    /**
     * newCount is the pending change saved to the new column, and oldCount is the quantity already
     * ordered. decrementCount lets newCount go negative, down to minus oldCount, so starting from
     * a non-negative total their sum never drops below zero through the minus button.
     */
    int newCount;
    int oldCount;
    int orderCode;
    int tableCode;
    int price;
    String menuCode;
    String menuName;
    String tableName;
    Button priceButton;
    Button okButton;
    Button cancelButton;
    /**
     * Starts empty, but onCreate replaces it with the key_ghichu extra when extras exist.
     */
    String note = "";

    /**
     * Writes newCount, note and price onto the orderitems row whose code matches, passing the code
     * as a string parameter. When this line's total reaches zero it deletes every orderitems row
     * whose new plus service is zero, not only this one. Any exception is caught and reported as
     * false, which the OK button turns into RESULT_CANCELED.
     */
    private boolean saveOrderItem(int code) {
        try {
            String saveItemSQL = "update orderitems  set new=?,extrainfo=?, price=? where code=?";
            frag_login_code.database.execSQL(saveItemSQL, new Object[]{newCount, note, price, String.valueOf(code)});
            if (newCount + oldCount == 0) {
                frag_login_code.database.execSQL("delete from  orderitems where new+service=0");
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Lowers the pending count and updates the display. With old items, the count goes down only
     * while newCount + oldCount is above zero: oldCount 3 lets newCount go 0, -1, -2, -3 and then
     * stop. A negative value shows without the plus sign, and zero hides both. Without old items,
     * newCount stops at zero and the zero stays visible as "0".
     */
    private void decrementCount() {
        if (oldCount > 0) {
            if (newCount + oldCount > 0)
                --newCount;
            if (newCount < 0) {
                plusText.setVisibility(View.GONE);
                newCountText.setVisibility(View.VISIBLE);
                newCountText.setText("" + newCount);
            }
            if (newCount == 0) {
                plusText.setVisibility(View.GONE);
                newCountText.setVisibility(View.GONE);
            }
            if (newCount > 0) {
                plusText.setVisibility(View.VISIBLE);
                newCountText.setVisibility(View.VISIBLE);
                newCountText.setText("" + newCount);
            }
        }
        // Reached only when oldCount is zero, so the first block was skipped and the count cannot
        // go below zero here.
        if (oldCount == 0 && newCount > 0) {
            --newCount;
            newCountText.setVisibility(View.VISIBLE);
            newCountText.setText("" + newCount);
            plusText.setVisibility(View.GONE);
        }
        //Neu khong co mon cu trong orderitem
        if (oldCount == 0 && newCount == 0) {
            plusText.setVisibility(View.GONE);
            newCountText.setVisibility(View.VISIBLE);
            newCountText.setText("" + newCount);
        }
    }

    /**
     * Raises the pending count with no upper bound, then sets visibility. The old count shows only
     * if it is positive, the plus sign appears only when both counts are positive, and a result of
     * zero hides the new count entirely.
     */
    private void incrementCount() {
        ++newCount;
        newCountText.setText("" + newCount);
        if (oldCount > 0)
            oldCountText.setVisibility(View.VISIBLE);
        else
            oldCountText.setVisibility(View.GONE);
        if (newCount <= 0) {
            plusText.setVisibility(View.GONE);
            newCountText.setVisibility(View.VISIBLE);
        }
        //Neu so moi bang 0
        if (newCount == 0) {
            plusText.setVisibility(View.GONE);
            newCountText.setVisibility(View.GONE);
        }
        if (newCount > 0 && oldCount > 0) {
            plusText.setVisibility(View.VISIBLE);
            newCountText.setVisibility(View.VISIBLE);
        }
        if (newCount > 0 && oldCount == 0) {
            plusText.setVisibility(View.GONE);
            newCountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes all field values into the views, so bindViews must have run first. With old items, a
     * positive new count shows as old plus new, zero hides the new part, and a negative one shows
     * without the plus sign. With no old items only the new count is shown, even when it is zero.
     */
    void refreshViews() {
        menuNameText.setText(menuName);
        newCountText.setText("" + newCount);
        oldCountText.setText("" + oldCount);
        if (oldCount > 0) {
            oldCountText.setVisibility(View.VISIBLE);
            if (newCount > 0) {
                newCountText.setVisibility(View.VISIBLE);
                plusText.setVisibility(View.VISIBLE);
            }
            if (newCount == 0) {
                plusText.setVisibility(View.GONE);
                newCountText.setVisibility(View.GONE);
            }
            if (newCount < 0) {
                newCountText.setVisibility(View.VISIBLE);
                plusText.setVisibility(View.GONE);
            }
        }
        //Neu khong co mon cu trong orderitem
        if (oldCount == 0) {
            plusText.setVisibility(View.GONE);
            oldCountText.setVisibility(View.GONE);
            newCountText.setVisibility(View.VISIBLE);
        }
        noteButton.setText(note);
        // Shows the price as digits. An initial price of 0 therefore shows "0", which
        // onDigitPressed treats as locked until the price button clears it.
        priceButton.setText(price + "");
    }

    /**
     * Appends the pressed key's label to the price text and parses it again. While the text is
     * exactly "0", nothing is appended and price stays 0. Appending happens only while the text is
     * under seven characters, so the 000 key can take six characters to nine: "250" then 000 gives
     * "250000" and price 250000. With digit labels, nine digits stay below the int maximum, so
     * parseInt does not overflow.
     */
    void onDigitPressed(View v) {
        Button b = (Button) v;
        if (priceButton.getText().toString().equals("0")) {
            price = 0;
        } else {
            if (priceButton.getText().length() < 7) {
                priceButton.setText(priceButton.getText() + b.getText().toString());
                price = Integer.parseInt(priceButton.getText().toString().trim());
            }
        }
    }

    /**
     * Adds a space and the button's label to the note. The limit is checked before appending, so a
     * note of 25 characters can still grow by one more label. Starting from an empty note the
     * result begins with a space: adding label "A" to "" gives " A".
     */
    void appendNote(Button b) {
        if (note.length() > 25) return;
        note += " " + b.getText().toString().trim();
        noteButton.setText(note);
    }

    /**
     * Finds every view and wires the handlers. The handlers read and write the shared count, note
     * and price fields only when clicked, so they can be attached before onCreate loads the
     * extras. Binding ends by applying the configured phrase labels, which queries the database.
     */
    void bindViews() {
        itLessButton = findViewById(R.id.btn_it);
        iceButton = findViewById(R.id.btn_da);
        hotButton = findViewById(R.id.btn_nong);
        muchButton = findViewById(R.id.btn_nhieu);
        milkButton = findViewById(R.id.btn_sua);
        coldButton = findViewById(R.id.btn_lanh);
        noneButton = findViewById(R.id.btn_khong);
        sugarButton = findViewById(R.id.btn_duong);
        sweetButton = findViewById(R.id.btn_ngot);
        withButton = findViewById(R.id.btn_co);
        gingerButton = findViewById(R.id.btn_gung);
        sourButton = findViewById(R.id.btn_chua);
        okButton = findViewById(R.id.im_ghichu_ok);
        // Saves, then finishes with RESULT_OK on success or with RESULT_CANCELED if saving threw.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveOrderItem(orderCode)) setResult(RESULT_OK);
                else setResult(RESULT_CANCELED);
                finish();
            }
        });
        cancelButton = findViewById(R.id.image_ghichu_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        noteButton = findViewById(R.id.btn_sw_ghichu);
        // Tapping the note clears the whole note; no single phrase can be removed on its own.
        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteButton.setText("");
                note = "";
            }
        });
        priceButton = findViewById(R.id.btn_sw_giaban_show);
        // Tapping the price clears both the text and the price. This is also how a displayed "0"
        // is unlocked for typing.
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                price = 0;
                priceButton.setText("");
            }
        });
        oldCountText = findViewById(R.id.tv_soluong_ghChu_old);
        newCountText = findViewById(R.id.tv_soluong_ghChu_new);
        plusText = findViewById(R.id.tv_plus);
        menuNameText = findViewById(R.id.tv_tenmon_ghchu);
        increaseButton = findViewById(R.id.btn_num_inc);
        decreaseButton = findViewById(R.id.btn_num_dec);
        // Each phrase button appends its own current label, so labels set by applyMenuItemLabels
        // are what end up in the note.
        itLessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(itLessButton);
            }
        });

        iceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(iceButton);
            }
        });
        hotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(hotButton);
            }
        });
        muchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(muchButton);
            }
        });
        milkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(milkButton);
            }
        });
        coldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(coldButton);
            }
        });
        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(noneButton);
            }
        });
        sugarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(sugarButton);
            }
        });
        sweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(sweetButton);
            }
        });
        withButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(withButton);
            }
        });
        gingerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(gingerButton);
            }
        });
        sourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendNote(sourButton);
            }
        });

        keypad000Button = findViewById(R.id.btn_000);
        keypad0Button = findViewById(R.id.btn_0);
        keypad1Button = findViewById(R.id.btn_1);
        keypad2Button = findViewById(R.id.btn_2);
        keypad3Button = findViewById(R.id.btn_3);
        keypad4Button = findViewById(R.id.btn_4);
        keypad5Button = findViewById(R.id.btn_5);
        keypad6Button = findViewById(R.id.btn_6);
        keypad7Button = findViewById(R.id.btn_7);
        keypad8Button = findViewById(R.id.btn_8);
        keypad9Button = findViewById(R.id.btn_9);

        // All keypad buttons share onDigitPressed, which appends whatever label the pressed button
        // shows.
        keypad0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        keypad9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitPressed(view);
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementCount();
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementCount();
            }
        });

        applyMenuItemLabels();
    }

    /**
     * Reads the first row of configs with key MenuItemExtra and splits its string on literal pipe
     * characters. The pipe is escaped because split takes a regex. Trailing empty pieces are
     * dropped, so "A|B||" gives two labels. A matching row is expected, and the cursor is closed
     * in finally even if reading throws.
     */
    String[] loadMenuItems() {
        Cursor c = frag_login_code.database.rawQuery("select string from configs where key='MenuItemExtra'",null);
        try {
            c.moveToPosition(0);
            return c.getString(0).split("\\|");
        } finally {
            c.close();
        }
    }

    /**
     * Assigns labels by position in the fixed order of the twelve phrase buttons. Entries past the
     * twelfth are ignored, and buttons without an entry keep their layout text.
     */
    void applyMenuItemLabels(){
        menuItems = loadMenuItems();
        for(int i=0;i<menuItems.length;i++){
            if(i==0)itLessButton.setText(menuItems[i]);
            if(i==1)iceButton.setText(menuItems[i]);
            if(i==2)hotButton.setText(menuItems[i]);
            if(i==3)muchButton.setText(menuItems[i]);
            if(i==4)milkButton.setText(menuItems[i]);
            if(i==5)coldButton.setText(menuItems[i]);
            if(i==6)noneButton.setText(menuItems[i]);
            if(i==7)sugarButton.setText(menuItems[i]);
            if(i==8)sweetButton.setText(menuItems[i]);
            if(i==9)withButton.setText(menuItems[i]);
            if(i==10)gingerButton.setText(menuItems[i]);
            if(i==11)sourButton.setText(menuItems[i]);
        }
    }
    /**
     * Extras are read after bindViews and before refreshViews, which is the step that puts them on
     * screen. key_tableCode arrives as a string and is parsed to an int, so a missing or
     * non-numeric value makes parseInt throw. Without extras the fields keep their defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.dialog_ghichu_pos);
        // Touching outside the window does not close it, so the dialog ends through its own
        // buttons or the system back action.
        setFinishOnTouchOutside(false);
        extras = getIntent().getExtras();
        bindViews();
        if (extras != null) {
            orderCode = extras.getInt("key_oderCode");
            note = extras.getString("key_ghichu");
            menuName = extras.getString("key_menuName");
            menuCode = extras.getString("key_menuCode");
            tableName = extras.getString("key_TableName");
            tableCode = Integer.parseInt(extras.getString("key_tableCode"));
            oldCount = extras.getInt("key_oldCount");
            newCount = extras.getInt("key_newCount");
            price = extras.getInt("key_price");
        }
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
