/*
 * Edits up to twelve note texts, stored as one pipe-separated string in the configs row with key
 * 'MenuItemExtra' through the shared database from frag_login_code. showNotes reads the string,
 * splits it and puts the entries into the twelve text views. The save button joins the views back
 * with "|", writes the row and, if the write works, returns to the settings menu.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.MainActivity;

public class frag_manager_ghichu_code extends Fragment {


    Button saveBtn;
    TextView noteTV1, noteTV2, noteTV3, noteTV4, noteTV5, noteTV6, noteTV7, noteTV8, noteTV9, noteTV10, noteTV11, noteTV12;
    String[] notes;


    /**
     * Writes the whole joined string at once; any exception becomes a toast and a false result, so
     * the caller stays on this page.
     */
    Boolean saveNote(String note) {
        String sql = "update configs set string=? where key='MenuItemExtra'";
        try {
            frag_login_code.database.execSQL(sql, new Object[]{note});
            return true;
        } catch (Exception e) {
            Toast.makeText(frag_manager_ghichu_code.this.getActivity(), "L\u00f4\u0303i c\u00e2\u0323p nh\u00e2\u0323t ghi chu\u0301", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Switches from the notes layout back to the settings menu, resetting the title and hiding the
     * menu items.
     */
    public void showSettingsPage() {
        MainActivity.titleBar.setTitle("Cài đặt");
        MainActivity.hideAllMenuItems();
        MainActivity.layoutMenuSetup.setVisibility(View.VISIBLE);
        MainActivity.layoutSetupGhichu.setVisibility(View.GONE);
    }

    /**
     * Expects the MenuItemExtra row to exist, since the cursor move is not checked and a missing
     * row makes getString throw. split takes a regex, hence the escaped pipe, and it drops
     * trailing empty strings, so "A||" gives one entry.
     */
    String[] loadNotes() {
        Cursor cc = frag_login_code.database.rawQuery("select string from configs where key='MenuItemExtra'", null);
        cc.moveToPosition(0);
        String extra = cc.getString(0);
        cc.close();
        return extra.split("\\|");
    }

    /**
     * Entry i goes to view i+1, entries past the twelfth are ignored and views without an entry
     * keep their old text; for "A|B|C" only the first three views change.
     */
    public void showNotes() {
        notes = loadNotes();
        for (int i = 0; i < notes.length; i++) {
            if (i == 0)
                noteTV1.setText(notes[i]);
            if (i == 1)
                noteTV2.setText(notes[i]);
            if (i == 2)
                noteTV3.setText(notes[i]);
            if (i == 3)
                noteTV4.setText(notes[i]);
            if (i == 4)
                noteTV5.setText(notes[i]);
            if (i == 5)
                noteTV6.setText(notes[i]);
            if (i == 6)
                noteTV7.setText(notes[i]);
            if (i == 7)
                noteTV8.setText(notes[i]);
            if (i == 8)
                noteTV9.setText(notes[i]);
            if (i == 9)
                noteTV10.setText(notes[i]);
            if (i == 10)
                noteTV11.setText(notes[i]);
            if (i == 11)
                noteTV12.setText(notes[i]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_setup_ghichu, container, false);

        noteTV1 = (TextView) rootView.findViewById(R.id.tv_A);
        noteTV2 = (TextView) rootView.findViewById(R.id.tv_B);
        noteTV3 = (TextView) rootView.findViewById(R.id.tv_C);
        noteTV4 = (TextView) rootView.findViewById(R.id.tv_D);
        noteTV5 = (TextView) rootView.findViewById(R.id.tv_E);
        noteTV6 = (TextView) rootView.findViewById(R.id.tv_F);
        noteTV7 = (TextView) rootView.findViewById(R.id.tv_G);
        noteTV8 = (TextView) rootView.findViewById(R.id.tv_H);
        noteTV9 = (TextView) rootView.findViewById(R.id.tv_I);
        noteTV10 = (TextView) rootView.findViewById(R.id.tv_J);
        noteTV11 = (TextView) rootView.findViewById(R.id.tv_K);
        noteTV12 = (TextView) rootView.findViewById(R.id.tv_L);
        saveBtn = (Button) rootView.findViewById(R.id.btn_save_new_ghichu);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty first or eighth note is saved as the text "Null"; the other fields may
                // stay empty.
                if (noteTV1.getText().toString().length() == 0)
                    noteTV1.setText("Null");
                if (noteTV8.getText().toString().length() == 0)
                    noteTV8.setText("Null");
                // A note that contains "|" splits into extra entries on the next load, shifting
                // every later note into the following view.
                if (saveNote(noteTV1.getText().toString() + "|" + noteTV2.getText().toString() + "|" + noteTV3.getText().toString() + "|" + noteTV4.getText().toString() + "|" + noteTV5.getText().toString() + "|" + noteTV6.getText().toString() + "|" + noteTV7.getText().toString() + "|" + noteTV8.getText().toString() + "|" + noteTV9.getText().toString() + "|" + noteTV10.getText().toString() + "|" + noteTV11.getText().toString() + "|" + noteTV12.getText().toString()))
                    showSettingsPage();
            }
        });
        return rootView;
    }
}
