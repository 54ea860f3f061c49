/*
 * A horizontal row of quick-input buttons inflated from quick_input_view into this layout. The
 * constructor inflates the layout, sets the orientation and then looks up the seven buttons.
 * Because of that order, the button fields are filled before any caller can reach setClick.
 */
package com.yt.videodownloader.ui.searchinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yt.videodownloader.allvideodownloader.R;

public class SearchHelperView extends LinearLayout {
    public Context context;

    public SearchHelperView(Context context) {
        this(context, null);
    }

    public SearchHelperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing this as the root attaches the inflated views as children, which the findViewById
        // lookups in bindViews depend on.
        LayoutInflater.from(context).inflate(R.layout.quick_input_view, this);
        setOrientation(HORIZONTAL);
        bindViews();
    }

    /**
     * Each lookup gives null if the layout has no view with that id, and setClick would then throw
     * on that button.
     */
    public final void bindViews() {
        wwwButton = (Button) findViewById(R.id.quick_input_www);
        slashButton = (Button) findViewById(R.id.quick_input_slash);
        pointButton = (Button) findViewById(R.id.quick_input_point);
        orgButton = (Button) findViewById(R.id.quick_input_org);
        comButton = (Button) findViewById(R.id.quick_input_com);
        arrowRightButton = (Button) findViewById(R.id.quick_input_arrow_right);
        arrowLeftButton = (Button) findViewById(R.id.quick_input_arrow_left);
    }

    /**
     * All seven buttons share one listener, so it has to tell them apart by the clicked view, for
     * example by its id.
     */
    public void setClick(View.OnClickListener listener) {
        wwwButton.setOnClickListener(listener);
        slashButton.setOnClickListener(listener);
        pointButton.setOnClickListener(listener);
        orgButton.setOnClickListener(listener);
        comButton.setOnClickListener(listener);
        arrowRightButton.setOnClickListener(listener);
        arrowLeftButton.setOnClickListener(listener);
    }


    public Button wwwButton;
    public Button slashButton;
    public Button pointButton;
    public Button orgButton;
    public Button comButton;
    public Button arrowRightButton;
    public Button arrowLeftButton;
}
