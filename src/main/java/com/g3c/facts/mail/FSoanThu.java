/*
 * Shows a form for writing a mail. The send button and the keyboard's send action run the same
 * check: a warning toast when the address or content is empty, otherwise both go to
 * User.sendEmail. reply prefills the recipient and works only after onCreateView has created the
 * text fields.
 */
package com.g3c.facts.mail;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.g3c.logic.SFragment;
import com.g3c.logic.User;
import com.dalretix.doithuong.g3c.R;

public class FSoanThu extends SFragment {

	EditText txtToAddress;
	EditText txtContent;
	View rootView;
	Button btnSendEmail;

	public FSoanThu() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.dialog_composemail,
				container, false);
		// Reuses the dialog layout as an embedded page by hiding its title and clearing the
		// content and root backgrounds.
		rootView.findViewById(R.id.layout_title).setVisibility(View.GONE);
		btnSendEmail = (Button) rootView.findViewById(R.id.btnSendEmail);
		btnSendEmail.setBackgroundResource(R.drawable.bg_buttin_xoso_datcuoc_52fun);
		rootView.findViewById(R.id.layout_content).setBackgroundResource(0);
		rootView.findViewById(R.id.root).setBackgroundResource(0);

		txtToAddress = (EditText) rootView.findViewById(R.id.txtToAddress);
		txtContent = (EditText) rootView.findViewById(R.id.txtMessageContent);
		txtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;

				// Returning true only for IME_ACTION_SEND leaves other editor actions to default
				// handling; the fields are not cleared after sending.
				if (actionId == EditorInfo.IME_ACTION_SEND) {

					String content = txtContent.getText().toString();
					String address = txtToAddress.getText().toString();

					if (content.length() < 1 || address.length() < 1) {
						User.getSActivity().showShortToast(
								getString(R.string.c3_mail_warnblankfield));
					} else {
						User.getInstance().sendEmail(address, content);
					}

					handled = true;
				}
				return handled;
			}
		});

		btnSendEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String content = txtContent.getText().toString();
				String address = txtToAddress.getText().toString();

				// Any non-empty text passes, so an address of a single space counts as filled.
				if (content.length() < 1 || address.length() < 1) {
					User.getSActivity().showShortToast(
							getString(R.string.c3_mail_warnblankfield));
				} else {
					User.getInstance().sendEmail(address, content);
				}

			}

		});

		setFonts(rootView);
		return rootView;

	}

	/**
	 * Empty, so calling it has no effect.
	 */
	public void update() {

	}

	/**
	 * Fills the recipient and moves focus to the content field so the answer can be typed at once.
	 */
	public void reply(String name) {
		txtToAddress.setText(name);
		txtContent.requestFocus();
	}

}
