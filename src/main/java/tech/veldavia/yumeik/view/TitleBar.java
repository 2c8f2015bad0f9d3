/*
 * Custom title bar that inflates common_title_bar into itself and routes clicks on its child views
 * to listeners set by the caller. Every constructor inflates the layout first and then calls
 * findViews, which looks up the children by id and makes this view their shared click listener.
 * onClick works out which child was tapped and calls the listener stored for it, if any. The
 * drawable setters also reveal their button, and setLeftBack installs a ready-made back action
 * that hides the keyboard and finishes the Activity.
 */
package tech.veldavia.yumeik.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tech.veldavia.yumeik.R;

/**
 * 标题栏
 *
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    private TextView textTitle;
    private TextView mTextView;
    private FrameLayout mFrameLayout;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private CompoundButton.OnCheckedChangeListener titleOnCheckedChangeListener;
    private View.OnClickListener rightOnClickListener;
    /**
     * Invoked when the number view (id num) is tapped, not its surrounding frame.
     */
    private View.OnClickListener rightNumOnClickListener;
    private View.OnClickListener titleOnClickListener;
    private View.OnClickListener leftOnClickListener;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot true makes the inflated views children of this layout, so findViews can
        // only run after this line.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        findViews();
    }

    public TitleBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        findViews();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        findViews();
    }


    /**
     * Listener setters only store the reference; onClick reads the field when a click happens, so
     * a later call replaces an earlier one and null turns that action off.
     */
    public void setRightNumClickListener(OnClickListener rightNumOnClickListener) {
        this.rightNumOnClickListener = rightNumOnClickListener;
    }

    public void setLeftClickListener(OnClickListener leftOnClickListener) {
        this.leftOnClickListener = leftOnClickListener;
    }

    public void setRightClickListener(OnClickListener rightOnClickListener) {
        this.rightOnClickListener = rightOnClickListener;
    }

    public void setTitleClickListener(OnClickListener titleOnClickListener) {
        this.titleOnClickListener = titleOnClickListener;
    }

    public void setTitleOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener titleOnCheckedChangeListener) {
        this.titleOnCheckedChangeListener = titleOnCheckedChangeListener;
    }

    /**
     * Setting any left or right drawable also makes that button visible; only the right one can be
     * hidden again, through setRightGone.
     */
    public void setLeftDrawable(Drawable drawable) {
        leftButton.setImageDrawable(drawable);
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftDrawable(int id) {
        leftButton.setImageResource(id);
        leftButton.setVisibility(VISIBLE);
    }

    public void setRightDrawable(Drawable drawable) {
        rightButton.setImageDrawable(drawable);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightDrawable(int id) {
        rightButton.setImageResource(id);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightGone() {
        rightButton.setVisibility(GONE);
    }

    public void setTitleText(String text) {
        textTitle.setText(text);
    }

    public void setTitleText(int textID) {
        textTitle.setText(textID);
    }

    private void findViews() {
        this.textTitle = this.findViewById(R.id.text_title);
        this.leftButton = this.findViewById(R.id.left_button);
        this.rightButton = this.findViewById(R.id.right_button);
        this.mFrameLayout = this.findViewById(R.id.framelayout);
        this.mTextView = this.findViewById(R.id.num);
        // Each child shares this view as its click listener, so the dispatch in onClick depends on
        // these identity checks against the stored fields.
        mFrameLayout.setOnClickListener(this);
        textTitle.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        mTextView.setOnClickListener(this);
    }

    public void setTextView(int num) {
        // Shows the badge frame and writes the count as text, so 5 displays as "5";
        // setTextViewGone hides the frame again.
        mFrameLayout.setVisibility(VISIBLE);
        mTextView.setText(num + "");
    }

    public void setTextViewGone() {
        mFrameLayout.setVisibility(GONE);
    }

    public void setTitleCheckBoxBack(int drawableId) {
        textTitle.setVisibility(GONE);
    }

    /**
     * get Title TextView Text
     */
    public String getTitleText() {
        return textTitle.getText().toString();
    }

    public void setLeftBack() {
        // Replaces any left listener set earlier with the built-in back action.
        setLeftDrawable(R.drawable.arrow_left);
        setLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requires getContext to be an Activity, or the cast throws. peekDecorView returns
                // null before the window's decor exists, and in that case hiding the keyboard is
                // skipped.
                View view = ((Activity) getContext()).getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) ((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                ((Activity) getContext()).finish();

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, and a tap on mFrameLayout matches none of the branches,
        // so it triggers nothing.
        if (v == leftButton) { // 返回按钮
            if (leftOnClickListener != null) {
                leftOnClickListener.onClick(v);
            }
        } else if (v == rightButton) { // 右侧按钮
            if (rightOnClickListener != null) {
                rightOnClickListener.onClick(v);
            }
        } else if (v == textTitle) {
            if (titleOnClickListener != null) {
                titleOnClickListener.onClick(v);
            }
        } else if (v == mTextView) {
            if (rightNumOnClickListener != null) {
                rightNumOnClickListener.onClick(v);
            }
        }

    }

    public View getRightButton() {
        // Setting a click listener directly on the returned button replaces this bar's dispatch,
        // so setRightClickListener would then stop firing.
        return rightButton;
    }


}
