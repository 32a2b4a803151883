/*
 * Compound settings-row view that inflates a layout and, from XML attributes, shows a left label
 * plus any mix of text input, two radio buttons, right label, right image, arrow and bottom
 * divider. init reads the attributes once, binds the child views, and applies visibility, input
 * type and a length filter. After that, the setters and getters read and write those children
 * directly. A click anywhere on the row is forwarded to the ItemListener when one is set.
 */
package com.pribenix.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class TableIItemView extends RelativeLayout {
    private Context context;
    // 是否显示可输入的控件
    private boolean showRightInput;
    // 是否显示选择按钮
    private boolean showRightRadio;
    // 是否显示绑定数据的文案
    private boolean showRightLabel;
    // 是否显示右侧箭头
    private boolean showRightArrow;
    // 是否可编辑属性
    private boolean enableRightInput;

    private EditText etContent;
    private TextView tvLeft;
    private RadioGroup rgpSelect;
    private RadioButton rbtnSelect1;
    private RadioButton rbtnSelect2;
    private TextView tvRight;
    private ItemListener listener;
    private ImageView ivArrow;
    private ImageView ivRight;
    private View viewBottomSep;

    private LayoutInflater inflater;
    private String rightImageUrl;
    private String inputHint;

    public interface ItemListener {
        void onItemClick();
    }

    /**
     * Only the constructors that take attributes call init. A view made here has no inflated
     * children, so the accessors below need one of the other constructors.
     */
    public TableIItemView(Context context) {
        super(context);
    }

    public TableIItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TableIItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TableIItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Defaults when an attribute is absent: arrow, divider and editable input are on; input,
     * radios, right label and right image are off; the length limit is 8; and the input type is 1.
     */
    private void init(final Context context, AttributeSet attrs) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zlTableItemView);
        // 初始化配置选型
        showRightInput = typedArray.getBoolean(R.styleable.zlTableItemView_showRightInput, false);
        showRightRadio = typedArray.getBoolean(R.styleable.zlTableItemView_showRightRadio, false);
        showRightLabel = typedArray.getBoolean(R.styleable.zlTableItemView_showRightLabel, false);
        // 默认显示箭头
        showRightArrow = typedArray.getBoolean(R.styleable.zlTableItemView_showRightArrow, true);
        enableRightInput = typedArray.getBoolean(R.styleable.zlTableItemView_enableRightInput, true);
        boolean showBottomSep = typedArray.getBoolean(R.styleable.zlTableItemView_showBottomSep, true);
        inputHint = typedArray.getString(R.styleable.zlTableItemView_inputHint);
        boolean showRightImageView = typedArray.getBoolean(R.styleable.zlTableItemView_showRightImageView, false);
        String leftTextLabel = typedArray.getString(R.styleable.zlTableItemView_leftText);
        String rightSelect1 = typedArray.getString(R.styleable.zlTableItemView_radio1Text);
        String rightSelect2 = typedArray.getString(R.styleable.zlTableItemView_radio2Text);
        String rightText = typedArray.getString(R.styleable.zlTableItemView_rightText);
        int maxLen = typedArray.getInt(R.styleable.zlTableItemView_inputMaxLen, 8);
        // 默认为 1 即 TYPE_CLASS_TEXT
        int inputType = typedArray.getInt(R.styleable.zlTableItemView_rInputType, 1);

        // 组合初始化
        LayoutInflater.from(context).inflate(
                R.layout.view_table_item, this);
        // These ids must exist in view_table_item, or the casts and later calls fail.
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        rgpSelect = (RadioGroup) findViewById(R.id.rgSelect);
        rbtnSelect1 = (RadioButton) findViewById(R.id.rbtn_select1);
        rbtnSelect2 = (RadioButton) findViewById(R.id.rbtn_select2);
        etContent = (EditText) findViewById(R.id.et_content);
        // 右侧可显示绑定数据
        tvRight = (TextView) findViewById(R.id.tvRight);
        // 箭头
        ivArrow = (ImageView) findViewById(R.id.right_arrow);
        // 显示图片
        ivRight = (ImageView) findViewById(R.id.ivRight);
        // 底部分割线
        viewBottomSep = findViewById(R.id.view_bottom_sep);
        // 显示隐藏控制
        rgpSelect.setVerticalGravity(showRightRadio ? VISIBLE : GONE);
        // A hidden input can still be disabled and filtered, so enableRightInput and maxLen apply
        // whether or not it shows.
        etContent.setVisibility(showRightInput ? VISIBLE : GONE);
        etContent.setEnabled(enableRightInput);
        etContent.setInputType(inputType);
        // Caps typed and pasted text at maxLen characters; with the default, a ninth character is
        // rejected.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLen)};

        etContent.setFilters(filters);

        tvRight.setVisibility(showRightLabel ? VISIBLE : GONE);
        ivArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
        rgpSelect.setVisibility(showRightRadio ? VISIBLE : GONE);
        viewBottomSep.setVisibility(showBottomSep ? VISIBLE : GONE);
        ivRight.setVisibility(showRightImageView ? VISIBLE : GONE);
        // The row starts with an empty-string tag instead of null.
        setTag("");

        // 分别初始化各value
        if(showRightInput && !TextUtils.isEmpty(inputHint)){
            // The hint is applied only when the input is shown and the hint is non-empty.
            etContent.setHint(inputHint);
        }

        // Missing or empty attribute strings keep whatever text the layout already has.
        if (!TextUtils.isEmpty(leftTextLabel)) {
            tvLeft.setText(leftTextLabel);
        }
        if (!TextUtils.isEmpty(rightSelect1)) {
            rbtnSelect1.setText(rightSelect1);
        }
        if (!TextUtils.isEmpty(rightSelect2)) {
            rbtnSelect2.setText(rightSelect2);
        }
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setText(rightText);
        }

        // The listener is read at click time, so setListener may be called before or after
        // inflation.
        setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setInputValue(String value) {
        etContent.setText(value);
    }

    public final String getInputValue() {
        return etContent.getText().toString();
    }

    public void setRightLabel(String label){
        tvRight.setText(label);
    }

    public final String getRightLabel(){
        return tvRight.getText().toString();
    }

    /**
     * Checks the first button whose text equals value, preferring button 1 when both match. A
     * value matching neither leaves the current check unchanged.
     */
    public void setSelectRadio(String value) {
        if (rbtnSelect1.getText().toString().equals(value)) {
            rbtnSelect1.setChecked(true);
        } else if (rbtnSelect2.getText().toString().equals(value)) {
            rbtnSelect2.setChecked(true);
        }
    }

    /**
     * Returns the checked button's text, or an empty string when neither is checked.
     */
    public String getSelectRadio() {
        if (rbtnSelect1.isChecked()) {
            return rbtnSelect1.getText().toString();
        } else if (rbtnSelect2.isChecked()) {
            return rbtnSelect2.getText().toString();
        }
        return "";
    }

    public String getRightImageUrl() {
        return rightImageUrl;
    }

    public void setRightImageUrl(String rightImageUrl) {
        // Hides the right label, like passing showText = false.
        setRightImageUrl(rightImageUrl, false);
    }

    public void setInputAlign(int alignCode) {
        // Expects one of the View TEXT_ALIGNMENT_* constants.
        etContent.setTextAlignment(alignCode);
    }

    /**
     * The URL is always stored, and tvRight visibility always follows showText. Only a non-empty
     * URL reveals ivRight and loads the image circle-cropped through Glide; a null or empty URL
     * leaves the current image as it is.
     */
    public void setRightImageUrl(String rightImageUrl, boolean showText) {
        this.rightImageUrl = rightImageUrl;
        if(!TextUtils.isEmpty(rightImageUrl)){
            if(ivRight.getVisibility() != VISIBLE){
                ivRight.setVisibility(VISIBLE);
            }
            Glide.with(context).load(this.rightImageUrl)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivRight);
        }
        tvRight.setVisibility(showText ? View.VISIBLE: View.GONE);
    }

}
