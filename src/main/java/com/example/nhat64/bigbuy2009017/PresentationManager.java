/*
 * Keeps one process-wide registry of BasePresentation tabs keyed by sequential ids and tracks
 * which one is selected. selectTab tells every tab its new visibility at once, then posts a
 * message 200 ms later whose handler hides the previous tab and records the new selection, so
 * selectedIndex trails the visible tab by that delay.
 */
package com.example.nhat64.bigbuy2009017;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

public class PresentationManager {
    private static final String TAG = PresentationManager.class.getName();
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile PresentationManager instance;
    private PresentationManager(){}

    private int counter = -1;
    private int selectedIndex = -1;
    /**
     * Built in the constructor, so it runs on the Looper of the thread that first calls
     * getInstance; msg.what carries the tab id, and the first message finds nothing at key -1 and
     * only records the id.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(tabs == null || tabs.size() == 0) return;

            if(tabs.get(selectedIndex) != null) {
                if(selectedIndex == msg.what) return;

                // Tab 0 is hidden only when moving to a higher id, while any other tab is hidden
                // on every change.
                if (selectedIndex == 0 && msg.what > 0)
                    tabs.get(0).hide();

                if (selectedIndex > 0) {
                    tabs.get(selectedIndex).hide();
                }
            }
            selectedIndex = msg.what;
        }
    };

    public static PresentationManager getInstance() {
        PresentationManager result = instance;
        if(result == null){
            synchronized (PresentationManager.class){
                result = instance;
                if(result == null){
                    instance = result = new PresentationManager();

                }
            }
        }
        return result;
    }
    private SparseArray<BasePresentation> tabs = new SparseArray<>();
    /**
     * Ids start at 0 and only grow, so an id is never handed out twice.
     */
    public int addTab(BasePresentation p){
        counter++;
        tabs.put(counter, p);
        return counter;
    }
    public void selectTab(int tabId){
        for(int i = 0; i< tabs.size(); i++){
            int id = tabs.keyAt(i);
            if(id != tabId){
                BasePresentation p = tabs.get(id);
                if(p != null)
                    p.onVisibilityChanged(false);
            }
        }
        BasePresentation p = tabs.get(tabId);
        p.onVisibilityChanged(true);
        handler.sendEmptyMessageDelayed(tabId, 200);
    }
    public void removeTab(BasePresentation p){

    }
}
