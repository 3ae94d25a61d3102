package com.example.nhat64.bigbuy2009017;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.adapter.TableOrderMinscreenAdapter;
import com.example.nhat64.bigbuy2009017.model.OrderItem;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Customer display on the second screen: table name, an advertising video, the current order with
 * its total, and a payment panel. setPanels shows or hides the video, payment and order panels.
 */
public class PosSummaryController extends BasePresentation {
    String videoPath;
    VideoView videoView;
    LinearLayout videoLayout, paymentLayout, orderLayout;
    ListView orderList;
    TextView titleText, totalText;

    public PosSummaryController(Context context, Display display, String videoPath) {
        super(context, display);
        this.videoPath = videoPath;
        setContentView(R.layout.pos_summary);
        titleText = (TextView) findViewById(R.id.tv_tenban_minscreen);
        videoLayout = (LinearLayout) findViewById(R.id.layout_video_minscreen);
        videoView = (VideoView) findViewById(R.id.video_minscreen);
        paymentLayout = (LinearLayout) findViewById(R.id.layout_thanhtoan_minscreen);
        orderLayout = (LinearLayout) findViewById(R.id.layout_oder_minscreen);
        orderList = (ListView) findViewById(R.id.lv_ct_oder_minscreen);
        totalText = (TextView) findViewById(R.id.tv_tongtien_minscreen);
        // The video plays in a loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
    }

    /**
     * An empty path plays the path given to the constructor. A missing file plays nothing and the
     * video panel stays as it is.
     */
    public void playVideo(String path) {
        if (path.length() == 0) path = videoPath;
        if (!new File(path).exists()) return;
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void setPanels(boolean video, boolean payment, boolean order) {
        videoLayout.setVisibility(video ? View.VISIBLE : View.GONE);
        paymentLayout.setVisibility(payment ? View.VISIBLE : View.GONE);
        orderLayout.setVisibility(order ? View.VISIBLE : View.GONE);
    }

    /** A null list clears the order. */
    public void showOrder(ArrayList<OrderItem> items, double total) {
        orderList.setAdapter(new TableOrderMinscreenAdapter(getContext(), items == null ? new ArrayList<OrderItem>() : items));
        totalText.setText(NumberFormat.getIntegerInstance().format(total));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) videoView.start();
        else videoView.pause();
    }
}
