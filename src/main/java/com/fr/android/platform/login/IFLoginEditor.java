/*
 * Builds one input row for the login forms: a 50 dp high container with side padding, holding an
 * inner horizontal row with an optional icon and a single-line text field. The constructor lays
 * out the views first and then applies the icon and password options, which use the fields created
 * by the layout. Reads, writes, hints and listeners are passed on to the inner EditText and do
 * nothing when it is null.
 */
package com.fr.android.platform.login;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;

/**
 * 登录模块的输入框
 */
public class IFLoginEditor extends LinearLayout {

	/**
	 * Applied in dp to the outer container's left and right edges, outside the grey background.
	 */
	private static final int EXTRA_PADDING = 15;

	// 图标的尺寸
	private static final int ICON_SIZE = 22;
	// 图标距左边的边距
	private static final int PADDING_LEFT = 25;
	// 编辑框距右边的边距
	private static final int PADDING_RIGHT = 10;

	private ImageView icon;
	private EditText editText;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文参数
	 * @param iconResid
	 *            输入框前小图标
	 * @param isPassword
	 *            是否是密码
	 */
	public IFLoginEditor(Context context, int iconResid, boolean isPassword) {
		super(context);

		initLayout(context);
		initOptions(iconResid, isPassword);
	}

	private void initLayout(Context context) {
		// The row is always 50 dp high and fills the parent's width.
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper
                .dip2px(context, 50)));
		this.setPadding(IFHelper.dip2px(context, EXTRA_PADDING), 0, IFHelper
                .dip2px(context, EXTRA_PADDING), 0);

		/**
		 * 初始化图标
		 */
		icon = new ImageView(context);
		LayoutParams iconLP = new LayoutParams(IFHelper.dip2px(context,
                ICON_SIZE), IFHelper.dip2px(context, ICON_SIZE));
		icon.setLayoutParams(iconLP);

		/**
		 * 初始化编辑框
		 */
		editText = new EditText(context);
		LayoutParams editLP = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		editText.setLayoutParams(editLP);
		// A single line with end ellipsis keeps long values from wrapping or growing the 50 dp
		// row.
		editText.setSingleLine();
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setEllipsize(TextUtils.TruncateAt.END);
		editText.setGravity(Gravity.CENTER_VERTICAL);

		/**
		 * 添加图标与编辑框
		 */
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundResource(R.drawable.fr_editor_bg_ltgray);
		// PADDING_LEFT sits inside the grey background before the icon, and PADDING_RIGHT after
		// the text field.
		layout.setPadding(IFHelper.dip2px(context, PADDING_LEFT), 0,
                IFHelper.dip2px(context, PADDING_RIGHT), 0);

		layout.addView(icon);
		layout.addView(editText);

		this.addView(layout);
	}

	private void initOptions(int iconResid, boolean isPassword) {
		// 0 means no icon; GONE also removes its space, so the text starts at the left padding.
		if (iconResid == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(iconResid);
		}

		if (isPassword) {
			// Shows the typed characters as dots while the stored text stays plain.
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	public void setValue(String value) {
		if (editText != null)
			editText.setText(value);
	}

	// 另起一个适配方法，应对是否值的形态
	public void setText(String value) {
		setValue(value);
	}

	public void setHint(String param) {
		if (editText != null)
			editText.setHint(param);
	}

	public String getValue() {
		// Concatenating with "" turns the Editable into a String, and a null editor gives "".
		return editText != null ? editText.getText() + "" : "";
	}

	// 另起一个适配方法，应对是否值的形态
	public String getText() {
		return getValue();
	}

	/**
	 * 添加文本改变监听
	 * 
	 * @param listener
	 *            文本监听类
	 */
	public void addTextChangedListener(TextWatcher listener) {
		if (editText != null) {
			editText.addTextChangedListener(listener);
		}else {
			IFLogger.error("Error in IFLoginEditor.addTextChangedListener: editorText is null!");
		}
	}

	public EditText getEditor() {
		// Returns the inner EditText itself, so changes made through it act on this row directly.
		return editText;
	}
}
