/*
 * Edits a nickname: the field is prefilled from the "name" extra, and confirming with non-empty
 * text returns that text under the same "name" key with RESULT_OK. The back icon finishes with no
 * result set. No request is made here, so saving the name is up to the caller.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanex.nees.util.TextUtil;

/**
 * 编辑昵称
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	//控件
	private TextView title_tv;

	private EditText name_et;

	private String nick_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_name_dialog);
		mContext = this;

		initview();
	}

	/**
	 * 初始化
	 */
	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The prefill falls back to "" when the "name" key is absent; without any extras
			// nick_name stays null.
			nick_name = bundle.getString("name", "");
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("编辑昵称");

		name_et = (EditText) findViewById(R.id.name_et);
		name_et.setText(nick_name);

		findViewById(R.id.confirm_tv).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_tv:// 提交
			TextUtil textUtil = TextUtil.getInstance();
			// Empty input shows a prompt and keeps the screen open, so the caller never receives a
			// blank name.
			if (!textUtil.isEmpty(name_et.getText().toString())) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Uses the same "name" key that initview reads, so the caller can use one key both
				// ways.
				bundle.putString("name", name_et.getText().toString());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(mContext, "请填写您的昵称", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}

}
